package com.tordatia.junk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordatia.junk.engine.IJunkRequest;

/**
 * A media file that a junk scan found (photos for PhotoScanTask), passed between processes as a
 * Parcel: writeToParcel writes in the order that MediaFileCreator reads.
 */
public class MediaFile extends JunkInfoBase implements Parcelable {
    public static final Parcelable.Creator<MediaFile> CREATOR = new MediaFileCreator();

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(junkDataType);
        out.writeString(displayName);
        out.writeString(path);
        out.writeLong(getSize());
        out.writeInt(mediaType);
        out.writeString(mimeType);
        out.writeInt(isCheck() ? 1 : 0);
        out.writeLong(dateAdded);
        out.writeString(thumbnailPath);
        out.writeLong(duration);
        out.writeLong(width);
        out.writeLong(modifiedTime);
        out.writeInt(id);
        out.writeLong(lastAccess);
        out.writeString(albumName);
        out.writeInt(height);
        out.writeInt(orientation);
        out.writeString(artist);
        out.writeString(title);
        out.writeLong(fileId);
        out.writeLong(parentId);
    }
}
