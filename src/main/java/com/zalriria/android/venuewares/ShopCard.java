/*
 * A focus frame holding one EssenceShopCard that fills it, which passes the inner card's focus
 * changes on through its own dispatcher, so listeners attach to the outer card through
 * getFocusChangeDispatcher.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.essence.EssenceShopCard;

public class ShopCard extends BaseFocusFrame {

    private EssenceShopCard essenceShopCard;
    /**
     * Created with the field, so it exists before init connects the inner card to it.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public ShopCard(Context context) {
        this(context,null);
    }

    public ShopCard(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShopCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EssenceShopCard getEssenceShopCard() {
        return essenceShopCard;
    }

    private void init(){
        essenceShopCard = new EssenceShopCard(getContext());
        addView(essenceShopCard,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        // Each focus change the inner card reports, with the view it names, is passed unchanged to
        // the listener set on this card's dispatcher.
        essenceShopCard.getFocusChangeDispatcher().setListener(new ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View v) {
                focusChangeDispatcher.doFocusChangeDispatch(hasFocus,direction,previouslyFocusedRect,v);
            }
        });
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }
}
