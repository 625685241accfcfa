/*
 * Scans storage holding one large file, a camera video, a camera photo, a screenshot and an APK
 * other than the app's, then checks the result page for the count text of the photo, large file,
 * video and APK cards.
 */
package com.miui.securitycleaner.fragments.main;

import static com.miui.securitycleaner.AppHost.fileOf;
import static org.junit.Assert.assertTrue;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.settings.SettingsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The qualifiers give a 360dp by 1600dp screen for the result page's cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ResultCardsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theResultPageCardsShowTheCountsOfTheirScans() throws Exception {
        File storage = folder.newFolder("storage");
        // 12L << 20 is 12582912 bytes.
        fileOf(storage, "Movies/big.bin", 12L << 20);
        fileOf(storage, "DCIM/Camera/v.mp4", 4096);
        fileOf(storage, "DCIM/Camera/IMG_1.jpg", 4096);
        fileOf(storage, "Pictures/Screenshots/s1.png", 4096);
        File apk = new File(storage, "Download/other.apk");
        apk.getParentFile().mkdirs();
        Files.copy(getClass().getResourceAsStream("/notinstalled.apk"), apk.toPath());
        AppHost host = new AppHost(storage, folder.newFolder("updates"));
        SettingsStore.getInstance(host.app).edit().putPrivacyAuthorized(true).commit();
        final MainActivity main = host.startMain();
        // Waits for the result fragment, then lets the cards' own scans run before the texts are
        // read.
        AppHost.runUntil(() -> main.getFragmentManager().findFragmentByTag("scan_result_fragment") != null, 30);
        AppHost.runUntil(() -> false, 5);
        List<String> texts = AppHost.visibleTexts(main);
        // Each card text must match exactly, count and noun together.
        for (String card : new String[] {"1 photo", "1 large file", "1 video", "1 APK file"}) {
            assertTrue(card + " in " + texts, texts.contains(card));
        }
    }
}
