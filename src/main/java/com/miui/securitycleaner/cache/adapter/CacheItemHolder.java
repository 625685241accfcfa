/*
 * Holds the views of one nested cache item row, plus the group, child and item positions used to
 * find its model.
 */
package com.miui.securitycleaner.cache.adapter;

import android.widget.TextView;

import com.miui.securitycleaner.widgets.StateButton;

public class CacheItemHolder {
    public TextView titleView;
    public TextView sizeView;
    public StateButton checkBox;
    public int groupPosition;
    public int childPosition;
    public int itemPosition;
}
