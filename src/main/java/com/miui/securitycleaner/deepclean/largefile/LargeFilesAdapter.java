/*
 * Adapts a CleanItemGroup to a ListView of large-file rows, each showing an icon, name, formatted
 * size, source text and a checkbox. Rows are recycled through a ViewHolder stored as the row tag,
 * which also records the row's current position. Click and checkbox events read that position
 * back, look up the model and report to the ItemClickListener. Checking a row writes straight into
 * the model, so the group holds the checked state.
 */
package com.miui.securitycleaner.deepclean.largefile;

import android.text.TextUtils;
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
import com.miui.securitycleaner.manager.model.ModelCopy;
import com.miui.securitycleaner.util.IconResolver;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.miui.securitycleaner.util.SizeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class LargeFilesAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    private ItemClickListener listener;
    /**
     * Used for icons loaded from drawable resources, and applies ImageLoaderHelper.SYNC_PROCESSOR
     * before display. Both option sets cache in memory only and show icon_def while loading or on
     * failure.
     */
    private DisplayImageOptions nameOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).showImageOnFail(R.drawable.icon_def).showImageOnLoading(R.drawable.icon_def).preProcessor(ImageLoaderHelper.SYNC_PROCESSOR).build();
    CleanItemGroup group;
    /**
     * Used for package icons, with no pre-processor.
     */
    private DisplayImageOptions sizeOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).showImageOnFail(R.drawable.icon_def).showImageOnLoading(R.drawable.icon_def).build();

    public interface ItemClickListener {
        void onDataChanged();

        void onItemClick(View view, int i, BaseModel baseModel);

        boolean onItemLongClick(View view, int i, BaseModel baseModel);
    }

    private class ViewHolder {
        public CheckBox checkBox;
        public ImageView icon;
        public TextView name;
        public int position;
        public TextView status;
        public TextView summary;
    }

    public LargeFilesAdapter(CleanItemGroup group) {
        this.group = group;
    }

    /**
     * Casts to ModelCopy, so every item in the group must be a ModelCopy; positions past the end
     * yield null.
     */
    public ModelCopy getItemAt(int position) {
        return (ModelCopy) getItem(position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null group behaves as an empty list.
        return this.group == null ? 0 : this.group.size();
    }

    @Override
    public Object getItem(int position) {
        return this.group == null ? null : this.group.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows without a model report id 0.
        BaseModel item = getItemAt(position);
        return item == null ? 0 : item.getModelId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row and caches its child views only when no recycled view is given; the
        // click listener and holder tag are set once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_large_files_list_item_main_view, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModelCopy largeFile = getItemAt(position);
        if (largeFile != null) {
            // A holder is reused across positions, so the position is refreshed on every bind for
            // the click and checkbox handlers.
            holder.position = position;
            // Detaching the listener before setChecked keeps the bind from firing onCheckedChanged
            // and overwriting the model with a recycled row's old state.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Files without an owning package get a type icon; others show the package icon.
            if (TextUtils.isEmpty(largeFile.getPackageName())) {
                int type = IconResolver.getIconResId(largeFile.getPath());
                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(type)), holder.icon, this.nameOptions);
                holder.status.setText(parent.getContext().getString(R.string.hints_deepclean_list_item_from, new Object[]{largeFile.getLabel()}));
            } else {
                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.PKG_ICON.wrap(largeFile.getPackageName()), holder.icon, this.sizeOptions);
                // Cleared explicitly so a recycled row does not keep the source text of a previous
                // file.
                holder.status.setText("");
            }
            holder.name.setText(largeFile.getName());
            holder.summary.setText(SizeFormatter.formatSize(parent.getContext(), largeFile.getSize()));
            holder.checkBox.setTag(holder);
            holder.checkBox.setChecked(largeFile.isChecked());
            holder.checkBox.setOnCheckedChangeListener(this);
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the new state to the model and tells the listener so the screen can update its
        // totals, then redraws the rows.
        if (buttonView.getTag() instanceof ViewHolder) {
            int position = ((ViewHolder) buttonView.getTag()).position;
            BaseModel largeFile = getItemAt(position);
            if (largeFile != null) {
                largeFile.setChecked(isChecked);
                if (this.listener != null) {
                    this.listener.onDataChanged();
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (this.listener != null) {
                // Passes the model at the holder's stored position, which may be null if the group
                // shrank since the row was bound.
                this.listener.onItemClick(v, holder.position, getItemAt(holder.position));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, leaving the event unconsumed, when the tag is not a holder or no listener
        // is set; otherwise the listener decides.
        if (v.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (this.listener != null) {
                return this.listener.onItemLongClick(v, holder.position, getItemAt(holder.position));
            }
        }
        return false;
    }
}
