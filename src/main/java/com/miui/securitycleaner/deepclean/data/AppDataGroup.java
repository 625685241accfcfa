/*
 * Holds the items of one package and derives a three-way check state from how many of them are
 * checked. Setting the checked flag pushes it down to every item, and isChecked is true only when
 * all of them are checked. Example: 2 of 5 checked gives MIDDLE, 0 gives UNCHECK and 5 gives
 * CHECKED.
 */
package com.miui.securitycleaner.deepclean.data;

import com.miui.securitycleaner.deepclean.CleanType;
import com.miui.securitycleaner.manager.model.BaseModel;
import com.miui.securitycleaner.widgets.StateButton;

public class AppDataGroup extends CleanItemGroup {
    public boolean selected = false;

    public AppDataGroup() {
        super(CleanType.APP_DATA);
    }

    public AppDataGroup(AppDataGroup source) {
        super(source);
        setName(source.getName());
        setPackageName(source.getPackageName());
    }

    public static AppDataGroup create(String packageName, String label) {
        AppDataGroup group = new AppDataGroup();
        group.setPackageName(packageName);
        group.setName(label);
        return group;
    }

    public StateButton.CheckState getCheckState() {
        // An empty group reports UNCHECK, so isChecked is false for it.
        if (size() == 0 || countChecked() == 0) {
            return StateButton.CheckState.UNCHECK;
        }
        return countChecked() < size() ? StateButton.CheckState.MIDDLE : StateButton.CheckState.CHECKED;
    }

    @Override
    public void setChecked(boolean checked) {
        for (BaseModel item : getItems()) {
            item.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return getCheckState() == StateButton.CheckState.CHECKED;
    }
}
