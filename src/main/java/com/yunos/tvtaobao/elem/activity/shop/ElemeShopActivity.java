/*
 * Shows one takeout shop as a TV page driven by the D-pad: a category list on the left, the goods
 * of the selected category in the middle, and a cart panel with a checkout button on the right.
 * onCreate sets up views and the window focus assistant, then runs doInit once the stored location
 * is usable. doInit loads the shop detail, registers callbacks and message listeners, and installs
 * focus rules. Cart changes come back through the shared "cartOperateCallBack" and are drawn by
 * doInflateShopCart. Most cross-callback state lives as keyed flags in valuesHelper, which
 * ElemeShopData and the view holders share.
 */
package com.yunos.tvtaobao.elem.activity.shop;

import com.yunos.zalriria.elem.activity.shop.ElemeShopDetailDialog;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.zalriria.android.focus3.Focus3Config;
import com.zalriria.android.focus3.Focus3Logger;
import com.zalriria.android.focus3.Focus3Util;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.takeoutwares.CartActionView;
import com.zalriria.android.takeoutwares.GoodItemView;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.RightSideMenuView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.ui3.widget.TipLayout;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.zalriria.voicesdk.ASRNotify;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.zalriria.voicesdk.listener.ASRSearchHandler;
import com.zalriria.voicesdk.utils.TTSUtils;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.tao.speech.client.domain.result.multisearch.general.BuyIndexResultVO;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.interfaces.IElemBindCallBack;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.zalriria.elem.activity.shop.wares.ElemeShopData;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHCartExtItem;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHCartGoodItem;
import com.yunos.zalriria.elem.activity.shop.wares.VHShopCategoryItem;
import com.yunos.zalriria.elem.activity.shop.wares.VHShopGoodItem;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHShopHeadItem;
import com.yunos.tvtaobao.elem.activity.shop.wares.VHShopTailItem;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ElemeShopInfoResponse;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.zalriria.takeoutbundle.activity.TakeOutCreateOrderActivity;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 外卖店铺页面
 *
 * @des 外卖店铺页面
 */
public class ElemeShopActivity extends BaseActivity {

    private static final String TAG = ElemeShopActivity.class.getSimpleName();
    private ConstraintLayout rightArea;
    private RoundImageView shopIconPic;
    private ImageView flVouchers;
    private TVRecyclerViewA shopCategoryList;
    private TVRecyclerViewA shopGoodsList;
    private ImageView shopEmptyState;
    private CartActionView cartActionView;
    private Space cartActionViewTop4dp;
    private ConstraintLayout cartTipMsgContainer;
    private TextView nowPrice;
    private TextView oriPrice;
    private TextView extTip;
    private TVRecyclerViewA cartItemsContainer;
    private ImageView cartItemsContainerEmpty;
    /**
     * Cart response last drawn by doInflateShopCart; cartAction reads it to decide whether
     * checkout may continue, so it stays null until the first cart query returns.
     */
    private ElemeCartClientResponse cartClientResponse;
    private ImageView shopClosedState;
    private RightSideMenuView rightMenuView;
    private TextView shopStateTip;

    /**
     * Set by onVoiceAction; onKeyDown clears it when a remote key follows a voice command, and
     * also turns off the goods numbering that voice mode switched on.
     */
    private boolean isVoiceAction;
    /**
     * onKeyDown sets this to true after every key. The voice "next/previous" paths set it to false
     * just before they inject a key, so the injected key is not taken as the user going back to
     * the remote.
     */
    private boolean isShowRemoteControlTips;
    /**
     * Set by onLogin and by the shop-info 401 path. The "elemeBindSuccess" message then reruns
     * doInit once, and clears the flag before it does so.
     */
    private boolean isNeedDoInit;
    private View rightAreaBg;
    private View rightAreaBottomPartBg;

    /**
     * Key/value store shared with ElemeShopData, the view holders and the detail dialog. Keys hold
     * cached parameters, callbacks, message listeners and one-shot flags; rmv returns the value
     * and removes it, which is how the flags are used up.
     */
    private ValuesHelper valuesHelper = new ValuesHelper();
    /**
     * Built on the same valuesHelper, so the data layer and this activity read and write the same
     * keys.
     */
    private ElemeShopData elemeShopData = new ElemeShopData(valuesHelper);
    /**
     * Created in onCreate before doInit, because the error callbacks post to it. The bind-success
     * path later replaces it with a main-looper handler for its session polling.
     */
    private Handler handler;

    /**
     * Installed in onResume and removed in onPause, so speech search reaches this page only while
     * it is in front. It always reports the word as handled, and runs it as an in-shop search that
     * is told whether a shop EId is present.
     */
    private ASRSearchHandler asrSearchHandler = new ASRSearchHandler() {
        @Override
        public boolean onSearch(String word, String filterName, List<String> accParams) {
            // Logs the recognised word, the filter and the extra parameters, with "null" when no
            // parameter list is given.
            ZpLogger.i(TAG, "ASRSearchHandler.onSearch " + word + ", " + filterName + ", " + (accParams != null ? Arrays.toString(accParams.toArray()) : "null"));
            elemeShopData.searchInShop(word, getParamShopEId() != null);
            return true;
        }
    };

    /**
     * Listens for the broadcast sent after an order is created and asks for a cart clear. The
     * callback is looked up when the broadcast arrives, so before doInit has stored
     * "cartOperateCallBack" the clear is sent with a null callback.
     */
    private BroadcastReceiver emptyCartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the shared cart callback so that the cleared cart is drawn again through
            // doInflateShopCart.
            elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.clr, null, null, null, (ICallBack)valuesHelper.get("cartOperateCallBack"));
        }
    };

    /**
     * The order of steps matters: findViews and the handler must exist before doInit, which uses
     * both. When locationCheck fails, doInit is put off until the location callback reports usable
     * coordinates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Address state is initialised before anything reads coordinates; locationCheck below
        // depends on it.
        AddressManager.getInstance().init();
        setContentView(R.layout.activity_eleme_shop);
        registerLoginListener();
        // The wait dialog stays up until the shop-info callbacks or a cart callback turn it off.
        OnWaitProgressDialog(true);
        // Registered here and unregistered in onDestroy; the action string must match the one sent
        // by the order flow.
        registerReceiver(emptyCartReceiver, new IntentFilter("createOrderSuccessPlsEmptyShoppingCart"));
        findViews();
        handler = new Handler();
        // Turns on the focus library's debug switch and routes its info, error and debug logs into
        // ZpLogger.
        Focus3Config.DEBUG = true;
        Focus3Logger.setLogger(new Focus3Logger.LoggerProxy() {
            @Override
            public void i(String tag, String content) {
                ZpLogger.i(tag, content);
            }

            @Override
            public void e(String tag, String content) {
                ZpLogger.e(tag, content);
            }

            @Override
            public void d(String tag, String content) {
                ZpLogger.d(tag, content);
            }
        });
        // Attaches the focus assistant to this window. doInit later adds key delegates and focus
        // rules to the same instance, and onDestroy releases it.
        FocusAssist.obtain(getWindow());
        if(locationCheck()) {
            doInit();
        }

        // Lets Back on the loading dialog leave the page. Only the first press (repeat count 0)
        // acts: the dialog is dismissed if it is showing and the activity finishes. Returning
        // false lets the dialog still handle the key.
        mDialogUtil.getmWaitProgressDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if(mDialogUtil.getmWaitProgressDialog() != null && mDialogUtil.getmWaitProgressDialog().isShowing()) {
                        mDialogUtil.getmWaitProgressDialog().dismiss();
                    }
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Looks up every view used by the rest of the class. The casts must match the widget types in
     * activity_eleme_shop, or this throws ClassCastException.
     */
    private void findViews() {
        shopIconPic = (RoundImageView)findViewById(R.id.shop_icon_pic);
        flVouchers = (ImageView)findViewById(R.id.fl_vouchers);
        shopCategoryList = (TVRecyclerViewA)findViewById(R.id.shop_category_list);
        shopGoodsList = (TVRecyclerViewA)findViewById(R.id.shop_goods_list);
        shopEmptyState = (ImageView)findViewById(R.id.shop_empty_state);
        rightArea = (ConstraintLayout) findViewById(R.id.right_area);
        cartActionView = (CartActionView) findViewById(R.id.cart_action_view);
        cartActionViewTop4dp = (Space) findViewById(R.id.cart_action_view_top_4dp);
        cartTipMsgContainer = (ConstraintLayout) findViewById(R.id.cart_tip_msg_container);
        nowPrice = (TextView) findViewById(R.id.now_price);
        oriPrice = (TextView) findViewById(R.id.ori_price);
        extTip = (TextView) findViewById(R.id.ext_tip);
        cartItemsContainer = (TVRecyclerViewA) findViewById(R.id.cart_items_container);
        cartItemsContainerEmpty = (ImageView) findViewById(R.id.cart_items_container_empty);
        shopClosedState = (ImageView) findViewById(R.id.shop_closed_state);
        rightMenuView = (RightSideMenuView) findViewById(R.id.right_menu_view);
        shopStateTip = (TextView)findViewById(R.id.shop_state_tip);
        rightAreaBg = findViewById(R.id.right_area_bg);
        rightAreaBottomPartBg = findViewById(R.id.right_area_bottom_part_bg);
    }

    /**
     * Runs each time the page comes back to the front, and resumes voice search for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ASRNotify.getInstance().setHandlerSearch(asrSearchHandler);
        // The "qryCartOnResume" flag is set by the orders button when no session existed. rmv uses
        // it up, so the cart is queried at most once after returning, and only when the session is
        // now valid. The wait dialog is closed either way.
        if(valuesHelper.rmv("qryCartOnResume") != null) {
            if(ElemeSession.getInstance().isSessionOK()) {
                elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.qry, null, null, null, (ICallBack)valuesHelper.get("cartOperateCallBack"));
            }
            OnWaitProgressDialog(false);
        }
        // adjustDec stores itself under this key when the cart list could not shrink the panel.
        // The task is run 300 ms after resume. The poll at 400 ms reruns it while it keeps storing
        // itself again, checking every 200 ms, and stops once the key is gone.
        final Object adjustLayoutTaskOnResume = valuesHelper.rmv("adjustLayoutTaskOnResume");
        if(adjustLayoutTaskOnResume instanceof Runnable) {
            cartItemsContainer.postDelayed((Runnable)adjustLayoutTaskOnResume, 300);
            cartItemsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Object pRunnable = valuesHelper.rmv("adjustLayoutTaskOnResume");
                    if(pRunnable instanceof Runnable) {
                        cartItemsContainer.postDelayed((Runnable)pRunnable, 100);
                        cartItemsContainer.postDelayed(this, 200);
                    }
                }
            }, 400);
        }
    }

    @Override
    protected void onPause() {
        // Detaches speech search so a paused page does not act on recognised words.
        super.onPause();
        ASRNotify.getInstance().setHandlerSearch(null);
    }

    /**
     * Tears down in a set order: pending handler tasks, the receiver, the focus assistant, then
     * the shared store. Each step is wrapped so that a failure does not stop the later ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            // Passing null removes every callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the catch keeps the later teardown steps running.
            unregisterReceiver(emptyCartReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FocusAssist.release(getWindow());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // The RtEnv message listeners are stored as Val entries whose onRmv unlistens them, so
            // their teardown is tied to this store.
            valuesHelper.clr();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Reads the caller tag once and caches it under "getFrom". A non-empty "v_from" extra wins
     * over "from": from="a" with v_from="voice_system" gives "voice_system". A null result is not
     * cached, so the intent is read again on the next call.
     */
    private String getFrom() {
        if(valuesHelper.get("getFrom") != null) {
            return (String)valuesHelper.get("getFrom");
        }
        String from = null;
        if(getIntent() != null) {
            from = getIntent().getStringExtra("from");
            ZpLogger.i(TAG, ".getFrom from " + from);
            String vFrom = getIntent().getStringExtra("v_from");
            ZpLogger.i(TAG, ".getFrom v_from " + vFrom);
            if(!TextUtils.isEmpty(vFrom)) {
                from = vFrom;
            }
            valuesHelper.set("getFrom", from);
        }
        return from;
    }

    /**
     * Same caching as getFrom, for the "shopId" extra. A null id is not cached and is read again
     * from the intent on the next call.
     */
    private String getParamShopId() {
        if(valuesHelper.get("getParamShopId") != null) {
            return (String)valuesHelper.get("getParamShopId");
        }
        String paramShopId = null;
        if(getIntent() != null) {
            paramShopId = getIntent().getStringExtra("shopId");
            valuesHelper.set("getParamShopId", paramShopId);
        }
        return paramShopId;
    }

    /**
     * When the runtime key "test_oldParamShopEId" is absent this is simply the shopId. Only with
     * that key set is the separate "shopEId" extra read and cached.
     */
    private String getParamShopEId() {
        // 未设置测试开关时 直接使用shopId
        if(RtEnv.get("test_oldParamShopEId") == null) {
            return getParamShopId();
        }
        if(valuesHelper.get("getParamShopEId") != null) {
            return (String)valuesHelper.get("getParamShopEId");
        }
        String paramShopId = null;
        if(getIntent() != null) {
            paramShopId = getIntent().getStringExtra("shopEId");
            valuesHelper.set("getParamShopEId", paramShopId);
        }
        return paramShopId;
    }

    /**
     * Returns the "searchWords" extra, cached in valuesHelper. When it is non-empty, the shop-info
     * success path runs an in-shop search instead of selecting a category.
     */
    private String getParamSearchWord() {
        if(valuesHelper.get("getParamSearchWords") != null) {
            return (String)valuesHelper.get("getParamSearchWords");
        }
        String paramSearchWords = null;
        if(getIntent() != null) {
            paramSearchWords = getIntent().getStringExtra("searchWords");
            valuesHelper.set("getParamSearchWords", paramSearchWords);
        }
        return paramSearchWords;
    }

    /**
     * True only when the caller tag from getFrom equals "voice_system". doInit then shows the TTS
     * dialog and the voice tips.
     */
    private boolean isVoiceInputSupportted() {
        return "voice_system".equals(getFrom()) || "voice_system".equals(getFrom());
    }

    // 语音接入新增提示语音按钮tips
    private void showVoiceTips() {
        // The counter is kept in SharePreferences and raised before the tip is built, so the tip
        // appears on at most the first three qualifying visits, even if building it fails.
        int count = SharePreferences.getInt("tipsShowCount", 0);
        if(count < 3) {
            SharePreferences.put("tipsShowCount", count + 1);
            try {
                // The tip image is added to the bottom of the window's decor view, fades from
                // fully opaque to transparent over 1500 ms, and is removed when the animation
                // ends.
                final ImageView tvVoiceInputEnableTip = new ImageView(this);
                tvVoiceInputEnableTip.setImageDrawable(getResources().getDrawable(R.drawable.icon_voice_tips));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                ((FrameLayout)getWindow().getDecorView()).addView(tvVoiceInputEnableTip, layoutParams);
                ValueAnimator alphaAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
                alphaAnim.setDuration(1500);
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float)animation.getAnimatedValue();
                        tvVoiceInputEnableTip.setAlpha(alpha);
                    }
                });
                alphaAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) { }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            tvVoiceInputEnableTip.setVisibility(View.GONE);
                            ((FrameLayout)getWindow().getDecorView()).removeView(tvVoiceInputEnableTip);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) { }
                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                });
                alphaAnim.start();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the three right-side menu entries (shop detail, order list, takeout home) as
     * ImageViews and hands them to rightMenuView in that order. Each entry swaps its
     * selected/unselected icon on focus change. The menu order decides the vertical order the
     * focus rules move through.
     */
    private void inflateRightSideMenu() {
        
        // One properties map is shared by every click handler below. Each click overwrites its
        // "spm" entry before sending the tracking hit, so the hits never mix values.
        Map<String, String> properties = Utils.getProperties();
        properties.put("shop_id", getParamShopId());
        properties.put("uuid", CloudUUIDWrapper.getCloudUUID());

        // Index 0 is shop detail, 1 the order list, 2 the takeout home page; the anonymous
        // listeners refer to the entries by these indexes.
        View[] views = {
                new ImageView(this), new ImageView(this), new ImageView(this)
        };
        
        // 门店详情
        ((ImageView)views[0]).setVisibility(View.INVISIBLE);
        ((ImageView)views[0]).setFocusable(true);
        ((ImageView)views[0]).setAdjustViewBounds(true);
        ((ImageView)views[0]).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ((ImageView)views[0]).setImageResource(R.drawable.icon_takeout_detail);
                } else {
                    ((ImageView)views[0]).setImageResource(R.drawable.icon_takeout_detail_unselect);
                }
            }
        });
        ((ImageView)views[0]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail dialog opens only after the shop info has loaded; before that the
                // click does nothing.
                if(elemeShopData.getShopInfo() != null) {
                    new ElemeShopDetailDialog(ElemeShopActivity.this, valuesHelper, elemeShopData.getShopInfo()).show();
                }
            }
        });
        ((ImageView)views[0]).setImageResource(R.drawable.icon_takeout_detail_unselect);
        // The detail and order entries use the values_dp_101 height and the home entry
        // values_dp_57; with adjustViewBounds the width follows the icon.
        views[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.values_dp_101)));
        
        // 我的订单
        ((ImageView)views[1]).setFocusable(true);
        ((ImageView)views[1]).setAdjustViewBounds(true);
        ((ImageView)views[1]).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if(hasFocus) {
                    ((ImageView)views[1]).setImageResource(R.drawable.icon_takeout_orders);
                } else {
                    ((ImageView)views[1]).setImageResource(R.drawable.icon_takeout_orders_unselect);
                }
                // The tip is built in a post so the entry has been laid out before TipLayout
                // attaches to it.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // One TipLayout per entry is cached under its hashCode plus "_Tip", so
                        // repeated focus changes reuse it instead of stacking new tips.
                        Object o = valuesHelper.get(v.hashCode() + "_Tip");
                        TipLayout tip;
                        if(!(o instanceof TipLayout)) {
                            tip = TipLayout.obtain(v);
                            tip.setMargins(new Rect(0, 0, 8, 0));
                            valuesHelper.set(v.hashCode() + "_Tip", tip);
                        } else {
                            tip = (TipLayout) o;
                        }
                        if(hasFocus) {
                            // The padding is dp8 at the sides and half of it above and below: with
                            // values_dp_8 at 8 px that gives 8, 4, 8, 4.
                            int dp8 = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                            TextView textView = new TextView(ElemeShopActivity.this);
                            textView.setPadding(dp8, dp8 / 2, dp8, dp8 / 2);
                            textView.setText("订单列表");
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                            textView.setTextColor(0xffffffff);
                            tip.tip(textView, TipLayout.TipPos.left);
                            tip.setTriangle(new float[] {24, 17, 17});
                            float dp18 = 18;
                            tip.setCorners(new float[] {dp18, dp18, dp18, dp18, dp18, dp18, dp18, dp18});
                            tip.setVisibility(View.VISIBLE);
                        } else {
                            tip.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        ((ImageView)views[1]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZpLogger.e(TAG, "flOrders.onClick");

                // The wait dialog is shown before the bind check. Without a session,
                // "qryCartOnResume" is set, so onResume refreshes the cart after the order page
                // closes.
                OnWaitProgressDialog(true);
                if(!ElemeSession.getInstance().isSessionOK()) {
                    valuesHelper.set("qryCartOnResume", "yes");
                }
                // Navigation happens only after the bind callback succeeds. If the session is
                // still not valid it is started first, and the page opens from doSessionInit's
                // completion. Cancel shows a toast and hides the dialog.
                setElemBindCallBack(new IElemBindCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        OnWaitProgressDialog(false);
                        final Runnable pRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("zalriria://home?app=takeout&module=takeOutOrderList"));
                                // The tracking hit and the next-page properties both carry the
                                // order-list spm, and are sent just before startActivity.
                                properties.put("spm", "a2o0j.11562928.sidebar.order");
                                Utils.utControlHit(getFullPageName(), "Button_SideBar_Order", properties);
                                Utils.updateNextPageProperties("a2o0j.11562928.sidebar.order");
                                startActivity(intent);
                            }
                        };
                        if(ElemeSession.getInstance().isSessionOK()) {
                            pRunnable.run();
                        } else {
                            ElemeSession.getInstance().doSessionInit(pRunnable, null);
                        }
                    }
                    @Override
                    public void cancel() {
                        UI3Toast.makeToast(ElemeShopActivity.this, "饿了么授权绑定状态获取失败").show();
                        OnWaitProgressDialog(false);
                    }
                });
            }
        });
        ((ImageView)views[1]).setImageResource(R.drawable.icon_takeout_orders_unselect);
        views[1].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.values_dp_101)));
        
        // 外卖首页
        ((ImageView)views[2]).setFocusable(true);
        ((ImageView)views[2]).setAdjustViewBounds(true);
        ((ImageView)views[2]).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if(hasFocus) {
                    ((ImageView)views[2]).setImageResource(R.drawable.icon_takeout_first);
                } else {
                    ((ImageView)views[2]).setImageResource(R.drawable.icon_takeout_first_unselect);
                }
                // Same lazy, cached tip as the order entry, with a different label.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Object o = valuesHelper.get(v.hashCode() + "_Tip");
                        TipLayout tip;
                        if(!(o instanceof TipLayout)) {
                            tip = TipLayout.obtain(v);
                            tip.setMargins(new Rect(0, 0, 8, 0));
                            valuesHelper.set(v.hashCode() + "_Tip", tip);
                        } else {
                            tip = (TipLayout) o;
                        }
                        if(hasFocus) {
                            int dp8 = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
                            TextView textView = new TextView(ElemeShopActivity.this);
                            textView.setPadding(dp8, dp8 / 2, dp8, dp8 / 2);
                            textView.setText("外卖首页");
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_20));
                            textView.setTextColor(0xffffffff);
                            tip.tip(textView, TipLayout.TipPos.left);
                            tip.setTriangle(new float[] {24, 17, 17});
                            float dp18 = 18;
                            tip.setCorners(new float[] {dp18, dp18, dp18, dp18, dp18, dp18, dp18, dp18});
                            tip.setVisibility(View.VISIBLE);
                        } else {
                            tip.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        ((ImageView)views[2]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZpLogger.e(TAG, "flFirst.onClick");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("zalriria://home?module=elemehome"));
                // CLEAR_TOP with SINGLE_TOP brings an existing home page to the front instead of
                // stacking a new one. The "inheritflags" extra goes with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("inheritflags", true);
                properties.put("spm", "a2o0j.11562928.sidebar.home");
                Utils.utControlHit(getFullPageName(), "Button_SideBar_Home", properties);
                Utils.updateNextPageProperties("a2o0j.11562928.sidebar.home");
                startActivity(intent);
            }
        });
        ((ImageView)views[2]).setImageResource(R.drawable.icon_takeout_first_unselect);
        views[2].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)getResources().getDimension(R.dimen.values_dp_57)));
        
        // The order of the array is the order of the menu.
        rightMenuView.inflateWith(views);

    }

    /**
     * Can be entered from onCreate, the location callback, the bind-success poll and the login or
     * 401 bind callbacks. Each run sets the shop ids, rebuilds the side menu, stores the callbacks
     * again under the same keys, requests the shop detail and installs the list and window focus
     * rules.
     */
    private void doInit() {
        if (isVoiceInputSupportted()) {
            TTSUtils.getInstance().showDialog(this);
            showVoiceTips();
        }
        // The ids must be set before any query or search, since ElemeShopData sends its requests
        // with them.
        elemeShopData.setShopId(getParamShopId());
        elemeShopData.setShopEId(getParamShopEId());
        // Stored so code that shares valuesHelper can reach the category list.
        valuesHelper.set("categoryList", shopCategoryList);
        inflateRightSideMenu();

        // A search reports success through the data layer, so only errors are handled here: the
        // dialog is closed and the message is shown on the handler's thread.
        valuesHelper.set("searchCallback", new ICallBack<List<ElemeShopInfoResponse.ItemCategory.Item>>() {
            @Override
            public void onSuccess(List<ElemeShopInfoResponse.ItemCategory.Item> items) {
            }
            @Override
            public void onError(final Throwable e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnWaitProgressDialog(false);
                        Toast.makeText(ElemeShopActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Every cart operation in this file passes this callback. The new cart is stored in
        // elemeShopData first, because the adapter and price code read from there, and then drawn
        // on the UI thread via a post to the decor view.
        valuesHelper.set("cartOperateCallBack", new ICallBack<ElemeCartClientResponse>() {
            @Override
            public void onSuccess(final ElemeCartClientResponse cartInfo) {
                elemeShopData.setCartInfo(cartInfo);
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        doInflateShopCart(cartInfo);
                    }
                });
            }
            @Override
            public void onError(Throwable e) {
                // Errors close the wait dialog and show a toast with the message, through the
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnWaitProgressDialog(false);
                        Toast.makeText(ElemeShopActivity.this, "cartOperate error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The instance initializer registers the listener with RtEnv as soon as it is built, and
        // onRmv unregisters it when the Val leaves valuesHelper.
        valuesHelper.setVal("ShopCategoryItemSelectChangeEar", new ValuesHelper.Val<RtBaseEnv.MsgEar>(new RtBaseEnv.MsgEar() {
            {
                RtEnv.listen(this);
            }

            @Override
            public void onMsg(RtBaseEnv.Msg msg) {
                // 显示商品列表
                if (msg.name.equals("ShopCategoryItemSelectChange")) {
                    // Two routes. After a switch caused by pressing down past the last item,
                    // "needResetAdapter" is present: the adapter is rebuilt, the list scrolls to
                    // "focusOnPos", and focus is placed there. Otherwise the user picked a
                    // category: the list goes back to the top, and entering it later lands on
                    // position 1.
                    if(valuesHelper.rmv("needResetAdapter") != null) {
                        final Integer pos = (Integer)valuesHelper.get("focusOnPos");
                        resetShopGoodsListAdapter();
                        if(pos != null) {
                            shopGoodsList.scrollToPosition(pos);
                            shopGoodsList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the scroll has laid the target row out; a row
                                    // that is not a GoodItemView gets no focus fix.
                                    RecyclerView.LayoutManager layoutManager = shopGoodsList.getLayoutManager();
                                    final View view = layoutManager.findViewByPosition(pos);
                                    if(view instanceof GoodItemView) {
                                        Runnable fixTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Focus goes to the first focusable child of the
                                                // target row, searching leftward from nothing.
                                                // Removing "focusOnPos" afterwards is also what lets
                                                // the key-lock poll in beforeFocusSearchRtn release
                                                // the D-pad.
                                                View next = FocusFinder.getInstance().findNextFocus((ViewGroup)view, null, View.FOCUS_LEFT);
                                                if(next != null) {
                                                    next.requestFocus();
                                                }
                                                // 焦点修改完毕后 移除这个key 停止反复尝试重新获取焦点的任务
                                                valuesHelper.rmv("focusOnPos");
                                            }
                                        };
                                        // apply returns false while the row's add/reduce control
                                        // cannot take the task yet; the runnable is then posted
                                        // again and retries on the next loop turn.
                                        if(!((GoodItemView)view).getAddAndReduce().apply(fixTask)) {
                                            shopGoodsList.post(this);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Makes the next entry into the goods list land on position 1, the same
                        // index that focusOnPos uses.
                        valuesHelper.set("cachedPosOfShopGoodsList", 1);
                        shopGoodsList.scrollToPosition(0);
                        if (shopGoodsList.getAdapter() != null) {
                            shopGoodsList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }) {
            @Override
            public void onRmv() {
                RtEnv.unlisten(get());
            }
        });

        // 需要饿了么会话时 绑定后查询购物车; 绑定成功后按需重新初始化页面
        valuesHelper.setVal("ElemeUserInfoAndSessionNeededEar", new ValuesHelper.Val<RtBaseEnv.MsgEar>(new RtBaseEnv.MsgEar() {
            {
                RtEnv.listen(this);
            }

            @Override
            public void onMsg(RtBaseEnv.Msg msg) {
                if (msg.name.equals("ElemeUserInfoAndSessionNeeded")) {
                    setElemBindCallBack(new IElemBindCallBack() {
                        @Override
                        public void onSuccess(Object obj) {
                            final Runnable pRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.qry, null, null, null, (ICallBack)valuesHelper.get("cartOperateCallBack"));
                                }
                            };
                            // When the session is already valid the cart query runs at once;
                            // otherwise doSessionInit runs it once the session is ready.
                            if(ElemeSession.getInstance().isSessionOK()) {
                                pRunnable.run();
                            } else {
                                ElemeSession.getInstance().doSessionInit(pRunnable, null);
                            }
                        }
                        @Override
                        public void cancel() { }
                    });
                }
                else if (msg.name.equals("elemeBindSuccess")) {
                    //外卖绑定成功 根据需求开启页面
                    if (isNeedDoInit) {
                        // The flag is cleared first, so repeated bind messages start only one
                        // polling loop.
                        isNeedDoInit = false;
                        OnWaitProgressDialog(true);
                        // A fresh main-looper handler is created for the poll. Every 500 ms it
                        // starts a session init until isSessionOK is true, then calls doInit.
                        // There is no retry limit.
                        handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!ElemeSession.getInstance().isSessionOK()) {
                                    ZpLogger.i(TAG, " ！isSessionOK doSessionInit");
                                    ElemeSession.getInstance().doSessionInit(null,null);
                                    handler.postDelayed(this, 500);
                                } else {
                                    ZpLogger.i(TAG, " isSessionOK doInit()");
                                    doInit();
                                }
                            }
                        }, 500);
                    }
                }
            }
        }) {
            @Override
            public void onRmv() {
                RtEnv.unlisten(get());
            }
        });

        // 获取商户详情
        ICallBack<ElemeShopDetail> shopInfoCallBack = new ICallBack<ElemeShopDetail>() {
            @Override
            public void onSuccess(ElemeShopDetail shopInfo) {
                ZpLogger.i(TAG, "doInit qry shop info success !");
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        shopEmptyState.setVisibility(View.GONE);
                    }
                });
                if (shopInfo != null) {

                    // When the runtime key "test_elemeShopInfoQryError" is set, a successful load
                    // throws instead, so that failure handling can be exercised.
                    if(RtEnv.get("test_elemeShopInfoQryError") != null) {
                        throw new RuntimeException("test_elemeShopInfoQryError");
                    }
                    
                    elemeShopData.setShopInfo(shopInfo);
                    doInflateShopInfo(shopInfo);
                    // 有搜索关键词时 在店内搜索
                    if(!TextUtils.isEmpty(getParamSearchWord())) {
                        elemeShopData.searchInShop(getParamSearchWord(), getParamShopEId() != null);
                    } else {
                        ElemeShopDetail.ItemGroup selectedCategory = elemeShopData.getCurrSelectedCategory();
                        if (selectedCategory != null) {
                            elemeShopData.selectOnCategory(selectedCategory);
                        }
                    }

                    // 获取购物车
                    if (ElemeSession.getInstance().isSessionOK()) {
                        OnWaitProgressDialog(false);
                        elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.qry, null, null, null, (ICallBack) valuesHelper.get("cartOperateCallBack"));
                    } else {
                        OnWaitProgressDialog(false);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // Failure closes the dialog and shows the empty-state image.
                ZpLogger.i(TAG, "doInit qry shop info error " + e.getMessage());
                e.printStackTrace();
                OnWaitProgressDialog(false);
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        shopEmptyState.setVisibility(View.VISIBLE);
                    }
                });
                // An error whose message contains "401" starts recovery. Without a login, the
                // login page opens, and onLogin continues from there. With a login, isNeedDoInit
                // is set and a bind is requested: success reruns doInit, cancel finishes the page.
                if(e.getMessage() != null && e.getMessage().contains("401")) {
                    if(!LoginHelperImpl.getJuLoginHelper().isLogin()) {
                        startLoginActivity(getApplicationInfo().packageName, false);
                    } else {
                        isNeedDoInit = true;
                        setElemBindCallBack(new IElemBindCallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                doInit();
                            }

                            @Override
                            public void cancel() {
                                finish();
                            }
                        });
                    }
                }
            }
        };
        // The shop detail is requested by shopId in either branch; the branches differ only in
        // their log line.
        if(TextUtils.isEmpty(getParamShopEId())) {
            ZpLogger.i(TAG, "doInit mtop qry shop info " + getParamShopId());
            ElemeSession.getInstance().getElemeShopDetailByShopId(getParamShopId(), shopInfoCallBack);
        } else {
            ZpLogger.i(TAG, "doInit http qry shop info " + getParamShopEId());
            ElemeSession.getInstance().getElemeShopDetailByShopId(getParamShopId(), shopInfoCallBack);
        }

        // 商品列表最后一项按下键 无下一个焦点时保持焦点
        shopGoodsList.setKeyEventDispatchInterceptor(new TVRecyclerViewA.KeyEventDispatchInterceptor() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                try {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                    int keyCode = event.getKeyCode();
                    View focusedChild = shopGoodsList.getFocusedChild();
                    int childAdapterPosition = shopGoodsList.getChildAdapterPosition(focusedChild);
                    if (childAdapterPosition >= shopGoodsList.getAdapter().getItemCount() - 1) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            View nextFocus = null;
                            try {
                                nextFocus = FocusFinder.getInstance().findNextFocus(shopGoodsList, focusedChild, View.FOCUS_DOWN);
                            } catch (Exception e) {
                            }
                            if (nextFocus == null) {
                                focusedChild.requestFocus();
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });

        // 向左移动时 若离开当前商品条目 则交给父布局查找焦点
        shopGoodsList.setFocusSearchRule(new TVRecyclerViewA.FocusSearchRule() {
            @Override
            public View onFocusSearch(View focused, int direction, View rtView) {
                if(direction == View.FOCUS_LEFT) {
                    try {
                        View containingItemView = shopGoodsList.getLayoutManager().findContainingItemView(focused);
                        View next = FocusFinder.getInstance().findNextFocus(shopGoodsList, focused, direction);
                        if(next != null) {
                            View containingItemViewOfNext = shopGoodsList.getLayoutManager().findContainingItemView(next);
                            if(containingItemView != containingItemViewOfNext) {
                                return shopGoodsList.getParent().focusSearch(containingItemView, direction);
                            } else {
                                return next;
                            }
                        } else {
                            return shopGoodsList.getParent().focusSearch(focused, direction);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return shopGoodsList.getParent().focusSearch(focused, direction);
                    }
                }
                return rtView;
            }
        });

        // Clicking the cart area without a login starts a bind, after which the cart is queried. A
        // logged-in user with no cart rows gets a toast instead.
        cartItemsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
                    setElemBindCallBack(new IElemBindCallBack() {
                        @Override
                        public void onSuccess(Object obj) {
                            final Runnable pRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    elemeShopData.cartOperate(ElemeCartClientRequest.OperateType.qry, null, null, null, (ICallBack)valuesHelper.get("cartOperateCallBack"));
                                }
                            };
                            if(ElemeSession.getInstance().isSessionOK()) {
                                pRunnable.run();
                            } else {
                                ElemeSession.getInstance().doSessionInit(pRunnable, null);
                            }
                        }
                        @Override
                        public void cancel() { }
                    });
                } else if (cartItemsContainer.getChildCount() == 0) {
                    UI3Toast.makeToast(ElemeShopActivity.this, "再忙也要吃饱啊").show();
                }
            }
        });

        // 切换分类期间或列表滚动布局中 忽略上下键
        FocusAssist.obtain(getWindow()).setKeyEventDispatchDelegate(new FocusAssist.KeyEventDispatchDelegate() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                    if(valuesHelper.has("plsIgnoreKeyEvent")) {
                        ZpLogger.i(TAG, ".dispatchKeyEvent ignored by plsIgnoreKeyEvent");
                        return true;
                    } else if(cartItemsContainer.isScrollOrLayoutDoing()
                            || shopGoodsList.isScrollOrLayoutDoing()
                            || shopCategoryList.isScrollOrLayoutDoing()) {
                        ZpLogger.i(TAG, ".dispatchKeyEvent ignored list busy");
                        return true;
                    }
                }
                return false;
            }
        });
        // "plsIgnoreNextRequestFocus" is used up by the first request after a category switch, so
        // one focus request is swallowed; requests are also swallowed for as long as key events
        // are ignored.
        FocusAssist.obtain(getWindow()).registerRequestFocusRule(new FocusAssist.RequestFocusRule() {
            @Override
            public String getRuleName() {
                return "viewAvailableCheck";
            }

            @Override
            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                if(valuesHelper.rmv("plsIgnoreNextRequestFocus") != null) {
                    ZpLogger.i("Focus3Logger_FocusLayout", ".requestFocus ignored by plsIgnoreNextRequestFocus");
                    return true;
                }

                if(valuesHelper.has("plsIgnoreKeyEvent")) {
                    ZpLogger.i("Focus3Logger_FocusLayout", ".requestFocus ignored by plsIgnoreKeyEvent");
                    return true;
                }

                return false;
            }
        });

        // Draws the focus background on the right area while focus is anywhere inside it and
        // clears it on leaving.
        FocusAssist.obtain(getWindow()).register(rightArea, new FocusAssist.FocusListener() {
            @Override
            public void onFocusIn(View prev, View next, View view) {
                rightArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.good_bac_focus_select));
            }

            @Override
            public void onFocusOut(View prev, View next, View view) {
                rightArea.setBackgroundDrawable(null);
            }
        });

        // Window-wide rule that rewrites where D-pad focus goes. onFocusSearch picks a target by
        // region, and every path then passes through beforeFocusSearchRtn, which restores
        // remembered positions on entry, records them on exit, and switches category when down is
        // pressed at the bottom of the goods list.
        FocusAssist.obtain(getWindow()).registerFocusSearchRule(new FocusAssist.FocusSearchRule() {
            @Override
            public String getRuleName() {
                return "betterFocusSearchRule";
            }

            // Stores the adapter position of the goods row focus is leaving, so the next entry can
            // come back to it.
            public void recordLeavePosOfShopGoodsList(View prevFocused, int direction, View prevRt) {
                // 上次离开列表的位置
                View containingItemView = shopGoodsList.getLayoutManager().findContainingItemView(prevFocused);
                int pos = shopGoodsList.getLayoutManager().getPosition(containingItemView);
                valuesHelper.set("cachedPosOfShopGoodsList", pos);
            }

            // The stored position is used up on one read. If that row is not currently laid out,
            // or yields no focusable child, the target found earlier is kept; with no stored value
            // the earlier target is returned as is.
            public View recoverPosOfShopGoodsList(View prevFocused, int direction, View prevRt) {
                Object cachedPossObj = valuesHelper.rmv("cachedPosOfShopGoodsList");
                View rtView = prevRt;
                if(cachedPossObj instanceof Integer) {
                    View viewByPosition = shopGoodsList.getLayoutManager().findViewByPosition((int) cachedPossObj);
                    if(viewByPosition instanceof ViewGroup) {
                        rtView = FocusFinder.getInstance().findNextFocus((ViewGroup)viewByPosition, null, direction);
                    }
                }
                return rtView;
            }

            public void recordLeavePosOfCartList(View prevFocused, int direction, View prevRt) {
                // 上次离开列表的位置
                View containingItemView = cartItemsContainer.getLayoutManager().findContainingItemView(prevFocused);
                int pos = cartItemsContainer.getLayoutManager().getPosition(containingItemView);
                valuesHelper.set("cachedPosOfCartList", pos);
            }

            // Same restore logic as the goods list, for the cart list, under
            // "cachedPosOfCartList".
            public View recoverPosOfCartList(View prevFocused, int direction, View prevRt) {
                Object cachedPossObj = valuesHelper.rmv("cachedPosOfCartList");
                View rtView = prevRt;
                if(cachedPossObj instanceof Integer) {
                    View viewByPosition = cartItemsContainer.getLayoutManager().findViewByPosition((int) cachedPossObj);
                    if(viewByPosition instanceof ViewGroup) {
                        rtView = FocusFinder.getInstance().findNextFocus((ViewGroup)viewByPosition, null, direction);
                    }
                }
                return rtView;
            }

            // Remembers whether focus left the right area from the cart list or from the action
            // button. The button is checked second, so it wins if both tests match; a leave from
            // anywhere else leaves the old value in place.
            public void recordLeaveFromRightArea(View prevFocused, int direction, View prevRt) {
                String cachedLeaveFromRightArea = null;
                if(Focus3Util.isBinA(cartItemsContainer, prevFocused)) {
                    cachedLeaveFromRightArea = "list";
                }
                if(Focus3Util.isBinA(cartActionView, prevFocused)) {
                    cachedLeaveFromRightArea = "action";
                }
                if(!TextUtils.isEmpty(cachedLeaveFromRightArea)) {
                    valuesHelper.set("cachedLeaveFromRightArea", cachedLeaveFromRightArea);
                }
            }

            // Applied to every target found by onFocusSearch. Entering the category list goes to
            // the selected category. Entering the goods list restores the remembered row. Entering
            // the right area returns to the cart list row or the button it was left from. Leaving
            // each region records where it was left.
            private View beforeFocusSearchRtn(View prevFocused, int direction, View prevRt) {
                View rt = prevRt;

                // 如果是从其他位置移动到分类列表 自动找到当前分类列表
                if (!Focus3Util.isBinA(shopCategoryList, prevFocused) && Focus3Util.isBinA(shopCategoryList, rt)) {
                    // 自动选择当前选中的分类条目
                    int currSelectedCategoryPos = elemeShopData.getCurrSelectedCategoryPos();
                    // If the selected category row is off screen, findViewByPosition gives null
                    // and the target found earlier is kept.
                    View viewByPosition = shopCategoryList.getLayoutManager().findViewByPosition(currSelectedCategoryPos);
                    if (viewByPosition instanceof ViewGroup) {
                        rt = FocusFinder.getInstance().findNextFocus((ViewGroup)viewByPosition, null, direction);
                    }
                }
                // 如果是从其他位置移动到商品列表
                else if(!Focus3Util.isBinA(shopGoodsList, prevFocused) && Focus3Util.isBinA(shopGoodsList, rt)) {
                    // 进入中部商品列表 则使用恢复记忆功能
                    rt = recoverPosOfShopGoodsList(prevFocused, direction, rt);
                }
                // 如果是从其他位置移动到右侧购物车区域
                else if(!Focus3Util.isBinA(rightArea, prevFocused) && Focus3Util.isBinA(rightArea, rt)) {
                    // 自动选择最后所在的位置
                    if("list".equals(valuesHelper.get("cachedLeaveFromRightArea"))) {
                        // 进入右侧购物车列表 则使用恢复记忆功能
                        rt = recoverPosOfCartList(prevFocused, direction, rt);
                    } else if("action".equals(valuesHelper.get("cachedLeaveFromRightArea"))) {
                        // 最后焦点在结账按钮上
                        rt = cartActionView;
                    }
                }

                // 记录当前跳转记录 方便获取
                if(Focus3Util.isBinA(shopGoodsList, prevFocused) && !Focus3Util.isBinA(shopGoodsList, rt)) {
                    // Recorded after the target is settled, so only a move that really leaves the
                    // list updates the memory.
                    recordLeavePosOfShopGoodsList(prevFocused, direction, rt);
                }
                if(Focus3Util.isBinA(cartItemsContainer, prevFocused) && !Focus3Util.isBinA(cartItemsContainer, rt)) {
                    recordLeavePosOfCartList(prevFocused, direction, rt);
                }
                if(Focus3Util.isBinA(rightArea, prevFocused) && !Focus3Util.isBinA(rightArea, rt)) {
                    recordLeaveFromRightArea(prevFocused, direction, rt);
                }

                // 商品列表到底后继续向下 则切换到下一个分类
                if(direction == View.FOCUS_DOWN && prevFocused == rt && Focus3Util.isBinA(shopGoodsList, prevFocused)) {
                    // 如果下面有分类 则移动到下分类
                    // 如果下面没有分类 则保持下移
                    ElemeShopDetail.ItemGroup nextSelectedCategory = elemeShopData.getNextSelectedCategory();
                    if(nextSelectedCategory != null) {
                        // 防止过快操作 出现bug
                        valuesHelper.set("plsIgnoreKeyEvent", "yes");
                        FocusAssist.obtain(getWindow()).lockFocusRoutine();
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            long startTime = System.currentTimeMillis();
                            @Override
                            public void run() {
                                if(!valuesHelper.has("focusOnPos")) {
                                    valuesHelper.rmv("plsIgnoreKeyEvent");
                                    FocusAssist.obtain(getWindow()).unlockFocusRoutine();
                                } else {
                                    if (System.currentTimeMillis() - startTime > 10000) {
                                        valuesHelper.rmv("plsIgnoreKeyEvent");
                                    } else {
                                        getWindow().getDecorView().postDelayed(this, 100);
                                    }
                                }
                            }
                        }, 100);
                        // These flags steer the ShopCategoryItemSelectChange listener in doInit:
                        // rebuild the adapter, skip the next focus request, and place focus on
                        // goods position 1.
                        valuesHelper.set("needResetAdapter", "yes");
                        valuesHelper.set("plsIgnoreNextRequestFocus", "yes");
                        // 切换分类后 焦点落到商品列表第1个位置
                        valuesHelper.set("focusOnPos", 1);
                        // Broadcasts ShopCategoryItemClick with the next category to RtEnv
                        // listeners.
                        RtEnv.broadcast(RtBaseEnv.Msg.obtain("ShopCategoryItemClick", nextSelectedCategory));
                        // getCategoryPos gives -1 when the category is not found, and then the
                        // category list is not scrolled.
                        int pos = elemeShopData.getCategoryPos(nextSelectedCategory);
                        if(pos != -1) {
                            shopCategoryList.centerPos(pos);
                        }
                    }
                }

                return rt;
            }

            // The region checks run in a fixed order and the first match returns. Each rule uses
            // prevRt, the default result, to see whether focus would leave its region, and builds
            // its own target only then.
            @Override
            public View onFocusSearch(View prevFocused, int direction, View prevRt) {

                View rt;

                // Leaving the side menu: left goes to the first focusable in the cart area, while
                // up and down past the menu's ends keep focus where it is.
                if(Focus3Util.isBinA(rightMenuView, prevFocused) && !Focus3Util.isBinA(rightMenuView, prevRt)) {
                    if(direction == View.FOCUS_LEFT) {
                        rt = FocusFinder.getInstance().findNextFocus(rightArea, null, direction);
                        rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                        return rt;
                    } else if(direction == View.FOCUS_UP) {
                        rt = beforeFocusSearchRtn(prevFocused, direction, prevFocused);
                        return rt;
                    } else if(direction == View.FOCUS_DOWN) {
                        rt = beforeFocusSearchRtn(prevFocused, direction, prevFocused);
                        return rt;
                    }
                }

                // 购物车列表 向下无移动轨迹 则移动到结算按钮
                if(Focus3Util.isBinA(cartItemsContainer, prevFocused) && !Focus3Util.isBinA(cartItemsContainer, prevRt)) {
                    if(direction == View.FOCUS_DOWN) {
                        rt = beforeFocusSearchRtn(prevFocused, direction, cartActionView);
                        return rt;
                    } else if(direction == View.FOCUS_UP) {
                        rt = beforeFocusSearchRtn(prevFocused, direction, prevFocused);
                        return rt;
                    } else if(direction == View.FOCUS_LEFT) {
                        if(!Focus3Util.isBinA(shopGoodsList, prevRt)) {
                            rt = FocusFinder.getInstance().findNextFocus(shopGoodsList, null, direction);
                            rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                            return rt;
                        }
                    }
                }

                // 结算按钮 向上进入购物车列表 向左进入商品列表
                if(Focus3Util.isBinA(cartActionView, prevFocused)) {
                    if(direction == View.FOCUS_UP) {
                        rt = FocusFinder.getInstance().findNextFocus(cartItemsContainer, null, direction);
                        rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                        return rt;
                    } else if(direction == View.FOCUS_DOWN) {
                        rt = beforeFocusSearchRtn(prevFocused, direction, cartActionView);
                        return rt;
                    } else if(direction == View.FOCUS_LEFT) {
                        if(!Focus3Util.isBinA(shopGoodsList, prevRt)) {
                            rt = FocusFinder.getInstance().findNextFocus(shopGoodsList, null, direction);
                            rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                            return rt;
                        }
                    }
                }

                // 商品列表 上下越界时保持焦点 向右进入购物车区域
                if(Focus3Util.isBinA(shopGoodsList, prevFocused)) {

                    // Pressing left inside the goods list towards a view in a different row jumps
                    // to the category list instead of moving across rows.
                    if(Focus3Util.isBinA(shopGoodsList, prevRt)) {
                        if(direction == View.FOCUS_LEFT) {
                            View prevGIV = shopGoodsList.getLayoutManager().findContainingItemView(prevFocused);
                            View nextGIV = shopGoodsList.getLayoutManager().findContainingItemView(prevRt);
                            if(nextGIV != prevGIV) {
                                rt = FocusFinder.getInstance().findNextFocus(shopCategoryList, null, direction);
                                rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                                return rt;
                            }
                        }
                    }

                    // 向右找得到一定要去右侧购物车列表
                    if(!Focus3Util.isBinA(shopGoodsList, prevRt)) {
                        if(direction == View.FOCUS_RIGHT) {
                            if(!Focus3Util.isBinA(rightArea, prevRt)) {
                                rt = FocusFinder.getInstance().findNextFocus(rightArea, null, direction);
                                rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                                return rt;
                            }
                        }
                        else if(direction == View.FOCUS_UP) {
                            rt = beforeFocusSearchRtn(prevFocused, direction, prevFocused);
                            return rt;
                        }
                        else if(direction == View.FOCUS_DOWN) {
                            rt = beforeFocusSearchRtn(prevFocused, direction, prevFocused);
                            return rt;
                        }
                    }
                }

                // 分类列表 越界时 向右进入商品列表 向上可到优惠券
                if(Focus3Util.isBinA(shopCategoryList, prevFocused) && !Focus3Util.isBinA(shopCategoryList, prevRt)) {
                    if(direction == View.FOCUS_RIGHT && !Focus3Util.isBinA(shopGoodsList, prevRt)) {
                        rt = FocusFinder.getInstance().findNextFocus(shopGoodsList, null, direction);
                        rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                        return rt;
                    }
                    else if(direction == View.FOCUS_DOWN) {
                        rt = beforeFocusSearchRtn(prevFocused, direction, prevFocused);
                        return rt;
                    }
                    else if(direction == View.FOCUS_UP) {
                        // 如果已经在最顶部 则向上 能给到优惠劵
                        if(flVouchers.getVisibility() == View.VISIBLE && flVouchers.isFocusable()) {
                            rt = beforeFocusSearchRtn(prevFocused, direction, flVouchers);
                            return rt;
                        } else {
                            rt = beforeFocusSearchRtn(prevFocused, direction, prevFocused);
                            return rt;
                        }
                    }
                }

                // On the vouchers image: right goes to the goods list, down goes to the category
                // list (corrected to the selected category by beforeFocusSearchRtn), and up stays.
                if(flVouchers.getVisibility() == View.VISIBLE && flVouchers.isFocusable() && Focus3Util.isBinA(flVouchers, prevFocused)) {
                    // 如果优惠劵向右 跳到商品列表
                    if(direction == View.FOCUS_RIGHT && !Focus3Util.isBinA(shopGoodsList, prevRt)) {
                        rt = FocusFinder.getInstance().findNextFocus(shopGoodsList, null, direction);
                        rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                        return rt;
                    }
                    // 如果优惠劵跳转到下面 自动聚焦到正确的常用分类条目上
                    else if(direction == View.FOCUS_DOWN) {
                        rt = FocusFinder.getInstance().findNextFocus(shopCategoryList, null, direction);
                        rt = beforeFocusSearchRtn(prevFocused, direction, rt);
                        return rt;
                    }
                    // 向上保持不动
                    else if(direction == View.FOCUS_UP) {
                        rt = beforeFocusSearchRtn(prevFocused, direction, prevFocused);
                        return rt;
                    }
                }

                // Moves no rule matched keep the default target, still passed through the memory
                // handling.
                return beforeFocusSearchRtn(prevFocused, direction, prevRt);
            }
        });
        
    }

    /**
     * Draws the shop header, the status banner and both lists from one detail. Callers can pass
     * null, which returns with nothing drawn. The detail is stored again so this method also works
     * outside the load callback.
     */
    private void doInflateShopInfo(ElemeShopDetail shopInfo) {
        if (shopInfo == null) {
            return;
        }
        elemeShopData.setShopInfo(shopInfo);

        // 商家头像
        if (elemeShopData.getShopIconUrl() != null && !isHasDestroyActivity()) {
            shopIconPic.setVisibility(View.VISIBLE);
            shopIconPic.setImageResource(R.drawable.icon_shop_no_logo);
            MImageLoader.getInstance().displayImage(this, elemeShopData.getShopIconUrl(), new TVImageViewTarget(shopIconPic) {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    shopIconPic.setImageBitmap(resource.getBitmap());
                }
            });
        }

        // 营业状态: 1/6营业 2繁忙 4/8休息 9即将休息 5可预约接单
        if (shopInfo != null && shopInfo.storeHead != null && shopInfo.storeHead.storeInfo != null
                && shopInfo.storeHead.storeInfo.storeBusiness != null && shopInfo.storeHead.storeInfo.storeBusiness.businessStatus != null) {

            //测试
            if(RtEnv.get("test_elemeShopStatus") != null) {
                // The runtime key "test_elemeShopStatus" overrides the status code so each banner
                // can be tried.
                shopInfo.storeHead.storeInfo.storeBusiness.businessStatus = "" + RtEnv.get("test_elemeShopStatus");
            }

            String busiStatus = shopInfo.storeHead.storeInfo.storeBusiness.businessStatus;
            if ("1".equals(busiStatus) || "6".equals(busiStatus)) {
                //今日营业
            } else if ("2".equals(busiStatus)) {
                shopStateTip.setText("商家繁忙中，等餐时间可能延长");
                shopStateTip.setBackgroundResource(R.drawable.bg_eleme_shop_state_busy);
                shopStateTip.setVisibility(View.VISIBLE);
            } else if ("4".equals(busiStatus) || "8".equals(busiStatus)) {
                // "shopIsRest" makes every later doInflateShopCart return at once, and the whole
                // cart panel is hidden behind the closed-shop image, whose click only shows a
                // toast.
                valuesHelper.set("shopIsRest", true);
                shopStateTip.setText("商家休息，停止接单");
                shopStateTip.setBackgroundResource(R.drawable.bg_eleme_shop_state_close);
                shopStateTip.setVisibility(View.VISIBLE);
                cartItemsContainer.setVisibility(View.INVISIBLE);
                rightAreaBottomPartBg.setVisibility(View.INVISIBLE);
                cartActionView.setVisibility(View.INVISIBLE);
                cartActionViewTop4dp.setVisibility(View.INVISIBLE);
                cartTipMsgContainer.setVisibility(View.INVISIBLE);
                cartItemsContainer.setVisibility(View.INVISIBLE);
                cartItemsContainerEmpty.setVisibility(View.INVISIBLE);
                shopClosedState.setVisibility(View.VISIBLE);
                shopClosedState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UI3Toast.makeToast(ElemeShopActivity.this, "店铺打烊了").show();
                    }
                });
            } else if ("9".equals(busiStatus)) {
                // Uses the last entry of servingTime, or an empty string when the list is null or
                // empty. Example: ["10:00-14:00", "17:00-21:00"] gives "17:00-21:00" in the banner
                // text.
                String serviceTime = "";
                if (shopInfo.storeHead.storeInfo.storeBusiness.servingTime != null
                        && shopInfo.storeHead.storeInfo.storeBusiness.servingTime.size() > 0) {
                    serviceTime = shopInfo.storeHead.storeInfo.storeBusiness.servingTime.get(shopInfo.storeHead.storeInfo.storeBusiness.servingTime.size() - 1);
                }
                shopStateTip.setText("即将休息，商家" + serviceTime + "停止接单");
                shopStateTip.setBackgroundResource(R.drawable.bg_eleme_shop_state_will_rest);
                shopStateTip.setVisibility(View.VISIBLE);
            } else if ("5".equals(busiStatus)) {
                // For status "5" the banner text is whatever ElemeShopData.getBookTime builds from
                // the detail.
                String bookTime = ElemeShopData.getBookTime(shopInfo);
                shopStateTip.setText(bookTime);
                shopStateTip.setBackgroundResource(R.drawable.bg_eleme_shop_state_book_accept);
                shopStateTip.setVisibility(View.VISIBLE);
            } else {
                // 未知状态让其继续使用 就按今日营业走
            }

            // The scroll listener is added only when a banner is showing. Scrolling down slides it
            // up out of view; scrolling up while the first visible row is at adapter position 0 or
            // 1 slides it back. The "dismissDoing"/"showDoing" flags stop overlapping animations,
            // and "shopStateTipDismissed" records the current state.
            if(shopStateTip.getVisibility() == View.VISIBLE) {
                shopGoodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if(dy > 0) {
                            if(valuesHelper.has("dismissDoing")) {
                                return;
                            }
                            if(valuesHelper.has("shopStateTipDismissed")) {
                                return;
                            }
                            valuesHelper.set("dismissDoing", "yes");
                            try {
                                ValueAnimator valueAnimator = new ValueAnimator();
                                valueAnimator.setFloatValues(0.0f, 1.0f);
                                valueAnimator.setDuration(300);
                                valueAnimator.setInterpolator(new LinearInterpolator());
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float progress = (float)animation.getAnimatedValue();
                                        // Translation is minus progress times height. Example: a
                                        // 40 px banner at progress 0.5 sits at -20 px, and at 1.0
                                        // it is fully lifted.
                                        shopStateTip.setTranslationY(- 1 * progress * shopStateTip.getHeight());
                                    }
                                });
                                valueAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        valuesHelper.set("shopStateTipDismissed", "yes");
                                        valuesHelper.rmv("dismissDoing");
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                valueAnimator.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if(dy < 0) {
                            if(shopGoodsList.getChildCount() > 0) {
                                View child = shopGoodsList.getChildAt(0);
                                int adapterPosition = shopGoodsList.getChildAdapterPosition(child);
                                // Only a top row at adapter position 0 or 1 counts; a child
                                // without an adapter position (-1) is ignored.
                                if(adapterPosition <= 1 && adapterPosition >= 0) {
                                    if(valuesHelper.has("showDoing")) {
                                        return;
                                    }
                                    if(!valuesHelper.has("shopStateTipDismissed")) {
                                        return;
                                    }
                                    valuesHelper.set("showDoing", "yes");
                                    try {
                                        ValueAnimator valueAnimator = new ValueAnimator();
                                        valueAnimator.setFloatValues(1.0f, 0.0f);
                                        valueAnimator.setDuration(300);
                                        valueAnimator.setInterpolator(new LinearInterpolator());
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float progress = (float)animation.getAnimatedValue();
                                                shopStateTip.setTranslationY(- 1 * progress * shopStateTip.getHeight());
                                            }
                                        });
                                        valueAnimator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                valuesHelper.rmv("shopStateTipDismissed");
                                                valuesHelper.rmv("showDoing");
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                        valueAnimator.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        // 左侧商品分类
        if (elemeShopData.getShopCategoryList() != null) {
            // The adapter reads elemeShopData on every call, so later changes to the category list
            // show after a notify. Ids equal positions, and the view cache holds as many views as
            // there are categories, so every category row stays built. Each row gets a 10 px
            // bottom gap.
            shopCategoryList.setCenterStyle(TVRecyclerViewA.CenterStyle.centerItemView);
            shopCategoryList.setLayoutManager(new ElemeShopLinearLayoutManager(this));
            RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new VHShopCategoryItem(parent, valuesHelper);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((VHShopCategoryItem) holder).doInflate(elemeShopData.getShopCategoryList().get(position));
                }

                @Override
                public int getItemCount() {
                    return elemeShopData.getShopCategoryList().size();
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }
            };
            adapter.setHasStableIds(true);
            shopCategoryList.setItemViewCacheSize(elemeShopData.getShopCategoryList().size());
            shopCategoryList.setAdapter(adapter);
            shopCategoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, 0, 10);
                }
            });
            shopCategoryList.setVisibility(View.VISIBLE);
        }

        // 中部商品列表
        // 逻辑同上
        if (elemeShopData.getShopCategoryList() != null) {
            // Both this block and the category block test the category list, so the goods list is
            // set up only when categories exist. Rows get an 18 px bottom gap, and the adapter
            // comes from resetShopGoodsListAdapter.
            shopGoodsList.setCenterStyle(TVRecyclerViewA.CenterStyle.centerItemView);
            shopGoodsList.setLayoutManager(new ElemeShopLinearLayoutManager(this));
            shopGoodsList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, 0, 18);
                }
            });
            resetShopGoodsListAdapter();
            shopGoodsList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Installs a fresh goods adapter over elemeShopData's current-category list. The view type
     * follows the element class: the detail object is type 1 (head), an Item is type 2 (good), and
     * a String is type 3 (tail). Ids are positions. The category listener calls this again after
     * an automatic switch.
     */
    private void resetShopGoodsListAdapter() {
        if (shopGoodsList == null) {
            return;
        }
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 1) {
                    return new VHShopHeadItem(parent, valuesHelper);
                } else if (viewType == 2) {
                    return new VHShopGoodItem(parent, valuesHelper);
                } else if (viewType == 3) {
                    return new VHShopTailItem(parent, valuesHelper);
                }
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The list is fetched again at each bind, so a category change shows after
                // notifyDataSetChanged without a new adapter. Each holder is filled only when its
                // class matches the element class.
                List<Object> datas = elemeShopData.getCurrSelectCategoryGoodsList();
                Object dataPos = datas.get(position);
                if (holder instanceof VHShopGoodItem && dataPos instanceof ElemeShopDetail.Item) {
                    ((VHShopGoodItem) holder).inflate((ElemeShopDetail.Item) dataPos, position);
                } else if (holder instanceof VHShopHeadItem && dataPos instanceof ElemeShopDetail) {
                    ((VHShopHeadItem) holder).inflate((ElemeShopDetail) dataPos);
                } else if (holder instanceof VHShopTailItem && dataPos instanceof String) {
                    ((VHShopTailItem) holder).inflate((String) dataPos);
                }
            }

            @Override
            public int getItemCount() {
                return elemeShopData.getCurrSelectCategoryGoodsList().size();
            }

            @Override
            public int getItemViewType(int position) {
                List<Object> datas = elemeShopData.getCurrSelectCategoryGoodsList();
                Object dataPos = datas.get(position);
                if (dataPos instanceof ElemeShopDetail) {
                    return 1;
                } else if (dataPos instanceof ElemeShopDetail.Item) {
                    return 2;
                } else if (dataPos instanceof String) {
                    return 3;
                }
                return super.getItemViewType(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        adapter.setHasStableIds(true);
        shopGoodsList.setAdapter(adapter);
    }

    /**
     * Runs on the UI thread via the cart callback's post. The first call builds the adapter,
     * decoration and margin-adjust task; every call then updates visibility, prices and the
     * checkout button, refreshes the list while keeping focus on the same row, and closes the wait
     * dialog.
     */
    private void doInflateShopCart(final ElemeCartClientResponse cartInfo) {

        // Once the shop is marked as resting, the cart panel stays hidden and only the dialog is
        // closed.
        if(valuesHelper.get("shopIsRest") != null) {
            // 如果店铺休息 则不允许更新任何数据 防止造成焦点错乱
            OnWaitProgressDialog(false);
            return;
        }

        cartClientResponse = cartInfo;
        if (cartClientResponse != null) {
            if(!valuesHelper.has("doInflateShopCart_firstInit")) {
                valuesHelper.set("doInflateShopCart_firstInit", "yes");
                cartItemsContainer.setCenterStyle(TVRecyclerViewA.CenterStyle.centerItemView);
                LinearLayoutManager linearLayoutManager = new ElemeShopLinearLayoutManager(this);
                // 设置反向显示
                linearLayoutManager.setReverseLayout(true);
                cartItemsContainer.setLayoutManager(linearLayoutManager);
                RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        if (viewType == 1) {
                            return new VHCartExtItem(parent, valuesHelper);
                        } else if (viewType == 2) {
                            return new VHCartGoodItem(parent, valuesHelper);
                        }
                        return null;
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        List<Object> cartItems = elemeShopData.getCartItemList();
                        if (cartItems != null) {
                            Object item = cartItems.get(position);
                            if (item instanceof ElemeCartClientResponse.Cart.ExtraItem && holder instanceof VHCartExtItem) {
                                ((VHCartExtItem) holder).inflate((ElemeCartClientResponse.Cart.ExtraItem) item);
                            } else if (item instanceof ElemeCartClientResponse.Cart.SubGroupItem && holder instanceof VHCartGoodItem) {
                                ((VHCartGoodItem) holder).inflate((ElemeCartClientResponse.Cart.SubGroupItem) item);
                            }
                        }

                    }

                    @Override
                    public int getItemCount() {
                        List<Object> cartItems = elemeShopData.getCartItemList();
                        if (cartItems != null) {
                            return cartItems.size();
                        }
                        return 0;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        List<Object> cartItems = elemeShopData.getCartItemList();
                        if (cartItems != null) {
                            Object item = cartItems.get(position);
                            if (item instanceof ElemeCartClientResponse.Cart.ExtraItem) {
                                return 1;
                            } else if (item instanceof ElemeCartClientResponse.Cart.SubGroupItem) {
                                return 2;
                            }
                        }
                        return super.getItemViewType(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }
                };
                adapter.setHasStableIds(true);
                cartItemsContainer.setAdapter(adapter);
                cartItemsContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.set(0, 0, 0, 6);
                    }
                });

                // 右侧区域 随购物车条目增减 调整顶部边距
                valuesHelper.set("adjustLayoutTask", new Runnable() {
                    int maxMarginTop = getResources().getDimensionPixelSize(R.dimen.values_dp_156);
                    int minMarginTop = getResources().getDimensionPixelSize(R.dimen.values_dp_32);
                    private void adjustInc() {
                        try {
                            Rect rect = new Rect();
                            cartItemsContainer.getDrawingRect(rect);
                            // Removing both paddings from the drawing rect leaves the height
                            // actually available to rows.
                            rect.bottom -= cartItemsContainer.getPaddingBottom() + cartItemsContainer.getPaddingTop();
                            int childCount = cartItemsContainer.getChildCount();
                            int sum = 0;
                            // Adds each child's height plus the 6 px decoration gap between
                            // neighbours; the last row gets no gap. Example: three 80 px rows give
                            // 240 + 12 = 252.
                            for (int i = 0; i < childCount; ++i) {
                                View childAt = cartItemsContainer.getChildAt(i);
                                if(childAt != null) {
                                    sum += childAt.getHeight();
                                }
                                // 最后一个没有margin 不需要计算
                                if(i != childCount - 1) {
                                    sum += 6;
                                }
                            }
                            // Grows when the rows are taller than the space, or exactly fit while
                            // the adapter holds more items than are laid out, which means some
                            // rows are not attached yet.
                            if (sum > 0 && (
                                    sum > rect.height()
                                            || (sum == rect.height()) && cartItemsContainer.getAdapter() != null && (childCount < cartItemsContainer.getAdapter().getItemCount())
                            )) {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightArea.getLayoutParams();
                                // The margin shrinks by the overflow. Example: margin 156, rows
                                // 252, space 200 gives 156 - 52 = 104. Results above the maximum
                                // or below the minimum are clamped; a value strictly between them
                                // is applied and the task runs again after layout to check once
                                // more.
                                int newMarginTop = layoutParams.topMargin - (sum - rect.height());
                                // 新旧边距相同时强行减1 防止反复调整
                                if(newMarginTop == layoutParams.topMargin) {
                                    newMarginTop = newMarginTop - 1;
                                }
                                if(newMarginTop > maxMarginTop) {
                                    layoutParams.topMargin = maxMarginTop;
                                    rightArea.setLayoutParams(layoutParams);
                                } else {
                                    if(newMarginTop < minMarginTop) {
                                        layoutParams.topMargin = minMarginTop;
                                        rightArea.setLayoutParams(layoutParams);
                                    } else {
                                        if(newMarginTop > minMarginTop)
                                        {
                                            newMarginTop = Math.max(minMarginTop, newMarginTop);
                                            layoutParams.setMargins(layoutParams.leftMargin, newMarginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                                            rightArea.setLayoutParams(layoutParams);
                                            // 布局后再次检查
                                            cartItemsContainer.post(this);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable tr) {
                            ZpLogger.d(TAG, "adjustLayoutTask error");
                        }
                    }
                    private void adjustDec() {
                        try {
                            Rect rect = new Rect();
                            cartItemsContainer.getDrawingRect(rect);
                            rect.bottom -= cartItemsContainer.getPaddingBottom() + cartItemsContainer.getPaddingTop();
                            int childCount = cartItemsContainer.getChildCount();
                            int sum = 0;
                            for (int i = 0; i < childCount; ++i) {
                                View childAt = cartItemsContainer.getChildAt(i);
                                if(childAt != null) {
                                    sum += childAt.getHeight();
                                }
                                if(i != childCount - 1) {
                                    sum += 6;
                                }
                            }
                            // When the rows are shorter than the space, the margin grows by the
                            // gap. Example: margin 50, space 300, rows 200 gives 150, capped at
                            // the maximum. When nothing is shorter, the task stores itself for
                            // onResume to retry.
                            if (sum < rect.height()) {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rightArea.getLayoutParams();
                                if(layoutParams.topMargin < maxMarginTop) {
                                    int newMarginTop = layoutParams.topMargin + (rect.height() - sum);
                                    if(newMarginTop > maxMarginTop) {
                                        layoutParams.topMargin = maxMarginTop;
                                        rightArea.setLayoutParams(layoutParams);
                                    } else {
                                        if(newMarginTop < minMarginTop) {
                                            layoutParams.topMargin = minMarginTop;
                                            rightArea.setLayoutParams(layoutParams);
                                        }

                                        else if(newMarginTop > minMarginTop)
                                        {
                                            layoutParams.setMargins(layoutParams.leftMargin, newMarginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                                            rightArea.setLayoutParams(layoutParams);
                                            // 布局后再次检查
                                            cartItemsContainer.post(this);
                                        }
                                    }
                                }
                            } else {
                                // 留到onResume时再调整
                                valuesHelper.set("adjustLayoutTaskOnResume", this);
                            }
                        } catch (Throwable tr) {
                            ZpLogger.d(TAG, "adjustLayoutTask error");
                        }
                    }
                    @Override
                    public void run() {
                        try {
                            // A missing key becomes the string "null", which matches neither
                            // action, so the task does nothing.
                            String action = "" + valuesHelper.get("cartItemCountChange");
                            ZpLogger.d(TAG, "adjustLayoutTask run " + action);
                            if("add".equals(action)) {
                                adjustInc();
                            } else if("reduce".equals(action)) {
                                adjustDec();
                            } else {
                                // 暂不做处理
                            }
                        } catch (Throwable tr) {
                            ZpLogger.d(TAG, "adjustLayoutTask error");
                        }
                    }
                });
            }

            // 更新右侧购物车数据列表
            if (elemeShopData.getCartItemList() != null && elemeShopData.getCartItemList().size() > 0) {
                cartItemsContainerEmpty.setVisibility(View.INVISIBLE);
                cartItemsContainer.setVisibility(View.VISIBLE);
            } else {
                if(cartItemsContainer.hasFocus()) {
                    FocusAssist.obtain(getWindow()).lockFocusRoutine();
                    cartItemsContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            FocusAssist.obtain(getWindow()).unlockFocusRoutine();
                            cartActionView.requestFocus();
                        }
                    });
                }
                cartItemsContainerEmpty.setVisibility(View.VISIBLE);
                cartItemsContainer.setVisibility(View.INVISIBLE);
            }

            // 更新右侧购物车价格
            String cartOriginTotal = ElemeShopData.getCartOriginTotal(cartClientResponse);
            String cartTotal = ElemeShopData.getCartTotal(cartClientResponse);
            oriPrice.setText(cartOriginTotal);
            oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 加删除线
            nowPrice.setText(cartTotal);
            if(!TextUtils.isEmpty(cartOriginTotal) && !cartOriginTotal.equals(cartTotal)) { // 相同时不显示
                oriPrice.setVisibility(View.VISIBLE);
            } else {
                oriPrice.setVisibility(View.INVISIBLE);
            }
            // cartInfo is the same object as cartClientResponse, already known to be non-null
            // here, so its cart field is read directly for the fee tip.
            if(TextUtils.isEmpty(cartInfo.cart.agentFeeTip)) {
                extTip.setVisibility(View.GONE);
            } else {
                extTip.setText(cartInfo.cart.agentFeeTip);
                extTip.setVisibility(View.VISIBLE);
            }

            // 有商品时显示价格提示区域
            if (elemeShopData.getCartItemList() != null && elemeShopData.getCartItemList().size() > 0) {
                cartTipMsgContainer.setVisibility(View.VISIBLE);
            } else {
                cartTipMsgContainer.setVisibility(View.GONE);
            }

            // The button text comes from the cart state, and every refresh sets the checkout click
            // again.
            cartActionView.setData(ElemeShopData.getActionBtnTxt(cartClientResponse), null);
            cartActionView.setVisibility(View.VISIBLE);
            cartActionViewTop4dp.setVisibility(View.VISIBLE);
            cartActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartAction(false);
                }
            });

            // 首次刷新购物车时 通知分类和商品列表重绘
            if(valuesHelper.get("isFirstRoutineNotify") == null) {
                valuesHelper.set("isFirstRoutineNotify", "no");
                if(shopCategoryList.getAdapter() != null) {
                    shopCategoryList.getAdapter().notifyDataSetChanged();
                }
                if(shopGoodsList.getAdapter() != null) {
                    shopGoodsList.getAdapter().notifyDataSetChanged();
                }
            }

            // 获取当前焦点位置 然后再更新 之后重新定位焦点
            View findFocus = getWindow().getDecorView().findFocus();
            if(Focus3Util.isBinA(cartItemsContainer, findFocus)) {
                View containingItemView = cartItemsContainer.getLayoutManager().findContainingItemView(findFocus);
                if(containingItemView != null) {
                    int position = cartItemsContainer.getLayoutManager().getPosition(containingItemView);
                    valuesHelper.set("beforeNotifyPostion", position);
                }

                // 刷新期间锁定焦点
                FocusAssist.obtain(getWindow()).lockFocusRoutine();
            }

            // 执行刷新过程
            cartItemsContainer.getAdapter().notifyDataSetChanged();
            // Removing before posting means a burst of cart updates runs the margin task only
            // once, 100 ms after the last one.
            cartItemsContainer.removeCallbacks(((Runnable) valuesHelper.get("adjustLayoutTask")));
            cartItemsContainer.postDelayed(((Runnable) valuesHelper.get("adjustLayoutTask")), 100);

            OnWaitProgressDialog(false);

            // 恢复焦点定位
            cartItemsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FocusAssist.obtain(getWindow()).unlockFocusRoutine();
                    Object oPos = valuesHelper.rmv("beforeNotifyPostion");
                    if(oPos instanceof Integer) {
                        int pos = (int) oPos;
                        View viewByPosition = cartItemsContainer.getLayoutManager().findViewByPosition(pos);
                        if(viewByPosition instanceof ViewGroup && !viewByPosition.hasFocus()) {
                            View next = FocusFinder.getInstance().findNextFocus((ViewGroup) viewByPosition, null, View.FOCUS_DOWN);
                            if(next != null) {
                                next.requestFocus();
                            } else {
                                int lastPos = pos - 1;
                                View lastViewByPosition = cartItemsContainer.getLayoutManager().findViewByPosition(lastPos);
                                if(lastViewByPosition instanceof ViewGroup) {
                                    if(!lastViewByPosition.hasFocus()) {
                                        View lastNext = FocusFinder.getInstance().findNextFocus((ViewGroup) lastViewByPosition, null, View.FOCUS_DOWN);
                                        if (lastNext != null) {
                                            lastNext.requestFocus();
                                        }
                                    }
                                } else {
                                    cartActionView.requestFocus();
                                }
                            }
                        }
                    }
                }
            }, 200);

        }
    }

    /**
     * Turns on goods numbering for voice use, maps the intent name to a code, and runs the action.
     * Unknown intents return the PageReturn without any fields set.
     */
    @Override
    protected PageReturn onVoiceAction(DomainResultVo domainResultVo) {
        isVoiceAction = true;
        if (!VHShopGoodItem.isShowNum()) {
            VHShopGoodItem.setShowGoodsNum(true);
            if (null != shopGoodsList && null != shopGoodsList.getAdapter()) {
                shopGoodsList.getAdapter().notifyDataSetChanged();
            }
        }
        PageReturn pageReturn = new PageReturn();
        String intent = domainResultVo.getIntent();
        int code;
        switch (intent) {
            case "previous_one":
                code = 4;
                break;
            case "settle_accounts":
                code = 0;
                break;
            case "takeout_add_cart_index":
                code = 1;
                break;
            case "buy_index":
                code = 2;
                break;
            case "next_one":
                code = 3;
                break;
            default:
                code = -1;
                break;
        }
        switch (code) {
            case 0:
                cartAction(true);
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            case 1:
                // The norm field is parsed as an integer position into the current goods list and
                // passed to addCart; with no result or an empty norm the intent is left unhandled.
                if (domainResultVo.getResultVO() != null && !TextUtils.isEmpty(((BuyIndexResultVO) domainResultVo.getResultVO()).getNorm())) {
                    addCart(Integer.parseInt(((BuyIndexResultVO) domainResultVo.getResultVO()).getNorm()));
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "好的";
                }
                break;
            case 2:
                if (domainResultVo.getResultVO() != null && !TextUtils.isEmpty(((BuyIndexResultVO) domainResultVo.getResultVO()).getNorm())) {
                    addCart(Integer.parseInt(((BuyIndexResultVO) domainResultVo.getResultVO()).getNorm()));
                    pageReturn.isHandler = true;
                    pageReturn.feedback = "好的";
                }
                break;
            case 3:
                // With focus in the goods list, "next" injects key event 20 (KEYCODE_DPAD_DOWN in
                // Android's KeyEvent) through the shell input tool; the flag is cleared first so
                // onKeyDown treats it as voice-driven. With focus in the categories, the goods
                // list scrolls instead.
                if (shopGoodsList.findFocus() != null && shopGoodsList.findFocus().getId() != -1) {
                    try {
                        isShowRemoteControlTips = false;
                        Runtime.getRuntime().exec("input keyevent 20");
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if (shopCategoryList.findFocus() != null && shopCategoryList.findFocus().getId() != -1) {
                    RecyclerView.LayoutManager layoutManager = shopGoodsList.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                        int lastPos = llm.findLastVisibleItemPosition();
                        // Example: last visible position 6 of 10 items centres position 5. When
                        // the final item is already visible, the list scrolls so that it sits at
                        // the top.
                        if (lastPos < shopGoodsList.getAdapter().getItemCount() - 1) {
                            shopGoodsList.centerPos(lastPos - 1);
                        } else {
                            llm.scrollToPositionWithOffset(shopGoodsList.getAdapter().getItemCount() - 1, 0);
                        }
                    }
                }
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
            case 4:
                if (shopGoodsList.findFocus() != null && shopGoodsList.findFocus().getId() != -1) {
                    try {
                        isShowRemoteControlTips = false;
                        // Same as "next", injecting key event 19 (KEYCODE_DPAD_UP in Android's
                        // KeyEvent).
                        Runtime.getRuntime().exec("input keyevent 19");
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if (shopCategoryList.findFocus() != null && shopCategoryList.findFocus().getId() != -1) {
                    RecyclerView.LayoutManager layoutManager = shopGoodsList.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                        int firstPos = llm.findFirstVisibleItemPosition();
                        // Example: first visible position 4 centres position 5; at position 0 the
                        // list scrolls to the top.
                        if (firstPos > 0) {
                            shopGoodsList.centerPos(firstPos + 1);
                        } else {
                            llm.scrollToPositionWithOffset(0, 0);
                        }
                    }
                }
                pageReturn.isHandler = true;
                pageReturn.feedback = "好的";
                break;
        }
        return pageReturn;
    }

    /**
     * The first real key after a voice command, other than MENU or F12, leaves voice mode:
     * numbering is turned off, and unless the key is Back a toast says remote-control mode is on.
     * A key injected by a voice command skips this because isShowRemoteControlTips was cleared.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isVoiceAction && isShowRemoteControlTips) {
            if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_F12) {
                isVoiceAction = false;
                if (VHShopGoodItem.isShowNum()) {
                    VHShopGoodItem.setShowGoodsNum(false);
                    shopGoodsList.getAdapter().notifyDataSetChanged();
                }
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(this, getString(R.string.remote_control_mode), Toast.LENGTH_SHORT).show();
                }
            }
        }
        isShowRemoteControlTips = true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @des 结账操作
     * @para isSpeech 是否为语音操作
     */
    public void cartAction(boolean isSpeech) {
        Utils.utControlHit("Button_Cart_Buy", Utils.getProperties("shop_id", getParamShopId(), "item_id", elemeShopData.getCartFoodIds(),
                "spm", "a2o0j.11562928.cart.buy",
                "is_speech_mode", isSpeech ? "1" : "0",
                "business_scene", isSpeech ? "APK内语音外卖主干流程" : ""));

        // 会话可用才可继续结账
        if (ElemeSession.getInstance().isSessionOK()) {
            // 满足结算条件时 购物车中有商品才可继续结账
            if (ElemeShopData.isOkToCheckOut(cartClientResponse)) {
                if (!ElemeShopData.isCartEmpty(cartClientResponse)) {
                    Utils.updateNextPageProperties("a2o0j.11562928.cart.buy");
                    TakeOutCreateOrderActivity.startActivity(ElemeShopActivity.this, null, getParamShopId(), ElemeSession.getInstance().getElemeUserId(), elemeShopData.getCartInfo());
                } else {
                    UI3Toast.makeToast(ElemeShopActivity.this, "请先加购商品哦！").show();
                }
            } else {
                // 提示用户 不可继续的原因
                UI3Toast.makeToast(ElemeShopActivity.this, ElemeShopData.getCheckOutForbiddenReason(cartClientResponse)).show();
            }
        } else {
            // 弹出登录绑定
            RtEnv.broadcast(RtBaseEnv.Msg.obtain("ElemeUserInfoAndSessionNeeded", null));
        }
    }

    /**
     * @param position 商品位置
     * @des 语音加购 目前只记录日志
     */
    public void addCart(int position) {
        // A position at or past the list size returns at once; otherwise the item is read and a
        // debug line is logged.
        List<Object> data = elemeShopData.getCurrSelectCategoryGoodsList();
        if (position >= data.size()) {
            return;
        }
        data.get(position);
        ZpLogger.d(TAG, "item == null");
    }

    /**
     * Adds the shop id and the page spm to the base properties; the shop id is getParamShopEId,
     * which is the shopId unless the test key is set.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> originProperties = super.getPageProperties();
        originProperties.put("shop_id", getParamShopEId());
        originProperties.put("spm-cnt", "a2o0j.11562928");
        return originProperties;
    }

    /**
     * Coordinates count as usable when both are non-empty and neither is "0.0". Otherwise a
     * location request starts, and its callback calls doInit on usable coordinates or shows the
     * no-location dialog. Only a true result lets onCreate call doInit directly, so only one of
     * the two paths starts it.
     */
    private boolean locationCheck() {
        boolean enableNext = false;
        try {
            ZpLogger.d(TAG, "locationCheck lon = " + AddressManager.getInstance().getLongitude());
            ZpLogger.d(TAG, "locationCheck lat = " + AddressManager.getInstance().getLatitude());
            enableNext = !TextUtils.isEmpty(AddressManager.getInstance().getLongitude())
                    && !TextUtils.isEmpty(AddressManager.getInstance().getLatitude())
                    && !"0.0".equals(AddressManager.getInstance().getLongitude())
                    && !"0.0".equals(AddressManager.getInstance().getLatitude());

            // 测试代码
            if("yes".equals(RtEnv.get("test_locationCheck_false"))) {
                enableNext = false;
            }

            if (!enableNext) {
                LocationAssist.getInstance().startLocation(new LocationAssist.OnAMapLocationChange() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        ZpLogger.d(TAG, "onLocationChanged aMapLocation.getErrorCode = " + aMapLocation.getErrorCode());
                        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            ZpLogger.d(TAG, "locationCheck doInit lon = " + AddressManager.getInstance().getLongitude());
                            ZpLogger.d(TAG, "locationCheck doInit lat = " + AddressManager.getInstance().getLatitude());
                            if (!TextUtils.isEmpty(AddressManager.getInstance().getLongitude())
                                    && !TextUtils.isEmpty(AddressManager.getInstance().getLatitude())
                                    && !"0.0".equals(AddressManager.getInstance().getLongitude())
                                    && !"0.0".equals(AddressManager.getInstance().getLatitude())) {
                                doInit();
                            } else {
                                showNoLocationTip();
                            }
                        } else {
                            showNoLocationTip();
                        }
                    }
                });
            }
        } catch (Throwable tr) {
            // Any throwable is logged and the value reached so far is returned, normally false.
            tr.printStackTrace();
        }
        ZpLogger.d(TAG, "locationCheck isLocationOK = " + enableNext);
        return enableNext;
    }

    /**
     * A dialog that cannot be cancelled. Its only button opens the takeout home page (reusing an
     * existing instance) and finishes this page, so the shop is never shown without a location.
     */
    private void showNoLocationTip() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(ElemeShopActivity.this);
        customBuilder.setType(CustomDialog.Type.one_btn);
        customBuilder.setMessage("未能获取到定位信息\n请在外卖首页选择");
        customBuilder.setCancelable(false);
        customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("zalriria://home?module=elemehome"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("inheritflags", true);
                startActivity(intent);
                finish();
            }
        });
        customBuilder.create().show();
    }

    /**
     * After login a bind is requested: success reruns doInit, cancel leaves the page. isNeedDoInit
     * also lets the "elemeBindSuccess" message restart initialisation.
     */
    @Override
    protected void onLogin() {
        super.onLogin();
        isNeedDoInit = true;
        setElemBindCallBack(new IElemBindCallBack() {
            @Override
            public void onSuccess(Object obj) {
                doInit();
            }
            @Override
            public void cancel() {
                finish();
            }
        });
    }

    /**
     * A cancelled login removes the login listener and closes the page, since the shop cannot load
     * without one.
     */
    @Override
    protected void onLoginCancel() {
        super.onLoginCancel();
        unRegisterLoginListener();
        finish();
    }

    /**
     * Page name passed to the side-menu tracking hits.
     */
    @Override
    public String getFullPageName() {
        return "Page_waimai_shop";
    }

}
