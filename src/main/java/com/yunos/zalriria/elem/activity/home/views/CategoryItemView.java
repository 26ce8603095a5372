/*
 * A category tile that restyles itself when focus changes. On gaining focus it turns the title
 * text white, swaps the title container's background drawable, and starts scale animations that
 * enlarge the title container and the icon. On losing focus it restores the other text colour and
 * drawable and clears those animations. Child views are looked up by id and cached in fields.
 * resetStatus reapplies the same styling from the current hasFocus state, so callers can restore
 * the look after rebinding without a focus event.
 */
package com.yunos.zalriria.elem.activity.home.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yunos.zalriria.R;

public class CategoryItemView extends ConstraintLayout {
    /**
     * Scale targets for the focus animation: the icon grows to 111% and the title container to
     * 114% of its size.
     */
    private static final float ImageScaleRate = 1.11f, TextScaleRate = 1.14f;

    private ImageView iconView;
    private TextView titleView;
    private FrameLayout titleContainer;

    public CategoryItemView(Context context) {
        super(context);
        initViews();
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CategoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Looks up the three children by id. A field stays null if its child is not present yet, and
     * the styling branches check for that before using it.
     */
    private void initViews() {
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        titleContainer = (FrameLayout) findViewById(R.id.titleContainer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Repeats the lookup here, because inflation adds the children after the constructor has
        // run.
        initViews();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Applies the same styling as onFocusChanged but reads hasFocus(), which is also true when a
     * descendant holds focus.
     */
    public void resetStatus() {
        if(titleView != null) {
            titleView.setTextColor(hasFocus() ? Color.WHITE : 0xFFF9E1D6);
        }

        if(titleContainer != null) {
            titleContainer.setBackgroundResource(hasFocus() ? R.drawable.eleme_category_bg : R.drawable.eleme_category_bg_f);
        }

        if(hasFocus()) {
            doScale();
        } else {
            clearScale();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(titleView != null) {
            titleView.setTextColor(gainFocus ? Color.WHITE : 0xFFF9E1D6);
        }

        if(titleContainer != null) {
            titleContainer.setBackgroundResource(gainFocus ? R.drawable.eleme_category_bg : R.drawable.eleme_category_bg_f);
        }

        if(gainFocus) {
            doScale();
        } else {
            clearScale();
        }
    }

    private void doScale() {
        // The title container grows from its own centre (pivot 0.5, 0.5). fillAfter keeps the
        // enlarged size after the animation ends instead of snapping back.
        ScaleAnimation textAnimation = new ScaleAnimation(1, TextScaleRate, 1, TextScaleRate, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        textAnimation.setFillAfter(true);

        // The icon pivot is its right edge at mid-height (1.0, 0.5), so it grows leftward and
        // equally up and down.
        ScaleAnimation imageAnimation = new ScaleAnimation(1, ImageScaleRate, 1, ImageScaleRate, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        imageAnimation.setFillAfter(true);
        titleContainer.startAnimation(textAnimation);
        iconView.startAnimation(imageAnimation);
    }

    /**
     * Clearing the animations drops the kept fill-after transform, so both views return to normal
     * size at once with no reverse animation.
     */
    private void clearScale() {
        iconView.clearAnimation();
        titleContainer.clearAnimation();
    }
}
