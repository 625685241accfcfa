/*
 * Provides the single monitor shared by image deletion and scan-result updates.
 */
package com.miui.optimizecenter.similarimage.engine;

public class ImageFileLock {

    // 图片删除与扫描结果更新共用的锁
    public static Object sImageFileLock = new Object();

}
