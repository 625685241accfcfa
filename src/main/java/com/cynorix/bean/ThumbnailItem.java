/*
 * Scan entry for a media or file thumbnail. It carries display data, a byte size, a modification
 * time, a main path plus extra paths, and lock and folder flags. Identity rests on the key alone,
 * since equals and hashCode compare only the key, while ordering uses the inherited size, largest
 * first. The copy constructor duplicates an item with its own paths list.
 */
package com.cynorix.bean;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailItem extends BaseScanItem {
    private int kind = (int) 0;
    private int group = (int) 0;
    private int order;
    private ImageView thumbnail;
    private String displayName;
    private String mimeType;
    private String key;
    private long sizeBytes = 0;
    private long lastModified = 0;
    private String path = "";
    private List paths = new ArrayList();
    private boolean locked = false;
    private boolean rootEntry = false;
    private String category;

    public ThumbnailItem() {
        super(0);
    }

    /**
     * Copies the fields below but not rootEntry or category, and shares the same ImageView; paths
     * gets a list of its own holding the same strings.
     */
    public ThumbnailItem(ThumbnailItem item) {
        super(0);
        this.kind = item.kind;
        this.order = item.order;
        this.group = item.group;
        this.thumbnail = item.thumbnail;
        this.displayName = item.displayName;
        this.mimeType = item.mimeType;
        this.key = item.key;
        this.sizeKnown = item.sizeKnown;
        this.size = item.size;
        this.visible = item.visible;
        this.selected = item.selected;
        this.sizeBytes = item.sizeBytes;
        this.lastModified = item.lastModified;
        this.path = item.path;
        this.paths.addAll(item.paths);
        this.locked = item.locked;
    }

    @Override
    public int compare(BaseScanItem item) {
        // Sorts by the inherited size field, not sizeBytes: sizes 5 against 3 give -1, so the
        // larger item comes first. item must be a ThumbnailItem.
        return this.size > ((ThumbnailItem) item).size ? -1 : (this.size < ((ThumbnailItem) item).size ? 1 : 0);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void addPath(String path) {
        this.paths.add(path);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Marks an entry that stands for a whole folder rather than a file in it. */
    public void setRootEntry(boolean rootEntry) {
        this.rootEntry = rootEntry;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public List getPaths() {
        // Returns the live list, so a caller's changes affect this item.
        return this.paths;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPath(String path) {
        // Null is stored as an empty string, so getPath never returns null.
        this.path = path == null ? "" : path;
    }

    @Override
    public int compareTo(Object another) {
        return this.compare((BaseScanItem) another);
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (this != object) {
            if (object == null) {
                result = false;
            } else if (this.getClass() != object.getClass()) {
                result = false;
            } else {
                ThumbnailItem item = (ThumbnailItem) object;
                // Two items with null keys are equal; otherwise the keys are compared with
                // String.equals.
                if (this.key == null) {
                    if (item.key != null) {
                        result = false;
                    }
                } else if (!this.key.equals(item.key)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public String getKey() {
        return this.key;
    }

    public long getSizeBytes() {
        return this.sizeBytes;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    @Override
    public int hashCode() {
        int i = 0;
        if (this.key != null) {
            i = this.key.hashCode();
        }
        // Agrees with equals: a null key hashes to 31, and key "a" gives 31 + 97 = 128.
        return 31 + i;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
