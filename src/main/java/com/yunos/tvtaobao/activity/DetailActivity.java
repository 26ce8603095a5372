/*
 * Shows one goods item on a TV detail screen. onCreate reads the item id and the optional
 * flash-sale, group-buy and advert extras from the launching intent, then requests the item
 * detail, first fetching the group-buy detail when a juId is present, along with product tags.
 * When the detail arrives, onHandleRequestGetItemDetail stores it in mTBDetailResultVO, builds
 * mDetailBuilder and resConfig, fills the panel and starts follow-up requests for favourite state,
 * the standard category with its points blacklist check, and referral analysis. The button
 * handlers set up in setDetailViewListener read that shared state. Network results come back
 * through nested BizRequestListener subclasses; all except GetProductTagListener are static and
 * reach the activity through a WeakReference they check for null.
 */
package com.yunos.tvtaobao.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.DetailVO;
import com.taobao.detail.domain.base.PriceUnit;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.tvlife.imageloader.core.DisplayImageOptions;
import com.yunos.tv.app.widget.FrameLayout;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.core.common.AppDebug;
import com.zalriria.android.tvcommon.util.DeviceJudge;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.advertisement.config.MMUDeviceConfig;
import com.yunos.tvtaobao.activity.advertisement.receiver.AdvtertiseReceiver;
import com.yunos.tvtaobao.activity.detail.DetailBuilder;
import com.yunos.tvtaobao.detailbundle.activity.DetailEvaluateActivity;
import com.yunos.tvtaobao.activity.detail.DetailFocusPositionManager;
import com.yunos.tvtaobao.activity.detail.DetailFullDescActivity;
import com.yunos.tvtaobao.activity.detail.DetailInnerFocusScrollViewFrameLayout;
import com.yunos.tvtaobao.activity.detail.DetailPanelData;
import com.yunos.tvtaobao.activity.detail.FlashsaleBuilder;
import com.yunos.tvtaobao.activity.detail.FlashsaleGoodsInfo;
import com.yunos.tvtaobao.activity.detail.resconfig.IResConfig;
import com.yunos.tvtaobao.activity.detail.ui.DetailView;
import com.yunos.tvtaobao.activity.shake.MacAndEvent;
import com.yunos.tvtaobao.activity.sku.SkuActivity;
import com.yunos.tvtaobao.base.activity.SDKBaseActivity;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.taobaotv.update.manager.ActivityQueueManager;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.biz.request.bo.JhsItemDetail;
import com.yunos.tvtaobao.biz.request.bo.JoinGroupResult;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.biz.request.bo.TBDetailResultVO_v6;
import com.yunos.tvtaobao.biz.request.bo.resource.entrances.Coupon;
import com.yunos.tvtaobao.biz.request.bo.resource.entrances.Entrances;
import com.yunos.tvtaobao.biz.request.bo.resource.entrances.ShopProm;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.request.utils.PriceUtil;
import com.yunos.tvtaobao.common.PriceFormator;
import com.yunos.tvtaobao.goodlist.activity.NewShop3Activity;
import com.yunos.tvtaobao.h5.ChaoshiActivity;
import com.yunos.tvtaobao.h5.RelativeRecommendActivity;
import com.yunos.tvtaobao.detailbundle.type.SkuType;
import com.yunos.tv.core.util.NetWorkUtil;
import com.yunos.tv.core.util.SystemUtil;
import com.zalriria.android.tvdetail.util.DetailModleType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class DetailActivity extends SDKBaseActivity {

    /**
     * Passed to onSetTag, used as the log tag, and returned by getPageName as the page name for
     * tracking.
     */
    private static final String TAG = "Detail";

    /**
     * Shop promotion line. Only onHandleRequestV6 writes to it, and only when the V6 response
     * carries non-empty promotion content.
     */
    private TextView detailShopPromTextView;

    // 数据
    private BusinessRequest mBusinessRequest;
    /**
     * Holds the last detail that passed the null checks in onHandleRequestGetItemDetail. It stays
     * null until then, which is why most readers test it first. fillView also changes its
     * unitControl flags in place for flash-sale and group-buy items.
     */
    private TBDetailResultVO mTBDetailResultVO;

    /**
     * Read in onCreate before isBackHome runs, because isBackHome consults it for advert entries.
     * onHandleRequestV6 uses it again to decide how the coupon is displayed.
     */
    private GlobalConfig globalConfig;

    private DetailFocusPositionManager mFocusPositionManager;// 焦点管理类
    public DetailView mDetailView;// 详情页面视图
    private String extParams; //扩展参数
    /**
     * When non-empty it replaces the computed activity price in the panel, and it is forwarded as
     * "price" to the SKU and full-description screens.
     */
    private String uriPrice; //扫描条码购买的商品价格

    /**
     * Required input: onCreate finishes immediately, without any request, when the intent has no
     * itemId.
     */
    public String mItemId; // item id
    /**
     * A non-empty value makes onCreate request the group-buy detail before the item detail;
     * requestJhsDetail parses it as a long.
     */
    public String mJuId;
    /**
     * Set only by the group-buy listener's success. When present, fillView switches the page to
     * JUHUASUAN mode and takes prices, status and tag names from it.
     */
    private JhsItemDetail mJhsItemDetail;

    /**
     * Stops showRichText from opening the full description twice on quick repeated clicks;
     * onResume clears it when the user comes back.
     */
    private boolean isShowFullDesc;
    /**
     * Makes sure the big-picture view is added to the content only once, however often showGallery
     * runs.
     */
    private boolean isAddedPicPageView;
    /**
     * Created on the first successful detail load and reused afterwards. It supplies resConfig,
     * the cart and QR support flags, the supermarket flag, the coupon flag and the favourite
     * count.
     */
    private DetailBuilder mDetailBuilder;
    /**
     * Starts as NORMAL. onCreate may set QIANGOU, and fillView may set JUHUASUAN and then PRESALE
     * when a prepay price exists, so the last assignment wins. getPageProperties reports is_prebuy
     * from it.
     */
    private DetailModleType mModleType; // 详情页类型　抢购
    /**
     * Filled only when qianggouId is non-empty and status equals "2". Otherwise it stays null even
     * in QIANGOU mode.
     */
    private FlashsaleGoodsInfo mFlashsaleGoodsInfo; // 保存上级页面传过来的抢购数据
    /**
     * Built either in onInitDetailValue for a flash sale with a start time, or in fillView for a
     * group-buy item. Its timer is started after the detail loads and released in onDestroy.
     */
    private FlashsaleBuilder mFlashsaleBuilder;
    private String tag_path; // 记录进入该Activity的上一个页面是什么(TBS)

    private ImageLoaderManager mImageLoaderManager;
    private DisplayImageOptions mOptions;
    private final String ICO_SPACE = "  ";

    /**
     * Created on the thread that constructs the activity. onDestroy removes all of its pending
     * callbacks and messages so none run after teardown.
     */
    public Handler mHandler = new Handler();

    // 是否返回到首页
    private boolean mIsBackHome;

    // 此时保存的商业数据的标签处理
    private ProductTagBo mProductTagBo;

    /**
     * 广告广播接收
     **/
    AdvtertiseReceiver advertiseReceiver = new AdvtertiseReceiver();

    /**
     * 资源匹配处理
     **/
    private IResConfig resConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onSetTag(TAG);
        super.onCreate(savedInstanceState);

        // Registers this activity with ActivityQueueManager, and onDestroy removes it again; only
        // the third argument differs, chosen by the device memory class.
        if (DeviceJudge.getMemoryType() != DeviceJudge.MemoryType.HighMemoryDevice) {
            ActivityQueueManager.getInstance().pushActivity(
                    DetailActivity.class.getName(), this, 1);
        } else {
            ActivityQueueManager.getInstance().pushActivity(
                    DetailActivity.class.getName(), this, 2);
        }

        // The layout has to be in place before the findViewById calls below, including the one
        // inside setFirstSelectView.
        setContentView(R.layout.ytm_activity_detail);

        // Must run before isBackHome, which reads globalConfig whenever the intent carries an
        // mmJoinUrl.
        globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();

        // 是否返回到首页
        mIsBackHome = isBackHome();

        detailShopPromTextView = (TextView) findViewById(R.id.detail_shopProm);

        // 焦点管理
        mFocusPositionManager = (DetailFocusPositionManager) findViewById(R.id.detail_mainlayout);
        // The focus frame starts hidden and is shown only in onHandleRequestGetItemDetail once a
        // valid detail has arrived.
        mFocusPositionManager.setSelector(new StaticFocusDrawable(getResources().getDrawable(R.drawable.ytbv_common_focus)));
        mFocusPositionManager.focusHide();
        // Makes the buy layout the first focused child, when the layout contains it.
        setFirstSelectView();

        mModleType = DetailModleType.NORMAL;
        mItemId = getIntent().getStringExtra("itemId");
        mJuId = getIntent().getStringExtra("juId");
        extParams = getIntent().getStringExtra("extParams");
        uriPrice = getIntent().getStringExtra("price");
        // Concatenating with "" turns a null path into the text "null", so tag_path is never null;
        // gotoShopIndex calls contains on it.
        tag_path = "" + ActivityPathRecorder.getInstance().getCurrentPath(this);
        AppDebug.d("ActivityPathRecorder", "recorded path:" + tag_path);

        // 抢购
        String status = getIntent().getStringExtra("status");
        // A non-empty qianggouId alone switches the page to QIANGOU mode. The info object, and
        // with it the countdown builder, is created only when status is "2". For any other status
        // the info stays null, and fillView then sets panel status 1.
        String taoqianggou = getIntent().getStringExtra("qianggouId");
        if (!TextUtils.isEmpty(taoqianggou)) {
            if (TextUtils.equals(status, "2")) { // 即将开始
                mFlashsaleGoodsInfo = new FlashsaleGoodsInfo();
                mFlashsaleGoodsInfo.itemId = mItemId;
                mFlashsaleGoodsInfo.qianggouId = getIntent().getStringExtra("qianggouId");
                mFlashsaleGoodsInfo.price = getIntent().getStringExtra("price");
                mFlashsaleGoodsInfo.time = getIntent().getStringExtra("time");
                mFlashsaleGoodsInfo.status = getIntent().getStringExtra("status");
            }
            mModleType = DetailModleType.QIANGOU;
        }

        // The log line prints the info object reference, which is null for every case except
        // status "2".
        AppDebug.i(TAG, "onCreate ---> mItemID = " + mItemId + "; extParams = " + extParams + "; mFlashsaleGoodsInfo = " + mFlashsaleGoodsInfo);

        // Without an item id nothing is requested and the receiver is never registered. Setting
        // advertiseReceiver to null makes onDestroy skip unregisterReceiver, which throws
        // IllegalArgumentException for a receiver that was never registered.
        if (TextUtils.isEmpty(mItemId)) {
            // 广播未注册，避免onDestroy中注销
            advertiseReceiver = null;
            finish();
        } else {

            // Has to run before setDetailViewListener, because it creates mDetailView and that
            // method does nothing while mDetailView is null.
            onInitDetailValue();

            setDetailViewListener();

            // With a juId the group-buy request runs first. Its success and error callbacks, and a
            // parse failure, all end in requestLoadDetail, so the item detail is still requested
            // either way.
            if (!TextUtils.isEmpty(mJuId)) {
                requestJhsDetail();
            } else {
                requestLoadDetail();
            }

           /*
           上报移动端数据
            */

            JSONObject jsonObject = new JSONObject();
            // Builds the appearance report with type, an empty shopId and the item id. A
            // JSONException is only printed, and the report is sent with whatever keys were added.
            try {
                jsonObject.put("type", "commodity");
                jsonObject.put("shopId", "");
                jsonObject.put("commodityId", mItemId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppDebug.e("TAG", "上报数据===" + jsonObject.toString());
            MacAndEvent.getInstance().appear(this, jsonObject.toString());

            //注册广播
            IntentFilter filter = new IntentFilter();
            // The action matches the one on the broadcast sent from the advert thread below, so
            // the receiver registered here receives it. Registration happens only on the non-empty
            // item id path.
            filter.addAction("com.garvotra.advertise.detail.BroadcastReceiver");
            filter.setPriority(Integer.MAX_VALUE);
            this.registerReceiver(advertiseReceiver, filter);

            /**
             * 广告位进入
             */
            final String isJoin = IntentDataUtil.getString(getIntent(), "mmJoinUrl", null); //判断是否是广告进入

            AppDebug.e("binary_hop", "isAdvertisement===>" + isJoin);

            // Only an advert entry, meaning a non-empty mmJoinUrl extra, starts the background
            // thread.
            if (!TextUtils.isEmpty(isJoin)) {

                // Looks up the click id and the track id for the advert URL on a new thread. It
                // hands them, with the item id and page properties, to the advert receiver through
                // a broadcast instead of touching views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String click_id = MMUDeviceConfig.getClickID(DetailActivity.this.getApplicationContext());
                        AppDebug.e("binary_hop", "click_id===>" + click_id);

                        String trackedid = MMUDeviceConfig.getTrackIdLocation(isJoin);
                        AppDebug.e("binary_hop", "重定向后的trackedid===>" + isJoin);
                        String trackIdLocation = null;

                            AppDebug.e("binary_hop", "encode后的trackedid===>" + Uri.encode(trackedid));
                            // The track id is URI-encoded before being put into the broadcast
                            // extras.
                            trackIdLocation = Uri.encode(trackedid);


                        Intent intent = new Intent();
                        intent.putExtra("config", "DetailActivity");
                        intent.putExtra("item_id", mItemId);
                        intent.putExtra("properties", (Serializable) getPageProperties());
                        intent.putExtra("trackid", trackIdLocation);
                        intent.putExtra("clickid", click_id);
                        intent.setAction("com.garvotra.advertise.detail.BroadcastReceiver");
                        // Sent from the background thread. Delivery reaches the receiver
                        // registered above with the same action.
                        DetailActivity.this.sendBroadcast(intent);
                    }


                }).start();

            }
        }
    }

    /**
     * An isbackhome extra compared case-insensitively with "true" sets the result, and anything
     * else gives false. An mmJoinUrl extra then overrides it with the global config's afp flag, or
     * with true when no global config is loaded. Example: isbackhome=false, an advert URL and no
     * config gives true.
     */
    protected boolean isBackHome() {
        boolean isbackhome = false;
        String isBackHomeValue = IntentDataUtil.getString(getIntent(), "isbackhome", null);
        String isJoin = IntentDataUtil.getString(getIntent(), "mmJoinUrl", null);
        AppDebug.i(TAG, "isBackHome isBackHomeValue  = " + isBackHomeValue + " ,isJoin= " + isJoin);
        if (!TextUtils.isEmpty(isBackHomeValue)) {
            isbackhome = isBackHomeValue.toLowerCase().equals("true");
        }

        if (!TextUtils.isEmpty(isJoin)) {
            if (null != globalConfig) {
                isbackhome = globalConfig.getAfp().isIsbackhome();

                AppDebug.e("TAG", "isBackHome===111" + isbackhome);



            } else {
                isbackhome = true;
                AppDebug.e("TAG", "isBackHome===222");


            }
            AppDebug.e("TAG", "isBackHome===");



        }


        AppDebug.i(TAG, "isBackHome isbackhome = " + isbackhome);
        return isbackhome;
    }

    @Override
    protected void handleBackPress() {
        if (mIsBackHome) {
            // The home URI carries this app's name as from_app. CLEAR_TOP with SINGLE_TOP asks the
            // system to bring an existing home activity forward instead of stacking a new one.
            // This branch starts home without calling finish here.
            String homeUri = "zalriria://home?module=main&from_app=" + getAppName();
            Intent intent = new Intent();
            intent.putExtra("inheritflags", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setData(Uri.parse(homeUri));
            startActivity(intent);
            AppDebug.i(TAG, "onBackPressed mIsBackHome  = " + mIsBackHome + "; homeUri = " + homeUri + "; intent = " + intent);
        } else {
            super.handleBackPress();
        }

    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after super: it stops the flash-sale builder, drops pending handler work,
        // leaves the activity queue and unregisters the advert receiver.
        super.onDestroy();
        if (mFlashsaleBuilder != null) {
            mFlashsaleBuilder.onDestroy();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        ActivityQueueManager.getInstance().onRemoveDestroyActivityFromList(
                DetailActivity.class.getName(), this);

        //关闭广播
        if (advertiseReceiver != null) {
            // advertiseReceiver is set to null right after unregistering, so a second pass through
            // this code cannot unregister it twice.
            this.unregisterReceiver(advertiseReceiver);
            advertiseReceiver = null;
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void refreshData() {

    }

    /**
     * Starts false and turns true on the first window focus change, whether focus is gained or
     * lost. Until then buy shows the cannot-buy dialog.
     */
    private boolean canBuy = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        canBuy = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppDebug.i(TAG, "DetailActivity resultCode=" + resultCode + " requestCode=" + requestCode);
        // Only request code 1 is handled, which is the SKU screen started by sureJoin or by the
        // join-group callback. A pay_result of true closes this detail page; a missing intent or
        // false leaves it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        boolean payResult = data.getBooleanExtra("pay_result", false);
                        if (payResult) {
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 初始化数据模块
     **/
    private void onInitDetailValue() {
        // DetailView receives a WeakReference so the view helper does not hold the activity
        // strongly.
        mBusinessRequest = BusinessRequest.getBusinessRequest();
        mDetailView = new DetailView(new WeakReference<DetailActivity>(this));

        // 保存该商品的商业标签数据
        mBusinessRequest.requestProductTag(mItemId, ActivityPathRecorder.getInstance().getCurrentPath(this),
                new GetProductTagListener(new WeakReference<BaseActivity>(this)));

        // The flash-sale countdown is built only in QIANGOU mode with an info object and a
        // non-empty time. The time must be a 14-digit text in year, month, day, hour, minute,
        // second order. If parsing fails, startmillisTime stays 0 and the builder is still created
        // with it.
        if (getModleType() == DetailModleType.QIANGOU && (null != mFlashsaleGoodsInfo) && !TextUtils.isEmpty(mFlashsaleGoodsInfo.time)) {
            long startmillisTime = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            try {
                Date date = format.parse(mFlashsaleGoodsInfo.time);
                if (date != null) {
                    startmillisTime = date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mFlashsaleBuilder = new FlashsaleBuilder(this, startmillisTime);
            mFlashsaleBuilder.setFlashsaleInfo(mFlashsaleGoodsInfo.qianggouId, mFlashsaleGoodsInfo.time);
        }
    }

    /**
     * Logs on every call, including each buy click and each fillView run.
     */
    public DetailModleType getModleType() {
        AppDebug.i(TAG, "getModleType:" + mModleType);
        return mModleType;
    }



    /**
     * 抢购倒计时监听
     **/
    private void setDetailFlashsaleBuilderListen() {
        if (mFlashsaleBuilder != null) {
            // onTick forwards each time list to the view. Both callbacks check mDetailView and
            // return false.
            mFlashsaleBuilder.setOnCountDownTimerListen(new FlashsaleBuilder.onCountDownTimerListen() {

                @Override
                public boolean onTick(List<String> timeList, long millisUntilFinished) {
                    if (mDetailView!=null){
                        mDetailView.upDateTimer(timeList);
                    }
                    return false;
                }

                @Override
                public boolean onFinish() {
                    if (mDetailView != null) {
                        List<String> timeList = new ArrayList<String>();
                        // Six "0" entries reset every field of the countdown display when the
                        // timer ends.
                        for (int i = 0; i < 6; i++) {
                            timeList.add("0");
                        }
                        mDetailView.upDateTimer(timeList);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 详情页面监听,所有按钮点击事件均在此处监听
     **/
    private void setDetailViewListener() {
        // Every handler here except the QR-code one calls checkNetwork first. When offline, that
        // shows the network error dialog and the click does nothing else.
        if (mDetailView != null) {
            //领券按钮
            mDetailView.setEnterCouponButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName("get", "tickets", null), Utils.getKvs(initTBSProperty()));
                        gotoShopIndex("Coupon");
                    }
                }
            });

            //进入店铺
            mDetailView.setEnterShopButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "Shop", null), Utils.getKvs(initTBSProperty()));

                        // Supermarket items open the supermarket screen instead of the seller's
                        // shop. This reads mDetailBuilder, which exists only after the detail has
                        // loaded.
                        if (mDetailBuilder.isSuperMarket) {
                            gotoChaoshi();
                        } else {
                            gotoShopIndex(null);
                        }
                    }
                }
            });

            //富文本点击事件
            mDetailView.setRichTextButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "detail_left", null), Utils.getKvs(initTBSProperty()));
                        showRichText();
                    }
                }
            });

            // 点击评论按钮
            mDetailView.setRateButtonListen(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "Evaluate", null), Utils.getKvs(initTBSProperty()));
                        showEvaluate();
                    }
                }
            });

            // 相关搭配
            mDetailView.setTuijianButtonListen(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "recommend", null), Utils.getKvs(initTBSProperty()));
                        showRelativeRecommend();
                    }
                }
            });

            //立即购买, 根据是否是抢购选择不同的确定按钮
            mDetailView.setBuyButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        // In QIANGOU mode with a builder, the buy button toggles a reminder
                        // instead of buying. Removing it always reports success with add=false.
                        // Adding it passes the result of addReminder, so a failed add changes
                        // neither the label nor the toast.
                        if (getModleType() == DetailModleType.QIANGOU && mFlashsaleBuilder != null) {
                            if (mFlashsaleBuilder.hasReminder()) {
                                mFlashsaleBuilder.removeReminder();
                                changeBuyButtonContent(false, true);
                            } else {
                                changeBuyButtonContent(true, mFlashsaleBuilder.addReminder());
                            }
                        } else {
                            buy();
                        }
                    }
                }
            });

            //加购物车
            mDetailView.setAddCartButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "Cart", null), Utils.getKvs(initTBSProperty()));
                        addCart();
                    }
                }
            });

            //二维码扫码购物
            mDetailView.setScanQrCodetButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "QRCode_btn", null), Utils.getKvs(initTBSProperty()));
                    showQRCode(getString(R.string.ytbv_qr_buy_item));
                }
            });

            //收藏
            mDetailView.setGoodsCollectButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "Fav", null), Utils.getKvs(initTBSProperty()));
                        manageFav();
                    }
                }
            });

            //点击放大按钮
            mDetailView.setOnClickListenerForFullDesc(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "detail_right", null), Utils.getKvs(initTBSProperty()));
                        showRichText();
                    }
                }
            });

            //点击回到放大的图片
            mDetailView.setOnClickListenerForGallery(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkNetwork()) {
                        int index = 0;
                        try {
                            AppDebug.i(TAG, "setOnClickListenerForGallery view.tag=" + v.getTag());
                            // Gallery tags count from 1. A tag of "3" opens index 2, a tag of "0"
                            // gives -1 and is clamped to 0, and a non-numeric tag throws, is
                            // caught, and leaves index at 0. The same index is reported as
                            // tracking property "p".
                            index = Integer.parseInt(String.valueOf(v.getTag())) - 1;
                            if (index < 0) {
                                index = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Map<String, String> p = initTBSProperty();
                        p.put("p", String.valueOf(index));
                        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "bigpic", null), Utils.getKvs(p));
                        showGallery(index);
                    }
                }
            });
        }
    }

    /**
     * When succes is false, neither the label nor the toast changes. When succes is true, add=true
     * shows the cancel-reminder label with the reminder-set toast, and add=false shows the
     * set-reminder label with the reminder-cancelled toast.
     */
    private void changeBuyButtonContent(boolean add, boolean succes) {
        String buyText = "";
        String toastString = "";
        if (succes) {
            if (add) {
                buyText = getResources().getString(R.string.ytsdk_flashsale_cancel);
                toastString = getResources().getString(R.string.ytsdk_flashsale_toast_set);
            } else {
                buyText = getResources().getString(R.string.ytsdk_flashsale_set);
                toastString = getResources().getString(R.string.ytsdk_flashsale_toast_cancel);
            }

        }
        if (mDetailView != null && !TextUtils.isEmpty(buyText)) {
            mDetailView.setRemindContent(buyText);
        }
        if (!TextUtils.isEmpty(toastString)) {
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Has side effects both ways. Offline it shows the network error dialog without finishing the
     * page; online it clears any pending network-ok listener before returning true.
     */
    private boolean checkNetwork() {
        boolean result;
        if (!NetWorkUtil.isNetWorkAvailable()) {
            result = false;
            showNetworkErrorDialog(false);
        } else {
            removeNetworkOkDoListener();
            result = true;
        }
        return result;
    }

    private void setFirstSelectView() {
        DetailInnerFocusScrollViewFrameLayout detailBuyLayout = (DetailInnerFocusScrollViewFrameLayout) findViewById(R.id.ytm_detail_buy_layout);
        if (detailBuyLayout != null) {
            mFocusPositionManager.setFirstFocusChild(detailBuyLayout);
        }
    }

    /**
     * Looks the view up on every call instead of returning mFocusPositionManager; both refer to
     * the same layout id.
     */
    @Override
    public DetailFocusPositionManager getFocusPositionManager() {
        return (DetailFocusPositionManager) findViewById(R.id.detail_mainlayout);
    }

    /**
     * Click tracking properties: item_id when known, name once the detail has loaded, is_login as
     * "1" or "0" from the login helper, and a fixed spm-cnt value.
     */
    public Map<String, String> initTBSProperty() {
        Map<String, String> p = Utils.getProperties();
        if (!TextUtils.isEmpty(mItemId)) {
            p.put("item_id", mItemId);
        }
        if (mTBDetailResultVO != null && mTBDetailResultVO.itemInfoModel != null && !TextUtils.isEmpty(mTBDetailResultVO.itemInfoModel.title)) {
            p.put("name", mTBDetailResultVO.itemInfoModel.title);
        }
        if (LoginHelper.getJuLoginHelper(getApplicationContext()).isLogin()) {
            p.put("is_login", "1");
        } else {
            p.put("is_login", "0");
        }
        p.put("spm-cnt", "a2o0j.7984570.0.0");
        return p;
    }

    /**
     * Extends the base page properties. is_prebuy reflects PRESALE mode at the moment of the call,
     * so it reads "false" until fillView has seen a prepay price.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> p = super.getPageProperties();
        if (!TextUtils.isEmpty(mItemId)) {
            p.put("item_id", mItemId);
        }
        if (mTBDetailResultVO != null && mTBDetailResultVO.itemInfoModel != null && !TextUtils.isEmpty(mTBDetailResultVO.itemInfoModel.title)) {
            p.put("item_name", mTBDetailResultVO.itemInfoModel.title);
        }
        p.put("spm-cnt", "a2o0j.7984570.0.0");
        if (mModleType == DetailModleType.PRESALE) {
            p.put("is_prebuy", "true");
        } else {
            p.put("is_prebuy", "false");
        }
        return p;
    }

    /**
     * Starts false. It is set from the check-favourite response, from an already-collected error,
     * and flipped after each successful add or remove.
     */
    private boolean isFav = false;

    /**
     * 进行收藏和取消的操作
     **/
    public boolean manageFav() {
        // The progress dialog opened here is closed by either callback of
        // ManageFavBusinessRequestListener. isFav decides whether the request deletes or adds, and
        // the method returns true in both cases.
        OnWaitProgressDialog(true);
        String func;
        if (isFav) {
            func = "delAuction";
        } else {
            func = "addAuction";
        }
        mBusinessRequest.manageFav(mItemId, func, new ManageFavBusinessRequestListener(new WeakReference<BaseActivity>(this)));
        return true;
    }

    /**
     * 加入购物车
     **/
    private void addCart() {
        // There are three outcomes. With no detail yet it only logs; when the builder reports no
        // cart support it shows the cannot-buy dialog; otherwise it opens the SKU screen in
        // ADD_CART mode, with tag data when available.
        if (mDetailBuilder == null) {
            AppDebug.e(TAG, "Detail.addCart data is null");
        } else if (!mDetailBuilder.isSupportAddCart()) {
            showNotbuyDialog();
        } else {
            Intent intent = new Intent(this, SkuActivity.class);
            intent.putExtra("type", SkuType.ADD_CART);
            intent.putExtra("mTBDetailResultVO", mTBDetailResultVO);
            intent.putExtra("extParams", extParams);
            intent.putExtra("price", uriPrice);
            if (mProductTagBo != null) {
                intent.putExtra("mProductTagBo", mProductTagBo);
            }
            startActivity(intent);
        }
    }


    /**
     * 进入店铺事件
     **/
    private boolean gotoShopIndex(String flag) {
        // Closes any waiting dialog before leaving. The shop type is "C" for TAOBAO goods and "B"
        // for any other goods type.
        OnWaitProgressDialog(false);
        Intent intent = new Intent(this, NewShop3Activity.class);
        intent.putExtra("shopId", String.valueOf(mTBDetailResultVO.seller.shopId));
        intent.putExtra("type", resConfig.getGoodsType() == IResConfig.GoodsType.TAOBAO ? "C" : "B");
        // pr_is_first is sent only when the path that led here does not contain module=shop.
        if (!tag_path.contains("module=shop")) {
            intent.putExtra("pr_is_first", true);
        }
        if ("Coupon".equals(flag)) {
            intent.putExtra("shopFrom", flag);
        }
        startActivity(intent);
        return true;
    }

    /**
     * 显示完整信息
     **/
    public void showRichText() {
        // The flag blocks a second start until onResume clears it on return.
        if (!isShowFullDesc) {
            isShowFullDesc = true;
            Intent intent = new Intent(this, DetailFullDescActivity.class);
            intent.putExtra("mTBDetailResultVO", mTBDetailResultVO);
            intent.putExtra("extParams", extParams);
            intent.putExtra("itemId", mItemId);
            intent.putExtra("price", uriPrice);
            startActivity(intent);
        }
    }

    /**
     * 进入评论
     **/
    private void showEvaluate() {
        Intent intent = new Intent(this, DetailEvaluateActivity.class);
        intent.putExtra("mTBDetailResultVO", mTBDetailResultVO);
        intent.putExtra("itemId", mItemId);
        startActivity(intent);
    }

    /**
     * 去超市
     **/
    private void gotoChaoshi() {
        Intent intent = new Intent(this, ChaoshiActivity.class);
        startActivity(intent);
    }

    /**
     * Packs the title, the first picture path, a deep link back to this item, the
     * "activityPrice,originalPrice" text and the delivery text into JSON, then sends it with a
     * share action in a new task. A JSONException is only printed.
     */
    private void share2HaierApp(DetailPanelData detailPanelData) {
        try {
            JSONObject data = new JSONObject();
            data.put("MSG_TITLE", mTBDetailResultVO.itemInfoModel.title);
            data.put("PICURL_LIST", mTBDetailResultVO.itemInfoModel.picsPath.get(0));
            data.put("INTENT_NAME", "zalriria://home?app=taobaosdk&module=detail&itemId=" + mItemId + "&from=com.haier.haiertv.ims.share");
            data.put("MSG_TEXT", detailPanelData.activityPrice + "," + detailPanelData.originalPrice);
            data.put("MSG_SUBTYPE", detailPanelData.pressfee);
            Intent intent = new Intent("com.haier.haiertv.ims.share");
            intent.putExtra("android.intent.extra.TEXT", data.toString());
            intent.putExtra("SHARETYPE", "SHOPPING");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 相关推荐
     */
    private void showRelativeRecommend() {
        AppDebug.v(TAG, "Detail.showRelativeRecommend");
        String sellerId = null;
        // The seller id comes from seller.userNumId. Without both a seller id and an item id,
        // nothing is opened.
        if (mTBDetailResultVO != null && mTBDetailResultVO.seller != null && mTBDetailResultVO.seller.userNumId != null) {
            sellerId = String.valueOf(mTBDetailResultVO.seller.userNumId.longValue());
        }
        if (!TextUtils.isEmpty(sellerId) && !TextUtils.isEmpty(mItemId)) {
            AppDebug.v(TAG, "Detail.showRelativeRecommend.sellerId = " + sellerId + ", mItemId = " + mItemId);
            Intent intent = new Intent(this, RelativeRecommendActivity.class);
            intent.putExtra("itemId", mItemId);
            intent.putExtra("sellerId", sellerId);
            intent.putExtra("pr_is_first", true);
            startActivity(intent);
        }
    }

    /**
     * 显示放大图
     **/
    private void showGallery(int index) {
        // Does nothing until the detail has itemInfoModel. The overlay borrows the focus layout's
        // background and shows all pictures starting at index, with the title and the price from
        // PriceUtil.
        if (mTBDetailResultVO.itemInfoModel != null) {
            if (!isAddedPicPageView) {
                isAddedPicPageView = true;
                addContentView(mDetailView.mItemPicPageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            String price = "\uffe5 " + PriceUtil.getPrice(mTBDetailResultVO.itemInfoModel.priceUnits);
            Drawable d = mFocusPositionManager.getBackground();
            if (d != null) {
                mDetailView.mItemPicPageView.setBackgroundDrawable(d);
            }
            mDetailView.mItemPicPageView.initItemList(mTBDetailResultVO.itemInfoModel.picsPath, index, mTBDetailResultVO.itemInfoModel.title, price);
            mDetailView.mItemPicPageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提示商品售卖状态
     */
    private void showNotbuyDialog() {
        // Uses the server's unitControl errorMessage when present, and the local cannot-buy text
        // otherwise.
        String message = null;
        if (mTBDetailResultVO != null && mTBDetailResultVO.itemControl != null && mTBDetailResultVO.itemControl.unitControl != null &&
                !TextUtils.isEmpty(mTBDetailResultVO.itemControl.unitControl.errorMessage)) {
            message = mTBDetailResultVO.itemControl.unitControl.errorMessage;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.ytsdk_confirm_cannot_buy);
        }
        showErrorDialog(message, false);
    }

    /**
     * Returns true when any link of detail, itemControl or unitControl is missing. It returns
     * false only when unitControl exists and buySupport is false, for example after fillView marks
     * a flash sale as not started.
     */
    private boolean isBuySupport() {
        return (mTBDetailResultVO == null || mTBDetailResultVO.itemControl == null || mTBDetailResultVO.itemControl.unitControl == null || mTBDetailResultVO.itemControl.unitControl.buySupport) ? true
                : false;
    }

    /**
     * For supermarket items it is the inverse of isBuySupport; for any other item it is false.
     * Here it only feeds the log in isVisbilePoint.
     */
    private boolean isBuySupportNotSuperMarket() {
        if (mDetailBuilder.isSuperMarket) {
            return !isBuySupport();
        } else {
            return false;
        }

    }

    /**
     * Written by GetItemDetailValidateblackfilterListener from the blacklist response; true hides
     * the points row.
     */
    private boolean isValidateblackFilter = false;
    public boolean isShowPoint = false; //是否显示淘宝积分. false:不显示 true:显示

    /**
     * The points row is hidden when the item is blacklisted, when it has a degraded URL and is not
     * a supermarket item, or when isShowPoint is false. A missing itemControl counts as no degraded URL.
     */
    private void isVisbilePoint() {
        // Called only from the blacklist callback, which follows a loaded detail, so
        // mTBDetailResultVO and mDetailBuilder are already set.
        String degradedItemUrl = mTBDetailResultVO.itemControl != null ? mTBDetailResultVO.itemControl.degradedItemUrl : null;
        AppDebug.d(TAG, "isValidateblackFilter:" + isValidateblackFilter + "isShowPoint:" + isShowPoint + "isBuySupportNotSuperMarket:" + isBuySupportNotSuperMarket() + "isBuySupportNotSuperMarket:" + degradedItemUrl);
        if(isValidateblackFilter){
            mDetailView.setTaobaoPointVisibilityState(View.GONE);
        }else {
            if(!TextUtils.isEmpty(degradedItemUrl)&&!mDetailBuilder.isSuperMarket){
                mDetailView.setTaobaoPointVisibilityState(View.GONE);
            }else {
                if(!isShowPoint){
                    mDetailView.setTaobaoPointVisibilityState(View.GONE);
                }else {
                    //显示淘宝积分
                    mDetailView.setTaobaoPointVisibilityState(View.VISIBLE);
                }

            }
        }

    }

    /**
     * Returns false only when no detail has loaded. Otherwise it shows the cannot-buy dialog, or a
     * QR code for items with a degraded URL (using presale text and control name in PRESALE mode),
     * or opens checkout through sureJoin, and returns true.
     */
    private boolean buy() {
        if (mTBDetailResultVO == null) {
            AppDebug.e(TAG, "Detail,buy detail date is null");
        } else {
            if (!canBuy || !isBuySupport()) {
                showNotbuyDialog();
            } else { // itemControl 为null，以及buysupport都是true的情况，都是可以正常购买的
                Map<String, String> p = getPageProperties();
                if (mModleType == DetailModleType.PRESALE) {
                    p.put("is_prebuy", "true");
                }
                if (mTBDetailResultVO.itemControl != null && !TextUtils.isEmpty(mTBDetailResultVO.itemControl.degradedItemUrl)) {
                    // 降级商品弹出二维码
                    String controlName = Utils.getControlName(getFullPageName(), "QRCode_dlg", null);
                    String text = getString(R.string.ytbv_qr_buy_item);
                    if (mModleType == DetailModleType.PRESALE) {
                        text = getString(R.string.ytbv_qr_buy_pre_item);
                        controlName = Utils.getControlName(getFullPageName(), "QRCode_dlg_prepay", null);
                    }

                    showQRCode(text);
                    Utils.utCustomHit(getFullPageName(), controlName, p);
                } else {
                    TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "Buy", null), Utils.getKvs(initTBSProperty()));

                    boolean isJuhuasuan = false;
                    // Any "jhs" entry in displayType marks a group-buy item, and sureJoin then
                    // asks the server to join before opening the SKU screen.
                    if (null != mTBDetailResultVO.displayType && mTBDetailResultVO.displayType.length > 0) {
                        for (int i = 0; i < mTBDetailResultVO.displayType.length; i++) {
                            if ("jhs".equals(mTBDetailResultVO.displayType[i])) {
                                isJuhuasuan = true;
                                break;
                            }
                        }
                    }
                    sureJoin(isJuhuasuan);

                }
            }
            return true;
        }
        return false;
    }

    private static class ManageFavBusinessRequestListener extends
            BizRequestListener<String> {
        public ManageFavBusinessRequestListener(
                WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            DetailActivity activity = (DetailActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.OnWaitProgressDialog(false);
            }
            if (activity != null && "该宝贝已收藏".equals(msg)) {
                activity.isFav = true;
            }
            return false;
        }

        @Override
        public void onSuccess(String data) {
            DetailActivity activity = (DetailActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.onHandleRequestManageFav();
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    /**
     * Second step of the points check: a non-null standard category id starts the blacklist
     * request. onError only returns true.
     */
    private static class getstdCatsRequestListener extends
            BizRequestListener<String> {
        public getstdCatsRequestListener(
                WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            return true;
        }

        @Override
        public void onSuccess(String data) {
            DetailActivity activity = (DetailActivity) mBaseActivityRef.get();
            if (null != activity && null != data) {
                activity.checkTaobaoPointValidateblackfilter(data);//根据标准类目ID判断商品是否为管控类目，
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    private static class CheckFavBusinessRequestListener extends
            BizRequestListener<String> {
        public CheckFavBusinessRequestListener(
                WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        /**
         * A failed favourite check resets isFav to false without touching the collect button.
         */
        @Override
        public boolean onError(int resultCode, String msg) {
            AppDebug.d(TAG, "msg----------------");
            DetailActivity activity = (DetailActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.onHandlerCheckFavResultError();
            }
            return true;
        }

        @Override
        public void onSuccess(String data) {
            AppDebug.d(TAG, "msg----------------:" + data);
            DetailActivity activity = (DetailActivity) mBaseActivityRef.get();
            if (activity != null) {
                activity.onHandlerCheckFavResultSuccess(data);
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    /**
     * Fire-and-forget: onSuccess ignores the data and onError only returns true.
     */
    private static class TaokeBussinessRequestListener extends
            BizRequestListener<String> {

        public TaokeBussinessRequestListener(
                WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String errMsg) {
            return true;
        }

        @Override
        public void onSuccess(String data) {

        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

    }

    /**
     * The two item-detail listeners return true from ifFinishWhenCloseErrorDialog; the other
     * listeners here return false.
     */
    private static class GetItemDetailBusinessRequestListener extends
            BizRequestListener<TBDetailResultVO> {

        public GetItemDetailBusinessRequestListener(
                WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }


        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }

        @Override
        public boolean onError(int resultCode, String errMsg) {
            // onError only closes the progress dialog opened by requestLoadDetail; onSuccess
            // passes even a null result on, and onHandleRequestGetItemDetail shows the error
            // dialog for it.
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (detailActivity != null) {
                detailActivity.OnWaitProgressDialog(false);
            }
            return false;
        }

        @Override
        public void onSuccess(TBDetailResultVO resultVO) {
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (detailActivity != null) {
                detailActivity.onHandleRequestGetItemDetail(resultVO);

            }
        }

    }

    private static class GetJhsItemDetailBusinessRequestListener extends
            BizRequestListener<JhsItemDetail> {

        public GetJhsItemDetailBusinessRequestListener(
                WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }

        @Override
        public boolean onError(int resultCode, String errMsg) {
            // A failed group-buy request still loads the plain detail, so the page falls back to
            // normal mode.
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (detailActivity != null) {
                detailActivity.requestLoadDetail();
            }
            return true;
        }

        @Override
        public void onSuccess(JhsItemDetail data) {
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (detailActivity != null) {
                // mJhsItemDetail is stored before requesting the item detail, so fillView later
                // sees it and switches to group-buy mode.
                detailActivity.mJhsItemDetail = data;
                detailActivity.requestLoadDetail();
            }
        }
    }

    private static class GetItemDetailValidateblackfilterListener extends
            BizRequestListener<Boolean> {

        public GetItemDetailValidateblackfilterListener(
                WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }


        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int resultCode, String errMsg) {
            return true;
        }

        @Override
        public void onSuccess(Boolean data) {
            AppDebug.d(TAG, "data:" + data);
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (detailActivity != null) {
                // Last step of the points check: stores the blacklist result, then recomputes the
                // points row visibility.
                detailActivity.isValidateblackFilter = data;
                detailActivity.isVisbilePoint();
            }
        }

    }

    private static class JoinGroupBusinessRequestListener extends
            BizRequestListener<JoinGroupResult> {

        /**
         * The SKU intent built by sureJoin, held until the join succeeds.
         */
        private final Intent intent;

        public JoinGroupBusinessRequestListener(
                WeakReference<BaseActivity> mBaseActivityRef, Intent intent) {
            super(mBaseActivityRef);
            this.intent = intent;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int resultCode, String errMsg) {
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (detailActivity != null) {
                detailActivity.OnWaitProgressDialog(false);
            }
            return false;
        }

        @Override
        public void onSuccess(JoinGroupResult resultVO) {
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (detailActivity != null) {
                // After a successful join the SKU screen opens with request code 1, so
                // onActivityResult can close this page after payment. On error only the dialog is
                // closed, and no SKU screen opens.
                detailActivity.OnWaitProgressDialog(false);
                detailActivity.startActivityForResult(intent, 1);
            }
        }

    }

    /**
     * The category id comes from the standard category response; the item id comes from the loaded
     * detail.
     */
    private void checkTaobaoPointValidateblackfilter(String categoryId) {

        String itemId = mTBDetailResultVO.itemInfoModel.itemId;
        AppDebug.e(TAG, "Detail.categoryId data is null" + categoryId + ":" + itemId);
        mBusinessRequest.getTaobaoPointValidateblackfilter(categoryId, itemId,
                new GetItemDetailValidateblackfilterListener(new WeakReference<BaseActivity>(this)));
    }

    /**
     * First step of the points check. A null categoryId skips the request, so the points row keeps
     * its current visibility.
     */
    private void getstdCats() {

        String categoryId = mTBDetailResultVO.itemInfoModel.categoryId;
        AppDebug.e(TAG, "Detail.categoryId data is null" + categoryId);
        if (null != categoryId) {
            mBusinessRequest.getstdcats(categoryId,
                    new getstdCatsRequestListener(new WeakReference<BaseActivity>(this)));
        }
    }

    /**
     * 显示某一个宝贝的二维码
     **/
    private void showQRCode(String tip) {
        // Before the detail loads, resConfig is null and only a log is written. The icon cast
        // expects getQRCodeIcon to return a BitmapDrawable.
        if (resConfig == null) {
            AppDebug.e(TAG, "Detail.showQRCode data is null");
        } else {
            Bitmap icon = null;
            Drawable drawable = resConfig.getQRCodeIcon();
            if (drawable != null) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                icon = bd.getBitmap();
            }
            AppDebug.v(TAG, "Detail.showQRCode.mItemId = " + mItemId + ", icon = " + icon);
            showItemQRCodeFromItemId(tip, mItemId, icon, true, null);
        }
    }

    /**
     * 购买界面
     **/
    private void sureJoin(boolean isJuhuasuan) {
        // Skipped once the activity is being destroyed. Non-group-buy items open the SKU screen
        // right away with request code 1 and close the waiting dialog.
        if (!isHasDestroyActivity()) {
            Intent intent = new Intent(this, SkuActivity.class);
            intent.putExtra("mTBDetailResultVO", mTBDetailResultVO);
            intent.putExtra("extParams", extParams);
            intent.putExtra("price", uriPrice);
            if (mProductTagBo != null) {
                intent.putExtra("mProductTagBo", mProductTagBo);
            }
            if (!isJuhuasuan) {
                startActivityForResult(intent, 1);
                OnWaitProgressDialog(false);
            } else {
                // 如果是聚划算商品那么需要先请求加入才进行跳转
                mBusinessRequest.requestJoinGroup(mItemId, new JoinGroupBusinessRequestListener(new WeakReference<BaseActivity>(this), intent));
            }
        }
    }

    private void requestJhsDetail() {
        // Any parse failure of mJuId, or any exception while sending, falls back to the plain
        // detail request.
        OnWaitProgressDialog(true);
        try {
            Long jhsId = Long.parseLong(mJuId);
            mBusinessRequest.requestGetJhsItemDetail(jhsId, new GetJhsItemDetailBusinessRequestListener(
                    new WeakReference<BaseActivity>(this)));
        } catch (Exception e) {
            e.printStackTrace();
            requestLoadDetail();
        }
    }

    private void requestLoadDetail() {
        OnWaitProgressDialog(true);
        // extParams is converted from JSON text to HTTP parameter form and sent with both
        // requests.
        String params = Utils.jsonString2HttpParam(extParams);
        if (Config.isDebug()) {
            AppDebug.v(TAG, "Detail.requestLoadDetail.itemId = " + mItemId + ".extParams = " + extParams + ",params = " + params);
        }
        // The V5 and V6 requests go out back to back and complete independently. V5 drives the
        // whole page, while V6 only adds coupon and shop promotion data, and its failure is
        // ignored.
        mBusinessRequest.requestGetItemDetailV5(mItemId, params, new GetItemDetailBusinessRequestListener(
                new WeakReference<BaseActivity>(
                        DetailActivity.this)));
        mBusinessRequest.requestGetItemDetailV6(mItemId, params, null, new GetItemDetailV6BusinessRequestListener(
                new WeakReference<BaseActivity>(
                        DetailActivity.this)));
    }

    /**
     * The parameter shadows the field and is copied into it only after both null checks pass.
     */
    private void onHandleRequestGetItemDetail(final TBDetailResultVO mTBDetailResultVO) {
        OnWaitProgressDialog(false);
        // A null result or a missing itemInfoModel shows the parse error dialog; nothing is stored
        // or drawn.
        if (mTBDetailResultVO == null) {
            showErrorDialog(getResources().getString(R.string.ytsdk_detail_resolve_err), true);
        } else if (mTBDetailResultVO.itemInfoModel == null) {
            showErrorDialog(getResources().getString(R.string.ytsdk_detail_resolve_err), true);
        } else {
            if (mFocusPositionManager != null) {
                mFocusPositionManager.focusShow();
            }

            // 保存
            this.mTBDetailResultVO = mTBDetailResultVO;

            // Besides item_name from getPageProperties, the title is added again as "name" for the
            // page update.
            Map<String, String> p = getPageProperties();
            if (mTBDetailResultVO != null && mTBDetailResultVO.itemInfoModel != null && !TextUtils.isEmpty(mTBDetailResultVO.itemInfoModel.title)) {
                p.put("name", mTBDetailResultVO.itemInfoModel.title);
            }
            Utils.utUpdatePageProperties(getFullPageName(), p);

            //初始化detailbuilder操作
            if (mDetailBuilder == null) {
                // The builder is created once and reused. onCheckResultVO must run before
                // getResConfig so resConfig matches this detail.
                mDetailBuilder = new DetailBuilder(this);
            }
            mDetailBuilder.onCheckResultVO(mTBDetailResultVO);
            resConfig = mDetailBuilder.getResConfig();

            // anaylisysTaoke and fillView both read mDetailBuilder, so they come after it is
            // prepared.
            anaylisysTaoke();

            fillView();

            AppDebug.d(TAG, mTBDetailResultVO.itemInfoModel.categoryId + "wewewew++++" + mTBDetailResultVO.itemInfoModel.itemId);
            checkFav(mItemId);

            //标准类目接口，返回标准类目id
            getstdCats();
            AppDebug.d(TAG, mTBDetailResultVO.itemInfoModel.categoryId + "wewewew---" + mTBDetailResultVO.itemInfoModel.itemId);

            // Started after fillView, so a countdown builder created there for a group-buy item is
            // started as well.
            if (mFlashsaleBuilder != null) {
                mFlashsaleBuilder.startTimer();
            }
        }
    }

    /**
     * 发送淘客分析数据
     */
    private void anaylisysTaoke() {
        AppDebug.d(TAG, "anaylisysTaoke User.isLogined " + User.isLogined());
        // Runs only for a logged-in user. A userNumId of 12345 gives sellerId "12345"; no seller
        // or no userNumId gives "" and skips the request. TMALL goods report shop type "B", any
        // other type "C".
        if (LoginHelper.getJuLoginHelper(this).isLogin()) {

            // The seller id is empty when there is no seller or no userNumId. TMALL goods report
            // shop type "B", all others "C".
            String sellerId = (mTBDetailResultVO.seller != null && mTBDetailResultVO.seller.userNumId != null)
                    ? "" + mTBDetailResultVO.seller.userNumId : "";
            String ShopType;
            if (mDetailBuilder.getResConfig().getGoodsType() == IResConfig.GoodsType.TMALL) {
                ShopType = "B";
            } else {
                ShopType = "C";
            }
            AppDebug.d(TAG, "anaylisysTaoke User.sellerId " + sellerId);
            if (!TextUtils.isEmpty(sellerId)) {
                // The box id sent with the analysis is the device MAC address from DeviceUtil.
                String stbId = DeviceUtil.initMacAddress(this);
                mBusinessRequest.requestTaokeDetailAnalysis(stbId, User.getNick(), mItemId,
                        ShopType, sellerId, new TaokeBussinessRequestListener(new WeakReference<BaseActivity>(this)));
            }
        }
    }

    private void checkFav(String itemId) {
        mBusinessRequest.checkFav(itemId, new CheckFavBusinessRequestListener(new WeakReference<BaseActivity>(this)));
    }

    private void fillView() {
        // Draws nothing unless the detail, its itemInfoModel and the view all exist. Mode-specific
        // steps can overwrite the stored unitControl flags before the buy button is set.
        if (mTBDetailResultVO != null && mTBDetailResultVO.itemInfoModel != null && mDetailView != null) {
            DetailPanelData detailPanelData = new DetailPanelData();
            if (mJhsItemDetail != null) {
                mModleType = DetailModleType.JUHUASUAN;
                // Display status 0 counts down to the online start time; any other status counts
                // down to the online end time.
                if (mJhsItemDetail.getItemDisplayStatus() == 0) {
                    mFlashsaleBuilder = new FlashsaleBuilder(this, mJhsItemDetail.getOnlineStartTime());
                } else {
                    mFlashsaleBuilder = new FlashsaleBuilder(this, mJhsItemDetail.getOnlineEndTime());
                }
            }
            setDetailFlashsaleBuilderListen();
            String deliveryFee = "";
            // With destination A and first fee B the text is "至A B"; with a destination and no fee
            // list it is "至A免运费"; with neither it is "免运费".
            if (mTBDetailResultVO.delivery != null && mTBDetailResultVO.delivery.destination != null) {
                deliveryFee += "至" + mTBDetailResultVO.delivery.destination;
            }
            if (mTBDetailResultVO.delivery != null && mTBDetailResultVO.delivery.deliveryFees != null && mTBDetailResultVO.delivery.deliveryFees.size() > 0) {
                deliveryFee += " " + mTBDetailResultVO.delivery.deliveryFees.get(0);
            } else {
                deliveryFee += "免运费";
            }
            String title = mTBDetailResultVO.itemInfoModel.title;
            int totalSold = 0;
            // A missing totalSoldQuantity counts as 0 sold.
            if (mTBDetailResultVO.itemInfoModel != null && mTBDetailResultVO.itemInfoModel.totalSoldQuantity != null) {
                totalSold = mTBDetailResultVO.itemInfoModel.totalSoldQuantity;
            }
            StringBuffer sb = new StringBuffer();
            List<DetailVO.StaticItem.GuaranteeInfo.Guarantee> guarantees = null;
            if (this.mTBDetailResultVO.guaranteeInfo != null && !this.mTBDetailResultVO.guaranteeInfo.list().isEmpty()) {
                guarantees = this.mTBDetailResultVO.guaranteeInfo.list();
            }
            if (guarantees != null) {
                // Guarantee titles are joined with a single backslash: ["a","b","c"] becomes
                // a\b\c.
                for (int i = 0; i < guarantees.size(); i++) {
                    if (i > 0) {
                        sb.append("\\");
                    }
                    sb.append(guarantees.get(i).title);
                }
            }
            // PriceUtil picks the price unit; its price and rangePrice become the default activity
            // and original prices.
            PriceUnit priceUnit = PriceUtil.getPriceUnit(mTBDetailResultVO.itemInfoModel.priceUnits);
            String price = priceUnit.price;
            String originalPrice = priceUnit.rangePrice;
            String timeTip = "";

            String buyText = null;
            // The server's errorMessage takes precedence over its buyText as the buy button label.
            if (mTBDetailResultVO != null && mTBDetailResultVO.itemControl != null && mTBDetailResultVO.itemControl.unitControl != null) {
                if (!TextUtils.isEmpty(mTBDetailResultVO.itemControl.unitControl.errorMessage)) {
                    buyText = mTBDetailResultVO.itemControl.unitControl.errorMessage;
                } else {
                    buyText = mTBDetailResultVO.itemControl.unitControl.buyText;
                }
            }

            // In QIANGOU mode with a builder, the panel status is 0 and the label follows the
            // reminder state; without a builder the status is 1 and the server label stays.
            if (getModleType() == DetailModleType.QIANGOU) {
                if (mFlashsaleBuilder != null) {
                    detailPanelData.status = 0;
                    if (mFlashsaleBuilder.hasReminder()) { // boolean remind 判断是否预设
                        buyText = getResources().getString(R.string.ytsdk_flashsale_cancel);
                    } else {
                        buyText = getResources().getString(R.string.ytsdk_flashsale_set);
                    }
                    if (mFlashsaleGoodsInfo != null) {
                        price = mFlashsaleGoodsInfo.price;
                        timeTip = getResources().getString(R.string.ytsdk_flashsale_tishi_start);
                        // These writes change the stored detail object itself, so isBuySupport
                        // turns false and buy later shows the cannot-buy dialog with "未开始" as its
                        // message.
                        if (mTBDetailResultVO.itemControl != null && mTBDetailResultVO.itemControl.unitControl != null) {
                            mTBDetailResultVO.itemControl.unitControl.buyText = "未开始";
                            mTBDetailResultVO.itemControl.unitControl.errorMessage = "未开始";
                            mTBDetailResultVO.itemControl.unitControl.buySupport = false;
                            mTBDetailResultVO.itemControl.unitControl.cartSupport = false;
                            mDetailBuilder.setSupportAddCart(false);
                            mDetailBuilder.setCanScanQrcode(false);
                        }
                    }
                } else {
                    detailPanelData.status = 1;
                }
            } else if (getModleType() == DetailModleType.JUHUASUAN && mJhsItemDetail != null) {
                // Group-buy prices come from the group-buy detail as long values, formatted
                // without a symbol or decimals.
                price = PriceFormator.formatNoSymbolLongNoDecimals(mJhsItemDetail.getActivityPrice());
                originalPrice = PriceFormator.formatNoSymbolLongNoDecimals(mJhsItemDetail.getOriginalPrice());
                detailPanelData.status = mJhsItemDetail.getItemDisplayStatus();
                // Status 1 leaves the server's control as it is. Statuses 0, 2, 3 and 4 set their
                // own label; any other value keeps the label taken from unitControl but still
                // disables buying and the cart.
                if (mJhsItemDetail.getItemDisplayStatus() != 1 && mTBDetailResultVO.itemControl != null
                        && mTBDetailResultVO.itemControl.unitControl != null) {
                    switch (mJhsItemDetail.getItemDisplayStatus()) {
                        case 0:
                            buyText = "即将开始";
                            break;
                        case 2:
                            buyText = "您还有机会,有买家未付款";
                            break;
                        case 3:
                            buyText = "卖光了";
                            break;
                        case 4:
                            buyText = "已结束";
                            break;
                    }
                    mTBDetailResultVO.itemControl.unitControl.buyText = buyText;
                    mTBDetailResultVO.itemControl.unitControl.errorMessage = buyText;
                    mTBDetailResultVO.itemControl.unitControl.buySupport = false;
                    mTBDetailResultVO.itemControl.unitControl.cartSupport = false;
                    mDetailBuilder.setSupportAddCart(false);
                    mDetailBuilder.setCanScanQrcode(false);
                }
                if (mJhsItemDetail.getItemDisplayStatus() == 0) {
                    timeTip = getResources().getString(R.string.ytsdk_flashsale_tishi_start);
                } else {
                    // Example: a sold count of 25 gives "已售 <b>25</b> 件, 距离结束仅剩".
                    timeTip = "已售 <b>" + mJhsItemDetail.getSoldCount() + "</b> 件, 距离结束仅剩";
                }
            }
            if (mDetailView != null) {
                // 设置商品标题前面的图例表示当前商品是淘宝还是天猫
                SpannableString ss = new SpannableString("  " + title);
                Drawable d;
                if (mDetailBuilder.getResConfig() != null
                        && mDetailBuilder.getResConfig().getGoodsType() == IResConfig.GoodsType.TMALL) {
                    d = getResources().getDrawable(R.drawable.ytm_shop_cart_item_tmall_hint);
                } else {
                    d = getResources().getDrawable(R.drawable.ytm_shop_cart_item_taobao_hint);
                }
                if (d != null) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                    ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                detailPanelData.title = ss;
                // The text is the sold count followed by the unit string, for example 0 and the
                // unit when no count is known.
                detailPanelData.monthsold = (totalSold + getString(R.string.ytsdk_unit));
                detailPanelData.pressfee = deliveryFee;
                detailPanelData.servicepromise = sb.toString();

                /**
                 * 支持扫码购买的商品价格显示最终支付的价格
                 */
                if (!TextUtils.isEmpty(uriPrice)) {
                    // The scanned price, when given, takes precedence over every computed price.
                    detailPanelData.activityPrice = uriPrice;
                } else {
                    detailPanelData.activityPrice = price;
                }

                detailPanelData.originalPrice = originalPrice;
                detailPanelData.detailModleType = mModleType;
                detailPanelData.timerTip = timeTip;
                detailPanelData.hasCoupon = mDetailBuilder.isHasCoupon();


                //预售商品
                if (!TextUtils.isEmpty(priceUnit.prePayPrice)) {
                    mModleType = DetailModleType.PRESALE;
                    detailPanelData.detailModleType = mModleType;
                    detailPanelData.prePrice = priceUnit.prePayPrice;
                    if (priceUnit.tips != null && priceUnit.tips.size() > 0) {
                        detailPanelData.prePriceTip = priceUnit.tips.get(0).txt;
                    }
                    if (priceUnit.tips2 != null && priceUnit.tips2.size() > 0) {
                        detailPanelData.lastPriceTip = priceUnit.tips2.get(0).txt;
                    }
                }

                if (mJhsItemDetail != null) {
                    detailPanelData.showTagNames = mJhsItemDetail.getShowTagNames();
                }

                // When the share app is installed, the coupon button becomes a share button. Its
                // listener keeps detailPanelData to build the shared text.
                if (SystemUtil.isAppInstalled(this, "com.haier.haiertv.ims")) {
                    detailPanelData.hasHaierShareApp = true;
                    mDetailView.setEnterCouponButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkNetwork()) {
                                TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName("get", "share", null), Utils.getKvs(initTBSProperty()));
                                share2HaierApp(detailPanelData);
                            }
                        }
                    });
                }
                mDetailView.setGoodsInfo(detailPanelData);
                mDetailView.setGoodsBuyButton(buyText, isBuySupport());
            }
            if (mDetailView != null && mDetailBuilder != null) {
                // Cart and QR buttons follow the builder's flags. Supermarket items instead hide
                // the cart button, show QR, and turn the buy button into an add-to-cart button
                // labelled by cart support.
                int addcartview = View.GONE;
                if (mDetailBuilder.isSupportAddCart()) {
                    addcartview = View.VISIBLE;
                }
                int scanQrView = View.GONE;
                if (mDetailBuilder.isScanQrCode()) {
                    scanQrView = View.VISIBLE;
                }

                if (mDetailBuilder.isSuperMarket) {
                    addcartview = View.GONE;
                    scanQrView = View.VISIBLE;
                    mDetailView.setGoodsBuyButton("加入购物车", mDetailBuilder.isSupportAddCart());
                    mDetailView.setBuyButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkNetwork()) {
                                TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), "Cart", null), Utils.getKvs(initTBSProperty()));
                                addCart();
                            }
                        }
                    });

                }

                mDetailView.setButtonVisibilityState(addcartview, scanQrView);

            }

            if (mDetailView != null) {
                // Picture thumbnails are drawn last, from the same picsPath the gallery uses.
                mDetailView.showPicList(mTBDetailResultVO.itemInfoModel.picsPath);
            }
        }
    }

    private void fillTagView(ProductTagBo productTagBo) {
        // Stored so later SKU intents can carry the tag data; a null value also reaches the view.
        mProductTagBo = productTagBo;
        if (mDetailView != null) {
            mDetailView.setTagInfo(productTagBo);
        }
    }

    private void onHandlerCheckFavResultError() {
        isFav = false;
    }

    /**
     * When manageFav is true, the count changes before the label is drawn. A favcount of "41"
     * becomes 42 on collect; "0" stays 0 on removal; a non-digit or empty count is left unchanged.
     * The label is the state text plus "  (count)".
     */
    private void onChangeCollectButtonContent(boolean collect, boolean manageFav) {
        if (mDetailView != null) {
            if (manageFav) {
                String favcount = mDetailBuilder.getFavcount();
                if (!TextUtils.isEmpty(favcount) && TextUtils.isDigitsOnly(favcount)) {
                    try {
                        int favTotal = Integer.parseInt(favcount);
                        if (collect) {
                            favTotal++;
                        } else {
                            if (favTotal > 0) {
                                favTotal--;
                            }
                        }
                        mDetailBuilder.setFavcount(favTotal);
                    } catch (Exception e) {

                    }
                }
            }
            String hasCollect = "  (" + mDetailBuilder.getFavcount() + ")";
            if (collect) {
                mDetailView.changeGoodsCollectButtonContent(getResources().getString(R.string.ytsdk_has_fav) + hasCollect, true);
            } else {
                mDetailView.changeGoodsCollectButtonContent(getResources().getString(R.string.ytsdk_add_fav) + hasCollect, false);
            }
        }
    }

    private void onHandlerCheckFavResultSuccess(String data) {
        isFav = false;
        // Only the exact text "true" marks the item as a favourite; anything else, including null,
        // shows it as not collected.
        if (TextUtils.equals(data, "true")) {
            isFav = true;
            onChangeCollectButtonContent(true, false);
        } else {
            onChangeCollectButtonContent(false, false);
        }
    }

    private boolean onHandleRequestManageFav() {
        OnWaitProgressDialog(false);
        String msg;
        // The request flips the state, so isFav toggles here after success and the count moves by
        // one.
        if (isFav) {
            msg = getResources().getString(R.string.ytsdk_detail_fav_cancel_success);
            isFav = false;
            onChangeCollectButtonContent(false, true);
        } else {
            msg = getResources().getString(R.string.ytsdk_detail_fav_add_success);
            isFav = true;
            onChangeCollectButtonContent(true, true);
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * 获取商业数据，进行展示
     *
     * @param tbDetailResultVOV6
     */
    private void onHandleRequestV6(TBDetailResultVO_v6 tbDetailResultVOV6) {
        TBDetailResultVO_v6.Resource resource = tbDetailResultVOV6.getResource();
        if (resource != null) {
            Entrances entrances = resource.getEntrances();
            if (entrances != null) {
                Coupon coupon = entrances.getCoupon();
                // The coupon is shown only when resource, entrances, globalConfig and coupon all
                // exist. The double11 action's acting flag is passed as the display mode.
                if (globalConfig != null) {
                    GlobalConfig.Double11Action double11Action = globalConfig.getDouble11Action();
                    if (coupon != null) {
                        String text = coupon.getText();
                        AppDebug.d(TAG, "DetailcouponText: " + text);
                        if (double11Action.isActing()) {
                            mDetailView.displayCoupon(true, text);
                        } else {
                            mDetailView.displayCoupon(false, text);
                        }
                    }
                }
            }
        }
        ShopProm shopProm = tbDetailResultVOV6.getShopProm();
        if (shopProm != null && !TextUtils.isEmpty(shopProm.getContent())) {
            // Content "X" and period "Y" give "  X ( Y )"; an icon span then covers the first
            // space.
            String text = shopProm.getContent() + " ( " + shopProm.getPeriod() + " )";
            SpannableString ss = new SpannableString("  " + text);
            Drawable d = null;
            // Tags 2, 3 and 4 pick an icon. Tag 1, or any other value, leaves d null, and the
            // promotion line is cleared even though content exists.
            switch (shopProm.getTag()) {
                case 1:
                    break;
                case 2:
                    d = getResources().getDrawable(R.drawable.ytm_detail_2_1);
                    break;
                case 3:
                    d = getResources().getDrawable(R.drawable.ytm_detail_3_1);
                    break;
                case 4:
                    d = getResources().getDrawable(R.drawable.ytm_detail_4_1);
                    break;
            }
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                detailShopPromTextView.setText(ss);
            } else {
                detailShopPromTextView.setText("");
            }
        }
    }

    // 获取商品的商业数据，如打折和标签等
    private class GetProductTagListener extends BizRequestListener<ProductTagBo> {
        public GetProductTagListener(WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String errMsg) {
            return false;
        }

        @Override
        public void onSuccess(ProductTagBo productTagBo) {
            // As an inner class it reads mItemId directly. A null tag result still reaches
            // fillTagView and clears the stored tags.
            if (productTagBo != null) {
                productTagBo.setItemId(mItemId);
            }
            fillTagView(productTagBo);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    private static class GetItemDetailV6BusinessRequestListener extends
            BizRequestListener<TBDetailResultVO_v6> {

        public GetItemDetailV6BusinessRequestListener(
                WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int resultCode, String errMsg) {

            return false;
        }

        @Override
        public void onSuccess(TBDetailResultVO_v6 resultVO) {
            DetailActivity detailActivity = (DetailActivity) mBaseActivityRef.get();
            if (detailActivity != null) {
                // A null V6 result is skipped; coupon and promotion views then keep their current
                // state.
                if (resultVO != null) {
                    detailActivity.onHandleRequestV6(resultVO);
                }

            }

        }

    }

    @Override
    protected void onResume() {
        // Cleared before super so the full description can open again after the user returns from
        // it.
        isShowFullDesc = false;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the big-picture overlay, if it is visible. Only when it is hidden does
        // the normal back handling run.
        if (mDetailView != null && mDetailView.mItemPicPageView != null && mDetailView.mItemPicPageView.getVisibility() == View.VISIBLE) {
            mDetailView.mItemPicPageView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
