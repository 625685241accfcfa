package com.tordatia.junk.intro;

/**
 * 
* @ClassName: INRDCallback 
* @Description: 回调
 */
public interface INRDCallback {
	/**
	 * 
	* @Title: notifyNextReportTime 
	* @Description: 上报时间
	* @param nextReportTime
	 */
	void notifyNextReportTime(long nextReportTime);
}
