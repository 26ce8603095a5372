/*
 * Requests the user's addresses through the request delegate and shows them in an AddressPickDlg.
 * A pick reports the chosen address to the listener, the edit entry hands off to the user-action
 * delegate, and a failed request shows a toast. With no request delegate configured, nothing
 * happens and the listener is never called.
 */
package com.garvotra.game.dreamcity;

import android.content.Context;

import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.HashMap;
import java.util.List;

public class UserAddressPickHandler {

    public interface OnPickResultListener<T extends AddressPickDlg.IAddress> {
        /**
         * 地址选择结果
         */
        void onPickAddressResult(boolean success, T address);
    }

    /**
     * 选择地址
     */
    public static void pickAddress(final Context context, final OnPickResultListener<AddressPickDlg.IAddress> resultListener) {
        // Without a request delegate, the method returns without calling the listener.
        if(XycConfig.getRequestDelegate() != null){
            XycConfig.getRequestDelegate().requestAddress(new RequestDelegate.RequestCallback<List<AddressPickDlg.IAddress>>() {
                @Override
                public void onRequestSuccess(final List<AddressPickDlg.IAddress> result) {
                    // A new dialog is built for each successful request, and its provider returns
                    // the fetched list as is.
                    AddressPickDlg dlg = new AddressPickDlg(context);
                    dlg.setProvider(new AddressPickDlg.IAddressProvider() {
                        @Override
                        public List<AddressPickDlg.IAddress> getAddresses() {
                            return result;
                        }

                        @Override
                        public CharSequence getTitleText() {
                            return "请选择地址";
                        }
                    });
                    dlg.setListener(new AddressPickDlg.IEventListener() {
                        @Override
                        public boolean onClickAddress(int i, AddressPickDlg.IAddress iAddress) {
                            if(resultListener != null){
                                // The only call here passes success as true; failures never reach
                                // the listener.
                                resultListener.onPickAddressResult(true, iAddress);
                            }
                            return false;
                        }

                        @Override
                        public boolean onClickEditAddress() {
                            // A toast is shown only when a user-action delegate exists and reports
                            // failure. With no delegate, the method returns false and shows no
                            // message.
                            if(XycConfig.getUserActionDelegate() != null && !XycConfig.getUserActionDelegate().onJumpAddressUI()){
                                UI3Toast.makeToast(context, "跳转编辑地址失败").show();
                                return true;
                            }
                            return false;
                        }
                    });
                    dlg.show();
                    // The exposure is reported right after the dialog is shown.
                    if (XycConfig.getAnalyticDelegate() != null) {
                        HashMap<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_SelectAdd", params);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // On error only a toast is shown; the result listener is not notified.
                    UI3Toast.makeToast(context, "获取地址失败").show();
                }
            });
        }
    }
}
