/*
 * Holds one media item's columns, mostly as public fields that callers set directly; the setters
 * cover only some of them. The junk data type passed at construction marks which kind of junk data
 * the file is reported as, and cannot be changed afterwards.
 */
package com.tordatia.junk.bean;

import com.tordatia.junk.engine.IJunkRequest;

/**
 * A media file that a junk scan found (photos for PhotoScanTask); MediaFileCreator rebuilds one
 * from a Parcel.
 */
public class MediaFile extends JunkInfoBase {
    private final IJunkRequest.EM_JUNK_DATA_TYPE junkDataType;
    public String displayName;
    public String path;
    public int mediaType;
    public String mimeType;
    public long dateAdded;
    public String thumbnailPath;
    public long duration;
    public long width;
    public long modifiedTime;
    public int id;
    public long lastAccess;
    public String albumName;
    public int height;
    public int orientation;
    public String artist;
    public String title;
    public long fileId;
    public long parentId;
    /**
     * Private with a setter only, unlike the public date fields, so it cannot be read from outside
     * this class.
     */
    private long dateTaken;

    public MediaFile(IJunkRequest.EM_JUNK_DATA_TYPE junkDataType) {
        this.junkDataType = junkDataType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The long is cut to an int; a value above Integer.MAX_VALUE wraps, so 2147483648 is stored as
     * -2147483648.
     */
    public void setId(long id) {
        this.id = (int) id;
    }

    public void setDateModified(long dateModified) {
        this.modifiedTime = dateModified;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }
}
