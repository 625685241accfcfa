/*
 * Backs an expandable list of similar-image groups held in an ImageGroupSet, with one date header
 * per group and child rows holding several thumbnails each. Each row view keeps one column holder
 * per slot in the inflated layout, and each bound thumbnail and checkbox is tagged with a
 * PositionHolder carrying the group and the image's flat index within that group. Taps and
 * checkbox toggles are sent to the registered ActionListener with those indices. Check state is
 * read from SelectManager on every bind rather than kept in the adapter, so recycled rows always
 * reflect the current selection.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.SelectManager;
import com.miui.optimizecenter.similarimage.SimilarImageLoadOptions;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageGroupModel;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SimilarImageGroupAdapter extends BaseExpandableListAdapter implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Replaced by the constructor argument; the null checks below cover a caller passing null.
     */
    private ImageGroupSet mImageGroupSet = new ImageGroupSet();

    private ActionListener mActionListener;

    public SimilarImageGroupAdapter(ImageGroupSet value) {
        mImageGroupSet = value;
    }

    /**
     * A new formatter is built on every call, so no SimpleDateFormat instance is shared.
     * Formatting in the device zone shows the local calendar day the user expects.
     */
    private String getFormatDate(long time) {
        SimpleDateFormat dateFormatFilenam = new SimpleDateFormat("yyyy-MM-dd");
        dateFormatFilenam.setTimeZone(TimeZone.getDefault());
        return dateFormatFilenam.format(new Date(time));
    }

    @Override
    public List<ImageModel> getChild(int groupPosition, int childPosition) {
        // Assumes every group in the set is a SimilarImageGroupModel; any other group type fails
        // this cast.
        SimilarImageGroupModel group = (SimilarImageGroupModel) mImageGroupSet.getGroup(groupPosition);
        return group.getItemRowChildren(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are bare positions, matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ItemRowViewHolder holder;
        // Column holders are built once per inflated row, one per child of the images container,
        // so the number of columns comes from the layout rather than from the data.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.op_similar_image_item_view, null);
            holder = new ItemRowViewHolder();
            holder.images = new ArrayList<ItemColumnViewHolder>();
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            ViewGroup viewGroup = (ViewGroup) convertView.findViewById(R.id.images);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View render = viewGroup.getChildAt(i);
                ItemColumnViewHolder childHolder = new ItemColumnViewHolder();
                childHolder.image = (ImageView) render.findViewById(R.id.image);
                // The adapter itself handles image taps, which is why isChildSelectable can return
                // false.
                childHolder.image.setOnClickListener(this);
                childHolder.bestMark = (ImageView) render.findViewById(R.id.best_mark);
                childHolder.check = (CheckBox) render.findViewById(R.id.check);
                childHolder.container = render;
                holder.images.add(childHolder);
            }

            convertView.setTag(holder);
        } else {
            holder = (ItemRowViewHolder) convertView.getTag();
        }

        // The divider shows only under a group's last row; for a group of 4 rows it shows on row 3
        // only.
        holder.bottomLine.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.VISIBLE : View.GONE);
        List<ImageModel> imageModels = getChild(groupPosition, childPosition);
        if (imageModels == null || imageModels.size() <= 0) {
            return convertView;
        }

        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel imageModel = imageModels.get(i);
            ItemColumnViewHolder childHolder = holder.images.get(i);
            if (imageModel == null) {
                break;
            }
            // Converts row and column into a flat image index within the group, with 3 images per
            // row; row 2, column 1 gives 2 * 3 + 1 = 7.
            PositionHolder positionHolder = new PositionHolder(groupPosition, childPosition * 3 + i);
            // Recycled rows may have had this column hidden by the trailing loop, so it is made
            // visible again.
            childHolder.container.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImageWithSize(ImageDownloader.Scheme.FILE.wrap(imageModel.getThumbnailFilePath()),
                    childHolder.image, SimilarImageLoadOptions.sOptions, SimilarImageLoadOptions.sThumbSize);
            // Only the first image of the group's first row gets the best mark.
            childHolder.bestMark.setVisibility(((childPosition == 0) && (i == 0)) ? View.VISIBLE : View.GONE);
            childHolder.image.setTag(positionHolder);
            childHolder.check.setTag(positionHolder);
            // The listener is detached before setChecked so that restoring state on a recycled
            // view does not report a change to the ActionListener; it is attached again just
            // after.
            childHolder.check.setOnCheckedChangeListener(null);
            childHolder.check.setChecked(SelectManager.isSelected(1,
                    imageModel.getPath()));
            childHolder.check.setOnCheckedChangeListener(this);
        }

        // Columns past the row's image count, such as the last column of a 2-image row, are
        // cleared so a recycled view shows no stale thumbnail, and set INVISIBLE so the remaining
        // columns keep their width.
        for (int i = imageModels.size(); i < holder.images.size(); i++) {
            ItemColumnViewHolder childHolder = holder.images.get(i);
            childHolder.image.setImageBitmap(null);
            childHolder.container.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts rows, not images, so each child is one row of thumbnails.
        return mImageGroupSet == null ? 0 : ((SimilarImageGroupModel) mImageGroupSet.getGroup(groupPosition)).getGroupRowCount();
    }

    @Override
    public ImageGroupModel getGroup(int groupPosition) {
        return mImageGroupSet == null ? null : mImageGroupSet.getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mImageGroupSet == null ? 0 : mImageGroupSet.getGroupCount();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.op_similar_image_group_header_view, null);
            holder = new HeaderViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header shows the calendar day of the group's first image; when the group is empty or
        // that image is null, the text is not set on this pass.
        ImageGroupModel group = getGroup(groupPosition);
        if (group != null && group.getChildCount() > 0) {
            ImageModel imageModel = group.getChildAt(0);
            if (imageModel != null) {
                holder.titleTextView.setText(getFormatDate(imageModel.getLastModified()));
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mActionListener != null) {
            // The tag was set during getChildView, so the reported position is the flat image
            // index, not the row index.
            PositionHolder holder = (PositionHolder) buttonView.getTag();
            mActionListener.onCheckStatusChanged(buttonView, isChecked, holder.groupPosition, holder.childPosition);
        }
    }

    @Override
    public void onClick(View v) {
        if (mActionListener != null) {
            PositionHolder holder = (PositionHolder) v.getTag();
            mActionListener.onItemClicked(v,  holder.groupPosition, holder.childPosition);
        }
    }

    public void setActionListener(ActionListener value) {
        mActionListener = value;
    }

    public interface ActionListener {
        void onItemClicked(View view, int groupPosition, int childPosition);

        void onCheckStatusChanged(CompoundButton buttonView, boolean isChecked, int groupPosition, int childPosition);
    }

    private static class HeaderViewHolder {
        TextView titleTextView;
    }

    private static class ItemRowViewHolder {
        List<ItemColumnViewHolder> images;
        View bottomLine;
    }

    private static class ItemColumnViewHolder {
        View container;
        ImageView image;
        ImageView bestMark;
        CheckBox check;
    }

    /**
     * Attached as a view tag so the shared click and check callbacks can recover which image fired
     * them.
     */
    private static class PositionHolder {
        int groupPosition;
        int childPosition;

        public PositionHolder(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }
    }
}
