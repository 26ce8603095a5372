package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the order page in three states: normal (light on dark), focus (white on the focused
 * gradient) and invalid (grey).
 */
public class NFITextView extends TextView {
    public enum State {
        normal, focus, invalid
    }

    private State state = State.normal;
    private int invalidColor = 0xFF8A8F96;

    public NFITextView(Context context) {
        this(context, null);
    }

    public NFITextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setState(state);
    }

    public State getState() {
        return state;
    }

    /**
     * The text colour of the invalid state, used from the next setState(invalid).
     */
    public void setInvalidColor(int color) {
        invalidColor = color;
    }

    public void setState(State state) {
        this.state = state == null ? State.normal : state;
        switch (this.state) {
            case focus:
                setTextColor(0xFFFFFFFF);
                break;
            case invalid:
                setTextColor(invalidColor);
                break;
            default:
                setTextColor(0xFFCCD2DB);
                break;
        }
    }
}
