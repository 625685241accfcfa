/*
 * Scans two screenshots and three burst shots, opens the grid for type 4, and checks that one tap
 * on the select button selects both screenshots in SelectManager.
 */
package com.miui.optimizecenter.similarimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ImageGridTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void twoScreenshotsFillTheGridWhoseSelectAllSelectsBoth() throws Exception {
        PhotoScans photos = new PhotoScans(folder, true);
        ImageGridActivity grid = PhotoScans.open(ImageGridActivity.class,
                new Intent(photos.host.app, ImageGridActivity.class).putExtra("type", 4));
        // One tap selects every photo the grid shows, so the count equals the two screenshots and
        // leaves out the three burst shots.
        assertTrue(grid.findViewById(R.id.btn_select).performClick());
        assertEquals(2, SelectManager.getSelectCount(4));
        // The screenshots' selection is theirs alone.
        assertEquals(0, SelectManager.getSelectCount(1));
    }
}
