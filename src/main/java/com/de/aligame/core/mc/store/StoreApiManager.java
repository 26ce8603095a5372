/*
 * Wraps TopServiceAccessor's asynchronous store calls and hands their results to caller-supplied
 * Listeners. Each method starts one request, most of them keyed by the device utdid from
 * ClientInfo, and passes an anonymous callback. That callback converts the response into Listeners
 * wrapper objects, or reduces it to a boolean or a state string, before calling the listener.
 * Errors forward only the message and drop the error code. Auth expiry reaches some listeners
 * through onAuthExpire and others as an error carrying the text "AuthExpire". The product list is
 * the only result kept, in a static cache.
 */
package com.de.aligame.core.mc.store;

import com.de.aligame.core.api.Listeners;
import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.taobao.api.domain.DSProductGroupModel;
import com.taobao.api.domain.DSPurchasableProductModel;
import com.taobao.api.domain.GameGiftRecordDto;
import com.taobao.api.response.DegGameStoreViLicenseActivateResponse;
import com.taobao.api.response.DegGameStoreViLicenseCheckResponse;
import com.taobao.api.response.DegGameStoreViRedeemcodeRedeemResponse;

import java.util.ArrayList;
import java.util.List;

public class StoreApiManager {
    // cache
    private static ArrayList<Listeners.PurchasableProduct> cacheProducts = null;

    /**
     * Returns the cached list itself rather than a copy, so changes a caller makes are seen by
     * later callers.
     */
    public static ArrayList<Listeners.PurchasableProduct> getCacheProducts()
    {
        return cacheProducts;
    }

    public static void getProductList(final Listeners.OnGetStoreProductListListener listener) {
        String deviceid = ClientInfo.getUtdid();
        TopServiceAccessor.getInstance().getStoreProductList(deviceid, new TopServiceAccessor.GetProductListCallback() {

            @Override
            public void onGetProductList(List<DSPurchasableProductModel> listModel) {
                // The list is presized to the model count, and each model becomes one
                // PurchasableProduct in the same order.
                ArrayList<Listeners.PurchasableProduct> list = new ArrayList<Listeners.PurchasableProduct>(listModel.size());
                for (DSPurchasableProductModel model : listModel) {
                    list.add(new Listeners.PurchasableProduct(model));
                }

                // The cache is replaced before the listener runs, so getCacheProducts already
                // returns the new list from inside onResult.
                cacheProducts = list;
                listener.onResult(list);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // The error code is discarded; the listener receives only the message text.
                listener.onError(errMsg);
            }

            @Override
            public void onAuthExpire() {
                listener.onAuthExpire();
            }
        });
    }

    public static void activateLicense(final Listeners.OnActivateLicenseListener listener) {
        String deviceid = ClientInfo.getUtdid();
        TopServiceAccessor.getInstance().getLicenseActivateResult(deviceid, new TopServiceAccessor.LicenseActivateCallback() {

            @Override
            public void onLicenseActivateResult(DegGameStoreViLicenseActivateResponse rsp) {
                // The response's state string is forwarded as is, without interpretation.
                listener.onResult(rsp.getState());
            }

            @Override
            public void onError(String errCode, String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onAuthExpire() {
                listener.onAuthExpire();
            }
        });
    }

    public static void checkLicense(final Listeners.IStoreLicenseListener listener) {
        String deviceid = ClientInfo.getUtdid();
        TopServiceAccessor.getInstance().getLicenseCheckResult(deviceid, new TopServiceAccessor.LicenseCheckCallback() {

            @Override
            public void onLicenseCheckResult(DegGameStoreViLicenseCheckResponse rsp) {
                // Only the exact string "LICENSED" counts as licensed; any other state, including
                // a different letter case such as "licensed", is reported as false.
                if (rsp.getState().equals("LICENSED")) {
                    listener.onCheckLicenseSuccess(true);
                } else {
                    listener.onCheckLicenseSuccess(false);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                listener.onCheckLicenseError(errMsg);
            }

            @Override
            public void onAuthExpire() {
                // Auth expiry is reported through the error method with the literal message
                // "AuthExpire", so callers can tell it apart only by that text.
                listener.onCheckLicenseError("AuthExpire");
            }
        });
    }
     public static void getGiftList(final Listeners.IGetGiftListListener listener) {
        TopServiceAccessor.getInstance().queryGameGift(new TopServiceAccessor.QueryGameGiftCallback() {
            @Override
            public void onQueryGameGift(List<GameGiftRecordDto> giftList) {
                List<Listeners.Gift> list = new ArrayList<Listeners.Gift>();
                // A null gift list is treated as empty, so success is still reported, here with
                // zero gifts.
                if (giftList != null) {
                    for (GameGiftRecordDto model : giftList) {
                        list.add(new Listeners.Gift(model));
                    }
                }
                listener.onGetGiftListSuccess(list);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                listener.onGetGiftListError(errMsg);
            }

            @Override
            public void onAuthExpire() {
                listener.onGetGiftListError("AuthExpire");
            }
        });
    }

    public static void takeGiftList(Long recordId, final Listeners.ITakeGiftListener listener) {
        // The boolean from the callback is forwarded through the success method, so a false result
        // arrives as onTakeGiftListSuccess(false) rather than as an error.
        TopServiceAccessor.getInstance().makeGift(recordId,new TopServiceAccessor.MarkGiftCallback(){

            @Override
            public void onError(String errCode, String errMsg) {
                listener.onTakeGiftListError(errMsg);
            }

            @Override
            public void onAuthExpire() {
                listener.onTakeGiftListError("AuthExpire");
            }

            @Override
            public void onResult(boolean isSuc) {
                listener.onTakeGiftListSuccess(isSuc);
            }
        });
    }
     public static void redeem(String code, final Listeners.IStoreRedeemListener listener) {
        String deviceid = ClientInfo.getUtdid();
        TopServiceAccessor.getInstance().redeem(deviceid, code, new TopServiceAccessor.RedeemCallback() {
            @Override
            public void onRedeemResult(DegGameStoreViRedeemcodeRedeemResponse rsp) {
                // Each product group in the response becomes one ProductGroup wrapper, kept in
                // order; an empty response list yields an empty success result.
                List<DSProductGroupModel> listModel = rsp.getProducts();
                List<Listeners.ProductGroup> list = new ArrayList<Listeners.ProductGroup>(listModel.size());
                for (DSProductGroupModel model : listModel) {
                    list.add(new Listeners.ProductGroup(model));
                }
                listener.onRedeemSuccess(list);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                listener.onRedeemError(errMsg);
            }

            @Override
            public void onAuthExpire() {
                listener.onRedeemError("AuthExpire");
            }
        });
    }
}
