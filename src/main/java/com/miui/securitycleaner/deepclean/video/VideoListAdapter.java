/*
 * Adapter that shows the videos of a clean session in a sticky-header list, splitting them into
 * two sections by whether each video is playable. Rows are read live from the CleanItemGroup, so
 * counts and items always follow the session rather than a copy. Each row binds name, size, date,
 * a thumbnail loaded through the image loader, and a checkbox. Checkbox changes update the model,
 * notify the listener and redraw the list. Clicks and long clicks on a row are forwarded to the
 * listener with the row's position and model.
 */
package com.miui.securitycleaner.deepclean.video;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.deepclean.data.CleanItemGroup;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.GroupModel;
import com.miui.securitycleaner.manager.model.VideoModel;
import com.miui.securitycleaner.util.DateUtils;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.miui.securitycleaner.util.SizeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class VideoListAdapter extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener, CompoundButton.OnCheckedChangeListener, StickyListHeadersAdapter {

    private CleanItemGroup source;
    /**
     * Holds two group models whose ids serve as the header ids of the playable and the
     * non-playable section.
     */
    private List<BaseModel> items = new ArrayList<BaseModel>();
    private VideoItemListener itemListener;

    /**
     * Thumbnails are cached in memory only, and the video icon is shown while loading and when
     * decoding fails.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .showImageOnFail(R.drawable.ic_pick_video)
            .showImageOnLoading(R.drawable.ic_pick_video)
            .build();

    public interface VideoItemListener {
        public void onDataChanged();

        public void onItemClick(View view, int position, VideoModel data);

        public boolean onItemLongClick(View v, int position, VideoModel data);
    }

    public VideoListAdapter(CleanItemGroup source) {
        super();
        this.source = source;
        items.add(new GroupModel());
        items.add(new GroupModel());
    }

    /**
     * Sets the view's relative padding to the padding reported by its background drawable, with
     * mirroring enabled, so content stays inside the background in both text directions.
     */
    private void fixBackgroundPadding(View content) {
        Drawable background = content.getBackground();
        background.setAutoMirrored(true);
        Rect rect = new Rect();
        background.getPadding(rect);
        content.setPaddingRelative(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Consecutive rows with the same id share one sticky header. Playable videos map to the first
     * group's id and the others to the second, so the list shows at most two sections.
     */
    @Override
    public long getHeaderId(int position) {
        return getVideoItem(position).isPlayable() ? items.get(0).getModelId() : items.get(1)
                .getModelId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.op_installed_apps_list_header_view, parent, false);
            holder = new HeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.header_title);
            convertView.setTag(holder);
            // Padding is applied only when the view is first inflated, and recycled headers keep
            // it.
            fixBackgroundPadding(convertView);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        VideoModel item = getVideoItem(position);
        Log.i("TestVideo", "getHeaderView: " + item);
        if (item != null) {
            holder.titleView
                    .setText(item.isPlayable() ? R.string.hints_video_camera
                            : R.string.hints_video_download);
        }
        return convertView;
    }

    public void setItemListener(VideoItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public VideoModel getVideoItem(int position) {
        return (VideoModel) getItem(position);
    }

    @Override
    public int getCount() {
        // With no source the list is empty, and getItem returns null for every position.
        return source != null ? source.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return source == null ? null : source.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        VideoModel item = getVideoItem(position);
        return item == null ? 0 : item.getModelId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.op_installed_apps_list_item_main_view, null);
            holder = new MainItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            View subScript = convertView.findViewById(R.id.subscript);
            subScript.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
            fixBackgroundPadding(convertView);
        } else {
            holder = (MainItemHolder) convertView.getTag();
        }
        VideoModel item = getVideoItem(position);
        if (item != null) {
            // The listener is removed before setChecked so that binding a recycled row does not
            // write its old state into the new item or fire onDataChanged. It is added again at
            // the end of the bind.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The checkbox's tag is the row holder, and the holder's position is rewritten on
            // every bind. That lets the shared callbacks find the item a recycled view currently
            // shows.
            holder.checkBox.setTag(holder);
            holder.contentView.setText(SizeFormatter.formatSize(parent.getContext(), item.getSize()));
            holder.nameView.setText(item.getName());
            holder.checkBox.setChecked(item.isChecked());
            ImageLoaderHelper.displayImage(ImageDownloader.Scheme.VIDEO_FILE.wrap(item.getPath()), holder.iconView, displayOptions);
            holder.summaryView.setText(
                    DateUtils.formatDate(item.getDateTaken(), DateUtils.DATE_FORMAT));
            holder.position = position;
            holder.checkBox.setOnCheckedChangeListener(this);
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the new check state to the model, lets the activity update the button, and then
        // redraws the list.
        if (buttonView.getTag() instanceof MainItemHolder) {
            MainItemHolder holder = (MainItemHolder) buttonView.getTag();
            VideoModel item = getVideoItem(holder.position);
            if (item != null) {
                item.setChecked(isChecked);
                if (itemListener != null) {
                    itemListener.onDataChanged();
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof MainItemHolder) {
            MainItemHolder holder = (MainItemHolder) v.getTag();
            if (itemListener != null) {
                itemListener.onItemClick(v, holder.position, getVideoItem(holder.position));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof MainItemHolder) {
            MainItemHolder holder = (MainItemHolder) v.getTag();
            if (itemListener != null) {
                return itemListener.onItemLongClick(v, holder.position,
                        getVideoItem(holder.position));
            }
        }
        return false;
    }

    /**
     * Cached widgets of one video row plus the position it was last bound to.
     */
    private static class MainItemHolder {
        TextView nameView;
        TextView contentView;
        TextView summaryView;
        CheckBox checkBox;
        ImageView iconView;
        int position;
    }

    private static class HeaderHolder {
        TextView titleView;
    }
}
