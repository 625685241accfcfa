/*
 * Holds a running byte total and an item count; both start at zero and reset() sets them back to
 * zero.
 */
package com.tordatia.junk.bean;

/** 
 * 用于记录存储大小和数量的类
 *
 */
public class SizeCounter {// 大小计数器
	public long size;// 大小
	public long count;// 数目

	public SizeCounter() {
		super();
		size = 0;
		count = 0;
	}

	public void reset() {
		size = 0;
		count = 0;
	}
}
