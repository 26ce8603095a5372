/*
 * Lets the user pick a shipping address from the addresses fetched by RequestHelper, shown in a
 * three-column grid. Tapping an address opens a ConfirmAddressDialog. Confirming there hands the
 * address to the AddressChooseCallback and closes both dialogs, while cancelling returns to the
 * grid. The isDqb flag picks which analytics page each event goes to. It also decides whether an
 * empty result shows the no-address view, whose continue button reports onChooseCancelled.
 * addressList is owned here and shared by reference with the adapter.
 */
package com.zalriria.android.tvpromotion.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DrawLotteryResult;
import com.zalriria.android.tvpromotion.data.RequestHelper;
import com.zalriria.android.ui3.widget.FullScreenDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class ChooseAddressDialog extends FullScreenDialog {

    public static final String IN_KIND_PRIZE_ID = "inKindPrizeId";

    private RecyclerView rvAddress;
    private TextView servicePhoneTxt;
    private TextView containueTxt;
    private List<Address> addressList;
    private ChooseAddressAdapter chooseAddressAdapter;
    private View chooseAddressLayout;
    private View addressEmptyLayout;
    private AddressChooseCallback addressChooseCallback;
    private String inKindPrizeId;
    private TextView txtTips;
    /**
     * When true, events go to Page_Detail_Bkbm with the benefit fields, and an empty address list
     * shows the no-address view. When false, events go to Page_0yuanbuy.
     */
    private boolean isDqb;
    /**
     * May be null. The item id, coupon name and prize id are then left out of every analytics map.
     */
    private DrawLotteryResult.BenefitDeliverDTO deliverDTO;

    /**
     * Optional. Without it, choosing an address or pressing continue only dismisses the dialog.
     */
    public void setAddressChooseCallback(AddressChooseCallback addressChooseCallback) {
        this.addressChooseCallback = addressChooseCallback;
    }

    public ChooseAddressDialog(Context context, boolean isDqb, DrawLotteryResult.BenefitDeliverDTO deliverDTO) {
        super(context);
        this.isDqb = isDqb;
        this.deliverDTO = deliverDTO;
    }

    @Override
    public View onCreateView() {
        View dialogView = getLayoutInflater().inflate(R.layout.tvpromotion_layout_chooseaddressdialog, null);
        chooseAddressLayout = dialogView.findViewById(R.id.layout_choose_address_view);
        addressEmptyLayout = dialogView.findViewById(R.id.layout_address_empty);
        rvAddress = dialogView.findViewById(R.id.rv_address);
        servicePhoneTxt = dialogView.findViewById(R.id.txt_service_phone);
        containueTxt = dialogView.findViewById(R.id.txt_containue);
        txtTips=dialogView.findViewById(com.yunos.voice.R.id.txt_tips);

        // This list instance must stay the same for the dialog's lifetime, because the adapter
        // keeps this reference. requestAddress refills it in place.
        addressList = new ArrayList<>();
        chooseAddressAdapter = new ChooseAddressAdapter(addressList);
        chooseAddressAdapter.setOnItemClickListener(new ChooseAddressAdapter.OnItemClickListener() {
            @Override
            public void onClick(final Address address) {
                final ConfirmAddressDialog confirmAddressDialog = new ConfirmAddressDialog(getContext());
                confirmAddressDialog.setData(address);
                confirmAddressDialog.setButtonClickListener(new ConfirmAddressDialog.OnButtonClickListener() {
                    // Logs the change-address click and closes only the confirmation dialog, so
                    // the grid stays open for another choice.
                    @Override
                    public void onCancel() {
                        Map<String, String> params = new HashMap<String, String>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                        }
                        if (isDqb){
                            params.put("spm","a2o0j.Dianqianbao.Resure_Add.ChangeAdd");
                            if (deliverDTO != null) {
                                params.put("item_id", deliverDTO.itemId);
                                params.put("CouponName", deliverDTO.benefitName);
                                params.put("PrizeId", deliverDTO.benefitId);
                            }
                            UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_Resure_Add_Button_ChangeAdd", params, false);
                        }else {
                            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            params.put("spm","a2o0j.0yuanbuy.Resure_Add.ChangeAdd");
                            UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_Resure_Add_Button_ChangeAdd", params, false);
                        }

                        confirmAddressDialog.dismiss();

                    }

                    @Override
                    public void onChooseAddrerss() {
                        Map<String, String> params = new HashMap<String, String>();
                        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                        }
                        if (isDqb){
                            params.put("spm","a2o0j.Dianqianbao.Resure_Add.Sure");
                            if (deliverDTO != null) {
                                params.put("item_id", deliverDTO.itemId);
                                params.put("CouponName", deliverDTO.benefitName);
                                params.put("PrizeId", deliverDTO.benefitId);
                            }
                            UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_Resure_Add_Button_Sure", params, false);
                        }else {
                            params.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
                            params.put("spm","a2o0j.0yuanbuy.Resure_Add.Sure");
                            UTAnalyUtils.utbcContronl("Page_0yuanbuy", "Expose_Resure_Add_Button_Sure", params, false);
                        }

                        // The confirmation closes first. saveAddress then reports the address and
                        // dismisses this dialog too.
                        confirmAddressDialog.dismiss();
                        String linkAddress = address.getFullAddress();
                        String linkContactTel = address.getMobile();
                        String linkPerson = address.getFullName();
                        saveAddress(address);
                    }
                });

                // The exposure event is logged before the confirmation dialog is shown.
                Map<String, String> params = new HashMap<String, String>();
                if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                    SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                }
                if (isDqb){
                    params.put("spm","a2o0j.Dianqianbao.Resure_Add");
                    if (deliverDTO != null) {
                        params.put("item_id", deliverDTO.itemId);
                        params.put("CouponName", deliverDTO.benefitName);
                        params.put("PrizeId", deliverDTO.benefitId);
                    }
                    UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_Resure_Add", params, false);

                }else {
                    params.put("spm","a2o0j.0yuanbuy.Resure_Add");
                    UTAnalyUtils.utExposeHit("Page_0yuanbuy", "Expose_Resure_Add", params, false);
                }
                confirmAddressDialog.show();

            }
        });
        rvAddress.setAdapter(chooseAddressAdapter);
        // Three columns per row. For example, 4 addresses plus the add cell fill 5 cells across
        // two rows.
        rvAddress.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Called on each view creation, so every time the view is built the grid is loaded fresh
        // from the server.
        requestAddress();

        return dialogView;
    }

    public void requestAddress() {
        showProgress();
        RequestHelper.requestGetAddress(new RequestHelper.RequestCallback<List<Address>>() {

            @Override
            public void onSuccess(List<Address> data) {
                // Only the Dianqianbao flow shows the empty-address view
                if ((data != null && data.size() != 0) || !isDqb) {
                    // A null result skips the update and leaves the grid as it was.
                    if (data != null && data.size() >= 0) {
                        if (isDqb){
                            Map<String, String> params = new HashMap<String, String>();
                            if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                                SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                            }
                            params.put("spm","a2o0j.Dianqianbao.Choseaddress");
                            if (deliverDTO != null) {
                                params.put("item_id", deliverDTO.itemId);
                                params.put("CouponName", deliverDTO.benefitName);
                                params.put("PrizeId", deliverDTO.benefitId);
                            }
                            UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_chose_address", params, false);
                        }

                        chooseAddressLayout.setVisibility(View.VISIBLE);
                        addressEmptyLayout.setVisibility(View.GONE);
                        // The list is refilled in place rather than replaced, because the adapter
                        // holds this same list object.
                        addressList.clear();
                        addressList.addAll(data);
                        chooseAddressAdapter.notifyDataSetChanged();
                    }
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("spm","a2o0j.Dianqianbao.Noaddress");
                    if (deliverDTO != null) {
                        params.put("item_id", deliverDTO.itemId);
                        params.put("CouponName", deliverDTO.benefitName);
                        params.put("PrizeId", deliverDTO.benefitId);
                    }
                    UTAnalyUtils.utExposeHit("Page_Detail_Bkbm", "Expose_Noaddress", params, false);

                    showAddressErrorView("一个地址也没有哦~");
                }
            }

            @Override
            public void onFailure(int code, String msg, String errorShowType) {
                // On failure the grid stays visible with whatever it held. On the first load that
                // is only the add-address cell.
                dismissProgress();
                chooseAddressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reports the chosen address when a callback is set, then always dismisses this dialog.
     */
    public void saveAddress(Address address) {
        if (addressChooseCallback != null) {
            addressChooseCallback.onAddressChosen(address);
        }
        dismiss();
    }

    public void showAddressErrorView(String tips) {
        chooseAddressLayout.setVisibility(View.GONE);
        addressEmptyLayout.setVisibility(View.VISIBLE);
        txtTips.setText(tips);

        // Focus moves to the continue button, so remote-control navigation starts there in the
        // empty view.
        containueTxt.requestFocus();
        // Each call replaces the earlier click listener. Without a callback, the click logs
        // nothing and only dismisses.
        containueTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressChooseCallback != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    if (SdkDelegateConfig.getAnalyticDelegate() != null) {
                        SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(params);
                    }
                    params.put("spm","a2o0j.Dianqianbao.Noaddress.Continue");
                    if (deliverDTO != null) {
                        params.put("item_id", deliverDTO.itemId);
                        params.put("CouponName", deliverDTO.benefitName);
                        params.put("PrizeId", deliverDTO.benefitId);
                    }
                    UTAnalyUtils.utbcContronl("Page_Detail_Bkbm", "Expose_Noaddress_Button_Continue", params, false);
                    addressChooseCallback.onChooseCancelled();
                }
                dismiss();
            }
        });
    }

    public void showProgress() {

    }

    public void dismissProgress() {

    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Within this class, onAddressChosen runs only after the user confirms an address.
     * onChooseCancelled runs only from the continue button of the no-address view.
     */
    public interface AddressChooseCallback {

        void onAddressChosen(Address address);

        void onChooseCancelled();
    }
}
