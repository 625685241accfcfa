/*
 * Adds content-view handling to BaseCard. setContent and getContentView pass through to the card
 * view. refresh() just calls bind() again, so a refresh rebuilds the content from the current
 * data.
 */
package com.miui.securitycleaner.deepclean.card;

import android.content.Context;
import android.view.View;

public abstract class ContentCard extends BaseCard {
    public ContentCard(Context context) {
        super(context);
    }

    public void setContent(View view) {
        this.cardView.setContentView(view);
    }

    @Override
    public void refresh() {
        bind();
    }

    public View getContentView() {
        return this.cardView.getContentView();
    }
}
