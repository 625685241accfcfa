/*
 * Opens the photo screens over the storage that PhotoScans has scanned and checks paging, deleting
 * one photo and selecting in the grid. The gallery is opened for type 4 at position 0 and paged,
 * and its shown photo is deleted through two buttons and a confirm dialog. A fresh grid for the
 * same type then reflects the deletion in SelectManager's counts.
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
public class ImageGalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theGalleryPagesToTheSecondPhotoAndDeletesTheShownOneWhichTheGridNoLongerSelects() throws Exception {
        PhotoScans photos = new PhotoScans(folder, true);
        ImageGalleryActivity gallery = PhotoScans.open(ImageGalleryActivity.class,
                new Intent(photos.host.app, ImageGalleryActivity.class).putExtra("type", 4).putExtra("image_pos", 0));
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        // Jumps to the second page without animation; then one second of looper ticks (40 of 25
        // ms, because the check never answers true) lets the page indicator reach 2/2.
        pager.setCurrentItem(1, false);
        AppHost.runUntil(() -> false, 1);
        assertTrue(AppHost.visibleTexts(gallery).contains("2/2"));
        // The newest screenshot shows first; the second page shows the older one.
        assertTrue(gallery.findViewById(R.id.btn).performClick());
        assertTrue(gallery.findViewById(R.id.btn_delete_pic).performClick());
        assertTrue(AppHost.clickInDialog(gallery.getString(R.string.positive_confirm)));
        // Polls for up to 10 seconds, 400 ticks, until the file shown on page two is gone; the
        // other screenshot must survive.
        AppHost.runUntil(() -> !photos.screenshots[1].exists(), 10);
        assertFalse(photos.screenshots[1].exists());
        assertTrue(photos.screenshots[0].exists());

        // Back in the grid, select-all selects the one photo left, and tapped again none.
        ImageGridActivity grid = PhotoScans.open(ImageGridActivity.class,
                new Intent(photos.host.app, ImageGridActivity.class).putExtra("type", 4));
        // With one photo left, select-all counts 1, and a second tap clears the selection.
        assertTrue(grid.findViewById(R.id.btn_select).performClick());
        assertEquals(1, SelectManager.getSelectCount(4));
        assertTrue(grid.findViewById(R.id.btn_select).performClick());
        assertEquals(0, SelectManager.getSelectCount(4));
    }
}
