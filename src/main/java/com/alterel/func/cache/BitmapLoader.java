package com.alterel.func.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Loads and keeps the icons of packages by their file path (an installed app's code path or an
 * APK file).
 */
public class BitmapLoader {
    private static BitmapLoader instance;

    private final Context context;
    private final BitmapCache cache = new BitmapCache(4 * 1024 * 1024);

    private BitmapLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BitmapLoader a(Context context) {
        if (instance == null) {
            instance = new BitmapLoader(context);
        }
        return instance;
    }

    /** The icon of the package at path, or null when the file is no package. */
    public Bitmap a(String path) {
        Bitmap bitmap = cache.getBitmap(path);
        if (bitmap == null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null) {
                return null;
            }
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            bitmap = toBitmap(info.applicationInfo.loadIcon(pm));
            cache.putBitmap(path, bitmap);
        }
        return bitmap;
    }

    /** The drawable as a bitmap, drawn into a new one unless it holds one. */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
