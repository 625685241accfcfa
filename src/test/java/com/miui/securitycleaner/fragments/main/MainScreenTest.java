/*
 * Drives the main screen through a refused storage permission, a stop while the scan runs, a stop
 * before it starts, and the deletion helper that opens the main screen and hands its result back.
 * Each test builds its own host over fresh storage and update folders from the temporary folder
 * rule.
 */
package com.miui.securitycleaner.fragments.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.miui.securitycleaner.AppHost;
import com.miui.securitycleaner.DeletionHelperActivity;
import com.miui.securitycleaner.MainActivity;
import com.miui.securitycleaner.R;
import com.miui.securitycleaner.settings.SettingsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * newFolder fails when the folder already exists in the rule, so this may be called at most
     * once per test.
     */
    private AppHost host() throws Exception {
        return new AppHost(folder.newFolder("storage"), folder.newFolder("updates"));
    }

    @Test
    public void withStoragePermissionRefusedThePermissionDialogShows() throws Exception {
        AppHost host = host();
        // With the permission denied, the screen's startup request is read back and answered by
        // hand.
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Every result in the answer is a denial, three entries in all.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED});
        assertTrue(AppHost.visibleTexts(main).contains(main.getString(R.string.permission_required)));
        // No scan fragment is added while the permission is missing.
        assertNull(main.getFragmentManager().findFragmentByTag("scan_clean_fragment"));
    }

    @Test
    public void stopEndsARunningScan() throws Exception {
        AppHost host = host();
        SettingsStore.getInstance(host.app).edit().putPrivacyAuthorized(true).commit();
        final MainActivity main = host.startMain();
        // Gives the scan time to start before it is stopped.
        AppHost.runUntil(() -> false, 1);
        assertTrue(main.findViewById(R.id.btn_stop).performClick());
        assertTrue(AppHost.clickInDialog(main.getString(R.string.ok)));
        // The result fragment must appear within the wait after the confirmation.
        assertTrue(AppHost.runUntil(
                () -> main.getFragmentManager().findFragmentByTag("scan_result_fragment") != null, 10));
    }

    @Test
    public void stopBeforeTheScanStartsShowsTheResultAndNoScanFollows() throws Exception {
        File storage = folder.newFolder("storage");
        // The built package in storage gives a scan something to find, so a scan that ran would
        // change the header.
        Files.copy(Paths.get("target/resources.ap_"), new File(storage, "cleaner.apk").toPath());
        AppHost host = new AppHost(storage, folder.newFolder("updates"));
        SettingsStore.getInstance(host.app).edit().putPrivacyAuthorized(true).commit();
        MainActivity main = host.startMain();
        View header = main.findViewById(R.id.header);
        // Header texts are taken before any queued work runs, that is before the scan can begin.
        List<String> before = AppHost.visibleTexts(header);
        assertTrue(main.findViewById(R.id.btn_stop).performClick());
        assertTrue(AppHost.clickInDialog(main.getString(R.string.ok)));
        AppHost.runUntil(() -> false, 5);
        assertNotNull(main.getFragmentManager().findFragmentByTag("scan_result_fragment"));
        // Unchanged header texts show that no scan followed the stop.
        assertEquals(before, AppHost.visibleTexts(header));
    }

    @Test
    public void theDeletionHelperReturnsTheMainScreensResult() throws Exception {
        // Only the host's setup is needed; the returned host is not used.
        host();
        Activity helper = Robolectric.buildActivity(DeletionHelperActivity.class).setup().get();
        Intent started = shadowOf(helper).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The main screen's result is fed back to the helper by hand.
        shadowOf(helper).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(helper).getResultCode());
        // The helper passes RESULT_OK on and finishes.
        assertTrue(helper.isFinishing());
    }
}
