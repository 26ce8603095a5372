/*
 * Builds the side panel of the full-screen detail page. It has an optional shop button, a coupon
 * button and a favourite button, and each one widens and swaps its background while it holds
 * focus. Callers hand in the shop id, which starts a coupon-count query, and the item id, which
 * checks the favourite state when a user is signed in. Network callbacks write couponNum and
 * isCollect, and the focus listeners read them when they build the tip text. A click made while
 * signed out records a pending request code and opens the login screen, and loginSuccess must then
 * be called to replay that action.
 */
package com.zalriria.android.tvdetail_full.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.request.RequestCancelCollect;
import com.zalriria.android.tvcommon.request.RequestCheckCollect;
import com.zalriria.android.tvcommon.request.RequestManageFav;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail.bean.ShopCoupon;
import com.zalriria.android.tvdetail.request.RequestQueryCoupon;
import com.zalriria.android.tvdetail_full.activity.FullApplyCouponActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rca.rc.zalriria.R;

public class FullDetailRightPanelView extends RelativeLayout {

    private final static String TAG = "FullDetailRightPanelVie";

    private TextView txtApplyCoupon;
    private TextView txtCollect;
    private TextView txtCouponTip;
    private TextView txtCollectTip;
    private TextView txtShop;
    /**
     * Count of coupons from the last successful query. It stays 0 until a response arrives and is
     * read only when the coupon button gains focus.
     */
    private int couponNum;

    private String itemId; // 过来进行收藏
    private String shopId; // 过来优惠券

    private static final int REQUEST_APPLY_COUPON = 666; // 请求申请优惠券
    private static final int REQUEST_COLLECT = 777; // 请求收藏

    public boolean fromShop = false;

    /**
     * Which action to replay after sign-in: REQUEST_APPLY_COUPON, REQUEST_COLLECT, or 0 for none.
     * loginSuccess resets it to 0.
     */
    private int requestCode = 0;

    /**
     * Favourite state as last set by a network callback. The collect click reads it to decide
     * whether to remove or add.
     */
    private boolean isCollect = false;

    /**
     * True while an add or remove request is in flight, so repeated clicks are dropped. Both
     * callbacks of each request clear it.
     */
    private boolean isInCollectRequest = false;
    public FullDetailRightPanelView(Context context){
        this(context, null);
    }


    public FullDetailRightPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullDetailRightPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView(){
        // The layout is attached to this view itself, so the returned view is this panel and the
        // lookups below search its children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.tvdetail_full_layout_detail_right_panel_view,this,true);

        txtApplyCoupon = (TextView) inflate.findViewById(R.id.txt_apply_coupon);
        txtCollect = (TextView) inflate.findViewById(R.id.txt_collect);
        txtCouponTip = (TextView) inflate.findViewById(R.id.txt_coupons_tips);
        txtCollectTip = (TextView) inflate.findViewById(R.id.txt_collect_tips);
        txtShop = (TextView) inflate.findViewById(R.id.shop);


        initRightPanel();
    }

    /**
     * The state check runs only for a signed-in user. Otherwise isCollect keeps its current value,
     * false on a new panel, until a later request changes it.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
        //检测是否已经收藏
        if(UserManager.isLogin()) {
            checkFavorite(itemId);
        }
    }

    /**
     * Each call starts a fresh query without clearing couponNum, so the previous count stays in
     * use until the new response arrives.
     */
    public void setShopId(String shopId){
        this.shopId = shopId;
        //查询优惠券
        requestCoupons(shopId);
    }

    /**
     * Tells whether the shop-video activity class can be loaded, which decides if the shop button
     * is set up. A missing class or any other loading error gives false.
     */
    private boolean hasShopDependency(){
        try{
            return Class.forName("com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity") != null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }catch (Throwable t){
            return false;
        }
    }

    public void initRightPanel() {
        getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_13);
        // Pixel sizes: an idle button is 44 wide with 14 padding on each side, and a focused one
        // is 56 wide with 16 left and 24 right padding.
        int dp_14 = getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_14);
        int dp_16 = getResources().getDimensionPixelOffset(R.dimen.values_dp_16);
        int dp_24 = getResources().getDimensionPixelOffset(R.dimen.values_dp_24);
        int dp_56 = getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_56);
        int dp_44 = getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_44);

        // The shop button and its divider are made visible and wired only when the shop module is
        // present; otherwise this block leaves them untouched.
        if (hasShopDependency()){
            findViewById(R.id.line2).setVisibility(VISIBLE);

            // The params are fetched once and mutated in place by the focus listener instead of
            // being passed back through setLayoutParams.
            final RelativeLayout.LayoutParams shopLp = (RelativeLayout.LayoutParams) txtShop.getLayoutParams();
            txtShop.setVisibility(VISIBLE);
            txtShop.setFocusable(true);
            txtShop.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        txtShop.setBackgroundResource(R.drawable.tvdetail_full_detail_right_panel_button_focus_bg);
                        shopLp.width = dp_56;
                        // A focused button is 80 high and an idle one 79, on top of the width
                        // change.
                        shopLp.height = (int) getResources().getDimension(com.yunos.voice.R.dimen.values_dp_80);
                        txtShop.setPadding(dp_16,0,dp_24,0);
                    }else {
                        txtShop.setBackgroundColor(Color.parseColor("#00000000"));
                        shopLp.width = dp_44;
                        shopLp.height = (int) getResources().getDimension(com.yunos.voice.R.dimen.values_dp_79);
                        txtShop.setPadding(dp_14,0,dp_14,0);
                    }
                }
            });
            //去店铺首页
            txtShop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTAnalyUtils.updateNextPageProperties("a2o0j.13645047.detail.gotoshop");
                    // The URI is built at click time, so a shop id set after this listener was
                    // attached is still used.
                    String uri = "zalririaSDK://shop?sellerId="+shopId;
                    GarvoTraSDKInnerUri.parse(txtShop.getContext(), uri);
                }
            });
        }

        // Both buttons start in the same width, padding and transparent background that their
        // focus listeners restore on focus loss.
        final LayoutParams txtApplyCouponLp = (LayoutParams) txtApplyCoupon.getLayoutParams();
        txtApplyCoupon.setBackgroundColor(Color.parseColor("#00000000"));
        txtApplyCouponLp.width = dp_44;
        txtApplyCoupon.setPadding(dp_14,0,dp_14,0);
        final LayoutParams txtCollectLp = (LayoutParams) txtCollect.getLayoutParams();
        txtCollect.setBackgroundColor(Color.parseColor("#00000000"));
        txtCollectLp.width = dp_44;
        txtCollect.setPadding(dp_14,0,dp_14,0);

        txtApplyCoupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed in: open the coupon screen at once. Signed out: remember the action and
                // open login, so that loginSuccess can replay it later.
                if(UserManager.isLogin()) {

                    FullApplyCouponActivity.startActivity(getContext(), shopId);
                } else {
                    requestCode = REQUEST_APPLY_COUPON;
                    getContext().startActivity(new Intent(getContext(), FullLoginActivity.class));
                }
            }
        });
        txtApplyCoupon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    txtApplyCoupon.setBackgroundResource(R.drawable.tvdetail_full_detail_right_panel_button_focus_bg);
                    txtApplyCouponLp.width = dp_56;
                    txtApplyCouponLp.height = (int) getResources().getDimension(com.yunos.voice.R.dimen.values_dp_80);
                    txtApplyCoupon.setPadding(dp_16,0,dp_24,0);
                    // Example: couponNum 3 gives "店铺优惠券 3". The prefix with its space is 6
                    // characters, so the span covers index 6 to 7 and colours only the count.
                    if(couponNum > 0) {
                        SpannableString wordtoSpan = new SpannableString("店铺优惠券 "+ couponNum);
                        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(com.yunos.voice.R.color.tvcommon_colorff4400)), "店铺优惠券 ".length(), wordtoSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        txtCouponTip.setText(wordtoSpan);
                    } else {
                        txtCouponTip.setText("店铺暂无优惠券");
                    }
                    txtCouponTip.setVisibility(VISIBLE);
                }else{
                    txtApplyCoupon.setBackgroundColor(Color.parseColor("#00000000"));
                    txtApplyCouponLp.width = dp_44;
                    txtApplyCouponLp.height = (int) getResources().getDimension(com.yunos.voice.R.dimen.values_dp_79);
                    txtApplyCoupon.setPadding(dp_14,0,dp_14,0);
                    // The tip is shown only while the button holds focus.
                    txtCouponTip.setVisibility(GONE);
                }
            }
        });

        txtCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.isLogin()) {
                    // The click toggles: a collected item is removed and any other item is added.
                    // Both calls drop the click if a request is still in flight.
                    if(isCollect) {
                        canelFavorite(itemId);
                    } else {
                        addToFavorite(itemId);
                    }
                } else {
                    // The click is not retried by itself; loginSuccess later sends an add for it.
                    requestCode = REQUEST_COLLECT;
                    getContext().startActivity(new Intent(getContext(), FullLoginActivity.class));
                }
            }
        });

        txtCollect.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    txtCollect.setBackgroundResource(R.drawable.tvdetail_full_detail_right_panel_button_focus_bg);
                    txtCollectLp.width = dp_56;
                    // The focused collect button changes its bottom margin instead of its height,
                    // and losing focus resets the margin to 0.
                    txtCollectLp.bottomMargin = (int) getResources().getDimension(com.yunos.voice.R.dimen.values_dp_f1);
                    txtCollect.setPadding(dp_16,0,dp_24,0);
                    // The tip appears only for a signed-in user.
                    if(UserManager.isLogin()) {
                        showCollectLabels();
                    }
                }else{
                    txtCollect.setBackgroundColor(Color.parseColor("#00000000"));
                    txtCollectLp.width = dp_44;
                    txtCollectLp.bottomMargin = 0;
                    txtCollect.setPadding(dp_14,0,dp_14,0);
                    txtCollectTip.setVisibility(GONE);
                }
            }
        });

    }

    public void requestCouponsFocus() {
        // Posting defers the focus request to the view's message queue, so it runs after work
        // already queued there.
        txtApplyCoupon.post(new Runnable() {
            @Override
            public void run() {
                txtApplyCoupon.requestFocus();
            }
        });
    }

    /**
     * Sets isCollect and the button text from the response's isCollect field. Only the exact
     * string "true" counts as collected.
     */
    public void checkFavorite(String itemId) {
        RequestCheckCollect request = new RequestCheckCollect(itemId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {

                TvBuyLog.i(TAG, "checkFavorite is success" + networkResponse.jsonData);

                isCollect = true;
                try {
                    JSONObject result = new JSONObject(networkResponse.jsonData);
                    String collect = result.optString("isCollect");
                    if(TextUtils.equals(collect,"true")){
                        isCollect = true;
                        txtCollect.setText("已收藏");
                    }else{
                        isCollect = false;
                        txtCollect.setText("收藏");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.i(TAG, "checkFavorite is error" + "errorCode:" + networkResponse.errorCode +",errorMsg:"+networkResponse.errorMsg);
                // An error leaves the button text as it was but marks the item not collected, so
                // the next click sends an add.
                isCollect = false;
            }
        }, request);
    }

    /**
     * Success, or the error that the item is already collected, leaves the button in the collected
     * state; other errors leave it uncollected.
     */
    public void addToFavorite(String itemId) {
        // The same flag guards removal too, so an add and a remove cannot overlap.
        if(isInCollectRequest){
            TvBuyLog.i(TAG, "重复发送收藏请求");
            return;
        }
        isInCollectRequest = true;
        RequestManageFav request = new RequestManageFav(itemId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.i(TAG, "addToFavorite is success");
                isCollect = true;
                // The labels are refreshed before the flag is cleared, so the tip already shows
                // the new state when the next click is accepted.
                showCollectLabels();
                isInCollectRequest = false;
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.i(TAG, "addToFavorite is error" + "errorCode:" + networkResponse.errorCode +",errorMsg:"+networkResponse.errorMsg);
                // An item that is already collected counts as collected.
                isCollect = "ALREADY_COLLECT".equals(networkResponse.errorCode);
                showCollectLabels();
                isInCollectRequest = false;
            }
        }, request);
    }

    /**
     * Success shows the uncollected labels. On error isCollect is set back to true and the labels
     * show the collected text.
     */
    public void canelFavorite(String itemId) {
        // Shares the in-flight flag with addToFavorite.
        if(isInCollectRequest){
            TvBuyLog.i(TAG, "重复发送取消收藏请求");
            return;
        }
        isInCollectRequest = true;
        RequestCancelCollect request = new RequestCancelCollect(itemId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.i(TAG, "canelFavorite is success");
                isCollect = false;
                showCollectLabels();
                isInCollectRequest = false;
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvBuyLog.i(TAG, "canelFavorite is error" + "errorCode:" + networkResponse.errorCode +",errorMsg:"+networkResponse.errorMsg);
                // A failed removal is treated as the item still being collected.
                isCollect = true;
                showCollectLabels();
                isInCollectRequest = false;
            }
        }, request);
    }

    /**
     * Sets the tip and button labels from isCollect and shows the tip.
     */
    private void showCollectLabels() {
        txtCollectTip.setText(isCollect ? "宝贝已在收藏夹" : "收藏宝贝");
        txtCollect.setText(isCollect ? "已收藏" : "收藏");
        txtCollectTip.setVisibility(VISIBLE);
    }

    /**
     * 登录成功
     */
    public void loginSuccess() {
        // Replays the action a signed-out click recorded. A pending collect always sends an add,
        // not a toggle, and requestCode 0 runs nothing.
        switch (requestCode) {
            case REQUEST_COLLECT:
                addToFavorite(itemId);
                break;
            case REQUEST_APPLY_COUPON:
                FullApplyCouponActivity.startActivity(getContext(), shopId);
                break;
        }
        // Clearing the code means a second call without a new signed-out click does nothing.
        requestCode = 0;
    }


    /**
     * Queries the shop's coupons and keeps only their count, which the coupon focus listener
     * shows.
     */
    public void requestCoupons(String shopId) {
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int statusCode, NetworkResponse info) {
                String response = info.jsonData;
                TvBuyLog.i(TAG, "queryCoupons = " + response);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jo != null) {
                    // The result field holds the coupon array as text. If it is empty or missing,
                    // couponNum is unchanged; if it holds "[{...},{...}]", couponNum becomes 2.
                    String result = jo.optString("result");
                    if (!StringUtil.isEmpty(result)) {
                        List<ShopCoupon> couponList = JSON.parseArray(result, ShopCoupon.class);
                        couponNum = couponList.size();
                    }
                }
            }

            @Override
            public void onError(int statusCode, NetworkResponse info) {
                TvBuyLog.i(TAG, "queryCoupons = " + info.errorMsg);
                // A failed query shows "no coupons" on the next focus.
                couponNum = 0;
            }

        }, new RequestQueryCoupon(shopId));
    }

}
