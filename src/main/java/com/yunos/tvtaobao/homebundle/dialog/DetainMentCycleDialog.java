/*
 * Shows a dialog with a horizontal carousel of recommended goods. Next to it are a detail panel
 * for the selected good and two buttons: one exits the host activity, the other dismisses the
 * dialog. Each D-pad left or right press scrolls the carousel by one fixed step. While it scrolls,
 * the items at the edges and in the centre are rescaled, and when it stops the adapter's selection
 * moves by one. The adapter reports each selection back through a listener, which fills the detail
 * panel and sends page-enter, exposure and click tracking events. The page name is "Exit" normally
 * and "TbDetail" once a KM good is tracked. setGoods must run before show. show rebinds the
 * carousel, sets up the detail views, resets the page-enter flag and triggers the first selection.
 */
package com.yunos.tvtaobao.homebundle.dialog;

import com.yunos.zalriria.homebundle.dialog.SwitchMonitor;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.alimama.api.AdSDK;
import com.taobao.alimama.sdk.common.CommonService;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoods;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.tvtaobao.biz.request.bo.KMGoods;
import com.yunos.tvtaobao.biz.request.item.GetLikesWithKM;
import com.yunos.tvtaobao.homebundle.R;
import com.yunos.tvtaobao.homebundle.activity.NewHomeActivity;
import com.yunos.tvtaobao.homebundle.adapter.CyclicSelectAdapter;
import com.yunos.tvtaobao.homebundle.view.CyclicSelect;
import com.yunos.tvtaobao.payment.config.DebugConfig;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The PageTrack callbacks (page enter and leave, KM enter, goods selected, detail displayed) are
 * implemented near the end of the class and driven by the adapter's select listener and the
 * buttons.
 */
public class DetainMentCycleDialog extends Dialog implements PageTrack {

    private static final String TAG = "DetainMentCycleDialog";

    /**
     * The carousel view. Its focus, key and scroll listeners are all attached in onInitDetainMent,
     * and its adapter and layout manager are attached again on each show.
     */
    CyclicSelect selector;

    /**
     * Horizontal manager whose visible-position queries drive every scaling pass in onScrolled,
     * setMiddle, clearMiddle and lightUpMiddle.
     */
    LinearLayoutManager hmanager;

    CyclicSelectAdapter adapter;

    /**
     * Pixel width of one carousel move, read from the selector_step dimension. moveLeft and
     * moveRight scroll by exactly this much, and the monitor gets it as its maximum delta.
     */
    int step;



    /**
     * Rewritten on every show with the adapter's initial position, which the layout manager then
     * scrolls to.
     */
    int dummyPosition = 0;
    /**
     * Delay in milliseconds before the finish runnable of a smooth-scroll move runs. It is meant
     * to outlast the smooth scroll so setMiddle scales the settled layout.
     */
    int timestep = 450;
    /**
     * Milliseconds between one-pixel scrolls in manual mode. The finish delay then becomes step
     * times this, for example a 200 px step gives 2000 ms.
     */
    int timeDelayFactor = 10;
    /**
     * True picks smoothScrollBy with the decelerate interpolator. False posts one single-pixel
     * scrollBy runnable per pixel of the step.
     */
    boolean useDefaulTimeDelay = true;

    public static int TOTAL_LENGTH = 11;
    /**
     * Offset from the first visible layout position to the centre item. For example, first visible
     * 20 gives centre 25.
     */
    public static int HALF_LENGTH = 5;

    Interpolator interpolator;

    /**
     * Fed the absolute dx of every scroll frame and reset at the start of each move. The edge and
     * centre scale ratios used in onScrolled all come from it.
     */
    SwitchMonitor monitor = new SwitchMonitor();

    /**
     * Set when a move starts and cleared in its finish runnable. A second move is ignored while it
     * is true, and up and down keys are swallowed so focus cannot leave mid-animation.
     */
    boolean scrolling = false;

    boolean hasCoupon = false;

    TextView leave;
    TextView goShop;
    View bg1;
    View bg2;


    private Context mContext;
    public static final String CYCLIC_SELECTOR_TAG = "CYCLIC_SELECTOR_TAG";

    ImageView centerIndicator;
    ImageView focusIndicator;

    TextView adsTag;

    TextView addBag;
    TextView bytBTn;

    TextView coupon;
    View divider1;
    View divider2;

    RoundImageView goodItemImg;
    TextView shopName;
    TextView itemName;
    TextView price;
    TextView alreadyBuyCount;
    ImageView shopTypeIcon;

    View goodBorder;

    /**
     * Keeps at most two decimals and drops trailing zeros. For example, 19.90 formats as "19.9"
     * and 25.00 as "25".
     */
    private DecimalFormat df = new DecimalFormat("0.##"); // 格式化小数

    LinearLayout tags1;
    LinearLayout tags2;

    /**
     * All views and the adapter are created here, so setGoods can be called right after
     * construction and before show.
     */
    public DetainMentCycleDialog(Context context) {
        super(context, R.style.ytbv_homeDialog);
        onInitDetainMentActivity(context);
    }


    /**
     * setContentView must come first because both init methods look up views by id in the dialog's
     * layout.
     */
    private void onInitDetainMentActivity(Context context) {
        setContentView(R.layout.ytm_activity_detainment_cycle);
        mContext = context;
        initButton();
        onInitDetainMent();
    }

    /**
     * Builds the carousel: adapter, manager, interpolator and step size, plus the selection,
     * focus, key and scroll listeners that tie scrolling to the detail panel and tracking.
     */
    private void onInitDetainMent() {
        selector = (CyclicSelect) findViewById(R.id.rv1);
        centerIndicator = (ImageView) findViewById(R.id.center_indicator);
        focusIndicator = (ImageView) findViewById(R.id.focus_indicator);
        hmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        interpolator = new DecelerateInterpolator();
        adapter = new CyclicSelectAdapter(mContext);

        adapter.setSelectListener(new CyclicSelectAdapter.SelectListener() {
            @Override
            public void onSelected(int position, GuessLikeGoodsData data) {

                // The detail panel is refreshed first, so the views match the new selection before
                // any tracking call reads it.
                showGoodsItemDisplay(position, data);

                // The first selection after each show sends the page-enter event. It goes to
                // the KM page if setGoods saw a KM good first, otherwise to "Exit".
                if( !pageEnterCalled ){
                    // Reset to false in show, so each time the dialog opens, its first selection
                    // sends exactly one page-enter event.
                    pageEnterCalled = true;

                    // 第一次被调用
                    if (isKm()) {
                        kmEnter(adapter.getCurrentSelectedData());
                    } else {
                        pageEnter();
                    }

                } else {
                    // 对tc item 第2次被调用，
                    // 是否需要重新enter 是由是否同一个 km 商品对决定的
                    if (GuessLikeGoodsData.TYPE_ZTC.equals(data.getType()) && canEnterKmBasedOnPrevKmGood(data)) {
                        // A ZTC good that differs, by reference, from the last KM good ends the
                        // current page and starts a new KM page with this good's ad parameters.
                        pageLeave();
                        kmEnter(data);
                    }
                }

                // An exposure hit is sent for every selection. The click hit is sent only while
                // the carousel holds focus, so selections made while focus is on the buttons count
                // only as exposures.
                goodDetailDisplayed(position, data);
                if(selector.hasFocus()){
                    goodsSelected(position, data);
                }
            }
        });

        step = getContext().getResources().getDimensionPixelSize(R.dimen.selector_step);

        // The monitor is capped at one step, which matches the distance a single move scrolls.
        monitor.setMax_delat(step);

        // Rescales the centre for the new focus state. On gaining focus it sends a click hit for
        // the current good and then asks the adapter to fire its selection again.
        selector.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateSelectorFocusDisplay();
                if(hasFocus && adapter != null) {


                    if(selector.hasFocus()){
                        goodsSelected(adapter.getCurrentSelected(), adapter.getCurrentSelectedData());
                    }

                    adapter.triggerSelect();
                }
            }
        });

        selector.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                boolean result = false;
                // The mapping is mirrored: LEFT runs moveRight (scroll by -step) and RIGHT runs
                // moveLeft (scroll by +step). The move happens only on ACTION_UP, but DOWN events
                // are also consumed, so focus never jumps sideways out of the carousel.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        moveRight();
                    }
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        moveLeft();
                    }
                    result = true;//AOP 消费掉按键事件
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up and down pass through unless a move is running, so the user can reach the
                    // buttons only between moves.
                    result = scrolling; //AOP 如果不在滚动中 不消费掉按键事件
                }
                return result;
            }
        });

        selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        selector.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- onScrolled  --- dx:"+dx);

                // first and last are the first visible and first completely visible positions.
                // llast and ffirst are the last visible and last completely visible positions.
                // first equals last when no item is cut off on the left edge.
                int first = hmanager.findFirstVisibleItemPosition();
                int last = hmanager.findFirstCompletelyVisibleItemPosition();

                int llast = hmanager.findLastVisibleItemPosition();
                int ffirst = hmanager.findLastCompletelyVisibleItemPosition();

                // The monitor needs the magnitude only; the direction is decided by the sign test
                // below.
                monitor.scrollby(Math.abs(dx));

                // Negative dx scrolls toward lower positions. A new item enters from the left and
                // the one on the right edge leaves.
                if (dx < 0) {
                    if (llast == ffirst) {
                        CyclicSelectAdapter.VH lf = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(llast);
                        if (lf != null)
                            lf.setScale(0.0f);
                    } else {
                        CyclicSelectAdapter.VH lf = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(ffirst);
                        if (lf != null)
                            lf.setScale(monitor.getShrinkRatio());
                    }
                    if (first == last) {
                        CyclicSelectAdapter.VH ff = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(first);
                        if (ff != null)
                            ff.setScale(0.0f);
                        // Once the left edge is aligned, the final scales are applied, except on
                        // the very first frames of a move as reported by the monitor.
                        if(!monitor.justStarted()){
                            setMiddle();
                        }
                    } else {


                        CyclicSelectAdapter.VH ff = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(first);
                        if (ff != null)
                            ff.setScale(0.0f);

                        CyclicSelectAdapter.VH b2 = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(last);
                        if (b2 != null)
                            b2.setScale(monitor.getEnlargeRatio());

                        // When a new item shows partially at first, the new centre is
                        // first+HALF_LENGTH and the old centre is first+HALF_LENGTH+1. For
                        // example, before the move first is 20 and the centre is 25. After it
                        // starts, first is 19, so 24 grows and 25 shrinks.
                        CyclicSelectAdapter.VH b3 = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(first + HALF_LENGTH);
                        if (b3 != null)
                            b3.setScale(monitor.getCenterEnlargeRatio());

                        CyclicSelectAdapter.VH b4 = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(first + HALF_LENGTH + 1);
                        if (b4 != null)
                            b4.setScale(monitor.getCenterShrinkRatio());
                    }
                }else{
                    // Zero or positive dx mirrors the case above: an item enters on the right and
                    // the left-edge item shrinks away.
                    if (first == last) {
                        CyclicSelectAdapter.VH ff = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(first);
                        if (ff != null)
                            ff.setScale(0.0f);
                    } else {
                        CyclicSelectAdapter.VH b1 = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(last);
                        if (b1 != null)
                            b1.setScale(monitor.getShrinkRatio());
                    }
                    if (llast == ffirst) {
                        CyclicSelectAdapter.VH lf = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(llast);
                        if (lf != null)
                            lf.setScale(0.0f);
                        // The right edge has settled, so the settled scales are applied, unless
                        // the move has only just begun.
                        if(!monitor.justStarted()){
                            setMiddle();
                        }
                    } else {
                        CyclicSelectAdapter.VH lf = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(llast);
                        if (lf != null)
                            lf.setScale(0.0f);

                        CyclicSelectAdapter.VH b2 = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(ffirst);
                        if (b2 != null)
                            b2.setScale(monitor.getEnlargeRatio());


                        // With llast as the new partial item, llast-HALF_LENGTH becomes the centre
                        // and llast-HALF_LENGTH-1 was the old one. For example, last visible 30
                        // with centre 25 becomes llast 31, so 26 grows and 25 shrinks.
                        CyclicSelectAdapter.VH b3 = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(llast - HALF_LENGTH);
                        if (b3 != null)
                            b3.setScale(monitor.getCenterEnlargeRatio());

                        CyclicSelectAdapter.VH b4 = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(llast - HALF_LENGTH - 1);
                        if (b4 != null)
                            b4.setScale(monitor.getCenterShrinkRatio());
                    }
                }
            }
        });
    }

    /**
     * Scrolls the content one step toward higher positions, then after the finish delay advances
     * the adapter selection by +1. Calls made while a move is running are dropped.
     */
    private void moveLeft() {
        ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveLeft  --- ");
        if (!scrolling) {
            monitor.reset();
            scrolling = true;

            if (useDefaulTimeDelay) {

                ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveLeft   smoothScrollBy --- ");
                selector.smoothScrollBy(step, 0, interpolator);
            } else {
                // Manual mode posts one runnable per pixel, at 0, timeDelayFactor,
                // 2×timeDelayFactor ms and so on. For example, a 3 px step fires at 0, 10 and 20
                // ms.
                for (int i = 0; i < step; i++) {
                    selector.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selector.scrollBy(1, 0);
                        }
                    }, i * timeDelayFactor);
                }
            }
            // The finish delay must cover the whole scroll. It is timestep for smooth scrolling,
            // or the time of the last manual pixel otherwise.
            int finishDelay = timestep;
            if (!useDefaulTimeDelay) finishDelay = step * timeDelayFactor;

            selector.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveLeft  change1 --- ");
                    // The selection changes only after the scroll ends, so the select listener
                    // sees the layout already moved.
                    adapter.changeSelection(1);
                    scrolling = false;
                    setMiddle();
                }
            }, finishDelay);
        }
    }

    /**
     * Mirror of moveLeft: scrolls one step toward lower positions, then moves the adapter
     * selection by -1 after the same finish delay.
     */
    private void moveRight() {
        ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveRight  --- ");
        if (!scrolling) {
            monitor.reset();
            scrolling = true;

            if (useDefaulTimeDelay) {

                ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveRight   smoothScrollBy --- ");
                selector.smoothScrollBy(-step, 0, interpolator);
            } else {
                for (int i = 0; i < step; i++) {
                    selector.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selector.scrollBy(-1, 0);
                        }
                    }, i * timeDelayFactor);
                }
            }
            int finishDelay = timestep;
            if (!useDefaulTimeDelay) finishDelay = step * timeDelayFactor;
            selector.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZpLogger.i(CYCLIC_SELECTOR_TAG, "--- moveRight  pre change -1 --- ");
                    adapter.changeSelection(-1);
                    setMiddle();
                    scrolling = false;
                }
            }, finishDelay);
        }
    }



    /**
     * Puts every inner visible item at normal scale and hides the two edge items with scale 0,
     * with no enlarged centre. This is the look used while the carousel lacks focus.
     */
    private  void clearMiddle() {
        int first = hmanager.findFirstVisibleItemPosition();
        int last = hmanager.findLastVisibleItemPosition();
        int middle = first + HALF_LENGTH;
        for (int i = first + 1; i <= last - 1; i++) {
            // 非中间，标准 1
            CyclicSelectAdapter.VH mid = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(i);
            if (mid != null) {
                mid.setScale(1F);
            }
        }
        CyclicSelectAdapter.VH f = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(first);
        if (f != null)
            f.setScale(0.0F);

        CyclicSelectAdapter.VH l = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(last);
        if (l != null)
            l.setScale(0.0F);
    }

    /**
     * Calls highLight on the item at first visible plus HALF_LENGTH, the centre slot.
     */
    private  void lightUpMiddle() {
        int first = hmanager.findFirstVisibleItemPosition();
        int last = hmanager.findLastVisibleItemPosition();
        int middle = first + HALF_LENGTH;
        CyclicSelectAdapter.VH f = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(middle);
        if (f != null)
            f.highLight();
    }

    /**
     * Settled scaling: inner items at 1, the centre (first+HALF_LENGTH) at 1.25, and the partly
     * shown edge items hidden at 0. The centre is set after the loop, so it overrides the 1 the
     * loop gave it.
     */
    private void setMiddle() {
        ZpLogger.i(CYCLIC_SELECTOR_TAG, "----call setMiddle---");
        int first = hmanager.findFirstVisibleItemPosition();
        int last = hmanager.findLastVisibleItemPosition();
        int middle = first + HALF_LENGTH;
        for (int i = first + 1; i <= last - 1; i++) {
            // 非中间，标准 1
            CyclicSelectAdapter.VH mid = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(i);
            if (mid != null) {
                mid.setScale(1F);
            }
        }

        CyclicSelectAdapter.VH mid = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(middle);
        if (mid != null) {
            mid.setScale(1.25F);
        }
        CyclicSelectAdapter.VH f = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(first);
        if (f != null)
            f.setScale(0.0F);

        CyclicSelectAdapter.VH l = (CyclicSelectAdapter.VH) selector.findViewHolderForLayoutPosition(last);
        if (l != null)
            l.setScale(0.0F);

    }

    /**
     * Wires the leave and stay buttons. Each shows its own background when focused and always
     * hides the other's, so at most one button background is visible.
     */
    private void initButton() {
        leave = (TextView) findViewById(R.id.leave_app);
        goShop = (TextView) findViewById(R.id.goshoping);

        bg1 = findViewById(R.id.btn_bg1);
        bg2 = findViewById(R.id.btn_bg2);

        goodBorder = findViewById(R.id.good_detail_bg);

        leave.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bg1.setVisibility(View.VISIBLE);
                    leave.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    bg1.setVisibility(View.INVISIBLE);
                    leave.setTextColor(ContextCompat.getColor(getContext(), R.color.color_km_txt1));
                }
                bg2.setVisibility(View.INVISIBLE);
            }
        });

        goShop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bg2.setVisibility(View.VISIBLE);
                    goShop.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    bg2.setVisibility(View.INVISIBLE);
                    goShop.setTextColor(ContextCompat.getColor(getContext(), R.color.color_km_txt1));
                }
                bg1.setVisibility(View.INVISIBLE);
            }
        });

        // Sends the confirm hit and ends the page. Only when the host is NewHomeActivity and
        // DebugConfig.whetherIsMonkey() is false does it ask the host to exit, 400 ms later.
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.utControlHit(DetainMentCycleDialog.this.getPageName(), "Button_Confirm", getProperties());
                pageLeave();
                if( mContext instanceof NewHomeActivity ){
                    if( !DebugConfig.whetherIsMonkey() ) {
                        leave.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NewHomeActivity homeActivity = (NewHomeActivity) mContext;
                                homeActivity.handleExit();
                            }
                        }, 400);
                    }
                }
            }
        });
        // Clearing previousKmGood lets the next showing send kmEnter even for the same good
        // object, which the reference check would otherwise suppress.
        goShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.utControlHit(DetainMentCycleDialog.this.getPageName(), "Button_Cancel", getProperties());
                previousKmGood = null;
                pageLeave();
                dismiss();
            }
        });
    }

    /**
     * Moves focus back to the leave button, ends the page and forgets the last KM good before the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        selector.clearFocus();
        leave.requestFocus();
        pageLeave();
        previousKmGood = null;
        super.onBackPressed();
    }

    /**
     * itemList must not be empty, because get(0) would throw. A ZTC first item with KM goods sets
     * kmEntered, so the page name becomes "TbDetail" and the first selection uses kmEnter. This
     * method only sets the flag and never clears it.
     */
    public void setGoods(List<GuessLikeGoodsData> itemList){

        adapter.setData(itemList);
        GuessLikeGoodsData data = itemList.get(0);
        if( data != null){
            if( GuessLikeGoodsData.TYPE_ZTC.equals(data.getType()) && data.getKmGoods() != null ){
                kmEntered = true;
            }
        }
    }

    /**
     * Gives focus to the leave button and shows its background, while the carousel switches to its
     * unfocused look. show calls this 100 ms after opening so the views are laid out first.
     */
    private void initFocusDisplay() {
        selector.clearFocus();
        updateSelectorFocusDisplay();
        boolean refcusd = leave.requestFocus();
        ZpLogger.i(TAG,"refcusd:"+refcusd);
        bg1.setVisibility(View.VISIBLE);
        bg2.setVisibility(View.INVISIBLE);
    }

    /**
     * Focused carousel: enlarged centre and both indicators hidden. Unfocused: flat scales, centre
     * indicator shown and the centre item highlighted.
     */
    private void updateSelectorFocusDisplay(){
        if(selector.hasFocus()) {
            setMiddle();
            centerIndicator.setVisibility(View.INVISIBLE);
            focusIndicator.setVisibility(View.INVISIBLE);
        } else {
            clearMiddle();
            centerIndicator.setVisibility(View.VISIBLE);
            focusIndicator.setVisibility(View.INVISIBLE);
            lightUpMiddle();
        }
    }

    /**
     * super.show runs first so the window exists. The layout manager and adapter are detached and
     * attached again to rebuild the item views. setupGoodsItemView must run before triggerSelect,
     * because the select listener writes into those views.
     */
    @Override
    public void show() {

        super.show();
        selector.setLayoutManager(null);
        selector.setAdapter(null);

        selector.setLayoutManager(hmanager);
        selector.setAdapter(adapter);


        adapter.notifyDataSetChanged();

        if( null != getWindow()) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initFocusDisplay();
                }
            }, 100);
        }

        dummyPosition = adapter.getInitPosition();
        hmanager.scrollToPosition(dummyPosition);

        setupGoodsItemView();

        // Reset just before the first selection so that selection sends this showing's page-enter
        // event.
        pageEnterCalled = false;
        adapter.triggerSelect();
    }

    /**
     * Records the coupon flag for the current good. In both branches the coupon and add-to-bag
     * buttons and both dividers end up GONE, leaving only the buy button.
     */
    private void updateActionBtns(boolean hasCoupon) {

        this.hasCoupon = hasCoupon;
        if (hasCoupon) {
            coupon.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);

            addBag.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);

        } else {
            coupon.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            addBag.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the action buttons' focus listeners. Whichever button is focused, both dividers
     * are set GONE.
     */
    private void updateActionDividers() {

        if (bytBTn.isFocused() || addBag.isFocused() || coupon.isFocused()) {

            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        } else {
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the display fields from KMGoods for ZTC goods or from GuessLikeGoods for ITEM goods.
     * Any other type leaves every field empty, with an empty tag list. The ad tag is shown only
     * for KM goods, and only while GetLikesWithKM.SHOW_AD is set.
     */
    private void showGoodsItemDisplay(int position, GuessLikeGoodsData data) {

        ZpLogger.i(TAG, "item selected:" + position + "    " + data.toString());

        String imageUrl = "";

        boolean hasCoupon = false;
        String shopname = "";
        String itemname = "";
        String priceText = "";
        String alreadyCountText = "";

        List<String> tags = new ArrayList<>();
        String shopTypeIconUrl = "";

        String coupontext = "";

        if (GuessLikeGoodsData.TYPE_ZTC.equals(data.getType())) {
            KMGoods kmgoods = data.getKmGoods();
            imageUrl = kmgoods.getTbgoodslink();
            // The coupon flag arrives as a string and counts only when it equals "true", ignoring
            // case.
            hasCoupon = "true".equalsIgnoreCase(kmgoods.getHasCoupon());

            shopname = kmgoods.getShopname();
            itemname = kmgoods.getTitle();
            String p = kmgoods.getCurPrice();
            if( !TextUtils.isEmpty(p) ){
                // The price string is in hundredths. For example, "1990" becomes 19.9 and is shown
                // as "¥ 19.9".
                double price = Double.parseDouble(p) / 100;
                priceText = "\u00a5 "+df.format(price);
            }

            alreadyCountText = kmgoods.getSoldText();

            coupontext = kmgoods.getCouponFullMessage();

            tags = kmgoods.getTagNames();

            shopTypeIconUrl = kmgoods.getTagPicUrl();

            if(GetLikesWithKM.SHOW_AD){
                ZpLogger.i("advtag","km show");
                adsTag.setVisibility(View.VISIBLE);
            } else {
                ZpLogger.i("advtag","km not show");
                adsTag.setVisibility(View.INVISIBLE);
            }
        }

        if (GuessLikeGoodsData.TYPE_ITEM.equals(data.getType())) {
            GuessLikeGoods guesslikegoods = data.getGuessLikeGoods();
            imageUrl = guesslikegoods.getPicUrl();
            hasCoupon = "true".equalsIgnoreCase(guesslikegoods.getHasCoupon());

            shopname = guesslikegoods.getShopname();
            itemname = guesslikegoods.getTitle();
            String p = guesslikegoods.getCurPrice();
            ZpLogger.i(TAG, "item selected:" + position + "     priceText:" + p);
            if( !TextUtils.isEmpty(p) ){
                // Same hundredths conversion as for KM goods. For example, "2500" gives 25.0,
                // which formats as "¥ 25".
                double price = Double.parseDouble(p) / 100;
                ZpLogger.i(TAG, "item selected:" + position + "     price:" + price);
                priceText = "\u00a5 "+ df.format(price);
                ZpLogger.i(TAG, "item selected:" + position + "     priceStr:" + priceText);
            }

            alreadyCountText = guesslikegoods.getSoldText();

            coupontext = guesslikegoods.getCouponFullMessage();

            tags = guesslikegoods.getTagNames();

            shopTypeIconUrl = guesslikegoods.getTagPicUrl();

            adsTag.setVisibility(View.INVISIBLE);

            ZpLogger.i("advtag","regular not show");

        }

        MImageLoader.getInstance().displayImage(mContext, imageUrl, goodItemImg);

        updateActionBtns(hasCoupon);

        shopName.setText(shopname);
        itemName.setText(itemname);

        showPrice(priceText);


        alreadyBuyCount.setText(alreadyCountText);


        showRebate(coupontext);

        showTags(tags);

        // The shop-type icon is removed from the layout when the good has no icon URL, so no empty
        // slot remains.
        if(TextUtils.isEmpty(shopTypeIconUrl)){
            shopTypeIcon.setVisibility(View.GONE);
        }else{
            shopTypeIcon.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(mContext, shopTypeIconUrl, shopTypeIcon);
        }
    }

    /**
     * Looks up the detail panel views and attaches their listeners. It runs on every show, so the
     * listeners are replaced each time.
     */
    private void setupGoodsItemView() {
        goodItemImg = (RoundImageView) findViewById(R.id.rimg_goods_pic);
        goodItemImg.setDrawWay(RoundImageView.DrawWay.normal);

        shopTypeIcon = (ImageView) findViewById(R.id.shop_type);

        View holder = findViewById(R.id.good_holder);
        holder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // 店铺名称
        shopName = (TextView) findViewById(R.id.tv_shop_name);

        bytBTn = (TextView) findViewById(R.id.tv_buy_btn);
        addBag = (TextView) findViewById(R.id.tv_addbag);
        coupon = (TextView) findViewById(R.id.tv_coupon);
        divider1 = findViewById(R.id.v_vad2_line_left);
        divider2 = findViewById(R.id.v_vad2_line_right);


        adsTag = (TextView) findViewById(R.id.ads_tag);

        // The detail panel border is visible only while the buy button has focus.
        bytBTn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateActionDividers();
                if (hasFocus) {
                    goodBorder.setVisibility(View.VISIBLE);
                } else {
                    goodBorder.setVisibility(View.INVISIBLE);
                }
            }
        });

        addBag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateActionDividers();
            }
        });

        coupon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateActionDividers();
            }
        });

        // Remembers the current good for onbackFromDetail, then opens its detail. ZTC goods pass
        // their ad URLs and an isZTC=true parameter; other goods pass only the item id.
        bytBTn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZpLogger.i(TAG, "index:" + adapter.getCurrentSelected() + "   data:" + adapter.getCurrentSelectedData().toString());
                setLeftData(adapter.getCurrentSelected(), adapter.getCurrentSelectedData());
                GuessLikeGoodsData itemData = adapter.getCurrentSelectedData();
                if (GuessLikeGoodsData.TYPE_ZTC.equals(itemData.getType())) {
                    KMGoods kmGoods = itemData.getKmGoods();
                    Map<String, String> exparams = new HashMap<>();
                    exparams.put("isZTC", "true");
                    enterDisplayDetail(kmGoods.getResourceid(), kmGoods.getSdkurl(), kmGoods.getEurl(), exparams, kmGoods.getSellerid());
                } else {
                    String itemId = itemData.getGuessLikeGoods().getTid();
                    enterDisplayDetail(itemId, null, null, null, itemData.getGuessLikeGoods().getSellerid());
                }
            }
        });
        // Left and right are consumed so focus stays on the buy button.
        bytBTn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    result = true;
                }
                return result;
            }
        });


        // add addition tags;
        tags2 = (LinearLayout) findViewById(R.id.amv_tags);
        // Clears tags left from a previous showing before any good is selected.
        tags2.removeAllViews();

        itemName = (TextView) findViewById(R.id.item_name);
        // Adds 20 percent extra line spacing to the item title.
        itemName.setLineSpacing(0, 1.2f);
        itemName.setText("");

        price = (TextView) findViewById(R.id.price);

        alreadyBuyCount = (TextView) findViewById(R.id.already_buy);

        tags1 = (LinearLayout)findViewById(R.id.rebate_tags);
    }

    private void showPrice(String priceStr){
        try {
            int length = 0;
            // endPosition is the index of the dot, or the length when there is none. For example,
            // "¥ 25" spans indices 2 to 4.
            boolean containsdDot = priceStr.contains(".");
            length = priceStr.length();
            int endPosition = length;
            if(containsdDot){
                endPosition = priceStr.indexOf(".");
            }
            SpannableString spanString = new SpannableString(priceStr);
            RelativeSizeSpan span = new RelativeSizeSpan(2.0f);
            // Start index 2 skips the "¥ " prefix, so only the integer part is doubled. For
            // example, "¥ 19.99" enlarges "19". An empty string throws here; the exception is
            // caught and the plain price text is shown instead.
            spanString.setSpan(span, 2, endPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            price.setText(spanString);
        } catch (Exception e) {
            e.printStackTrace();
            ZpLogger.i(TAG,"showPrice:"+priceStr+"   error:"+ Log.getStackTraceString(e));
            // The fallback shows the same text without the enlarged integer part.
            price.setText(priceStr);
        }
    }

    /**
     * Shows a single tag with a fixed label and the rebate text. It is skipped when the text is
     * empty or contains "null" in any letter case.
     */
    private void showRebate(String rebateStr) {
        tags1.removeAllViews();
        if (!TextUtils.isEmpty(rebateStr) && !rebateStr.toLowerCase().contains("null")) {
            TagItemViewHolder tag = new TagItemViewHolder(mContext, 1);
            tag.tvTagName.setVisibility(View.VISIBLE);
            tag.tvTagName.setText("电视下单再返");
            tag.tvTagValue.setText(rebateStr);
            tags1.addView(tag.itemView);
        }
    }

    /**
     * Rebuilds the tag row. "name;value" shows both parts with the divider image, and text without
     * ";" shows only the value. Because split uses -1, "A;" yields an empty value instead of
     * failing on splited[1]. Each tag is followed by a 6-pixel spacer view.
     */
    private void showTags(List<String> tags) {
        tags2.removeAllViews();
        for (String tagText : tags) {

            TagItemViewHolder tag = new TagItemViewHolder(mContext);

            if (tagText.contains(";")) {
                String[] splited = tagText.split(";", -1);
                tag.imgTagLine.setVisibility(View.VISIBLE);

                tag.tvTagName.setVisibility(View.VISIBLE);
                tag.tvTagName.setText(splited[0]);

                tag.tvTagValue.setText(splited[1]);
            } else {
                tag.tvTagValue.setText(tagText);
            }

            tags2.addView(tag.itemView);
            tags2.addView(new View(mContext), new LinearLayout.LayoutParams(6, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Dialog has no such lifecycle method, so the host must call this to release the adapter.
     */
    public void onDestroy() {
        if( adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * Each call builds a fresh map from Utils, so callers can add keys without affecting other
     * events.
     */
    private Map<String, String> getProperties(){
        Map<String, String> properties = Utils.getProperties();
        Utils.modifyProps(properties);
        return properties;
    }

    /**
     * The one-argument form inflates the first tag layout, with its divider image. The
     * two-argument form inflates the second layout and leaves imgTagLine null, which showRebate
     * never reads.
     */
    static class TagItemViewHolder {
        View itemView;
        ImageView imgTagLine;
        TextView tvTagName;
        TextView tvTagValue;

        public TagItemViewHolder(Context context) {
            itemView = LayoutInflater.from(context).inflate(R.layout.garvotra_goods_tag1, null);
            imgTagLine = (ImageView) itemView.findViewById(R.id.img_tag_line);
            tvTagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
            tvTagValue = (TextView) itemView.findViewById(R.id.tv_tag_value);
        }

        public TagItemViewHolder(Context context,int type) {
            itemView = LayoutInflater.from(context).inflate(R.layout.garvotra_goods_tag2, null);
            tvTagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
            tvTagValue = (TextView) itemView.findViewById(R.id.tv_tag_value);
        }
    }


    /***************   Tracking Start  ************************/
    private static final String PAGENAME = "Exit";
    /**
     * Page name used once a KM good has been entered; PAGENAME ("Exit") is used otherwise.
     */
    private static final String PAGENAME_KM = "TbDetail";
    private String TRACK_TAG = "trackTag";
    private String KM_ENTER_TAG = "KM_ENTER_TAG";
    /**
     * Ensures only the first selection after show sends the page-enter event.
     */
    private boolean pageEnterCalled = false;

    /**
     * Each tracking call asks for this fresh, so events switch between "Exit" and "TbDetail" as
     * soon as kmEntered changes.
     */
    @Override
    public String getPageName() {
        return  !kmEntered ? PAGENAME : PAGENAME_KM;
    }

    /**
     * Set by setGoods and kmEnter. Cleared only in onbackFromDetail when the returning item was
     * not ZTC.
     */
    boolean kmEntered = false;

    @Override
    public boolean isKm() {
        return kmEntered;
    }

    @Override
    public void pageEnter() {
        ZpLogger.i(TRACK_TAG, "2001 enter ----- page name:"+ getPageName());
        Utils.utPageAppear(getPageName(), getPageName());
    }

    /**
     * The disappear event is sent only when the tracker reports a non-empty current page.
     */
    @Override
    public void pageLeave() {
        ZpLogger.i(TRACK_TAG, "2001 leave  page name:"+ getPageName());
        ZpLogger.i(KM_ENTER_TAG, "2001 leave  page name:"+ getPageName());
        String curPageName = Utils.utGetCurrentPage();
        if (!TextUtils.isEmpty(curPageName)) {
            Utils.utPageDisAppear(getPageName());
        }
    }


    /**
     * The good that last triggered kmEnter, compared by reference. It is cleared by the stay
     * button, back press and onbackFromDetail, so the same good can be entered again.
     */
    GuessLikeGoodsData previousKmGood;
    /**
     * Returns true when no KM good has been entered yet. Otherwise it returns false for null or
     * for the very same object. For example, after entering good A, A gives false and any other
     * good B gives true.
     */
    boolean canEnterKmBasedOnPrevKmGood(GuessLikeGoodsData goods){
        boolean result = true;
        if( previousKmGood != null){
            if(goods == null){
                result = false;
            }
            // 同一个 km 商品不重复 enter
            else {

                if( previousKmGood == goods){
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Requires a good with KM data and returns early for the same object as previousKmGood. The
     * click id comes from sdkurl if present, else from eurl, and stays null if both are empty. The
     * click id, item id and shop id are then attached to the "TbDetail" page properties.
     */
    @Override
    public void kmEnter(GuessLikeGoodsData goods) {
        if (goods != null && goods.getKmGoods() != null  ) {

            if( goods == previousKmGood ) return;

            kmEntered = true;
            ZpLogger.i(TRACK_TAG, "2001 enter page:" + getPageName());
            Utils.utPageAppear(PAGENAME_KM, PAGENAME_KM);
            Map<String, String> p = getProperties();
            p.put("scene", "1");
            String shopId = goods.getKmGoods().getSellerid();
            String itemId = goods.getKmGoods().getResourceid();

            sdkurl = goods.getKmGoods().getSdkurl();

            eurl = goods.getKmGoods().getEurl();

            clickid = null;
            if(!TextUtils.isEmpty(sdkurl)){
                clickid = AdSDK.getService(CommonService.class).handleAdUrlForClickId(sdkurl, true);
            }else if(!TextUtils.isEmpty(eurl)){
                clickid = AdSDK.getService(CommonService.class).handleAdUrlForClickId(eurl, "1");
            }

            p.put("shop_id", shopId);
            p.put("item_id", itemId);
            p.put("clickid", clickid);


            ZpLogger.i(TRACK_TAG, "2001 enter page name:" + getPageName() + "   clickid:" + clickid);
            ZpLogger.i(KM_ENTER_TAG, "2001 enter page name:" + getPageName() + "   clickid:" + clickid);

            // Stored before the properties update, so a repeat call for this good returns at the
            // reference check.
            previousKmGood = goods;

            Utils.utUpdatePageProperties(PAGENAME_KM, p);
        }
    }

    private String eurl;
    private String sdkurl;
    private String clickid;


    /**
     * Debounce state: a second click hit for the same position within 300 ms is skipped. This
     * happens when gaining focus and the selection it triggers both report the same good.
     */
    int prevGoodsSelected = -1;
    long prevGoodsSelectedTime = 0;
    @Override
    public void goodsSelected(int position, GuessLikeGoodsData data) {
        if( prevGoodsSelected == position ){
            if( System.currentTimeMillis() - prevGoodsSelectedTime < 300){
                return;
            }
        }
        prevGoodsSelected = position;
        prevGoodsSelectedTime = System.currentTimeMillis();

        Map<String, String> p = getProperties();
        String itemId;
        String shopId;
        if (GuessLikeGoodsData.TYPE_ZTC.equals(data.getType())) {
            itemId = data.getKmGoods().getResourceid();
            shopId = data.getKmGoods().getSellerid();
            p.put("KM", "true");
        } else {
            itemId = data.getGuessLikeGoods().getTid();
            shopId = data.getGuessLikeGoods().getSellerid();
            p.put("KM", "false");
        }
        ZpLogger.i(TRACK_TAG,"Button_ItemPic   index:"+ position + "    pagename:"+getPageName());
        p.put("shop_id", shopId);
        p.put("item_id", itemId);
        p.put("P", "" + position);

        Utils.utControlHit(getPageName(), "Button_ItemPic", p);
    }


    /**
     * Sends an exposure hit with KM flag, item id, shop id and position on every call, with no
     * debounce.
     */
    @Override
    public void goodDetailDisplayed(int position, GuessLikeGoodsData data) {
        Map<String, String> p = getProperties();
        String itemId;
        String shopId;
        if (GuessLikeGoodsData.TYPE_ZTC.equals(data.getType())) {
            itemId = data.getKmGoods().getResourceid();
            shopId = data.getKmGoods().getSellerid();
            p.put("KM", "true");
        } else {
            itemId = data.getGuessLikeGoods().getTid();
            shopId = data.getGuessLikeGoods().getSellerid();
            p.put("KM", "false");
        }
        ZpLogger.i(TRACK_TAG,"Expose_ItemCard  index:"+position + "   pagename:"+getPageName());
        p.put("shop_id", shopId);
        p.put("item_id", itemId);
        p.put("P", "" + position);

        Utils.utExposeHit(getPageName(), "Expose_ItemCard", p);
    }


    int prevLeftIndex;
    GuessLikeGoodsData prevLeftItem;
    /**
     * Holds the good opened from the buy button so tracking can be restored after returning from
     * its detail page.
     */
    private void setLeftData(int index, GuessLikeGoodsData data){
        prevLeftIndex = index;
        prevLeftItem = data;
    }

    /**
     * The host calls this after returning from a detail page; it does nothing if buy was never
     * clicked. If a KM page was active and the item is ZTC, the KM page is entered again. If it is
     * not ZTC, tracking falls back to "Exit". The exposure is then sent again.
     */
    public void onbackFromDetail(){
        if(prevLeftItem != null) {
            if( isKm()) {
                if (GuessLikeGoodsData.TYPE_ZTC.equalsIgnoreCase(prevLeftItem.getType())) {
                    previousKmGood = null;
                    kmEnter(prevLeftItem);
                } else {
                    kmEntered = false;
                    previousKmGood = null;
                    pageEnter();
                }
            } else {
                pageEnter();
            }
            goodDetailDisplayed(prevLeftIndex, prevLeftItem);
        }
    }
    /**
     * Acts only when the context is a BaseFragmentActivity and the item id is non-empty. Without a
     * network it shows the error dialog instead. Extra params are appended as "&key=value" without
     * encoding, for example "...itemId=123&isZTC=true".
     */
    private void enterDisplayDetail(String itemId, String sdkurl, String eurl, Map<String, String> exParams, String shopId) {

        ZpLogger.i(TAG, "enterDisplayDetail itemId  = " + itemId);
        if( mContext instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseActivity = (BaseFragmentActivity) mContext;
            if(!TextUtils.isEmpty(itemId)){
                if(!NetWorkUtil.isNetWorkAvailable()){
                    baseActivity.showNetworkErrorDialog(false);
                }else{
                    try {
                        StringBuilder urlBuilder = new StringBuilder("zalriria://home?app=taobaosdk&module=detail&itemId=");
                        urlBuilder.append(itemId);
                        if (exParams != null) {
                            for (String key : exParams.keySet()) {
                                urlBuilder.append(String.format("&%s=%s", key, exParams.get(key)));
                            }
                        }
                        String url = urlBuilder.toString();
                        ZpLogger.i("url", "url = " + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.putExtra("sdkurl", sdkurl == null ? "" : sdkurl);
                        intent.putExtra("eurl", eurl == null ? "" : eurl);
                        intent.putExtra("bizcode", "exitpage");
                        // Sets the options channel to GUESSLIKE before the detail page starts.
                        TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.GUESSLIKE);
                        ZpLogger.i(TRACK_TAG, " to detail ");
                        Map<String, String> p = getProperties();
                        p.put("shop_id", shopId);
                        p.put("item_id", itemId);
                        Utils.utControlHit(getPageName(), "Button_Buy", p);
                        // The page is ended before startActivity, so the leave event comes before
                        // the detail page's own events.
                        pageLeave();

                        baseActivity.startActivity(intent);
                    }catch (Exception e){
                        // Any failure while building or starting the intent, such as no activity
                        // handling the URI, ends in a short toast.
                        String name = baseActivity.getResources().getString(R.string.ytbv_not_open);
                        Toast.makeText(baseActivity,name,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    /***************   Tracking End  ************************/

    public boolean hasData() {
        // Delegates to the adapter, so it reflects whatever data setGoods last passed in.
        return adapter.hasData();
    }
}
