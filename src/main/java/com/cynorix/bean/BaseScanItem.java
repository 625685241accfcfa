/*
 * Base for sortable scan results. It holds selection, visibility, a size with a flag telling
 * whether it was ever set, and a rank given at construction. compareTo delegates to the subclass's
 * compare.
 */
package com.cynorix.bean;

public abstract class BaseScanItem implements Comparable {
    protected boolean selected = false;
    protected boolean visible = true;

    private ItemType type = ItemType.Unknown;
    /**
     * Becomes true only through setSize, so a size of 0 with this still false means unknown rather
     * than empty.
     */
    protected boolean sizeKnown = false;
    protected long size = 0;

    private boolean pending = false;

    private int groupIndex = -1;
    private int childIndex = -1;
    private int parentIndex = -1;

    private int rank = 0;

    public BaseScanItem(int rank) {
        this.rank = rank;
    }

    public abstract int compare(BaseScanItem item);

    public void setSize(long size) {
        this.sizeKnown = true;
        this.size = size;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public long getSize() {
        return this.size;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException for anything that is not a BaseScanItem.
        return this.compare((BaseScanItem) o);
    }

    public enum ItemType {
        Unknown, Dir, File
    }
}
