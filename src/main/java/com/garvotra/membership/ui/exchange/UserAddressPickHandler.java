/*
 * Fetches the user's saved addresses and lets the user pick one from an AddressPickDlg, passing
 * the choice to an OnPickResultListener. pickAddress reads the ConfigManager's requestHelper,
 * addressJumpDelegate, utHelper and activity info. When the manager is null or not initialized,
 * nothing is requested and no callback fires.
 */
package com.garvotra.membership.ui.exchange;

import android.content.Context;

import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.Gift;
import com.garvotra.membership.helper.RequestHelper;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.List;

public class UserAddressPickHandler {
    private ConfigManager configManager;

    public UserAddressPickHandler(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void pickAddress(final Context context, Gift gift, final OnPickResultListener resultListener) {
        if (configManager != null && configManager.isInitialized()) {
            // The dialog is built only after the request succeeds, so its provider hands back the
            // fetched list unchanged; a failed request shows a toast and no dialog.
            configManager.requestHelper.requestAddress(new RequestHelper.RequestCallback<List<AddressPickDlg.IAddress>>() {
                @Override
                public void onSuccess(final List<AddressPickDlg.IAddress> result) {
                    AddressPickDlg addressPickDlg = new AddressPickDlg(context);
                    addressPickDlg.setProvider(new AddressPickDlg.IAddressProvider() {
                        @Override
                        public List<AddressPickDlg.IAddress> getAddresses() {
                            return result;
                        }

                        @Override
                        public CharSequence getTitleText() {
                            return "请选择地址";
                        }
                    });
                    addressPickDlg.setListener(new AddressPickDlg.IEventListener() {
                        @Override
                        public boolean onClickAddress(int pos, AddressPickDlg.IAddress address) {
                            // Each address click reports true with the chosen address; the result
                            // listener may be null.
                            if (resultListener != null) {
                                resultListener.onPickAddressResult(true, address);
                            }
                            return false;
                        }

                        @Override
                        public boolean onClickEditAddress() {
                            // With no jump delegate, or when the jump succeeds, this returns
                            // false; only a failed jump shows a toast and returns true.
                            if (configManager.addressJumpDelegate != null) {
                                if (!configManager.addressJumpDelegate.onJumpAddressUI()) {
                                    UI3Toast.makeToast(context, "跳转编辑地址失败").show();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    addressPickDlg.show();
                    // After the dialog is shown, an address click is reported, but only when the
                    // tracking helper, the activity info and its reportMap are all present.
                    if (configManager.utHelper != null) {
                        if (configManager.getActivityInfo() != null && configManager.getActivityInfo().reportMap != null) {
                            ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().reportMap.addressReport);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg, String errorCode) {
                    UI3Toast.makeToast(context, "获取地址失败").show();
                }
            });
        }
    }


    /**
     * Callback for the picked address; the type parameter lets callers receive their own IAddress
     * subtype, and pickAddress only ever passes true as the result.
     */
    public interface OnPickResultListener<T extends AddressPickDlg.IAddress> {
        void onPickAddressResult(boolean result, T address);
    }

}
