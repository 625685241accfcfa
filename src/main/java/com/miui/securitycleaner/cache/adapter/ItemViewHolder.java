/*
 * Holds the widgets of one list item row together with two integer indices, so that an adapter can
 * look them up once and reuse them through the view tag.
 */
package com.miui.securitycleaner.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycleaner.widgets.StateButton;

public class ItemViewHolder {

    public TextView titleView;

    public TextView summaryView;

    public TextView subtitleView;

    public StateButton actionButton;

    public ImageView iconView;

    public LinearLayout detailLayout;

    public View dividerView;

    public int stateIndex;

    public int sizeIndex;

    public ImageView arrowView;


}
