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

    public MediaFile(IJunkRequest.EM_JUNK_DATA_TYPE junkDataType) {
        this.junkDataType = junkDataType;
    }
}
