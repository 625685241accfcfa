package com.miui.securitycleaner.manager.model;

public class VideoModel extends BaseModel {
    private long dateTaken;
    private boolean playable;

    public long getDateTaken() {
        return this.dateTaken;
    }

    public void setDateTaken(long j) {
        this.dateTaken = j;
    }

    public void setPlayable(boolean z) {
        this.playable = z;
    }

    @Override
    public String getMimeType() {
        return "video/*";
    }

    public boolean isPlayable() {
        return this.playable;
    }
}
