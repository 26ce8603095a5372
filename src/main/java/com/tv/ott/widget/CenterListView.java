/*
 * A RecyclerView that handles the D-pad itself, keeping focusPosition as the logical focused item.
 * Each up or down step scrolls by a fixed 360 units and moves the position by one. The newly
 * focused item gets a scale animation, and OnItemListener is told of selection and click. While a
 * scroll is running, every key event is consumed, so moves cannot overlap.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.tv.ott.adapter.DetailListAdapter;
import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

public class CenterListView extends RecyclerView {
    private static final String TAG = CenterListView.class.getSimpleName();
    private int scrollDuration = 600;
    /**
     * Starts at 1, and the up key stops at 1, so key navigation never reaches position 0 unless
     * preFocusPosition sets it.
     */
    private int focusPosition = 1;
    private OnItemListener mListener;
    /**
     * Used only to decide whether the old item's scale animation is cleared after a move.
     */
    private int itemsCount;
    private float mPxPerMillsec = 0;

    public CenterListView(Context context) {
        super(context);
    }

    public CenterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemListener(OnItemListener listener){
        mListener = listener;
    }

    public void preFocusPosition(int position)
    {
        focusPosition = position;
    }

    public void setItemsCount(int count)
    {
        itemsCount = count;
    }


    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        super.setOnScrollListener(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event arriving while the list is scrolling is consumed by the else branch,
        // including keys this class does not otherwise handle.
        if(getScrollState()== RecyclerView.SCROLL_STATE_IDLE) {//等滚动停止后再接受按键
            int keyCode = event.getKeyCode();
            int newFocusPosition = focusPosition;

            // Captured before the switch so the old view can be compared with the new one and have
            // its animation cleared.
            View oldFocus = getLayoutManager().findViewByPosition(focusPosition);
            if (event.getAction() == KeyEvent.ACTION_DOWN) { //Item焦点上下翻页并缩放动画
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        View newFocus = getLayoutManager().findViewByPosition(focusPosition + 1);
                        // Moves down only when the next item is already laid out and is not an
                        // ITEM_TYPE_IMAGE_0 view; otherwise the key is consumed without moving.
                        if (newFocus != null && getLayoutManager().getItemViewType(newFocus) != DetailListAdapter.ITEM_TYPE.ITEM_TYPE_IMAGE_0.ordinal())//下一位的view不为空且不是ITEM_TYPE_IMAGE_0类型时向下滚动+1位
                        {

                                smoothScrollBy(0, Tools.compatiblePx(getContext(), 360));
                            newFocusPosition = focusPosition + 1;
                        } else {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // newFocusPosition still equals focusPosition here, so this blocks moving
                        // above position 1.
                        if (newFocusPosition != 1)
                        {
                            smoothScrollBy(0, Tools.compatiblePx(getContext(), -360));
                            newFocusPosition = focusPosition - 1;
                        } else return true;
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        View view = getLayoutManager().findViewByPosition(focusPosition);

                        // Clicks whichever child has focus and then reports focusPosition to the
                        // listener; both happen on the same key press.
                        if(findFocus() != null){
                            findFocus().performClick();
                        }

                        if (mListener != null)
                        {
                            mListener.onItemClick(focusPosition,view);
                        }
                        return true;
                    default:
                        return super.dispatchKeyEvent(event);
                }//以上是界面焦点位置的更新维护
                // The position is updated even if the new view is not laid out, in which case no
                // focus or animation change happens.
                focusPosition = newFocusPosition;
                View newFocusedView = getLayoutManager().findViewByPosition(newFocusPosition);
                if (newFocusedView != null && oldFocus != newFocusedView) {
                    newFocusedView.requestFocus();

                    ScaleAnimation(newFocusedView);//设置缩放
                    // The old item keeps its scale when the new position equals itemsCount.
                    // Example: with itemsCount 5, moving from 4 to 5 leaves item 4 enlarged.
                    if (newFocusPosition != itemsCount && oldFocus != null)//仅当位置不等于itemsCount时
                    {
                        clearAnimation(oldFocus);//去掉旧焦点的动画
                    }
                    if (mListener != null) {
                        mListener.onItemSelect(oldFocus, newFocusedView, newFocusPosition);
                    }
                    return true;

                }
                return true;//即使没有更新位置也接受上下翻页键盘事件
            }

        }else
        {
            return true;
        }
        // Reached by key events in the idle state that are not ACTION_DOWN, such as key releases.
        return super.dispatchKeyEvent(event);//不是能处理的按键事件,投给上层处理
    }

    /**
     * Skips views that already have an animation, then scales from the centre over 100 ms;
     * fillAfter keeps the item enlarged after the animation ends.
     */
    public void ScaleAnimation(View view) {
        if (view.getAnimation() == null) {
            float scaleX = 1.1136364f;
            float scaleY = 1.0833334f;
            ScaleAnimation animation = new ScaleAnimation(1f, scaleX, 1f, scaleY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setFillAfter(true);
            animation.setDuration(100);
            view.setAnimation(animation);
        }
    }

    public void clearAnimation(View view) {
        // Clears both the item's animation and the list's own animation.
        view.clearAnimation();
        super.clearAnimation();
    }

    /**
     * Posted so that it runs after pending layout. It does nothing if focusPosition is negative or
     * its view is not laid out, and it expects that view to contain a TextView with id title,
     * which it makes visible.
     */
    public void recoverFocus() {
         post(new Runnable() {
            @Override
            public void run() {
            if(focusPosition < 0)
            {
                return;
            }
            if (getLayoutManager().findViewByPosition(focusPosition) != null) {
                View view = getLayoutManager().findViewByPosition(focusPosition);
                view.requestFocus();
                ScaleAnimation(view);
                TextView title = (TextView) view.findViewById(R.id.title);
                title.setVisibility(VISIBLE);

               }
            }
        });

    }
    public interface OnItemListener{
        void onItemSelect(View oldSelect, View newSelect,int position);

        void onItemClick(int position,View view);
    }
}
