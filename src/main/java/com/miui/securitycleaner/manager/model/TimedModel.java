/*
 * Leaf model that adds a level, a hidden flag defaulting to false and a timestamp to BaseModel's
 * data, each set through its own setter.
 */
package com.miui.securitycleaner.manager.model;

import android.content.Context;

public class TimedModel extends BaseModel {
    private int level;
    private boolean hidden;
    private long timestamp;

    public TimedModel() {
        this.hidden = false;
    }

    private Object createPlaceholder() {
        return null;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    @Override
    public synchronized void clean(Context context) {
        if (createPlaceholder() == null) {
        }
    }

    public void setTag(String str) {
        if (createPlaceholder() == null) {
        }
    }

    public void setTimestamp(long j) {
        this.timestamp = j;
    }
}
