/*
 * Draws the option mark as a GradientDrawable built in code, not from image resources. refresh
 * makes a fresh drawable from the current style, state and focus, and the constructor, both
 * setters and each drawable-state change call it. A change to any of the three is therefore drawn
 * at once.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The mark of an order option: a round check (Select) or a switch (Toggle), selected or not, drawn
 * brighter while focused.
 */
public class SSNFImageView extends ImageView {
    public enum Style {
        Select, Toggle
    }

    public enum State {
        selected, unselected
    }

    private Style style = Style.Select;
    private State state = State.unselected;

    public SSNFImageView(Context context) {
        this(context, null);
    }

    public SSNFImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSNFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style == null ? Style.Select : style;
        refresh();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state == null ? State.unselected : state;
        refresh();
    }

    @Override
    protected void drawableStateChanged() {
        // A focus change reaches this view as a drawable-state change, so rebuilding here turns
        // the stroke white while focused and back again after.
        super.drawableStateChanged();
        refresh();
    }

    private void refresh() {
        boolean on = state == State.selected;
        GradientDrawable mark = new GradientDrawable();
        float density = getResources().getDisplayMetrics().density;
        // Toggle is a rounded rectangle with a 12dp corner radius; Select is an oval.
        if (style == Style.Toggle) {
            mark.setCornerRadius(12 * density);
        } else {
            mark.setShape(GradientDrawable.OVAL);
        }
        mark.setColor(on ? 0xFFFF5000 : 0x00000000);
        // The stroke colour is chosen in order: white while focused, otherwise orange when
        // selected, otherwise grey. The fill is orange only when selected and transparent
        // otherwise.
        mark.setStroke(Math.max(1, (int) (2 * density)), isFocused() ? 0xFFFFFFFF : (on ? 0xFFFF5000 : 0xFF8A8F96));
        setImageDrawable(mark);
    }
}
