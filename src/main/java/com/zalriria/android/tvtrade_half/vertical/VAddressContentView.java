/*
 * Builds the vertical order-confirmation pane. It sizes its layout from the display width, shows
 * the item's title, price, discount, delivery, tax, quantity and total, and offers a gallery of
 * delivery addresses above a pay button. Picking an address sends a delayed handler message, and
 * handleMessage stores the new address id in the order builder and shows a loading overlay. It
 * also blocks key events and pay clicks until upCommonContent refills the labels and releases
 * them. clickBtnPay either opens the final payment, when the order was submitted and addresses are
 * shown, or falls back to a redirect dialog.
 */
package com.zalriria.android.tvtrade_half.vertical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tvbuyview.buildorder.TVBuyGoodsDisplayInfo;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.DrawableUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvcommon.widget.LoadingView;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvos.widget.AdapterView;
import com.zalriria.android.tvos.widget.AutoSplitTextView;
import com.zalriria.android.tvos.widget.focus.FocusPositionManager;
import com.zalriria.android.tvos.widget.focus.listener.ItemSelectedListener;
import com.zalriria.android.tvtrade_half.BaseAddressContentView;
import com.zalriria.android.tvtrade_half.TradeHalfWrapper;
import com.zalriria.android.tvtrade_half.adpater.VAddressListAdapter;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;
import com.zalriria.android.tvtrade_half.widget.FocusGallery;
import com.zalriria.android.tvtrade_half.widget.FocusLayout;
import com.zalriria.android.tvtrade_half.widget.StrokeFocusDrawable;
import com.zalriria.android.tvtrade_half.widget.VAddressWrapperFrameLayout;

import java.util.List;

import rca.rc.zalriria.R;

/**
 * Implements Handler.Callback so that the Handler created in onCreateView delivers its messages to
 * handleMessage on the looper of the thread that ran onCreateView.
 */
public class VAddressContentView extends BaseAddressContentView implements Handler.Callback {
    private static final String TAG = VAddressContentView.class.getSimpleName();
    /**
     * The only message code handleMessage acts on; any other code returns false.
     */
    private static final int MSG_SELECT_ADDRESS = 65552;
    /**
     * Set true by the first pay click that passes the guards. From then on updateAddress ignores
     * new address lists, so the gallery is not rebuilt while payment proceeds.
     */
    private boolean isToBuy = false;
    private FocusGallery addressGallery;
    private ImageView addressToggle;
    private AutoSplitTextView itemTitleLabel;
    private TextView priceLabel;
    private TextView numberLabel;
    private TextView deliveryLabel;
    private TextView discountLabel;
    private TextView totalLabel;
    private ImageView itemIcon;
    private TextView taxLabel;
    private TextView balanceLable;
    private VAddressListAdapter mAdapter;
    private Handler mHandler;
    private LinearLayout llAddressTop;
    private LinearLayout llAddressContent;
    private LinearLayout labelContainer;
    private LoadingView loadingView;
    private FocusPositionManager focusManager;
    private FocusLayout payButton;
    private StrokeFocusDrawable rectDrawable;
    private TextView tvPay;
    private View viewTaobao;
    /**
     * Starts false, is set true by upCommonContent, and is cleared again whenever the gallery
     * selects an address. clickBtnPay returns early while it is false.
     */
    private boolean isCanClickBtnPay ;
    /**
     * Routes a click delivered through the pay button's focus layer to clickBtnPay, the same as
     * the plain click listener. Focus enter and leave do nothing.
     */
    FocusLayout.OnFocusDropListener listener = new FocusLayout.OnFocusDropListener() {
        @Override
        public void onFocusEnter(final FocusLayout parent, View child, View... views) {
        }
        @Override
        public void onFocusClick(FocusLayout parent, View child, View... views) {
            clickBtnPay();
        }

        @Override
        public void onFocusLeave(FocusLayout parent, View... views) {
        }
    };
    private VAddressWrapperFrameLayout addressWrapper;

    /**
     * Both guards must pass before isToBuy is set, so an ignored click leaves address updates
     * enabled. When the redirect branch finds neither a detail data center nor an itemId, nothing
     * is shown, but isToBuy stays true.
     */
    private void clickBtnPay(){
        if(Utils.isFastClick()){
            return;
        }

        if (!isCanClickBtnPay){
            return;
        }
        isToBuy = true;
        Log.i("paybug", "VAddressFragment   clickBtnPay");
        TvTradeHalfUT.utAddressSubmitOrderClick();
        // addressWrapper is hidden when updateAddress received no addresses, so an empty list
        // always leads to the redirect branch even after a successful submit.
        if (mOrderBuilder.submitOrderOk && addressWrapper.getVisibility() == View.VISIBLE) {
            Log.i("paybug", "VAddressFragment   -----1");
            TradeHalfWrapper.getInstance(mContext).showFinalPay(mBuyEngine.generateFinalSubmitDataWithZip(), mOrderBuilder.mGoodsDisplayInfo.getTotalPrice(), "", "", "", itemId, false);
        } else {
            Log.i("paybug", "VAddressFragment   -----2");
            if (mDetailDataCenter != null) {
                TradeHalfWrapper.getInstance(mContext).showReDirectDialog(mDetailDataCenter.getItemId(), mDetailDataCenter.checkResult());
            } else if (!TextUtils.isEmpty(itemId)) {
                TradeHalfWrapper.getInstance(mContext).showReDirectDialog(itemId, ResolveResult.OTHER_REDIRECT);
            }
        }
    }

    /**
     * mContext is assigned here and read throughout onCreateView, so instances must come from this
     * factory.
     */
    public static VAddressContentView newInstance(Context context) {
        VAddressContentView pane = new VAddressContentView();
        pane.mContext = context;
        return pane;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.tvtrade_half_layout_vertical_address, container, false);
        viewTaobao = rootView.findViewById(com.yunos.voice.R.id.view_taobao);
        // mHandler exists only after this line, and handleMessage, showLoading and hideLoading all
        // post through it, so they need onCreateView to have run.
        mHandler = new Handler(this);
        focusManager = (FocusPositionManager) rootView.findViewById(R.id.focusmanage);
        // Draws a white stroke, 2dp wide, as the focus highlight for every child that focusManager
        // manages.
        rectDrawable = new StrokeFocusDrawable(Color.WHITE, mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2),0,5);
        focusManager.setSelector(rectDrawable);
        payButton = (FocusLayout) rootView.findViewById(R.id.ll_buy_button);
        tvPay = (TextView) rootView.findViewById(R.id.tv_pay);
        payButton.setOnFocusDropListener(listener);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBtnPay();
            }
        });

        addressWrapper = (VAddressWrapperFrameLayout) rootView.findViewById(R.id.addressWrapper);
        addressGallery = (FocusGallery) rootView.findViewById(R.id.address_gallery);
        // Only on touch-capable TVs does the wrapper get a reference to the gallery and become
        // focusable in touch mode.
        if (mContentConfig.isSupportTouchTV()) {
            addressWrapper.setFocusGallery(addressGallery);
            addressWrapper.setFocusableInTouchMode(true);
        }
        addressGallery.setCanDraw(false);
        addressGallery.setFlingScrollMaxStep(200);
        addressGallery.setFlingScrollFrameCount(5);
        addressToggle = (ImageView) rootView.findViewById(R.id.address_toggle);
        itemTitleLabel = (AutoSplitTextView) rootView.findViewById(R.id.text_item_title);
        priceLabel = (TextView) rootView.findViewById(R.id.label_itemprice);
        numberLabel = (TextView) rootView.findViewById(R.id.label_number);
        deliveryLabel = (TextView) rootView.findViewById(R.id.label_delivery);
        discountLabel = (TextView) rootView.findViewById(R.id.label_discount);
        totalLabel = (TextView) rootView.findViewById(R.id.label_orderprice);
        itemIcon = (ImageView) rootView.findViewById(R.id.img_item_icon);
        taxLabel = (TextView)rootView.findViewById(R.id.label_tax);
        balanceLable = (TextView) rootView.findViewById(R.id.label_balance);
        llAddressTop = (LinearLayout) rootView.findViewById(R.id.ll_address_top);
        labelContainer = (LinearLayout) rootView.findViewById(R.id.labelContainer);
        llAddressContent = (LinearLayout) rootView.findViewById(R.id.ll_address_content);


        // Adding 0.5f before the int cast rounds the dimensions to the nearest pixel. The
        // placeholder stays as the icon background until onResume loads the item picture.
        Drawable drawable = DrawableUtil.getDefaultLogo(mContext,
                (int) (mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_78) + 0.5f),
                (int) (mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_15) + 0.5f),
                mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_garvotra_white_15));
        itemIcon.setBackgroundDrawable(drawable);
        // All horizontal margins derive from the display width. For example, with width 1000,
        // dpLeft is 40; if values_dp_4 resolves to 4 px, the gallery and pay button margins are 36
        // and the gallery width is 1000 - 2*36 = 928.
        int width = mContentConfig.getDisplayPixel();
        // The width is written into the existing params object in place; the same object supplies
        // rootwidth.width for the gallery width below.
        ViewGroup.LayoutParams rootwidth = focusManager.getLayoutParams();
        rootwidth.width = width;
        FrameLayout.LayoutParams llAddressTopParams = (FrameLayout.LayoutParams) llAddressTop.getLayoutParams();
        int dpLeft = (int) (0.04f*width);
        int dp4 = mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
        llAddressTopParams.leftMargin = dpLeft;
        llAddressTopParams.rightMargin = dpLeft;

        FrameLayout.LayoutParams labelContainerParams = (FrameLayout.LayoutParams) labelContainer.getLayoutParams();
        labelContainerParams.leftMargin = dpLeft;
        labelContainerParams.rightMargin = dpLeft;

        FrameLayout.LayoutParams llAddressContentParams = (FrameLayout.LayoutParams) llAddressContent.getLayoutParams();
        llAddressContentParams.leftMargin = dpLeft;

        FrameLayout.LayoutParams addressGalleryParams = (FrameLayout.LayoutParams) addressGallery.getLayoutParams();
        addressGalleryParams.leftMargin = dpLeft - dp4;
        // Subtracting twice the left margin keeps the gallery centred with equal gaps on both
        // sides.
        addressGalleryParams.width = rootwidth.width - 2 * addressGalleryParams.leftMargin ;

        FrameLayout.LayoutParams payButtonParams = (FrameLayout.LayoutParams) payButton.getLayoutParams();
        payButtonParams.leftMargin = dpLeft - dp4;
        payButtonParams.rightMargin = dpLeft - dp4;

        // The logo view gets fresh params of 200dp by 40dp, aligned with the other content by
        // dpLeft.
        FrameLayout.LayoutParams imgTaobaoparams = new FrameLayout.LayoutParams((int)mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_200), (int)mContext.getResources().getDimension(R.dimen.values_dp_40));
        imgTaobaoparams.leftMargin = dpLeft;
        viewTaobao.setLayoutParams(imgTaobaoparams);
        String taobaoTypeLogo = null;
        // The logo URL depends on UTAnalyUtils.Type; any type other than the two checked passes
        // null to loadLogoImage.
        if(UTAnalyUtils.Type.equals("zalriria")){
            taobaoTypeLogo = CommonConstans.buyVLogo;
        }else if(UTAnalyUtils.Type.equals("tvsearch")){
            taobaoTypeLogo = CommonConstans.searchVLogo;
        }
        loadLogoImage(viewTaobao,taobaoTypeLogo);
        // Each selection disables paying and replaces any pending selection message with one
        // carrying the new position, sent after 500 ms. For example, moving from 1 to 2 within 500
        // ms commits only position 2.
        addressGallery.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(View adapterView, int position, boolean selected, View currentFocused) {
                TvBuyLog.e(TAG, "postion=-==>"+position + "  选中的状态===》"+selected);
                if (selected) {
                    isCanClickBtnPay = false;
                    mHandler.removeMessages(MSG_SELECT_ADDRESS);
                    Message message = mHandler.obtainMessage(MSG_SELECT_ADDRESS);
                    message.arg1 = position;
                    mHandler.sendMessageDelayed(message, 500);
                }
            }
        });

        // Swaps the toggle arrow between focused and normal images; before the first adapter is
        // set the focus change is ignored.
        addressGallery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mAdapter == null) {
                    return;
                }
                addressToggle.setImageResource(hasFocus ? R.drawable.tvtrade_half_v_address_toggle_focus : R.drawable.tvtrade_half_v_address_toggle);
            }
        });

        addressGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
		// Focus goes to the manager first and then to the pay button, so the pane opens with the
		// pay button focused.
		focusManager.requestFocus();
        focusManager.requestFocus(payButton, View.FOCUS_DOWN);

        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onResume() {
        // Appends a size suffix to the first item's picture URL, so a pic of "x" loads
        // "x_160x160.jpg". With no item info the placeholder logo stays.
        super.onResume();

        if (mOrderBuilder != null
                && mOrderBuilder.itemInfoComponent != null
                && mOrderBuilder.itemInfoComponent.size() > 0) {
            TvBuyLog.d(TAG, "pic : "+ mOrderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg");
            MImageLoader.getInstance().displayImage(mContext, mOrderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg", itemIcon);
        }
        // Focus returns to the pay button each time the pane resumes.
        payButton.requestFocus();
    }

    @Override
    public void updateAddress(List<Address> addresses) {
        if (mOrderBuilder == null || isToBuy) {
            return;
        }
        isToBuy = false;
        int selectedPosition = 0;
        String selectedId = mOrderBuilder.getComponentSelectedAddress();
        if (addresses != null && addresses.size()>0) {
            // getSelectedItemPosition can be negative when nothing is selected, so it is clamped
            // to 0.
            int oldPosition = Math.max(0, addressGallery.getSelectedItemPosition());
            if (!TextUtils.isEmpty(selectedId)) {
                // 如果当前选中有值，则找出重新排序，放在第一个位置
                int size = addresses.size();
                for (int index = 0; index < size; ++index) {
                    Address address = addresses.get(index);
                    if (address != null && selectedId.equals(address.getDeliverId())) {
                        // The loop breaks right after moving the item, so shifted indices are
                        // never read. For example, a match at index 2 of [A, B, C] gives [C, A, B]
                        // with position 0.
                        addresses.remove(index);
                        addresses.add(0, address);
                        oldPosition = 0;
                        break;
                    }
                }
                // The moved address is reselected at 0; if none matched, the gallery keeps its
                // previous position.
                selectedPosition = oldPosition;
            } else {
                // Without a chosen id, the first address is highlighted and position stays 0.
                selectedId = addresses.get(0).getDeliverId();
            }

            mAdapter = new VAddressListAdapter(mContext, addresses);
            mAdapter.setSelectedAddress(selectedId);
            addressGallery.setAdapter(mAdapter);
            final int finalSelectedPosition = selectedPosition;
            // Posted so that the selection is applied after the gallery has taken the new adapter.
            // The null check covers a view released before the post runs.
            addressGallery.post(new Runnable() {
                @Override
                public void run() {
                    if (addressGallery != null) {
                        addressGallery.setSelection(finalSelectedPosition);
                    }
                }
            });

        } else {
            addressWrapper.setVisibility(View.GONE);
            llAddressContent.setVisibility(View.GONE);
            addressGallery.setEnabled(false);
        }
    }

    @Override
    public void updateAddressError() {
        if (mDetailDataCenter != null) {
            TradeHalfWrapper.getInstance(mContext)
                    .showReDirectDialog(mDetailDataCenter.getItemId(),
                            mDetailDataCenter.checkResult());
        } else if (!TextUtils.isEmpty(itemId)) {
            TradeHalfWrapper.getInstance(mContext)
                    .showReDirectDialog(itemId, ResolveResult.OTHER_REDIRECT);
        }
    }


    @Override
    public void createOrderError(String toast) {
        // The toast text is shown through the wrapper's message display with type 0 and no
        // callback.
        TradeHalfWrapper.getInstance(mContext).showMessage(0, toast, null);
    }

    @Override
    public void onPayFailure(String toast) {
        // Shown the same way as createOrderError.
        TradeHalfWrapper.getInstance(mContext).showMessage(0, toast, null);
    }

    /**
     * Returns "" when there is no goods info or its quantity is empty. mOrderBuilder must be
     * non-null.
     */
    private String getQuantity() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null || TextUtils.isEmpty(mGoodsDisplayInfo.getQuantity())) {
            return "";
        }
        return mGoodsDisplayInfo.getQuantity();
    }

    @Override
    public void upCommonContent(boolean finish) {
        isCanClickBtnPay = true;
        getContentViewGroup().setInterceptKeyEvent(false);
        hideLoading();
        if (!finish) {
            return;
        }
        mOrderBuilder.fillGoodsInfoComponents();
        itemTitleLabel.setText(getTitleText());
        String discountPrice = getPromotion();
        String payPrice = getOrderPayPrice();
        // In presale mode the price label shows the order pay price and the balance label shows
        // the promotion text. Otherwise the discount label appears only for a non-empty promotion.
        if (mDetailDataCenter != null && DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
            setTextColor(priceLabel, payPrice, "#ff5500");
            setTextColor(balanceLable, discountPrice, "#ff5500");
            balanceLable.setVisibility(View.VISIBLE);
            discountLabel.setVisibility(View.GONE);
            tvPay.setText("付定金");
        } else {
            setTextColor(priceLabel, getPrice(), "#ff5500");
            if (discountPrice.length() > 0) {
                setTextColor(discountLabel, getPromotion(), "#00cc33");
                discountLabel.setVisibility(View.VISIBLE);
            } else {
                discountLabel.setVisibility(View.GONE);
            }
            balanceLable.setVisibility(View.GONE);
            tvPay.setText("付款");
        }
        // Set in both branches, so the description lists all the pay phrases whatever the button
        // text is.
        tvPay.setContentDescription("付款,付定金,购买,我要了,付钱,支付");

        String delivery = getDelivery();
        if (delivery.length() > 0) {
            setTextColor(deliveryLabel, delivery, "#ff5500");
            deliveryLabel.setVisibility(View.VISIBLE);
        } else {
            deliveryLabel.setVisibility(View.GONE);
        }

        String taxInfo = getTaxInfo();
        if(!TextUtils.isEmpty(taxInfo)){
            setTextColor(taxLabel,taxInfo,"#ff5500");
            taxLabel.setVisibility(View.VISIBLE);
        }else {
            taxLabel.setVisibility(View.GONE);
        }

        // An empty quantity still produces the label, with nothing between its prefix and suffix.
        numberLabel.setText("数量: "+getQuantity()+"件");
        if (!TextUtils.isEmpty(getTotalPrice())) {
            totalLabel.setText(getTotalPrice());
        } else {
            totalLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MSG_SELECT_ADDRESS) {
            return false;
        }
        int postion = msg.arg1;
        if (addressGallery == null) {
            return false;
        }
        if (postion == addressGallery.getSelectedItemPosition() && postion >= 0) {
            Address address = mAdapter.getItem(postion);
            if (mOrderBuilder != null && mOrderBuilder.mAddressComponent != null) {
                mOrderBuilder.mAddressComponent.setSelectedId(address.getDeliverId());
                // Keys stay intercepted and the loading stays shown until upCommonContent runs.
                getContentViewGroup().setInterceptKeyEvent(true);
                showLoading(mContentConfig.getDisplayPixel());
            }
            mAdapter.setSelectedAddress(address.getDeliverId());
        }

        return true;
    }

    @Override
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void paySuccess(String outTradeNo) {

    }

    @Override
    public void showAlipayDialog(String actionUrl, String msg, String provCode) {

    }

    /**
     * Nothing happens without a content view group or while a loading view is already shown.
     * Creation and display run later through the handler, and the overlay is placed on the group's
     * preview view with the given width.
     */
    public void showLoading(final int width) {
        if (getContentViewGroup() != null) {
            if (loadingView == null || !loadingView.isShow()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView == null) {
                            loadingView = new LoadingView(mContext, false);
                        }
                        loadingView.showLoading(getContentViewGroup().getPreView(), width);
                    }
                });
            }
        }
    }

    /**
     * Returns true only when a hide was posted. The posted task nulls loadingView, so the next
     * showLoading builds a new one; it re-checks for null because the field can change before the
     * task runs.
     */
    public boolean hideLoading() {
        if (loadingView != null && loadingView.isShow()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        loadingView.hideLoading(getContentViewGroup().getPreView());
                        loadingView = null;
                    }
                }
            });
            return true;
        }
        return false;
    }
}
