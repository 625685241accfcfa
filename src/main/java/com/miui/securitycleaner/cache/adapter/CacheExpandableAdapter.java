/*
 * Feeds an ExpandableListView with a list of cleanup categories. Group 0 is a fixed head row, and
 * each later group is the category at its position minus one in the CategoryList. Children appear
 * only in edit mode. Cache-type children carry a nested LinearLayout of per-item rows, which are
 * grown, shrunk and pooled in recycledViews as the model's selected flag toggles. Each row's view
 * holder is stored as the view tag, so click and checkbox callbacks read positions back from the
 * holder, update the model and report to the CacheAdapterListener. setCacheModel and setEditMode
 * only assign fields and do not refresh the list themselves.
 */
package com.miui.securitycleaner.cache.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.category.BaseCategory;
import com.miui.securitycleaner.category.CategoryList;
import com.miui.securitycleaner.category.CategoryType;
import com.miui.securitycleaner.manager.model.ApkModel;
import com.miui.securitycleaner.manager.model.ApkStatus;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.manager.model.GroupModel;
import com.miui.securitycleaner.manager.model.SelectableModel;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.miui.securitycleaner.util.SizeFormatter;
import com.miui.securitycleaner.widgets.StateButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.LinkedList;

public class CacheExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener  {


    /**
     * Callbacks for the hosting screen: onDataChanged after a checkbox change, onGroupClicked with
     * a header's group position, and onChildClicked with the model of a plain child or a nested
     * cache item. Clicks are reported only in edit mode.
     */
    public static interface CacheAdapterListener {

        public void onDataChanged();

        public void onGroupClicked(int group);

        public void onChildClicked(BaseModel childModel);
    }



    /**
     * Gates both getChildrenCount and onClick. While false, every group reports no children and
     * category headers show scanning progress instead of sizes.
     */
    private boolean editMode = false;

    /**
     * Pool of nested item rows detached by recycleChildViews and taken from the head by
     * addChildViews. It is shared by all cache rows, so expanding one row can reuse rows collapsed
     * in another.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();


    /**
     * May be null, in which case getGroupCount reports no groups.
     */
    private CategoryList cacheModel;

    private CacheAdapterListener listener;

    /**
     * A single instance is attached to every StateButton, and it tells rows apart by the holder
     * type in the button's tag.
     */
    private StateChangeHandler stateChangeHandler = new StateChangeHandler();

    private class StateChangeHandler implements StateButton.OnStateChangeListener {

        @Override
        public void onStateChanged(final View view, final StateButton.CheckState checkState) {
            // The tag is set on each button at bind time, so its type identifies which kind of row
            // changed: a header, a child row or a nested cache item.
            final Object holder = view.getTag();
            BaseModel baseModel = null;
            if (holder instanceof GroupHeaderHolder) {
                final GroupHeaderHolder headerHolder = (GroupHeaderHolder) holder;
                // headerState holds the group position written in getGroupView, and the category
                // itself is the model whose check flag changes.
                baseModel = getGroupItem(headerHolder.headerState);
            } else if (holder instanceof ItemViewHolder) {
                final ItemViewHolder headerHolder = (ItemViewHolder) holder;
                // sizeIndex and stateIndex carry the group and child positions written in
                // getChildView.
                baseModel = getChildItem(headerHolder.sizeIndex, headerHolder.stateIndex);
            } else if (holder instanceof CacheItemHolder) {
                final CacheItemHolder headerHolder = (CacheItemHolder) holder;
                BaseModel groupModel = getChildItem(headerHolder.groupPosition, headerHolder.childPosition);
                baseModel = groupModel;
                if (groupModel instanceof SelectableModel) {
                    // Nested rows resolve in two steps: first the owning child model from the
                    // group and child positions, then its item at itemPosition. If the owner is
                    // not selectable, the owner itself is checked instead.
                    baseModel = ((SelectableModel)groupModel).getChild(headerHolder.itemPosition);
                    baseModel.setChecked(checkState == StateButton.CheckState.CHECKED);
                }

            }

            // The head group or out-of-range positions yield null, and then nothing is changed or
            // reported.
            if (null == baseModel) {
                return;
            }
            // Only CHECKED and UNCHECK change the flag. Any other state leaves the model as it was
            // but still notifies the listener.
            if (checkState == StateButton.CheckState.CHECKED) {
                baseModel.setChecked(true);
            } else if (checkState == StateButton.CheckState.UNCHECK) {
                baseModel.setChecked(false);
            }
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * Maps an APK status to its label. A null status, or any value without a case, falls back to
     * the uninstalled label.
     */
    private CharSequence getApkStatusText(final Resources resources, ApkStatus apkStatus) {
        String text = resources.getString(R.string.apk_status_uninstalled);
        if (apkStatus != null) {
            switch (apkStatus) {
                case UNINSTALLED:
                    text = resources.getString(R.string.apk_status_uninstalled);
                    break;
                case INSTALLED_OLD:
                    text = resources.getString(R.string.apk_status_installed_old);
                    break;
                case INSTALLED:
                    text = resources.getString(R.string.apk_status_install);
                    break;
                case DUPLICATE:
                    text = resources.getString(R.string.apk_status_duplicate);
                    break;
                case DAMAGED:
                    text = resources.getString(R.string.apk_status_damage);
                    break;
                default:
                    break;
            }
        }
        return text;
    }

    public CacheExpandableAdapter(final CategoryList cacheModel) {
        this.cacheModel = cacheModel;
    }

    /**
     * Detaches the last count children and pools them. cc is read once, and each removal takes the
     * current last child, so index cc - i always points at it: with cc = 5 and count = 2, index 4
     * is removed and then index 3. Callers pass at most the current child count.
     */
    private void recycleChildViews(final LinearLayout layout, final int count) {
        final int cc = layout.getChildCount();
        for (int i = 1; i <= count; i++) {
            recycledViews.add(layout.getChildAt(cc - i));
            layout.removeViewAt(cc - i);
        }
    }

    /**
     * Resizes the nested row list to match the model, then rebinds every row in order. When the
     * model is selected, rows are added or pooled until their count equals the model's child
     * count: with 3 rows, a 5-item model adds 2 and a 1-item model pools 2. When it is not
     * selected, all rows are pooled, which collapses the list. groupState carries the owning child
     * position.
     */
    private void bindChildViews(final LinearLayout layout, final SelectableModel model, final int groupPos, final int groupState) {
        final int cc = layout.getChildCount();

        if (model.selected) {

            final int childCnt = model.getChildCount();

            if (childCnt <= cc) {
                recycleChildViews(layout, cc - childCnt);
            } else {
                addChildViews(layout, childCnt - cc);
            }
            // Re-read after resizing, so it equals childCnt when the model is selected.
            final int c = layout.getChildCount();
            for (int i = 0; i < c; i++) {
                bindChildView(model.getChild(i), groupPos, groupState, i, i == c - 1, layout.getChildAt(i), layout);
            }
        } else {
            recycleChildViews(layout, cc);
        }


    }


    /**
     * Writes the text, formatted size and check state, and stores the three positions that
     * StateChangeHandler and onClick later use to find this item's model.
     */
    private void bindChildView(final BaseModel model, final int groupPos, final int groupState, final int itemPosition, final boolean last, final View convertView, final ViewGroup parent) {

        final CacheItemHolder holder = (CacheItemHolder) convertView.getTag();
        holder.titleView.setText(model.getName());
        holder.sizeView.setText(SizeFormatter.formatSize(convertView.getContext(), model.getSize()));
        holder.checkBox.setState(model.isChecked() ? StateButton.CheckState.CHECKED : StateButton.CheckState.UNCHECK);
        holder.groupPosition = groupPos;
        holder.childPosition = groupState;
        holder.itemPosition = itemPosition;
    }

    /**
     * Appends count rows, reusing pooled views before inflating new ones. A fresh holder is built
     * each time and set as the tag of both the row and its checkbox, so callbacks resolve to a
     * CacheItemHolder whichever view fires.
     */
    private void addChildViews(final LinearLayout layout, final int count) {

        for (int i = 0; i < count; i++) {

            View view = null;
            if (!recycledViews.isEmpty()) {
                view = recycledViews.remove();
            }
            if (null == view) {
                view = LayoutInflater.from(layout.getContext()).inflate(R.layout.op_main_list_item_appcache_child_layout_v10, layout, false);
            }
            view.setOnClickListener(this);
            final CacheItemHolder holder = new CacheItemHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.sizeView = (TextView) view.findViewById(R.id.size);
            holder.checkBox = (StateButton) view.findViewById(R.id.checkbox);
            holder.checkBox.setOnStateChangeListener(stateChangeHandler);
            holder.checkBox.setTag(holder);
            view.setTag(holder);
            layout.addView(view);
        }

    }



    // group 0 is the list head, so it has no category
    public BaseCategory getGroupItem(final int groupPosition) {
        // getGroup also returns null past the last category, so callers must handle null for both
        // cases.
        return groupPosition == 0 ? null : (BaseCategory) getGroup(groupPosition);
    }

    /**
     * Casts getChild's result, which is null for the head group or for a child position past the
     * category's end.
     */
    public BaseModel getChildItem(final int groupPosition, final int childPosition) {
        return (BaseModel) getChild(groupPosition, childPosition);
    }

    /**
     * Refreshes only the size text of an existing header, and does nothing for the head group.
     */
    public void bindGroupHeader(final GroupHeaderHolder holder, final int groupPosition) {
        final BaseCategory category = getGroupItem(groupPosition);
        if (null == category) return;
        holder.sizeView.setText(SizeFormatter.formatSize(holder.sizeView.getContext(), category.getSize()));
    }

    public void setListener(final CacheAdapterListener listener) {
        this.listener = listener;
    }

    public void setCacheModel(final CategoryList model) {
        this.cacheModel = model;
    }

    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        BaseCategory baseCategory = getGroupItem(groupPosition);
        // Returns null instead of failing when the child position is at or past the category's
        // child count.
        return null != baseCategory && childPosition < baseCategory.getChildCount() ? baseCategory.getChild(childPosition) : null;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return getChildItem(groupPosition, childPosition).getModelId();
    }

    @Override
    public int getChildType(final int groupPosition, final int childPosition) {
        // CACHE categories use child type 0 and all others type 1, so the two child layouts are
        // only reused within matching groups. The values must stay below getChildTypeCount.
        return getGroupItem(groupPosition).getType() == CategoryType.CACHE ? 0 : 1;
    }

    @Override
    public int getChildTypeCount() {
        // Must cover the two values returned by getChildType.
        return 2;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        final BaseCategory category = getGroupItem(groupPosition);
        ItemViewHolder holder;
        View view = convertView;
        // The layout is chosen by category type. Reused views come back only for the same child
        // type, so the holder cast in the else branch matches the layout.
        if (null == convertView) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(category.getType() == CategoryType.CACHE ? R.layout.op_main_list_item_child_appcache_group_layout_v10 : R.layout.op_main_list_item_child_layout_v10, parent, false);

            holder.titleView = (TextView) view.findViewById(R.id.name);
            holder.subtitleView = (TextView) view.findViewById(R.id.summary);
            holder.summaryView = (TextView) view.findViewById(R.id.size);
            holder.actionButton = (StateButton) view.findViewById(R.id.check);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.detailLayout = (LinearLayout) view.findViewById(R.id.sub);
            holder.actionButton.setTag(holder);
            holder.actionButton.setOnStateChangeListener(stateChangeHandler);
            holder.arrowView = (ImageView) view.findViewById(R.id.indicator);
            holder.dividerView = view.findViewById(R.id.main);

            view.setTag(holder);
            view.setOnClickListener(this);
            // The R.id.main view gets the same listener and holder tag, so a click there reaches
            // onClick as an ItemViewHolder, just like a click on the row.
            holder.dividerView.setOnClickListener(this);
            holder.dividerView.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        final BaseModel model = getChildItem(groupPosition, childPosition);

        holder.titleView.setText(model.getName());
        holder.summaryView.setText(SizeFormatter.formatSize(parent.getContext(), model.getSize()));

        // Group models expose a combined check state, while other models map their boolean flag to
        // CHECKED or UNCHECK.
        if (model instanceof GroupModel) {
            holder.actionButton.setState(((GroupModel) model).getCheckState());
        } else {
            holder.actionButton.setState(model.isChecked() ? StateButton.CheckState.CHECKED : StateButton.CheckState.UNCHECK);
        }

        if (model instanceof ApkModel) {
            final ApkModel apkModel = (ApkModel) model;
            final Resources resources = view.getResources();
            // APK rows show the status label in brackets, followed by the version hint formatted
            // with the model's file path.
            String string = "[" + getApkStatusText(resources, apkModel.getApkStatus()) + "]" + resources.getString(R.string.hints_apk_version, apkModel.getFilePath());
            holder.subtitleView.setText(string);
        } else {
            // Other rows show whether the item is advised for deletion.
            holder.subtitleView.setText(model.isAdviseDel() ? R.string.hints_list_item_clean : R.string.hints_list_item_keep);
        }

        // The holder may later be rebound to another child, so onClick and StateChangeHandler read
        // the current positions from here.
        holder.sizeIndex = groupPosition;
        holder.stateIndex = childPosition;

        // The icon source depends on the category type. Types without a case keep whatever icon
        // the reused view last displayed.
        switch (category.getType()) {
            case CACHE:
            case AD:
                // model パッケージ名
                if(TextUtils.isEmpty(model.getPackageName()) || "pkg_empty_folder".equals(model.getPackageName())) {
                    // Rows with an empty package name, or with the pkg_empty_folder marker, get
                    // the folder drawable, and break skips the package-icon load.
                    ImageLoaderHelper.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.file_icon_folder)), holder.iconView, imageOptions);
                    break;
                }

                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.PKG_ICON.wrap(model.getPackageName()), holder.iconView, imageOptions);
                break;
            case RESIDUAL:
                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.file_icon_folder)), holder.iconView, imageOptions);
                break;
            case APK:
                ImageLoaderHelper.displayImage(ImageDownloader.Scheme.APK_ICON.wrap(model.getPath()), holder.iconView, imageOptions);
                break;
        }

        // Only CACHE rows have nested items, and the cast assumes every CACHE child model is a
        // SelectableModel.
        if (category.getType() == CategoryType.CACHE) {
            final SelectableModel groupModel = (SelectableModel) model;
            bindChildViews(holder.detailLayout, groupModel, groupPosition, childPosition);

            final boolean selected = groupModel.getSelected();


            holder.arrowView.setImageResource(!selected ? R.drawable.expander_open_light : R.drawable.expander_close_light);

        }

        return view;
    }

    /**
     * Images are cached in memory only, with EXIF orientation honoured, and icon_def is shown both
     * while loading and on failure.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .showImageOnFail(R.drawable.icon_def)
            .showImageOnLoading(R.drawable.icon_def)
            .build();

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Outside edit mode every group stays empty, so the list shows only headers.
        if (!editMode) return 0;
        final BaseCategory category = getGroupItem(groupPosition);
        return null == category ? 0 : category.getChildCount();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        // Offsets by one for the head row, so group 1 maps to category 0. Positions past the last
        // category give null.
        return groupPosition == 0 || groupPosition - 1 >= cacheModel.getChildCount() ? null : cacheModel.getCategory(groupPosition - 1);

    }

    @Override
    public int getGroupCount() {
        // Adds one extra group for the head row.
        return cacheModel == null ? 0 : cacheModel.getChildCount() + 1;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // The head row has no category, so it gets Long.MAX_VALUE as its id.
        return getGroupItem(groupPosition) == null ? Long.MAX_VALUE : getGroupItem(groupPosition).getModelId();
    }

    @Override
    public int getGroupType(final int groupPosition) {
        // There are three view types: 0 for the head row, 1 for the first category and 2 for every
        // later category. getGroupTypeCount must stay at 3.
        switch (groupPosition) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return 2;
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {

        View view = convertView;
        // The head row is inflated once and reused unchanged. It has no holder and no click
        // listener.
        if (groupPosition == 0) {
            if (null == view) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_main_v10_list_item_head, parent, false);
            }
        } else {

            // Category headers get their view from GroupHeaderHolder, and its tag is read back as
            // the holder below.
            view = GroupHeaderHolder.createHeaderView(parent, convertView);

            final GroupHeaderHolder holder = (GroupHeaderHolder) view.getTag();
            view.setOnClickListener(this);
            final BaseCategory category = getGroupItem(groupPosition);
            holder.indicatorView.setImageResource(isExpanded ? R.drawable.indicator_open : R.drawable.indicator_close);
            if (category != null) {
                holder.titleView.setText(category.getTitleRes());

                // Outside edit mode the header shows the scanning view while getState() is 0 and
                // the finish icon otherwise. In edit mode it shows the category's short-form size
                // instead.
                if (!editMode) {
                    holder.scanningLayout.setVisibility(View.VISIBLE);
                    holder.sizeLayout.setVisibility(View.GONE);

                    if (category.getState() == 0) {
                        holder.scanningView.setVisibility(View.VISIBLE);
                        holder.finishIcon.setVisibility(View.GONE);
                    } else {
                        holder.scanningView.setVisibility(View.GONE);
                        holder.finishIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.scanningLayout.setVisibility(View.GONE);
                    holder.sizeLayout.setVisibility(View.VISIBLE);
                    holder.sizeView.setText(SizeFormatter.formatSizeShort(holder.sizeView.getContext(), category.getSize()));
                }
                // headerState keeps the group position for onClick and StateChangeHandler.
                holder.headerState = groupPosition;
                holder.headerModel = category.getType();
            }
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Children never report as selectable, so taps are handled by the click listeners set on
        // each view.
        return false;
    }

    @Override
    public void onClick(final View view) {



        // Clicks on headers, child rows and nested rows are all ignored outside edit mode.
        if (!editMode) {
            return;
        }



        final Object holder = view.getTag();

        if (holder instanceof GroupHeaderHolder) {
            final GroupHeaderHolder headerHolder = (GroupHeaderHolder) holder;
            if (listener != null) {
                listener.onGroupClicked(headerHolder.headerState);
            }
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder headerHolder = (ItemViewHolder) holder;
            final BaseModel model = (BaseModel) getChild(headerHolder.sizeIndex, headerHolder.stateIndex);
            // Selectable children toggle their nested list in place: the flag flips, the rows are
            // resized and rebound, and the arrow is updated, all without notifying the listener or
            // the list. Other children are reported to the listener.
            if (model instanceof SelectableModel) {

                ((SelectableModel) model).setSelected(!((SelectableModel) model).selected);
                bindChildViews(headerHolder.detailLayout, (SelectableModel)model, headerHolder.sizeIndex, headerHolder.stateIndex);
                headerHolder.arrowView.setImageResource(((SelectableModel) model).getSelected() ? R.drawable.expander_open_light : R.drawable.expander_close_light);
            } else if (listener != null) {
                listener.onChildClicked(model);
            }
        } else if (holder instanceof CacheItemHolder) {
            final CacheItemHolder headerHolder = (CacheItemHolder) holder;
            // Resolves the owning child first, then the nested item at itemPosition. Owners that
            // are not selectable report nothing.
            final BaseModel groupModel = (BaseModel) getChild(headerHolder.groupPosition, headerHolder.childPosition);
            if (groupModel instanceof SelectableModel) {
                final BaseModel model = ((SelectableModel) groupModel).getChild(headerHolder.itemPosition);
                if (listener != null) {
                    listener.onChildClicked(model);
                }
            }
        }
    }
}
