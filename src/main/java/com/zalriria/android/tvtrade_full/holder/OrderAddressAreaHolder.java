/*
 * Keeps the order page's address area in step with the DataCenter. The constructor registers this
 * holder as a message listener, replaces the area's contents with the address layout and registers
 * the address view for focus highlighting. After a confirm-order, address-list or adjust-order
 * success message, it takes the address component from the current component list and redraws the
 * view. inflate sets both the text and the click action: change the chosen address, explain why no
 * address applies, or open the address editor.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressOption;
import com.zalriria.android.buildorderwares.styled_a.TVTBAddressView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvtrade_full.activity.BuildOrderBaseActivity;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.data.Msg;
import com.zalriria.android.tvtrade_full.data.OldFunctionBridge;
import com.zalriria.android.tvtrade_full.data.What;
import com.zalriria.android.tvtrade_full.dialog.AddressChoseDialog;
import com.zalriria.android.tvtrade_full.orderinfo.CfgAndUtil;
import com.zalriria.android.ui3.widget.CustomDialog;

import rca.rc.zalriria.R;

public class OrderAddressAreaHolder implements DataCenter.MsgListener {

    Context context;
    ViewGroup area;
    DataCenter dataCenter;
    TVTBAddressView zalririaAddressView;

    public OrderAddressAreaHolder(Context context, ViewGroup area, DataCenter dataCenter) {
        this.context = context;
        this.area = area;
        this.dataCenter = dataCenter;

        // The class's simple name is the key under which the DataCenter holds this listener.
        dataCenter.registerListener(getClass().getSimpleName(), this);

        // The area is emptied first so the inflated layout becomes its only content.
        this.area.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.garvotra_new_order_address_area_layout, this.area);

        findViews();
    }

    private void findViews() {
        zalririaAddressView = (TVTBAddressView) area.findViewById(R.id.zalriria_address_view);
        if (context instanceof Activity) {
            FocusAssist.obtain(((Activity) context).getWindow()).register(zalririaAddressView, null,
                    context.getResources().getDrawable(com.yunos.voice.R.drawable.buildorderwares_focus_style_b), null);//焦点状态
        }
    }

    @Override
    public void onMsg(Msg msg) {
        if (msg.what == What.reqConfirmOrderSuccess
                || msg.what == What.qryAddressListSuccess
                || msg.what == What.reqAdjustBuildOrderSuccess) {
            // A null component list leaves the view as it was; inflate also accepts a null
            // component.
            if (dataCenter.getComponentList() != null) {
                inflate(CfgAndUtil.filterAddressComponent(dataCenter.getComponentList()));
            }
        }
    }

    private void inflate(AddressComponent component) {
        if (component != null) {
            // Looks up the option whose id matches the selected id. If none matches, a fixed
            // no-address message is shown and the view is made unfocusable.
            AddressOption addressOption = component.getOptionById(component.getSelectedId());
            if (addressOption != null) {
                // Parts are joined by single spaces in province, city, area, town, detail order;
                // parts P, C, A, T and D give "P C A T D".
                String address = addressOption.getProvinceName() + " "
                                + addressOption.getCityName() + " "
                                + addressOption.getAreaName() + " "
                                + addressOption.getTownName() + " "
                                + addressOption.getAddressDetail();
                String name = addressOption.getFullName() + " " + addressOption.getMobile();
                // For a pre-pay address, the pre-sell description is shown alongside the address.
                if (dataCenter.isPrePayAddress()) {
                    zalririaAddressView.showNormalAndPreSellAddressDesc(addressOption.getAgencyReceiveDesc());
                }
                zalririaAddressView.showAddress(name, address);
                zalririaAddressView.setFocusable(true);

                zalririaAddressView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Two tracking hits keyed by the delegate's type are sent before the
                        // chooser dialog opens with the full address list and this component.
                        SdkDelegateConfig.getUtDelegate().utbcContronl("button_Detail_change_add_" + SdkDelegateConfig.getUtDelegate().getType(),null);
                        SdkDelegateConfig.getUtDelegate().utCustomHit("Expose_Detail_change_add_" + SdkDelegateConfig.getUtDelegate().getType(), null);
                        AddressChoseDialog dialog = new AddressChoseDialog(context, com.yunos.voice.R.style.ui3wares_dialogA);
                        dialog.inflate(dataCenter.getAddressList(), component);
                        dialog.show();
                    }
                });
            } else {
                zalririaAddressView.showNoAddress("没有随订单地址");
                zalririaAddressView.setFocusable(false);
            }
        } else {
            // With no address component, a pre-pay order shows a fixed message and its click only
            // opens a no-button notice. Focusability is left as it was.
            if (dataCenter.isPrePayAddress()) {
                zalririaAddressView.showNoAddress("预售收货地址（付定金时已选，不可修改）");
                zalririaAddressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setType(CustomDialog.Type.no_btn);
                        builder.setOneLineResultMessage("地址详见商品信息区");
                        builder.create().show();
                    }
                });
            } else {
                // Otherwise the DataCenter's no-address text is shown. With saved addresses, a
                // click shows a notice. With a null or empty list, a click opens the address
                // editor, but only when the context is a BuildOrderBaseActivity.
                zalririaAddressView.showNoAddress(dataCenter.getAddressNoNeedStr());
                if (dataCenter.getAddressList() != null && !dataCenter.getAddressList().isEmpty()) {
                    zalririaAddressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setType(CustomDialog.Type.no_btn);
                            builder.setOneLineResultMessage("该商品不需要收货地址");
                            builder.create().show();
                        }
                    });
                } else {
                    zalririaAddressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof BuildOrderBaseActivity) {
                                OldFunctionBridge.startAddressEditActivity(((BuildOrderBaseActivity)context));
                            }
                        }
                    });
                }
            }
        }
        // postInvalidate requests the redraw and may be called from any thread.
        zalririaAddressView.postInvalidate();
    }
}
