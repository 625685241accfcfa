/*
 * Shows footer views after a grid's items by wrapping the adapter given to setAdapter, but only
 * when footers were added first. The wrapper serves positions below the wrapped adapter's count
 * from that adapter and the rest from the footer list, and it passes the wrapped adapter's change
 * notices on so the grid refreshes.
 */
package com.miui.optimizecenter.similarimage.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with footer views after its items.
 */
public class HeaderFooterGridView extends GridView {
    private final List<View> footers = new ArrayList<View>();

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a view after the items; call it before setAdapter. */
    public void addFooterView(View view) {
        footers.add(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no footers the adapter goes in unwrapped, so footers added after this call are not
        // shown until setAdapter runs again.
        super.setAdapter(footers.isEmpty() ? adapter : new FooterAdapter(adapter));
    }

    /** The items of the wrapped adapter, then the footers. */
    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter items;

        FooterAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // Example: 5 items and 2 footers give 7 positions, of which 5 and 6 are the footers.
            return items.getCount() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            return position < items.getCount() ? items.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < items.getCount() ? items.getItemId(position) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Footer positions take IGNORE_ITEM_VIEW_TYPE so the grid does not recycle a footer
            // view into an item's place.
            return position < items.getCount() ? items.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            // Footers are never clickable, and items keep the wrapped adapter's answer.
            return position < items.getCount() && items.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int count = items.getCount();
            // With 5 items, position 6 maps to footers.get(1); convertView is passed only to the
            // wrapped adapter.
            return position < count ? items.getView(position, convertView, parent)
                    : footers.get(position - count);
        }
    }
}
