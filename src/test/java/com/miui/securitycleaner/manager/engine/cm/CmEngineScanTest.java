/*
 * Checks two engine scans on their own: a scan that reports a 12 MiB download, run under a French
 * Canadian locale, and a leftover scan answered by a local cloud server. The first test also reads
 * back the locale stored in the app preferences; the second points the engine at the server by
 * storing what server.start() returns under the cloud server key.
 */
package com.miui.securitycleaner.manager.engine.cm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.alterel.cleancloud.core.base.CloudRequest;
import com.alterel.cleancloud.core.util.Hasher;
import com.alterel.locale.LocaleInfo;
import com.alterel.prefs.AppPreferences;
import com.alterel.util.HashUtil;
import com.miui.securitycleaner.settings.SettingsStore;

import cleancloudserver.CleanCloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CmEngineScanTest {

    @Test
    @Config(qualifiers = "fr-rCA")
    public void bigFileScanTypeReportsAFileOfTheUsersOwnAndFinishes() throws Exception {
        Application app = EngineScans.host();
        File big = new File(Environment.getExternalStorageDirectory(), "Download/backup.zip");
        big.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(big, "rw");
        // 12L * 1024 * 1024 is 12582912 bytes.
        out.setLength(12L * 1024 * 1024);
        out.close();

        // Exactly one report: type 4096 with the file's path; the fr-rCA qualifier supplies the
        // locale checked below.
        assertEquals(Arrays.asList("4096|" + big.getPath()), EngineScans.scan(app, 4096));
        // The engine's init stored the app's locale, which the engine's queries then read.
        LocaleInfo locale = AppPreferences.getInstance(app).getLocaleInfo(app);
        assertEquals("fr", locale.getLanguage());
        assertEquals("CA", locale.getCountry());
    }

    @Test
    public void residualScanTypeReportsALeftoverFolderAndFinishes() throws Exception {
        // Marks external storage mounted before the host is set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = EngineScans.host();
        File leftover = new File(Environment.getExternalStorageDirectory(), "sogou");
        new File(leftover, "cache").mkdirs();
        RandomAccessFile dict = new RandomAccessFile(new File(leftover, "cache/dict.bin"), "rw");
        dict.setLength(2048);
        dict.close();
        CleanCloudServer server = new CleanCloudServer("YOUR_CLOUD_KEY", "YOUR_CLOUD_SECRET");
        // The entry keys on the hash of "sogou" and carries an MD5 of a package name; the other
        // numbers go to the server as given.
        server.addFolder(Hasher.hash("sogou"), 2, "Sogou", 31, 1, HashUtil.md5Hex("com.sohu.inputmethod.sogou"));
        // The user agreed to the privacy terms, so the engine may use the network.
        SettingsStore.getInstance(app).edit().putPrivacyAuthorized(true).commit();
        // The engine's cloud requests read the server from this preference.
        AppPreferences.getInstance(app).setStringValue(CloudRequest.KEY_CLOUD_SERVER, server.start());
        try {
            // The leftover is found through the cloud query: CmEngine passed the consent on as
            // the engine's network access.
            assertEquals(Arrays.asList("2|" + leftover.getPath()), EngineScans.scan(app, 2));
        } finally {
            // The server is stopped even when the assertion fails, so it does not outlive the
            // test.
            server.stop();
        }
    }
}
