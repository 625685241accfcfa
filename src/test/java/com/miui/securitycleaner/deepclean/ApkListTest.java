/*
 * Checks the APK list screen over a storage folder holding a copy of the built app package and a
 * second APK from the test resources. A recursive search over the view tree finds a group's header
 * check box by the title beside it; the first test clicks it for the not-installed group and then
 * deletes. The second test opens the screen over empty storage and waits for the empty view.
 */
package com.miui.securitycleaner.deepclean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.deepclean.apk.ApkListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ApkListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The header check of the group with this title. */
    static View headerCheck(View view, String title) {
        // A check box matches only when its own parent also holds a header title with exactly this
        // text; otherwise null comes back here and the check box's children are not searched.
        if (view.getId() == R.id.header_checkbox) {
            TextView header = ((View) view.getParent()).findViewById(R.id.header_title);
            return header != null && title.contentEquals(header.getText()) ? view : null;
        }
        // Depth-first over the children: the first match in child order wins, and null comes back
        // when no header anywhere carries the title.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = headerCheck(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHeaderCheckSelectsTheNotInstalledGroupWhichDeletingRemoves() throws Exception {
        File storage = folder.newFolder("storage");
        File installed = new File(storage, "Download/cleaner.apk");
        File other = new File(storage, "Download/other.apk");
        installed.getParentFile().mkdirs();
        // Per the assertions below, this copy of the built package is not in the not-installed
        // group, while other.apk is.
        Files.copy(Paths.get("target/resources.ap_"), installed.toPath());
        Files.copy(getClass().getResourceAsStream("/notinstalled.apk"), other.toPath());
        new AppHost(storage, folder.newFolder("updates"));
        ApkListActivity screen = LargeFilesTest.open(ApkListActivity.class, "Version 1.2");
        String notInstalled = screen.getString(R.string.apk_status_uninstalled);
        // At least one listed entry offers the install action before anything is selected.
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.apk_status_install)));

        assertTrue(headerCheck(screen.getWindow().getDecorView(), notInstalled).performClick());
        AppHost.runUntil(() -> false, 1);
        assertTrue(screen.findViewById(R.id.cleanup).performClick());
        assertTrue(AppHost.clickInDialog(screen.getString(R.string.ok)));
        // Only other.apk is expected to go; the installed copy must survive the same delete.
        AppHost.runUntil(() -> !other.exists(), 10);
        assertFalse(other.exists());
        assertTrue(installed.exists());
    }

    @Test
    public void withNoApkTheScreenShowsItsEmptyView() throws Exception {
        new AppHost(folder.newFolder("storage"), folder.newFolder("updates"));
        final ApkListActivity screen = org.robolectric.Robolectric.buildActivity(ApkListActivity.class).setup().get();
        // Empty storage holds no APK, so the empty view must turn visible within the wait.
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10));
    }
}
