/*
 * Checks the large files screen: order by size, a kept sort choice and deletion of a checked file.
 * Two helpers are shared with the other screen tests: one opens a screen and waits for a given
 * text, the other reduces the visible texts to a set of names while keeping screen order. The
 * screen is opened twice so the second instance shows whether the sort choice outlived the first.
 */
package com.miui.securitycleaner.deepclean;

import static com.miui.securitycleaner.AppHost.fileOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.deepclean.largefile.LargeFilesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LargeFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the screen as its card does and waits until it shows the text. */
    static <T extends Activity> T open(Class<T> screenClass, final String shown) throws Exception {
        // setup() takes the activity through create, start and resume before the wait begins.
        final T screen = Robolectric.buildActivity(screenClass).setup().get();
        // The wait's result is not checked, so a screen that never shows the text is still
        // returned and the caller's assertions fail instead.
        AppHost.runUntil(() -> AppHost.visibleTexts(screen).contains(shown), 20);
        // A condition that never holds just lets pending work run a little longer after the text
        // appears.
        AppHost.runUntil(() -> false, 1);
        return screen;
    }

    /** The names that the list shows, in its order. */
    static List<String> names(Activity screen, List<String> among) {
        List<String> names = new ArrayList<String>(AppHost.visibleTexts(screen));
        // retainAll keeps screen order and repeats: visible texts ["b.bin", size text, "a.bin"]
        // with among ["a.bin", "b.bin"] give ["b.bin", "a.bin"].
        names.retainAll(among);
        return names;
    }

    @Test
    public void largeFilesListLargestFirstSortByNameAsChosenAndDeleteTheCheckedOne() throws Exception {
        File storage = folder.newFolder("storage");
        // 15L << 20 is 15728640 bytes and 12L << 20 is 12582912, so b.bin is larger and lists
        // first by size.
        File b = fileOf(storage, "Movies/b.bin", 15L << 20);
        File a = fileOf(storage, "Movies/a.bin", 12L << 20);
        new AppHost(storage, folder.newFolder("updates"));
        List<String> both = Arrays.asList("a.bin", "b.bin");
        LargeFilesActivity screen = open(LargeFilesActivity.class, "a.bin");
        assertEquals(Arrays.asList("b.bin", "a.bin"), names(screen, both));

        // The sort button offers size or name; the choice is kept for the next time.
        ArrayList<android.view.View> sort = new ArrayList<android.view.View>();
        screen.getWindow().getDecorView().findViewsWithText(sort, screen.getString(R.string.cd_sort_type),
                android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(sort.get(0).performClick());
        // Picks the second entry of the sort dialog, which the next assertion shows to be name
        // order.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        AppHost.runUntil(() -> false, 1);
        assertEquals(Arrays.asList("a.bin", "b.bin"), names(screen, both));
        // A fresh activity over the same storage must come up in name order, proving the choice
        // was kept.
        LargeFilesActivity again = open(LargeFilesActivity.class, "a.bin");
        assertEquals(Arrays.asList("a.bin", "b.bin"), names(again, both));

        // Check a.bin, delete, confirm: the file and its media row are gone, b.bin stays.
        ListView list = again.findViewById(R.id.large_files_list);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check)).setChecked(true);
        // Lets the checked state reach the screen before the delete button is pressed.
        AppHost.runUntil(() -> false, 1);
        assertTrue(again.findViewById(R.id.cleanup).performClick());
        assertTrue(AppHost.clickInDialog(again.getString(R.string.ok)));
        // Both conditions are awaited together so neither assertion below runs ahead of the
        // deletion.
        AppHost.runUntil(() -> !a.exists() && AppHost.mediaRows(again, a.getPath()) == 0, 10);
        assertFalse(a.exists());
        assertEquals(0, AppHost.mediaRows(again, a.getPath()));
        assertTrue(b.exists());
        assertEquals(Arrays.asList("b.bin"), names(again, both));
    }
}
