/*
 * Focus frame that wraps one EssenceFootMarkItem card, filling its width with wrap-content height.
 * When the card gains focus, the listener installed on the card's dispatcher scales this whole
 * frame to 1.07, and back to 1.0 on loss. A FocusFrameHelper is created only on first request and
 * is then drawn over the children after each dispatchDraw.
 */
package com.zalriria.android.footmark.wares;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.footmark.essence.EssenceFootMarkItem;
import com.zalriria.android.tvviews.focus.FocusFrameHelper;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;

import rca.rc.zalriria.R;

public class FootMarkItemView extends BaseFocusFrame {
    public FootMarkItemView(Context context) {
        this(context, null);
    }

    public FootMarkItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceFootMarkItem getEssenceFootMarkItem() {
        return essenceFootMarkItem;
    }

    private EssenceFootMarkItem essenceFootMarkItem;
    public FootMarkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        essenceFootMarkItem = new EssenceFootMarkItem(context);
        addView(essenceFootMarkItem, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The light helper's corner radius is adjusted only if the superclass supplies one.
        FocusLightHelper focusLightHelper = (FocusLightHelper) this.getFocusLightHelper();
        if(focusLightHelper != null){
            focusLightHelper.setRadius(ViewsUtil.getDimen(R.dimen.values_dp_10));
        }
        // The listener scales this wrapper rather than the card, so everything this frame draws
        // grows along with the content.
        essenceFootMarkItem.getFocusChangeDispatcher().setListener(new ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusedView) {
                if(gainFocus){
                    setScaleX(1.07f);
                    setScaleY(1.07f);
                }else{
                    setScaleX(1.f);
                    setScaleY(1.f);
                }
            }
        });
    }
    private FocusFrameHelper focusFrameHelper;

    /** The frame drawn over the cell, which the APK footprint page sets on focus. */
    public FocusFrameHelper getFocusFrameHelper() {
        if (focusFrameHelper == null) {
            focusFrameHelper = new FocusFrameHelper(this);
            // Clears the no-draw flag once a helper exists, so this group is treated as drawing
            // its own content.
            setWillNotDraw(false);
        }
        return focusFrameHelper;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the frame sits on top; until the getter is first called the
        // field stays null and nothing extra is drawn.
        if (focusFrameHelper != null) focusFrameHelper.drawFocusFrame(canvas);
    }
}
