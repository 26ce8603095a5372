/*
 * A TVRView list that rotates coupon entries (TVCouponsData) through one front slot on a timer.
 * startAutoScroll posts a ScrollRunnable, which calls scrollNextItem; scrollNextItem runs
 * changeItem and reposts the same runnable, so ticks repeat every intervalTime until they are
 * cancelled. changeItem removes the item at firstEquityPosition and later inserts it after the
 * last coupon. frontItemComp moves a chosen coupon into that slot on demand. dispatchKeyEvent
 * throttles D-pad up/down presses and tells a listener when to toggle clipping near the top
 * entries.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvvideokit.adapter.TVMarketAdapter;
import com.zalriria.android.tvvideokit.model.TVCouponsData;
import com.zalriria.android.tvvideokit.utils.GarvoTraItemAnimator;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.rv.TVRView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TVEquityRView extends TVRView {
    private final AtomicBoolean isChanging = new AtomicBoolean(false);//是否处于过渡动画中
    /**
     * Stays -1 until setFirstEquityPosition is called; changeItem and frontItemComp pass it
     * straight to the adapter as an index.
     */
    private int firstEquityPosition = -1;//权益在第几位
    /**
     * Holds the one pending tick; startAutoScroll replaces it, and scrollNextItem reposts it.
     */
    private ScrollRunnable mScrollRunnable;
    private boolean autoScrollEnable;
    /**
     * Milliseconds; setIntervalTime takes seconds.
     */
    private int intervalTime = 10 * 1000;
    private long lastKeyTimeMillis = 0;
    /**
     * 260 ms window within which a repeated up/down press is swallowed.
     */
    private final long KEY_TIME_DURATION = 130 * 2;
    private GarvoTraItemAnimator itemAnimator;
    private OnItemFocusChangeListener onItemFocusChangeListener;
    public TVEquityRView(Context context) {
        super(context);
        initView();
    }

    public TVEquityRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVEquityRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView(){
        itemAnimator = new GarvoTraItemAnimator();
        setPressTimeInterval(120L);
    }

    public void setIntervalTime(int time) {
        if (time > 0) {
            // Example: 5 becomes 5000 ms; zero or negative values keep the previous interval.
            intervalTime = time * 1000;
        }
    }

    /**
     * Starting is refused, and any pending tick cancelled, unless canScroll passes; an existing
     * runnable is removed first so only one chain of ticks runs, and the first rotation waits a
     * full interval.
     */
    public void startAutoScroll() {
        if(!canScroll()){
            stopAutoScroll();
            return;
        }
        TVLog.i("ddd","startAutoScroll: "+firstEquityPosition);
        if (mScrollRunnable != null) {
            removeCallbacks(mScrollRunnable);
            mScrollRunnable = null;
        }
        mScrollRunnable = new ScrollRunnable(this);
        postDelayed(mScrollRunnable, intervalTime);
    }

    public void stopAutoScroll() {
        TVLog.i("ddd","stopAutoScroll");
        removeCallbacks(mScrollRunnable);
    }

    /**
     * Moves the first coupon whose itemId matches and which is not already at firstEquityPosition
     * into that slot; if no such coupon exists, the auto-scroll flag is left untouched. After a
     * move, attachLayoutFocus runs 300 ms later.
     */
    public void frontItemComp(String itemId, boolean autoScrollEnable) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        TVMarketAdapter adapter = (TVMarketAdapter)getAdapter();
        if (adapter == null) {
            return;
        }
        List<ViewsData> dataList= adapter.getDataList();
        if(dataList == null || dataList.isEmpty()){
            return;
        }
        TVLog.i("ddd","讲解卡片前置到第一位");
        // Re-enables the item animator, installing it if none is set, before the data change.
        resetAnim(true);
        for(int i=0;i<dataList.size();i++){
            ViewsData data = dataList.get(i);
            if(isCouponView(data)){
                if(itemId.equals(((TVCouponsData)data).getItemId())){
                    if(i != firstEquityPosition){
                        ViewsData fontData = adapter.removeData(i);
                        adapter.addData(firstEquityPosition,fontData);
                        setAutoScrollEnable(autoScrollEnable);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                attachLayoutFocus();
                            }
                        },300);
                        return;
                    }
                }
            }
        }

    }

    public void setFirstEquityPosition(int firstEquityPosition) {
        this.firstEquityPosition = firstEquityPosition;
    }

    public boolean isAnimChanging() {
        return isChanging.get();
    }

    /**
     * Only disabling has an immediate effect; enabling does not start ticks, so startAutoScroll
     * must still be called.
     */
    public void setAutoScrollEnable(boolean autoScrollEnable) {
        this.autoScrollEnable = autoScrollEnable;
        if(!autoScrollEnable){
            stopAutoScroll();
        }
    }
    private void attachLayoutFocus(){
    }
    private void scrollNextItem(){
        // Returning here also skips the repost below, which ends the chain of ticks.
        if(isAnimChanging()){
            return;
        }
        resetAnim(true);
        TVLog.i("ddd","scrollNextItem" );
        // The flag covers only the synchronous removal in changeItem; the reinsertion it posts
        // runs 500 ms later, after the flag is cleared.
        isChanging.compareAndSet(false,true);
        changeItem();
        isChanging.compareAndSet(true,false);
        lastFocusView = null;
        // Reposting does not recheck canScroll, so focus entering the list does not stop rotation;
        // stopAutoScroll or setAutoScrollEnable(false) must be called.
        postDelayed(mScrollRunnable, intervalTime);
    }
    private void changeItem(){
        TVLog.i("ddd","changeItem" );
        TVMarketAdapter adapter = (TVMarketAdapter) getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();

        if (adapter == null || layoutManager == null) {
            return;
        }

        ViewsData firstData = adapter.removeData(firstEquityPosition);

        final List<ViewsData> dataList = adapter.getDataList();
        // If the list is empty after removal, the removed item is not put back.
        if(dataList != null && !dataList.isEmpty()){
            // re-insert the removed item after the last coupon
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    attachLayoutFocus();
                    // Searches from the end, so the item goes right after the last coupon; for
                    // example, a last coupon at index 2 gives addData(3, ...).
                    for (int i = dataList.size()-1; i >=0; i--) {
                        ViewsData data =  dataList.get(i);
                        if (isCouponView(data)) {
                            adapter.addData(i+1,firstData);
                            break;
                        }
                    }
                }
            },500);

        }

    }




    /**
     * Rotation needs at least two coupons, auto-scroll enabled, no focused child, and the list
     * scrolled to its top (canScrollVertically(-1) is true whenever content lies above).
     */
    private boolean canScroll() {
        if (canScrollNum() <= 1 || !autoScrollEnable) {
            return false;
        }
        if (hasChildFocus()) {
            return false;
        }
        if (canScrollVertically(-1)) {
            return false;
        }
        return true;
    }

    private int canScrollNum() {
        TVMarketAdapter adapter = (TVMarketAdapter) getAdapter();
        if (adapter == null) {
            return 0;
        }
        List<ViewsData> dataList = adapter.getDataList();
        int num = 0;
        for (ViewsData data : dataList) {
            if (isCouponView(data)) {
                num++;
            }
        }
        return num;
    }

    private boolean isCouponView(ViewsData data) {
        return data instanceof TVCouponsData;
    }

    /**
     * Static and weakly referenced, so the posted callback holds no strong reference to the view;
     * if the view has been collected, the tick does nothing and the chain ends.
     */
    private static class ScrollRunnable implements Runnable{
        private WeakReference<TVEquityRView> mRecyclerView;
        public ScrollRunnable(TVEquityRView rView){
            this.mRecyclerView = new WeakReference<>(rView);
        }
        @Override
        public void run() {
            TVEquityRView rView = mRecyclerView.get();
            if(rView == null){
                return;
            }
            rView.scrollNextItem();
        }
    }
    /**
     * Checks only direct children, but View.hasFocus is also true when a descendant of that child
     * has focus.
     */
    public boolean hasChildFocus() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.hasFocus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A different animator already set is left in place; passing false only clears the flag and
     * installs nothing.
     */
    public void resetAnim(boolean canAnimate) {
        if (itemAnimator != null) {
            itemAnimator.setCanAnimate(canAnimate);
            if (canAnimate) {
                if (getItemAnimator() == null) {
                    setItemAnimator(itemAnimator);
                }
            }
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime =  SystemClock.elapsedRealtime();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Example: an accepted press at 1000 ms, then another at 1200 ms, is swallowed
                // (200 <= 260) without updating lastKeyTimeMillis; a press at 1300 ms passes.
                // Held-key repeats with repeatCount above 1 always pass.
                if ((currentTime - lastKeyTimeMillis <= KEY_TIME_DURATION) && event.getRepeatCount() <= 1) {
                    return true;
                }
                lastKeyTimeMillis = currentTime;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            View focusChild = getFocusedChild();
            if (focusChild != null) {
                int p = getChildAdapterPosition(focusChild);
                if (p == 0) {

                } else if (p == 1) {
                    if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        if (onItemFocusChangeListener != null) {
                            onItemFocusChangeListener.onClipRect(false);
                        }
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            View focusChild = getFocusedChild();
            if (focusChild != null) {
                int p = getChildAdapterPosition(focusChild);
                // Clipping turns on when moving down from adapter position 0 or 1, or from a
                // position equal to the attached child count minus one, and only while the list is
                // idle.
                if (p == 1 || p == 0 || p == getChildCount() - 1) {
                    if (onItemFocusChangeListener != null) {
                        if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            onItemFocusChangeListener.onClipRect(true);
                        }

                    }
                }
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }
    public void recordLastFocusView(View view) {
        // Sets the view field inherited from TVRView; scrollNextItem clears it on each rotation.
        lastFocusView = view;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        this.onItemFocusChangeListener = onItemFocusChangeListener;
    }

    public interface OnItemFocusChangeListener {
        void onClipRect(boolean clipEnable);
    }

}
