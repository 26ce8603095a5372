/*
 * Focus container that offers key presses to a focused inner list first and redirects one upward
 * focus move. onKeyDown gives the focused descendant, when it is an InnerFocusHListView or
 * InnerFocusListView, the first chance to consume the key before the default handling. focusSearch
 * sends an upward move that would land on the zalriRiaLogin view to the close button instead, when
 * that button exists and is visible.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvos.widget.focus.FocusPositionManager;

import rca.rc.zalriria.R;

public class ShopFocusPositionManager extends FocusPositionManager {

    private String TAG = "ShopFocusPositionManager";

    public ShopFocusPositionManager(Context context) {
        super(context);
    }

    public ShopFocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopFocusPositionManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View view = getFocused();
        if(view instanceof InnerFocusHListView){
            // A key the inner list does not consume falls through to the default handling below.
            if(((InnerFocusHListView) view).actionInnerFocus(keyCode, event)){
                return true;
            }
        } else if(view instanceof InnerFocusListView){
            if(((InnerFocusListView) view).actionInnerFocus(keyCode, event)){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        if(view != null){
            // Any other result, including null, is returned unchanged.
            if(direction == View.FOCUS_UP && view.getId() == R.id.zalriRiaLogin){
                View close = findViewById(com.yunos.voice.R.id.btn_close);
                if(close != null && close.getVisibility() == View.VISIBLE){
                    return close;
                }
            }
        }
        return view;
    }
}
