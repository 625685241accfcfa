/*
 * Callback contract for a scan; ScanTaskManager calls every method on the main thread through a
 * Handler, passing the scan-type code for per-type events.
 */
package com.miui.securitycleaner.manager.scan;

import com.miui.securitycleaner.manager.model.BaseModel;

public interface ScanListener {
    
    void onStart();
    
    void onProgress(int i);
    
    void onPathScanned(int i, String s);
  
    void onModelFound(int i, String s, BaseModel baseModel);
    
    void onItemFound(int i, String s, long j, int i2, boolean z);
    
    void onStop();
    
    void onError(int i);
   
    void onDone();
}
