package com.miui.securitycleaner.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.miui.securitycleaner.R;

/**
 * A check box with a third, partly checked state for a group whose items are only partly
 * checked. A click checks it, or unchecks it when it is checked.
 */
public class StateButton extends ImageView implements View.OnClickListener {
    public enum CheckState {
        UNCHECK, MIDDLE, CHECKED
    }

    public interface OnStateChangeListener {
        void onStateChanged(View view, CheckState state);
    }

    private CheckState state = CheckState.UNCHECK;
    private OnStateChangeListener listener;

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the state and tells the listener, if one is set. */
    public void setState(CheckState state) {
        this.state = state;
        showState();
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
    }

    private void showState() {
        switch (state) {
            case CHECKED:
                setImageResource(R.drawable.state_button_checked);
                break;
            case MIDDLE:
                setImageResource(R.drawable.state_button_middle);
                break;
            default:
                setImageResource(R.drawable.state_button_unchecked);
                break;
        }
        setContentDescription(state.name());
    }

    @Override
    public void onClick(View view) {
        setState(state == CheckState.CHECKED ? CheckState.UNCHECK : CheckState.CHECKED);
    }
}
