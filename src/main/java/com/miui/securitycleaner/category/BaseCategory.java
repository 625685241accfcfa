/*
 * A scan-result group with a fixed category type and title string resource, plus an integer state
 * that starts at 0 and changes only through setState.
 */
package com.miui.securitycleaner.category;

import com.miui.securitycleaner.manager.model.GroupModel;

public class BaseCategory extends GroupModel {
    private CategoryType type;
    private int state = 0;
    private int titleRes;

    public BaseCategory(CategoryType type, int titleRes) {
        this.type = type;
        this.titleRes = titleRes;
    }

    public int getState() {
        return state;
    }

    public CategoryType getType() {
        return type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
