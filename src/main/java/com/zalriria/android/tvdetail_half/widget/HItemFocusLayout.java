/*
 * Focusable item container that scales on focus and fades in a focus background in step with its
 * vertical scale. After inflation it finds an info sub-layout and a background view whose drawable
 * starts fully transparent. setScaleY then maps the scale to that drawable's alpha and to the
 * vertical pivot. The focus rectangle handed to the focus framework follows the info layout when
 * it is visible, inset by an optional padding rect. ShopItemButton children are recolored as they
 * are selected inside it.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvos.widget.InnerFocusLayout;
import com.zalriria.android.tvos.widget.focus.params.FocusRectParams;

import rca.rc.zalriria.R;

public class HItemFocusLayout extends InnerFocusLayout implements InnerFocusLayout.OnInnerItemSelectedListener{

    private Drawable mFocusBgDrawable;
    private View mFocusBgView;
    private View mShopItemInfoLayout;
    private View mFirstFocusVidew;
    private Rect mPaddingRect;

    public HItemFocusLayout(Context context) {
        super(context);
        init();
    }

    public HItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HItemFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        mShopItemInfoLayout = findViewById(R.id.garvotra_shop_item_info_layout);
        mFocusBgView = findViewById(R.id.v_focus_bg);
        if(mFocusBgView != null){
            mFocusBgDrawable = mFocusBgView.getBackground();
            if(mFocusBgDrawable != null){
                // Kept invisible until setScaleY raises it, so an unscaled item shows no
                // background.
                mFocusBgDrawable.setAlpha(0);
            }
        }
        super.onFinishInflate();
    }

    public void setCustomerPaddingRect(Rect paddingRect){
        this.mPaddingRect = paddingRect;
    }

    public void setFirstFocusView(View view){
        mFirstFocusVidew = view;
    }

    /**
     * Null unless setFirstFocusView was called, since init clears it.
     */
    @Override
    protected View getFirstFocusView() {
        return mFirstFocusVidew;
    }

    @Override
    public boolean isScale(){
        return true;
    }

    @Override
    public FocusRectParams getFocusParams() {
        Rect rect = new Rect();
        if(mShopItemInfoLayout != null && mShopItemInfoLayout.getVisibility() == VISIBLE){
            // The info layout's rect is in its own coordinates and is converted to this layout's
            // coordinates on the next line.
            mShopItemInfoLayout.getFocusedRect(rect);
            offsetDescendantRectToMyCoords(mShopItemInfoLayout, rect);
        } else {
            getFocusedRect(rect);
        }
        // Shrinks each side by the padding: a rect of 0,0,200,100 with padding 10,5,10,5 becomes
        // 10,5,190,95.
        if(mPaddingRect != null){
            rect.left = rect.left + mPaddingRect.left;
            rect.top = rect.top + mPaddingRect.top;
            rect.right = rect.right - mPaddingRect.right;
            rect.bottom = rect.bottom - mPaddingRect.bottom;
        }
        // The inherited params object is filled in and returned rather than a new one.
        mFocusRectparams.set(rect, 0.5f, 0.5f);
        return mFocusRectparams;
    }


    @Override
    public void setScaleY(float scaleY) {
        if(mFocusBgDrawable != null) {
            // Scale 1 gives alpha 0 and scale 1.08 gives 255 after adding 0.5 and truncating; the
            // midpoint 1.04 gives 127.
            mFocusBgDrawable.setAlpha((int) ((scaleY - 1) / 0.08000004f * 255 + 0.5f));
        }
        // The pivot moves in step with the alpha: 0 at scale 1, and the height plus the
        // values_dp_50 dimension at scale 1.08.
        setPivotY((scaleY - 1) / 0.08000004f * (getHeight() + getResources().getDimension(com.yunos.voice.R.dimen.values_dp_50)));
        super.setScaleY(scaleY);
    }

    private void init(){
        mFirstFocusVidew = null;
        setOnInnerItemSelectedListener(this);
        // Width is still 0 here, so half the width is applied as the horizontal pivot in a posted
        // task instead.
        post(new Runnable() {
            @Override
            public void run() {
                TvBuyLog.i("HItemFocusLayout", "width = " + getWidth());
                setPivotX(getWidth()/2);
            }
        });
    }

    @Override
    public void onInnerItemSelected(View view, boolean isSelected, View parent) {
        // Only ShopItemButton children are restyled: the focused background and white text when
        // selected, the normal background and text color otherwise.
        if (view instanceof ShopItemButton) {
            if (isSelected) {
                view.setBackgroundResource(R.drawable.tvdetail_half_button_chose_focuse_bg);
                ((ShopItemButton) view).setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_text_color_white));
            } else {
                view.setBackgroundResource(R.drawable.tvdetail_half_button_shape);
                ((ShopItemButton) view).setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_text_color_normal));
            }
        }


    }


    @Override
    public boolean isChangedInnerKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            return true;
        return false;

    }

}
