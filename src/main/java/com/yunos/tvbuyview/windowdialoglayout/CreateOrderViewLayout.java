/*
 * Shows an order-confirmation panel as a floating system-alert window, with a goods summary, a
 * horizontal list of delivery addresses and a pay button. show() attaches the root view and calls
 * setData, which asks TVBuyManager to build the order. The reply goes to buildOrderView, which
 * parses it with the static BuyEngine into the static component list, fills the summary through
 * TVBuyOrderBuider and requests addresses if none are held yet. Addresses arrive in
 * matchAddressInfo, or buildOrderNoAddress when there are none; picking a card updates the address
 * component, and engine linkage sends an adjusted build request through BuildorderLinkageDelegate.
 * Pay submits the final data; onCreateOrderSuccess starts payment and hides the window, while
 * payDone or oncreateOrderFail clear the paying flag.
 */
package com.yunos.tvbuyview.windowdialoglayout;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.pay.YunOSOrderManager;
import com.yunos.tv.paysdk.AliTVPayClient;
import com.yunos.tv.paysdk.AliTVPayResult;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.TVBuyManager;
import com.yunos.tvbuyview.adapter.AddressDataAdapter;
import com.yunos.tvbuyview.adapter.SpaceItemDecoration;
import com.yunos.tvbuyview.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvbuyview.buildorder.TVBuyOrderBuider;
import com.yunos.tvbuyview.util.TextUtils;
import com.yunos.tvbuyview.util.Util;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for both global layout and global focus changes on the root's tree; only the
 * focus callback does work, forwarding to the border view so its frame follows the focused address
 * card.
 */
public class CreateOrderViewLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnGlobalFocusChangeListener{
    private static final String tag = "CreateOrderViewLayout";
    private Context mContext;
    private View mRoot;
    private BuildOrderRequestBo mBuildOrderRequestBo;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Shared by every instance and replaced wholesale on each parse in CheckOutOrderReason and
     * buildOrderView.
     */
    public static  List<Component> mComponents = new ArrayList<Component>();
    /**
     * Static so the static CheckOutOrderReason and the static nested delegate can reach it; each
     * logged-in construction replaces it, so they use the most recently created engine.
     */
    private static BuyEngine mBuyEngine;
    private BuildorderLinkageDelegate mBuildorderLinkageDelegate;
    private TVBuyOrderBuider mOrderBuider;
    /**
     * True from the final submit until a failure or payDone; while true the back key does not call
     * onBackPress.
     */
    private boolean isPaying;
    private LinearLayout mloadingLinearLayout;
    /*自己的控件*/
    private RecyclerView addressRecyclerV;
    private AddressDataAdapter mAdapter;
    private TextView txtName, txtDelivery, txtPromotion, txtTaxInfo, txtPrice, txtAddressPopTitle, txtTotalAmount;
    private ArrayList<Address> mAddresslist;
    public Button btnPay;
    private BorderView borderView;
    private LinearLayoutManager linearLayoutManager;
    public CreateOrderViewLayout(Context context) {
        this(context, null);
    }

    public CreateOrderViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: layout params and the window manager must exist before
     * makeControllerView, whose initparameter call needs mContext and builds the engine and order
     * builder.
     */
    public CreateOrderViewLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initFloatingWindowLayout();
        initFloatingWindow();
        makeControllerView();
    }

    /** 初始化浮出窗口的布局参数及行为 */
    private void initFloatingWindowLayout() {
        // Only the position, translucent format, alert type and zero animations are set; width,
        // height and flags stay at the LayoutParams defaults.
        mLayoutParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams p = mLayoutParams;
        p.x = 0;
        p.format = PixelFormat.TRANSLUCENT;
        p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        p.windowAnimations = 0;

        // The container itself never takes focus; FOCUS_AFTER_DESCENDANTS lets the address cards
        // and pay button receive it first.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /** 初始化弹出窗口 */
    private void initFloatingWindow() {
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /** 构建控制器视图的不变部分 */
    private void makeControllerView() {
        // With a non-null parent inflate attaches the layout to this view and returns this view,
        // so mRoot is this layout itself; show and hide add and remove it as a whole.
        if (mRoot == null) {
            LayoutInflater inflate = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRoot = inflate
                    .inflate(R.layout.windowlayout_address, this);

        }
        initControllerView(mRoot);
    }

    /** 初始化控制器视图 */
    private void initControllerView(View v) {
        /*自己的*/
        txtName = (TextView) v.findViewById(R.id.item_name);
        txtDelivery = (TextView) v.findViewById(R.id.item_fare);
        txtPromotion = (TextView) v.findViewById(R.id.item_promotion);
        txtTaxInfo = (TextView) v.findViewById(R.id.item_fax);
        txtPrice = (TextView) v.findViewById(R.id.item_price);
        txtTotalAmount = (TextView)v.findViewById(R.id.txt_total_amount);
        mloadingLinearLayout = (LinearLayout)v.findViewById(R.id.loading_layout);
        mloadingLinearLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        addressRecyclerV = (RecyclerView) v.findViewById(R.id.recyclerview);
        txtAddressPopTitle = (TextView) v.findViewById(R.id.address_pop_title);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp_4);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        addressRecyclerV.setLayoutManager(linearLayoutManager);
        addressRecyclerV.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        //设置矩形框的宽高
        int bwdth = (int)mContext.getResources().getDimension(R.dimen.x588);
        int bHeight = (int)mContext.getResources().getDimension(R.dimen.x264);
        int marginL = (int)mContext.getResources().getDimension(R.dimen.x30);
        // The frame is sized from dimension resources and attached to the recycler view so it can
        // be drawn around whichever card holds focus.
        borderView = new BorderView<>(mContext,bwdth,bHeight,marginL);
        borderView.setBackgroundResource(R.drawable.add_select_bg_focus);
        borderView.attachTo(addressRecyclerV);

        btnPay = (Button)v.findViewById(R.id.btn_pay_id);
        // Stays disabled until matchAddressInfo runs with or without addresses.
        btnPay.setEnabled(false);
        initparameter();
    }

    /**
     * If the user is not logged in, only the account screen is started, and the engine, linkage
     * delegate, order builder and address list all stay null; later calls such as buildOrderView
     * rely on them.
     */
    private void initparameter() {
        if (!LoginHelper.getJuLoginHelper(mContext.getApplicationContext())
                .isLogin()) {
            LoginHelper.getJuLoginHelper(mContext.getApplicationContext())
                    .startYunosAccountActivity(mContext, false);
        } else {
            mBuyEngine = new BuyEngine();
            mBuildorderLinkageDelegate = new BuildorderLinkageDelegate(new WeakReference<Context>(mContext));
            mOrderBuider = new TVBuyOrderBuider(mBuyEngine);
            onInitAddress();
        }
    }

    /**
     * Gives buildOrderView an empty list, which is what makes it request addresses on the first
     * build.
     */
    private void onInitAddress() {
        mAddresslist = new ArrayList<Address>();
        mAddresslist.clear();
    }

    /**
     * Works in two modes: a null or empty list turns the bottom bar into a single centred notice
     * button, otherwise the address list is filled and the button submits the order.
     */
    public void matchAddressInfo(List<Address> data) {
        AppDebug.d(tag,"matchAddressInfo ");
        RelativeLayout Rl = (RelativeLayout)mRoot.findViewById(R.id.Relative_botton);
        Rl.setVisibility(VISIBLE);
        btnPay.setEnabled(true);
        // Consumes left and right on the pay button so focus cannot move sideways off it; up and
        // down still pass through.
        btnPay.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                    return true;
                }
                return false;
            }
        });
        if(data == null || data.size()==0) {
            txtAddressPopTitle.setVisibility(VISIBLE);
            String strV = txtAddressPopTitle.getText().toString();
            // Colours the bracketed part of the title text that is already in the layout.
            int start = strV.indexOf("[");
            int end = strV.indexOf("]");
            int color = getResources().getColor(R.color.colorff5500);
            TextUtils.addTextColorSpan(txtAddressPopTitle, strV, start, end, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //调整Relative_botton的大小和位置
            addressRecyclerV.setVisibility(GONE);
            // Centres a 216 by 84 bar at the bottom of a 1280-wide screen; with a scale of 1 the
            // left margin is (1280 - 216) / 2 = 532.
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(Util.compatiblePx(mContext, 216), Util.compatiblePx(mContext, 84));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = Util.compatiblePx(mContext, 6);
            layoutParams.leftMargin = (Util.compatiblePx(mContext, 1280) - Util.compatiblePx(mContext, 216)) / 2;
            Rl.setLayoutParams(layoutParams);
            Rl.setGravity(Gravity.CENTER);
            Rl.setVisibility(VISIBLE);
            btnPay.setFocusable(true);
            btnPay.setEnabled(true);
            btnPay.setText("我知道了");
            btnPay.requestFocus();
            btnPay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes through the same onBackPress(4) call the back key uses.
                    TVBuyManager.getIntance().onBackPress(4);
                }
            });
        }else{
            mAddresslist.clear();
            mAddresslist.addAll(data);
            // A new adapter is created on every call, backed by mAddresslist, which has just been
            // refilled from data.
            mAdapter = new AddressDataAdapter(mAddresslist);
            mAdapter.setDelegate(new AddressDataAdapter.DataControlDelegate() {
                @Override
                public void onOK(Address address) {
                    onSetAddressComponentSelected(address);
                }
            });
            addressRecyclerV.setAdapter(mAdapter);
            addressRecyclerV.setVisibility(VISIBLE);
            // Posted so it runs after layout, when the card at position 0 has a view; focuses and
            // selects it, then lets the builder compute the total promotion.
            addressRecyclerV.post(new Runnable() {
                @Override
                public void run() {
                    View view = linearLayoutManager.findViewByPosition(0);
                    view.requestFocus();
                    view.setSelected(true);
                    mOrderBuider.setTotalPromotion();
                }
            });
            txtAddressPopTitle.setVisibility(GONE);
            btnPay.setText("付款");
            btnPay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSubmitBuildOrder();
                }
            });
            // Marks the card whose id matches the address the engine currently has selected.
            upAddressContent();
        }
    }

    /**
     * Parses JSON text with the shared engine, replaces mComponents, and returns the "reason"
     * field of the item-info business component; returns "" for empty input or when no such
     * component exists. An instance must already have created mBuyEngine.
     */
    public static String CheckOutOrderReason(String obj) {
        String reason = "";
        if (!android.text.TextUtils.isEmpty(obj)) {
            JSONObject jobj = JSON.parseObject(obj);
            jobj.getJSONObject("data");
            mComponents = mBuyEngine.parse(jobj);
            AppDebug.d(tag, "CheckOutOrderReason----size : " + mComponents.size());
            for (int i = 0; i < mComponents.size(); i++) {
                Component component = mComponents.get(i);
                // This local variable shadows the class field, which is why the log calls below
                // name CreateOrderViewLayout.tag.
                ComponentTag tag = ComponentTag.getComponentTagByDesc(component
                        .getTag());
                AppDebug.d(CreateOrderViewLayout.tag, "component index : " + i);
                if (component.getType() == ComponentType.BIZ) {
                    if (tag == ComponentTag.ITEM_INFO) {
                        ItemInfoComponent itemInfoComponent = (ItemInfoComponent) component;
                        // Each later item-info component overwrites the value, so the last one
                        // found wins.
                        reason = itemInfoComponent.getFields().getString("reason");
                        AppDebug.d(CreateOrderViewLayout.tag, "reason : " + reason);
                    }
                }
            }
        }
        return reason;
    }

    /**
     * If the confirmed card is already the engine's selected address, focus jumps to the pay
     * button; otherwise only the address component's selected id is changed and focus stays in the
     * list.
     */
    private void onSetAddressComponentSelected(Address address) {
        String optionAddrStr = mOrderBuider.getComponentSelectedAddress();
        String addressId = address.getDeliverId();
        AppDebug.d(tag, "onSetAddressComponentSelected " + addressId + "optionAddrStr " +optionAddrStr);
        if(optionAddrStr.equals(addressId)){
            btnPay.setFocusable(true);
            btnPay.requestFocus();
        }else{
            AppDebug.d(tag, "onSetAddressComponentSelected " + mOrderBuider.mAddressComponent);
            if (mOrderBuider.mAddressComponent != null) {
                AppDebug.d(tag, "onSetAddressComponentSelected log");
                mOrderBuider.mAddressComponent.setSelectedId(addressId);
            }
        }
    }

    /**
     * Does nothing for empty text. Order: parse into components, fill the summary (which may close
     * the window), fetch addresses only if none are held so later rebuilds keep the current list,
     * then attach the linkage delegate.
     */
    public void buildOrderView(String obj) {
        if (!android.text.TextUtils.isEmpty(obj)) {
            JSONObject jobj = JSON.parseObject(obj);
            jobj.getJSONObject("data");
            mComponents = mBuyEngine.parse(jobj);
            for (Component component : mComponents) {
                AppDebug.d(tag, "component type:" + component.getType() + ", tag:"
                        + component.getTag() + ", object:" + component);
                AppDebug.d(tag, "component data:" + component.getData());
            }
            //填充左侧边
            //先获取左侧文本信息
            upCommonContent();
            //要填充，地址及购买信息，并联动填充订单费用信息
            if (mAddresslist == null || (mAddresslist != null && mAddresslist.size() == 0)) {
                AppDebug.d(tag, "requestAddress ");
                requestAddress();
            }
            mBuyEngine.setLinkageDelegate(mBuildorderLinkageDelegate);
        }
    }

    /**
     * The address result is handled by TVBuyManager, which is expected to hand it back through
     * matchAddressInfo or buildOrderNoAddress.
     */
    private void requestAddress(){
        TVBuyManager.getIntance().getAddressData();
    }

    /**
     * The builder must fill its display info before the check and the left-side setters read it;
     * with no valid goods a toast is shown and the window closes via onBackPress(4).
     */
    private void upCommonContent(){
        AppDebug.d(tag,"upCommonContent");
        mOrderBuider.fillGoodsInfoComponents();
        if(!checkItemComponent()){
            TVBuyManager.getIntance().onBackPress(4);
        }else{
            updataLeftContent();
        }
    }

    /**
     * Returns the builder's valid-goods flag, showing a toast when it is false.
     */
    private boolean checkItemComponent() {
        boolean flag = false;
        AppDebug.i(tag, "checkItemComponent --> onlyOneItem = " + mOrderBuider.onlyOneItem + "; mItemComponent_Single = " +
        "; mHaveValidGoods = " + mOrderBuider.mHaveValidGoods);
        if (!mOrderBuider.mHaveValidGoods) {
            String qrText = "该商品不支持电视端购买，请使用手机淘宝扫码购买。";
            Toast.makeText(mContext,qrText,Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Needs both the address component and the list; stops at the first matching id. Selection is
     * posted so it runs after layout; if the matching card has no view holder yet, for example
     * off-screen, nothing is marked.
     */
    private void upAddressContent(){
        AppDebug.d(tag, "upAddressContent");
        if (mOrderBuider.mAddressComponent != null && mAddresslist != null) {
            //确定选中列表的Id
            String addressId = mOrderBuider.getComponentSelectedAddress();
            if(!android.text.TextUtils.isEmpty(addressId)){
                int size = mAddresslist.size();
                for(int index=0;index<size;index++){
                    Address addr = (Address) mAddresslist.get(index);
                    String id;
                    if (addr != null) {
                        id = addr.getDeliverId();
                        if(addressId.equals(id)){
                            AppDebug.d(tag, "upAddressContent " + addressId + ": id : " + id);
                            final int position = index;
                            addressRecyclerV.post(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView.ViewHolder holder = addressRecyclerV.findViewHolderForAdapterPosition(position);
                                    if (holder != null) {
                                        holder.itemView.setSelected(true);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * setTaxInfo runs last because it resets the row heights of every other line: 28 when a tax
     * row is shown, 32 when it is hidden.
     */
    private void updataLeftContent(){
        setTitleText();//设置主信息
        setTotalPrice();//订单总金额
        setDelivery();//邮费
        setPrice();//商品信息
        setPromotion();//优惠信息
        setTaxInfo();
    }

    /**
     * The text is only logged; the no-address notice is shown the same way as for an empty list.
     */
    public void buildOrderNoAddress(String obj) {
        AppDebug.d(tag, "buildOrderNoAddress: " + obj);
        //针对没有地址返回数据的处理
        matchAddressInfo(null);
    }

    /**
     * The business order id can hold several ids separated by commas; for "101,102" both 101 and
     * 102 are reported one by one, empty parts are skipped, and payment still receives the whole
     * unsplit string.
     */
    public void onCreateOrderSuccess(CreateOrderResult data) {
        AppDebug.i(tag, "onCreateOrderSuccess --> orderResult = " + data);
        mloadingLinearLayout.setVisibility(GONE);
        String[] bizOrderids = data.getBizOrderId().split(",");
        for (String s : bizOrderids) {
            if (!android.text.TextUtils.isEmpty(s)) {
                AppDebug.d(tag, "upload bizid:" + s);
                TVBuyManager.getIntance().queryCreateGarvoTraOrderRequest(s);
            }
        }
        AppDebug.d(tag, "orderIds:" + bizOrderids);
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        yunosPay(mGoodsDisplayInfo, data);
    }

    /**
     * Hides the loading view and clears the paying flag so the back key works again, then shows
     * the failure message.
     */
    public void oncreateOrderFail(String msg){
        mloadingLinearLayout.setVisibility(GONE);
        isPaying = false;
        TVBuyManager.getIntance().showPayResultDialog(null,false,msg);
    }

    /**
     * Builds a key=value order string from the Alipay order id, the goods title, the price in
     * cents and the Taobao order ids, lets YunOSOrderManager produce the order and signature, and
     * starts Alipay payment. The window is hidden right after the call, before the payment
     * callback arrives.
     */
    private void yunosPay(TVBuyGoodsDisplayInfo mGoodsDisplayInfo, CreateOrderResult orderResult) {
        YunOSOrderManager orderManager = new YunOSOrderManager();
        String subject = mGoodsDisplayInfo.getTitle();
        double totalPrice = 0;
        try {
            // An unparseable or missing total is logged and leaves the price at 0.
            totalPrice = Double.parseDouble(mGoodsDisplayInfo.getTotalPrice());
        } catch (Exception e) {
            AppDebug.i(tag, "onHandleRequestCreateOrder --> e = " + e.toString());
        }
        // Converts to cents as a double string: a total of "12.5" gives 1250.0, which becomes
        // "1250.0"; a total of 0 gives "0.0".
        String price = String.valueOf((double) Math.round(100d * (double)totalPrice));
        String alipayTradeNo = String.valueOf(orderResult.getAlipayOrderId());
        String taobaoOrderNo = String.valueOf(orderResult.getBizOrderId());
        orderManager.GenerateOrder("orderNo=" + alipayTradeNo + "&subject=" + subject
                + "&price=" + price + "&orderType=trade&taobaoOrderNo=" + taobaoOrderNo);
        String order = orderManager.getOrder();
        String sign = orderManager.getSign();

        final Bundle bundle = new Bundle();
        bundle.putString("provider", "alipay");

        try {
            AliTVPayClient payer = new AliTVPayClient();
            payer.aliTVPay(mContext, order, sign, bundle, new AliTVPayClient.IPayCallback() {
                @Override
                public void onPayProcessEnd(AliTVPayResult arg0) {
                    AppDebug.i(tag, "CreateOrderViewLayout.onCreateOrderSuccess.onPayProcessEnd.arg0 = " + arg0);
                    // A null result calls nothing, so isPaying stays true.
                    if (arg0 != null) {
                        if (arg0.getPayResult() == true) {
                            payDone(true);
                        } else {
                            payDone(false);
                        }
                    }
                }
            }
            );
        } catch (Exception e) {
            String payfail = "支付初始化失败";
            AppDebug.e(tag, "CreateOrderViewLayout.onCreateOrderSuccess.payfail = " + payfail);
            Toast.makeText(mContext, payfail, Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the payment client threw.
        hide();
    }

    /**
     * Both outcomes lead to the same onBackPress(5) call; isSuccess is only logged.
     */
    public void payDone(boolean isSuccess) {
        isPaying = false;
        AppDebug.v(tag, "CreateOrderViewLayout.payDone.isSuccess = " + isSuccess);
        TVBuyManager.getIntance().onBackPress(5);
    }

    /**
     * Null data is ignored. The window is added only when the root is not already attached, so a
     * repeat call just issues a new build request.
     */
    public void show(BuildOrderRequestBo data) {
        AppDebug.i(tag, "get the url from Rst , rst1:" + mRoot.getParent());
        if (data != null) {
            if (mRoot != null && mRoot.getParent() == null) {
                mWindowManager.addView(mRoot, mLayoutParams);
                TVBuyManager.getIntance().setCurrentDialog("CreateOrderViewLayout");
            }
            if(borderView != null ){
                mRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
                mRoot.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
            }
            setData(data);
        }
    }

    /**
     * Holds only a weak reference to the context; on each linkage it zips the request data for the
     * triggering component with the static engine and passes it to adjustBuildOrder. Only the
     * reference object is checked, not whether the context is still alive.
     */
    private static class BuildorderLinkageDelegate implements LinkageDelegate {
        private WeakReference<Context> mRefActivity;

        public BuildorderLinkageDelegate(WeakReference<Context> ref) {
            mRefActivity = ref;
        }

        @Override
        public void respondToLinkage(LinkageNotification linkageNotification) {
            AppDebug.i(tag, "respondToLinkage --> linkageNotification.getLinkageAction() = " + linkageNotification.getLinkageAction());
            if (mRefActivity != null) {
                Component source = linkageNotification.getTrigger();
                String params = mBuyEngine.generateAsyncRequestDataWithZip(source);
                TVBuyManager.getIntance().adjustBuildOrder(params);
            }
        }

    }

    /**
     * Shows "…: ¥<tax>" with everything after the colon coloured; without tax info the row is
     * hidden.
     */
    private void setTaxInfo() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null || android.text.TextUtils.isEmpty(mGoodsDisplayInfo.getTaxInfo())) {
            String taxInfo = mGoodsDisplayInfo.getTaxInfo();

            if (!android.text.TextUtils.isEmpty(taxInfo)) {
                taxInfo = "进口税" + ": ¥" + mGoodsDisplayInfo.getTaxInfo();
                int start = taxInfo.indexOf(":");
                int end = taxInfo.length();
                int color = getResources().getColor(R.color.color00cc33);
                TextUtils.addTextColorSpan(txtTaxInfo, taxInfo, start + 1, end, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.setHeight(Util.compatiblePx(mContext, 28));
                txtPrice.setHeight(Util.compatiblePx(mContext, 28));
                txtPromotion.setHeight(Util.compatiblePx(mContext, 28));
                txtDelivery.setHeight(Util.compatiblePx(mContext, 28));
                txtTaxInfo.setHeight(Util.compatiblePx(mContext,28));
            } else {
                txtName.setHeight(Util.compatiblePx(mContext, 32));
                txtPrice.setHeight(Util.compatiblePx(mContext, 32));
                txtPromotion.setHeight(Util.compatiblePx(mContext, 32));
                txtDelivery.setHeight(Util.compatiblePx(mContext, 32));
                txtTaxInfo.setHeight(Util.compatiblePx(mContext,32));
                txtTaxInfo.setVisibility(GONE);
            }
        }
    }

    private void setTitleText() {
            TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
            if (mGoodsDisplayInfo != null || android.text.TextUtils.isEmpty(mGoodsDisplayInfo.getTitle())) {
                String title = mGoodsDisplayInfo.getTitle();
                txtName.setText(title);
            }
    }

    /**
     * Colours from the ¥ sign to the end; nothing is shown when the total is empty.
     */
    private void setTotalPrice() {
            TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
            if ((mGoodsDisplayInfo != null || android.text.TextUtils.isEmpty(mGoodsDisplayInfo.getTotalPrice()))
                    && !android.text.TextUtils.isEmpty(mGoodsDisplayInfo.getTotalPrice())) {
                String price = "合计: ¥" + mGoodsDisplayInfo.getTotalPrice();
                int start = price.indexOf("¥");
                int end = price.length();
                int color = getResources().getColor(R.color.colorff5500);
                TextUtils.addTextColorSpan(txtTotalAmount, price, start, end, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
    }

    /**
     * Colours from the ¥ sign up to the "(" so the quantity suffix stays plain: price 10.00 and
     * quantity 2 colour "¥10.00" but not "(x2)".
     */
    private void setPrice() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null || android.text.TextUtils.isEmpty(mGoodsDisplayInfo.getPrice())
                || android.text.TextUtils.isEmpty(mGoodsDisplayInfo.getQuantity())) {
            String price = "单价" + ": ¥" + mGoodsDisplayInfo.getPrice() + "(x"+ mGoodsDisplayInfo.getQuantity() +")";
            int start = price.indexOf("¥");
            int end =price.indexOf("(");
            int color = getResources().getColor(R.color.colorff5500);
            TextUtils.addTextColorSpan(txtPrice, price, start, end, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The delivery text already carries its own ¥ sign and is coloured from there to the end; an
     * empty value hides the row.
     */
    private void setDelivery() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null || android.text.TextUtils.isEmpty(mGoodsDisplayInfo.getDelivery())) {
            String delivery = mGoodsDisplayInfo.getDelivery();
            if (!android.text.TextUtils.isEmpty(delivery)) {
                int start = delivery.indexOf("¥");
                int end = delivery.length();
                int color = getResources().getColor(R.color.color00cc33);
                TextUtils.addTextColorSpan(txtDelivery, delivery, start, end, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtDelivery.setVisibility(VISIBLE);
            } else {
                txtDelivery.setVisibility(GONE);
            }
        }
    }

    /**
     * Derives the discount as unit price × quantity + delivery + tax − total: 10.00 × 2 + 8.00 + 0
     * − 25.00 = 3.00, shown as "¥3.00". A result of zero or less hides the row.
     */
    private void setPromotion() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null) {
            double unitPrice = Double.parseDouble(mGoodsDisplayInfo.getPrice());
            double Quantity = Double.parseDouble(mGoodsDisplayInfo.getQuantity());
            //邮费
            double mdelivery = 0.00f;
            String delivery = mGoodsDisplayInfo.getDelivery();
            if (!android.text.TextUtils.isEmpty(delivery)) {
                int start = delivery.indexOf("¥");
                int end = delivery.length();
                // Parses what follows the ¥ sign, so "¥8.00" gives 8.0; without a ¥ sign, indexOf
                // returns -1 and the whole string is parsed.
                mdelivery = Double.parseDouble(delivery.substring(start + 1, end));
            }
            double mTotalprice = Double.parseDouble(mGoodsDisplayInfo.getTotalPrice());

            // The "#.00" pattern drops a leading zero, so 0.5 is shown as ".50".
            DecimalFormat df = new DecimalFormat("#.00");
            //进口商品
            double m_fax = 0.0f;
            String taxInfo = mGoodsDisplayInfo.getTaxInfo();
            if (!android.text.TextUtils.isEmpty(taxInfo)) {
                m_fax = Double.parseDouble(taxInfo);
            }
            double m_promotion = unitPrice * Quantity + mdelivery + m_fax - (mTotalprice);
            if (m_promotion > 0) {
                String promotion = "优惠" + ": ¥" + df.format(m_promotion);
                int start = promotion.indexOf(":");
                int end = promotion.length();
                int color = getResources().getColor(R.color.color00cc33);
                TextUtils.addTextColorSpan(txtPromotion, promotion, start + 1, end, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtPromotion.setVisibility(VISIBLE);
            } else {
                txtPromotion.setVisibility(GONE);
            }
        }
    }
    /**
     * Submits only when the builder reports the order as ready; shows the loading view and sets
     * isPaying before the request. The outcome is handled in onCreateOrderSuccess or
     * oncreateOrderFail, and both hide the loading view.
     */
    private void gotoSubmitBuildOrder() {
        AppDebug.v(tag, "CreateOrderViewLayout.gotoSubmitBuildOrder");
        if (mOrderBuider.submitOrderOk) {
            String param = mBuyEngine.generateFinalSubmitDataWithZip();
            mloadingLinearLayout.setVisibility(VISIBLE);
            isPaying = true;
            TVBuyManager.getIntance().createOrderRequest(param);

        }

    }

    /**
     * Stores the request and always issues a new build request, even when the same object is
     * passed again.
     */
    public void setData(BuildOrderRequestBo data) {
        if(mBuildOrderRequestBo==null||mBuildOrderRequestBo != data){
            mBuildOrderRequestBo = data;
        }
        TVBuyManager.getIntance().buildOrderRequest(data);
    }

    /** 隐藏浮出层 */
    public void hide() {
        if (mRoot != null) {
            if (mRoot.getParent() != null) {
                AppDebug.d(tag, "hide +++++++++++++");
                mWindowManager.removeView(mRoot);
                mRoot.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * A back key-down closes the window unless payment is in progress; the event is passed to the
     * parent in every case.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppDebug.d(tag, "root +++++ isPaying " + isPaying);
            if (!isPaying) {
                TVBuyManager.getIntance().onBackPress(4);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        AppDebug.d(tag,"CreateOrderViewLayoutonGlobalFocusChangedoldFocus: "+oldFocus+"newFocus: "+newFocus);
        if(borderView != null){
            borderView.onGlobalFocusChanged(oldFocus,newFocus);
        }
    }

    @Override
    public void onGlobalLayout() {

    }
}
