/*
 * Registers apps that each have a search-suggestion provider and a matching row in the
 * search-history rule table, runs the history scan, and checks that only providers holding rows
 * are reported. searchApp ties the three parts together through one authority, pkg plus
 * ".suggest", which the provider, the filled suggestions URI and the rule all share.
 */
package com.alterel.privacy;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.pm.ProviderInfo;

import com.alterel.sdk.IHistoryPrivacyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyHost.ProviderListing.class)
public class PrivacySearchHistoryScanTest {

    /** An app whose search-suggestion provider the rules know, holding these searches. */
    static void searchApp(PrivacyHost host, String pkg, String... searches) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = pkg + ".suggest";
        host.install(pkg, false, provider);
        // One row per search, each with a single query column; with no searches the provider is
        // filled with no rows.
        String[][] rows = new String[searches.length][];
        for (int i = 0; i < searches.length; i++) {
            rows[i] = new String[] {"query", searches[i]};
        }
        host.fill("content://" + provider.authority + "/suggestions", rows);
        ContentValues rule = new ContentValues();
        rule.put("pkgname", pkg);
        rule.put("authority", provider.authority);
        rule.put("useless", "");
        host.addRule("searchhistory", rule);
    }

    @Test
    public void theSearchHistoryScanReportsTheProvidersThatHoldSearches() throws Exception {
        PrivacyHost host = new PrivacyHost();
        // Three searches for one app and none for the other, so the scan is expected to name only
        // com.example.search, with its authority as the url.
        searchApp(host, "com.example.search", "cats", "dogs", "owls");
        searchApp(host, "com.example.empty");

        final PrivacyHost.Found found = new PrivacyHost.Found();
        host.cleaner.scanHistoryPrivacyData(new IHistoryPrivacyCallback.Stub() {
            public void onFindPrivacyItem(int type, String name, String desc, int kind, String url, String path) {
                found.add(name + "|" + url);
            }

            public void onPrivacyDataScanFinish() {
                found.finished.countDown();
            }
        });
        assertEquals(Arrays.asList("com.example.search|com.example.search.suggest"), found.await());
    }
}
