/*
 * Redirects D-pad focus leaving the customer-service view. Any direction but up shakes that view
 * and keeps focus on it. Up returns focus to the account list's last focused item when that item
 * is still attached. All other views, and the up move when no item is known, fall through to the
 * normal ConstraintLayout search.
 */
package com.zalriria.android.tvcommon.zxwj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

public class ZxwjConstraintLayout extends ConstraintLayout {

    public ZxwjConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public ZxwjConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxwjConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While null, the up move from the customer-service view uses the default search.
     */
    private AccountRecyclerView accountRecyclerView;

    public void setAccountRecyclerView(AccountRecyclerView accountRecyclerView){
        this.accountRecyclerView = accountRecyclerView;
    }


    @Override
    public View focusSearch(View focused, int direction) {
        if(focused != null && focused.getId() == R.id.tv_customer_service){
            // Returning the focused view itself makes the move a no-op, so focus stays put after
            // the shake.
            if(direction != View.FOCUS_UP){
                VMUtil.shakeAnimator(focused, direction);
                return focused;
            }else{
                if(accountRecyclerView != null && accountRecyclerView.getLastFocusView() != null){
                    View lastFocusView = accountRecyclerView.getLastFocusView();
                    // A detached item has no parent, so it is not offered as a target and the
                    // default search runs instead.
                    if(lastFocusView.getParent() != null){
                        return lastFocusView;
                    }
                }
            }
        }

        return super.focusSearch(focused,direction);
    }
}
