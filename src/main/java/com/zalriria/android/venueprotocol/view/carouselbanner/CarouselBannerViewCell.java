/*
 * Shows a rotating banner for a Tangram cell: two stacked ImageViews cross-fade between items, and
 * a CarouselBannerIndicator is drawn over them. cellInited takes services and indicator margins
 * from the BaseCell, and postBindView applies the cell's style, parses its "items" JSON and sets
 * up a TimerHandler. Each timer tick calls back through getNextItem and showItem, which move
 * currentItemPos forward, sync the indicator and load the next image. The timer is paused and
 * resumed by window attach and detach, visibility changes, temporary detach, screen broadcasts and
 * a FloatLayer callback. showCurrentBanner loads images through imageLoadV2Helper, which only
 * cellInited assigns.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.carouselbanner.helper.CarouselBannerHelper;
import com.zalriria.android.venueprotocol.view.carouselbanner.model.CarouselBannnerMO;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venuewares.R;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * As the TimerHandler listener it supplies the next index and performs the switch; as a Tangram
 * view it receives cellInited, postBindView and postUnBindView.
 */
public class CarouselBannerViewCell extends ViewGroup implements TimerHandler.TimerHandlerListener, ITangramViewLifeCycle {

    private TimerHandler timer;
    private ImageLoadV2Helper imageLoadV2Helper;
    private UriHandleHelper uriHandleHelper;
    private UTHelper utHelper;
    private CarouselBannerHelper carouselBannerHelper;

    private ImageView bannerView, nextBannerView;
    private CarouselBannerIndicator carouselBannerIndicator;
    /**
     * Starts at the WRAP_CONTENT value; onMeasure only enforces sizes above zero, so this default
     * leaves the parent's spec unchanged.
     */
    private int height = -2;
    /**
     * Starts at the MATCH_PARENT value and, like height, is overwritten from the cell style on
     * bind.
     */
    private int width = -1;

    private List<CarouselBannnerMO> bannerItems;

    /**
     * -1 means no item is shown yet, so the first showCurrentBanner(0) counts as a change and
     * cross-fades.
     */
    private int currentItemPos = -1;
    private BaseCell cell;

    /**
     * True when cellInited received a different cell from the previous one; postBindView reads it
     * to decide whether to reparse the items.
     */
    private boolean init;

    public CarouselBannerViewCell(Context context) {
        this(context, null);
    }

    public CarouselBannerViewCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselBannerViewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Collects the screen on, screen off and user present actions in init; the receiver is only
     * registered in postBindView.
     */
    private IntentFilter filter = new IntentFilter();
    private ScreenBroadcastReceiver mScreenBroadcastReceiver;
    private int marginBottom;
    /**
     * Adds the children in the order bannerView, nextBannerView, indicator, so the indicator draws
     * above both images.
     */
    private void init() {
        setFocusable(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        marginBottom = getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
        bannerView = new ImageView(getContext());
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        nextBannerView = new ImageView(getContext());
        nextBannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        carouselBannerIndicator = new CarouselBannerIndicator(getContext());
        carouselBannerIndicator.setCarouselBannerViewCell(this);
        addView(bannerView);
        addView(nextBannerView);
        addView(carouselBannerIndicator);
        mScreenBroadcastReceiver = new ScreenBroadcastReceiver(this);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        setClipToPadding(false);
    }

    public void cellInited(BaseCell cell) {
        init = this.cell != cell;
        this.cell = cell;
        // Without a service manager the helper fields keep whatever they held before (null on
        // first bind).
        if (cell.serviceManager != null) {
            imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            uriHandleHelper = cell.serviceManager.getService(UriHandleHelper.class);
            utHelper = cell.serviceManager.getService(UTHelper.class);
            carouselBannerHelper = cell.serviceManager.getService(CarouselBannerHelper.class);
        }
        parseIndicatorMargin(cell);
        carouselBannerIndicator.setUriHandleHelper(uriHandleHelper);
        carouselBannerIndicator.setUtHelper(utHelper);
    }

    /**
     * Null keeps the default indicator placement in onLayout; once parsed, it stays set for later
     * cells that omit the param.
     */
    int[] indicatorMargin = null;
    /**
     * Field initializers run after the super constructor, so getResources is already usable here.
     */
    int dp40 = getResources().getDimensionPixelOffset(R.dimen.values_dp_40);
    int dp4 = getResources().getDimensionPixelOffset(R.dimen.values_dp_4);

    /**
     * Reads up to four sizes in the order top, right, bottom, left, matching their use in
     * onLayout, and fills the missing ones with the last value given: ["10"] gives {10,10,10,10}
     * and ["10","20"] gives {10,20,20,20}. Entries past the fourth are ignored. An empty array on
     * a fresh field leaves all zeros but non-null, which switches onLayout to the margin branch.
     */
    private void parseIndicatorMargin(BaseCell cell) {
        JSONArray array = cell.optJsonArrayParam("indicatorMargin");
        if (array != null) {
            if (indicatorMargin == null) indicatorMargin = new int[]{0, 0, 0, 0};
            int len = Math.min(indicatorMargin.length, array.length());
            for (int i = 0; i < len; i++) {
                indicatorMargin[i] = Style.parseSize(array.optString(i), 0);
            }
            if (len > 0)
                Arrays.fill(indicatorMargin, len, indicatorMargin.length, indicatorMargin[len - 1]);
        }
    }

    /**
     * Registers the screen receiver on every bind, recreating it if postUnBindView dropped it. It
     * applies style margins, padding and size to the layout params, which must be
     * VirtualLayoutManager.LayoutParams or the cast fails. Finally it sets up auto-scroll from
     * "autoCarouselInternal".
     */
    public void postBindView(final BaseCell cell) {
        try {
            if (mScreenBroadcastReceiver == null) {
                mScreenBroadcastReceiver = new ScreenBroadcastReceiver(this);
            }
            getContext().registerReceiver(mScreenBroadcastReceiver, filter);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (cell.style != null) {
            VirtualLayoutManager.LayoutParams layoutParams = (VirtualLayoutManager.LayoutParams) getLayoutParams();
            // Style arrays are ordered top, right, bottom, left, while setMargins and setPadding
            // take left, top, right, bottom, hence the index order 3, 0, 1, 2.
            layoutParams.setMargins(cell.style.margin[3], cell.style.margin[0], cell.style.margin[1], cell.style.margin[2]);
            setPadding(cell.style.padding[3], cell.style.padding[0], cell.style.padding[1], cell.style.padding[2]);

            height = cell.style.height;
            width = cell.style.width;
            layoutParams.height = height;
            layoutParams.width = width;
        }
        // Items are parsed on the first bind and whenever a different cell is bound. Rebinding the
        // same cell reuses that list and only resets the indicator to item 0.
        if (bannerItems == null || init) {
            bannerItems = getBannerItems(cell.optJsonArrayParam("items"));
            carouselBannerIndicator.setBannerItems(cell, bannerItems);
        }else{
            carouselBannerIndicator.setSelectItemPos(0);
        }
        // The SparseIntArray is null here, so only the base interval is set; a zero interval
        // leaves any existing timer untouched.
        setAutoScroll(cell.optIntParam("autoCarouselInternal"), null);

    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    /**
     * Returns an empty list for a null array, so the list is never null after a bind. Entries that
     * are not objects still go to resolveFromJson, and showCurrentBanner skips a null item.
     */
    private List<CarouselBannnerMO> getBannerItems(JSONArray items) {
        List<CarouselBannnerMO> bannnerItems = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.optJSONObject(i);
                CarouselBannnerMO carouselBannner = CarouselBannnerMO.resolveFromJson(jsonObject);
                bannnerItems.add(carouselBannner);
            }
        }
        return bannnerItems;
    }

    /**
     * Unregisters and drops the receiver; errors such as an already unregistered receiver are only
     * printed.
     */
    public void postUnBindView(BaseCell cell) {
        try {
            if (mScreenBroadcastReceiver != null) {
                getContext().unregisterReceiver(mScreenBroadcastReceiver);
                mScreenBroadcastReceiver = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * A positive style width forces an exact width. The height is only forced when the width is
     * not positive, because of the else-if. Both images get the same specs, the indicator may take
     * any height, and the cell takes bannerView's measured size with no padding added.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        bannerView.measure(widthMeasureSpec, heightMeasureSpec);
        nextBannerView.measure(widthMeasureSpec, heightMeasureSpec);
        carouselBannerIndicator.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int viewWidth = bannerView.getMeasuredWidth();
        int viewHeight = bannerView.getMeasuredHeight();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * The images span from the left and top padding to viewWidth and top + viewHeight. With left
     * padding 10 and viewWidth 1280, they cover x 10 to 1280. By default the indicator sits dp40
     * in from the left and dp4 in from the right. It ends at the image bottom and is
     * indicatorHeight + marginBottom tall. With indicatorMargin, the top is margin[0] from the
     * cell top with no padding added, and the bottom is margin[2] above the image bottom.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int viewWidth = bannerView.getMeasuredWidth();
        int viewHeight = bannerView.getMeasuredHeight();
        int indicatorHeight = carouselBannerIndicator.getMeasuredHeight();

        int top = getPaddingTop();
        int left = getPaddingLeft();
        int bottom = top + viewHeight;
        bannerView.layout(left, top, viewWidth, bottom);
        nextBannerView.layout(left, top, viewWidth, bottom);

        if(indicatorMargin == null){
            carouselBannerIndicator.layout(left + dp40, bottom - indicatorHeight - marginBottom, viewWidth - getPaddingRight() - dp4, bottom);
        }else {
            carouselBannerIndicator.layout(left + indicatorMargin[3], indicatorMargin[0], viewWidth - getPaddingRight() - indicatorMargin[1], bottom - indicatorMargin[2]);
        }
    }

    /**
     * Sends focus to the selected indicator item when there is one, and reports true without
     * checking that child's own result.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean result;
        View selectItemView = carouselBannerIndicator.getSelectItemView();
        if (selectItemView != null) {
            selectItemView.requestFocus();
            result = true;
        } else {
            result = super.requestFocus(direction, previouslyFocusedRect);
        }
        return result;
    }

    @Override
    protected boolean dispatchGenericFocusedEvent(MotionEvent ev) {
        return super.dispatchGenericFocusedEvent(ev);
    }

    /**
     * Set by focusSearch to whether the last search landed on an indicator item.
     */
    boolean isFocusedFromInner = false;

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        if (view instanceof CarouselIndicatorItemView) {
            isFocusedFromInner = true;
        } else {
            isFocusedFromInner = false;
        }
        return view;
    }

    /**
     * Key used for both adding and removing adverCallback in FloatLayer, so the add in startTimer
     * and the remove in onDetachedFromWindow pair up.
     */
    String lunboKey = "lunbo";
    /**
     * Pauses the rotation while a float layer is showing and restarts it on dismiss.
     */
    FloatLayer.FloatLayerCallback adverCallback = new FloatLayer.FloatLayerCallback() {
        @Override
        public void onNoFloat() {

        }

        @Override
        public void onShow() {
            stopTimer();
        }

        @Override
        public void onDismiss() {
            startTimer();
        }
    };

    /**
     * Each attach resets to item 0 as an automatic show, so only an exposure is reported, then
     * resumes the timer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showCurrentBanner(0);
        startTimer();
    }

    /**
     * Besides stopping the timer, restores the default page color and unregisters the float layer
     * callback.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
        if(carouselBannerHelper!=null) {
            carouselBannerHelper.showDefaultPageColor();
        }
        FloatLayer.removeFloatLayerCallback(lunboKey);
    }

    /**
     * The timer runs only if, at the moment of the change, the view is visible and the indicator
     * does not hold focus; any other case stops it.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility==VISIBLE && carouselBannerIndicator!=null && !carouselBannerIndicator.hasFocus()){
            startTimer();
        }else{
            stopTimer();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopTimer();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        startTimer();
    }

    /**
     * Asked by TimerHandler for the index that will be shown next.
     */
    @Override
    public int getNextItem() {
        return getNextItemIndex();
    }

    /**
     * Called by TimerHandler on each tick to perform the switch.
     */
    @Override
    public void showItem() {
        showNextBanner();
    }

    /**
     * A zero interval is ignored. Otherwise any current timer is stopped and replaced, so only one
     * timer ever drives this view, and the new one starts right away unless a float layer is
     * showing.
     */
    public void setAutoScroll(int autoCarouselInternal, SparseIntArray internal) {
        if (autoCarouselInternal != 0) {
            if (timer != null) disableAutoScroll();
            timer = new TimerHandler(this, autoCarouselInternal);
            timer.setSpecialInterval(internal);
            startTimer();
        }
    }

    public void disableAutoScroll() {
        stopTimer();
        timer = null;
    }

    Animation outAlphaAnimation = new AlphaAnimation(1, 0);
    Animation inAlphaAnimation = new AlphaAnimation(0, 1);

    /**
     * Registers the float layer callback on each call, then bails out while a layer is showing or
     * no timer exists. The stopped check stops a second call from starting a second tick chain;
     * pending messages are cleared before the restart.
     */
    public void startTimer() {
        FloatLayer.addFloatLayerCallback(lunboKey, adverCallback);
        if (adverCallback.isShowing() || timer == null)
            return;
        if (timer.isStopped()) {
            timer.setListener(this);
            timer.removeCallbacksAndMessages(null);
            timer.setStopped(false);
            timer.tick(0);
        }
    }

    /**
     * Clears queued ticks and detaches the listener before marking the timer stopped, so no queued
     * message can still reach this view.
     */
    public void stopTimer() {
        if (timer == null || timer.isStopped())
            return;
        timer.removeCallbacksAndMessages(null);
        timer.setListener(null);
        timer.setStopped(true);
    }


    /**
     * Wraps to 0 at the end: with 3 items, position 2 gives 0, and the initial -1 gives 0.
     */
    private int getNextItemIndex() {
        return (currentItemPos + 1) >= (bannerItems.size()) ? 0 : currentItemPos + 1;
    }

    /**
     * Advances one item, wrapping to 0 after the last, and updates the indicator before the image.
     * It returns true only for a non-wrapping step: with 3 items, position 1 moves to 2 and
     * returns true, while position 2 moves to 0 and returns false.
     */
    private boolean showNextBanner() {
        if (bannerItems != null && bannerItems.size() > 0) {
            int currPos = 0;
            boolean isChange = false;
            if (currentItemPos < bannerItems.size() - 1) {
                isChange = true;
                currPos = currentItemPos + 1;
            }
            carouselBannerIndicator.setSelectItemPos(currPos);
            showCurrentBanner(currPos);
            return isChange;
        }
        return false;
    }

    public void showCurrentBanner(int index) {
        showCurrentBanner(index, true);
    }

    /**
     * Ignores calls before items exist or with an index past the end. Every shown item reports an
     * exposure, and a non-automatic show also reports a focus click first. An empty image URL
     * clears the visible image. When the index changes, the new image loads into the hidden view,
     * the old one fades out over 200 ms while the new one fades in over 400 ms, and the references
     * are swapped so bannerView always names the visible view. The same index reloads in place
     * with no animation.
     */
    public void showCurrentBanner(int index, boolean isAutoCarousel) {
        if (bannerItems == null || index > bannerItems.size() - 1) return;
        bannerView.setVisibility(VISIBLE);
        nextBannerView.setVisibility(GONE);
        boolean isCrross = false;
        if (currentItemPos != index) isCrross = true;
        currentItemPos = index;
        CarouselBannnerMO item = bannerItems.get(index);
        if (item != null) {
            if(!isAutoCarousel) {
                ComponentUtUtil.utClick(utHelper, item.getReport(), ComponentUtUtil.Type.focus);
            }
            ComponentUtUtil.utExpose(utHelper, item.getReport());
            if (TextUtils.isEmpty(item.getImgUrl())) {
                bannerView.setImageBitmap(null);
            } else {
                if (isCrross) {
                    // cross-fade: load into the hidden view, then swap the two views
                    imageLoadV2Helper.disPlayImage(item.getImgUrl(), nextBannerView);
                    inAlphaAnimation.setDuration(400);
                    outAlphaAnimation.setDuration(200);
                    bannerView.startAnimation(outAlphaAnimation);
                    nextBannerView.startAnimation(inAlphaAnimation);
                    ImageView banner = bannerView;
                    bannerView = nextBannerView;
                    nextBannerView = banner;
                    bannerView.setVisibility(VISIBLE);
                    nextBannerView.setVisibility(GONE);
                } else {
                    imageLoadV2Helper.disPlayImage(item.getImgUrl(), bannerView);
                }
            }
            if(carouselBannerHelper!=null) {
                carouselBannerHelper.showBannerPageColor(item.getPageBgStartColor(), item.getPageBgEndColor());
            }
        }
    }

    /**
     * Holds an explicit reference to the cell: screen on and user present resume the rotation, and
     * screen off pauses it.
     */
    private static class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        private CarouselBannerViewCell mCarouselBannerCell = null;

        public ScreenBroadcastReceiver(CarouselBannerViewCell mBannerCell) {
            mCarouselBannerCell = mBannerCell;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mCarouselBannerCell.startTimer();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mCarouselBannerCell.stopTimer();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mCarouselBannerCell.startTimer();
            }
        }
    }

    /**
     * Margin-aware params created by the generateLayoutParams overrides for this view's children.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }


        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
