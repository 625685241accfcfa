/*
 * Mutable ScanResult that starts with an empty list and finished set to false; callers replace the
 * list and mark completion through the setters.
 */
package com.tordatia.junk.engine;

import com.tordatia.junk.bean.JunkInfoBase;

import java.util.ArrayList;

public class ScanResultImpl implements ScanResult{

    private ArrayList<JunkInfoBase> junkInfos = new ArrayList<JunkInfoBase>();
    private boolean finished = false;
    private int junkCount = 0;

    public ScanResultImpl() {
    }

    @Override
    public ArrayList<JunkInfoBase> getJunkInfos() {
        return junkInfos;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public int getJunkCount() {
        // The count comes from the list size; junkCount, which nothing here changes from 0, is
        // returned only after setJunkInfos(null).
        return junkInfos == null ? junkCount : junkInfos.size();
    }

    public void setJunkInfos(ArrayList<JunkInfoBase> junkInfos) {
        this.junkInfos = junkInfos;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
