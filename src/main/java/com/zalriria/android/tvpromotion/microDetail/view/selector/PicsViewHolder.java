/*
 * Runs a vertical picture carousel for a TV remote. DPAD up and down scroll the RecyclerView by a
 * computed pixel distance and move currentIndex within 0..maxIndex, which is kept in step with the
 * adapter and the indicator. While a key-driven scroll runs, ScrollMonitor's progress rescales the
 * three view holders captured at its start, and setVhScales sets fixed scales again after layout
 * or a focus change. At either end of the list a ShakeShiftDecider chooses between shaking the
 * list with a toast and asking the ShiftHandler to switch data sets. A centre or enter press
 * builds a parameter map for the transition delegate. initView must run before resetData or any
 * key handling, because it creates the adapter, the monitor and the view references.
 */
package com.zalriria.android.tvpromotion.microDetail.view.selector;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.ItemData;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;
import com.zalriria.android.tvpromotion.microDetail.ut.MicroUt;
import com.zalriria.android.tvpromotion.microDetail.view.IndicatorView;
import com.zalriria.android.tvpromotion.microDetail.view.MConstraint;
import com.zalriria.android.tvpromotion.microDetail.view.goodList.GoodListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rca.rc.zalriria.R;

public class PicsViewHolder {
    /**
     * Copied from MicroDetail.DEBUG when the class is initialised, so a later change to that field
     * is not seen here.
     */
    public static boolean DEBUG = MicroDetail.DEBUG;
    private static String DEBUG_LOG_KEY = "PicsViewHolder";
    /**
     * Shared by every instance; onScrolled swaps in a fresh builder at each debug step, so each
     * log line covers a single scroll step.
     */
    private static StringBuilder DEBUG_LOG_SB = new StringBuilder();
    MConstraint rootView;
    RecyclerView rv;
    LinearLayoutManager layoutManager;
    /**
     * The holders at the first visible position and the two after it, captured just before each
     * key-driven scroll and rescaled in onScrolled; any of them is null when that position is not
     * laid out.
     */
    PicsAdapter.VH vh1;
    PicsAdapter.VH vh2;
    PicsAdapter.VH vh3;
    ScrollMonitor monitor;
    Activity host;
    PicsAdapter adapter;
    /**
     * itemHeight and paddingTopHeight are pixel sizes read at the end of initView, and
     * ScrollRegionHeight is the RecyclerView height, set only after the first layout pass; until
     * then it is 0.
     */
    int itemHeight;
    int paddingTopHeight;
    int ScrollRegionHeight;
    /**
     * Stays within 0..maxIndex because every change goes through updateCurrentIndex; resetData
     * sets it back to 0.
     */
    int currentIndex = 0;
    int maxIndex = 4;  // 类似于 index   在动态数据进入后，该字段值会被重新赋值；
    View buyHint;
    BackHandler backHandler;
    ShiftHandler shiftHandler;
    IndicatorView indicatorView;

    /**
     * Hides the hint on any message it receives; showBuyhint sends message 1 with a 6000 ms delay.
     */
    Handler buyHintHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            buyHint.setVisibility(View.INVISIBLE);
        }
    };

    public static boolean isDEBUG(){
        return DEBUG;
    }

    private static StringBuilder getDebugLogSb() {
        return DEBUG_LOG_SB;
    }

    private String scene;
    /**
     * Only stores references and looks up the RecyclerView; initView builds everything else.
     */
    public PicsViewHolder(Activity host, MConstraint rootView, String scene) {
        this.host = host;
        this.rootView = rootView;
        this.scene = scene;
        this.rv = rootView.findViewById(R.id.pics_rv);
    }

    public void updateIndicatorView(){
        indicatorView.setVisibility(View.VISIBLE);
        // maxIndex is the last valid index, so the count passed is the number of pictures: with
        // five pictures maxIndex is 4 and reset receives 5.
        indicatorView.reset(maxIndex+1, currentIndex);
    }

    public void hideIndicatorView(){
        indicatorView.setVisibility(View.INVISIBLE);
    }

    private void showBuyhint() {
        buyHint.setVisibility(View.VISIBLE);
        // Dropping pending messages first restarts the 6-second timer at each focus gain, so an
        // earlier message cannot hide the hint too soon.
        buyHintHandler.removeCallbacksAndMessages(null);
        buyHintHandler.sendEmptyMessageDelayed(1, 6000);
    }

    private void hideBuyHint() {
        buyHint.setVisibility(View.INVISIBLE);
    }

    public void initView(){
        rv = rootView.findViewById(R.id.pics_rv);
        buyHint = rootView.findViewById(R.id.buy_hint);
        hideBuyHint();
        indicatorView = rootView.findViewById(R.id.indicator_view);
        hideIndicatorView();
        // Must exist before the setVhScales runnables posted below run, since they read its
        // ratios.
        monitor = new ScrollMonitor();
        // The layout manager does nothing on scroll-state changes; the adapter is told about them
        // by the scroll listener added further down.
        layoutManager = new LinearLayoutManager(rootView.getContext()){
            @Override
            public void onScrollStateChanged(int state) {
            }
        };
        rv.setOnKeyListener(new View.OnKeyListener() {

            // Kept per listener, so the long-press throttle applies to this RecyclerView only and
            // starts from when the listener was created.
            long lastT = System.currentTimeMillis();
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Every BACK event is consumed here whatever its action, and only the key-down
                // reaches the handler.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (getBackHandler() != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        getBackHandler().onBackPress();
                    }
                    return true;
                }

                // 针对长按，做一下限制
                if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 1){
                    // Repeat count 1 still passes; from count 2 on, a repeat is consumed unless
                    // 222 ms have gone by since the last one let through. Example: with lastT at
                    // 0, repeats at 100 ms and 250 ms give a dropped 100 and an accepted 250,
                    // which becomes the new lastT.
                    long curT = System.currentTimeMillis();
                    if(curT - lastT <= 222){
                        return true;
                    }
                    lastT = curT;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (canUpdateCurrentIndex(1)) {
                        // A new step starts only from idle, so a press during a running scroll is
                        // consumed without moving the index; this keeps the monitor total and
                        // captured holders tied to a single scroll.
                        int state = rv.getScrollState();
                        if (state == RecyclerView.SCROLL_STATE_IDLE) {
                            int delta = getDelta(1) + 0;
                            // Holders are captured and the total is set before smoothScrollBy, so
                            // the first onScrolled step already scales the pre-scroll trio against
                            // the right total.
                            recordInitRvPositions();
                            monitor.setTotal(delta);
                            rv.smoothScrollBy(0, delta);
                            // The index, the adapter and the indicator change as the scroll
                            // starts, not when it ends.
                            updateCurrentIndex(1);
                            // Runs after the index update, so it sees the index the scroll is
                            // heading to.
                            addPendingHint(1);
                        }
                    } else {
                        // Only the first key-down at a boundary reaches triggerBorderReach, so
                        // holding the key does not shake or shift again and again.
                        if(event.getRepeatCount() < 1){
                            triggerBorderReach(1);
                        }
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (canUpdateCurrentIndex(-1)) {
                        int state = rv.getScrollState();
                        if (state == RecyclerView.SCROLL_STATE_IDLE) {
                            // Negated because an upward move scrolls by a negative dy.
                            int delta = 0 - getDelta(-1);
                            recordInitRvPositions();
                            monitor.setTotal(delta);
                            rv.smoothScrollBy(0, delta);
                            updateCurrentIndex(-1);
                            addPendingHint(-1);
                        }
                    } else {
                        if(event.getRepeatCount() < 1){
                            triggerBorderReach(-1);
                        }
                    }
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if(isDEBUG()){
                        int fp = layoutManager.findFirstVisibleItemPosition();
                        int lp = layoutManager.findLastVisibleItemPosition();
                        Log.d(DEBUG_LOG_KEY, "----->   index:"+currentIndex+"  first:"+fp+"  last:"+lp);
                    }
                    // Not consumed, so the event keeps going past this listener; the branch only
                    // logs.
                    return false;
                }

                if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){  // 短按
                    if(clickIntervalValid()){
                        Log.d(DEBUG_LOG_KEY, "onPress   index:"+currentIndex);
                        // The item id, the flag and the ItemData come from the GoodListAdapter set
                        // with setGoodListAdapter, not from this picture list.
                        String itemid = getGoodListAdapter().getItemIdStr();
                        boolean km = getGoodListAdapter().getItemKm();
                        if(SdkDelegateConfig.getTransitionDelegate() != null){
                            Map<String, Serializable> params = new HashMap<>();
                            // PATH, TVOPTIONS and APPKEY are each added only while rebate is on
                            // and the value is non-empty.
                            if (DataManager.getInstance().isRebateOn()){
                                if (!TextUtils.isEmpty(DataManager.getInstance().getPath())){
                                    params.put("PATH",DataManager.getInstance().getPath());
                                }
                            }
                            if (DataManager.getInstance().isRebateOn()){
                                if (!TextUtils.isEmpty(DataManager.getInstance().getTvOptions())){
                                    params.put("TVOPTIONS",DataManager.getInstance().getTvOptions());
                                }
                            }
                            if (DataManager.getInstance().isRebateOn()){
                                if (!TextUtils.isEmpty(DataManager.getInstance().getAppkey())){
                                    params.put("APPKEY",DataManager.getInstance().getAppkey());
                                }
                            }
                            // The later match wins when both names occur; when neither occurs,
                            // spmPrefix is put with a null value.
                            String dpn = MicroUt.getDetailPageName();
                            String pre = null;
                            if(dpn.contains("Page_TbDetail")){
                                pre = "a2o0j.7984570";
                            }
                            if(dpn.contains("Page_Wdetail")){
                                pre = "a2o0j.wdetail";
                            }
                            params.put("spmPrefix", pre);
                            params.put("TO_KEY", "TO_SKU");
                            params.put("ITEM_ID_KEY", itemid);
                            params.put("ITEM_KM_KEY", km);
                            if(!TextUtils.isEmpty(scene)){
                                params.put("SCENE", scene);
                            }
                            // activityId
                            params.put("ACTIVITY_ID", DataManager.getInstance().getActivityId());

                            ItemData itemData = getGoodListAdapter().getItemData();
                            // allowanceId
                            if(!TextUtils.isEmpty(itemData.allowanceId())){
                                params.put("ALLOWANCE_ID", itemData.allowanceId());
                            }
                            // couponAmount
                            if(!TextUtils.isEmpty(itemData.couponAmount())){
                                params.put("COUPON_AMOUNT", itemData.couponAmount());
                            }
                            // allowanceAmount
                            if(!TextUtils.isEmpty(itemData.allowanceAmount())){
                                params.put("ALLOWANCE_AMOUNT", itemData.allowanceAmount());
                            }
                            // couponUUID
                            if(!TextUtils.isEmpty(itemData.couponUUID())){
                                params.put("COUPON_COUPONUUID", itemData.couponUUID());
                            }

                            SdkDelegateConfig.getTransitionDelegate()
                                    .performTransition(rv.getContext(), params);

                            // Reached only when a transition delegate is configured, right after
                            // the transition request.
                            MicroUt.buy(itemid, itemData);
                        }
                    }
                }
                // Enter-type keys are not consumed even after a transition is started.
                return false;
            }
        });
        rv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Any focus change pushes the index to the adapter; scales are set in a posted
                // runnable so holders are laid out first, and focus decides whether the middle one
                // is enlarged.
                adapter.setCurrentIndex(rv, currentIndex);
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        setVhScales();
                    }
                });
                if (hasFocus) {
                    // The hint shows only on focus gain; on focus loss it stays until the timer
                    // hides it.
                    showBuyhint();
                }
            }
        });
        rv.setLayoutManager(layoutManager);
        adapter = new PicsAdapter(rv);
        rv.setAdapter(adapter);
        rv.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the first layout, when the visible holders and the
                // RecyclerView height exist for getDeltaInner.
                setVhScales();
                ScrollRegionHeight = rv.getHeight();
            }
        });
        rv.setItemAnimator(null);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter receives every scroll-state change, including scrolls not started by
                // keys.
                adapter.setScrollState(newState);
                if(MicroDetail.isDEBUG()){
                    Log.d("addPendingHint","onScrollStateChanged   newState:"+newState+"     currentIndex:"+currentIndex+"   maxIndex:"+maxIndex+
                            "  pendingHintList:"+String.valueOf(pendingHintList));
                }
                // Each change to idle takes the oldest queued direction and posts one matching
                // hint toast; 1 gives the down hint and anything else the up hint.
                if(pendingHintList.size() > 0){
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        Runnable run;
                        if(pendingHintList.remove(0) > 0){
                            run = new Runnable() {
                                @Override
                                public void run() {
                                    showAToast(1, "【向下键】切换下一个商品");
                                }
                            };
                        }else{
                            run = new Runnable() {
                                @Override
                                public void run() {
                                    showAToast(-1, "【向上键】切换上一个商品");
                                }
                            };
                        }
                        rv.post(run);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scales change only while the monitor reports it has started, which is set up by
                // setTotal before each key-driven smoothScrollBy.
                if (monitor.isStarted()) {
                    monitor.onStep(dy);
                    if (isDEBUG()) {
                        DEBUG_LOG_SB = new StringBuilder();
                    }
                    // Scrolling down keeps the top holder at minimum, shrinks the middle one and
                    // grows the next, so the incoming picture enlarges as it reaches the middle
                    // slot.
                    if (dy > 0) {
                        if(isDEBUG()){
                            getDebugLogSb().append("onScrolled   dy:" + dy);
                        }

                        if (vh1 != null) {
                            vh1.setScale(monitor.getMIN_RATIO());
                            if(isDEBUG()){
                                getDebugLogSb().append("|vh1:" + (monitor.getMIN_RATIO()));
                            }
                        }
                        if (vh2 != null) {
                            vh2.setScale(monitor.getContractRatio());
                            if(isDEBUG()){
                                getDebugLogSb().append("|vh2:" + (monitor.getContractRatio()));
                            }
                        }
                        if (vh3 != null) {
                            vh3.setScale(monitor.getExpandRatio());
                            if(isDEBUG()){
                                getDebugLogSb().append("|vh3:" + (monitor.getExpandRatio()));
                            }
                        }
                    }
                    // Scrolling up mirrors this: the top holder grows, the middle shrinks and the
                    // bottom holder stays at minimum.
                    if (dy < 0) {
                        if(isDEBUG()){
                            getDebugLogSb().append("dy:" + dy);
                        }

                        if (vh1 != null) {
                            vh1.setScale(monitor.getExpandRatio());
                            if(isDEBUG()){
                                getDebugLogSb().append("|vh1:" + (monitor.getExpandRatio()));
                            }
                        }
                        if (vh2 != null) {
                            vh2.setScale(monitor.getContractRatio());
                            if(isDEBUG()){
                                getDebugLogSb().append("|vh2:" + (monitor.getContractRatio()));
                            }
                        }
                        if (vh3 != null) {
                            vh3.setScale(monitor.getMIN_RATIO());
                            if(isDEBUG()){
                                getDebugLogSb().append("|vh3:" + (monitor.getMIN_RATIO()));
                            }
                        }
                    }
                    if(isDEBUG()){
                        Log.d(DEBUG_LOG_KEY, getDebugLogSb().toString());
                    }
                }
            }
        });
        // Both sizes are read once here and feed getDelta and getDeltaInner.
        itemHeight = host.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_640);
        paddingTopHeight = host.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
    }

    public void resetData(List<PicsAdapter.PicDataBean> data) {
        currentIndex = 0;
        // Three items give maxIndex 2 with a visible indicator; an empty list gives maxIndex 0
        // with the indicator hidden, and a single item also gives maxIndex 0.
        if(data.size() >= 1){
            maxIndex = data.size() - 1;
            updateIndicatorView();
        }else{
            maxIndex = 0;
            hideIndicatorView();
        }
        hideBuyHint();
        adapter.setData(data);
        // Scales are applied after the new data has been laid out, since the holders do not exist
        // before that.
        rv.post(new Runnable() {
            @Override
            public void run() {
                setVhScales();
            }
        });
    }

    private void recordInitRvPositions() {
        int fp = layoutManager.findFirstVisibleItemPosition();
        int lp = layoutManager.findLastVisibleItemPosition();
        if (isDEBUG()) {
            Log.d(DEBUG_LOG_KEY, "recordInitRvPositions:  first:" + fp + "  last:" + lp);
        }
        // Holders not laid out come back null, and the onScrolled code skips them.
        vh1 = (PicsAdapter.VH) rv.findViewHolderForLayoutPosition(fp);
        vh2 = (PicsAdapter.VH) rv.findViewHolderForLayoutPosition(fp + 1);
        vh3 = (PicsAdapter.VH) rv.findViewHolderForLayoutPosition(fp + 2);
    }

    /**
     * At rest only the second visible holder is enlarged, and only while the RecyclerView has
     * focus; the first and third stay at minimum scale.
     */
    private void setVhScales() {
        int fp = layoutManager.findFirstVisibleItemPosition();
        PicsAdapter.VH vh1 = (PicsAdapter.VH) rv.findViewHolderForLayoutPosition(fp);
        PicsAdapter.VH vh2 = (PicsAdapter.VH) rv.findViewHolderForLayoutPosition(fp + 1);
        PicsAdapter.VH vh3 = (PicsAdapter.VH) rv.findViewHolderForLayoutPosition(fp + 2);
        if (vh1 != null) {
            vh1.setScale(monitor.getMIN_RATIO());
        }
        if (vh2 != null) {
            if (rv.isFocused()) {
                vh2.setScale(monitor.getMAX_RATIO());
            } else {
                vh2.setScale(monitor.getMIN_RATIO());
            }
        }
        if (vh3 != null) {
            vh3.setScale(monitor.getMIN_RATIO());
        }
    }

    private void triggerBorderReach(int delta) {
        if(adapter == null){
            return;
        }
        if(rv == null){
            return;
        }
        // Lists with fewer than three items neither shake nor shift at the edge.
        if(adapter.getItemCount() < 3){
            return;
        }
        if (delta > 0) {
            if(DEBUG){
                Log.d(DEBUG_LOG_KEY, "triggerBorderReach  bottom reached");
            }
            // true from the decider means shake and stay; false means ask the ShiftHandler to
            // switch.
            if(shakeOrShift(delta)){
                adapter.shake(delta);
            }else{
                triggerShiftHandler(delta);
            }
        } else {
            if(DEBUG){
                Log.d(DEBUG_LOG_KEY, "triggerBorderReach  top reached");
            }
            if(shakeOrShift(delta)){
                adapter.shake(delta);
            }else{
                triggerShiftHandler(delta);
            }
        }
    }

    /**
     * Returns true to shake in place and false to shift to a neighbouring data set.
     */
    interface ShakeShiftDecider{
        boolean shakeOrShift(int delta);
    }

    /**
     * Shakes only when a ShiftHandler exists and refuses the move; in every other case it shifts
     * at once. With no ShiftHandler the shift request does nothing either.
     */
    private class XXXDecider implements ShakeShiftDecider{
        @Override
        public boolean shakeOrShift(int delta) {
            if(hittingEndOfTheList(delta)){
                return true;
            }else{
                return false;
            }
        }
    }

    // 加入此列表的时候 明确知道要展示啥
    // 1   表示向下
    // -1  表示向上
    private List<Integer> pendingHintList  = new CopyOnWriteArrayList<>();

    /**
     * Starts as XXXDecider; TimeDiffDecider and DoubleClickDecider implement the same choice with
     * a confirming second press.
     */
    ShakeShiftDecider decider = new XXXDecider();
    private boolean shakeOrShift(int delta){
        return decider.shakeOrShift(delta);
    }

    public void showAToast(int direction, String txt){
        adapter.showToast(direction, txt);
    }

    /**
     * Shows the top or bottom toast as a side effect; it returns true only when a ShiftHandler is
     * set and canShift refuses the direction.
     */
    private boolean hittingEndOfTheList(int delta){
        if(getShiftHandler() != null){
            if(!getShiftHandler().canShift(delta)){
                if(delta < 0) {
                    showAToast(-1,"已经到顶啦");
                }
                if(delta > 0) {
                    showAToast(1,"已经到底啦");
                }
                return true;
            }
        }
        return false;
    }

    public BackHandler getBackHandler() {
        return backHandler;
    }

    public void setBackHandler(BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    public interface BackHandler {
        void onBackPress();
    }

    /**
     * A first edge press shakes and shows the hint, and a press within 1111 ms then shifts. A
     * shake stamps both directions, so down at 0 ms followed by up at 500 ms shifts upward; a
     * press 1500 ms after the shake shakes again.
     */
    private class TimeDiffDecider implements ShakeShiftDecider{
        long lastUpShakeTime = 0;
        long lastDownShakeTime = 0;

        @Override
        public boolean shakeOrShift(int delta) {
            if(PicsViewHolder.this.hittingEndOfTheList(delta)){
                return true;
            }
            long t = System.currentTimeMillis();
            if(delta < 0){
                // A quick repeat also moves the stamp forward before returning.
                if(t-lastUpShakeTime < 1111){
                    lastUpShakeTime = t;
                    return false;
                }
            }
            if(delta > 0){
                if(t-lastDownShakeTime < 1111){
                    lastDownShakeTime = t;
                    return false;
                }
            }
            lastUpShakeTime = t;
            lastDownShakeTime = t;
            if(delta < 0) {
                showAToast(-1, "【向上键】切换上一个商品");
            }
            if(delta > 0) {
                showAToast(1, "【向下键】切换下一个商品");
            }
            return true;
        }
    }

    private class DoubleClickDecider implements ShakeShiftDecider{

        /**
         * Holds at most one true flag, because setShakeMap resets both before setting one.
         */
        ArrayMap<Integer, Boolean> shakeMap  = new ArrayMap<>();

        public DoubleClickDecider() {
            shakeMap.put(-1, false);
            shakeMap.put(1, false);
        }

        private void resetShakeMap(){
            shakeMap.put(-1, false);
            shakeMap.put(1, false);
        }

        private boolean shaked(int delta){
            // Any delta other than 1 or -1 counts as not yet shaken.
            if(!shakeMap.containsKey(delta)){
                return false;
            }
            return shakeMap.get(delta);
        }

        private void setShakeMap(int delta, boolean value){
            resetShakeMap();
            shakeMap.put(delta,value);
        }

        @Override
        public boolean shakeOrShift(int delta) {
            // First press in a direction shakes, shows the hint and sets its flag; the next press
            // in the same direction shifts and clears the flags. Down, up, down gives three
            // shakes, because each press moves the flag.
            if(PicsViewHolder.this.hittingEndOfTheList(delta)){
                resetShakeMap();
                return true;
            }
            if(shaked(delta)){
                resetShakeMap();
                return false;
            }else{
                if(delta < 0) {
                    showAToast(-1, "【向上键】切换上一个商品");
                }
                if(delta > 0) {
                    showAToast(1, "【向下键】切换下一个商品");
                }
                setShakeMap(delta, true);
                return true;
            }
        }
    }

    private ShiftHandler getShiftHandler() {
        return shiftHandler;
    }

    public void setShiftHandler(ShiftHandler handler) {
        this.shiftHandler = handler;
    }

    /**
     * canShift is checked before every shift and by hittingEndOfTheList; the value from
     * handleShift is ignored here.
     */
    public interface ShiftHandler{
        boolean canShift(int delta);
        boolean handleShift(int delta);
    }

    private void triggerShiftHandler(int delta){
        if(getShiftHandler() != null){
            if(getShiftHandler().canShift(delta)){
                // 对列表进行一次重置
                resetData(new ArrayList<>());
                getShiftHandler().handleShift(delta);
            }
        }
    }

    // 检测上下是否可以切换index
    private boolean canUpdateCurrentIndex(int delta) {
        // Pure check: with currentIndex 4 and maxIndex 4, a delta of 1 gives 5, which fails.
        int newIndex = delta + currentIndex;
        if (newIndex > maxIndex) {
            return false;
        }
        if (newIndex < 0) {
            return false;
        }
        return true;
    }

    // 切换index并同步到adapter和指示器
    private boolean updateCurrentIndex(int delta) {
        // Repeats the bounds check, then commits the index and syncs the adapter and indicator.
        int newIndex = delta + currentIndex;
        if (newIndex > maxIndex) {
            return false;
        }
        if (newIndex < 0) {
            return false;
        }
        currentIndex = newIndex;
        adapter.setCurrentIndex(rv, currentIndex);
        updateIndicatorView();
        return true;
    }

    private void addPendingHint(int delta){
        if(MicroDetail.isDEBUG()){
            Log.d("addPendingHint","delta:"+delta+"  currentIndex:"+currentIndex+"   maxIndex:"+maxIndex);
        }
        // A single-item or empty list never queues a hint.
        if(maxIndex == 0){
            return;
        }
        // Queues only when this step has just landed on the first or last index. With maxIndex 4,
        // moving down onto 4 queues 1, so the down hint shows once the scroll is idle.
        if((delta > 0 && currentIndex == maxIndex) || (delta < 0 && currentIndex == 0)){
            // This call can itself show the end toast when the ShiftHandler refuses the move; no
            // hint is queued then.
            if(hittingEndOfTheList(delta)){
                return;
            }
            // With no ShiftHandler set, hittingEndOfTheList is false, so the hint is queued.
            pendingHintList.add(delta > 0 ? 1 : -1);
        }
    }

    /**
     * The four steps touching the ends (0 to 1, 1 to 0, maxIndex-1 to maxIndex, maxIndex to
     * maxIndex-1) use the shorter getDeltaInner distance; all other steps move a full itemHeight.
     */
    int getDelta(int direction) {
        if (currentIndex == 0 && direction > 0) {
            return getDeltaInner();
        }
        if (currentIndex == 1 && direction < 0) {
            return getDeltaInner();
        }
        if (currentIndex == maxIndex - 1 && direction > 0) {
            return getDeltaInner();
        }
        if (currentIndex == maxIndex && direction < 0) {
            return getDeltaInner();
        }
        return itemHeight;
    }

    private int getDeltaInner() {
        // With a region of 1000, item 640 and padding 20, whd is 180 and the step is 640 + 20 -
        // 180 = 480. If the region height is still 0, whd is -320 and the step becomes 980.
        int whd = (ScrollRegionHeight - itemHeight) / 2;
        return (itemHeight + paddingTopHeight - whd);
    }

    long lastClick;
    /**
     * Every call moves lastClick, rejected ones too, so rapid presses keep extending the block.
     * Presses at 0, 500 and 1000 ms let only the first through, since each later gap is 500 ms.
     */
    private boolean clickIntervalValid(){
        long t = System.currentTimeMillis();
        if(t - lastClick > 888){
            lastClick = t;
            return true;
        }else{
            lastClick = t;
            return false;
        }
    }

    GoodListAdapter goodListAdapter;
    public GoodListAdapter getGoodListAdapter(){
        return goodListAdapter;
    }

    public void setGoodListAdapter(GoodListAdapter adapter){
        this.goodListAdapter = adapter;
    }

    /**
     * Cancels any pending hide of the buy hint and clears the adapter; both are null-checked, so
     * calling this before initView does nothing.
     */
    public void clearPicsView(){
        if(buyHintHandler != null){
            buyHintHandler.removeCallbacksAndMessages(null);
        }
        if(adapter != null){
            adapter.clear();
        }
    }
}
