package com.miui.securitycleaner;

import com.miui.securitycleaner.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The start command (README): runs the app in Robolectric over the storage folder given as
 * -Dstorage (an empty one when none is given) with the user's privacy consent, lets the quick scan
 * run, prints what the main screen shows and writes a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String given = System.getProperty("storage");
        File storage = given != null ? new File(given).getAbsoluteFile()
                : Files.createTempDirectory("storage").toFile();
        AppHost host = new AppHost(storage, Files.createTempDirectory("updates").toFile());
        SettingsStore.getInstance(host.app).edit().putPrivacyAuthorized(true).commit();
        final MainActivity main = host.startMain();
        AppHost.runUntil(() -> main.getFragmentManager().findFragmentByTag("scan_result_fragment") != null
                || AppHost.visibleTexts(main).toString().contains(main.getString(R.string.main_total_garbage)), 60);
        AppHost.runUntil(() -> false, 2);
        for (String text : AppHost.visibleTexts(main)) {
            System.out.println(text);
        }
        AppHost.screenshot(main, new File("target/start.png"));
        System.out.println("Screen written to target/start.png");
    }
}
