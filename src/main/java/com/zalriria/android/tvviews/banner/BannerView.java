/*
 * Banner carousel: onBindData takes a BannerView.Data, builds a ViewPager whose pages come from
 * the Data's OnBannerCreator, and marks the view initialized. Flip, navigation and window-attach
 * handling do nothing until then. In loop mode the adapter reports Integer.MAX_VALUE pages and
 * maps each page to a list item with modulo, starting near the middle so the user can move either
 * way. Auto flipping is a Handler Runnable that shows the next page and reposts itself every
 * flipInterval milliseconds. Detaching from the window stops a running flip and records it in
 * isAutoStopFlip, so reattaching restarts it; onDetach tears everything down.
 */
package com.zalriria.android.tvviews.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

import java.util.LinkedList;
import java.util.List;

/**
 * 轮播图组件
 */
public class BannerView extends FrameLayout implements IViewsLife {

    /**
     * Set by onBindData; its list, creator and flags drive the adapter, the page listener and
     * flipping.
     */
    private Data data;
    private ViewPager viewPager ;
    /**
     * Posts flipRunnable; onDetach sets it to null and the next onBindData creates a new one.
     */
    private Handler flipHandler = new Handler();
    /**
     * Non-null while auto flipping is active; startFlip creates it, stopFlip and onDetach clear
     * it, and isPlaying tests it.
     */
    private Runnable flipRunnable;
    /**
     * True after onBindData and false after onDetach; the flip, navigation and window-attach
     * methods return early while it is false.
     */
    private boolean isInited = false;
    public OnBannerSwitchCallback onBannerSwitchCallback;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData viewsData) {
        // The caller must pass a BannerView.Data; any other ViewsData throws ClassCastException
        // here.
        this.data = (Data) viewsData;
        // onDetach nulls the handler, so binding again after a detach needs a fresh one.
        if (flipHandler == null){
            flipHandler = new Handler();
        }
        viewPager = new ViewPager(getContext());
        viewPager.setFocusable(true);
        // Keeps offsetPage pages on each side of the current one instantiated; the default of 1
        // keeps both neighbours ready for the slide.
        viewPager.setOffscreenPageLimit(data.offsetPage);
        addView(viewPager,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {

                // Loop mode advertises Integer.MAX_VALUE pages so swiping never reaches an end;
                // otherwise there is one page per data type.
                return data.isLoop ? Integer.MAX_VALUE : data.dataTypeList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = null;
                if (data.onBannerCreator != null){
                    // Folds the virtual page onto the list; with 3 types, page 7 is item 1.
                    int realPosition = position%data.dataTypeList.size();

                    view = data.onBannerCreator.createView(data.dataTypeList.get(realPosition),realPosition);
                    container.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    // onAttach follows addView, so the creator sees its view already inside the
                    // pager.
                    data.onBannerCreator.onAttach(data.dataTypeList.get(realPosition),realPosition,view);
                }
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Uses the same modulo as instantiateItem, so onDetach gets the same type and
                // index the view was created with.
                int realPosition = position%data.dataTypeList.size();
                if (data.onBannerCreator != null){
                    data.onBannerCreator.onDetach(data.dataTypeList.get(realPosition),realPosition,(View) object);
                }
                // The page object is the view itself, which is what isViewFromObject compares.
                container.removeView((View) object);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports the list index, not the virtual page; landing on the last index also
                // reports onSwitchComplete(true), which in loop mode happens once per round.
                if (onBannerSwitchCallback != null ){
                    int realPosition = position%data.dataTypeList.size();
                    onBannerSwitchCallback.onSwitchSelected(realPosition);
                    if (realPosition == data.dataTypeList.size() -1){
                        onBannerSwitchCallback.onSwitchComplete(true);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Loop mode starts on a multiple of the list size near the middle of the range, so item 0
        // shows with room to go back. Example with 3 types: 2147483647 / 3 / 2 = 357913941, times
        // 3 = 1073741823, and 1073741823 % 3 = 0.
        int currentPosition = data.isLoop ?(Integer.MAX_VALUE/data.dataTypeList.size()/2)*data.dataTypeList.size():0 ;
        viewPager.setCurrentItem(currentPosition,false);
        // Set last, so flip and navigation calls stay ignored until the pager is fully set up.
        isInited = true;
    }

    @Override
    public void onStatus(int status) {

    }
    public boolean isPlaying(){
        return flipRunnable != null;
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {
        if (viewPager != null){
            // ViewPager destroys its current pages when its adapter is replaced; doing this before
            // data.onBannerCreator is cleared lets each page still receive onDetach.
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (data != null){
            data.onBannerCreator = null;
        }
        onBannerSwitchCallback = null;
        if (flipHandler != null){
            // Removes a pending flip before the handler is dropped, so the runnable does not fire
            // after teardown.
            flipHandler.removeCallbacks(flipRunnable);
            flipHandler = null;
        }
        flipRunnable = null;
        isInited = false;
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * Builder-style settings for one banner; each setter returns this for chaining.
     */
    public static class Data extends ViewsData{

        /**
         * Each entry is a data type string handed to the creator; setDataTypeList stores the given
         * list as is.
         */
        private List<String> dataTypeList = new LinkedList<>();
        public OnBannerCreator onBannerCreator;
        public boolean isLoop = false;
        /**
         * Passed to setOffscreenPageLimit when the pager is built.
         */
        public int offsetPage = 1;
        /**
         * Milliseconds between automatic flips.
         */
        public int flipInterval = 3000;
        /**
         * Set by onDetachedFromWindow when it stopped a running flip, so onAttachedToWindow
         * restarts it; startFlip and stopFlip reset it.
         */
        public boolean isAutoStopFlip = false;

        public Data() {
            // banner view type
            super(20007);
        }

        /**
         * 设置轮播图的列表\n
         * @param dataTypeList 类型列表
         * @return
         */
        public Data setDataTypeList(List<String> dataTypeList) {
            this.dataTypeList = dataTypeList;
            return this;
        }

        /**
         * 轮播图控件创建和切换的监听\n
         * @param onBannerCreator
         * @return
         */
        public Data setOnBannerCreator(OnBannerCreator onBannerCreator) {
            this.onBannerCreator = onBannerCreator;
            return this;
        }

        /**
         * 是否无限轮播图\n
         * @param loop  默认false
         * @return
         */
        public Data setLoop(boolean loop) {
            isLoop = loop;
            return this;
        }

        /**
         * 轮播图控件缓存个数\n
         * @param offsetPage    缓存控件个数 默认1
         * @return
         */
        public Data setOffsetPage(int offsetPage) {
            this.offsetPage = offsetPage;
            return this;
        }

        /**
         * 轮播图自动轮播时间间隔\n
         * @param flipInterval  间隔时间 默认3000
         * @return
         */
        public Data setFlipInterval(int flipInterval) {
            this.flipInterval = flipInterval;
            return this;
        }

        /**
         * 轮播是否因为窗口变化而停止\n
         * @param autoStopFlip  默认false
         * @return
         */
        public Data setAutoStopFlip(boolean autoStopFlip) {
            isAutoStopFlip = autoStopFlip;
            return this;
        }
    }

    public void setOnBannerSwitchCallback(OnBannerSwitchCallback tooglePlaySwitchCallback) {
        this.onBannerSwitchCallback = tooglePlaySwitchCallback;
    }

    public void startFlip(){
        if (!isInited){
            return;
        }
        // An explicit start cancels any pending restart-on-attach.
        data.isAutoStopFlip = false;
        if (flipHandler == null){
            return;
        }

        // An existing runnable is reused, but its pending post is removed first, so a second
        // startFlip restarts the interval instead of running two chains.
        if (flipRunnable == null){
            flipRunnable = new Runnable() {
                @Override
                public void run() {
                    showNext();
                    // Reposts itself after each flip, so flipping continues until its callbacks
                    // are removed.
                    flipHandler.postDelayed(flipRunnable,data.flipInterval);
                }
            };
        }else {
            flipHandler.removeCallbacks(flipRunnable);
        }
        flipHandler.postDelayed(flipRunnable,data.flipInterval);
    }

    public void stopFlip(){
        if (!isInited){
            return;
        }
        if (flipRunnable != null){
            flipHandler.removeCallbacks(flipRunnable);
        }
        // Clearing the runnable makes isPlaying false and lets the next startFlip build a fresh
        // one.
        flipRunnable = null;
        data.isAutoStopFlip = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInited){
            return;
        }

        // Only a flip that onDetachedFromWindow stopped is restarted here.
        if (data.isAutoStopFlip){
            startFlip();
            data.isAutoStopFlip = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInited){
            return;
        }
        if (flipRunnable != null){
            // stopFlip resets isAutoStopFlip, so the flag has to be set after it to remember that
            // flipping should resume on reattach.
            stopFlip();
            data.isAutoStopFlip = true;
        }
    }

    public void showNext(){
        if (!isInited){
            return;
        }
        // ViewPager clamps the index to its page range, so without loop mode, flipping past the
        // last page stays on the last page.
        int currentPosition = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(currentPosition,true);
    }

    public void showBefore(){
        if (!isInited){
            return;
        }
        int currentPosition = viewPager.getCurrentItem()-1;
        viewPager.setCurrentItem(currentPosition,true);
    }

    /**
     * 设置轮播图游标位置\n
     * @param position
     */
    public void setCurrentItem(int position){
        if (!isInited){
            return;
        }
        // In loop mode the argument is mapped to that item within the current round.
        // Otherwise it is an absolute page index.
        int currentPosition = data.isLoop?(viewPager.getCurrentItem() - viewPager.getCurrentItem()%data.dataTypeList.size() + position):position;
        // Example with 3 types on page 1073741825, which shows item 2: 1073741825 - 2 + 1 =
        // 1073741824, which shows item 1, with no animation.
        viewPager.setCurrentItem(currentPosition,false);
    }
}
