/*
 * A focus frame wrapping one EssenceImgAndTxtBtn that fills it completely, forwarding the inner
 * button's focus changes to its own dispatcher. The constructor runs init first and only then sets
 * a rounded stroke focus drawable, whose radius init has loaded from resources.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.ui3.helper.DrawableHelper;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.essence.EssenceImgAndTxtBtn;

import rca.rc.zalriria.R;

public class ImgAndTxtBtn extends BaseFocusFrame {

    private EssenceImgAndTxtBtn essenceImgAndTxtBtn;
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    /**
     * Corner radius in pixels for the focus drawable; it stays 0 until init reads it.
     */
    private float dp22;

    public ImgAndTxtBtn(Context context) {
        this(context, null);
    }

    public ImgAndTxtBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgAndTxtBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // This must come after init, because dp22 is read there and building the drawable earlier
        // would use a radius of 0.
        FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
        if (focusLightHelper != null) {
            focusLightHelper.setFocusDrawable(DrawableHelper.mkStrokeRoundRectDrawable(dp22));
        }
    }

    private void init() {
        dp22 = getResources().getDimension(R.dimen.values_dp_22);

        essenceImgAndTxtBtn = new EssenceImgAndTxtBtn(getContext());
        addView(essenceImgAndTxtBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        // Inner focus changes, along with the view that reported them, reach whatever listener is
        // set on this frame's getFocusChangeDispatcher.
        essenceImgAndTxtBtn.getFocusChangeDispatcher().setListener(new ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View v) {
                focusChangeDispatcher.doFocusChangeDispatch(hasFocus, direction, previouslyFocusedRect, v);
            }
        });
    }


    public EssenceImgAndTxtBtn getEssenceImgAndTxtBtn(){
        return essenceImgAndTxtBtn;
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

}
