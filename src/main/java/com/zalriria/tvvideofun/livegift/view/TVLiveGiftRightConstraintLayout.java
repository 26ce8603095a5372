/*
 * Right-panel ConstraintLayout with the same D-pad rules as the left panel, minus the goods-card
 * button switching. Up and down are consumed with a shake when FocusTool.smartLimitFocus returns
 * true. Focus searches that land on a NavigationBarItemView are redone inside this layout.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvviews.tools.FocusTool;
import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;

public class TVLiveGiftRightConstraintLayout extends ConstraintLayout {
    public TVLiveGiftRightConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public TVLiveGiftRightConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TVLiveGiftRightConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused,direction);

        if (nextFocus instanceof NavigationBarItemView){ //如果是NavigationBarItemView 直接父类递归寻找
            // With this layout as the FocusFinder root, only its descendants are candidates, so
            // the search may return null instead of leaving to the navigation bar.
            nextFocus = FocusFinder.getInstance().findNextFocus(this,focused,direction);
        }

        return nextFocus;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result ends dispatch here, so children never receive that up or down key.
        if (FocusTool.smartLimitFocus(this,event,new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN})){
            ShakeTool.smartDispatchKeyEvent(this,event);
            return true;
        }
        boolean intercept = super.dispatchKeyEvent(event);
        return intercept;
    }
}
