/*
 * Network listener that relays an mtop response to an AddressModelListener. On success it forwards
 * the raw jsonData, and on error it only signals failure; both outcomes are logged with the
 * response JSON.
 */
package com.zalriria.android.tvtrade_half.model;

import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvtrade_half.presenter.AddressContract;

class AddressModel$3 implements NetworkClient.NetworkRequestListener {
    final AddressModel addressModel;
    final AddressContract.AddressModelListener listener;

    AddressModel$3(AddressModel addressModel, AddressContract.AddressModelListener listener) {
        this.addressModel = addressModel;
        this.listener = listener;
    }


    @Override
    public void onSuccess(int i, NetworkResponse networkResponse) {
        // The listener may be null, in which case the response is only logged.
        if (listener != null) {
            listener.onSuccess(networkResponse.jsonData);
        }
        Log.e("AddressModel", "adjustBuildOrder.jsonData  success  = " + networkResponse.jsonData);
    }

    @Override
    public void onError(int i, NetworkResponse networkResponse) {
        // The JSON is logged here because AddressModelListener.onError takes no arguments, so the
        // caller never sees the error details.
        Log.e("AddressModel", "adjustBuildOrder.jsonData  fail = " + networkResponse.jsonData);
        if (listener != null) {
            listener.onError();
        }
    }
}
