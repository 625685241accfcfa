/*
 * Checks the residual-folder cloud query. A folder known to a local cloud server is labelled from
 * the server, and an unknown one gets type 0. Once the network is off and the server stopped, the
 * same folder is still answered from what the query kept, both by a group query and by
 * findResiduals. queryGroup turns the asynchronous group callback into a blocking call, and
 * answerFor picks one folder's answer out of the results.
 */
package com.alterel.cleancloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alterel.cleancloud.core.CleanCloudManager;
import com.alterel.cleancloud.core.base.CloudRequest;
import com.alterel.cleancloud.core.util.Hasher;
import com.alterel.prefs.AppPreferences;
import com.dralafen.core.AppEnvironment;

import cleancloudserver.CleanCloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResidualCloudQueryTest {
    private final CleanCloudServer server = new CleanCloudServer("YOUR_CLOUD_KEY", "YOUR_CLOUD_SECRET");

    @After
    public void stopServer() {
        server.stop();
    }

    /** Queries the folders as a group and returns the answers once the last one is in. */
    private static List<CloudQuery.ResidualItem> queryGroup(CloudQuery query, String... folders) throws Exception {
        final List<CloudQuery.ResidualItem> answers = new ArrayList<CloudQuery.ResidualItem>();
        final CountDownLatch done = new CountDownLatch(1);
        // The call must return true for the query to have started; the results then arrive through
        // the callback.
        assertTrue(query.queryGroup(Arrays.asList(folders), new CloudQuery.GroupCallback() {
            public void onStart(int transId) {
            }

            public void onProgress(int transId, Collection paths, int nextId) {
            }

            public void onResult(int transId, Collection results, boolean finished) {
                // Results may come from another thread, so the shared list is guarded and is only
                // read after the latch opens.
                synchronized (answers) {
                    answers.addAll(results);
                }
                // Results can come in several batches, and only the batch flagged finished
                // releases the waiting test.
                if (finished) {
                    done.countDown();
                }
            }

            public boolean isStopped() {
                return false;
            }
        }, false, false));
        // The wait is bounded at 20 seconds, so a query that never finishes fails here instead of
        // hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return answers;
    }

    private static CloudQuery.ResidualItem answerFor(List<CloudQuery.ResidualItem> answers, String folder) {
        // A linear search by exact path, which returns null when the folder got no answer; the
        // caller's next field access then throws.
        for (CloudQuery.ResidualItem item : answers) {
            if (folder.equals(item.path)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void folderLabelsComeFromTheCloudThenFromTheCacheWithTheNetworkOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppEnvironment(app);
        // The server knows the folder by the hash of its name, not by the name itself.
        server.addFolder(Hasher.hash("tencent"), 2, "QQ", 7, 1);
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setEnableNetworkAccess(true);
        // Both network access and the server address are set before the query is started.
        prefs.setStringValue(CloudRequest.KEY_CLOUD_SERVER, server.start());
        CloudQuery query = CleanCloudManager.getInstance();
        query.start();

        List<CloudQuery.ResidualItem> answers = queryGroup(query, "tencent", "nobody");
        CloudQuery.ResidualItem owned = answerFor(answers, "tencent");
        assertEquals(0, owned.errorCode);
        // The first answer reports source 1 and the later cached one reports 3, which is how the
        // test tells the two apart.
        assertEquals(1, owned.source);
        assertEquals(2, owned.info.type);
        assertEquals("QQ", owned.info.child.name);
        assertEquals(0, answerFor(answers, "nobody").info.type);

        // The answer is kept: with network access off the cache answers, and only for that folder.
        prefs.setEnableNetworkAccess(false);
        // With the server stopped as well as the network off, any answer from here on must come
        // from what the query kept.
        server.stop();
        CloudQuery.ResidualItem cached = answerFor(queryGroup(query, "tencent"), "tencent");
        assertEquals(3, cached.source);
        assertEquals("QQ", cached.info.child.name);
        // findResiduals is given the folder with leading and trailing slashes and still finds the
        // cached entry.
        CloudQuery.ResidualItem[] found = query.findResiduals("/tencent/", false, true, null);
        assertNotNull(found);
        assertEquals("QQ", found[0].info.child.name);
        assertNull(query.findResiduals("nobody", false, true, null));
    }
}
