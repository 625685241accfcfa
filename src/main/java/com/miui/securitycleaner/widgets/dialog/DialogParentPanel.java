/*
 * A LinearLayout used as a dialog's root that narrows its own measure specs using window-style
 * sizes read once in the constructor. The constructor reads eight values by index from the Window
 * styleable. Each one is stored only when present, so a null field means "not configured."
 * onMeasure passes each incoming spec through resolveMeasureSpec before handing it to
 * LinearLayout. resolveMeasureSpec chooses the minor or major set from screen orientation and
 * turns the chosen value into pixels via resolveDimension.
 */
package com.miui.securitycleaner.widgets.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.securitycleaner.R;

public class DialogParentPanel extends LinearLayout {

    private TypedValue widthMajor;
    private TypedValue widthMinor;
    private TypedValue heightMajor;
    private TypedValue heightMinor;
    private TypedValue fixedWidthMajor;
    private TypedValue fixedWidthMinor;
    private TypedValue fixedHeightMajor;
    private TypedValue fixedHeightMinor;

    public DialogParentPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray typedArray = context
                .obtainStyledAttributes(attributeSet, R.styleable.Window);

        // The TypedValue is allocated only when the attribute exists, so a null field later tells
        // resolveDimension to yield 0.
        if (typedArray.hasValue(19)) {
            widthMinor = new TypedValue();
            typedArray.getValue(19, widthMinor);
        }

        if (typedArray.hasValue(16)) {
            heightMajor = new TypedValue();
            typedArray.getValue(16, heightMajor);
        }

        if (typedArray.hasValue(18)) {
            widthMajor = new TypedValue();
            typedArray.getValue(18, widthMajor);
        }

        if (typedArray.hasValue(17)) {
            heightMinor = new TypedValue();
            typedArray.getValue(17, heightMinor);
        }

        if (typedArray.hasValue(24)) {
            fixedWidthMinor = new TypedValue();
            typedArray.getValue(24, fixedWidthMinor);
        }

        if (typedArray.hasValue(23)) {
            fixedWidthMajor = new TypedValue();
            typedArray.getValue(23, fixedWidthMajor);
        }

        if (typedArray.hasValue(21)) {
            fixedHeightMajor = new TypedValue();
            typedArray.getValue(21, fixedHeightMajor);
        }

        if (typedArray.hasValue(22)) {
            fixedHeightMinor = new TypedValue();
            typedArray.getValue(22, fixedHeightMinor);
        }
        // Every value has already been copied into its own TypedValue, so recycling the array here
        // is safe for the reads that happen later during measure.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int widthMeasureSpec) {
        return resolveMeasureSpec(widthMeasureSpec, true, widthMinor, widthMajor, fixedWidthMinor, fixedWidthMajor);
    }

    private int measureHeight(int heightMeasureSpec) {
        return resolveMeasureSpec(heightMeasureSpec, false, heightMinor, heightMajor, fixedHeightMinor, fixedHeightMajor);
    }

    // In portrait the primary values apply, otherwise the secondary ones
    private int resolveMeasureSpec(int spec, boolean isWidth, TypedValue primary, TypedValue secondary, TypedValue fixPrimary, TypedValue fixSecondary) {
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.AT_MOST) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
            int width = resolveDimension(metrics, isPortrait ? primary : secondary, isWidth);
            if (width > 0) {
                spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else {
                int minWidth = resolveDimension(metrics, isPortrait ? fixPrimary : fixSecondary, isWidth);
                if (minWidth > 0) {
                    spec = MeasureSpec.makeMeasureSpec(
                            Math.min(minWidth, MeasureSpec.getSize(spec)),
                            MeasureSpec.AT_MOST);
                }
            }
        }
        return spec;
    }

    /**
     * Returns 0 for a null value or any type other than dimension or fraction, and callers read 0
     * as "unset." A fraction is taken of the screen width or height depending on isWidth. The same
     * size is passed as base and parent base, so both plain and parent-relative fractions use it:
     * 50% of a 1920px height gives 960. The cast truncates any fractional pixels.
     */
    private int resolveDimension(DisplayMetrics metrics, TypedValue typedValue, boolean isWidth) {
        int result = 0;
        if (typedValue != null) {
            if (typedValue.type == TypedValue.TYPE_DIMENSION) {
                result = (int) typedValue.getDimension(metrics);
            } else if (typedValue.type == TypedValue.TYPE_FRACTION) {
                float size = isWidth ? metrics.widthPixels : metrics.heightPixels;
                result = (int) typedValue.getFraction(size, size);
            }
        }
        return result;
    }
}
