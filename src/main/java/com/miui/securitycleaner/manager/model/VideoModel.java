package com.miui.securitycleaner.manager.model;

public class VideoModel extends BaseModel {
    private long duration;
    private boolean playable;

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long j) {
        this.duration = j;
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
