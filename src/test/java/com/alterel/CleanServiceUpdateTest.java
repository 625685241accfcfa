/*
 * Drives the engine's data update from start to end against a local update server. The check
 * reports newer data, the download installs it, and a later check, started by the engine's own
 * timed broadcast, finds nothing more. Its helpers are shared with the refused-update,
 * cloud-config and filter tests. cleanerOn starts the server, points the engine at it and returns
 * a binder with network access on. Answers collects the callbacks into queues that the tests poll.
 */
package com.alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alterel.prefs.AppPreferences;
import com.alterel.sdk.ICmSdkUpdateCallback;
import com.alterel.sdk.IKSCleaner;
import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CachePathProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The update's answers as the binder's callback hears them. */
    static class Answers extends ICmSdkUpdateCallback.Stub {
        /**
         * Each check answer is kept as a list [errorCode, size, version], so one assertEquals
         * compares it; the blocking queues let a test wait for callbacks that arrive on another
         * thread.
         */
        final BlockingQueue<List<Object>> checks = new LinkedBlockingQueue<List<Object>>();
        final BlockingQueue<Integer> downloads = new LinkedBlockingQueue<Integer>();

        @Override
        public void FinishUpdateCheck(int errorCode, long size, String version) {
            checks.add(Arrays.<Object>asList(errorCode, size, version));
        }

        @Override
        public void FinishUpdateData(int errorCode) {
            downloads.add(errorCode);
        }
    }

    /** The engine's binder, its update server pointed at server. */
    public static IKSCleaner cleanerOn(UpdateServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine reads where its update server is when it starts.
        AppPreferences.getInstance(app).setStringValue(CachePathProvider.KEY_UPDATE_SERVER, server.start());
        new AppEnvironment(app);
        // The device's free space, which the download checks first.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        // The service is created only after the server address and the free space are in place.
        IKSCleaner cleaner = IKSCleaner.Stub.asInterface(
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));
        // Network access is turned on here because with it off an update check answers code 3 at
        // once without asking the server.
        cleaner.SetEnableNetworkAccess(true);
        return cleaner;
    }

    /** A rule database at file whose version table says 1.0.0.5. */
    public static File ruleDbOfVersion1005(File file) {
        // openOrCreateDatabase needs the parent folder to exist.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE version (major INTEGER, minor INTEGER, build INTEGER, subcnt INTEGER)");
        db.execSQL("INSERT INTO version VALUES (1, 0, 0, 5)");
        db.close();
        return file;
    }

    @Test
    public void theCheckFindsNewerDataTheDownloadPutsItInPlaceAndTheTimedCheckThenFindsNone() throws Exception {
        // The served file is a real rule database, so after the download the engine can read its
        // version from it.
        File data = ruleDbOfVersion1005(new File(folder.getRoot(), "data/softdetail.db"));
        UpdateServer server = new UpdateServer(folder.getRoot());
        server.setDataVersion("2");
        server.addFile("softdetail", "1.0.0.5", "data/softdetail.db");
        IKSCleaner cleaner = cleanerOn(server);
        Answers answers = new Answers();

        // A download asked for before any check is refused, and the check still runs after it.
        try {
            cleaner.StartUpdateData();
            // fail throws an AssertionError, which the RuntimeException catch below does not
            // swallow, so reaching this line fails the test.
            fail();
        } catch (RuntimeException expected) {
        }
        cleaner.StartUpdateCheck(answers);
        // The check answers error 0, the served file's size in bytes as read from disk, and the
        // server's data version "2".
        assertEquals(Arrays.<Object>asList(0, data.length(), "2"), answers.checks.poll(20, TimeUnit.SECONDS));

        cleaner.StartUpdateData();
        assertEquals(Integer.valueOf(0), answers.downloads.poll(20, TimeUnit.SECONDS));
        assertEquals("2", cleaner.GetDataVersion());
        // The file version comes from the downloaded database's version table.
        assertEquals("1.0.0.5", CachePathProvider.getInstance().getFileVersion("softdetail"));

        // The checker's alarm asks again once the last check is over twelve hours old.
        Application app = RuntimeEnvironment.getApplication();
        // A last poll time of 0 makes the last check look far more than twelve hours old, so the
        // broadcast below leads to a new check.
        AppPreferences.getInstance(app).setPollGetVersionsApiTime(0);
        app.sendBroadcast(new Intent("com.ijinshan.alterel_get_versions"));
        // The broadcast is handled on the main looper, and the check it starts reports to the same
        // Answers given earlier.
        shadowOf(Looper.getMainLooper()).idle();
        // With the data already at version 2, this check answers 0 with size 0 and no version.
        assertEquals(Arrays.<Object>asList(0, 0L, null), answers.checks.poll(20, TimeUnit.SECONDS));
        server.stop();
    }
}
