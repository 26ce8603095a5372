/*
 * Groups the model, listener, view and presenter interfaces of the address and order flow. The
 * presenter calls the model, the model reports through AddressModelListener with raw JSON or a
 * bare error, and the presenter turns that result into view calls.
 */
package com.zalriria.android.tvtrade_half.presenter;

import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.base.IPresenter;
import com.zalriria.android.tvcommon.base.IView;
import com.zalriria.android.tvcommon.bean.Address;

import java.util.List;

public interface AddressContract {
    interface IAddressModel extends IModel {
        void getAddressData(AddressContract.AddressModelListener mListener);

        void buildOrder(String orderParam, AddressContract.AddressModelListener mListener);
    }

    /**
     * onError carries no details, so any error text has to be logged by the code that calls it.
     */
    interface AddressModelListener {
        void onSuccess(String json);

        void onError();
    }

    interface IAddressView extends IView {
        void updateAddress(List<Address> addressList);

        void updateAddressError();

        /**
         * Receives the raw build-order JSON; AddressPresenter passes null when the request fails.
         */
        void buildOrderView(String json);

        void paySuccess(String orderId);

        void onPayFailure(String orderId);

        void showAlipayDialog(String authDesc, String token, String orderId);

        void createOrderError(String errorMsg);

    }

    interface IAddressPresenter extends IPresenter {
        void requestAddressData();

        void adjustBuildOrder(String url);

        void createOrder(String url);
    }
}
