/*
 * Interior node of the model tree. It holds child models and delegates clean and setChecked down
 * to them. Its size is kept as the sum of its children's sizes: addChild and removeChild adjust it
 * incrementally, and removeChild re-sums every ancestor through updateSize. Its own isChecked is
 * always false; getCheckState derives unchecked, partial or full from its children instead, and
 * sumCheckedSize recurses through nested groups so only checked leaves count.
 */
package com.miui.securitycleaner.manager.model;

import android.content.Context;

import com.miui.securitycleaner.widgets.StateButton;

import java.util.ArrayList;
import java.util.List;

public class GroupModel extends BaseModel {
    protected List<BaseModel> children = new ArrayList();

    @Override
    public void clean(Context context) {
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).clean(context);
        }
    }

    @Override
    public void setChecked(boolean z) {
        super.setChecked(z);
        // child.setChecked dispatches to GroupModel's override for nested groups, so the flag
        // reaches every descendant.
        if (this.children != null) {
            for (BaseModel checked : this.children) {
                checked.setChecked(z);
            }
        }
    }

    /**
     * With z set, this group detaches itself when it ends up empty. The child's size is subtracted
     * only if the child was actually present, and then every ancestor's total is recomputed.
     */
    public boolean removeChild(BaseModel model, boolean z) {
        boolean remove = this.children.remove(model);
        if (z && isEmpty()) {
            // detach is detachFromParent(true), so an emptied group can also pull away ancestors
            // that become empty.
            detach();
        }
        if (remove) {
            // Example: a group of size 300 with children of 100 and 200; removing the 100 child
            // leaves 200. A model that was not a child leaves the size unchanged.
            this.size -= model.getSize();
        }
        GroupModel parent = getParent();
        // Ancestors are re-summed from their children, because this group's new size is already
        // stored.
        while (parent != null) {
            parent.updateSize();
            parent = parent.getParent();
        }
        return remove;
    }

    public BaseModel getChild(int i) {
        if (this.children == null || i >= this.children.size()) {
            return null;
        }
        return this.children.get(i);
    }

    /**
     * Because this returns false, countChecked and getCheckState never count a nested group as
     * checked.
     */
    @Override
    public boolean isChecked() {
        return false;
    }

    public boolean removeChild(BaseModel model) {
        return removeChild(model, false);
    }

    public void addChild(BaseModel model) {
        this.children.add(model);
        model.setParent(this);
        // Only this group's size grows; ancestors are not re-summed here.
        this.size += model.getSize();
    }

    public StateButton.CheckState getCheckState() {
        if (this.children == null || this.children.size() == 0 || countChecked() == 0) {
            return StateButton.CheckState.UNCHECK;
        }
        // Example: 3 children with 2 checked gives MIDDLE; all 3 checked gives CHECKED. A nested
        // group child always counts as unchecked.
        if (countChecked() < ((long) getChildCount())) {
            return StateButton.CheckState.MIDDLE;
        }
        return StateButton.CheckState.CHECKED;
    }

    public void updateSize() {
        long j = 0;
        for (BaseModel size : this.children) {
            j += size.getSize();
        }
        setSize(j);
    }

    public boolean isEmpty() {
        return this.children == null || this.children.size() == 0;
    }

    @Override
    public boolean isAdviseDel() {
        // All children must advise deletion; an empty group returns true.
        for (BaseModel isAdviseDel : this.children) {
            if (!isAdviseDel.isAdviseDel()) {
                return false;
            }
        }
        return true;
    }

    public long countChecked() {
        long j = 0;
        if (this.children != null) {
            for (BaseModel next : this.children) {
                if (next.isChecked()) {
                    j++;
                }
            }
        }
        return j;
    }

    /**
     * Example: a checked leaf of 100, an unchecked leaf of 50 and a nested group holding a checked
     * leaf of 30 give 130.
     */
    public long sumCheckedSize() {
        long sumCheckedSize;
        if (this.children == null) {
            return 0;
        }
        long j = 0;
        for (BaseModel next : this.children) {
            if (next instanceof GroupModel) {
                sumCheckedSize = ((GroupModel) next).sumCheckedSize();
            } else if (!next.isChecked()) {
                sumCheckedSize = 0;
            } else {
                sumCheckedSize = next.getSize();
            }
            j += sumCheckedSize;
        }
        return j;
    }

    public int getChildCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.size();
    }
}
