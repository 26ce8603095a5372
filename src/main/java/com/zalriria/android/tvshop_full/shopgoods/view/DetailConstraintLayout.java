/*
 * A ConstraintLayout that lets an attached GoodsDetailViewHolder take over key dispatch and focus
 * search while that holder has focus. In every other case it falls back to the normal
 * ConstraintLayout behavior. The holder is supplied after construction through the setter, and
 * until then every key event and focus search takes the default path.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvshop_full.shopgoods.fragment.GoodsDetailViewHolder;

public class DetailConstraintLayout extends ConstraintLayout {

    private GoodsDetailViewHolder goodsDetailViewHolder;

    public void setGoodsDetailViewHolder(GoodsDetailViewHolder goodsDetailViewHolder) {
        this.goodsDetailViewHolder = goodsDetailViewHolder;
    }

    public DetailConstraintLayout(Context context) {
        super(context);
        init();
    }

    public DetailConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The holder sees the event only while it has focus. When it reports the event as handled,
        // returning true stops the default dispatch to the children.
        if(goodsDetailViewHolder != null && goodsDetailViewHolder.hasFocus() && goodsDetailViewHolder.handleDispatchKeyEvent(event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if(goodsDetailViewHolder != null && goodsDetailViewHolder.hasFocus()){
            View nextView = goodsDetailViewHolder.handleFocusSearch(focused, direction);
            // A null answer from the holder means it leaves this direction to the default focus
            // search.
            if(nextView != null){
                return nextView;
            }
        }
        return super.focusSearch(focused, direction);
    }
}
