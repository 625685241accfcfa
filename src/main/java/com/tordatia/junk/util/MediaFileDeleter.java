package com.tordatia.junk.util;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Deletes a file or folder through the media provider, which may write where the app may not
 * (removable storage from Android 4.4 on).
 */
public class MediaFileDeleter {
    private final ContentResolver resolver;
    private final File file;

    public MediaFileDeleter(ContentResolver resolver, File file) {
        this.resolver = resolver;
        this.file = file;
    }

    /**
     * Returns true when the file is gone afterwards.
     */
    public boolean delete() throws IOException {
        resolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[] {file.getCanonicalPath()});
        return !file.exists();
    }
}
