/*
 * Builds its only view in code: a centered TextView that shows the loading, error and empty
 * states. It then asks RequestHelper for the address list. A success hands the list to
 * showAddresses, which wraps each Address for an AddressPickDlg and shows it, and the dialog's
 * dismissal finishes the activity. onDestroy detaches that dismissal hook before it closes a
 * dialog that is still showing.
 */
package com.zalriria.android.tvmine.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.tvcommon.bean.Address;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvtrade_full.data.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * "My addresses" of the mine page (route /tvmine/address): loads the account's delivery addresses
 * (deliver.getAddressList) and lists them; leaving the list closes the page. While loading, and
 * when the list can't be had or is empty, the page says so.
 */
public class AddressActivity extends Activity {

    private TextView stateView;
    private AddressPickDlg dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextSize(24);
        setContentView(stateView);
        // Without a request delegate no request is sent, so the page shows the error at once and
        // stays open until the user leaves.
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            stateView.setText(rca.rc.zalriria.R.string.tvmine_address_error);
            return;
        }
        stateView.setText(rca.rc.zalriria.R.string.tvmine_address_loading);
        RequestHelper.requestGetAddressList(new RequestHelper.RequestCallback<List<Address>>() {
            @Override
            public void onSuccess(List<Address> result) {
                showAddresses(result);
            }

            @Override
            public void onFailure(int responseCode, String responseMsg, String reasons) {
                stateView.setText(rca.rc.zalriria.R.string.tvmine_address_error);
            }
        });
    }

    private void showAddresses(List<Address> addresses) {
        // The answer can arrive after the user has left, so no dialog is built for a closing
        // activity.
        if (isFinishing()) {
            return;
        }
        // A null list and an empty list both show the empty text and leave no dialog to dismiss.
        if (addresses == null || addresses.isEmpty()) {
            stateView.setText(rca.rc.zalriria.R.string.tvmine_address_empty);
            return;
        }
        // Built once here, so the provider below returns this same list on every call.
        final List<AddressPickDlg.IAddress> items = new ArrayList<AddressPickDlg.IAddress>();
        for (final Address address : addresses) {
            // Maps the dialog's name, phone and detail to the Address's full name, mobile and full
            // address; the values are read when the dialog asks for them.
            items.add(new AddressPickDlg.IAddress() {
                @Override
                public String getName() {
                    return address.getFullName();
                }

                @Override
                public String getPhoneNumber() {
                    return address.getMobile();
                }

                @Override
                public String getDetail() {
                    return address.getFullAddress();
                }
            });
        }
        dialog = new AddressPickDlg(this);
        dialog.setProvider(new AddressPickDlg.IAddressProvider() {
            @Override
            public List<AddressPickDlg.IAddress> getAddresses() {
                return items;
            }

            @Override
            public CharSequence getTitleText() {
                return getString(rca.rc.zalriria.R.string.tvmine_address_title);
            }
        });
        // Any dismissal, by the back key or otherwise, ends the page, since the dialog is all it
        // shows.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            // The listener is detached first, so this dismiss doesn't call finish() on an activity
            // already being destroyed. Dismissing here keeps the dialog's window from outliving
            // the activity.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
