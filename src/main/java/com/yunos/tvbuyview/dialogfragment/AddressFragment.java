/*
 * Builds a TV order-confirmation screen: it fills goods, price, fee, discount, tax and total text
 * from a buy-engine order builder, shows delivery addresses in a horizontal list, and drives order
 * creation and payment. setData asks the dialog manager to request the order build, and
 * buildOrderView parses the response into components and fills the views. Address selection and
 * linkage events feed changes back through the dialog manager. The pay button calls
 * gotoSubmitBuildOrder, then onCreateOrderSuccess, yunosPay and payDone. The engine, component
 * list, context, dialog manager and fragment are static, and onCreateView must run before data
 * arrives because it creates the engine, the builder and the view references.
 */
package com.yunos.tvbuyview.dialogfragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.yunos.tvbuyview.TVDialogManager;
import com.yunos.tvbuyview.adapter.AddressDataAdapter;
import com.yunos.tvbuyview.adapter.SpaceItemDecoration;
import com.yunos.tvbuyview.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvbuyview.buildorder.TVBuyOrderBuider;
import com.yunos.tvbuyview.util.Util;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddressFragment extends ContentFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set only by newInstance and never cleared in this class, so every later newInstance call
     * returns this object.
     */
    private static AddressFragment fragment;
    private static final String TAG = AddressFragment.class.getName();

    /**
     * Overwritten by every newInstance call; used for toasts, pixel conversion, the layout
     * manager, the border view and the payment client.
     */
    private static Context mContext;
    public static TVDialogManager mTVDialogManager;

    /**
     * Static so the static nested delegate and the static CheckOutOrderReason can reach it;
     * initparameter replaces it each time onCreateView runs.
     */
    public static BuyEngine mBuyEngine;

    /**
     * Shared by CheckOutOrderReason, which always replaces it, and buildOrderView, which reparses
     * only when it is empty.
     */
    private static List<Component> mComponents = new ArrayList<Component>();

    public Button btnPay = null;

    private TextView txt_price = null;
    private TextView txt_fare = null;
    private TextView txt_promotion = null;
    private TextView txt_fax = null;
    private TextView txt_name = null;
    private TextView txtTotalAmount = null;
    private TextView address_pop = null;

    public LinearLayout R_info = null;
    private BuildOrderRequestBo mBuildOrderRequestBo;

    public LinearLayoutManager linearLayoutManager = null;

    private LinearLayout mloadingLinearLayout;

    private BuildorderLinkageDelegate mBuildorderLinkageDelegate;
    private TVBuyOrderBuider mOrderBuider;

    private ContentFragment.OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    public List<String> address_info = new ArrayList<String>();

    /**
     * Relays engine linkage events. The component that triggered the change is turned into
     * compressed async request data, and the dialog manager re-requests the order build with it.
     * The context is held only weakly and is not read here.
     */
    private static class BuildorderLinkageDelegate implements LinkageDelegate {
        private WeakReference<Context> mRefActivity;

        public BuildorderLinkageDelegate(WeakReference<Context> ref) {
            mRefActivity = ref;
        }

        @Override
        public void respondToLinkage(LinkageNotification linkageNotification) {
            AppDebug.i(TAG, "respondToLinkage --> linkageNotification.getLinkageAction() = "
                    + linkageNotification.getLinkageAction());
            // The check is on the reference object passed at construction, which initparameter
            // always supplies.
            if (mRefActivity != null) {
                Component source = linkageNotification.getTrigger();
                /**
                 * 刷新页面
                 */
                String params = mBuyEngine.generateAsyncRequestDataWithZip(source);

                mTVDialogManager.adjustBuildOrder(params);
            }
        }
    }

    /**
     * Although an instance method, it writes the static field, so the value is shared with the
     * delegate and any other instance.
     */
    public void setTVDialogManager(TVDialogManager mTVDialogManager) {
        this.mTVDialogManager = mTVDialogManager;
    }

    /**
     * Returns the "reason" field of the last ITEM_INFO business component in the response. It
     * returns an empty string for empty input or when no such component exists, and it can return
     * null when that component lacks the key. It replaces the shared component list as a side
     * effect, so a following buildOrderView reuses these components instead of parsing again.
     * mBuyEngine must already exist, which means onCreateView has run.
     */
    public static String CheckOutOrderReason(String jsonStr) {
        String reason = "";
        if (TextUtils.isEmpty(jsonStr))
            return reason;
        JSONObject jobj = JSON.parseObject(jsonStr);
        jobj.getJSONObject("data");
        // parse receives the whole parsed response object, not the "data" child looked up above.
        mComponents = mBuyEngine.parse(jobj);

        AppDebug.d(TAG, "CheckOutOrderReason----size : " + mComponents.size());
        for (int i = 0; i < mComponents.size(); i++) {

            Component component = mComponents.get(i);
            ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
            AppDebug.d(TAG, "component index : " + i);

            if (component.getType() == ComponentType.BIZ) {
                if (componentTag == ComponentTag.ITEM_INFO) {
                    ItemInfoComponent mItemInfoComponent = (ItemInfoComponent) component;
                    reason = mItemInfoComponent.getFields().getString("reason");
                    AppDebug.d(TAG, "reason : " + reason);
                }
            }
        }
        return reason;
    }

    /**
     * Fills the screen from a build-order response. Empty input leaves the views untouched. After
     * the views are filled, the linkage delegate is registered so that later component edits
     * re-request the order.
     */
    public void buildOrderView(String data_json) {
        if (TextUtils.isEmpty(data_json))
            return;

        // A non-empty list, for example one left by CheckOutOrderReason, is reused and data_json
        // is not parsed.
        if (mComponents.size() == 0) {
            JSONObject jobj = JSON.parseObject(data_json);
            jobj.getJSONObject("data");
            mComponents = mBuyEngine.parse(jobj);
        }

        AppDebug.d(TAG, "mComponents----size : " + mComponents.size());
        for (int i = 0; i < mComponents.size(); i++) {

            Component component = mComponents.get(i);
            ComponentTag componentTag = ComponentTag.getComponentTagByDesc(component.getTag());
            AppDebug.d(TAG, "component index : " + i);

            // This loop only logs; it changes no state.
            if (component.getType() == ComponentType.BIZ) {
                if (componentTag == ComponentTag.ITEM_INFO) {
                    ItemInfoComponent mItemInfoComponent = (ItemInfoComponent) component;
                    String reason = mItemInfoComponent.getFields().getString("reason");
                    AppDebug.d(TAG, "reason : " + reason);
                }
            }
            AppDebug.d(
                    TAG,
                    "component type:" + mComponents.get(i).getType() + ", tag:" + mComponents.get(i).getTag()
                            + ", object:" + String.valueOf(mComponents.get(i)));
            AppDebug.d(TAG, "component data:" + mComponents.get(i).getData());
        }

        upCommonContent();

        // Registered after upCommonContent, so changes made while the views are filled are not
        // relayed as linkage events.
        mBuyEngine.setLinkageDelegate(mBuildorderLinkageDelegate);
    }

    private List<Address> mDataset = new ArrayList<Address>();
    private RecyclerView recyclerView;
    private AddressDataAdapter mAdapter;
    public View mView;

    public void hide() {

    }

    public BorderView borderView;

    /**
     * Replaces the list reference without refreshing the views; FreshAddress reads it later.
     */
    public void setmDataset(List<Address> mDataset) {
        this.mDataset = mDataset;
    }

    private Handler mHandler = new Handler();

    /**
     * The builder wraps the new engine, so both must be replaced together. Because onCreateView
     * calls this, a re-created view discards the previous engine and its parsed state.
     */
    private void initparameter() {
        mBuyEngine = new BuyEngine();
        mBuildorderLinkageDelegate = new BuildorderLinkageDelegate(new WeakReference<Context>(mContext));
        mOrderBuider = new TVBuyOrderBuider(mBuyEngine);
    }

    /**
     * Only the first call creates the fragment; every call stores the given context. Later calls
     * return that same instance and ignore param2.
     */
    public static AddressFragment newInstance(Context context, String param2) {
        mContext = context;
        if (fragment == null) {
            fragment = new AddressFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM2, param2);
            fragment.setArguments(args);
        }

        return fragment;
    }

    public AddressFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only param2 is stored; mParam1 is never assigned here.
        if (getArguments() != null) {
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Colours the text from the character after the first ':' to the end. For "Fee:12" the colon
     * is at index 3, so indexes 4 to 6 are coloured. Without a colon, indexOf gives -1, the span
     * starts at 0 and the whole text is coloured. Color.parseColor throws IllegalArgumentException
     * for an unparseable colour string.
     */
    public void setTextColor(TextView txtView, String source, String colorString)// 冒号后的文字变色
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        int indexof = source.indexOf(":") + 1;

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(colorString));

        builder.setSpan(redSpan, indexof, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtView.setText(builder);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * With no valid goods it stops after checkItemComponent's toast and asks the dialog manager to
     * go back. Otherwise it fills every label and then enables the pay button and the list, which
     * onCreateView had disabled.
     */
    public void upCommonContent() {
        if (!this.checkItemComponent()) {
            mTVDialogManager.onBackPress(4);
            return;
        }

        // Must run before the getters below, because each of them reads
        // mOrderBuider.mGoodsDisplayInfo.
        mOrderBuider.fillGoodsInfoComponents();

        txt_name.setText(getTitleText());

        setTextColor(txt_price, getPrice(), "#ff5500");

        String m_Delivery = getDelivery();
        // INVISIBLE, not GONE, so the row keeps its space and the layout does not shift.
        if (m_Delivery.length() > 0) {

            setTextColor(txt_fare, m_Delivery, "#ff5500");
            txt_fare.setVisibility(View.VISIBLE);

        } else {

            txt_fare.setVisibility(View.INVISIBLE);
        }

        String m_Promotion = getPromotion();
        if (m_Promotion.length() > 0) {

            // getPromotion runs a second time here and recomputes the same value.
            setTextColor(txt_promotion, getPromotion(), "#00cc33");
            txt_promotion.setVisibility(View.VISIBLE);

        } else {

            txt_promotion.setVisibility(View.INVISIBLE);
        }

        String TaxInfo = getTaxInfo();

        // Without tax, four rows get height 32 and txt_fax is left as it is. With tax, five rows
        // get height 28 and the tax text is coloured after its colon.
        if (TaxInfo.length() == 0) {
            txt_name.setHeight(Util.compatiblePx(mContext, 32));
            txt_fare.setHeight(Util.compatiblePx(mContext, 32));
            txt_price.setHeight(Util.compatiblePx(mContext, 32));
            txt_promotion.setHeight(Util.compatiblePx(mContext, 32));

        } else {
            txt_name.setHeight(Util.compatiblePx(mContext, 28));
            txt_fare.setHeight(Util.compatiblePx(mContext, 28));
            txt_price.setHeight(Util.compatiblePx(mContext, 28));
            txt_promotion.setHeight(Util.compatiblePx(mContext, 28));
            txt_fax.setHeight(Util.compatiblePx(mContext, 28));
            setTextColor(txt_fax, TaxInfo, "#00cc33");
        }

        setTotalPrice();
        btnPay.setEnabled(true);
        recyclerView.setEnabled(true);
    }

    /**
     * Returns the empty string only when the tax value is null. Any other value, including an
     * empty one, is appended after the fixed label, so upCommonContent then takes the five-row
     * branch.
     */
    private String getTaxInfo() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null || TextUtils.isEmpty(mGoodsDisplayInfo.getTaxInfo())) {

            if (mGoodsDisplayInfo.getTaxInfo() == null) {
                return "";
            }

            String mTaxInfo = "\u8fdb\u53e3\u7a0e\uff1a\u00a5" + mGoodsDisplayInfo.getTaxInfo();
            return mTaxInfo;
        } else {
            return "";
        }
    }

    private String getTitleText() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null && !TextUtils.isEmpty(mGoodsDisplayInfo.getTitle())) {

            return "";
        } else {
            String mTitle = Util.getChineseLength(mGoodsDisplayInfo.getTitle(), 12.0);

            return mTitle;
        }
    }

    /**
     * Writes the total only when it is non-empty; otherwise txtTotalAmount keeps its previous
     * text.
     */
    private void setTotalPrice()
    {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null && !TextUtils.isEmpty(mGoodsDisplayInfo.getTotalPrice()))
        {
            return;
        }

        if (!TextUtils.isEmpty(mGoodsDisplayInfo.getTotalPrice()))
        {
            String price = "\u5408\u8ba1:  \u00a5" + mGoodsDisplayInfo.getTotalPrice();
            SpannableStringBuilder builder = new SpannableStringBuilder(price);
            // The colour starts right after the colon, so the two spaces, the currency sign and
            // the amount are all coloured.
            int indexof = price.indexOf(":") + 1;
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff5500"));
            builder.setSpan(redSpan, indexof, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtTotalAmount.setText(builder);
        }
    }

    /**
     * Combines the unit price and quantity, for example price "9.90" and quantity "2" gives the
     * label followed by "9.90(x2)". It returns empty when the price is empty or the quantity is
     * zero or negative. Integer.parseInt throws NumberFormatException when the quantity is not a
     * whole-number string.
     */
    private String getPrice() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null && !TextUtils.isEmpty(mGoodsDisplayInfo.getPrice())
                && !TextUtils.isEmpty(mGoodsDisplayInfo.getQuantity()))
        {
            return "";
        }

        if ((mGoodsDisplayInfo.getPrice().length() > 0 && Integer.parseInt(mGoodsDisplayInfo.getQuantity()) > 0))
        {
            String mPrice = "\u5355\u4ef7: \u00a5" + mGoodsDisplayInfo.getPrice() + "(x" + mGoodsDisplayInfo.getQuantity() + ")";
            return mPrice;

        } else {
            return "";
        }
    }

    /**
     * Returns empty for a fee that is empty, null or the literal text "null". Otherwise the fee
     * text, or its tail, goes after a fixed label.
     */
    private String getDelivery() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        AppDebug.d(TAG, "mGoodsDisplayInfo.getDelivery() == " + mGoodsDisplayInfo.getDelivery());
        if (mGoodsDisplayInfo != null && TextUtils.isEmpty(mGoodsDisplayInfo.getDelivery())) {
            return "";
        }
        String delivery = mGoodsDisplayInfo.getDelivery();
        if (delivery == null || "null".equals(delivery) || delivery.length() == 0) {
            return "";
        }
        String deliveryStr = delivery;
        int pos = deliveryStr.indexOf('\u00a5');
        // Only a currency sign after index 0 trims the text: with the sign at index 3, the first
        // three characters are dropped. A sign at index 0, or no sign at all, keeps the whole
        // string.
        if (pos > 0) {
            deliveryStr = deliveryStr.substring(pos, deliveryStr.length());
        }
        delivery = "\u8fd0\u8d39: " + deliveryStr;
        return delivery;
    }

    /**
     * Derives the discount as unit price times quantity, plus the fee, plus the tax, minus the
     * total. For example 50 x 2 + 10 + 5 - 100 gives 15, shown as "15.00" after a fixed label.
     * Zero or a negative result gives the empty string. Price, quantity and total must be numeric
     * strings, or Double.parseDouble throws NumberFormatException.
     */
    private String getPromotion() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null) {
            return "";
        }
        double unitPrice = Double.parseDouble(mGoodsDisplayInfo.getPrice());
        double Quantity = Double.parseDouble(mGoodsDisplayInfo.getQuantity());
        double mdelivery = 0;
        String delivery = mGoodsDisplayInfo.getDelivery();// 物流费用
        if (!TextUtils.isEmpty(delivery) && !"null".equals(delivery)) {
            // Without a "¥" sign, start is -1, so substring(0) parses the whole fee string.
            int start = delivery.indexOf("¥");
            int end = delivery.length();
            mdelivery = Double.parseDouble(delivery.substring(start + 1, end));
        }
        double mTotalprice = Double.parseDouble(mGoodsDisplayInfo.getTotalPrice());// 总价
        double m_price; // 单价 * 数量
        // "#.00" always prints two decimals but drops a leading zero, so 0.5 prints as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        m_price = unitPrice * Quantity;
        double m_fax = 0; // 进口税
        String taoInfo = mGoodsDisplayInfo.getTaxInfo();
        // An empty or null tax counts as 0.
        if (!TextUtils.isEmpty(taoInfo)) {
            m_fax = Double.parseDouble(taoInfo);
        }

        double mPromotion;

        mPromotion = m_price + mdelivery + m_fax - mTotalprice;

        if (mPromotion > 0) {
            String youhui = "\u4f18\u60e0: \u00a5" + df.format(mPromotion);

            return youhui;
        } else {
            return "";
        }
    }

    /**
     * A null list keeps the previous addresses, and the views are refreshed in either case.
     */
    public void UpdateAddress(List<Address> address_info) {
        AppDebug.d(TAG, "UpdateAddress is ok");

        if (address_info != null) {
            this.mDataset = address_info;
        }
        FreshAddress();
    }

    /**
     * Rebinds the address area from mDataset. With addresses, it sets a new adapter and makes the
     * pay button submit the order. With none, it shows the prompt and turns the pay button into a
     * close button.
     */
    public void FreshAddress() {
        btnPay.setEnabled(true);
        // Left and right presses are consumed, so horizontal navigation cannot move focus off the
        // pay button.
        btnPay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (mDataset.size() > 0)
        {
            mAdapter = new AddressDataAdapter(mDataset);
            // Choosing an address syncs it into the address component and sets the button text.
            mAdapter.setDelegate(new AddressDataAdapter.DataControlDelegate() {
                @Override
                public void onOK(Address address) {
                    onSetAddressComponentSelected(address);
                    btnPay.setText("付款");
                }
            });
            recyclerView.setAdapter(mAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSubmitBuildOrder();
                }
            });
            // Posted so it runs after the list lays out. Only then can the first fully visible
            // card be found and focused, and the button's container be shown.
            recyclerView.post(new Runnable() {

                @Override
                public void run() {
                    int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    linearLayoutManager.findViewByPosition(pos).requestFocus();
                    ((RelativeLayout) btnPay.getParent()).setVisibility(View.VISIBLE);
                }
            });
        } else
            {
            // 没有收货地址：显示提示，按钮改为关闭当前页面

            this.recyclerView.setFocusable(false);
            address_pop = (TextView) getView().findViewById(R.id.address_pop_title);
            String source = address_pop.getText().toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(source);
            recyclerView.setVisibility(View.INVISIBLE);
            // The span runs from '[' inclusive to ']' exclusive, so the opening bracket is
            // coloured and the closing one is not. setSpan throws when the layout text lacks
            // either bracket in that order.
            int indexof = source.indexOf("[");
            int endof = source.indexOf("]");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff3300"));
            builder.setSpan(redSpan, indexof, endof, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            address_pop.setText(builder);
            address_pop.setVisibility(View.VISIBLE);
            txtTotalAmount.setVisibility(View.INVISIBLE);
            // Cleared so the root key listener from onCreateView stops consuming keys on this
            // screen.
            isPaying = false;
            RelativeLayout Rl = (RelativeLayout) getView().findViewById(R.id.Relative_botton);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    Util.compatiblePx(mContext, 216), Util.compatiblePx(mContext, 84));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = Util.compatiblePx(mContext, 6);
            // With width 216, the margin (1280 - 216) / 2 = 532 centres the box horizontally
            // within a 1280-unit span.
            layoutParams.leftMargin = (Util.compatiblePx(mContext, 1280) - Util.compatiblePx(mContext, 216)) / 2;

            Rl.setLayoutParams(layoutParams);
            Rl.setGravity(Gravity.CENTER);
            Rl.setVisibility(View.VISIBLE);

            btnPay.setText("知道了");
            btnPay.setFocusable(true);
            btnPay.setSelected(true);
            btnPay.requestFocus();
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popSelf();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        AppDebug.d(TAG, "inflater is ==" + inflater + "container  : " + container);
        View v = inflater.inflate(R.layout.fragment_address, container, false);
        // While isPaying is true, every key event reaching the root view is consumed, so payment
        // cannot be interrupted by navigation.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                AppDebug.d(TAG, "onKey " + isPaying);
                return isPaying;
            }
        });
        mloadingLinearLayout = (LinearLayout) v.findViewById(R.id.loading_layout);
        // The loading layout is drawn on a software layer.
        mloadingLinearLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        btnPay = (Button) v.findViewById(R.id.btn_pay_id);
        // Stays disabled until upCommonContent or FreshAddress enables it, so no submit can happen
        // before order data exists.
        btnPay.setEnabled(false);

        txtTotalAmount = (TextView) v.findViewById(R.id.txt_total_amount);

        txt_name = (TextView) v.findViewById(R.id.item_name);
        txt_price = (TextView) v.findViewById(R.id.item_price);
        txt_fare = (TextView) v.findViewById(R.id.item_fare);
        txt_promotion = (TextView) v.findViewById(R.id.item_promotion);
        txt_fax = (TextView) v.findViewById(R.id.item_fax);

        int spacingInPixels = this.getActivity().getResources().getDimensionPixelSize(R.dimen.dp_4);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        recyclerView.setEnabled(false);

        borderView = new BorderView(mContext, Util.compatiblePx(mContext, 392),
                Util.compatiblePx(mContext, 176), Util.compatiblePx(mContext, 20));
        borderView.setBackgroundResource(R.drawable.add_select_bg_focus);
        // The border view, with the focus background, is attached to the list.
        borderView.attachTo(this.recyclerView);

        // Runs last, after the views exist, and replaces the static engine and builder each time
        // the view is created.
        initparameter();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Submits only when the builder reports submitOrderOk; otherwise the click does nothing.
     * isPaying is set before the request, so keys stay blocked until payDone, oncreateOrderFail or
     * a failed payment start clears it.
     */
    private void gotoSubmitBuildOrder() {
        AppDebug.v(TAG, TAG + ".gotoSubmitBuildOrder");
        if (mOrderBuider.submitOrderOk) {

            // The submit payload comes from the engine's current component state, including any
            // address id set through onSetAddressComponentSelected.
            String data_temp = mBuyEngine.generateFinalSubmitDataWithZip();
            AppDebug.d(TAG, TAG + ".mloadingLinearLayout....is VISIBLE");

            mloadingLinearLayout.setVisibility(View.VISIBLE);
            isPaying = true;

            mTVDialogManager.createOrderRequest(data_temp);
        }
    }

    public boolean isPaying() {
        return isPaying;
    }

    /**
     * The result depends only on mHaveValidGoods; when it is false, a toast is shown as well as
     * false returned.
     */
    private boolean checkItemComponent() {
        boolean result = false;

        AppDebug.i(TAG, "checkItemComponent --> onlyOneItem = " + mOrderBuider.onlyOneItem
                + "; mItemComponent_Single = " + "; mHaveValidGoods = " + mOrderBuider.mHaveValidGoods);

        if (!mOrderBuider.mHaveValidGoods) {
            String qrText = "该商品不支持电视端购买，\n请使用手机淘宝扫码购买。";
            Toast.makeText(mContext, qrText, Toast.LENGTH_SHORT).show();
            return false;
        }

        result = true;
        return result;
    }

    /**
     * The field ends up holding data in every case, and the build request is sent even when the
     * same object is passed again.
     */
    public void setData(BuildOrderRequestBo data) {

        if (mBuildOrderRequestBo == null || mBuildOrderRequestBo != data) {
            mBuildOrderRequestBo = data;
        }

        mTVDialogManager.buildOrderRequest(data);
    }

    /**
     * Builds an order-info query string from the Alipay order id, the title, the price and the
     * Taobao order ids, has YunOSOrderManager produce an order and a signature, and starts an
     * Alipay payment with them. The callback's outcome goes to payDone. If starting the payment
     * throws, isPaying is cleared and a toast is shown.
     */
    private void yunosPay(TVBuyGoodsDisplayInfo mGoodsDisplayInfo, CreateOrderResult orderResult) {

        String order = "";
        String sign = "";
        YunOSOrderManager orderManager = new YunOSOrderManager();

        String subject = mGoodsDisplayInfo.getTitle();
        double totalPrice = 0;
        try {
            totalPrice = Double.parseDouble(mGoodsDisplayInfo.getTotalPrice());
        } catch (Exception e) {
            AppDebug.i(TAG, "onHandleRequestCreateOrder --> e = " + e.toString());
        }
        // The price is in hundredths and rounded, but it stays a double: a total of "123.45"
        // becomes "12345.0". A total that cannot be parsed leaves 0, which gives "0.0".
        String price = String.valueOf((double) Math.round(totalPrice * 100));
        String alipayTradeNo = String.valueOf(orderResult.getAlipayOrderId());
        String taobaoOrderNo = String.valueOf(orderResult.getBizOrderId());

        String mOrderInfo = "orderNo=" + alipayTradeNo + "&subject=" + subject + "&price=" + price + "&orderType="
                + "trade" + "&taobaoOrderNo=" + taobaoOrderNo;

        orderManager.GenerateOrder(mOrderInfo);

        order = orderManager.getOrder();
        sign = orderManager.getSign();
        Bundle bundle = new Bundle();
        bundle.putString("provider", "alipay");
        try {
            AliTVPayClient payer = new AliTVPayClient();
            payer.aliTVPay(mContext, order, sign, bundle, new com.yunos.tv.paysdk.AliTVPayClient.IPayCallback() {
                @Override
                public void onPayProcessEnd(AliTVPayResult arg0) {

                    AppDebug.i(TAG, TAG + ".onCreateOrderSuccess.onPayProcessEnd.arg0 = " + arg0);

                    // A null result calls nothing, so isPaying stays true and keys remain blocked.
                    if (arg0 != null) {
                        if (arg0.getPayResult()) {
                            payDone(true);
                        } else {
                            payDone(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            String payfail = "支付初始化失败";
            AppDebug.e(TAG, TAG + ".onCreateOrderSuccess.payfail = " + payfail);
            isPaying = false;
            Toast.makeText(mContext, payfail, Toast.LENGTH_SHORT).show();
        }
        hide();
    }

    /**
     * Always unblocks keys first. On success, the result dialog shows the display info's total
     * price; on failure, the dialog manager hides the result dialog.
     */
    public void payDone(boolean isSuccess) {
        isPaying = false;

        AppDebug.v(TAG, TAG + ".payDone.isSuccess = " + isSuccess);
        if (isSuccess) {
            String realPay = mOrderBuider.mGoodsDisplayInfo.getTotalPrice();
            mTVDialogManager.showPayResultDialog(realPay, true, null);
        } else {
            mTVDialogManager.hidePayResultDialog();
        }
    }

    public void onCreateOrderSuccess(CreateOrderResult data) {

        AppDebug.i(TAG, "onCreateOrderSuccess --> orderResult = " + data);
        mloadingLinearLayout.setVisibility(View.GONE);

        // The id may list several orders separated by commas; empty pieces are skipped, so "a,,b"
        // queries a and b. Each query is made before payment starts.
        String[] bizids = data.getBizOrderId().split(",");

        for (String bizid : bizids) {
            if (!TextUtils.isEmpty(bizid)) {
                AppDebug.d(TAG, "upload bizid:" + bizid);
                mTVDialogManager.queryCreateGarvoTraOrderRequest(bizid);
            }
        }

        AppDebug.d(TAG, "orderIds:" + bizids);

        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuider.mGoodsDisplayInfo;
        yunosPay(mGoodsDisplayInfo, data);

    }

    /**
     * Ends the loading state and unblocks keys; msg is not read.
     */
    public void oncreateOrderFail(String msg)
    {

        AppDebug.d(TAG, "oncreateOrderFail");
        mloadingLinearLayout.setVisibility(View.GONE);
        isPaying = false;

    }

    /* 通知引擎更新地址组件选中状态 */
    private void onSetAddressComponentSelected(Address address) {
        // 判断选中的地址与当前的地址是否一致，若不一致，则更新地址组件的选中地址，
        // 若一致，则让付款按钮获得焦点

        String optionAddrStr = mOrderBuider.getComponentSelectedAddress();
        // If optionAddrStr is null, equals returns false, so the component's selection is updated
        // rather than focus moved.
        String addressId = address.getDeliverId();
        AppDebug.d(TAG, "onSetAddressComponentSelected " + addressId + "optionAddrStr " + optionAddrStr);
        if ((mOrderBuider != null && addressId.equals(optionAddrStr))) {
            AppDebug.d(TAG, "address is success!!!!");
            this.btnPay.setFocusable(true);

            btnPay.requestFocus();
        } else {
            AppDebug.d(TAG, "onSetAddressComponentSelected " + mOrderBuider.mAddressComponent);
            // Without an address component, choosing a different address changes nothing here.
            if (mOrderBuider.mAddressComponent != null) {
                AppDebug.d(TAG, "onSetAddressComponentSelected log  addressId : " + addressId);
                mOrderBuider.mAddressComponent.setSelectedId(addressId);
            }
        }

    }

}
