/*
 * Describes a junk scanner and the listener it reports to: the listener receives each found item,
 * progress for steps 1 to 3, size increments per data type, the path being scanned and a final
 * finished call. The scanner exposes its state, its settings and the found items grouped by data
 * type.
 */
package com.tordatia.junk.engine;

import com.tordatia.junk.bean.JunkInfoBase;

import java.util.List;
import java.util.Map;

public interface JunkScanner { 
    public static interface ScanListener {
        static final int STEP_1 = 1;
        static final int STEP_2 = 2;
        static final int STEP_3 = 3;

        void onJunkFound(JunkInfoBase junk);

        void onScanFinished(JunkScanner scanner);
        
        /** 阶段进度更新 step1：1 step2：2 step3：3 */
        void onProgress(int step, long progress);

        void onTypeSizeFound(
        		IJunkRequest.EM_JUNK_DATA_TYPE type, long sizeAdd);

        void onScanPath(String path);
        
    }

    /**
     * The state values are 0, 1, 2 and 4, with 3 unused, so they do not form a contiguous range.
     */
    static final int STATE_IDLE = 0;    //空闲
    static final int STATE_SCANNING = 1; //扫描中
    static final int STATE_FINISHED = 2; //扫描结束
    static final int STATE_CANCELLED = 4; //扫描已停止

    ScanListener getListener(); //获取监听

    int getScanState(); //获取扫描状态

    void setSettings(ScanSettings settings); //设置ScanSettings

    ScanSettings getSettings();

    Map<IJunkRequest.EM_JUNK_DATA_TYPE, List<JunkInfoBase>> getJunkInfoMap();
}
