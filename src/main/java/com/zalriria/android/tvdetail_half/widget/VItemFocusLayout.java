/*
 * Lays out a focusable TV item card whose focus background follows the card's vertical scale, and
 * which restyles its inner buttons as they gain or lose focus. onFinishInflate finds the info
 * block and the focus background child, then hides that background; setScaleY fades it back in as
 * the card scales up. getFocusParams reports the focus rectangle, taken from the info block when
 * it is visible and shrunk by an optional padding. The layout registers itself as its own
 * inner-item listener, so this class handles button styling.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvos.widget.InnerFocusLayout;
import com.zalriria.android.tvos.widget.focus.params.FocusRectParams;

import rca.rc.zalriria.R;

public class VItemFocusLayout extends InnerFocusLayout
        implements InnerFocusLayout.OnInnerItemSelectedListener {


    /**
     * Returned by getFirstFocusView; stays null until setFirstFocusView is called.
     */
    private View mFirstFocusVidew;
    /**
     * Optional inset applied to the focus rectangle in getFocusParams; null means no inset.
     */
    private Rect mPaddingRect;
    /**
     * Background of the focus background child; setScaleY and setFocusBgDrawableAlpha set its
     * alpha, and both skip the call when it is null.
     */
    private Drawable mFocusBgDrawable;
    private View mFocusBgView;
    private View mShopItemInfoLayout;


    public VItemFocusLayout(Context context) {
        super(context);
        init();
    }

    public VItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VItemFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        mShopItemInfoLayout = findViewById(R.id.tv_taobao_item_content);
        mFocusBgView = findViewById(R.id.v_focus_bg);
        if(mFocusBgView != null){
            mFocusBgDrawable = mFocusBgView.getBackground();
            if(mFocusBgDrawable != null) {
                // Starts fully transparent, so the background shows only once the card scales up.
                mFocusBgDrawable.setAlpha(0);
            }
        }
        super.onFinishInflate();
    }

    public void setCustomerPaddingRect(Rect padding){
        this.mPaddingRect = padding;
    }

    public void setFirstFocusView(View firstFocusView) {
        mFirstFocusVidew = firstFocusView;
    }


    @Override
    public void setScaleY(float scaleY) {
        if(mFocusBgDrawable != null) {
            // Maps scale to alpha rounded to the nearest integer: scale 1.0 gives 0 and a scale of
            // about 1.05 gives 255.
            mFocusBgDrawable.setAlpha((int) ((scaleY - 1) / 0.049999952f * 255 + 0.5f));
        }
        super.setScaleY(scaleY);
    }

    public void setFocusBgDrawableAlpha(int alpha) {
        if(mFocusBgDrawable != null) {
            mFocusBgDrawable.setAlpha(alpha);
        }
    }

    @Override
    protected View getFirstFocusView() {
        return mFirstFocusVidew;
    }


    @Override
    public FocusRectParams getFocusParams() {
        Rect rect = new Rect();
        // The frame comes from the info block only while that block is visible; otherwise the
        // whole layout's focused rect is used.
        if (mShopItemInfoLayout != null && mShopItemInfoLayout.getVisibility() == View.VISIBLE) {
            mShopItemInfoLayout.getFocusedRect(rect);
            // getFocusedRect gives the child's own coordinates, so the rect is shifted into this
            // layout's coordinates.
            offsetDescendantRectToMyCoords(mShopItemInfoLayout, rect);
        } else {
            getFocusedRect(rect);
        }

        //设置焦点边框显示偏移间距
        if(mPaddingRect != null){
            // Insets each edge inward: (0,0,200,100) with padding 4 on every side becomes
            // (4,4,196,96).
            rect.left += mPaddingRect.left;
            rect.top += mPaddingRect.top;
            rect.right -= mPaddingRect.right;
            rect.bottom -= mPaddingRect.bottom;
        }
        // The same inherited params object is filled and returned on every call.
        mFocusRectparams.set(rect, 0.5f, 0.5f);
        return mFocusRectparams;
    }


    private void init() {
        mFirstFocusVidew = null;
        // Registers itself so onInnerItemSelected below receives inner focus changes.
        setOnInnerItemSelectedListener(this);
    }

    @Override
    public void onInnerItemSelected(View innerItem, boolean hasFocus, View lastInnerIem) {
        // Only ShopItemButton children are restyled: gaining focus sets the focus background and
        // white text, and losing it restores the plain shape and the other text color.
        if (innerItem instanceof ShopItemButton) {
            if(hasFocus) {
                innerItem.setBackgroundResource(R.drawable.tvdetail_half_button_chose_focuse_bg);
                ((ShopItemButton) innerItem).setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_text_color_white));
            } else {
                innerItem.setBackgroundResource(R.drawable.tvdetail_half_button_shape);
                ((ShopItemButton) innerItem).setTextColor(getResources().getColor(com.yunos.voice.R.color.tvcommon_color7b869e));
            }
        }
    }

    @Override
    public boolean isChangedInnerKey(int keyCode) {
        // Returns true for the four D-pad arrow keys and false for every other key code.
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    @Override
    public boolean isScale() {
        return true;
    }
}
