/*
 * Card that shows a title, a formatted total size and a swappable content area, with a shared
 * loading panel used for both the scanning and the empty state. The panel is inflated lazily and
 * dropped whenever real content replaces it or the card is reset. Dismissal slides the card's
 * inner layout off to the right, hides it, and waits for the resulting size change before
 * notifying the caller and rebuilding the card through reset. A dismiss flag keeps the animation
 * from starting twice until reset clears it.
 */
package com.miui.optimizecenter.similarimage.card;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.securitycleaner.deepclean.ResizableLayout;
import com.miui.securitycleaner.util.SizeFormatter;

public class SimilarImageCardView extends ResizableLayout {
    public static final int EMPTY_SHOW_TIME = 1500;

    private ViewGroup mContentContainer;

    private TextView mSizeTextView;
    private TextView mTitleTextView;
    private ViewGroup mLoadingView;
    private boolean mIsDismiss = false;

    public SimilarImageCardView(Context context) {
        this(context, null);
    }

    public SimilarImageCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimilarImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without attaching and then added, so the card layout is always child 0, which
        // dismiss animates and hides.
        View cardLayout = LayoutInflater.from(getContext()).inflate(R.layout.op_similar_image_card,
                this, false);
        if (cardLayout != null) {
            addView(cardLayout);
        }

        mTitleTextView = (TextView) findViewById(R.id.op_deepclean_card_title);
        mSizeTextView = (TextView) findViewById(R.id.op_deepclean_card_size);
        // Auto-mirroring makes the size label's drawables flip in right-to-left layouts.
        Drawable[] drawables = mSizeTextView.getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            if (null != drawable) {
                drawable.setAutoMirrored(true);
            }
        }
        mContentContainer = (ViewGroup) findViewById(R.id.op_deepclean_card_content);
    }

    public void dismiss(long delay, final OnDismissListener listener) {
        // Ignored while the inner layout is already hidden or a dismissal is in progress.
        if (getChildAt(0).getVisibility() != View.VISIBLE || mIsDismiss) {
            return;
        }
        mIsDismiss = true;
        // Slides by the card's measured width; if the card has not been measured yet, 1080 px is
        // used so it still moves off screen.
        ObjectAnimator anim = ObjectAnimator.ofFloat(getChildAt(0), "translationX", 0.0f, getMeasuredWidth() == 0 ? 1080.0f : getMeasuredWidth());
        anim.setDuration(500);
        anim.setStartDelay(delay);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Installed before the inner layout is hidden so it is in place for the size
                // change that follows; when that change finishes, the caller is told, the listener
                // is removed, and reset rebuilds the card.
                SimilarImageCardView.this.setSizeChangeListener(new SizeChangeListener() {
                    @Override
                    public void onChangeStart(View view, int width, int height) {
                    }

                    @Override
                    public void onChangeFinished(View view, int width, int height) {
                        if (listener != null) {
                            listener.onDismiss(SimilarImageCardView.this);
                        }
                        SimilarImageCardView.this.setSizeChangeListener(null);
                        SimilarImageCardView.this.reset();
                    }
                });
                SimilarImageCardView.this.getChildAt(0).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        anim.start();
    }

    public View getContentView() {
        return mContentContainer.getChildCount() > 0 ? mContentContainer.getChildAt(0) : null;
    }

    public boolean isDismiss() {
        return mIsDismiss;
    }

    @Override
    public void reset() {
        super.reset();
        // Removing all views and inflating again discards any title, size and content;
        // mLoadingView is cleared because its view has just been removed.
        removeAllViews();
        init();
        mLoadingView = null;
        mIsDismiss = false;
    }

    public void setContentView(View view) {
        mContentContainer.removeAllViews();
        // Cleared so the next setScanning or setEmpty inflates a fresh loading panel instead of
        // reusing one that is no longer attached.
        mLoadingView = null;
        mContentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setEmpty(int stringRes) {
        setEnabled(true);
        // The loading panel is shared with setScanning; it is inflated only when absent, and the
        // content area is emptied before it is added.
        if (mLoadingView == null) {
            mLoadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.op_deepclean_card_loading_layout, this, false);
            mContentContainer.removeAllViews();
            mContentContainer.addView(mLoadingView);
        }
        TextView loadingText = (TextView) mLoadingView.findViewById(R.id.deepclean_card_loading_info);
        mLoadingView.findViewById(R.id.deepclean_card_loading_progress).setVisibility(View.GONE);
        mLoadingView.findViewById(R.id.deepclean_card_loading_empty_icon).setVisibility(View.VISIBLE);
        loadingText.setText(stringRes);
        // The empty state fades in over 500 ms.
        AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        mLoadingView.startAnimation(anim);
    }

    public void setScanning() {
        if (mLoadingView == null) {
            mLoadingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.op_deepclean_card_loading_layout, this, false);
            mContentContainer.removeAllViews();
            mContentContainer.addView(mLoadingView);
        }
        TextView loadingText = (TextView) mLoadingView.findViewById(R.id.deepclean_card_loading_info);
        mLoadingView.findViewById(R.id.deepclean_card_loading_progress).setVisibility(View.VISIBLE);
        mLoadingView.findViewById(R.id.deepclean_card_loading_empty_icon).setVisibility(View.GONE);
        loadingText.setText(R.string.scanning);
    }

    public void setTitle(int stringRes) {
        mTitleTextView.setText(stringRes);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setTotalSize(long totalSize) {
        // A zero or negative size hides the label with INVISIBLE, keeping its space, though the
        // formatted text is still set.
        if (totalSize > 0) {
            mSizeTextView.setVisibility(View.VISIBLE);
        } else {
            mSizeTextView.setVisibility(View.INVISIBLE);
        }

        mSizeTextView.setText(SizeFormatter.formatSize(getContext(), totalSize));
    }

    public interface OnDismissListener {
        void onDismiss(SimilarImageCardView view);
    }
}
