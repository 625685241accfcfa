/*
 * Checks the video list: a camera video and a downloaded video appear with the Camera and
 * Downloaded headers, a cancelled confirmation leaves both files, and a confirmed delete removes
 * exactly one of them.
 */
package com.miui.securitycleaner.deepclean;

import static com.miui.securitycleaner.AppHost.fileOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.deepclean.video.VideoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cameraAndDownloadedVideosListUnderTheirHeadersAndOnlyAConfirmedDeleteDeletes() throws Exception {
        File storage = folder.newFolder("storage");
        File camera = fileOf(storage, "DCIM/Camera/trip.mp4", 4096);
        File download = fileOf(storage, "Download/clip.mp4", 8192);
        new AppHost(storage, folder.newFolder("updates"));
        VideoListActivity screen = LargeFilesTest.open(VideoListActivity.class, "trip.mp4");
        List<String> texts = AppHost.visibleTexts(screen);
        // On failure the message shows the whole list of visible texts.
        assertTrue(texts.toString(), texts.contains("clip.mp4") && texts.contains("Camera") && texts.contains("Downloaded"));

        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        // Lets the check take effect before the delete button is pressed.
        AppHost.runUntil(() -> false, 1);
        // Cancelling the confirmation deletes nothing.
        assertTrue(screen.findViewById(R.id.cleanup).performClick());
        assertTrue(AppHost.clickInDialog(screen.getString(R.string.cancel)));
        AppHost.runUntil(() -> false, 1);
        assertTrue(camera.exists() && download.exists());

        assertTrue(screen.findViewById(R.id.cleanup).performClick());
        assertTrue(AppHost.clickInDialog(screen.getString(R.string.ok)));
        // findViewById checks only the first checkbox in the hierarchy, and the test does not fix
        // which video that is; it waits until either file is gone.
        AppHost.runUntil(() -> !camera.exists() || !download.exists(), 10);
        // Exactly one of the two must be deleted: not both remain, and not both are gone.
        assertFalse(camera.exists() && download.exists());
        assertTrue(camera.exists() || download.exists());
    }
}
