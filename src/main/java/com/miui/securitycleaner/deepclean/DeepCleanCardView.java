/*
 * A card with a title, a formatted total size and a content area that holds one view at a time.
 * The content area shows either the caller's view from setContentView or a loading layout that
 * showLoading and setEmpty switch between its progress indicator and its empty icon. setEmpty
 * works only once: it latches isEmpty, fades the message in and calls hideCard, which slides the
 * card off to the right and then makes it GONE. Because the card extends ResizableLayout, a change
 * of content that changes the inflated child's measured height animates the card's height.
 */
package com.miui.securitycleaner.deepclean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.util.SizeFormatter;

public class DeepCleanCardView extends ResizableLayout {
    private ViewGroup contentContainer;
    /**
     * Set by setEmpty and never cleared in this class, so later setEmpty calls do nothing.
     */
    private boolean isEmpty = false;
    /**
     * Stops hideCard from starting a second slide while one is pending; cleared in onAnimationEnd.
     */
    private boolean isHiding = false;
    private TextView sizeView;
    private TextView titleView;

    public DeepCleanCardView(Context context) {
        this(context, null);
    }

    public DeepCleanCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepCleanCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        setDrawingCacheEnabled(false);
    }

    private void initViews() {
        // Inflated without attaching and then added, so it becomes the single child that
        // ResizableLayout measures and lays out.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.op_deepclean_card, this, false);
        if (layout != null) {
            addView(layout);
        }
        this.titleView = (TextView) findViewById(R.id.op_deepclean_card_title);
        this.sizeView = (TextView) findViewById(R.id.op_deepclean_card_size);
        this.contentContainer = (ViewGroup) findViewById(R.id.op_deepclean_card_content);
    }

    public void setEmpty(int summary) {
        if (!this.isEmpty) {
            this.isEmpty = true;
            View container = getContentView();
            // The loading layout is reused when it is already the current content; any other
            // content is replaced.
            if (container == null || container.getId() != R.id.op_deepclean_card_loading_layout) {
                container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.op_deepclean_card_loading_layout, this, false);
                this.contentContainer.removeAllViews();
                this.contentContainer.addView(container);
            }
            TextView info = (TextView) container.findViewById(R.id.deepclean_card_loading_info);
            // Visibility 8 is GONE and 0 is VISIBLE: the spinner is hidden and the empty icon
            // shown.
            container.findViewById(R.id.deepclean_card_loading_progress).setVisibility(8);
            container.findViewById(R.id.deepclean_card_loading_empty_icon).setVisibility(0);
            info.setText(summary);
            // The message fades in over 500 ms, the same time the card later takes to slide out.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setInterpolator(new DecelerateInterpolator());
            container.startAnimation(animation);
            hideCard();
        }
    }

    /**
     * Switches the shared loading layout to spinner mode; isEmpty is not touched.
     */
    public void showLoading() {
        View container = getContentView();
        if (container == null || container.getId() != R.id.op_deepclean_card_loading_layout) {
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.op_deepclean_card_loading_layout, this, false);
            this.contentContainer.removeAllViews();
            this.contentContainer.addView(container);
        }
        TextView info = (TextView) container.findViewById(R.id.deepclean_card_loading_info);
        container.findViewById(R.id.deepclean_card_loading_progress).setVisibility(0);
        container.findViewById(R.id.deepclean_card_loading_empty_icon).setVisibility(8);
        info.setText(R.string.scanning);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setTitle(int title) {
        this.titleView.setText(title);
    }

    /**
     * A size of zero or less makes the label INVISIBLE (4), keeping its space; the formatted text
     * is set either way.
     */
    public void setTotalSize(long size) {
        if (size > 0) {
            this.sizeView.setVisibility(0);
        } else {
            this.sizeView.setVisibility(4);
        }
        this.sizeView.setText(SizeFormatter.formatSize(getContext(), size));
    }

    // Slides the card out to the right after a delay, then hides it
    public void hideCard() {
        // Runs only while the card is VISIBLE (0) and no hide is pending.
        if (getVisibility() == 0 && !this.isHiding) {
            this.isHiding = true;
            // A card measured at 720 px slides from 0 to 720 px over 500 ms after a 1500 ms delay;
            // an unmeasured card uses 1080 px.
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(this, "translationX", new float[]{0.0f, (float) (getMeasuredWidth() == 0 ? 1080 : getMeasuredWidth())});
            hideAnim.setDuration(500);
            hideAnim.setStartDelay(1500);
            hideAnim.setInterpolator(new DecelerateInterpolator());
            hideAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the slide the card is GONE, taking no space in its parent.
                    DeepCleanCardView.this.setVisibility(8);
                    DeepCleanCardView.this.isHiding = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            hideAnim.start();
        }
    }

    /**
     * Returns the first child of the content area, or null when it is empty.
     */
    public View getContentView() {
        if (this.contentContainer.getChildCount() > 0) {
            return this.contentContainer.getChildAt(0);
        }
        return null;
    }

    public void setContentView(View view) {
        this.contentContainer.removeAllViews();
        // The view fills the content width (-1, MATCH_PARENT) and wraps its height (-2,
        // WRAP_CONTENT).
        this.contentContainer.addView(view, -1, -2);
    }
}
