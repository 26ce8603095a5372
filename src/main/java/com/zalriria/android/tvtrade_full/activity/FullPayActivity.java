/*
 * Shows the result of a payment on a full-screen page and reports it to analytics. onCreate reads
 * the outcome from intent extras and fills the two result lines through showPayResult. It also
 * requests a banner by activity code; the picture and the click target arrive asynchronously into
 * ivPayBanner and uri. The banner is made visible only on success, but the request runs either
 * way. Pressing back also closes the order-building page and, through a mapper lookup, the
 * full-screen SKU page, before the default handling closes this page.
 */
package com.zalriria.android.tvtrade_full.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.bean.BannerInfoBean;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.imageloader.MTargetBitmap;
import com.zalriria.android.tvcommon.request.RequestBannerInfo;
import com.zalriria.android.tvcommon.util.ActivityManager;
import com.zalriria.android.tvcommon.util.CommonJsonResolver;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvtrade_full.R;

import java.util.Map;

/**
 * Full-screen page showing the outcome of a payment: paid amount (when given), account and order
 * id (when given) on success, error text and a hint on failure.
 */
public class FullPayActivity extends BaseActivity {

    private static final String TAG = "FullPayActivity";

    /**
     * Intent extra keys for callers. The result may be a boolean or text; the other values are
     * read as strings, and an absent one arrives as null.
     */
    public static final String INTENT_PAY_RESULT = "pay_result";
    public static final String INTENT_PAY_PRICE = "pay_price";
    public static final String INTENT_PAY_ACCOUNT = "pay_account";
    public static final String INTENT_PAY_ERROR_MESSAGE = "pay_error_message";
    public static final String INTENT_PAY_ORDER_ID = "pay_order_id";

    /**
     * Container for both result lines; it is hidden until showPayResult makes it visible.
     */
    private LinearLayout zalriRiaPayResult;
    private TextView tvPayPrice;
    private TextView tvPayName;

    private ImageView ivPayBanner;
    /**
     * Click target of the banner. It is set only when the banner request succeeds, so it stays
     * null until then.
     */
    private String uri;
    /**
     * Read from the "sourceEnum" extra and reported as item_type in the page properties when
     * non-empty.
     */
    private String sourceEnum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvtrade_full_activity_full_pay);
        findViews();

        // If the intent carries no extras, the result read below is the text "null", which parses
        // to false. Any value other than a case-insensitive "true" also counts as failure.
        sourceEnum=getIntent().getStringExtra("sourceEnum");

        // Callers put the result as a boolean or as the text "true"/"false".
        boolean result = Boolean.parseBoolean(String.valueOf(getIntent().getExtras() == null ? null : getIntent().getExtras().get(INTENT_PAY_RESULT)));
        String price = getIntent().getStringExtra(INTENT_PAY_PRICE);
        String name = getIntent().getStringExtra(INTENT_PAY_ACCOUNT);
        String errorMessage = getIntent().getStringExtra(INTENT_PAY_ERROR_MESSAGE);
        // With no account given, the signed-in nickname is shown instead. If that is empty too,
        // showPayResult leaves the account part out.
        if (TextUtils.isEmpty(name)) {
            name = UserManager.getNickName();
        }
        TvBuyLog.i(TAG, "result : " + result + "  price : " + price + "  name : " + name+" errorMessage : "+errorMessage);

        showPayResult(result, price, name,0,errorMessage);
        if (result) {
            //只是成功才显示
            ivPayBanner.setVisibility(View.VISIBLE);
        }
        // Requested whatever the outcome. On failure the banner simply stays hidden.
        loadBanner("gg-zhifujieguoye");
    }

    /**
     * item_type is added only when the intent named a source. spm-cnt is put every time, replacing
     * any value the base class set.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        if(!TextUtils.isEmpty(sourceEnum)){
            properties.put("item_type",sourceEnum);
        }
        properties.put("spm-cnt","a2o0j.13836023");
        return properties;
    }

    /**
     * 加载Banner图
     */
    protected void loadBanner(String activityCode) {
        // Only the activity code is filled in; the three leading arguments are left null.
        RequestBannerInfo request = new RequestBannerInfo(null, null, null, activityCode);
        TvBuyLog.v(TAG, "getBusinessByActivityCode.request = " + request.toString());
        // On success the picture is loaded and its click target is stored in uri. Errors are only
        // logged, leaving the banner empty and its clicks ignored.
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
                                                @Override
                                                public void onSuccess(int bizCode, NetworkResponse response) {
                                                    String bannerJson = response.jsonData;
                                                    TvBuyLog.i(TAG, "getBusinessByActivityCode response :" + bannerJson);
                                                    BannerInfoBean bannerInfoBean = CommonJsonResolver.resolveBannerInfo(bannerJson);
                                                    loadImage(bannerInfoBean.getPic());
                                                    uri = bannerInfoBean.getUri();
                                                }

                                                @Override
                                                public void onError(int bizCode, NetworkResponse response) {
                                                    TvBuyLog.e(TAG, "getBusiness  error: errorMsg : " + response.errorMsg
                                                            + ", errorCode :" + response.errorCode);
                                                }
                                            },
                request);
    }

    /**
     * 加载图片
     */
    private void loadImage(String url) {
        // Focus moves to the banner only after a picture has loaded, so focus lands there only
        // when there is something to click. A failed load changes nothing.
        MImageLoader.getInstance().displayImage(this, url, new MTargetBitmap(ivPayBanner) {
            @Override
            public void onSuccess(BitmapDrawable drawable) {
                ivPayBanner.setImageDrawable(drawable);
                ivPayBanner.setFocusable(true);
                ivPayBanner.setFocusableInTouchMode(true);
                ivPayBanner.requestFocus();
            }

            @Override
            public void onFailed(Drawable placeHolderDrawable) {
            }
        });
    }

    private void findViews() {
        zalriRiaPayResult = findViewById(R.id.tv_taobao_pay_result);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        tvPayName = findViewById(R.id.tv_pay_name);
        ivPayBanner = findViewById(R.id.iv_pay_result_banner);
        // A click before the banner response arrives, or after a failed request, finds uri empty
        // and does nothing.
        ivPayBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击图片跳转uri
                if (TextUtils.isEmpty(uri)) {
                    return;
                }
                GarvoTraSDKInnerUri.parse(FullPayActivity.this, uri);
            }
        });
    }

    /**
     * Reports an Expose_Pay_Result hit with result success or fail, then fills two lines. On
     * success: the amount line, plus an account and order id line. On failure: the error text,
     * plus a fixed hint. The int argument is not read.
     */
    public void showPayResult(boolean result, String price, String name, int anInt, String message) {
        zalriRiaPayResult.setVisibility(View.VISIBLE);
        if (result) {
            Map<String, String> map = TvCommonUT.getMap("Expose_Pay_Result");
            map.put("result", "success");
            UTAnalyUtils.utCustomHit("Expose_Pay_Result_" + UTAnalyUtils.Type, map);

            // A caller that gives no price (the APK checkout sends the result and the order id)
            // gets the plain success line.
            String payResult = TextUtils.isEmpty(price) ? "支付成功" : "成功支付¥" + price;
            // For price "12.50" the text is "成功支付¥12.50", so the highlight runs from index 4 to 9
            // and covers "¥12.50". With no price the text has no "¥", indexOf gives -1, and the
            // guard below skips the span.
            int startIndex = payResult.indexOf("¥");
            int endIndex = payResult.length();
            int yellow = getResources().getColor(R.color.tvcommon_colorff5500);
            SpannableString ssPayResult = new SpannableString(payResult);
            if (startIndex >= 0) {
                ssPayResult.setSpan(new ForegroundColorSpan(yellow), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvPayPrice.setText(ssPayResult);

            int gray = Color.parseColor("#999999");
            // The account and the order id show when known (the APK checkout sends no account).
            String account = TextUtils.isEmpty(name) ? "" : "使用账号(" + name + ")  ";
            // The order id is read straight from the intent rather than passed in, so it appears
            // only on this page's own launch extras.
            String orderId = getIntent().getStringExtra(INTENT_PAY_ORDER_ID);
            // With name "abc" and order id "123" this shows "使用账号(abc)  订单号 123". Without an order
            // id, trim drops the two trailing spaces. With neither value the line is empty.
            tvPayName.setText((account + (TextUtils.isEmpty(orderId) ? "" : "订单号 " + orderId)).trim());
            tvPayName.setTextColor(gray);
        } else {
            Map<String, String> map = TvCommonUT.getMap("Expose_Pay_Result");
            map.put("result", "fail");
            UTAnalyUtils.utCustomHit("Expose_Pay_Result_" + UTAnalyUtils.Type, map);

            // Without a message a fixed network-trouble line is shown.
            String payFail = TextUtils.isEmpty(message) ? "网络好像有点不通畅" : message;
            tvPayPrice.setText(payFail);
            tvPayPrice.setTextColor(getResources().getColor(R.color.tvcommon_colorWhite));

            int orange = getResources().getColor(R.color.tvcommon_colorff4400);
            String payAlert = "请打开【手机淘宝】或【支付宝】完成支付";
            SpannableString ssPayAlert = new SpannableString(payAlert);
            // Offsets 3–9 cover the first bracketed name, brackets included, and 10–15 the second.
            // Any edit to the hint text means recomputing both ranges.
            ssPayAlert.setSpan(new ForegroundColorSpan(orange), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int blue = Color.parseColor("#49bbfc");
            ssPayAlert.setSpan(new ForegroundColorSpan(blue), 10, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPayName.setText(ssPayAlert);

        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs on every back key event, press and release alike, since the action is not checked.
        // It closes the order-building and SKU pages before super lets this page finish.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            ActivityManager.getActivityManager().finishActivity(BuildOrderBaseActivity.class);
            closeSKUActivity();
        }
        return super.dispatchKeyEvent(event);
    }
    private void closeSKUActivity(){
        // The SKU page is closed only when the mapper lookup returns an implementation; a null
        // lookup skips it.
        DetailFullRouterMapper mapper=(DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
        if(mapper!=null){
            mapper.closeFullSkuActivity();
        }
    }

    @Override
    public String getPageName() {
        return "Page_Pay_Result_Fullscreen";
    }
}
