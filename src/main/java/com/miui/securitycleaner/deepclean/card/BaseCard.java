/*
 * Common base for the deep-clean cards. Each card owns one DeepCleanCardView built from the given
 * context, and subclasses supply bind(), refresh() and setTotalSize() to fill it. The enabled,
 * reset and loading helpers act directly on that view, and getContext() returns the view's
 * context.
 */
package com.miui.securitycleaner.deepclean.card;

import android.content.Context;

import com.miui.securitycleaner.deepclean.DeepCleanCardView;

public abstract class BaseCard {
    /**
     * Created once in the constructor and never replaced here.
     */
    protected DeepCleanCardView cardView;

    public BaseCard(Context context) {
        this.cardView = new DeepCleanCardView(context);
    }

    public abstract void bind();

    public abstract void setTotalSize(long size);

    public void setEnabled(boolean enabled) {
        this.cardView.setEnabled(enabled);
    }

    public void reset() {
        this.cardView.reset();
    }

    public Context getContext() {
        return this.cardView.getContext();
    }

    public DeepCleanCardView getCardView() {
        return this.cardView;
    }

    public abstract void refresh();

    /**
     * While its scan runs the card shows the loading view; bind() then puts the results in its
     * place.
     */
    public void setScanFinished(boolean finished) {
        // Only false has an effect. Passing true leaves the view as it is until bind() runs.
        if (!finished) {
            this.cardView.showLoading();
        }
    }
}
