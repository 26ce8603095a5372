/*
 * Drives the takeout order-confirmation screen: it turns a serialized cart into a priced draft
 * order, shows the shop, items, address, delivery time and coupon state, then submits the order
 * and leads the user through payment. The static starter packs geo hash, shop id, user id and the
 * cart JSON into the intent. onCreate wires the views, seeds the address id and calls
 * requestBuildOrder, whose result is stored in elemeBuildOrderResponse and rendered by refreshUI
 * and showCouponUI. Picking an address or coupons updates curreenElemeAddressId or
 * favourCouponGroups and rebuilds. The pay button or a voice "create_order" intent then calls
 * requestCreateOrder, which needs that stored build result and ends on the order list.
 */
package com.yunos.zalriria.takeoutbundle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.buildorderwares.styled_a.TVTBAddressView;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.voicesdk.bean.DomainResultVo;
import com.zalriria.voicesdk.bean.PageReturn;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.tvtaobao.elem.alipay.ElemeAlipayScanPayDialog;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderCouponResponse;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCreateOrderResponse;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.OrderShopVO;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutTimeVO;
import com.yunos.tvtaobao.elem.bo.buildorder.TimeSelectionGroupVO;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;
import com.yunos.zalriria.elem.bo.entity.TaobaoAddress;
import com.yunos.tvtaobao.elem.dialog.AddressChooseDialog;
import com.yunos.zalriria.elem.dialog.ElemeCreateOrderCouponChoseDialog;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.payment.view.CustomConfirmDialog;
import com.yunos.zalriria.takeoutbundle.adapter.ElemeCreateOrderDeliverTimeAdapter;
import com.yunos.zalriria.takeoutbundle.adapter.ElemeCreateOrderGoodsInfoAdapter;
import com.yunos.tvtaobao.takeoutbundle.view.TvDeliverTimesRecyclerView;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeOutCreateOrderActivity extends BaseActivity {

    public static final String TAG = "TakeOutCreateOrder";

    /**
     * Intent extra keys shared by startActivity, which writes them, and requestBuildOrder, which
     * reads them back on every rebuild.
     */
    public static final String KEY_ELEME_CREAT_ORDER_GEO_HASH = "key_eleme_creat_order_geo_hash";
    public static final String KEY_ELEME_CREAT_ORDER_SHOPID = "key_eleme_creat_order_shopid";
    public static final String KEY_ELEME_CREAT_ORDER_USERID = "key_eleme_creat_order_userid";
    public static final String KEY_ELEME_CREAT_ORDER_CART_RESPONSE = "key_eleme_creat_order_cart_response";
    private ConstraintLayout clElemeCreateOrderInfo;
    /**
     * 外卖下单
     */
    public static void startActivity(Context context, String geoHash, String shopId,
                                     String userId, ElemeCartClientResponse elemeCartClientResponse) {
        // The cart is sent as a fastjson string rather than a Parcelable, and requestBuildOrder
        // parses it back into a fresh object each time it runs.
        Intent intent = new Intent(context, TakeOutCreateOrderActivity.class);
        intent.putExtra(KEY_ELEME_CREAT_ORDER_GEO_HASH, geoHash);
        intent.putExtra(KEY_ELEME_CREAT_ORDER_SHOPID, shopId);
        intent.putExtra(KEY_ELEME_CREAT_ORDER_USERID, userId);
        intent.putExtra(KEY_ELEME_CREAT_ORDER_CART_RESPONSE, JSON.toJSONString(elemeCartClientResponse));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reassigned from the intent JSON at the start of every requestBuildOrder, so each rebuild
     * starts from the cart as it was passed in; its tbOrder string also supplies the restaurant
     * id.
     */
    private ElemeCartClientResponse elemeCartClientResponse;
    public String geoHash;
    public String shopId;
    public String userId;
    private LinearLayout llElemeCreateOrderInfoTop;
    private ImageView imgElemeShopIcon;
    private TextView tvElemeShopName;
    private ConstraintLayout clElemeCreateOrderInfoBottom;
    private TextView tvElemeCreateOrderSum;
    private RecyclerView rvElemeCreateOrderInfoList;
    private FrameLayout flElemeAddressView;
    private TVTBAddressView elemeAddressView;
    private FrameLayout flElemeOneTimeTip;
    private TextView tvElemeCreateOrderBtn;
    /**
     * Address id sent with each build request: first taken from AddressManager, then replaced by
     * an address picked in the dialog or by the current address in a build response; showCouponUI
     * treats an empty value as "no address chosen".
     */
    private String curreenElemeAddressId;
    private ElemeCreateOrderGoodsInfoAdapter elemeCreateOrderGoodsInfoAdapter;
    /**
     * Latest build result; requestCreateOrder does nothing while this is null, and the coupon
     * entry and the error dialog also read it.
     */
    private BuildOrderResponse elemeBuildOrderResponse;
    /**
     * "#.##" prints at most two decimals and drops trailing zeros, so 25.90 yuan shows as "25.9"
     * and 30.00 as "30".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Bound to the looper of the thread that constructs the activity, so runnables posted from
     * network callbacks run there before toasts and activity switches.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private AddressChooseDialog addressChooseDialog;
    /**
     * Reset to false at the start of every showCouponUI call and set true only when the coupon
     * entry reports a positive available count.
     */
    private boolean hasAvailableCoupon = false;

    private ConstraintLayout clElemeCreateOrderDeliverTimes;
    private TextView tvDeliverTimes;
    private ElemeCreateOrderDeliverTimeAdapter elemeCreateOrderDeliverTimeAdapter;
    private ConstraintLayout clElemeCreateOrderCoupon;
    private TextView tvUseCoupon;
    private TextView tvArriveOnTime;
    private TvDeliverTimesRecyclerView rvChoseDeliverTimes;
    /**
     * True when the build result's time group list has a non-null first entry.
     */
    private boolean hasDeliverTimes = false;
    private TakeOutTimeVO choseDeliverTimePoint;
    private List<ElemeBuildOrderCouponResponse.PromotionViewItem> recommendCoupons;
    private CustomDialog noAvailableCouponTiDialog;
    private CustomDialog noDeliverTimeTiDialog;
    private CustomDialog reserveTiDialog;
    /**
     * Coupon groups returned by the coupon dialog; passed unchanged into both buildOrder and
     * createOrder, and null until the user picks.
     */
    private List<ElemeRenderCouponResponse.FavourCouponGroup> favourCouponGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out_create_order);

        // Without an intent there are no extras to read, so the screen stays as an unwired layout.
        if(getIntent() == null){
            return;
        }
        // Views must exist before the build callback renders into them, and the address id must be
        // set before requestBuildOrder sends it.
        initView();
        initChoseAddressId();
        requestBuildOrder();
    }

    private void initChoseAddressId() {
        // Seeds the address from the shared AddressManager so the first build can price delivery
        // to the last used address.
        curreenElemeAddressId = AddressManager.getInstance().getCurrElemeAddressId();
    }

    private void initView() {
        clElemeCreateOrderInfo = findViewById(R.id.cl_eleme_create_order_info);
        llElemeCreateOrderInfoTop = findViewById(R.id.ll_eleme_create_order_info_top);
        imgElemeShopIcon = findViewById(R.id.img_eleme_shop_icon);
        tvElemeShopName = findViewById(R.id.tv_eleme_shop_name);
        clElemeCreateOrderInfoBottom = findViewById(R.id.cl_eleme_create_order_info_bottom);
        tvElemeCreateOrderSum = findViewById(R.id.tv_eleme_create_order_sum);
        rvElemeCreateOrderInfoList = findViewById(R.id.rv_eleme_create_order_info_list);
        flElemeAddressView = findViewById(R.id.fl_eleme_address_view);
        elemeAddressView = findViewById(R.id.eleme_address_view);
        flElemeOneTimeTip = findViewById(R.id.fl_eleme_on_time_tip);
        tvElemeCreateOrderBtn = findViewById(R.id.tv_eleme_create_order_btn);
        clElemeCreateOrderDeliverTimes = findViewById(R.id.cl_eleme_create_order_deliver_times);
        tvDeliverTimes = findViewById(R.id.tv_deliver_times);
        clElemeCreateOrderCoupon = findViewById(R.id.cl_eleme_create_order_coupon);
        tvUseCoupon = findViewById(R.id.tv_use_coupon);
        tvArriveOnTime = findViewById(R.id.tv_arrive_on_time);
        rvChoseDeliverTimes = findViewById(R.id.rv_chose_deliver_times);

        // The address view itself is not focusable; focus and clicks land on its FrameLayout
        // wrapper, which opens the address dialog.
        elemeAddressView.setFocusable(false);
        elemeAddressView.setRadius(getResources().getDimension(R.dimen.values_dp_6));
        // Vertical moves may leave the delivery-time strip but horizontal moves stay inside it, so
        // left and right only move between time slots.
        rvChoseDeliverTimes.setCanFocusOutVertical(true);
        rvChoseDeliverTimes.setCanFocusOutHorizontal(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        elemeCreateOrderDeliverTimeAdapter = new ElemeCreateOrderDeliverTimeAdapter();
        rvChoseDeliverTimes.setLayoutManager(layoutManager);
        rvChoseDeliverTimes.setAdapter(elemeCreateOrderDeliverTimeAdapter);


        elemeCreateOrderGoodsInfoAdapter = new ElemeCreateOrderGoodsInfoAdapter();

        rvElemeCreateOrderInfoList.setLayoutManager(new LinearLayoutManager(this));
        rvElemeCreateOrderInfoList.setAdapter(elemeCreateOrderGoodsInfoAdapter);

        addressChooseDialog = new AddressChooseDialog(this, R.style.takeout_Dialog_Fullscreen);

        // Starts focus on the pay button so pressing OK right away submits the order.
        tvElemeCreateOrderBtn.requestFocus();

        // When focus leaves the time strip upward or downward, the strip is hidden and the
        // collapsed delivery-time row is shown again; it returns false in every direction.
        rvChoseDeliverTimes.setFocusLostListener(new TvDeliverTimesRecyclerView.FocusLostListener() {
            @Override
            public boolean onFocusLost(View focused, int focusDirection) {
                if(focusDirection == View.FOCUS_UP || focusDirection == View.FOCUS_DOWN){
                    rvChoseDeliverTimes.setVisibility(View.INVISIBLE);
                    clElemeCreateOrderDeliverTimes.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        elemeCreateOrderDeliverTimeAdapter.setOnSelectListener(new ElemeCreateOrderDeliverTimeAdapter.OnSelectDeliverTimeListener() {
            @Override
            public void onSelect(ElemeBuildOrderResponse.DeliverTimesBean.TimePointsBean timePointsBean) {
            }
        });

        clElemeCreateOrderDeliverTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The goods list has no highlight of its own; its focus state swaps the whole info card's
        // background between the focus drawable and transparent.
        rvElemeCreateOrderInfoList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    clElemeCreateOrderInfo.setBackgroundResource(R.drawable.bg_item_eleme_square_focus);
                }else{
                    clElemeCreateOrderInfo.setBackgroundResource(R.drawable.drawable_transparent);
                }
            }
        });
        clElemeCreateOrderInfo.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each press scrolls the goods list once by 300
                // pixels up or down and is consumed; key-up and other keys return false for
                // default handling.
                if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN){
                    Utils.utControlHit(getFullPageName(), "Button_Detail_UP", Utils.getProperties());
                    rvElemeCreateOrderInfoList.smoothScrollBy(0, -300);
                    return true;
                } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
                    Utils.utControlHit(getFullPageName(), "Button_Detail_Down", Utils.getProperties());
                    rvElemeCreateOrderInfoList.smoothScrollBy(0, 300);
                    return true;
                }
                return false;
            }
        });
        // Manual taps submit in non-speech mode; the voice path calls the same method with true.
        tvElemeCreateOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCreateOrder(false);
            }
        });
        // Logs the click under this page name before opening the address chooser.
        flElemeAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.utControlHit(getFullPageName(), "Button_Address", Utils.getProperties());
                showAddressChooseDialog();
            }
        });
        clElemeCreateOrderCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a build result that carries a coupon entry there is nothing to choose
                // from, so the click is ignored.
                if(elemeBuildOrderResponse == null || elemeBuildOrderResponse.componentInfo == null
                        || elemeBuildOrderResponse.componentInfo.FavourSelectionEntranceVO == null){
                    return ;
                }
                // availableCount arrives as a string; an unparsable or null value leaves the count
                // at 0, which shows the "no coupon" tip instead of the dialog.
                int availableCount = 0;
                try{
                    availableCount = Integer.valueOf(elemeBuildOrderResponse.componentInfo.FavourSelectionEntranceVO.availableCount);
                }catch(Throwable ignore){}
                if(availableCount > 0) {
                    ElemeCreateOrderCouponChoseDialog elemeCreateOrderCouponChoseDialog = new ElemeCreateOrderCouponChoseDialog(TakeOutCreateOrderActivity.this);
                    // The coupon dialog is driven by the scheme string the build response supplies
                    // for the coupon entry.
                    elemeCreateOrderCouponChoseDialog.setScheme(elemeBuildOrderResponse.componentInfo.FavourSelectionEntranceVO.scheme);

                    // A pick stores the chosen groups and reprices the order, so the total and
                    // coupon text change only after the rebuild returns.
                    elemeCreateOrderCouponChoseDialog.setListener(new ElemeCreateOrderCouponChoseDialog.ElemeCouponPickListener() {
                        @Override
                        public void onElemeCouponPicked(List<ElemeRenderCouponResponse.FavourCouponGroup> couponGroups) {
                            favourCouponGroups = couponGroups;
                            requestBuildOrder();
                        }
                    });
                    elemeCreateOrderCouponChoseDialog.show();
                }else{
                    showAvailableCouponTip();
                }
            }
        });
    }

    private void showNoDeliverTimeTip() {
        // The tip dialog is built once and reused; showing is skipped while it is already up, so
        // repeated presses do not stack dialogs.
        if (noDeliverTimeTiDialog == null){
            noDeliverTimeTiDialog = new CustomDialog.Builder(this).setType(CustomDialog.Type.no_btn).setTwoLineResultMessage("不支持选择其他时间").create();
        }
        if (!noDeliverTimeTiDialog.isShowing()) {
            noDeliverTimeTiDialog.show();
        }
    }
    private void showAvailableCouponTip() {
        // Same lazy, single-instance pattern as the delivery-time tip, used when the coupon entry
        // has no available coupons.
        if (noAvailableCouponTiDialog == null){
            noAvailableCouponTiDialog = new CustomDialog.Builder(this).setType(CustomDialog.Type.no_btn).setTwoLineResultMessage("无可用红包").create();
        }
        if (!noAvailableCouponTiDialog.isShowing()) {
            noAvailableCouponTiDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void showAddressChooseDialog() {
        // Guards against opening the dialog twice on repeated clicks.
        if (addressChooseDialog.isShowing()){
            return;
        }
        // The dialog's location call needs the logged-in user's id, so nothing opens while no user
        // info is cached.
        if (ElemeSession.getInstance().getElemeUserInfo() == null){
            return;
        }
        addressChooseDialog.setMode(1);

        // Location is set only when the cart carries a tbOrder string; otherwise the dialog keeps
        // whatever location it already had.
        if(elemeCartClientResponse != null && elemeCartClientResponse.tbOrder != null) {
            String shopId = null;
            String exParams;
            // tbOrder is JSON whose "exParams" field is itself a JSON string, e.g.
            // {"exParams":"{\"restaurantId\":\"88\"}"} yields "88"; any parse failure leaves
            // shopId null here.
            String cartClientStr = elemeCartClientResponse.tbOrder;
            try {
                JSONObject jsonObject = new JSONObject(cartClientStr);
                exParams = jsonObject.optString("exParams");
                jsonObject = new JSONObject(exParams);
                shopId = jsonObject.optString("restaurantId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            addressChooseDialog.setLocation(ElemeSession.getInstance().getElemeUserInfo().id, shopId, AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude());
        }
        // Choosing an Eleme address replaces the stored id and rebuilds the order so fee, coupons
        // and times follow the new address.
        addressChooseDialog.setListener(new AddressChooseDialog.AddressPickListener() {
            @Override
            public void onElemeAddressPicked(ElemeAddress elemeAddress) {
                curreenElemeAddressId = elemeAddress.addressId;
                requestBuildOrder();
            }

            @Override
            public void onTaobaoAddressPicked(TaobaoAddress taobaoAddress) {

            }
        });
        addressChooseDialog.show();
    }

    private void requestBuildOrder() {

        // Cleared first so a failed parse leaves it null rather than keeping the previous
        // rebuild's object.
        elemeCartClientResponse = null;
        try{
            elemeCartClientResponse = com.alibaba.fastjson.JSONObject.parseObject(getIntent().getStringExtra(KEY_ELEME_CREAT_ORDER_CART_RESPONSE), ElemeCartClientResponse.class);

        }catch (Exception e){
            e.printStackTrace();
        }

        // Extras are read on every call; since startActivity is the only shown writer, these stay
        // the same across rebuilds.
        geoHash = getIntent().getStringExtra(KEY_ELEME_CREAT_ORDER_GEO_HASH);
        this.shopId = getIntent().getStringExtra(KEY_ELEME_CREAT_ORDER_SHOPID);
        userId = getIntent().getStringExtra(KEY_ELEME_CREAT_ORDER_USERID);

        HashMap<String, String> extraMaps = new HashMap<>();
        // Each showing is matched by a hide in both the success and the error callback.
        OnWaitProgressDialog(true);
        String shopId = this.shopId;
        // Restaurant id from the nested exParams JSON wins over the intent shop id; if exParams is
        // missing or not JSON, JSONException keeps the intent value, but a parsed exParams without
        // restaurantId gives optString's empty string.
        if(elemeCartClientResponse.tbOrder != null) {
            String exParams;
            String cartClientStr = elemeCartClientResponse.tbOrder;
            try {
                JSONObject jsonObject = new JSONObject(cartClientStr);
                exParams = jsonObject.optString("exParams");
                jsonObject = new JSONObject(exParams);
                shopId = jsonObject.optString("restaurantId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sends the current address id and picked coupon groups, so address and coupon changes
        // alter the repriced result.
        ElemeSession.getInstance().buildOrder(geoHash, shopId, userId ,curreenElemeAddressId, elemeCartClientResponse, favourCouponGroups, extraMaps, new ICallBack<BuildOrderResponse>() {
            @Override
            public void onSuccess(BuildOrderResponse buildOrderResponse) {
                OnWaitProgressDialog(false);
                // refreshUI runs first because it stores the response and can overwrite
                // curreenElemeAddressId, which showCouponUI then checks.
                refreshUI(buildOrderResponse);
                showCouponUI(buildOrderResponse);
            }

            @Override
            public void onError(Throwable throwable) {
                OnWaitProgressDialog(false);
                // The second argument is true only when no build result has ever arrived,
                // separating a failed first load from a failed refresh.
                showErrorDialog(throwable.getMessage(), elemeBuildOrderResponse == null);
            }
        });
    }

    private void requestCreateOrder(boolean isSpeechMode){
        // The speech flag adds is_speech_mode "1" and a business_scene label to the click log;
        // manual taps log "0" and an empty scene.
        Utils.utControlHit(getFullPageName(), "Button_Pay", Utils.getProperties("is_speech_mode", isSpeechMode ? "1": "0", "business_scene", isSpeechMode ? "APK内语音外卖主干流程" : ""));
        // Ordering needs a priced draft; before the first successful build, presses do nothing.
        if(elemeBuildOrderResponse == null){
            return;
        }
        // With no confirmed address the user is sent to the chooser instead, and payment waits for
        // the rebuild.
        if(elemeBuildOrderResponse.componentInfo.TakeOutAddressVO.currentAddress == null){
            showAddressChooseDialog();
            return;
        }

        // Shops in status "5" take reservations only, so a delivery time must be chosen before
        // submitting.
        if(isRestaurantReserve) {
            if(TextUtils.isEmpty(elemeBuildOrderResponse.componentInfo.TakeOutTimeVO.selectedTimeDisplay)){
                showReserveTipDialog();
                return;
            }
        }

        OnWaitProgressDialog(true);

        // The cart's grouped items are flattened into one list in group order, skipping null
        // groups, for the create request.
        List<ElemeCartClientResponse.Cart.SubGroupItem> sendItems = new ArrayList<>();
        if(elemeCartClientResponse.cart.groupObjs != null) {
            for (List<ElemeCartClientResponse.Cart.SubGroupItem> subGroupItems : elemeCartClientResponse.cart.groupObjs) {
                if (subGroupItems != null) {
                    sendItems.addAll(subGroupItems);
                }
            }
        }
        // Same nested exParams lookup as in requestBuildOrder, with the intent shop id as
        // fallback.
        String shopId = this.shopId;
        if(elemeCartClientResponse.tbOrder != null) {
            String exParams;
            String cartClientStr = elemeCartClientResponse.tbOrder;
            try {
                JSONObject jsonObject = new JSONObject(cartClientStr);
                exParams = jsonObject.optString("exParams");
                jsonObject = new JSONObject(exParams);
                shopId = jsonObject.optString("restaurantId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The address and submitInfo come from the latest build result, so they match what the
        // user last saw priced.
        ElemeSession.getInstance().createOrder(shopId,
                elemeBuildOrderResponse.componentInfo.TakeOutAddressVO.currentAddress,
                favourCouponGroups,
                sendItems,
                elemeBuildOrderResponse.submitInfo, new ICallBack<ElemeCreateOrderResponse>() {
            @Override
            public void onSuccess(final ElemeCreateOrderResponse elemeCreateOrderResponse) {
                OnWaitProgressDialog(false);
                ZpLogger.i(TAG, elemeCreateOrderResponse.toString());
                // orderTotalFee is a whole number of cents as a string; it is captured now because
                // the payment callbacks run later.
                final String price = elemeBuildOrderResponse.componentInfo.OrderSettlementVO.orderTotalFee;
                // Broadcast telling any registered receiver that the cart can be emptied now that
                // the order exists.
                sendBroadcast(new Intent("createOrderSuccessPlsEmptyShoppingCart"));
                Toast.makeText(TakeOutCreateOrderActivity.this, "下单成功", Toast.LENGTH_LONG).show();

                // The next-step object decides whether payment already happened and, if not, which
                // URL the QR code encodes.
                JSONObject jsonObject = elemeCreateOrderResponse.getNextUrlObj();
                boolean payStatus = false;
                String payUrl = null;
                String orderId = null;
                if (jsonObject != null) {
                    payStatus = "success".equalsIgnoreCase(jsonObject.optString("payStatus"));
                    payUrl = jsonObject.optString("payUrl");
                    try {
                        // The order id is read from backUrl's "order_id" query parameter, e.g.
                        // "...?order_id=42" gives "42"; a missing or bad URL leaves it null.
                        Uri uri = Uri.parse(elemeCreateOrderResponse.backUrl);
                        orderId = uri.getQueryParameter("order_id");
                    } catch (Throwable ignore) {
                    }
                }
                // Already paid: skip the QR dialog and go straight to the order list.
                if (payStatus) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cents to yuan: "2590" becomes 25.9 and prints as "25.9"; a
                            // non-numeric fee would throw NumberFormatException.
                            double orderAmount = Integer.valueOf(price).intValue() / 100.0;
                            String priceStr = decimalFormat.format(orderAmount);
                            Toast.makeText(TakeOutCreateOrderActivity.this, "成功支付" + priceStr + "元，祝您用餐愉快", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(TakeOutCreateOrderActivity.this, TakeOutOrderListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    // Same cent-to-yuan conversion as the paid path, here for the QR dialog's
                    // price line.
                    double orderAmount = Integer.valueOf(price).intValue();
                    orderAmount = orderAmount / 100.0;
                    ElemeAlipayScanPayDialog qRDialog = new ElemeAlipayScanPayDialog.Builder(TakeOutCreateOrderActivity.this).setOrderPrice(orderAmount).setOrderId(orderId).setQrUrl(payUrl).create();
                    // Back is intercepted so leaving the unpaid QR screen needs confirmation.
                    qRDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Returning true for both down and up of BACK keeps the dialog's
                            // default back handling from dismissing it; only the down event opens
                            // the confirmation.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(TakeOutCreateOrderActivity.this);
                                    // Confirming exit closes both dialogs and ends on the order
                                    // list, where the unpaid order can still be seen.
                                    CustomConfirmDialog dialog1 = builder.setMessage("支付未完成,是否确认退出?").setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog2, int which) {
                                            dialog2.dismiss();
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(TakeOutCreateOrderActivity.this, TakeOutOrderListActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // "Continue paying" closes only the confirmation,
                                            // leaving the QR dialog up.
                                            dialog.dismiss();
                                        }
                                    }).create();
                                    dialog1.show();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    qRDialog.show();
                    // The delegate reports the payment result; it posts to the handler so the
                    // activity switch happens on its looper.
                    qRDialog.setDelegate(new ElemeAlipayScanPayDialog.QRDialogDelegate() {
                        @Override
                        public void QRDialogSuccess(ElemeAlipayScanPayDialog dialog, final boolean paySuccess) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    double orderAmount = Integer.valueOf(price).intValue();
                                    orderAmount = orderAmount / 100.0;
                                    String priceStr = decimalFormat.format(orderAmount);
                                    // The success toast appears only for a confirmed payment, but
                                    // either result moves to the order list and finishes this
                                    // screen.
                                    if (paySuccess) {
                                        Toast.makeText(TakeOutCreateOrderActivity.this, "成功支付" + priceStr + "元，祝您用餐愉快", Toast.LENGTH_SHORT).show();
                                    }
                                    Intent intent = new Intent();
                                    intent.setClass(TakeOutCreateOrderActivity.this, TakeOutOrderListActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    });
                    qRDialog.show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                OnWaitProgressDialog(false);
                showErrorDialog(throwable.getMessage(), false);
            }
        });
    }

    /**
     * Set from the shop status in refreshUI; only that line assigns it after construction, so once
     * true it stays true for this activity.
     */
    private boolean isRestaurantReserve = false;

    private void showReserveTipDialog() {
        // Lazily built reminder shown when a reserve-only shop has no selected delivery time.
        if (reserveTiDialog == null){
            reserveTiDialog = new CustomDialog.Builder(this).setType(CustomDialog.Type.no_btn).setTwoLineResultMessage("请选择送达时间").create();
        }
        if (!reserveTiDialog.isShowing()) {
            reserveTiDialog.show();
        }
    }

    private void refreshUI(BuildOrderResponse buildOrderResponse) {
        // Stored before any rendering so later clicks and requestCreateOrder act on this result.
        elemeBuildOrderResponse = buildOrderResponse;
        elemeCreateOrderGoodsInfoAdapter.setData(buildOrderResponse);
        // Second address line: the located address if LocationAssist has one, else a prompt to
        // relocate.
        String addressStr = "定位失败请重新联网定位";
        if (LocationAssist.getInstance().getLocation() != null && LocationAssist.getInstance().getLocation().getLocation() != null) {
            addressStr = "当前定位：" + LocationAssist.getInstance().getLocation().getLocation().getAddress();
        }
        TakeOutAddressVO takeOutAddressVO = buildOrderResponse.componentInfo == null ? null : buildOrderResponse.componentInfo.TakeOutAddressVO;
        // Any value other than the string "true" means the account has no saved address, so the
        // view invites adding one.
        if (takeOutAddressVO != null && !"true".equals(takeOutAddressVO.hasAccountAddress)) {
            elemeAddressView.showAddress("新增收货地址", addressStr);
        } else if (takeOutAddressVO != null) {
            // With neither a current nor a recommended address, the user is asked to choose one;
            // with only a recommended one the view is left unchanged.
            if (takeOutAddressVO.currentAddress == null && takeOutAddressVO.recommendAddress == null) {
                elemeAddressView.showAddress("请选择收货地址", addressStr);
            } else {
                if (takeOutAddressVO.currentAddress != null) {
                    // The server's current address becomes the id for the next rebuild and the
                    // coupon check.
                    curreenElemeAddressId = takeOutAddressVO.currentAddress.addressId;
                    // Joins base and detail with one space, e.g. "Main St" and "Room 5" give "Main
                    // St Room 5"; an empty base leaves a leading space.
                    StringBuilder addressStrBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(takeOutAddressVO.currentAddress.baseAddress)) {
                        addressStrBuilder.append(takeOutAddressVO.currentAddress.baseAddress);
                    }
                    if (!TextUtils.isEmpty(takeOutAddressVO.currentAddress.addressDetail)) {
                        addressStrBuilder.append(" ");
                        addressStrBuilder.append(takeOutAddressVO.currentAddress.addressDetail);
                    }
                    elemeAddressView.showAddress(takeOutAddressVO.currentAddress.contactName + "  " + takeOutAddressVO.currentAddress.contactPhone, addressStrBuilder.toString());
                    elemeAddressView.invalidate();
                }
            }
        }

        OrderShopVO orderShopVO = buildOrderResponse.componentInfo.OrderShopVO;
        if (orderShopVO != null) {
            // Status "5" marks a reserve-only shop, which changes the delivery-time text and the
            // check before ordering.
            if ("5".equals(orderShopVO.shopStatus.shopStatus)) {
                isRestaurantReserve = true;
            }
            String shopName = orderShopVO.shopName;
            if (!TextUtils.isEmpty(shopName)) {
                tvElemeShopName.setText(shopName);
            }
            String shopLogoUrl = orderShopVO.shopLogo;
            // The logo field holds an image hash that ImgHash expands into a loadable URL.
            MImageLoader.getInstance().displayImage(this, ImgHash.buildUrlFromHash(shopLogoUrl), imgElemeShopIcon);

            String totalPriceStr = buildOrderResponse.componentInfo.OrderSettlementVO.orderTotalFee;
            if (!TextUtils.isEmpty(totalPriceStr)) {
                // Parses cents as in the payment path, e.g. "1800" shows "¥18"; an empty fee
                // leaves the previous total on screen.
                int totalPriceInt = Integer.valueOf(totalPriceStr);
                float totalPrice = totalPriceInt / 100f;
                tvElemeCreateOrderSum.setText(String.format("¥" + decimalFormat.format(totalPrice)));
            }
        }
        String selectedTimeDisplay = buildOrderResponse.componentInfo.TakeOutTimeVO.selectedTimeDisplay;
        List<TimeSelectionGroupVO> timeSelectionGroupVOS = buildOrderResponse.componentInfo.TakeOutTimeVO.timeGroupList;
        // Delivery-time choices count as present only when the first group exists.
        if (timeSelectionGroupVOS != null && timeSelectionGroupVOS.size() > 0 && timeSelectionGroupVOS.get(0) != null){
            hasDeliverTimes = true;
        } else {
            hasDeliverTimes = false;
        }
        // A chosen time shows as "预计"+time; otherwise reserve-only shops prompt for a time and
        // others show "as soon as possible".
        if (!TextUtils.isEmpty(selectedTimeDisplay)) {
            tvDeliverTimes.setText("预计" + selectedTimeDisplay);
        } else {
            if(isRestaurantReserve){
                tvDeliverTimes.setText("选择预定送达时间");
            } else {
                tvDeliverTimes.setText("尽快送达");
            }
        }
    }

    private void showCouponUI(BuildOrderResponse buildOrderResponse) {
        hasAvailableCoupon = false;
        // Coupons depend on the address, so without one the entry prompts for an address and stops
        // here.
        if(TextUtils.isEmpty(curreenElemeAddressId)){
            tvUseCoupon.setText("选择地址后使用红包");
            return;
        }
        int availableCount = 0;
        // Parsing inside try also absorbs a null componentInfo or coupon entry, leaving the count
        // at 0.
        try{
            availableCount = Integer.valueOf(buildOrderResponse.componentInfo.FavourSelectionEntranceVO.availableCount);
        }catch(Throwable ignore){}

        // The entry is active only when isShow is exactly "true"; otherwise it falls back to "no
        // coupon".
        if (buildOrderResponse.componentInfo != null && buildOrderResponse.componentInfo.FavourSelectionEntranceVO != null && "true".equals(buildOrderResponse.componentInfo.FavourSelectionEntranceVO.isShow)) {
            if (availableCount > 0) {
                String plainNoticeText = buildOrderResponse.componentInfo.FavourSelectionEntranceVO.plainNoticeText;
                if(!TextUtils.isEmpty(plainNoticeText)){
                    // The server's notice text is shown as-is; if it is empty, the label keeps its
                    // previous text.
                    tvUseCoupon.setText(plainNoticeText);
                }
                hasAvailableCoupon = true;
            } else {
                // With no available coupons the server's notice is still preferred, falling back
                // to the fixed "no coupon" label.
                if(!TextUtils.isEmpty(buildOrderResponse.componentInfo.FavourSelectionEntranceVO.plainNoticeText)) {
                    tvUseCoupon.setText(buildOrderResponse.componentInfo.FavourSelectionEntranceVO.plainNoticeText);
                }else {
                    tvUseCoupon.setText("无可用红包");
                }
            }
        } else {
            tvUseCoupon.setText("无可用红包");
        }
    }

    @Override
    protected PageReturn onVoiceAction(DomainResultVo domainResultVo) {
        PageReturn pageReturn = new PageReturn();
        String action = domainResultVo.getIntent();
        // Only the "create_order" intent is handled: it places the order in speech mode and marks
        // the result handled; other intents return the default PageReturn.
        switch (action) {
            case "create_order": {
                requestCreateOrder(true);
                pageReturn.isHandler = true;
            }
            break;

        }
        return pageReturn;
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        // Adds this page's spm id to the properties from the base class.
        pageProperties.put("spm-cnt", "a2o0j.13771752");
        return pageProperties;
    }

    @Override
    public String getFullPageName() {
        // Page name used by every click log call on this screen.
        return "Page_waimai_Pay";
    }
}
