/*
 * Sets up the host side of the privacy scan tests and collects what a scan reports. Creating a
 * PrivacyHost prepares the app environment and binds the cleaning service. fill registers a table
 * provider for a URI's authority and inserts rows into it. install registers apps with a data
 * folder path, optional providers and, for browsers, a browsable activity. addRule writes rule
 * rows into the other rule database, and Found gathers callback items under a lock and lets a test
 * wait for the scan's finish.
 */
package com.alterel.privacy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.alterel.CleanService;
import com.alterel.sdk.IKSCleaner;
import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CacheFileUtils;
import com.miui.securitycleaner.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hostproviders.HostTableProvider;

/** The host's part of the privacy scans: the engine's binder, the phone's providers and apps. */
final class PrivacyHost {
    final Application app = RuntimeEnvironment.getApplication();
    final IKSCleaner cleaner;

    PrivacyHost() {
        // The environment comes first, since the service is created right after it.
        new AppEnvironment(app);
        cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));
    }

    /** Registers the phone's provider of the URI's authority and puts the rows (column, value, ...) in. */
    void fill(String uri, String[]... rows) {
        Uri target = Uri.parse(uri);
        // The provider is registered under the URI's authority, so inserts through the content
        // resolver reach it.
        Robolectric.buildContentProvider(HostTableProvider.class).create(target.getAuthority());
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            // Each row lists column and value in turn, so it needs an even length, and an odd one
            // makes row[i + 1] throw; all values are stored as strings.
            for (int i = 0; i < row.length; i += 2) {
                values.put(row[i], row[i + 1]);
            }
            app.getContentResolver().insert(target, values);
        }
    }

    /** Installs an app, with a browsable activity when it is a browser, and its data folder. */
    PackageInfo install(String packageName, boolean browser, ProviderInfo... providers) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Only the path is set and the folder itself is not created here, so callers make it
        // before writing files into it.
        info.applicationInfo.dataDir = new File(app.getFilesDir(), packageName).getPath();
        for (ProviderInfo provider : providers) {
            provider.packageName = packageName;
            provider.applicationInfo = info.applicationInfo;
            // Each provider is tied to this app and marked enabled and exported.
            provider.enabled = provider.exported = true;
        }
        info.providers = providers;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A browser gets an activity that handles VIEW intents for http links in the browsable
        // category, so a query for such intents resolves to it.
        if (browser) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme("http");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        // The info is returned so callers can reach the data folder path.
        return info;
    }

    /** Adds a row to the engine's "other" rule database. */
    void addRule(String table, ContentValues row) {
        AppHost.addRow(CacheFileUtils.getOtherDbPath(), table, row);
    }

    /** The host's package manager, which lists the providers of the installed apps. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ProviderListing extends ShadowApplicationPackageManager {
        @Implementation
        protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
            List<ProviderInfo> providers = new ArrayList<ProviderInfo>();
            for (PackageInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PROVIDERS)) {
                // Packages without providers leave the field null and are skipped.
                if (info.providers != null) {
                    providers.addAll(Arrays.asList(info.providers));
                }
            }
            return providers;
        }
    }

    /** What a scan's callback heard, and its end. */
    static class Found {
        final List<String> items = new ArrayList<String>();
        final CountDownLatch finished = new CountDownLatch(1);

        /**
         * Callbacks may arrive on other threads, so adds are synchronized.
         */
        synchronized void add(String item) {
            items.add(item);
        }

        /**
         * Fails if the finish does not come within 20 seconds, and returns the list itself, not a
         * copy.
         */
        List<String> await() throws InterruptedException {
            assertTrue(finished.await(20, TimeUnit.SECONDS));
            return items;
        }
    }
}
