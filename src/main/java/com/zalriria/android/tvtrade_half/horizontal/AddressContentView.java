/*
 * Builds the single-row, half-screen checkout panel. onCreateView inflates the layout, sets up a
 * horizontal RecyclerView with item spacing and a BorderView focus frame, and leaves the pay
 * button disabled. upCommonContent fills in the title, postage, price or deposit, promotion, tax
 * and total from the order builder after a successful load. updateAddress moves the builder's
 * selected address to the front and calls FreshAddress, which builds a new HAddressListAdapter: a
 * card click selects that address in the order's address component, and the pay button opens final
 * payment. onCreateView must run before the other methods, because they use the views it finds.
 */
package com.zalriria.android.tvtrade_half.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvos.widget.BorderView;
import com.zalriria.android.tvtrade_half.BaseAddressContentView;
import com.zalriria.android.tvtrade_half.TradeHalfWrapper;
import com.zalriria.android.tvtrade_half.adpater.HAddressListAdapter;
import com.zalriria.android.tvtrade_half.ut.TvTradeHalfUT;
import com.zalriria.android.tvtrade_half.widget.SpaceItemDecoration;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class AddressContentView extends BaseAddressContentView {

    private final String TAG = AddressContentView.class.getName();
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvBalance;
    private TextView tvFare;
    private TextView tvPromotion;
    private TextView tvFax;

    private HAddressListAdapter mAdapter;

    public LinearLayoutManager linearLayoutManager = null;
    private Button btnPay = null;
    private BorderView borderView = null;
    private List<Address> addressList = new ArrayList<Address>();
    private View rootView;
    private TextView tvTotalAmount;   //合计的总金额
    private LinearLayout llAddressBg;
    private RecyclerView recyclerView;

    private ImageView iv_address_more;    //更多的地址的箭头

    public AddressContentView() {
    }

    /**
     * Instances made here have mContext set before onCreateView reads resources through it.
     */
    public static AddressContentView newInstance(Context context) {
        AddressContentView addressContentView = new AddressContentView();
        addressContentView.mContext = context;
        return addressContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(rca.rc.zalriria.R.layout.tvtrade_half_layout_horizontal_address, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        btnPay = (Button) rootView.findViewById(rca.rc.zalriria.R.id.btn_pay_id);
        iv_address_more = rootView.findViewById(rca.rc.zalriria.R.id.iv_address_more);


        // A non-zero float background is put on the address container, and the two separate
        // background views are then hidden; zero keeps the layout's own backgrounds.
        if (mContentConfig.getFloatBackgroundResource() != 0) {
            llAddressBg =  (LinearLayout) rootView.findViewById(rca.rc.zalriria.R.id.ll_address_bg);
            llAddressBg.setBackgroundResource(mContentConfig.getFloatBackgroundResource());
            //上下两个背景不需要了
            View vBgOne = rootView.findViewById(rca.rc.zalriria.R.id.v_bg_one);
            if(vBgOne != null){
                vBgOne.setVisibility(View.GONE);
            }
            View vBgTwo = rootView.findViewById(rca.rc.zalriria.R.id.v_bg_two);
            if(vBgTwo != null){
                vBgTwo.setVisibility(View.GONE);
            }
        }

        // Pay stays disabled until upCommonContent or FreshAddress enables it.
        btnPay.setEnabled(false);
        tvTotalAmount = rootView.findViewById(rca.rc.zalriria.R.id.txt_total_amount);
        tvName = (TextView) rootView.findViewById(R.id.item_name);
        tvPrice = (TextView) rootView.findViewById(R.id.item_price);
        tvBalance = (TextView) rootView.findViewById(rca.rc.zalriria.R.id.item_balance);
        tvFare = (TextView) rootView.findViewById(rca.rc.zalriria.R.id.item_fare);
        tvPromotion = (TextView) rootView.findViewById(rca.rc.zalriria.R.id.item_promotion);
        tvFax = (TextView) rootView.findViewById(rca.rc.zalriria.R.id.item_fax);

        int margin = mContext.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4); //间距

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin));

        int addressHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_481);
        int aCount = mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_182);
        int focusPadding1 = mContext.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_20);
        borderView = new BorderView(mContext,addressHeight,aCount,focusPadding1,rootView);
        borderView.setBackgroundResource(rca.rc.zalriria.R.drawable.tvtrade_half_address_select_bg_focus);
        // Ties the focus frame to the recycler view; destroyView undoes this with detachFrom.
        borderView.attachTo(recyclerView);

        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void destroyView() {
        // borderView is only set in onCreateView, so this needs a created view.
        borderView.detachFrom();
    }

    public void upCommonContent(boolean isLoadSuccess) {
        // After a failed load nothing is filled in and pay stays disabled.
        if(!isLoadSuccess){
            return;
        }
        // Fills the goods info components before the getters below read the order's text.
        mOrderBuilder.fillGoodsInfoComponents();
        String title = getTitleText(); //标题
        tvName.setText(title);
        String fare = getDelivery();//邮费
        // An empty postage string hides the postage row.
        if (fare.length() > 0) {
            setTextColor(tvFare, fare, "#ff5500");
            tvFare.setVisibility(View.VISIBLE);
        } else {
            tvFare.setVisibility(View.GONE);
        }
        String promotion = getPromotion();
        // For presale items the price row shows the order pay price, the balance row shows the
        // promotion text and the button asks for a deposit. Otherwise the promotion row appears
        // only when the promotion is non-empty, and the balance row is hidden.
        if (mDetailDataCenter != null &&
                DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
            //预售的
            String price = getOrderPayPrice();
            setTextColor(tvPrice, price, "#ff5500");
            setTextColor(tvBalance, promotion, "#ff5500");
            tvBalance.setVisibility(View.VISIBLE);
            btnPay.setText("付定金");
        } else {
            //普通的
            String price = getPrice();
            setTextColor(tvPrice, price, "#ff5500");
            //获取优惠金额的情况
            if (promotion.length() > 0) {
                setTextColor(tvPromotion, getPromotion(), "#00cc33");
                tvPromotion.setVisibility(View.VISIBLE);
            } else {
                tvPromotion.setVisibility(View.GONE);
            }
            tvBalance.setVisibility(View.GONE);
            btnPay.setText("付款");
        }
        String taxInfo = getTaxInfo();  //关税的情况
        // All rows share one height: the dp_32 dimension when there is no tax text, or the dp_28
        // dimension when the tax row is also filled and shown.
        if (taxInfo.length() == 0) {
            int height = mContext.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_32);
            tvName.setHeight(height);
            tvBalance.setHeight(height);
            tvFare.setHeight(height);
            tvPrice.setHeight(height);
            tvPromotion.setHeight(height);
        } else {
            int height = mContext.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_28);
            tvName.setHeight(height);
            tvBalance.setHeight(height);
            tvFare.setHeight(height);
            tvPrice.setHeight(height);
            tvPromotion.setHeight(height);
            tvFax.setHeight(height);
            setTextColor(tvFax, taxInfo, "#ff5500");
        }
        //合计 那一部分显示
        String totalPrice = getTotalPrice();
        // An empty total leaves the total text as it was.
        if(!TextUtils.isEmpty(totalPrice)){
            String totalAmountInfo = "合计: " + totalPrice;
            setTextColor(tvTotalAmount,totalAmountInfo,"#ff5500");
        }

        btnPay.setEnabled(true);
        recyclerView.setEnabled(true);
    }

    public void updateAddress(List<Address> addresses) {
        // A null argument keeps the current list, so the call only reorders and redraws it.
        if(addresses != null){
            addressList = addresses;
        }
        //将选中的地址放在第一位

        //首先获取选中的地址id
        String selectId = mOrderBuilder.getComponentSelectedAddress();
        if(!TextUtils.isEmpty(selectId)){
            // Moves the first address whose deliverId matches to index 0, so [A, B, C] with C
            // selected becomes [C, A, B]. This changes the caller's list in place.
            for(int i= 0;i<addressList.size();i++){
                Address item = addressList.get(i);
                if(item != null && selectId.equals(item.getDeliverId())){
                    //将item放在0位置
                    addressList.remove(i);
                    addressList.add(0,item);
                    break;
                }
            }
        }

        FreshAddress();
    }

    @Override
    public void updateAddressError() {
        if (mDetailDataCenter != null) {
            TradeHalfWrapper.getInstance(mContext).showReDirectDialog(mDetailDataCenter.getItemId(),
                    mDetailDataCenter.checkResult());
        } else if (!TextUtils.isEmpty(itemId)) {
            TradeHalfWrapper.getInstance(mContext).showReDirectDialog(itemId,
                    ResolveResult.OTHER_REDIRECT);
        }
    }

    //刷新地址列表
    public void FreshAddress() {
        btnPay.setEnabled(true);
        // The pay button consumes LEFT and RIGHT so that focus cannot leave it sideways; other
        // keys are handled normally.
        btnPay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                } else if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        });
        if(addressList.size()>0)
        {
            // Pay loses focus and becomes unfocusable, so the posted runnable below can put focus
            // on a card. onSetAddressComponentSelected makes it focusable again.
            if(btnPay != null && btnPay.hasFocus()){
                btnPay.clearFocus();
                btnPay.setFocusable(false);
                btnPay.setSelected(false);
            }
            // Each refresh builds a new adapter whose selection starts at position 0, which is
            // where updateAddress put the selected address.
            mAdapter = new HAddressListAdapter(mContext, addressList);
            mAdapter.setOnFocusChangeListener(new HAddressListAdapter.OnFocusChangeListener() {
                @Override
                public void onFocusChange(int position) {
                    // The more-addresses arrow is hidden when focus reaches the last card. On
                    // other cards it is shown only when there are more than two addresses: with 3
                    // addresses, focus on card 1 shows it and focus on card 2 hides it.
                    if (position == addressList.size()-1) {
                        iv_address_more.setVisibility(View.INVISIBLE);
                    }else{
                        if (addressList.size() > 2) {
                            iv_address_more.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            mAdapter.setDelegate(new HAddressListAdapter.DataControlDelegate() {
                @Override
                public void onOK(Address address) {
                    onSetAddressComponentSelected(address);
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

            // Posted so that it runs after the new adapter has laid out its cards. If no card is
            // fully visible, findViewByPosition returns null and no focus is requested, but the
            // pay container is still shown.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (linearLayoutManager.findViewByPosition(firstVisibleItemPosition) != null) {
                        linearLayoutManager.findViewByPosition(firstVisibleItemPosition).requestFocus();
                    }
                    RelativeLayout btn_container = (RelativeLayout)btnPay.getParent();
                    btn_container.setVisibility(View.VISIBLE);
                }
            });

        }else{
            // With no addresses the row is hidden and unfocusable, and the pay container is not
            // revealed here.
            recyclerView.setFocusable(false);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private void gotoSubmitBuildOrder(){
        TvTradeHalfUT.utAddressSubmitOrderClick();
        // When the order cannot be submitted, only a message is shown and nothing is sent.
        if (mOrderBuilder.submitOrderOk) {
            btnPay.clearFocus();
            // After layout, every card currently attached to the row becomes unfocusable, so focus
            // does not go back to the list while final payment is shown.
            recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int count  = recyclerView.getChildCount();
                            for(int i=0;i<count;i++){
                                View itemView = recyclerView.getChildAt(i);
                                itemView.setFocusable(false);
                            }
                        }
                    });
            TradeHalfWrapper.getInstance(mContext).showFinalPay(mBuyEngine.generateFinalSubmitDataWithZip(),
                    mOrderBuilder.mGoodsDisplayInfo.getTotalPrice(), "",
                    "", "", itemId, false);
        } else {
            TradeHalfWrapper.getInstance(mContext).showMessage(0, "该地址不支持下单","");
        }
    }

    /**
     * Clicking a different address sets it as the selected id on the address component. Clicking
     * the address that is already selected makes pay focusable again.
     */
    private void onSetAddressComponentSelected(Address address) {
        String seletedDeliver = mOrderBuilder.getComponentSelectedAddress();
        String item = address.getDeliverId();
        if (mOrderBuilder != null && !item.equals(seletedDeliver)) {
            if (mOrderBuilder != null && mOrderBuilder.mAddressComponent != null) {
                mOrderBuilder.mAddressComponent.setSelectedId(item); //选地址
            }
        }else{
            btnPay.setFocusable(true);
        }
    }

    @Override
    public void paySuccess(String orderId) {

    }
    @Override
    public void onPayFailure(String errorInfo) {

    }
    @Override
    public void createOrderError(String errorInfo) {

    }

    @Override
    public void showAlipayDialog(String url, String backurl, String enableScheme) {

    }


    //是否是一行的
    protected boolean isHorizontal(){
        // Marks this content view as the single-row layout.
        return true;
    };
}
