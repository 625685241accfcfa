/*
 * Named group of AppPrivacyInfo entries with a title, flags and a checked state. Setting the
 * category name relabels the entries already added, and setAllSelected toggles their enabled
 * state. getSelectedIds returns the levels of the enabled entries, so the level acts as the
 * entry's id, as it also does in removeItem.
 */
package com.cynorix.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CacheCategory {
    private String categoryName = "";
    private String title = "";
    private List items = null;
    private boolean checked = false;
    private int flags;
    Context context = null;

    public CacheCategory(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public String getTitle() {
        return title;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void addItem(AppPrivacyInfo privacyInfo) {
        this.items.add(privacyInfo);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        // Only entries present now are relabeled; entries added later keep their own label.
        for (int i = 0; i < this.items.size(); i++) {
            ((AppPrivacyInfo) this.items.get(i)).setLabel(categoryName);
        }
    }

    public void setAllSelected(boolean selected) {
        for (int i = 0; i < this.items.size(); i++) {
            ((AppPrivacyInfo) this.items.get(i)).setEnabled(selected);
        }
    }


    public boolean removeItem(int level) {
        boolean result = false;
        // Removes only the first entry with that level and stops right away, so the index shift
        // after remove never skips an element.
        for (int i = 0; i < this.items.size(); i++) {
            if (((AppPrivacyInfo) this.items.get(i)).getLevel() == level) {
                this.items.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Falls back to the title when no category name is set.
     */
    public String getDisplayName() {
        String name = this.categoryName;
        // With categoryName "" and title "Files" this returns "Files"; with both empty it returns
        // "". categoryName must not be null.
        return name.equals("") && !this.title.equals("") ? this.title : name;
    }

    public int getFlags() {
        return flags;
    }


    public int getItemCount() {
        return this.items.size();
    }

    public boolean isChecked() {
        return this.checked;
    }

    public List getSelectedIds() {
        List list = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            if (((AppPrivacyInfo) this.items.get(i)).isEnabled()) {
                // Levels are boxed as Integer and kept in list order, duplicates included.
                list.add(((AppPrivacyInfo) this.items.get(i)).getLevel());
            }
        }

        return list;
    }
}
