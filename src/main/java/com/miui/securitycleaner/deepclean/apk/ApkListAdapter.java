/*
 * Adapts a CleanItemGroup of ApkModel entries to a sticky-header list, splitting rows into an
 * installed section (INSTALLED or INSTALLED_OLD) and a not-installed section (any other status).
 * Each row's check box writes straight into its model, and each header shows its section's total
 * size plus a tri-state box that checks or unchecks every row in that section. Both kinds of
 * change call ItemActionListener.onDataChanged and then notifyDataSetChanged, so the owner
 * refreshes before rows and headers redraw. Row clicks and long clicks go to the listener along
 * with the position kept in the row's view holder.
 */
package com.miui.securitycleaner.deepclean.apk;

import android.content.Context;
import android.content.res.Resources;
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
import com.miui.securitycleaner.manager.model.ApkModel;
import com.miui.securitycleaner.manager.model.ApkStatus;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.GroupModel;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.widgets.StateButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ApkListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener,
                                CompoundButton.OnCheckedChangeListener, StateButton.OnStateChangeListener, StickyListHeadersAdapter {
    /**
     * Holds two placeholder GroupModel entries whose model ids serve as the header ids of the
     * installed and not-installed sections; they are never shown as rows.
     */
    private List<BaseModel> items = new ArrayList<BaseModel>() ;
    /**
     * Count and items are read live from this group, so its changes appear on the next redraw.
     */
    private CleanItemGroup dataSource;
    private ItemActionListener listener;
    /**
     * Icons are cached in memory only, and the default icon shows while loading and when loading
     * fails.
     */
    private DisplayImageOptions imageOptions;

    public ApkListAdapter(CleanItemGroup source) {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.icon_def)
                .showImageOnLoading(R.drawable.icon_def)
                .build();
        dataSource = source;
        GroupModel group1=new GroupModel();
        GroupModel group2=new GroupModel();
        items.add(group1);
        items.add(group2);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows sharing a header id are grouped under one header; the id comes from the first
        // placeholder for installed statuses and from the second for all others.
        ApkModel model = getItemAt(position);
        ApkStatus apkStatus = model.getApkStatus();
        // header type 0: installed, 1: not installed
        int headerType;
        if(apkStatus == ApkStatus.INSTALLED ||
                apkStatus == ApkStatus.INSTALLED_OLD){
            headerType = 0;
        }else{
            headerType = 1;
        }
        if (headerType == 0){
            return items.get(0).getModelId();
        }else{
            return items.get(1).getModelId();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Section totals are recomputed by scanning every row each time a header is drawn, so the
        // cost grows with the item count.
        Context context=parent.getContext();
        ApkModel model = getItemAt(position);
        ApkStatus apkStatus;
        if(model!=null){
            apkStatus = model.getApkStatus();
        }else{
            // A null model is treated as not installed, so its header is labelled with the
            // uninstalled string.
            apkStatus = ApkStatus.UNINSTALLED;
        }
        int headerType;
        if(apkStatus == ApkStatus.INSTALLED ||
                apkStatus == ApkStatus.INSTALLED_OLD){
            headerType = 0;
        }else{
            headerType = 1;
        }
        String header = null;
        if (headerType == 0){
            header = context.getString(R.string.apk_status_install);
        }else{
            header = context.getString(R.string.apk_status_uninstalled);
        }
        // Example: a section with a checked 10 MB row and an unchecked 5 MB row gives totalSize 15
        // MB, hasItemChecked true and allItemsChecked false, so the box shows MIDDLE.
        long totalSize=0;
        boolean hasItemChecked=false;
        boolean allItemsChecked=true;
        for (int i = 0; i< getCount(); i++){
            ApkModel model1 = getItemAt(i);
            ApkStatus apkStatus1;
            if(model1==null){
                apkStatus1 = ApkStatus.UNINSTALLED;
            }else{
                apkStatus1 = model1.getApkStatus();
            }
            boolean isInstalled = (apkStatus1 == ApkStatus.INSTALLED ||
                    apkStatus1 == ApkStatus.INSTALLED_OLD) ;
            // Null models fall outside both sections here and add nothing to the size or check
            // flags.
            if (model1!=null&&((headerType == 0 && isInstalled)||(headerType==1 && !isInstalled))){
                totalSize+=model1.getSize();
                if (model1.isChecked()) {
                    hasItemChecked=true;
                }else{
                    allItemsChecked=false;
                }
            }
        }

        HeaderViewHolder holder;
        // Header views are recycled; a holder is built only when a new view is inflated.
        if (convertView == null) {
            convertView= LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.op_apk_list_header_view, parent, false);
            holder=new HeaderViewHolder();
            holder.headerTitle = (TextView) convertView.findViewById(R.id.header_title);
            holder.headerCheckbox=(StateButton)convertView.findViewById(R.id.header_checkbox);
            holder.sizeText = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        }else{
            holder=(HeaderViewHolder)convertView.getTag();
        }
        // The listener is removed first, so setting the state here does not fire
        // onStateChanged.
        holder.headerCheckbox.setOnStateChangeListener(null);
        holder.headerTitle.setText(header);
        if (allItemsChecked) {
            holder.headerCheckbox.setState(StateButton.CheckState.CHECKED);
        } else if (hasItemChecked) {
            holder.headerCheckbox.setState(StateButton.CheckState.MIDDLE);
        } else {
            holder.headerCheckbox.setState(StateButton.CheckState.UNCHECK);
        }
        // The tag lets onStateChanged recover the section of the box that was tapped.
        holder.headerCheckbox.setTag(holder);
        holder.headerCheckbox.setOnStateChangeListener(this);
        holder.sizeText.setText(SizeFormatter.formatSize(convertView.getContext(),totalSize));
        // Stored on every bind because a recycled header view may now show the other section.
        holder.headerType=headerType;
        return convertView;
    }

    @Override
    public void onStateChanged(View view, StateButton.CheckState state){
        // A MIDDLE state changes no rows; only CHECKED or UNCHECK is applied to the section.
        if (state == StateButton.CheckState.MIDDLE) {
            return;
        }
        // Only header boxes carry a HeaderViewHolder tag, so other views are ignored.
        if(view.getTag() instanceof HeaderViewHolder){
            final HeaderViewHolder holder = (HeaderViewHolder) view.getTag();
            boolean isChecked=(state== StateButton.CheckState.CHECKED);
            for (int i = 0; i< getCount(); i++){
                ApkModel model=getItemAt(i);
                if (model!=null){
                    ApkStatus apkStatus = model.getApkStatus();
                    boolean isInstalled = (apkStatus == ApkStatus.INSTALLED ||
                            apkStatus == ApkStatus.INSTALLED_OLD) ;
                    if ((isInstalled && holder.headerType==0)||(!isInstalled && holder.headerType==1)){
                        model.setChecked(isChecked);
                    }
                }
            }
            // The owner is told first so its totals refresh, then the list redraws with the new
            // check states.
            if (listener!=null){
                listener.onDataChanged();
            }
            notifyDataSetChanged();
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public ApkModel getItemAt(int pos) {
        // The cast assumes every item in the group is an ApkModel; any other type throws a
        // ClassCastException.
        return (ApkModel) getItem(pos);
    }

    @Override
    public int getCount() {
        // With no data source the list is empty.
        return dataSource != null ? dataSource.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return dataSource == null ? null : dataSource.getItem(pos);
    }

    @Override
    public long getItemId(int pos) {
        ApkModel model = getItemAt(pos);
        // A missing model gets id 0.
        return model == null ? 0 : model.getModelId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Row listeners are attached once per inflated view; they read the holder's position when
        // the event fires, so a recycled view reports the row it currently shows.
        if (convertView==null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.op_installed_apps_list_item_main_view, parent, false);
            holder = new ItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // The subscript is hidden once at inflation and never shown again.
            convertView.findViewById(R.id.subscript).setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
        }else{
            holder=(ItemViewHolder)convertView.getTag();
        }
        Resources res = parent.getContext().getResources();

        ApkModel model = getItemAt(position);
        // With a null model the recycled view keeps whatever the previous row left in it.
        if(model!=null){
            // The file path is the single format argument of the version hint string.
            String[] versionInfo=new String[1];
            versionInfo[0]=String.valueOf(model.getFilePath());

            String variant= res.getString(R.string.hints_apk_version,versionInfo);
            holder.summary.setText(variant);
            holder.name.setText(model.getName());

            // DAMAGED files show a fixed folder drawable; all others load their icon from the APK
            // at model.getPath().
            if (model.getApkStatus() == ApkStatus.DAMAGED) {
                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.file_icon_folder)), holder.icon, imageOptions);
            } else {
                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.APK_ICON.wrap(model.getPath()), holder.icon, imageOptions);
            }

            // Detaching first stops setChecked on a recycled box from firing onCheckedChanged and
            // writing the old row's state into this model.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(model.isChecked());
            holder.checkBox.setOnCheckedChangeListener(this);
            // Must be updated on every bind, because onCheckedChanged, onClick and onLongClick all
            // look up the model through it.
            holder.position=position;
            holder.checkBox.setTag(holder);
            holder.content.setText(SizeFormatter.formatSize(holder.content.getContext(), model.getSize()));
        }
        return convertView;
    }

    @Override
    public void onCheckedChanged (CompoundButton button, boolean isChecked){
        // The model is found through the position stored in the holder when the box was last
        // bound.
        if(button.getTag() instanceof ItemViewHolder){
            final ApkModel model=getItemAt(((ItemViewHolder)button.getTag()).position);
            if (model!=null){
                model.setChecked(isChecked);
                if (listener!=null){
                    listener.onDataChanged();
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Row views carry an ItemViewHolder tag set in getView; other views are ignored.
        if(view.getTag() instanceof ItemViewHolder){
            final ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (listener != null) {
                listener.onItemClick(view, holder.position, getItemAt(holder.position));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(view.getTag() instanceof ItemViewHolder){
            final ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (listener != null) {
                return listener.onItemLongClick(view, holder.position, getItemAt(holder.position));
            }
        }
        // Without a listener, or on an untagged view, the long click is not consumed.
        return false;
    }

    /**
     * Implemented by ApkListActivity's AdapterCallback, which opens an item menu on click and
     * refreshes on data changes.
     */
    public interface ItemActionListener {
        void onItemClick(View view, int pos, ApkModel apkModel);
        boolean onItemLongClick(View view, int pos, ApkModel apkModel);
        void onDataChanged();
    }

    private static class HeaderViewHolder {
        /**
         * Section this header currently shows, set on each bind and read by onStateChanged.
         */
        int headerType;
        TextView headerTitle;
        TextView sizeText;
        StateButton headerCheckbox;
    }

    private static class ItemViewHolder{
        /**
         * Adapter position of the row last bound to this view.
         */
        int position;
        TextView name;
        TextView summary;
        TextView content;
        ImageView icon;
        CheckBox checkBox;
    }
}
