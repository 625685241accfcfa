/*
 * Fills the content providers of a fresh PrivacyHost with rows and runs one of the cleaner's
 * privacy scans. A callback stub turns each report into a string, and the collected strings are
 * compared with the expected list. Each callback appends to a PrivacyHost.Found, and the finish
 * callback counts down its finished latch before await hands back the strings. The call and SMS
 * scans are expected to report a total first and then their rows newest first. The browser scan is
 * expected to report only the browser package.
 */
package com.alterel.privacy;

import static org.junit.Assert.assertEquals;

import com.alterel.sdk.IBrowserPrivacyCallback;
import com.alterel.sdk.ICallPrivacyCallback;
import com.alterel.sdk.ISMSPrivacyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The call-log, SMS and browser-history scans over the phone's providers, through the binder. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPhoneScanTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts from its own host and
     * its own filled providers.
     */
    private final PrivacyHost host = new PrivacyHost();

    /**
     * Shared by both call-log tests: the total becomes "calls|count" and each item
     * "title|description|count", so an item with no name starts with a bar.
     */
    private List<String> scanCalls() throws Exception {
        final PrivacyHost.Found found = new PrivacyHost.Found();
        host.cleaner.scanCallPrivacyData(new ICallPrivacyCallback.Stub() {
            public void onFindPrimePrivacyData(int type, String label, int count) {
                found.add("calls|" + count);
            }

            public void onFindPrivacyItem(int type, String title, String description, int count, String path, String packageName) {
                found.add(title + "|" + description + "|" + count);
            }

            public void onPrivacyDataScanFinish() {
                found.finished.countDown();
            }
        });
        return found.await();
    }

    @Test
    public void theCallLogScanReportsEachCallNewestFirstWithItsNumberAndName() throws Exception {
        // The second row is 100,000 ms newer and has an empty name, so it is expected right after
        // the total of 2 as "|5550199|2"; the item counts here equal each row's type column.
        host.fill("content://call_log/calls",
                new String[] {"name", "Ann", "number", "5550101", "date", "1700000000000", "type", "1"},
                new String[] {"name", "", "number", "5550199", "date", "1700000100000", "type", "2"});
        assertEquals(Arrays.asList("calls|2", "|5550199|2", "Ann|5550101|1"), scanCalls());
    }

    @Test
    public void anEmptyCallLogEndsWithNothingFound() throws Exception {
        host.fill("content://call_log/calls");
        // With no rows the scan is expected to finish without reporting any total, not with a
        // total of zero.
        assertEquals(Collections.<String>emptyList(), scanCalls());
    }

    @Test
    public void theSmsScanReportsEachMessage() throws Exception {
        // Thread 2 is the newer message, so its address and body are expected first; the item's
        // path carries the address and its name carries the body.
        host.fill("content://sms/",
                new String[] {"thread_id", "1", "address", "5550101", "body", "hi", "date", "1700000000000", "type", "1"},
                new String[] {"thread_id", "2", "address", "5550199", "body", "yo", "date", "1700000100000", "type", "2"});
        final PrivacyHost.Found found = new PrivacyHost.Found();
        host.cleaner.scanSMSPrivacyData(new ISMSPrivacyCallback.Stub() {
            public void onFindPrimePrivacyData(int type, String label, int count) {
                found.add("messages|" + count);
            }

            public void onFindPrivacyItem(int type, String label, String path, int count, int flags, String name, String iconUrl) {
                found.add(path + "|" + name);
            }

            public void onPrivacyDataScanFinish() {
                found.finished.countDown();
            }
        });
        assertEquals(Arrays.asList("messages|2", "5550199|yo", "5550101|hi"), found.await());
    }

    @Test
    public void theBrowserScanReportsTheBrowserWhoseProviderHoldsVisitedPages() throws Exception {
        // The second argument of install is true here, unlike the search-history apps; the
        // bookmarks provider gets two rows with visits.
        host.install("com.android.browser", true);
        host.fill("content://browser/bookmarks",
                new String[] {"url", "http://a.example/", "title", "A", "date", "1700000000000", "visits", "2"},
                new String[] {"url", "http://b.example/", "title", "B", "date", "1700000100000", "visits", "1"});
        final PrivacyHost.Found found = new PrivacyHost.Found();
        host.cleaner.scanBrowserPrivacyData(new IBrowserPrivacyCallback.Stub() {
            public void onStartScan(int count) {
            }

            // Answers false for every item the scan announces.
            public boolean onScanItem(String name, int count) {
                return false;
            }

            public void onFindPrivacyDataItem(int type, String name, String value, int status, String extra) {
                found.add(name + "|" + extra);
            }

            public void onPrivacyDataScanFinish() {
                found.finished.countDown();
            }
        });
        // Two visited pages still give a single entry: the browser package with the extra text
        // "Browsing history".
        assertEquals(Arrays.asList("com.android.browser|Browsing history"), found.await());
    }
}
