/*
 * A ViewGroup that shows only its first child, taking the child's width but a height that follows
 * the child's measured height. onMeasure spots a change in that height and calls resizeHeight.
 * resizeHeight either sets mHeight at once or starts an ObjectAnimator on the "Height" property,
 * whose setHeight calls store each value and request layout. The next onMeasure then reports the
 * in-between height. The layout is its own animator listener and passes animation start and end to
 * an optional SizeChangeListener.
 */
package com.miui.securitycleaner.deepclean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class ResizableLayout extends ViewGroup implements Animator.AnimatorListener {
    public static final int ANIM_TIME = 500;
    /**
     * -1 means the child has not been measured yet; reset() sets it back so the next change counts
     * as a first measure.
     */
    private int mContentHeight = -1;
    /**
     * The height onMeasure reports; a negative value is reported as 0.
     */
    private int mHeight = 0;
    private boolean mIsAnimOnFirstMeasure = false;
    private ObjectAnimator mResizeAnimator;
    private SizeChangeListener mSizeChangeListener;

    public interface SizeChangeListener {
        /**
         * Both methods receive this layout and its width and height at the moment the posted
         * callback runs.
         */
        void onChangeFinished(View view, int i, int i2);

        void onChangeStart(View view, int i, int i2);
    }

    public ResizableLayout(Context context) {
        super(context);
    }

    public ResizableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            // The child is laid out to this layout's current bounds, so during a resize it takes
            // the animated height, not its own measured height.
            getChildAt(0).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (getChildCount() > 0) {
            int contentHeight;
            View child = getChildAt(0);
            // A GONE child counts as width 0 and content height 0.
            if (child.getVisibility() != 8) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            } else {
                contentHeight = 0;
            }
            // Animate to the new content height, except on the first measure unless enabled
            if (this.mContentHeight != contentHeight) {
                // On the first measure mContentHeight is -1, so a 300 px child sets mHeight to 300
                // at once unless first-measure animation is on; later, going from 300 to 500
                // animates mHeight from 300 to 500.
                resizeHeight(this.mContentHeight, contentHeight, this.mIsAnimOnFirstMeasure || this.mContentHeight != -1, this);
            }
            this.mContentHeight = contentHeight;
        }
        // When the first measure is animated from -1, the clamp reports 0 for the start value.
        setMeasuredDimension(width, this.mHeight >= 0 ? this.mHeight : 0);
    }

    public void reset() {
        this.mContentHeight = -1;
    }

    public void resizeHeight(int startHeight, int endHeight, boolean animation, Animator.AnimatorListener listener) {
        // Without animation only mHeight changes; the caller's measure pass reports it.
        if (!animation) {
            this.mHeight = endHeight;
            return;
        }
        // Cancels the running resize so only one animator writes mHeight; the new one starts from
        // startHeight, which onMeasure passes as the previous content height.
        if (this.mResizeAnimator != null) {
            this.mResizeAnimator.cancel();
        }
        // Animates the "Height" property through setHeight(int)
        this.mResizeAnimator = ObjectAnimator.ofInt(this, "Height", new int[]{startHeight, endHeight});
        this.mResizeAnimator.setDuration(500);
        this.mResizeAnimator.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            this.mResizeAnimator.addListener(listener);
        }
        this.mResizeAnimator.start();
    }

    public void setAnimOnFristMeasure(boolean isAnim) {
        this.mIsAnimOnFirstMeasure = isAnim;
    }

    /**
     * Requesting layout re-runs onMeasure, which reports this value; the child height is
     * unchanged, so no new resize starts.
     */
    public void setHeight(int height) {
        this.mHeight = height;
        requestLayout();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The listener is called from a posted runnable, so the width and height it gets are those
        // current when the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (ResizableLayout.this.mSizeChangeListener != null) {
                    ResizableLayout.this.mSizeChangeListener.onChangeStart(ResizableLayout.this, ResizableLayout.this.getWidth(), ResizableLayout.this.getHeight());
                }
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        post(new Runnable() {
            @Override
            public void run() {
                if (ResizableLayout.this.mSizeChangeListener != null) {
                    ResizableLayout.this.mSizeChangeListener.onChangeFinished(ResizableLayout.this, ResizableLayout.this.getWidth(), ResizableLayout.this.getHeight());
                }
            }
        });
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.mSizeChangeListener = sizeChangeListener;
    }
}
