/*
 * Checks the residual-path lookup for a package: with a local cloud server holding a rule that
 * ties the package to one existing folder and to a hash of a folder not on storage, each call
 * returns just the existing folder, once, also after network access is turned off.
 */
package com.alterel;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.alterel.cleancloud.core.base.CloudRequest;
import com.alterel.cleancloud.core.util.Hasher;
import com.alterel.prefs.AppPreferences;
import com.alterel.sdk.IKSCleaner;
import com.alterel.util.HashUtil;
import com.dralafen.core.AppEnvironment;

import cleancloudserver.CleanCloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceResidualPathsTest {
    private final CleanCloudServer server = new CleanCloudServer("YOUR_CLOUD_KEY", "YOUR_CLOUD_SECRET");

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void residualPathsOfAPackageAreTheFoldersItsCloudRulesNameEachOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        File folder = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg");
        folder.mkdirs();
        // Download exists but no rule names it, so it must not appear in any answer.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        // Path hashes are of lower-case text while the folder made on disk has capitals, and the
        // expected answer keeps the disk's spelling.
        server.addPackage(Hasher.hash("com.tencent.mm"), 1, Hasher.hash("tencent/micromsg"), Hasher.hash("gone"));
        server.addFolder(Hasher.hash("tencent/micromsg"), 2, "WeChat", 9, 1, HashUtil.md5Hex("com.tencent.mm"));
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setEnableNetworkAccess(true);
        // start() returns the server's address, stored as the cloud server the service queries.
        prefs.setStringValue(CloudRequest.KEY_CLOUD_SERVER, server.start());

        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));

        String[] folders = {folder.getAbsolutePath()};
        assertArrayEquals(folders, cleaner.getResidualFilePaths("com.tencent.mm"));
        // Later calls answer each folder once, from the cloud and the cache or from the cache alone.
        assertArrayEquals(folders, cleaner.getResidualFilePaths("com.tencent.mm"));
        assertArrayEquals(folders, cleaner.getCanDeleteResidualFilePaths("com.tencent.mm"));
        // With the network off, the answer has to come from what the earlier calls stored.
        cleaner.SetEnableNetworkAccess(false);
        assertArrayEquals(folders, cleaner.getResidualFilePaths("com.tencent.mm"));
    }
}
