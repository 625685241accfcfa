/*
 * Checks the residual scan of the bound cleaner service against a local cloud server whose rules
 * tie folder hashes to a label and a package hash: folders of packages not installed are reported
 * with their cloud label, the app's own folders are not, two folders of one package are both
 * reported, and labels stay available from local data once the server is down. Network access
 * switched off keeps the scan from the cloud, and flag 1 adds empty folders found through the
 * media provider.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.alterel.cleancloud.core.base.CloudRequest;
import com.alterel.cleancloud.core.util.Hasher;
import com.alterel.prefs.AppPreferences;
import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.IQueryInfoCallback;
import com.alterel.sdk.IResidualCallback;
import mediastore.MediaStoreStandIn;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceResidualScanTest {
    /**
     * A fresh server for each test, stopped by stopServer after it.
     */
    private final CleanCloudServer server = new CleanCloudServer("YOUR_CLOUD_KEY", "YOUR_CLOUD_SECRET");

    @After
    public void stopServer() {
        server.stop();
    }

    private static List<String> scanResidual(IKSCleaner cleaner, int flags) throws Exception {
        final List<String> found = new ArrayList<String>();
        // An array so the callback can set it; it is read right after scanResidual returns, so the
        // test needs the finish callback to have run by then.
        final boolean[] finished = {false};
        cleaner.scanResidual(flags, new IResidualCallback.Stub() {
            public void onStartScan(int count) {
            }

            public boolean onScanItem(String path, int index) {
                return false;
            }

            public void onResidualScanFinish() {
                finished[0] = true;
            }

            public void onFindResidualItem(String path, String label, boolean needClean, String finger) {
                found.add(path + "|" + label);
            }
        });

        assertTrue(finished[0]);
        return found;
    }

    /** The engine's binder, with network access on and its cloud queries sent to the server. */
    private IKSCleaner cleanerOnCloud(Application app) throws Exception {
        // Network access and the server's address are set first, so the service built next sends
        // its cloud queries to that server.
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setEnableNetworkAccess(true);
        prefs.setStringValue(CloudRequest.KEY_CLOUD_SERVER, server.start());
        return IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void leftoverFolderOfAnUninstalledAppIsReportedWithTheCloudLabelAndAnInstalledAppsIsNot() throws Exception {
        // The scan works on external storage, which is reported as mounted for this test.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        File leftover = new File(Environment.getExternalStorageDirectory(), "mobileqq");
        new File(leftover, "logs").mkdirs();
        new File(leftover, "logs/a.log").createNewFile();
        // The rule's package hash belongs to a package that is not installed, so its folder counts
        // as a leftover.
        server.addFolder(Hasher.hash("mobileqq"), 2, "QQ", 7, 1, HashUtil.md5Hex("com.tencent.mobileqq"));
        // This app is installed, so its folder is no leftover.
        new File(Environment.getExternalStorageDirectory(), "securitycleaner/logs").mkdirs();
        // Ties securitycleaner to the app's own installed package, which keeps that folder out of
        // the results.
        server.addFolder(Hasher.hash("securitycleaner"), 2, "Cleaner", 8, 1, HashUtil.md5Hex(app.getPackageName()));
        IKSCleaner cleaner = cleanerOnCloud(app);

        List<String> found = scanResidual(cleaner, 0);
        assertEquals(1, found.size());
        // Reported as the leftover folder's path with the cloud label, not the path of the
        // subfolder or file inside it.
        assertEquals(leftover.getPath() + "|QQ", found.get(0));
    }

    @Test
    public void bothLeftoverFoldersOfOneRemovedAppAreReportedOnce() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        File root = Environment.getExternalStorageDirectory();
        new File(root, "gamex/cache").mkdirs();
        new File(root, "gamex_logs/today").mkdirs();
        server.addFolder(Hasher.hash("gamex"), 2, "GameX", 31, 1, HashUtil.md5Hex("com.example.gamex"));
        // Two rules with one package hash: each folder is reported, both with the same label.
        server.addFolder(Hasher.hash("gamex_logs"), 2, "GameX", 32, 1, HashUtil.md5Hex("com.example.gamex"));
        IKSCleaner cleaner = cleanerOnCloud(app);

        List<String> found = scanResidual(cleaner, 0);
        // Sorting removes the scan's order; "_" sorts before "|", so the gamex_logs entry comes
        // first.
        java.util.Collections.sort(found);
        assertEquals(Arrays.asList(new File(root, "gamex_logs").getPath() + "|GameX",
                new File(root, "gamex").getPath() + "|GameX"), found);
    }

    @Test
    public void folderLabelsAfterAScanComeFromTheLocalData() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        new File(Environment.getExternalStorageDirectory(), "weibo/cache").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "baidu/logs").mkdirs();
        server.addFolder(Hasher.hash("weibo"), 2, "Weibo", 11, 1, HashUtil.md5Hex("com.sina.weibo"));
        server.addFolder(Hasher.hash("baidu"), 2, "Baidu", 12, 1, HashUtil.md5Hex("com.baidu.searchbox"));
        IKSCleaner cleaner = cleanerOnCloud(app);
        scanResidual(cleaner, 0);
        // The server goes down before the query, so the labels must come from what the scan
        // stored.
        server.stop();

        final List<String> labels = new ArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        cleaner.queryDirInfo(Arrays.asList("weibo", "baidu"), new IQueryInfoCallback.Stub() {
            public void onStartQuery(int count) {
            }

            public boolean onQueryItem(String path, int index) {
                return false;
            }

            public void onQueryItemEnd(String path, String label) {
                labels.add(path + "|" + label);
            }

            public void onQueryFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Labels come back in the order the folders were asked for.
        assertEquals(Arrays.asList("weibo|Weibo", "baidu|Baidu"), labels);
    }

    @Test
    public void withNetworkAccessOffTheScanDoesNotAskTheCloud() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        File leftover = new File(Environment.getExternalStorageDirectory(), "kugou");
        new File(leftover, "cache").mkdirs();
        server.addFolder(Hasher.hash("kugou"), 2, "Kugou", 21, 1, HashUtil.md5Hex("com.kugou.android"));
        // Only the server's address is set here; network access is switched through the binder
        // below.
        AppPreferences.getInstance(app).setStringValue(CloudRequest.KEY_CLOUD_SERVER, server.start());
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));

        cleaner.SetEnableNetworkAccess(false);
        // With network access off the leftover is not found at all; switched on, the same service
        // finds it.
        assertEquals(0, scanResidual(cleaner, 0).size());
        cleaner.SetEnableNetworkAccess(true);
        assertEquals(Arrays.asList(leftover.getPath() + "|Kugou"), scanResidual(cleaner, 0));
    }

    @Test
    public void scanWithTheWhiteListFlagAlsoReportsEmptyFolders() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        File root = Environment.getExternalStorageDirectory();
        File empty = new File(root, "Pictures/old");
        empty.mkdirs();
        new File(root, "Pictures/photo.jpg").createNewFile();
        // Registers the media provider class under the "media" authority and gives it the tree
        // under root, which the empty-folder part of the scan reads.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").addTree(root);
        // Network access is off, so the one result can only come from the empty-folder check.
        AppPreferences.getInstance(app).setEnableNetworkAccess(false);
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));

        String label = app.getString(com.alterel.sdk.R.string.junk_tag_RF_EmptyFolders);
        // Pictures/old is reported with a trailing separator and the empty-folder label from the
        // resources; Pictures itself holds photo.jpg and is not reported.
        assertEquals(Arrays.asList(empty.getPath() + File.separator + "|" + label), scanResidual(cleaner, 1));
    }
}
