package com.yunos.tvtaobao.biz.widget.newsku.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One value cell of a sku panel. Its state tells whether the value is the chosen one: a chosen
 * cell is selected and drawn highlighted, the others plain.
 */
public class SkuItem extends TextView {

    public enum State {
        SELECT, UNSELECT
    }

    private State state = State.UNSELECT;

    public SkuItem(Context context) {
        super(context);
        setState(State.UNSELECT);
    }

    public SkuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(State.UNSELECT);
    }

    public SkuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setState(State.UNSELECT);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        boolean chosen = state == State.SELECT;
        setSelected(chosen);
        setBackgroundColor(chosen ? 0xFFFF5000 : 0xFF3A4357);
        setTextColor(chosen ? Color.WHITE : 0xFFCCCCCC);
    }
}
