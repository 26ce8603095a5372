/*
 * Shows one flash-sale item on a TV screen and runs the purchase flow for it. onCreate hides the
 * detail panes and requests the item detail. GetItemDetailRequestListener then fills in the price,
 * countdown, address, related items, properties and HTML description, and clears initView so key
 * presses reach buy(). buy() checks network, login, stock, prior purchase, canBuy and address,
 * then chains a qualification request, a stock request and order creation through listeners that
 * post message codes to mAppHandler. A created order opens a dialog whose button calls pay(). A
 * per-user, per-item purchase mark kept as JSON in shared preferences locks repeat buys.
 */
package com.yunos.seckill.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.aliyun.ams.tyid.TYIDManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.base.Unit;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.seckill.AppHolder;
import com.yunos.seckill.R;
import com.yunos.seckill.bo.SeckillItemStock;
import com.yunos.seckill.bo.SeckillQst;
import com.yunos.seckill.common.AppHandler;
import com.yunos.seckill.common.YunOSOrderManager;
import com.yunos.seckill.detail.logic.AutoCheckQuantity;
import com.yunos.seckill.detail.logic.CutDownType;
import com.yunos.seckill.detail.logic.DetailRelevantLogic;
import com.yunos.seckill.detail.logic.QuantityAnimation;
import com.yunos.seckill.detail.logic.SecKillRollTips;
import com.yunos.seckill.request.SeckillBusinessRequest;
import com.yunos.seckill.request.item.createorder.CreateOrderRequest;
import com.yunos.seckill.request.item.createorder.CreateOrderResult;
import com.yunos.seckill.util.NetWorkUtil;
import com.yunos.seckill.util.StringUtil;
import com.yunos.seckill.util.TimeUtil;
import com.yunos.seckill.util.ToastUtil;
import com.yunos.seckill.view.CutDownFrameLayout;
import com.yunos.seckill.view.DetailHorizontalScrollView;
import com.yunos.seckill.view.DetailScrollView;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.paysdk.AliTVPayClient;
import com.yunos.tv.paysdk.AliTVPayResult;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.RelatedItem;
import com.yunos.tvtaobao.biz.request.core.ServerTimeSynchronizer;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.biz.request.utils.PriceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DetailActivity extends SeckillBaseActivity {

    private String TAG = "Detail";

    private ViewHolder viewHolder;

    private DetailRelevantLogic detailRelevantLogic;

    private View detailScroller;

    /**
     * Stays true until initView() finishes with a loaded item. While it is true, dispatchKeyEvent
     * swallows every key except BACK, and buy() never reaches the purchase branch.
     */
    private boolean initView = true;
    /**
     * Guards against overlapping purchase attempts. It is set true once the loaded item has
     * quantity above zero. buy() clears it before the qualification request, and the error
     * listeners, handler cases and pay dialog set it back to true.
     */
    private boolean canBuy = false;

    private SeckillBusinessRequest mBusinessRequest;

    private String mItemID = "";
    private String mSellerID = "";
    private String mSeachNids;

    private AppHandler<DetailActivity> mAppHandler;
    private Context mContext;

    /**
     * Set when this user already holds an order for the item: from the stored lock mark, a created
     * order, or a duplicate-order error. Once set, buy() only shows a toast.
     */
    private boolean isBuyered = false;
    private LoginHelper.SyncLoginListener mReceiverLoginListener;
    private QuantityAnimation mQuantityAnimation;
    private SecKillRollTips mSecKillRollTips;
    private ImageLoaderManager mImageLoaderManager;
    /**
     * Becomes true after the first address response that is not a sign-in error. From then on
     * onResume refetches the address list, and GetAddressListRequestListener.onError skips its
     * no-address handling.
     */
    private boolean mCanResumeRequest = false;
    private List<Address> addresses = new ArrayList<Address>();
    /**
     * Texts for the busy dialog; showBusyErrorDialog picks one of them at random.
     */
    private String[] mCreateOrderError = null;
    /**
     * Stock count from the launching intent. It is used for the sold-count label once the
     * remaining quantity is zero.
     */
    private int mStock = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tag is handed to the base class before super.onCreate, so it is already set while
        // the base setup runs.
        super.onSetTag(TAG);
        super.onCreate(savedInstanceState);
        // Shared live-instance counter; onDestroy decrements it, so the two calls must stay
        // paired.
        AppHolder.mDetailActivityCount ++;

        mContext = this;

        this.setContentView(R.layout.ytsk_activity_detail);
        // The scroller and detail panes stay hidden until data arrives. The address listeners
        // reveal the scroller, and initView() reveals the detail panes.
        detailScroller = findViewById(R.id.detail_scroller);
        detailScroller.setVisibility(View.INVISIBLE);

        View detailView = findViewById(R.id.detail_view);
        detailView.setVisibility(View.GONE);

        View detailRightView = findViewById(R.id.detail_right);
        detailRightView.setVisibility(View.GONE);

        ViewGroup part2 = (ViewGroup) findViewById(R.id.block_part_2);
        part2.setVisibility(View.GONE);

        mBusinessRequest = SeckillBusinessRequest.getBusinessRequest();

        mImageLoaderManager = ImageLoaderManager.getImageLoaderManager(this);
        mCreateOrderError = this.getResources().getStringArray(R.array.ytsk_create_order_error);

        // 初始化Data
        mItemID = this.getIntent().getStringExtra("itemId");
        mSeachNids = this.getIntent().getStringExtra("goodList");
        String stockString = this.getIntent().getStringExtra("stock");
        // Integer.parseInt throws on a missing or non-numeric extra; the catch turns either case
        // into 0.
        try{
        	mStock = Integer.parseInt(stockString);
        }catch(Exception e){
        	mStock = 0;
        	AppDebug.e("Detail mStock error", e.getMessage());
        }
        
        // ViewHolder's fields call findViewById as they are initialised, so it must be built after
        // setContentView or every view it holds would be null.
        viewHolder = new ViewHolder();
        detailRelevantLogic = new DetailRelevantLogic(this);

        registerLoginListener();
        
        // Starts the asynchronous detail load; an empty itemId finishes the activity instead.
        requestLoadDetail(mItemID);

        // The handler is created after the detail request is sent. refreshQst and refreshStock
        // check mAppHandler for null because their listeners post to it.
        initHandler();
    }

    @Override
    protected void onDestroy() {
        AppHolder.mDetailActivityCount --;
        // The description WebView is detached and destroyed first, while viewHolder still
        // references it.
        onClearBuffer();

        unRegisterLoginListener();

        // The relevant-data helper is nulled after its own teardown, so nothing here can call it
        // again.
        if (detailRelevantLogic != null) {
            detailRelevantLogic.onDestory();
            detailRelevantLogic = null;
        }

        if (viewHolder != null) {
            if (viewHolder.detailCutDown != null) {
                viewHolder.detailCutDown.onDestory();
            }
            viewHolder.detailHorizontalScrollView.onDestory();
            viewHolder.detailHorizontalScrollView = null;
        }

        if(addresses != null){
            addresses.clear();
            addresses = null;
        }
        
        // Both pollers and the tip roller are stopped so none of them calls back into a destroyed
        // activity.
        if(mAutoCheckQuantity != null){
        	mAutoCheckQuantity.onDestory();
        }
        
        if(mQuantityAnimation != null){
        	mQuantityAnimation.onDestroy();
        }
        
        if(mSecKillRollTips != null){
        	mSecKillRollTips.onDestroy();
        }

        super.onDestroy();
        System.gc();
    }

    /**
     * Reports whether a purchase mark exists for the key userId_itemId in the JSON map stored
     * under lock_buy_state_json_key. It also rewrites that map with old entries removed. It
     * returns false without a user id, without stored JSON, or when Gson yields a null map.
     * Example: stored {"u1_9":1000}, server time 3601000, key u1_9. The match is found, the entry
     * is 3600000 old so it is removed, and {} is written back.
     */
    public boolean readLockBuyState(String userId, String itemId) {
        if (StringUtil.isEmpty(userId)) {
            return false;
        }

        boolean isContains = false;
        String key = userId + "_" + itemId;
        Long curTime = ServerTimeSynchronizer.getCurrentTime();

        String readJson = SharePreferences.getString("lock_buy_state_json_key");
        AppDebug.i(TAG, "readLockBuyState-----------readjson = > "+readJson);
        if(StringUtil.isEmpty(readJson)){
        	return false;
        }
        Map<String, Long> storeData = new Gson().fromJson(readJson, new TypeToken<Map<String, Long>>(){}.getType());
        
        if(storeData == null){
        	return false;
        }
        
        Iterator<String> iterator = storeData.keySet().iterator();
        while(iterator.hasNext()){
        	String tmpKey = iterator.next();
        	
        	if(key.equals(tmpKey)){
        		isContains = true;
        	}
        	
            Long value = storeData.get(tmpKey);

            // Age is measured on the server-synchronised clock, the same one storeLockBuyState
            // uses to stamp entries, so both sides compare like values.
            if(curTime - value >= 3600000){
            	iterator.remove();
            	storeData.remove(tmpKey);
        	}
        }
        // The pruned map is written back on every call, whether or not anything was removed.
        String storeJson = new Gson().toJson(storeData);
        AppDebug.i(TAG, "readLockBuyState-----------storeJson = > "+storeJson);
        SharePreferences.put("lock_buy_state_json_key", storeJson);
        
        return isContains;
    }

    /**
     * Stamps the key userId_itemId with the current server time in the same JSON map that
     * readLockBuyState reads, creating a new map when nothing is stored yet. Storing the same key
     * again overwrites its stamp, which restarts its expiry window.
     */
    public void storeLockBuyState(String userId, String itemId) {

        String key = userId + "_" + itemId;
        Long curTime = ServerTimeSynchronizer.getCurrentTime();

        String readJson = SharePreferences.getString("lock_buy_state_json_key");
        Map<String, Long> storeData = null;
        if(StringUtil.isEmpty(readJson)){
        	storeData = new HashMap<String, Long>();
        } else {
        	storeData = new Gson().fromJson(readJson, new TypeToken<Map<String, Long>>(){}.getType());
        }
        
    	storeData.put(key, curTime);
        
    	String storeJson = new Gson().toJson(storeData);
    	AppDebug.i(TAG, "storeLockBuyState----------storeJson = > "+storeJson);
    	SharePreferences.put("lock_buy_state_json_key", storeJson);
    }

    /**
     * Detaches the description WebView from its layout, clears its cache, form data and history,
     * destroys it and nulls the reference. The null checks make a second call a no-op.
     * GetFullItemDescRequestListener checks the same field, so a description that arrives after
     * this is dropped.
     */
    public void onClearBuffer() {
        if (viewHolder != null && viewHolder.detailDescWebView != null && viewHolder.detailWebviewLayout != null) {
            AppDebug.i(TAG, "onClearBuffer.........");
            viewHolder.detailWebviewLayout.removeView(viewHolder.detailDescWebView);
            viewHolder.detailDescWebView.removeAllViews();
            viewHolder.detailDescWebView.clearCache(true);
            viewHolder.detailDescWebView.clearFormData();
            viewHolder.detailDescWebView.clearHistory();
            viewHolder.detailDescWebView.clearView();
            viewHolder.detailDescWebView.destroyDrawingCache();
            viewHolder.detailDescWebView.destroy();
            viewHolder.detailDescWebView = null;
        }
    }
    
    /**
     * Receives the item's HTML description. Empty data, a finished activity or an already
     * destroyed WebView all skip loading.
     */
    private static class GetFullItemDescRequestListener extends BizRequestListener<String> {

        public GetFullItemDescRequestListener(WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public void onSuccess(String data) {
            if (!TextUtils.isEmpty(data)) {
                DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
                if (mDetailActivity != null) {
                	// Strips the default body margin and padding first, so the description lines
                	// up with the rest of the pane.
                	String html = mDetailActivity.clearHtmlBodyMarginPadding(data);
                	if(mDetailActivity.viewHolder.detailDescWebView != null){
                		// Loaded as a string with an about:blank base, so relative paths inside
                		// the HTML have no host to resolve against.
                		mDetailActivity.viewHolder.detailDescWebView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", "");
                	}
                }
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            return true;
        }
    }

    /**
     * Any exception thrown while sending the request is only printed, which leaves the description
     * area empty.
     */
    private void getFullItemDesc() {
        try {
            mBusinessRequest.requestGetFullItemDesc(mItemID, new GetFullItemDescRequestListener(new WeakReference<BaseActivity>(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the left detail pane from mTBDetailResultVO and from the price, quantity and start
     * fields set by GetItemDetailRequestListener. It then shows the panes and clears initView so
     * keys begin to work. The detail listener calls it after startCutDownSecKill, so the countdown
     * phase it reads has already been set from the start time. With no detail result it does
     * nothing, and initView stays true.
     */
    public void initView() {
        if (mTBDetailResultVO != null) {
            viewHolder.detailLayoutLeftScrollView.requestFocus();
            viewHolder.detailLayoutLeftScrollView.setFillViewport(true);

            viewHolder.detailTitleTextView.setText(mTBDetailResultVO.itemInfoModel.title + " ");
            String itemPriceString = this.getResources().getString(R.string.ytsk_dollar_sign)+seckillPrice;
            AbsoluteSizeSpan itemPriceSmallSizeSpan;
            AbsoluteSizeSpan itemPriceSmallUnitSizeSpan;
    		AbsoluteSizeSpan itemPriceBigSizeSpan;
    		
    		// Prices of seven or more characters get smaller text sizes so the line still fits.
    		if(seckillPrice.length()<7){
    			itemPriceSmallSizeSpan = new AbsoluteSizeSpan(mContext.getResources().
                        getDimensionPixelSize(R.dimen.dp_46),false);
    			itemPriceSmallUnitSizeSpan = new AbsoluteSizeSpan(mContext.getResources().
                        getDimensionPixelSize(R.dimen.dp_40),false);
                itemPriceBigSizeSpan = new AbsoluteSizeSpan(mContext.getResources().
                        getDimensionPixelSize(R.dimen.dp_68),false);
    		}else{
    			itemPriceSmallSizeSpan = new AbsoluteSizeSpan(mContext.getResources().
                        getDimensionPixelSize(R.dimen.dp_36),false);
    			itemPriceSmallUnitSizeSpan = new AbsoluteSizeSpan(mContext.getResources().
                        getDimensionPixelSize(R.dimen.dp_30),false);
                itemPriceBigSizeSpan = new AbsoluteSizeSpan(mContext.getResources().
                        getDimensionPixelSize(R.dimen.dp_58),false);
    		}
            SpannableStringBuilder itemPriceStringBuilder = new SpannableStringBuilder(itemPriceString);
            // The spans assume the price keeps two decimals after the sign character. Example:
            // price "129.00" (length 6, so the large sizes apply). Assuming a one-character sign,
            // the string has length 7: the sign takes [0,1), "129" takes [1,4) in the big size,
            // and ".00" takes [4,7) in the small size.
            itemPriceStringBuilder.setSpan(itemPriceSmallUnitSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    		itemPriceStringBuilder.setSpan(itemPriceBigSizeSpan, 1, itemPriceString.length()-3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            itemPriceStringBuilder.setSpan(itemPriceSmallSizeSpan, itemPriceString.length()-3, itemPriceString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.activityPrice.setText(itemPriceStringBuilder);
            
            // Before selling starts the label shows a purchase limit equal to the quantity. After
            // that it shows either the remaining count or, for a sold-out item, the sold count.
            if(viewHolder.detailCutDown.getCurrentCutDownType().value < CutDownType.TypeSelling.value){
                viewHolder.detailSoldNum.setText("仅限"+seckillQuantity+"件");
            }else{
            	// Zero remaining with a positive launch stock reports the launch stock as sold,
            	// the same wording setSelloutSecKill uses.
            	if(seckillQuantity == 0 && mStock > 0){
            		viewHolder.detailSoldNum.setText("已售"+mStock+"件");
            	}else{
            		viewHolder.detailSoldNum.setText("剩余"+seckillQuantity+"件");
            	}
            }
            
            // The animation wraps the label; SECKILL_COUNT_STORE messages later call startAnim
            // with fresh stock values.
            mQuantityAnimation = new QuantityAnimation(viewHolder.detailSoldNum);

            String originalPrice = PriceUtil.getOriginalPrice(mTBDetailResultVO.itemInfoModel.priceUnits);
            // The struck-through original price appears only when it differs from the flash-sale
            // price as strings.
            if (!seckillPrice.equals(originalPrice)) {
                viewHolder.original.setVisibility(View.VISIBLE);
                viewHolder.detailOriginalPriceTextView.setText(originalPrice);
                viewHolder.detailOriginalPriceTextView.getPaint().setAntiAlias(true);
                viewHolder.detailOriginalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }               

            String itemImageUrl = "";
            // Uses the first picture with a fixed size suffix appended. With no pictures, the
            // empty URL is still passed to the loader.
            if(mTBDetailResultVO.itemInfoModel.picsPath.size() > 0) {
                itemImageUrl = mTBDetailResultVO.itemInfoModel.picsPath.get(0) + "_790x10000.jpg";
                AppDebug.i("itemImageUrl", itemImageUrl);
            }           

            mImageLoaderManager.loadImage(itemImageUrl,
                    viewHolder.detailImage, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The wait dialog from requestLoadDetail is dismissed once the image
                            // starts loading, not when the image finishes.
                            OnWaitProgressDialog(false);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            AppDebug.i("loadImageError", "reason:" + failReason);
                            // A failed or cancelled load hides the whole image container rather
                            // than leaving an empty frame.
                            viewHolder.detailImageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            AppDebug.i("loadImageError", "cacelled");
                            viewHolder.detailImageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap bitmap) {

                            if(bitmap != null) {

                                // On screens scaled above 1.1 the image view is sized to the
                                // bitmap times the scale. Example: a 790x1200 bitmap at scale 1.5
                                // gets a 1185x1800 layout.
                                float scale = DeviceUtil.getScreenScaleFromDevice(AppHolder.getContext());
                                if(scale > 1.1f){
                                    int bmpWidth = bitmap.getWidth();
                                    int bmpHeight = bitmap.getHeight();
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    lp.width = (int)(bmpWidth*scale);
                                    lp.height = (int)(bmpHeight*scale);
                                    viewHolder.detailImage.setLayoutParams(lp);
                                }

                                viewHolder.detailImage.setImageBitmap(bitmap);
                            }
                        }
                    });
           
            detailRelevantLogic.setOnRelevantDataListener(new DetailRelevantLogic.OnRelevantDataListener() {
                @Override
                public void preLoadData() {
                }

                @Override
                public void finishLoadData(List<RelatedItem> list, int displaylen) {
                    AppDebug.i(TAG, "setOnRelevantDataListener :: finishLoadData");
                    if(viewHolder.detailHorizontalScrollView != null) {
                        // A display length above zero lets the horizontal scroller move into the
                        // related-items block; zero keeps it out.
                        viewHolder.detailHorizontalScrollView.setDynamicCommentWidth(displaylen);
                        boolean hasRelevant = (displaylen > 0)? true : false;
                        viewHolder.detailHorizontalScrollView.setRelevantScroll(hasRelevant);
                    }
                }
            });
            viewHolder.detailHorizontalScrollView.addDetailFocusChangeListener(new DetailHorizontalScrollView.DetailFocusChangeListener() {
                @Override
                public boolean onFocusChange(View newFocus, boolean hasFocus, int position) {
                    // Position 1 is the related-items block. Other positions are ignored, and
                    // returning false leaves focus handling to the scroller.
                    switch (position) {
                        case 1://相关推荐
                            detailRelevantLogic.onRelevantBlkFocusChange(hasFocus);
                            break;
                    }
                    return false;
                }
            });
            viewHolder.detailView.setVisibility(View.VISIBLE);
            viewHolder.detailLeftView.setVisibility(View.VISIBLE);
            setInitView(false);
        }
    }

    /**
     * Switches between two tip groups: true shows the signed-in tip, false the signed-out one.
     * Address success and no-address errors pass true; logout, login cancel and other address
     * errors pass false.
     */
    public void showSecKillTip(boolean isLogin) {
        if (isLogin) {
            viewHolder.detailLoginTip.setVisibility(View.VISIBLE);
            viewHolder.detailNoLoginTip.setVisibility(View.GONE);
        } else {
            viewHolder.detailLoginTip.setVisibility(View.GONE);
            viewHolder.detailNoLoginTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        AppDebug.i(TAG, "change default address !!");
        // Only refetches after the first address response has arrived, so the first resume does
        // not duplicate the request made by the detail listener.
        if(mCanResumeRequest){
            initDefaultAddress();
        }
        super.onResume();
    }

    /**
     * Lays out the item properties two per row: an odd index pairs with the one before it, and a
     * final unpaired entry gets a row of its own. Example: 5 properties give rows (0,1), (2,3) and
     * (4,none); 4 properties give (0,1) and (2,3).
     */
    public void showDescAndrProps() {
        viewHolder.propsLinearLayout.removeAllViews();
        List<Unit> props = mTBDetailResultVO.props;
        if(props!=null) {
            int mSize = props.size();
            if (mSize > 0) {
                for(int i=0;i<mSize;i++) {
                    if(i%2!=0) {
                        Unit mUnit1 = props.get(i-1);
                        Unit mUnit2 = props.get(i);
                        View view = getPropView(mUnit1, mUnit2);
                        viewHolder.propsLinearLayout.addView(view);
                    }
                    else if(i==mSize-1) {
                        Unit mUnit1 = props.get(i);
                        View view = getPropView(mUnit1, null);
                        viewHolder.propsLinearLayout.addView(view);
                    }
                }
            }
        }
    }

    /**
     * Until the view is initialised, every key except BACK is consumed and ignored. After that, or
     * for BACK at any time, MENU on key-down opens the address module in the companion app through
     * a deep link and is consumed. Every other key goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {

        if(!this.isInitView() || paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(paramKeyEvent.getAction() ==  KeyEvent.ACTION_DOWN && paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU){
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse("zalriria://home?module=address&from=seckill_tv"));
                mIntent.putExtra("zalriria_from_app", AppHolder.getAppName());
                this.startActivity(mIntent);
            } else {
                return super.dispatchKeyEvent(paramKeyEvent);
            }
        }
        return true;
    }

    /**
     * Inflates one property row and writes each non-null property as name:value. A null second
     * property leaves prop_2 as the layout defines it.
     */
    private View getPropView(Unit prop1, Unit prop2) {
        View view = LayoutInflater.from(this).inflate(R.layout.ytsk_detail_activity_props, null);

        if(prop1!=null) {
            TextView prop_1 = (TextView)view.findViewById(R.id.prop_1);
            prop_1.setText(prop1.name+":"+prop1.value);
        }

        if(prop2!=null) {
            TextView prop_2 = (TextView)view.findViewById(R.id.prop_2);
            prop_2.setText(prop2.name+":"+prop2.value);
        }
        return view;
    }

    public boolean isInitView() {
        return initView;
    }

    public void setInitView(boolean initView) {
        this.initView = initView;
    }

    /**
     * Handles the address-list response that decides the address label, the login tip and the
     * no-address dialog. It also restores the purchase lock for the signed-in user.
     */
    private static class GetAddressListRequestListener extends BizRequestListener<List<Address>> {

        public GetAddressListRequestListener(WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity != null) {
            	mDetailActivity.OnWaitProgressDialog(false);
            	if(mDetailActivity.detailScroller != null){
                	mDetailActivity.detailScroller.setVisibility(View.VISIBLE);
                }
                
                AppDebug.i(mDetailActivity.TAG, "GetAddressListRequestListener onError resultCode="+resultCode);
                // Sign-in errors set mNotLoginError, which makes buy() open the account screen
                // instead of starting a purchase.
                if (resultCode == ServiceCode.API_SID_INVALID.getCode()
                        || resultCode == ServiceCode.API_NOT_LOGIN.getCode()) {
                    mDetailActivity.mNotLoginError = true;
                } else {
                    mDetailActivity.mNotLoginError = false;
                    // Only the first non-sign-in error is handled here, because mCanResumeRequest
                    // is set true at the same time; later errors skip this block and return true.
                    if (resultCode != ServiceCode.API_NOT_LOGIN.getCode() && !mDetailActivity.mCanResumeRequest) {
                        mDetailActivity.mCanResumeRequest = true;
                        // No address on file: shows the signed-in tip, puts the no-address text in
                        // the label and prompts the user to add an address.
                        if(resultCode == ServiceCode.NO_ADDRESS.getCode()){
                        	mDetailActivity.showSecKillTip(true);
                        	if(mDetailActivity.viewHolder != null){
                        		mDetailActivity.viewHolder.detailMyAddress.setText(mDetailActivity.getString(R.string.ytsk_no_address));
                        	}
                            mDetailActivity.OnWaitProgressDialog(false);
                            mDetailActivity.showNoAddressDialog();
                            return true;
                        }else{
                            // Any other code shows the signed-out tip and returns false to the
                            // base listener.
                            mDetailActivity.showSecKillTip(false);
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public void onSuccess(List<Address> data) {
        	DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity != null) {
            	AppDebug.i(mDetailActivity.TAG, "GetAddressListRequestListener onSuccess");
            	mDetailActivity.mNotLoginError = false;
            	mDetailActivity.OnWaitProgressDialog(false);
            	mDetailActivity.mCanResumeRequest = true;
                // The list may be null; a null list and an empty list both lead to the no-address
                // dialog below.
                mDetailActivity.addresses = data;
                
                // The purchase lock is read only when a user id exists. It locks the countdown's
                // buy state and sets isBuyered, so buy() then only shows a toast.
                if (!StringUtil.isEmpty(User.getUserId())) {
                    boolean buyState = mDetailActivity.readLockBuyState(User.getUserId(), mDetailActivity.mItemID);
                    if (mDetailActivity.viewHolder.detailCutDown != null) {

                        AppDebug.i(mDetailActivity.TAG, "buystate = > "+buyState);

                        mDetailActivity.viewHolder.detailCutDown.setLockBuy(buyState);
                        mDetailActivity.isBuyered = buyState;
                    }
                }

                if(mDetailActivity.detailScroller != null){
                	mDetailActivity.detailScroller.setVisibility(View.VISIBLE);
                }
                
                if (mDetailActivity.addresses == null || mDetailActivity.addresses.size() == 0) {
                    mDetailActivity.OnWaitProgressDialog(false);
                    mDetailActivity.showNoAddressDialog();
                } else {
                	mDetailActivity.showSecKillTip(true);
                    // Addresses exist, but none has the default status, so the label shows no
                    // address and the dialog asks for one.
                    if (StringUtil.isEmpty(mDetailActivity.getDefaultAddress())) {
                    	mDetailActivity.viewHolder.detailMyAddress.setText(mDetailActivity.getString(R.string.ytsk_no_address));
                    	mDetailActivity.showNoAddressDialog();
                    } else {
                        mDetailActivity.viewHolder.detailMyAddress.setText(mDetailActivity.getDefaultAddress());
                    }
                }
            }
        }
    }

    /**
     * Drives page setup once the item detail arrives. It sets quantity, price and start time, then
     * starts address loading, the countdown, the view fill, related items, properties and the
     * description, in that order. This listener's close hook returns true, unlike the other
     * listeners here.
     */
    private static class GetItemDetailRequestListener extends BizRequestListener<TBDetailResultVO> {

        private GetItemDetailRequestListener(WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public void onSuccess(TBDetailResultVO mTBDetailResultVO) {
        	DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity != null) {
            	mDetailActivity.OnWaitProgressDialog(false);
            	
            	mDetailActivity.mTBDetailResultVO = mTBDetailResultVO;
                if (mTBDetailResultVO == null) {
                	AppDebug.i(mDetailActivity.TAG, "data is null");
                	// A null result is treated as an item that is not on flash sale.
                	mDetailActivity.showErrorDialog(mDetailActivity.getResources().getString(R.string.ytsk_detail_not_seckill_goods), true);
                } else {
                	mDetailActivity.seckillQuantity = mTBDetailResultVO.itemInfoModel.quantity.intValue();
                	mDetailActivity.seckillPrice = PriceUtil.getPrice(mTBDetailResultVO.itemInfoModel.priceUnits);

                    // The start time comes from the item's startTime string if present. Otherwise
                    // it comes from the time entry of the seckill map in featureMap, and a value
                    // that fails to parse becomes 0.
                    if (!TextUtils.isEmpty(mTBDetailResultVO.itemInfoModel.startTime)){
                        mDetailActivity.seckillStartTime = TimeUtil.string2Timestamp(mTBDetailResultVO.itemInfoModel.startTime);
                    } else {
                        if(mTBDetailResultVO.featureMap != null && mTBDetailResultVO.featureMap.containsKey("seckill")){
                            Map<String, Object> seckillMap = (Map<String, Object>)mTBDetailResultVO.featureMap.get("seckill");
                            if(seckillMap.containsKey("time")){
                                try{
                                	mDetailActivity.seckillStartTime = Long.parseLong(seckillMap.get("time").toString());
                                }catch (Exception e){
                                	mDetailActivity.seckillStartTime = 0;
                                    e.printStackTrace();
                                }

                            }
                        }

                        // With no usable start time the sale is treated as already over. Example:
                        // server time 1000000 gives start 100000; startCutDownSecKill then sets
                        // end 1000000, which is now, and quantity becomes 0.
                        if (mDetailActivity.seckillStartTime < 1) {
                        	mDetailActivity.seckillStartTime = ServerTimeSynchronizer.getCurrentTime() - 900000L;
                        	mDetailActivity.seckillQuantity = 0;
                        }

                    }
                    
                    mDetailActivity.mSecKillRollTips = new SecKillRollTips(mDetailActivity);
                    mDetailActivity.mSecKillRollTips.startRoll();

                    // initView runs after startCutDownSecKill, because it reads the countdown's
                    // current phase to choose the sold-count wording.
                    mDetailActivity.initDefaultAddress();
                    mDetailActivity.startCutDownSecKill(mDetailActivity.seckillQuantity);
                    mDetailActivity.initView();
                    mDetailActivity.detailRelevantLogic.onInitDetailRelevantView();
                    if (mTBDetailResultVO.seller != null) {
                    	mDetailActivity.mSellerID = String.valueOf(mTBDetailResultVO.seller.userNumId);
                    }
                    
                    mDetailActivity.detailRelevantLogic.onInitRelevantData(mDetailActivity.mItemID, mDetailActivity.mSellerID);
                    mDetailActivity.showDescAndrProps();

                    // The countdown status listener is only attached when stock remains, so
                    // quantity polling never starts for an item that is already sold out.
                    if (mDetailActivity.seckillQuantity > 0) {
                    	mDetailActivity.canBuy = true;
                        mDetailActivity.viewHolder.detailCutDown.setOnCutDownStatusListener(mDetailActivity.mOnCutDownStatusListener);
                    } else {
                    	mDetailActivity.canBuy = false;
                    }

                    // The description is requested last, after every other part of the page is set
                    // up.
                    mDetailActivity.getFullItemDesc();
                }
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }

		@Override
		public boolean onError(int resultCode, String msg) {
            // If the activity is gone the listener returns true; otherwise it dismisses the wait
            // dialog and returns false to the base listener.
            DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity == null) {
                return true;
            }

            mDetailActivity.OnWaitProgressDialog(false);
            return false;
		}
    }

    /**
     * Handles the order-creation result, the last step of the chain that buy() starts.
     */
    private static class CreateOrderRequestListener extends BizRequestListener<CreateOrderResult> {

        public CreateOrderRequestListener(WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity != null) {
            	AppDebug.i(mDetailActivity.TAG, "CreateOrderRequestListener onError resultCode="+resultCode);
            	mDetailActivity.OnWaitProgressDialog(false);
            	// Every error from an attached activity re-enables canBuy before the error code is
            	// examined.
            	mDetailActivity.canBuy = true;

                // A duplicate-order code means the user already ordered. It locks the countdown,
                // stores the purchase mark, toasts the server message and sets isBuyered.
                if (resultCode == ServiceCode.REPEAT_CREATE.getCode()) {
                    if (mDetailActivity.viewHolder.detailCutDown != null) {
                        mDetailActivity.viewHolder.detailCutDown.setLockBuy(true);
                        mDetailActivity.storeLockBuyState(User.getUserId(), mDetailActivity.mItemID);
                    }
                    
                    ToastUtil.showToast(mDetailActivity.mContext, msg, 0);
                    mDetailActivity.isBuyered = true;
                    return true;
                } else {
                    // A non-empty message that does not contain the "busy" text goes to the base
                    // listener through false. An empty message, or one containing that text, shows
                    // the random busy dialog instead. Example: an empty msg posts
                    // SECKILL_HTTP_ERROR.
                    if (!StringUtil.isEmpty(msg) && (msg == null || !msg.contains("繁忙"))) {
                        return false;
                    }
                    mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_HTTP_ERROR);
                    return true;
                }
            }
            return true;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

        @Override
        public void onSuccess(CreateOrderResult orderResult) {
            // A null result does nothing, so the wait dialog stays up and canBuy stays false.
            if (orderResult != null) {
            	DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
                if (mDetailActivity != null) {
                	mDetailActivity.OnWaitProgressDialog(false);
                	mDetailActivity.isBuyered = true;
                    if (mDetailActivity.viewHolder.detailCutDown != null) {
                        // Locks the buy state and stores the mark before showing the dialog, so a
                        // reopened page also sees the purchase.
                        mDetailActivity.viewHolder.detailCutDown.setLockBuy(true);
                        mDetailActivity.storeLockBuyState(User.getUserId(), String.valueOf(mDetailActivity.mItemID));
                    }
                    
                    mDetailActivity.showErrorDialog(mDetailActivity.getString(R.string.ytsk_create_success), mDetailActivity.getString(R.string.ytsk_pay_go), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mDetailActivity.canBuy = true;
                            mDetailActivity.pay(orderResult);
                        }
                    }, new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // BACK on the pay dialog opens a second dialog that links to the order
                            // list; other keys pass through to the dialog.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                mDetailActivity.showErrorDialog(mDetailActivity.mContext.getString(R.string.ytsk_pay_cancel), mDetailActivity.mContext.getString(R.string.ytsk_open_order), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                        mIntent.setData(Uri.parse("zalriria://home?module=orderList&from="+mDetailActivity.getmFrom()));
                                        mIntent.putExtra("zalriria_from_app", AppHolder.getAppName());
                                        mDetailActivity.startActivity(mIntent);
                                    }
                                }, null);
                                mDetailActivity.canBuy = true;
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    // Records an analytics hit carrying the business order id.
                    String tradeNo = String.valueOf(orderResult.getBizOrderId());
                    Map<String, String> lProperties = mDetailActivity.getPageProperties();
                    lProperties.put("order_id", tradeNo);
                    Utils.utCustomHit(mDetailActivity.getFullPageName(), "seckill_pay_channel", lProperties);
                }
            }
        }
    }

    /**
     * Creates the handler that turns listener codes into dialogs, sold-out state, stock fetches
     * and count animations. Every handled message dismisses the wait dialog first.
     */
    private void initHandler() {
        mAppHandler = new AppHandler<DetailActivity>(this) {

            @Override
            public void handleMessage(Message msg) {
            	AppDebug.i(TAG, "what:"+msg.what);
            	// Polling stops whenever quantity is already zero. This check runs before the
            	// activity-gone check.
            	if(seckillQuantity <= 0 && mAutoCheckQuantity != null){
            		mAutoCheckQuantity.onDestory();
            	}
                if ( getT() == null ) return;
                OnWaitProgressDialog(false);
                switch(msg.what) {
                	// Any code without a case here shows the generic server-busy dialog.
                	default:
                		showErrorDialog(getString(R.string.ytsk_error_server_busy), false);
                		break;
                    case SECKILL_HTTP_ERROR:
                        showBusyErrorDialog();
                        canBuy = true;
                        break;
                    // The qualification check passed with stock remaining; the next step fetches
                    // item stock, whose listener creates the order.
                    case SECKILL_COUNT_SAVE:
                    	refreshStock();
                        break;
                    case SECKILL_COUNT_STORE:
                        // obj is the Integer stock from the qst or stock listeners. Zero switches
                        // the page to sold out, and any value animates the label.
                        int stock = (Integer)msg.obj;
                        if(stock == 0){
                        	seckillQuantity = 0;
                        	setSelloutSecKill();
                        	canBuy = true;
                        }
                        
                        if(mQuantityAnimation != null){
                        	mQuantityAnimation.startAnim(stock);
                        }
                        
                        break;
                    // Sale over or stock gone: zero quantity, sold-out countdown, polling stopped
                    // and a sold-out toast.
                    case SECKILL_TIME_END:
                    	seckillQuantity = 0;
                    	AppDebug.i(TAG, "SECKILL_TIME_END==============>:"+msg.what);
                    	setSelloutSecKill();
                    	if(mAutoCheckQuantity != null){
                    		mAutoCheckQuantity.onDestory();
                    	}
                    	
                    	ToastUtil.showToast(mContext, getString(R.string.ytsk_detail_sellout_msg), 0);
                    	canBuy = true;
                        break;
                    case SECKILL_TIME_BEFOR:
                        showErrorDialog(getString(R.string.ytsk_error_time_before), false);
                        canBuy = true;
                        break;
                }

            }

        };
    }
        
    /**
     * Picks a random busy message: (int)(Math.random() * length) always falls in 0..length-1. It
     * falls back to the generic busy text when the array is empty.
     */
    private void showBusyErrorDialog() {
        if (mCreateOrderError != null && mCreateOrderError.length > 0) {
            showErrorDialog(mCreateOrderError[(int)(Math.random() * mCreateOrderError.length)], false);
        } else {
            showErrorDialog(getString(R.string.ytsk_error_server_busy), false);
        }
    }

    /**
     * Handles the qualification response for two callers. The poller calls with onlyQst true and
     * only refreshes the stock count; buy() calls with false and decides whether the purchase goes
     * on.
     */
    private static class GetSeckillQstListener extends BizRequestListener<SeckillQst> {

        private final boolean onlyQst;

        private GetSeckillQstListener(WeakReference<BaseActivity> mBaseActivityRef, boolean onlyQst) {
            super(mBaseActivityRef);
            this.onlyQst = onlyQst;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity != null) {
            	mDetailActivity.OnWaitProgressDialog(false);
            	
                // Purchase path: canBuy is restored, and an HTTP error ends the sale through
                // SECKILL_TIME_END.
                if (!onlyQst) {
                	mDetailActivity.canBuy = true;

                    if (resultCode == ServiceCode.HTTP_ERROR.getCode()) {
                        mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_TIME_END);
                        
                        return true;
                    }
                    return false;
                } else {
                    // Polling path: a network error only re-enables canBuy; any other error ends
                    // the sale.
                    if(resultCode == ServiceCode.NET_WORK_ERROR.getCode()){
                        mDetailActivity.canBuy = true;
                    } else {
                    	mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_TIME_END);
                    }
                }
            }
            return true;
        }

        @Override
        public void onSuccess(SeckillQst mSeckillQst){
            DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity != null) {
            	mDetailActivity.OnWaitProgressDialog(false);
            	
            	if(onlyQst){
            		if(mSeckillQst != null){
            			// A null response on the polling path is treated as the sale having ended.
            			mDetailActivity.mAppHandler.sendMessage(mDetailActivity.mAppHandler.obtainMessage(SECKILL_COUNT_STORE, mSeckillQst.getStock()));
                    }else{
                    	mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_TIME_END);
                    }
            	}else{
            		// The purchase goes on only when the server time is after a known start time.
            		// With stock left, a non-empty qst string shows the busy dialog, and an empty
            		// one fetches stock. No stock ends the sale, and any time check that fails
            		// shows the too-early dialog.
            		if(mSeckillQst != null && mDetailActivity.seckillStartTime > 0 && mSeckillQst.getNow() > mDetailActivity.seckillStartTime){
                        if(mSeckillQst.getStock() > 0){
                        	if(!StringUtil.isEmpty(mSeckillQst.getQst())){
                        		mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_HTTP_ERROR);
                        	}else{
                        		mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_COUNT_SAVE);
                        	}
                        }else{
                        	mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_TIME_END);
                        }
                    }else{
                    	mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_TIME_BEFOR);
                    }
            	}
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }

    }

    /**
     * Handles the stock response on the purchase path and sends the order request when stock or
     * sku remains.
     */
    private static class GetSeckillItemStockListener extends BizRequestListener<SeckillItemStock> {

        public GetSeckillItemStockListener(WeakReference<BaseActivity> mBaseActivityRef) {
            super(mBaseActivityRef);
        }

        @Override
        public void onSuccess(SeckillItemStock mSeckillItemStock){
            DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity != null) {
            	if (mSeckillItemStock != null && mDetailActivity.seckillStartTime > 0 && mSeckillItemStock.getNow() > mDetailActivity.seckillStartTime) {
                    // The sale ends only when both stock and sku are at or below zero. Example:
                    // stock 0 with sku 3 still posts the count and creates the order.
                    if(mSeckillItemStock.getStock() <= 0 && mSeckillItemStock.getSku() <= 0){
                    	mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_TIME_END);
                    }else{
                    	mDetailActivity.mAppHandler.sendMessage(mDetailActivity.mAppHandler.obtainMessage(SECKILL_COUNT_STORE, mSeckillItemStock.getStock()));
                    	// createOrder is called right here, in parallel with the count message
                    	// rather than after it.
                    	mDetailActivity.createOrder(mSeckillItemStock);
                    }
                } else {
                	mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_TIME_BEFOR);
                }
            }
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            DetailActivity mDetailActivity = (DetailActivity) mBaseActivityRef.get();
            if (mDetailActivity != null) {
            	mDetailActivity.OnWaitProgressDialog(false);
            	
            	mDetailActivity.canBuy = true;
            	// An HTTP error shows the busy dialog; other codes return false to the base
            	// listener, with canBuy already restored.
            	if (resultCode == ServiceCode.HTTP_ERROR.getCode()) {
            		mDetailActivity.mAppHandler.sendEmptyMessage(SECKILL_HTTP_ERROR);
                    return true;
                } 
            	return false;
            }
            return true;
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
        
    }

    /**
     * Shows the wait dialog and requests item detail, or finishes at once when there is no item
     * id.
     */
    private void requestLoadDetail(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            finish();
        } else {
            OnWaitProgressDialog(true);
            mBusinessRequest.requestGetItemDetailV5(itemId, null, new GetItemDetailRequestListener(new WeakReference<BaseActivity>(this)));
        }
    }

    /**
     * Adds zero margin and padding to a bare body tag. Example: "<html><body>x" becomes
     * "<html><body style='margin:0px;padding:0px;'>x". A body tag with attributes, or one at index
     * 0, is left unchanged.
     */
    private String clearHtmlBodyMarginPadding(String html) {
        int bodyIndex = html.indexOf("<body>");
        if (bodyIndex > 0) {
            String replaceStyleBody = "<body style='margin:0px;padding:0px;'>";
            html = html.replace("<body>", replaceStyleBody);
        }
        return html;
    }

    /**
     * Configures the countdown with the sold-out flag, the start time and an end fixed at start
     * plus 900000, then starts it. Example: start 5000000 gives end 5900000.
     */
    private void startCutDownSecKill(int quatity) {
        boolean sellout = (quatity <= 0);
        viewHolder.detailCutDown.setSellout(sellout);
        viewHolder.detailCutDown.setSecKillStartTime(seckillStartTime);
        viewHolder.detailCutDown.setSecKillEndTime(seckillStartTime + 900000);

        viewHolder.detailCutDown.startSecKill();
    }
    
    /**
     * Marks the countdown sold out. The label shows the launch stock as sold when it is positive,
     * and a zero remaining count otherwise.
     */
    private void setSelloutSecKill() {
        viewHolder.detailCutDown.setSellout(true);
        if(mStock > 0){
        	viewHolder.detailSoldNum.setText(String.format("已售%1$s件", String.valueOf(mStock)));
        }else{
        	viewHolder.detailSoldNum.setText("剩余0件");
        }
        
    }

    /**
     * Attached only for items with stock. On the first status change into the selling phase or
     * later, it updates the label and starts a single AutoCheckQuantity poller. The null check
     * keeps a second poller from being created.
     */
    CutDownFrameLayout.OnCutDownStatusListener mOnCutDownStatusListener = new CutDownFrameLayout.OnCutDownStatusListener() {

        @Override
        public void cutDownStatus(CutDownType preType, CutDownType curType) {
            if(curType.value >= CutDownType.TypeSelling.value && mAutoCheckQuantity == null) {
            	viewHolder.detailSoldNum.setText("剩余"+seckillQuantity+"件");
                mAutoCheckQuantity = new AutoCheckQuantity();
                mAutoCheckQuantity.setItemId(String.valueOf(mItemID));
                mAutoCheckQuantity.setCheckQuantityListener(new AutoCheckQuantity.OnCheckQuantityListener() {

                    @Override
                    public void getQuantity(int times) {
                        AppDebug.i(TAG, "request times==================>"+times);
                        // Each poll tick sends a qualification request only when the network is
                        // up; skipped ticks send nothing.
                        if(NetWorkUtil.isNetWorkAvailable()){
                            refreshQst(true);
                        }
                    }
                });
                mAutoCheckQuantity.startCheck();
            }
        }
    };

    /**
     * Builds the order request from the token name and value in the stock response plus the item
     * id. encryptStr and answer are sent as empty strings.
     */
    private void createOrder(SeckillItemStock mSeckillItemStock) {
        CreateOrderRequest requestData = new CreateOrderRequest();
        Map<String, String> dynamicParams = new HashMap<String, String>();
        dynamicParams.put("detailValidKeyName", mSeckillItemStock.getTimkn());
        dynamicParams.put("detailValidKeyValue", mSeckillItemStock.getTimk());
        dynamicParams.put("encryptStr", "");
        dynamicParams.put("itemId", mItemID);
        dynamicParams.put("answer", "");
        requestData.setDynamicParams(dynamicParams);
        mBusinessRequest.createSeckillOrder(requestData, new CreateOrderRequestListener(new WeakReference<BaseActivity>(this)));
    }

    /**
     * Builds a key=value order string for the payment SDK from the order result, the item title
     * and the price in hundredths, then starts payment. Example: price "12.5" gives 1250.0, sent
     * as "1250.0". An unparsable price leaves the price empty. Success records an analytics hit;
     * failure shows a dialog linking to the order list plus a hit; a thrown exception shows an
     * init-failure dialog.
     */
    private void pay(final CreateOrderResult orderResult) {
        final YunOSOrderManager orderManager = new YunOSOrderManager();

        String totalPrice = "";
        try {
            double seckillPriceLong = Double.parseDouble(seckillPrice);
            totalPrice = String.valueOf((double) Math.round(seckillPriceLong * 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String alipayTradeNo = String.valueOf(orderResult.getAlipayOrderId());
        String taobaoOrderNo = String.valueOf(orderResult.getBizOrderId());

        orderManager.GenerateOrder(
                "orderNo=" + alipayTradeNo +
                "&subject=" + mTBDetailResultVO.itemInfoModel.title +
                "&price=" + totalPrice +
                "&orderType=trade" +
                "&taobaoOrderNo=" + taobaoOrderNo);

        String order = orderManager.getOrder();
        String sign = orderManager.getSign();

        Bundle bundle = new Bundle();
        bundle.putString("provider", "alipay");
        try {
            AliTVPayClient payer = new AliTVPayClient();
            payer.aliTVPay(this, order, sign, bundle, new AliTVPayClient.IPayCallback() {
                @Override
                public void onPayProcessEnd(AliTVPayResult result) {
                    if (result.getPayResult()) {
                        Map<String, String> lProperties = Utils.getProperties();
                        lProperties.put("result", "success");
                        Utils.utCustomHit(getFullPageName(), "NewVersionPay", lProperties);
                    } else {
                        if(mContext != null) {
                            showErrorDialog(mContext.getString(R.string.ytsk_pay_fail), mContext.getString(R.string.ytsk_open_order), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                    mIntent.setData(Uri.parse("zalriria://home?module=orderList&from="+getmFrom()));
                                    mIntent.putExtra("zalriria_from_app", AppHolder.getAppName());
                                    startActivity(mIntent);
                                }
                            }, null);
                        }

                        Map<String, String> lProperties = Utils.getProperties();
                        lProperties.put("result", "fail");
                        Utils.utCustomHit(getFullPageName(), "NewVersionPay", lProperties);
                    }
                }
            });
        } catch (Exception e) {
            showErrorDialog("支付初始化失败", false);
            AppDebug.e(TAG, "Alipay init error:"+e);
        }
    }

    /**
     * Entry point for the buy key. The order of checks is network, stored sign-in error, account
     * login state, sold out, already bought, then canBuy with a loaded view, address and start
     * time. Each failing check shows a dialog or toast, or opens login. It always returns true.
     */
    public boolean buy() {
        if (!NetWorkUtil.isNetWorkAvailable()) {
            showNetworkErrorDialog(false);
        } else {
        	AppDebug.i(TAG, "buy onError mNotLoginError="+mNotLoginError);
            if (mNotLoginError) {
                LoginHelper.getJuLoginHelper(getApplicationContext()).startYunosAccountActivity(this,false);
            } else {
                try {

                    TYIDManager mTYIDManager = TYIDManager.get(AppHolder.getContext());

                    // Any login state other than 200, or an exception while reading it, sends the
                    // user to the account screen.
                    if (mTYIDManager.yunosGetLoginState() != 200) {
                        LoginHelper.getJuLoginHelper(getApplicationContext()).startYunosAccountActivity(this,false);
                        return true;
                    }
                } catch (Exception e) {
                	AppDebug.e(TAG, "get login state exception:"+e);
                    LoginHelper.getJuLoginHelper(getApplicationContext()).startYunosAccountActivity(this,false);
                    return true;
                }
                
                // The sold-out toast applies only after the view is loaded; before that, a zero
                // quantity falls through to the later checks, which do nothing.
                if(!this.initView && seckillQuantity <= 0){
                	ToastUtil.showToast(mContext, getString(R.string.ytsk_detail_sellout_msg), 0);
                }else if (isBuyered) {
                    ToastUtil.showToast(mContext, getString(R.string.ytsk_detail_isbuyered_msg), 0);
                } else {
                
                    if (canBuy && !initView) {
                        if (StringUtil.isEmpty(getDefaultAddress())) {
                            showNoAddressDialog();
                        } else if (seckillStartTime <= ServerTimeSynchronizer.getCurrentTime()) {

                            
                            Map<String, String> properties = Utils.getProperties();
                            properties.put("name", "立即抢购");
                            TBS.Adv.ctrlClicked(CT.Button,
                                    Utils.getControlName(getFullPageName(), "P", null, "Buy"),
                                    Utils.getKvs(properties));
                            
                            OnWaitProgressDialog(true);

                            // canBuy is cleared before the request so repeated presses cannot
                            // start a second chain; the listeners restore it.
                            canBuy = false;
                            refreshQst(false);
                        }
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Offers to open the address module in the companion app; if the intent cannot start, an
     * app-not-installed toast is shown.
     */
    private void showNoAddressDialog(){
        showErrorDialog(getString(R.string.ytsk_no_address), getString(R.string.ytsk_setting), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse("zalriria://home?module=address&from="+getApplicationInfo().packageName));
                    mIntent.putExtra("zalriria_from_app", AppHolder.getAppName());
                    startActivity(mIntent);
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "应用未安装", 0);
                }
            }
        },null);
    }
    
    private void refreshQst(boolean onlyQst) {
    	if(mAppHandler != null){
        	// A null user id is sent as the literal "123".
        	mBusinessRequest.requestGetSeckillQst(mItemID, User.getUserId() == null ? "123" : User.getUserId(), new GetSeckillQstListener(new WeakReference<BaseActivity>(this), onlyQst));
        }
    }
    
    private void refreshStock() {
    	if(mAppHandler != null){
    		mBusinessRequest.requestGetSeckillItemStock(mItemID, User.getUserId() == null ? "123" : User.getUserId(), new GetSeckillItemStockListener(new WeakReference<BaseActivity>(this)));
    	}
    }
    
    /**
     * Message codes for mAppHandler; SECKILL_COUNT_STORE must carry an Integer stock in obj.
     */
    private final static int SECKILL_TIME_END = -2;//秒杀结束
    private final static int SECKILL_TIME_BEFOR = -3;//秒杀开始前
    private final static int SECKILL_COUNT_SAVE = 0;
    private final static int SECKILL_COUNT_STORE = 2;
    private final static int SECKILL_HTTP_ERROR = -1;//秒杀失败
    
    private AutoCheckQuantity mAutoCheckQuantity;
    
    /**
     * The price string, start time and quantity are set by GetItemDetailRequestListener and read
     * by initView, buy, pay and the handler.
     */
    private String seckillPrice;
    private long seckillStartTime;
    private int seckillQuantity;

    private TBDetailResultVO mTBDetailResultVO;

    /**
     * Looks up every view in its field initialisers and sets up the description WebView and the
     * left scroll view's key and focus handling.
     */
    class ViewHolder {

        View detailView = findViewById(R.id.detail_view);
        
        View detailLeftView = findViewById(R.id.detail_right);
        DetailScrollView detailLayoutLeftScrollView = (DetailScrollView) findViewById(R.id.detail_layout_left_scroll);

        TextView detailTitleTextView = (TextView) findViewById(R.id.detail_title);
        TextView detailStatusTextView = (TextView) findViewById(R.id.detail_status);
        TextView detailOriginalPriceTextView = (TextView) findViewById(R.id.detail_originalprice);
        TextView activityPrice = (TextView) findViewById(R.id.activity_price);
        LinearLayout original = (LinearLayout) findViewById(R.id.original);

        View detailImageView = findViewById(R.id.detail_image_view);
        ImageView detailImage = (ImageView) findViewById(R.id.detail_image);
        WebView detailDescWebView = (WebView) findViewById(R.id.detail_desc);

        View detailAnView = findViewById(R.id.detail_an_view);
        ViewGroup detailWebviewLayout = (ViewGroup) findViewById(R.id.detail_webview_layout);
        TableLayout propsLinearLayout = (TableLayout) findViewById(R.id.detail_props);
        View detailShowSplitBarView = findViewById(R.id.detail_show_split_bar);
        TextView detailPropDesc = (TextView) findViewById(R.id.detail_prop_desc);

        TextView detailMyAddress = (TextView) findViewById(R.id.detial_my_address);
        TextView detailSoldNum = (TextView) findViewById(R.id.detail_sold_num);
        DetailHorizontalScrollView detailHorizontalScrollView = (DetailHorizontalScrollView)findViewById(R.id.detail_scroller);
        CutDownFrameLayout detailCutDown = (CutDownFrameLayout) findViewById(R.id.detail_cutdown);
        ViewGroup detailLoginTip = (ViewGroup) findViewById(R.id.detail_mkey_tip1);
        ViewGroup detailNoLoginTip = (ViewGroup) findViewById(R.id.detail_mkey_tip2);

        @SuppressWarnings("deprecation")
        public ViewHolder() {
            // The description WebView is not focusable, runs with JavaScript off, saves no
            // passwords or state, and lays text out in a single column.
            detailDescWebView.getSettings().setBlockNetworkImage(false);
            detailDescWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            detailDescWebView.setFocusable(false);
            detailDescWebView.setPadding(0, 0, 0, 0);
            detailDescWebView.getSettings().setSavePassword(false);

            float scale = DeviceUtil.getScreenScaleFromDevice(AppHolder.getContext());
            // On screens scaled above 1.1 the page starts at 150 percent, matching the enlarged
            // main image.
            if(scale > 1.1f){
            	detailDescWebView.setInitialScale(150);
            }
            detailDescWebView.getSettings().setJavaScriptEnabled(false);
            detailDescWebView.setSaveEnabled(false);

            detailDescWebView.setWebViewClient(new WebViewClient() {
                
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Resets the left pane to the top once the page finishes, since a loaded
                    // description can change the content height.
                    detailLayoutLeftScrollView.scrollTo(0, 0);
                    detailLayoutLeftScrollView.smoothScrollBy(0, 0);
                    detailLayoutLeftScrollView.requestLayout();
                    detailLayoutLeftScrollView.invalidate();
                    super.onPageFinished(view, url);
                }
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from following any link inside the
                    // description.
                    return true;
                }
            });
            detailLayoutLeftScrollView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // DPAD down scrolls 150 pixels. Center or Enter calls buy() once the view is
                    // loaded and passes through before then. Any other key passes through.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && KeyEvent.ACTION_DOWN == event.getAction()) {
                        detailLayoutLeftScrollView.smoothScrollBy(0, 150);
                    } else if (KeyEvent.ACTION_DOWN == event.getAction()
                            && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (DetailActivity.this.isInitView()) {
                            return false;
                        } else {
                            buy();
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
            });
            detailLayoutLeftScrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Scrollbars stay visible while the pane has focus and fade once it loses
                    // focus.
                    if (hasFocus) {
                        detailLayoutLeftScrollView.setScrollbarFadingEnabled(false);
                    } else {
                        detailLayoutLeftScrollView.setScrollbarFadingEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Callers treat an empty result as "no default address" and show the no-address dialog.
     */
    public String getDefaultAddress() {
        String defaultAddress = "";

        if(addresses != null && !addresses.isEmpty()) {
            for(Address address : addresses) {
                // status 1 marks the default address
                if(address != null && address.getStatus() == 1) {
                    defaultAddress = address.getAddressDetail();
                    break;
                }
            }
        }

        return defaultAddress;
    }

    /**
     * Posted to the UI thread by the login listener so the address request and its view updates
     * start there.
     */
    private Runnable initDefaultAddressRunnable = new Runnable() {
        @Override
        public void run() {
            initDefaultAddress();
        }
    };

    /**
     * Called from the detail listener, onResume, onLogin and the login broadcast; each call sends
     * a fresh address request.
     */
    public void initDefaultAddress(){
        mBusinessRequest.requestGetAddressList(new GetAddressListRequestListener(new WeakReference<BaseActivity>(this)));
    }

    /**
     * Set by the address listener on sign-in errors and cleared on success or other errors; buy()
     * reads it.
     */
    private boolean mNotLoginError;

    @Override
    protected void onLogin() {
        AppDebug.i(TAG, "onLogin");
        initDefaultAddress();
        super.onLogin();
    }
    
    @Override
    protected void onLogout() {
        AppDebug.i(TAG, "onLogout");
        showSecKillTip(false);
        super.onLogout();
    }
    
    @Override
    protected void onLoginCancel() {
        AppDebug.i(TAG, "onLoginCancel");
        showSecKillTip(false);
        super.onLoginCancel();
    }
    
    @Override
    protected void registerLoginListener() {
        if (mReceiverLoginListener == null) {
            mReceiverLoginListener = new LoginHelper.SyncLoginListener() {
                @Override
                public void onLogin(boolean status) {
                	AppDebug.i(TAG, "login status => " + status);
                    if (status) {
                        runOnUiThread(initDefaultAddressRunnable);
                    }
                }
            };
            LoginHelper.getJuLoginHelper(getApplicationContext()).addReceiveLoginListener(mReceiverLoginListener);
        }
    }

    @Override
    protected void unRegisterLoginListener() {
        if (mReceiverLoginListener != null) {
            LoginHelper.getJuLoginHelper(getApplicationContext()).removeReceiveLoginListener(mReceiverLoginListener);
            mReceiverLoginListener = null;
        }
    }
}
