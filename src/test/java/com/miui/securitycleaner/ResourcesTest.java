/*
 * Checks the build's manifest and resources under Robolectric: the package name, a string shared
 * by the app and the SDK resources, and the process of the first declared service. It also checks
 * the size strings of SizeFormatter and the loading and empty states of the deep-clean card.
 */
package com.miui.securitycleaner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycleaner.deepclean.DeepCleanCardView;
import com.miui.securitycleaner.util.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void manifestAndResourcesLoadFromTheBuild() throws Exception {
        assertEquals("com.miui.securitycleaner", context.getPackageName());
        // Both R classes must resolve to the same scanning text.
        assertEquals(context.getString(R.string.scanning),
                context.getString(com.alterel.sdk.R.string.scanning));
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SERVICES);
        // Only the first service returned for GET_SERVICES is checked, and it must run in the
        // :cmsdk process.
        assertEquals("com.miui.securitycleaner:cmsdk", info.services[0].processName);
    }

    @Test
    public void sizesAreFormattedWithTheUnitStrings() {
        assertEquals("900 B", SizeFormatter.formatSize(context, 900));
        // The expected values imply a base of 1000: 950 / 1000 = 0.95 KB, 1540 gives 1.54 KB or
        // 1.5 KB in the short form, and 12,000,000 / 1000 / 1000 = 12 MB, where 1024 would give
        // about 11.44.
        assertEquals("0.95 KB", SizeFormatter.formatSize(context, 950));
        assertEquals("1.54 KB", SizeFormatter.formatSize(context, 1540));
        assertEquals("1.5 KB", SizeFormatter.formatSizeShort(context, 1540));
        assertEquals("12 MB", SizeFormatter.formatSize(context, 12_000_000));
    }

    @Test
    public void deepCleanCardFindsItsLoadingViews() {
        DeepCleanCardView card = new DeepCleanCardView(context);
        // showLoading makes the loading layout the content view, with the scanning text in its
        // info view.
        card.showLoading();
        View content = card.getContentView();
        assertEquals(R.id.op_deepclean_card_loading_layout, content.getId());
        assertEquals(context.getString(R.string.scanning),
                ((TextView) content.findViewById(R.id.deepclean_card_loading_info)).getText().toString());

        // setEmpty reuses the same layout: the progress view goes, the empty icon shows, and the
        // info text takes the given string.
        card.setEmpty(R.string.deepclean_apk_summary_empty);
        assertEquals(View.GONE, content.findViewById(R.id.deepclean_card_loading_progress).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.deepclean_card_loading_empty_icon).getVisibility());
        assertEquals(context.getString(R.string.deepclean_apk_summary_empty),
                ((TextView) content.findViewById(R.id.deepclean_card_loading_info)).getText().toString());
    }
}
