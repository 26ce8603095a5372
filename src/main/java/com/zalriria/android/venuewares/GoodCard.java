/*
 * A focus frame that hosts one EssenceGoodCard and passes the inner card's focus changes on
 * through its own ExtFocusChangeDispatcher, so code listens on the outer card. init builds the
 * inner view and sets up this forwarding during construction, and it also gives the focus light a
 * corner radius from resources.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.essence.EssenceGoodCard;

import rca.rc.zalriria.R;

public class GoodCard extends BaseFocusFrame {

    private EssenceGoodCard essenceGoodCard;
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public GoodCard(Context context) {
        this(context,null);
    }

    public GoodCard(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GoodCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        essenceGoodCard = new EssenceGoodCard(getContext());
        // Fills the frame's width, while its height follows the inner card's content.
        addView(essenceGoodCard,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        // The focus light helper is cast and may be null, in which case no radius is set.
        FocusLightHelper focusLightHelper = (FocusLightHelper) getFocusLightHelper();
        if (focusLightHelper != null) {
            focusLightHelper.setRadius(ViewsUtil.getDimen(getResources(), R.dimen.values_dp_10));
        }

        // Forwards every focus change the inner card reports, including the view it names, to the
        // listener registered on this card's dispatcher.
        essenceGoodCard.getFocusChangeDispatcher().setListener(new ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View v) {
                focusChangeDispatcher.doFocusChangeDispatch(hasFocus,direction,previouslyFocusedRect,v);
            }
        });
    }

    public EssenceGoodCard getEssenceGoodCard() {
        return essenceGoodCard;
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

}
