/*
 * Rebuilds a MediaFile from a Parcel: createFromParcel reads the junk data type first, since the
 * MediaFile constructor takes it, then reads the remaining fields one at a time in a fixed order;
 * newArray supplies the typed array that Android's Parcelable machinery asks for.
 */
package com.tordatia.junk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordatia.junk.engine.IJunkRequest;

final class MediaFileCreator implements Parcelable.Creator<MediaFile> {

	@Override
	public MediaFile createFromParcel(Parcel in) {
		// Parcel values must be read back in the same order and with the same types they were
		// written in, so moving any read here shifts every field after it.
		IJunkRequest.EM_JUNK_DATA_TYPE junkDataType = (IJunkRequest.EM_JUNK_DATA_TYPE) in
				.readValue(IJunkRequest.EM_JUNK_DATA_TYPE.class.getClassLoader());
		MediaFile mediaFile = new MediaFile(junkDataType);
		mediaFile.displayName = in.readString();
		mediaFile.path = in.readString();
		mediaFile.setSize(in.readLong());
		mediaFile.mediaType = in.readInt();
		mediaFile.mimeType = in.readString();
		// The check flag is stored as an int, and only the value 1 gives true.
		mediaFile.setCheck(in.readInt() == 1);
		mediaFile.dateAdded = in.readLong();
		mediaFile.thumbnailPath = in.readString();
		mediaFile.duration = in.readLong();
		mediaFile.width = in.readLong();
		mediaFile.modifiedTime = in.readLong();
		mediaFile.id = in.readInt();
		mediaFile.lastAccess = in.readLong();
		mediaFile.albumName = in.readString();
		mediaFile.height = in.readInt();
		mediaFile.orientation = in.readInt();
		mediaFile.artist = in.readString();
		mediaFile.title = in.readString();
		mediaFile.fileId = in.readLong();
		mediaFile.parentId = in.readLong();
		return mediaFile;
	}

	@Override
	public MediaFile[] newArray(int size) {
		return new MediaFile[size];
	}

}
