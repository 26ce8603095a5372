/*
 * Steers D-pad focus and back keys for the goods detail screen. From the video list, focusSearch
 * moves focus onto the float option buttons. A left move from the picture detail returns to the
 * shop list, and a left move from the left goods button is resolved by a listener. A left move
 * from a list item into the action-bar shop view is refused. dispatchKeyEvent hands back and
 * escape to the weakly held ShopGoodsHelper and swallows DPAD_RIGHT on the login button. lastFocus
 * and interceptFocus, shared by both methods, keep the following focus search on that button.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvshop_full.shopgoods.ShopGoodsHelper;
import com.zalriria.android.tvshop_full.shopvideo.view.GetLeftViewListener;
import com.zalriria.android.tvshop_full.shopvideo.view.VideoFloatOptView;
import com.zalriria.android.tvtaoshop.widget.ComponentRecyclerView;
import com.zalriria.android.tvviews.media.TvVideoRecyclerView;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarMargeConstraintLayout;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarShopView;
import com.zalriria.android.venuewares.VMUtil;

import java.lang.ref.WeakReference;

import rca.rc.zalriria.R;

public class ActionBarConstraintLayout extends TVActionBarMargeConstraintLayout {
    private GetLeftViewListener getLeftViewListener;
    /**
     * Held weakly so this view does not keep the helper alive; passing null clears it, and back
     * keys then go to the default dispatch.
     */
    private WeakReference<ShopGoodsHelper>helper;
    public ActionBarConstraintLayout(Context context) {
        super(context);
    }

    public ActionBarConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShopGoodsHelper(ShopGoodsHelper helper){
        this.helper=helper==null?null:new WeakReference<>(helper);
    }
    /**
     * The view the last focus search settled on, or a redirect target; compared with the login
     * button both in focusSearch and in dispatchKeyEvent.
     */
    private View lastFocus;
    /**
     * Set when a DPAD_RIGHT is swallowed on the login button, and cleared by any other key or by a
     * search made while lastFocus is another view.
     */
    private boolean interceptFocus=false;

    @Override
    public View focusSearch(View focused, int direction) {
        // While both hold, every search returns the login button, so focus cannot leave it;
        // lastFocus is not changed, so this repeats until a key other than DPAD_RIGHT clears
        // interceptFocus.
        if(lastFocus!=null&&lastFocus.getId()== R.id.tv_login_login){
            if(interceptFocus){
                return lastFocus;
            }
        }else{
            interceptFocus = false;
        }
        //如果光标在视频列表项上，并且操作按钮显示，则光标移动到操作按钮上
        if(focused instanceof TvVideoRecyclerView){
            VideoFloatOptView video_float_opt = (VideoFloatOptView) findViewById(R.id.video_float_opt);
            // switchOptFocus is told whether the move is to the right and returns true when the
            // float buttons took the move; the video list then keeps focus.
            if(video_float_opt!=null&&video_float_opt.getVisibility()==VISIBLE&&video_float_opt.switchOptFocus(direction == FOCUS_RIGHT)){
                lastFocus=focused;
                return focused;
            }
        }

        if(focused.getId()== R.id.cl_focus_pic_detail&&direction== View.FOCUS_LEFT){
            ViewGroup shopContent=findViewById(R.id.cl_shop_content);
            if (shopContent != null) {
                View recycleView = shopContent.findViewById(com.yunos.voice.R.id.recycler_view);
                if (recycleView != null && recycleView instanceof ComponentRecyclerView &&recycleView.getVisibility()==View.VISIBLE) {
                    ComponentRecyclerView componentRecyclerView = (ComponentRecyclerView) recycleView;
                    View lastFocusView = componentRecyclerView.getLastFocusView();
                    // Going left from the picture detail restores the shop list's last focused
                    // item, or else the first focusable view FocusFinder finds in the list when
                    // searching with no focused view.
                    if(lastFocusView!=null){
                        lastFocus=lastFocusView;
                        return lastFocusView;
                    }
                    View focusedChild =  FocusFinder.getInstance().findNextFocus(componentRecyclerView, null, direction);
                    if (focusedChild != null) {
                        lastFocus=focusedChild;
                        return focusedChild;
                    }
                }
            }
        }
        // The default result is computed first; lastFocus is not updated when the left-button
        // listener supplies the target.
        View searchFocus = super.focusSearch(focused, direction);
        if(focused.getId()== com.yunos.voice.R.id.tv_goods_btn_left&&direction== View.FOCUS_LEFT){
            if (getLeftViewListener!=null){
                View findTop = getLeftViewListener.getLeftView(focused,direction);
                if (findTop!=null){
                    return findTop;
                }
            }
        }
        lastFocus = searchFocus;
        // A left move from a list item that would land on the action-bar shop view is refused: the
        // item shakes and keeps focus, while lastFocus still records the shop view.
        if(focused!=null&&focused.getParent() instanceof ComponentRecyclerView&&direction== View.FOCUS_LEFT
                &&searchFocus instanceof TVActionBarShopView){
            VMUtil.shakeAnimator(focused,direction);
            return focused;
        }
        return searchFocus;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK ||
                event.getKeyCode()==KeyEvent.KEYCODE_ESCAPE){
            if(event.getAction()== KeyEvent.ACTION_DOWN){
                // On the down event the helper decides, and true consumes the key; back up events,
                // and back keys with no live helper, fall through to the default dispatch and
                // clear interceptFocus.
                if(helper!=null&&helper.get()!=null){
                    boolean isConsume=helper.get().onBackPressed();
                    if(!isConsume){
                        return super.dispatchKeyEvent(event);
                    }else {
                        return true;
                    }
                }
            }
        }
        // Both the down and the up of DPAD_RIGHT are consumed while the login button holds
        // lastFocus and is still focused.
        if(event.getKeyCode()== KeyEvent.KEYCODE_DPAD_RIGHT){
            if(lastFocus!=null&&lastFocus.getId()== R.id.tv_login_login&&lastFocus.isFocused()){
                interceptFocus=true;
                return true;
            }
        }
        interceptFocus=false;
        return super.dispatchKeyEvent(event);
    }

    public void setGetLeftViewListener(GetLeftViewListener getLeftViewListener) {
        this.getLeftViewListener = getLeftViewListener;
    }
}
