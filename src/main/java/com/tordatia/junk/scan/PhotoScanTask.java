/*
 * Lists images and videos from the external media store and reports each one under a storage root
 * as a MediaFile through the inherited callback. scan sends a start message, runs queryPhotos, and
 * sends an end message in a finally block, so start and end stay paired even on failure.
 * queryPhotos first resolves the storage roots into searchDirs and reports the total row count.
 * Then for each row it emits path, found and done messages, polling the ScanControl for a stop
 * between rows.
 */
package com.tordatia.junk.scan;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tordatia.junk.bean.MediaFile;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.PathUtils;
import com.tordatia.junk.util.StorageVolumeFinder;

import java.util.ArrayList;

public class PhotoScanTask extends MediaFileDeleter.ScanBase implements ScanTask {
	/**
	 * Message codes passed as the first argument of callback.callbackMessage.
	 */
	public static final int MSG_SCAN_END = 1;
	public static final int MSG_ITEM_PATH = 2;
	public static final int MSG_ITEM_FOUND = 3;
	public static final int MSG_TOTAL_COUNT = 4;
	public static final int MSG_ITEM_DONE = 5;
	public static final int MSG_SCAN_START = 6;
	
	public static final String CAMERA_DIR = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
	/**
	 * Computed once at class load from the external storage path at that moment.
	 */
	public static final String CAMERA_DIR_HASH = toPathKey(CAMERA_DIR);
	
	/**
	 * Paths that normalize to the same string share a key; distinct paths can still collide, since
	 * only the 32-bit hashCode is kept.
	 */
	public static String toPathKey(String path) {
		path = PathUtils.normalizeCase(path);
		return String.valueOf(path.hashCode());
	}
	
	/**
	 * Rebuilt on every query by initSearchDirs; null means no root was found.
	 */
	ArrayList<String> searchDirs = null;

	@Override
	public String getTaskDesc() {
		return "PhotoScanTask";
	}
	
	@Override
	public boolean isFilter(String filePath) {
		return false;
	}
	
	public void reset() {
		
	}

	public void setScanMode(byte type) {
		
	}

	@TargetApi(11) 
	private boolean queryPhotos(ScanControl control) {
		String[] projection = new String[] {
			"_id", 
			"_data", 
			"_size", 
			"date_modified",
			"mime_type",
			"media_type",
			"datetaken",
			"date_added"
		};
		
		initSearchDirs();
		// This is the only path that returns false; an empty cursor or an exception still returns
		// true.
		if (searchDirs == null) {
			return false;
		}
		// images (1) or videos (3), excluding directories (format 12289), non-empty only
		final String wheres = "(media_type=1 or media_type=3) and format!=12289 and _size > 0";
		final String sortOrder = "date_modified DESC";
		Cursor cursor = null;
		try {
			cursor = JunkUtils.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
														projection,
														wheres,
														null,
														sortOrder);
			
			if (cursor==null || !cursor.moveToFirst()) {
				return true;
			}
			if (callback != null) {
				// The total counts every row the query matched, including rows later skipped for
				// lying outside searchDirs.
				callback.callbackMessage(MSG_TOTAL_COUNT, cursor.getCount(), 0, null);
			}
			do {
				// A stop request ends the query early with true; the finally block still closes
				// the cursor.
				if (control!=null && control.checkStop()) {
					return true;
				}
				// Column indexes follow the projection order above, so the two must change
				// together.
				long id = cursor.getLong(0);
				String path = cursor.getString(1);
				long size = cursor.getLong(2);
				long dateModified = cursor.getLong(3);
				String mimeType = cursor.getString(4);
				int mediaType = cursor.getInt(5);
				long dataTaken = cursor.getLong(6);
				long dateAdded = cursor.getLong(7);
				
				if (!TextUtils.isEmpty(path)) {
					boolean isFilter = true;
					// A row is kept if its path starts with any storage root, both
					// case-normalized; e.g. root /storage/emulated/0 keeps
					// /storage/emulated/0/DCIM/a.jpg.
					for (String filterPath : searchDirs) {
						if (PathUtils.normalizeCase(path).startsWith(PathUtils.normalizeCase(filterPath))) {
							isFilter = false;
							break;
						}
					}
					if (!isFilter) {
						MediaFile item = new MediaFile(IJunkRequest.EM_JUNK_DATA_TYPE.MYPHOTO);
						item.setPath(path);
						item.setId(id);
						item.setDateModified(dateModified);
						item.setSize(size);
						item.setMimeType(mimeType);
						// Any media type other than 1 is recorded as 3; the query admits only
						// these two.
						item.setMediaType((1 == mediaType) ? 1 : 3);
						item.setDateTaken(dataTaken);
						item.setDateAdded(dateAdded);
						if (callback != null) {
							// The path message carries only the name with its leading slash, e.g.
							// /sdcard/DCIM/a.jpg sends /a.jpg; the item keeps the full path.
							int pos = path.lastIndexOf('/');
							if (pos >= 0) {
								path = path.substring(pos);
							}
							callback.callbackMessage(MSG_ITEM_PATH, 0, 0, path);
							callback.callbackMessage(MSG_ITEM_FOUND, 0, 0, item);
							callback.callbackMessage(MSG_ITEM_DONE, 0, 0, null);
						}
					}
				}
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return true;
	}
	
	private void initSearchDirs () {
		final String root = Environment.getExternalStorageDirectory().toString();
		searchDirs =  new StorageVolumeFinder().getStoragePaths();
		
		// Falls back to the primary external storage root only when the finder returns null; an
		// empty list from the finder is kept as is.
		if (!TextUtils.isEmpty(root) && (searchDirs==null)) {
			searchDirs = new ArrayList<String>();
			searchDirs.add(root);
		}
	}
	
	@Override
	public boolean scan(ScanControl control) {
		try {
			if (callback != null) {
				callback.callbackMessage(MSG_SCAN_START, 0, 0, null);
			}
			return queryPhotos(control);
		} finally {
			if (callback != null) {
				callback.callbackMessage(MSG_SCAN_END, 0, 0, null);
			}
		}
	}
}
