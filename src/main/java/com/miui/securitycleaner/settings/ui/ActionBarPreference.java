package com.miui.securitycleaner.settings.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.miui.securitycleaner.R;

/**
 * The settings screen's title bar, first in its list, with a back button.
 */
public class ActionBarPreference extends Preference {
    public interface ActionBarBackListener {
        void onBack();
    }

    private ActionBarBackListener backListener;

    public ActionBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_actionbar);
        setSelectable(false);
    }

    public void setBackListener(ActionBarBackListener listener) {
        backListener = listener;
    }

    /** Drops the listener, so the bar no longer holds the screen. */
    public void release() {
        backListener = null;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
    }
}
