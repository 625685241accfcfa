/*
 * A Button that adds one position state to its drawable state, chosen from its index among its
 * parent's children: single, first, last or middle. A state-list background can then style it by
 * position. The position is read whenever the drawable state is rebuilt, so it reflects the
 * siblings present at that moment.
 */
package com.miui.securitycleaner.widgets.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class GroupButton extends Button {
    private static final int[] STATE_FIRST = new int[]{android.R.attr.state_first};
    private static final int[] STATE_MIDDLE = new int[]{android.R.attr.state_middle};
    private static final int[] STATE_LAST = new int[]{android.R.attr.state_last};
    private static final int[] STATE_SINGLE = new int[]{android.R.attr.state_single};

    public GroupButton(Context context) {
        super(context);
    }

    public GroupButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GroupButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Without a parent there is no position, so the plain button states are returned. The single
     * case is tested first because a lone child is both first and last. The four extra slots
     * reserve room in the array that mergeDrawableStates writes the chosen state into.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return super.onCreateDrawableState(extraSpace);
        }

        int count = parent.getChildCount();
        boolean single = parent.getChildCount() == 1;
        boolean first = parent.getChildAt(0) == this;
        boolean last = parent.getChildAt(count - 1) == this;

        final int[] drawableState = super.onCreateDrawableState(extraSpace + 4);
        if (single) {
            mergeDrawableStates(drawableState, STATE_SINGLE);
        } else if (first) {
            mergeDrawableStates(drawableState, STATE_FIRST);
        } else if (last) {
            mergeDrawableStates(drawableState, STATE_LAST);
        } else {
            mergeDrawableStates(drawableState, STATE_MIDDLE);
        }
        return drawableState;
    }
}
