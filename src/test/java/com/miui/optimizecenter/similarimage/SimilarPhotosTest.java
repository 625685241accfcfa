/*
 * Checks that three burst shots form a similar-image group. The category list shows the group's
 * card, and the group screen preselects all but one photo while keep-the-best is on. Toggling that
 * switch clears and then restores the selection. Deleting removes the selected files together with
 * their media store rows.
 */
package com.miui.optimizecenter.similarimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SimilarPhotosTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void burstShotsMakeOneGroupWhoseKeepTheBestSelectsAllButOneAndDeletesThem() throws Exception {
        PhotoScans photos = new PhotoScans(folder, true);
        ImageCategoryListActivity categories = PhotoScans.open(ImageCategoryListActivity.class,
                new Intent(photos.host.app, ImageCategoryListActivity.class));
        List<String> cards = AppHost.visibleTexts(categories);
        assertTrue(cards.toString(), cards.contains(categories.getString(R.string.activity_title_similar_image)));

        SimilarImageGroupActivity group = PhotoScans.open(SimilarImageGroupActivity.class,
                new Intent(photos.host.app, SimilarImageGroupActivity.class));
        // Three bursts with keep-the-best on leave 2 selected under key 1.
        assertEquals(2, SelectManager.getSelectCount(1));
        // The Delete button opens with the size of what is selected.
        String delete = ((android.widget.TextView) group.findViewById(R.id.cleanup)).getText().toString();
        assertTrue(delete, delete.startsWith(group.getString(R.string.button_text_delete_pic) + " ("));
        CompoundButton keepBest = group.findViewById(R.id.preserve_best);
        // Unchecking drops the selection to 0, and checking again brings back the same 2.
        keepBest.setChecked(false);
        assertEquals(0, SelectManager.getSelectCount(1));
        keepBest.setChecked(true);
        assertEquals(2, SelectManager.getSelectCount(1));

        assertTrue(group.findViewById(R.id.cleanup).performClick());
        assertTrue(AppHost.clickInDialog(group.getString(R.string.positive_confirm)));
        // Polls for up to 10 seconds until exactly one of the three burst files remains.
        AppHost.runUntil(() -> java.util.Arrays.stream(photos.bursts).filter(java.io.File::exists).count() == 1, 10);
        int kept = 0;
        for (java.io.File burst : photos.bursts) {
            if (burst.exists()) {
                kept++;
                // The kept file still has its media store row and each deleted one has none, so
                // deletion reaches the media store too.
                assertEquals(1, AppHost.mediaRows(photos.host.app, burst.getPath()));
            } else {
                assertEquals(0, AppHost.mediaRows(photos.host.app, burst.getPath()));
            }
        }
        assertEquals(1, kept);
    }
}
