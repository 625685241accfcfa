/*
 * Inflates and caches the child views of a category group header row for list adapters that
 * recycle views. The static factory builds a header from the layout only when no recycled view is
 * passed in, finds the title, size, indicator and scanning widgets once, and stores them in a
 * holder attached as the view's tag. The caller reads that tag back to bind each row, and fills
 * headerState and headerModel itself, since they are never set here.
 */
package com.miui.securitycleaner.cache.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.category.CategoryType;

public class GroupHeaderHolder {
    public TextView titleView;
    public TextView sizeView;
    public View sizeLayout;
    public ImageView indicatorView;
    public View scanningLayout;
    public View scanningView;
    public View finishIcon;
    public int headerState;
    public CategoryType headerModel;

    public static View createHeaderView(ViewGroup parent,
                                        View convertView) {
        // A recycled view comes back unchanged and keeps the holder set when it was first
        // inflated, so binding always goes through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.op_main_v10_header_item_layout, parent, false);
            GroupHeaderHolder holder = new GroupHeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.name);
            holder.sizeLayout = convertView.findViewById(R.id.size_layout);
            holder.indicatorView = (ImageView) convertView.findViewById(R.id.indicator);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);
            holder.scanningLayout = convertView.findViewById(R.id.scanning_layout);
            holder.scanningView = convertView.findViewById(R.id.scanning);
            holder.finishIcon = convertView.findViewById(R.id.finish_icon);
            convertView.setTag(holder);
        }
        return convertView;
    }
}
