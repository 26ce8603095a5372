/*
 * Fetches the user's address list through the injected request helper and lets the user choose one
 * in a picker dialog. A successful response is parsed into an AddressResult, which backs the
 * dialog's provider. Clicking an address reports it to the caller's listener, and the edit entry
 * opens an address activity by class name. A failed request shows a toast instead, and the
 * caller's listener is not told of it.
 */
package com.zalriria.android.component.helper;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.addresswares.bean.AddressResult;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;

import java.util.List;

public class UserAddressPickHandler {

    /**
     * May be null; pickAddress then returns without requesting anything.
     */
    private MtopRequestHelper mtopRequestHelper;

    public UserAddressPickHandler(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    /**
     * Returns at once; the dialog appears later, from the request callback. resultListener may be
     * null, and address clicks then report nothing.
     */
    public void pickAddress(final Context context, final OnPickResultListener resultListener) {
        if (mtopRequestHelper == null) {
            return;
        }
        mtopRequestHelper.mtopRequest("com.taobao.mtop.deliver.getAddressList", "3.0",
                null, true, true, new MtopRequestHelper.MtopRequestListener<String>() {
                    @Override
                    public void onSuccess(int pageType, final String response) {
                        // A null body ends here, with no dialog and no listener call.
                        if (response == null) {
                            return;
                        }
                        final AddressResult addressResult = JSON.parseObject(response, AddressResult.class);
                        AddressPickDlg addressPickDlg = new AddressPickDlg(context);
                        addressPickDlg.setProvider(new AddressPickDlg.IAddressProvider() {
                            @Override
                            public List<AddressPickDlg.IAddress> getAddresses() {
                                // If parsing yielded null, the provider hands the dialog a null
                                // list.
                                return addressResult != null ? addressResult.getAddressList() : null;
                            }

                            @Override
                            public CharSequence getTitleText() {
                                return "请选择地址";
                            }
                        });

                        addressPickDlg.setListener(new AddressPickDlg.IEventListener() {
                            @Override
                            public boolean onClickAddress(int position, AddressPickDlg.IAddress iAddress) {
                                if (resultListener != null) {
                                    // Only success=true is ever sent, together with the address
                                    // the dialog passed in.
                                    resultListener.onPickAddressResult(true, iAddress);
                                }
                                return false;
                            }

                            @Override
                            public boolean onClickEditAddress() {
                                Intent t = new Intent();
                                // The target activity is named by a string, so renaming it is not
                                // caught at compile time. No extras are passed.
                                t.setClassName(context, "com.zalriria.android.tvmine.activity.AddressActivity");
                                context.startActivity(t);
                                return false;
                            }
                        });
                        addressPickDlg.show();
                    }

                    @Override
                    public boolean onError(int pageType, String code, String msg) {
                        // Errors are shown to the user here rather than forwarded to
                        // resultListener.
                        UI3Toast.makeToast(context, "获取地址失败").show();
                        return true;
                    }
                });
    }


    /**
     * pickAddress uses this raw, so the address arrives as whatever IAddress the dialog handed
     * over.
     */
    public interface OnPickResultListener<T extends AddressPickDlg.IAddress> {
        void onPickAddressResult(boolean success, T address);
    }

}
