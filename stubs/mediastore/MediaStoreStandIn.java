package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the platform's media store, which the host here does not have: a content provider
 * for the "media" authority over one files table of its own, in memory (_id, _data, _size,
 * format, parent, media_type, title, datetaken). As the media scanner does, it keeps a row for each
 * folder of the storage (format 12289) and gives each row its folder's _id as parent. As on a
 * phone, the images and video URIs show the rows of their media type and the files URI all of
 * them; queries take the caller's own selection. A try or a test registers it and adds the files
 * of its storage (add, addTree).
 */
public class MediaStoreStandIn extends ContentProvider {
    public static final int FORMAT_FOLDER = 12289;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 3;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, format INTEGER,"
                + " parent INTEGER, media_type INTEGER, title TEXT, datetaken INTEGER)");
        return true;
    }

    /**
     * Adds a file as the media scanner would: its size, its media type by name, its date, and its
     * folder's _id as parent.
     */
    public void add(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("parent", folderId(file.getParentFile()));
        row.put("_size", file.length());
        row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put("datetaken", file.lastModified());
        if (name.matches(".*\\.(jpg|jpeg|png|gif)")) {
            row.put("media_type", MEDIA_TYPE_IMAGE);
        } else if (name.matches(".*\\.(mp4|3gp|mkv|webm)")) {
            row.put("media_type", MEDIA_TYPE_VIDEO);
        }
        db.insert("files", null, row);
    }

    /**
     * The _id of the folder's row, which is added with the rows of the folders above it when it
     * is missing; 0 for the storage root and what lies outside it, which have none.
     */
    private long folderId(File folder) {
        String root = Environment.getExternalStorageDirectory().getPath() + File.separator;
        if (folder == null || !folder.getPath().startsWith(root)) {
            return 0;
        }
        Cursor cursor = db.query("files", new String[] {"_id"}, "format = ? AND _data = ?",
                new String[] {String.valueOf(FORMAT_FOLDER), folder.getPath()}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues row = new ContentValues();
        row.put("_data", folder.getPath());
        row.put("format", FORMAT_FOLDER);
        row.put("parent", folderId(folder.getParentFile()));
        return db.insert("files", null, row);
    }

    /** Adds every folder and file under root. */
    public void addTree(File root) {
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folderId(child);
                    addTree(child);
                } else {
                    add(child);
                }
            }
        }
    }

    /** The caller's selection, narrowed to the media type that the URI shows. */
    private static String where(Uri uri, String selection) {
        String path = uri.getPath();
        int type = path.contains("/images/") ? MEDIA_TYPE_IMAGE : path.contains("/video/") ? MEDIA_TYPE_VIDEO : 0;
        if (type == 0) {
            return selection;
        }
        return "media_type = " + type + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
