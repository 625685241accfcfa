/*
 * Group of ScanItemInfo entries with a name, path, summary, title and checked state; setting the
 * group name copies it into the title of each entry already in the group.
 */
package com.cynorix.bean;

import java.util.ArrayList;
import java.util.List;

public class CacheGroup {
    private String groupName = "";
    private String path = "";
    private String summary = "";
    private String title = "";
    private List items = null;
    private boolean checked = false;

    public CacheGroup() {
        this.items = new ArrayList();
    }

    public String getTitle() {
        return title;
    }

    public void addItem(ScanItemInfo info) {
        this.items.add(info);
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setChecked(boolean z) {
        this.checked = z;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        // ScanItemInfo.setTitle ignores null, so a null group name leaves the entry titles as they
        // were while the group's own name becomes null.
        for (int i = 0; i < this.items.size(); i++) {
            ((ScanItemInfo) this.items.get(i)).setTitle(groupName);
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
