/*
 * Group model with an extra selected flag, separate from the checked state; setChecked on the
 * group leaves it unchanged. The flag is also a public field, so it can be read or written
 * directly, and create sets only the package name and name.
 */
package com.miui.securitycleaner.manager.model;

public class SelectableModel extends GroupModel {
    public boolean selected = false;

    public SelectableModel() {
    }

    public static SelectableModel create(String packageName, String name) {
        SelectableModel selectableModel = new SelectableModel();
        selectableModel.setPackageName(packageName);
        selectableModel.setName(name);
        return selectableModel;
    }


    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
