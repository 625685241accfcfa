package com.tordatia.junk.bean;

/**
 * One junk finding: its name, size and whether it is checked for cleaning.
 */
public class JunkInfoBase {
    private String name;
    private long size;
    private boolean check;
    private boolean ignore;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /** Whether the finding is in the white list, shown but left alone. */
    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
}
