/*
 * Keeps TV focus inside an account list. The first focusable child attached while a flag is set
 * takes focus. The account item that most recently held focus is remembered so an outer layout can
 * send focus back to it. The flag starts true, is cleared once a child takes focus, and
 * setIsFirstChildFocus re-arms it.
 */
package com.zalriria.android.tvcommon.zxwj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.voice.R;

public class AccountRecyclerView extends RecyclerView {

    private boolean isFirstChildAttachedToWindow = true;
    /**
     * Never cleared here, so it can point to a view that has since left the list.
     */
    private View lastFocusView;

    public AccountRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AccountRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsFirstChildFocus(boolean isFirstChildAttachedToWindow){
        this.isFirstChildAttachedToWindow = isFirstChildAttachedToWindow;
    }


    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Only direct children carrying the account item id are recorded; focus moving to any
        // other child keeps the previous value.
        if(child != null && child.getId() == R.id.clsc_account_item){
            lastFocusView = child;
        }

        super.requestChildFocus(child, focused);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        if(isFirstChildAttachedToWindow){
            // Unfocusable children are skipped and the flag stays true, so the next attached child
            // is tried instead.
            if(child.isFocusable()){
                child.requestFocus();
                isFirstChildAttachedToWindow = false;
            }
        }
        super.onChildAttachedToWindow(child);
    }

    /**
     * Null until an account item first gets focus.
     */
    public View getLastFocusView(){
        return lastFocusView;
    }
}
