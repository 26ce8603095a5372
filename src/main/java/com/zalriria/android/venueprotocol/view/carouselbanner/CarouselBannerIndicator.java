/*
 * Horizontally scrolling row of indicator items, one per banner, that lets a remote-control user
 * pick which banner a carousel cell shows. setBannerItems builds the row, and setSelectItemPos
 * restyles it when the cell changes banner. When an item gains focus it is scaled up and marked
 * selected, and after a 300 ms debounce through DelayHandler the attached CarouselBannerViewCell
 * is asked to show that banner. A window-wide focus listener pauses the cell's timer while an
 * indicator item holds focus and restarts it when focus moves elsewhere. A click finds the banner
 * by the item's tag, reports it through UTHelper and passes its click URI to UriHandleHelper.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.carouselbanner.model.CarouselBannnerMO;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class CarouselBannerIndicator extends HorizontalScrollView implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Only child of the scroll view; it holds the indicator items in banner order.
     */
    private LinearLayout linearLayout;

    /**
     * Spacing in pixels, used both as the row's side padding and as the left margin of every item
     * after the first.
     */
    private int indicatorGap;

    /**
     * Item that focus enters when it comes from outside the row; kept current by focus changes and
     * by setSelectItemPos.
     */
    private CarouselIndicatorItemView selectItemView;

    /**
     * Debounce window in milliseconds for focus-driven banner switches.
     */
    private final long focusedDelayTime = 300;
    private long lastFocusedTime;
    private DelayHandler delayHandler;
    /**
     * Message code for a pending banner switch; the message's obj is the focused item's index tag.
     */
    private final int REQUEST_FOCUSED = 10001;

    private CarouselBannerViewCell carouselBannerViewCell;
    private ViewTreeObserver.OnGlobalFocusChangeListener onGlobalFocusChangeListener;

    private List<CarouselBannnerMO> bannerItems;
    /**
     * Index in this list matches the index in bannerItems and the item's tag.
     */
    private List<CarouselIndicatorItemView> childItemViews = new ArrayList<>();

    private UTHelper utHelper;
    private UriHandleHelper uriHandleHelper;

    public CarouselBannerIndicator(Context context) {
        this(context, null);
    }

    public CarouselBannerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselBannerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after super() returns but before init(), so init can already use it. It is also the
     * pixel threshold below which requestChildFocus skips scrolling.
     */
    int dp4 = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);

    private void init() {

        indicatorGap = getResources().getDimensionPixelOffset(R.dimen.values_dp_20);


        linearLayout = new LinearLayout(getContext());
        addView(linearLayout);

        linearLayout.setPadding(indicatorGap,dp4,indicatorGap,dp4);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        setClipChildren(false);
        setClipToPadding(false);

        // The handler keeps only a weak reference, so a queued message does not keep the indicator
        // reachable.
        delayHandler = new DelayHandler(new WeakReference<CarouselBannerIndicator>(this));
    }

    // When focus enters from outside, only the selected item is offered as a target.
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus() && selectItemView != null) {
            views.add(selectItemView);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (null != focused) {
            super.requestChildFocus(child, focused);
            try {
                Rect rect1 = new Rect();
                getDrawingRect(rect1);
                Rect rect2 = new Rect();
                focused.getDrawingRect(rect2);
                offsetDescendantRectToMyCoords(focused, rect2);
                // Signed distance from the visible center to the focused item's center. For
                // example, a visible center of 500 and an item center of 700 give 200, which
                // scrolls right by 200 to center the item.
                int disWith = rect2.centerX() - rect1.centerX();
                if (disWith != 0 && Math.abs(disWith) > dp4) {
                    smoothScrollBy(disWith, 0);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    public void setBannerItems(BaseCell baseCell, List<CarouselBannnerMO> bannerItems) {
        // Null or empty input is ignored, and the previously built items stay.
        if (bannerItems==null || bannerItems.size()==0) return;
        this.bannerItems = bannerItems;
        childItemViews.clear();
        linearLayout.removeAllViews();
        for (int i = 0; i < bannerItems.size(); i++) {
            CarouselBannnerMO bannerItem = bannerItems.get(i);
            CarouselIndicatorItemView carouselIndicatorItemView = new CarouselIndicatorItemView(getContext());
            // Casts the new item's existing layout params, which are then passed back to the row
            // in addView.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) carouselIndicatorItemView.getLayoutParams();
            // The first item starts selected and gets no left margin; the others start in the
            // sleep style.
            if (i == 0) {
                selectItemView = carouselIndicatorItemView;
                carouselIndicatorItemView.setSelectStyle(baseCell, bannerItem, false);
            } else {
                layoutParams.setMargins(indicatorGap, 0, 0, 0);
                carouselIndicatorItemView.setSleepStyle(baseCell, bannerItem);
            }
            carouselIndicatorItemView.setOnFocusChangeListener(this);
            carouselIndicatorItemView.setOnClickListener(this);
            // The index tag links the view to its banner for onClick and for DelayHandler.
            carouselIndicatorItemView.setTag(i);
            childItemViews.add(carouselIndicatorItemView);
            linearLayout.addView(carouselIndicatorItemView);
        }
    }

    public void setSelectItemPos(int position) {
        // A position at or beyond the item count is ignored.
        if (position < childItemViews.size()) {
            CarouselIndicatorItemView carouselIndicatorItemView = childItemViews.get(position);
            selectItemView = carouselIndicatorItemView;
            carouselIndicatorItemView.showSelectStyle(false);
            for (CarouselIndicatorItemView indicatorItemView : childItemViews) {
                if (indicatorItemView != carouselIndicatorItemView) {
                    indicatorItemView.showSleepStyle();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created once and reused, so the same instance is removed in onDetachedFromWindow.
        if(onGlobalFocusChangeListener==null){
            onGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    // The check applies to focus anywhere in the window, not only inside this row.
                    if(newFocus instanceof CarouselIndicatorItemView){
                        if(carouselBannerViewCell!=null){
                            carouselBannerViewCell.stopTimer();
                        }
                    }else if(oldFocus instanceof CarouselIndicatorItemView){
                        if(carouselBannerViewCell!=null){
                            carouselBannerViewCell.startTimer();
                            ((CarouselIndicatorItemView) oldFocus).showSelectStyle(false);
                        }
                    }
                }
            };
        }
        getViewTreeObserver().addOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(onGlobalFocusChangeListener);
        if(delayHandler!=null){
            // Drops any pending banner switch so it does not fire after detach.
            delayHandler.removeMessages(REQUEST_FOCUSED);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof CarouselIndicatorItemView) {
            CarouselIndicatorItemView itemView = (CarouselIndicatorItemView) v;
            if (hasFocus) {
                VMUtil.startScale(v, 1.15f);
                selectItemView = itemView;
                itemView.showSelectStyle(true);
                long curTime = System.currentTimeMillis();
                // For example, a focus at t=1000 queues a switch due at 1300. A move at t=1150
                // falls inside the window, so that switch is removed and a new one is due at 1450,
                // and only the last item focused changes the banner.
                if(curTime-lastFocusedTime<focusedDelayTime){
                    delayHandler.removeMessages(REQUEST_FOCUSED);
                }
                delayHandler.sendMessageDelayed(delayHandler.obtainMessage(REQUEST_FOCUSED,itemView.getTag()),focusedDelayTime);
                lastFocusedTime = curTime;
            } else {
                VMUtil.startScale(v, 1f);
                itemView.showSleepStyle();
            }
        }
    }


    // Shows the banner of the focused indicator after the focus delay.
    static class DelayHandler extends Handler {
        public DelayHandler(WeakReference<CarouselBannerIndicator> carouselBannerIndicator) {
            this.carouselBannerIndicator = carouselBannerIndicator;
        }

        private WeakReference<CarouselBannerIndicator> carouselBannerIndicator;

        @Override
        public void handleMessage(Message msg) {
            if(carouselBannerIndicator.get()!=null){
                // Unboxes the Integer index tag attached in onFocusChange and shows that banner.
                carouselBannerIndicator.get().carouselBannerViewCell.showCurrentBanner((int)msg.obj,false);
            }
        }
    }

    public View getSelectItemView() {
        return selectItemView;
    }

    public void setCarouselBannerViewCell(CarouselBannerViewCell carouselBannerViewCell) {
        this.carouselBannerViewCell = carouselBannerViewCell;
    }

    @Override
    public void onClick(View view) {
        // Both the click report and the URI handling are skipped unless a UriHandleHelper has been
        // set.
        if(uriHandleHelper!=null&&view instanceof CarouselIndicatorItemView){
            if(bannerItems!=null&&bannerItems.size()>0){
                int index = (int) view.getTag();
                // The tag is checked against the current list, which bannerItems replaced on the
                // last non-empty setBannerItems call.
                if(index<bannerItems.size()){
                    CarouselBannnerMO mo = bannerItems.get(index);
                    if(mo==null) return;
                    ComponentUtUtil.utClick(utHelper,mo.getReport());
                    // The click is reported even when the banner has no click URI.
                    if(!TextUtils.isEmpty(mo.getClickUri())){
                        uriHandleHelper.handleUri(mo.getClickUri());
                    }
                }
            }
        }
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

}
