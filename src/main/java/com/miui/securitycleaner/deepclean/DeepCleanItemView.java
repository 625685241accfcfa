/*
 * Renders one row of a deep-clean list: a title, a formatted size, an icon loaded through
 * Universal Image Loader and, for APK rows, an install status. The child views are looked up in
 * onFinishInflate, so the view must come from an inflated layout before either bind method is
 * called. bindApk takes the icon from the package file or from a fixed folder drawable and fills
 * the status view. bindModel loads a package icon when the model has a package name, and a
 * path-based resource icon otherwise.
 */
package com.miui.securitycleaner.deepclean;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.manager.model.ApkModel;
import com.miui.securitycleaner.manager.model.ApkStatus;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.util.IconResolver;
import com.miui.securitycleaner.util.ImageLoaderHelper;
import com.miui.securitycleaner.util.SizeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class DeepCleanItemView extends LinearLayout {
    private DisplayImageOptions defaultOptions;
    private ImageView iconView;
    private TextView summaryView;
    private TextView titleView;

    public DeepCleanItemView(Context context) {
        this(context, null);
    }

    public DeepCleanItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepCleanItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both option sets cache decoded icons in memory only and show icon_def while loading and
        // after a failed load.
        defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
                .considerExifParams(true).showImageOnFail(R.drawable.icon_def)
                .showImageOnLoading(R.drawable.icon_def).build();
    }

    /**
     * Null, and every status other than INSTALLED and INSTALLED_OLD, maps to the uninstalled text,
     * including DUPLICATE and DAMAGED.
     */
    private CharSequence statusText(ApkStatus status) {
        String str;
        if (status == null) {
            str = getResources().getString(R.string.apk_status_uninstalled);
        } else {
            switch (status) {
                case INSTALLED_OLD:
                case INSTALLED:
                    str = getResources().getString(R.string.apk_status_install);
                    break;
                case UNINSTALLED:
                case DUPLICATE:
                case DAMAGED:
                default:
                    str = getResources().getString(R.string.apk_status_uninstalled);
                    break;
            }
        }
        return str;
    }

    public void bindApk(ApkModel model) {
        titleView.setText(model.getName());
        summaryView.setText(SizeFormatter.formatSize(getContext(), model.getSize()));
        // A damaged package file gets a fixed folder drawable, wrapped in the drawable scheme by
        // resource id, in place of its own icon.
        if (model.getApkStatus() == ApkStatus.DAMAGED) {
            ImageLoaderHelper.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.file_icon_folder)),
                    iconView, defaultOptions);
        } else {
            ImageLoaderHelper.displayImage(ImageDownloader.Scheme.APK_ICON.wrap(model.getPath()),
                    iconView, defaultOptions);
        }
        ((TextView)findViewById(R.id.status)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.status)).setText(statusText(model.getApkStatus()));
    }

    /**
     * Differs from defaultOptions only by the SYNC_PROCESSOR pre-processor; bindModel uses it for
     * resource icons and defaultOptions for package icons.
     */
    private DisplayImageOptions previewOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
            .showImageOnFail(R.drawable.icon_def).showImageOnLoading(R.drawable.icon_def)
            .preProcessor(ImageLoaderHelper.SYNC_PROCESSOR).build();

    public void bindModel(BaseModel model) {
        titleView.setText(model.getName());
        summaryView.setText(SizeFormatter.formatSize(getContext(), model.getSize()));

        // With no package name, the icon is a drawable resource that IconResolver picks from the
        // path; otherwise the icon of the named package is loaded.
        if(TextUtils.isEmpty(model.getPackageName())) {
            Object key = IconResolver.getIconResId(model.getPath());
            ImageLoaderHelper.displayImage(ImageDownloader.Scheme.DRAWABLE
                    .wrap(String.valueOf(key)), iconView, previewOptions);
        }else {
            ImageLoaderHelper.displayImage(ImageDownloader.Scheme.PKG_ICON.wrap(model.getPackageName()), iconView,
                    defaultOptions);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        summaryView = (TextView) findViewById(R.id.summary);
        titleView = (TextView) findViewById(R.id.title);
    }
}
