/*
 * Checks the all-in-one privacy scan. A call log, SMS, browser bookmarks, a search history app and
 * an app data rule are set up through PrivacyHost, and one scan must report each of these kinds
 * and then finish. The ProviderListing shadow is active, so querying content providers lists those
 * of the installed apps.
 */
package com.alterel.privacy;

import static org.junit.Assert.assertEquals;

import com.alterel.sdk.IPrivacyDataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyHost.ProviderListing.class)
public class PrivacyAllScanTest {

    @Test
    public void theAllInOneScanReportsEachKindAndFinishesOnce() throws Exception {
        PrivacyHost host = new PrivacyHost();
        host.fill("content://call_log/calls",
                new String[] {"name", "Ann", "number", "5550101", "date", "1700000000000", "type", "1"});
        host.fill("content://sms/",
                new String[] {"thread_id", "1", "address", "5550101", "body", "hi", "date", "1700000000000", "type", "1"});
        // The browser is installed with a browsable http activity before its bookmarks provider is
        // filled.
        host.install("com.android.browser", true);
        host.fill("content://browser/bookmarks",
                new String[] {"url", "http://a.example/", "title", "A", "date", "1700000000000", "visits", "2"});
        PrivacySearchHistoryScanTest.searchApp(host, "com.example.search", "cats");
        // The notes app's data file must exist for its rule to be reported.
        File notes = new File(host.install("com.example.notes", false).applicationInfo.dataDir, "notes.db");
        notes.getParentFile().mkdirs();
        notes.createNewFile();
        host.addRule("privacy_new", PrivacyAppDataScanTest.rule("com.example.notes", "Notes", "/notes.db"));

        final PrivacyHost.Found found = new PrivacyHost.Found();
        host.cleaner.scanPrivacyData(new IPrivacyDataCallback.Stub() {
            public void onStartScan(int count) {
            }

            // Each finding adds only its kind, so the expected set holds one entry per kind.
            public void onFindBrowserPrivacyItem(int type, String name, String url, int size, String path) {
                found.add("browser");
            }

            public void onFindHistoryPrivacyItem(int type, String name, String desc, int kind, String url, String path) {
                found.add("search history");
            }

            public void onFindAppPrivacyItem(int type, String path, String tag, boolean checked, String title) {
                found.add("app data");
            }

            // The prime callbacks add nothing, so only item findings and the finish are counted.
            public void onFindSMSPrimePrivacyData(int type, String label, int count) {
            }

            public void onFindSMSPrivacyItem(int type, String label, String path, int count, int flags, String name, String iconUrl) {
                found.add("sms");
            }

            public void onFindCallPrimePrivacyData(int type, String label, int count) {
            }

            public void onFindCallPrivacyItem(int type, String title, String description, int count, String path, String packageName) {
                found.add("call");
            }

            public void onPrivacyDataScanFinish() {
                found.add("finished");
                found.finished.countDown();
            }
        });
        found.await();
        // The extra half second lets any late or repeated callbacks arrive before the list is
        // checked.
        Thread.sleep(500);
        assertEquals(new TreeSet<String>(Arrays.asList("app data", "browser", "call", "finished", "search history", "sms")),
                new TreeSet<String>(found.items));
        // Six distinct entries and a size of six mean that every kind, the finish included, was
        // reported exactly once.
        assertEquals(6, found.items.size());
    }
}
