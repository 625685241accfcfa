package hostproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a content provider of the phone (call log, SMS, contacts, browser bookmarks, an
 * app's search suggestions), which the host here does not have. A try or a test registers it
 * under the authority and fills it. It keeps its rows in tables of its own, in memory: the last
 * path segment that is no number names the table (without one, the authority does), a number as
 * last segment names the row (_id). A table gets its columns from its first insert; a query of a
 * table that has no rows yet answers no cursor.
 */
public class HostTableProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (!TextUtils.isDigitsOnly(segments.get(i))) {
                return segments.get(i);
            }
        }
        return uri.getAuthority().replaceAll("\\W", "_");
    }

    /** The selection, narrowed to the row the URI names; args[0] receives its arguments. */
    private static String where(Uri uri, String selection, String[] selectionArgs, String[][] args) {
        List<String> values = new ArrayList<String>();
        if (selectionArgs != null) {
            values.addAll(Arrays.asList(selectionArgs));
        }
        String last = uri.getLastPathSegment();
        if (last != null && TextUtils.isDigitsOnly(last)) {
            values.add(last);
            selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = ?";
        }
        args[0] = values.toArray(new String[0]);
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[][] args = new String[1][];
        String where = where(uri, selection, selectionArgs, args);
        try {
            return db.query(table(uri), projection, where, args[0], null, null, sortOrder);
        } catch (SQLiteException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : values.keySet()) {
            if (!column.equals("_id")) {
                columns.append(", ").append(column);
            }
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table(uri) + " (" + columns + ")");
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[][] args = new String[1][];
        String where = where(uri, selection, selectionArgs, args);
        try {
            return db.delete(table(uri), where, args[0]);
        } catch (SQLiteException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[][] args = new String[1][];
        String where = where(uri, selection, selectionArgs, args);
        return db.update(table(uri), values, where, args[0]);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
