package com.miui.securitycleaner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.CleanService;
import com.alterel.cleancloud.core.base.CloudRequest;
import com.alterel.prefs.AppPreferences;
import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CachePathProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cleancloudserver.CleanCloudServer;
import mediastore.MediaStoreStandIn;
import updateserver.UpdateServer;

/**
 * The host's part of running the app in Robolectric, for the start command (Start) and the screen
 * tests: storage, the permissions a user grants, the engine's process and binding, the stand-ins
 * of stubs/ (media store, cleaning cloud, update server), the main looper, and what the screen
 * shows.
 */
public final class AppHost {
    public final android.app.Application app = RuntimeEnvironment.getApplication();
    public final File storage;
    public final MediaStoreStandIn media;
    public final CleanCloudServer cloud = new CleanCloudServer("YOUR_CLOUD_KEY", "YOUR_CLOUD_SECRET");
    public final UpdateServer updates;

    /** Storage is the phone's shared storage; the update server serves the files of updateFiles. */
    public AppHost(File storage, File updateFiles) throws IOException {
        this.storage = storage;
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 64 GiB phone with 20 GiB free, in blocks of 4 KiB.
        for (File volume : new File[] {storage, app.getFilesDir()}) {
            ShadowStatFs.registerStats(volume, 16 << 20, 5 << 20, 5 << 20);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        updates = new UpdateServer(updateFiles);
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setStringValue(CloudRequest.KEY_CLOUD_SERVER, cloud.start());
        prefs.setStringValue(CachePathProvider.KEY_UPDATE_SERVER, updates.start());
        // The engine's process starts as on a phone, and binding it hands over its binder; as on a
        // phone, unbinding does not report the service disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        new AppEnvironment(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanService.class),
                Robolectric.buildService(CleanService.class).create().get().onBind(new Intent()));
        media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        media.addTree(storage);
    }

    /** A file of this size at path under root. */
    public static File fileOf(File root, String path, long size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(size);
        out.close();
        return file;
    }

    /** Adds a row to one of the engine's rule databases. */
    public static void addRow(String dbPath, String table, ContentValues row) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        db.insert(table, null, row);
        db.close();
    }

    /** How many rows the media store holds for the file at path. */
    public static int mediaRows(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data = ?", new String[] {path}, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the main looper and its clock run until done answers true, for at most the given seconds. */
    public static boolean runUntil(Callable<Boolean> done, int seconds) throws Exception {
        for (int i = 0; i < seconds * 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** The texts of the shown text views under view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** The texts of the activity's window, then of a dialog that shows. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** Clicks the shown view under view whose text is text; false when there is none. */
    public static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the button of the dialog that shows. */
    public static boolean clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && click(dialog.getWindow().getDecorView(), text);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
