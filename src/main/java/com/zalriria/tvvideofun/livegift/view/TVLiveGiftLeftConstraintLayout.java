/*
 * Left-panel ConstraintLayout that controls D-pad focus. Up and down are checked by
 * FocusTool.smartLimitFocus and consumed with a shake when it returns true. A focus search that
 * lands on a NavigationBarItemView is redone inside this layout. When a TVGoodsCardView holds
 * focus, left and right move the selected state between its two buttons instead of moving focus.
 * dispatchKeyEvent and focusSearch share the isIntercept flag: dispatch sets it, and focusSearch
 * then returns null so focus stays put.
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
import android.widget.TextView;

import com.zalriria.android.tvviews.comb.TVGoodsCardView;
import com.zalriria.android.tvviews.tools.FocusTool;
import com.zalriria.android.tvviews.tools.ShakeTool;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.tvvideofun.R;

public class TVLiveGiftLeftConstraintLayout extends ConstraintLayout {

    private  String TAG = "TVLiveGiftLeftCL";
    public TVLiveGiftLeftConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public TVLiveGiftLeftConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TVLiveGiftLeftConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reset at the start of every dispatch. It is set when a goods card is focused during
     * ACTION_UP, or when a left/right key switches the selected button. While it is true,
     * focusSearch yields null.
     */
    boolean isIntercept = false;
    @Override
    public View focusSearch(View focused, int direction) {
        if(isIntercept){
            return null;
        }
        View nextFocus = super.focusSearch(focused,direction);

        if (nextFocus instanceof NavigationBarItemView){ //如果是NavigationBarItemView 直接父类递归寻找
            // FocusFinder with this layout as root only considers its own descendants, so the
            // navigation bar item is skipped. The result may be null when nothing inside fits.
            nextFocus = FocusFinder.getInstance().findNextFocus(this,focused,direction);
        }
        return nextFocus;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        isIntercept = false;
        // When smartLimitFocus returns true for up or down, the key is consumed here, and neither
        // the children nor the button logic below see it.
        if (FocusTool.smartLimitFocus(this,event,new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN})){
            ShakeTool.smartDispatchKeyEvent(this,event);
            return true;
        }
        View goodsView = findFocus();
        if(goodsView != null && goodsView instanceof TVGoodsCardView){
            if(event.getAction() == KeyEvent.ACTION_UP){
                isIntercept = true;
            }
            TextView btnLeft = goodsView.findViewById(R.id.tv_goods_btn_left);
            TextView btnRight = goodsView.findViewById(R.id.tv_goods_btn_right);
            // A card without both buttons falls back to normal dispatch.
            if(btnLeft == null || btnRight == null){
                return super.dispatchKeyEvent(event);
            }
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                // Right only acts when the left button alone is selected. ACTION_DOWN moves the
                // selection and is consumed. The matching ACTION_UP reaches super, but isIntercept
                // is already true, so any focus search it triggers returns null.
                if(btnLeft.isSelected() && btnRight.isSelected() == false){
                    isIntercept = true;
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        btnLeft.setSelected(false);
                        btnRight.setSelected(true);
                        return true;
                    }
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                // The mirror of the right-key case. Only a lone selected right button moves back
                // to the left one.
                if(btnLeft.isSelected() == false && btnRight.isSelected()){
                    isIntercept = true;
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        btnLeft.setSelected(true);
                        btnRight.setSelected(false);
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
