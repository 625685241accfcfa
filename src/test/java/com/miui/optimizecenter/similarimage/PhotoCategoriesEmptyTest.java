/*
 * Runs the scan over storage with no photo files and opens the category list. It checks that the
 * empty view shows and that neither the similar-image nor the screenshot card title appears among
 * the visible texts.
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
public class PhotoCategoriesEmptyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withNoPhotosTheCategoryListShowsNoCards() throws Exception {
        // Passing false leaves the bursts and screenshots arrays holding nulls; the scan still
        // runs and must end before the screen opens.
        PhotoScans photos = new PhotoScans(folder, false);
        ImageCategoryListActivity categories = PhotoScans.open(ImageCategoryListActivity.class,
                new Intent(photos.host.app, ImageCategoryListActivity.class));
        // visibleTexts collects only shown views, so a card that is hidden gives the same result
        // as one that is absent.
        assertEquals(View.VISIBLE, categories.findViewById(R.id.empty_view).getVisibility());
        assertFalse(AppHost.visibleTexts(categories).contains(categories.getString(R.string.activity_title_similar_image)));
        assertFalse(AppHost.visibleTexts(categories).contains(categories.getString(R.string.activity_title_screenshot)));
    }
}
