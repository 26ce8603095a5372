/*
 * Keeps one app-wide current delivery location, either an ElemeAddress or a TaobaoAddress, and
 * saves it as JSON under the "elemeLoc" preference key. init() restores that saved choice once per
 * login, and only when the record belongs to the logged-in user. The setCurrentLocation overloads
 * write it back, and onLogin clears it so the next init() reads it again. getLatitude and
 * getLongitude prefer the chosen address and fall back to the device location from LocationAssist.
 * Address lists come asynchronously through ElemeSession and reach caller callbacks as a success
 * flag plus a list.
 */
package com.yunos.zalriria.elem;

import android.text.TextUtils;

import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tvtaobao.elem.bo.ElemeAddressResponse;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;
import com.yunos.zalriria.elem.bo.entity.TaobaoAddress;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManager implements LoginHelper.SyncLoginListener {

    /**
     * Created when the class loads; its constructor registers it as a login listener, so it sees
     * every login change from then on.
     */
    private static final AddressManager instance = new AddressManager();
    /**
     * Holds an ElemeAddress, a TaobaoAddress or null; it is typed as Object, so readers branch
     * with instanceof.
     */
    private Object currentLocationAddress;

    /**
     * Becomes true once init() has read the preference, even when nothing was restored; onLogin
     * resets it.
     */
    private boolean init = false;

    /**
     * True only while init() runs, so a call made during that time does nothing.
     */
    private boolean initialzing = false;

    @Override
    public void onLogin(boolean success) {
        // Login state changed: drop the cached address so it is reloaded for the new user
        currentLocationAddress = null;
        // Clearing both flags lets the next init() call read the saved record again.
        init = false;
        initialzing = false;
    }

    /**
     * Private, so getInstance() is the only way to reach the object.
     */
    private AddressManager() {
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(this);
    }

    public static final AddressManager getInstance() {
        return instance;
    }

    /**
     * The record's "type" picks the parser. A Taobao record must match the logged-in user on its
     * own "userId", an eleme record on "tbUserId". A mismatch or an unknown type leaves the
     * current address as it was. Bad JSON is printed and init is still marked done.
     */
    public void init() {
        if (!init && !initialzing) {

            initialzing = true;

            // When nobody is logged in or the preference is empty, nothing is restored, but init
            // still becomes true.
            String locationData = SharePreferences.getString("elemeLoc");
            if (LoginHelperImpl.getJuLoginHelper().isLogin()&&!TextUtils.isEmpty(locationData)) {
                try {
                    JSONObject jsonObject = new JSONObject(locationData);
                    String type = jsonObject.optString("type");
                    if ("taobao".equals(type)) {
                        TaobaoAddress taoAddress = createTaobaoAddressFromJSON(jsonObject);
                        // Example: a saved userId "A" with user "B" logged in is not restored, and
                        // init() will not retry until the next login change.
                        if (taoAddress.userId.equals(LoginHelperImpl.getJuLoginHelper().getUserId())) {
                            currentLocationAddress = taoAddress;
                        }
                    } else if ("eleme".equals(type)) {
                        String tbUserId = jsonObject.optString("tbUserId");
                        if (LoginHelperImpl.getJuLoginHelper().getUserId().equals(tbUserId)) {
                            ElemeAddress elemeAddress = createElemeAddressFromJSON(jsonObject);
                            currentLocationAddress = elemeAddress;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            initialzing = false;

            init = true;

        }
    }

    /**
     * optString returns an empty string for a missing key, so missing fields become empty rather
     * than failing. JSON "lat" goes to x and "lng" to y, which mirrors
     * setCurrentLocation(TaobaoAddress).
     */
    private TaobaoAddress createTaobaoAddressFromJSON(JSONObject jsonObject) {
        TaobaoAddress taoAddress = new TaobaoAddress();
        try {
            taoAddress.userId = jsonObject.optString("userId");
            taoAddress.x = jsonObject.optString("lat");
            taoAddress.y = jsonObject.optString("lng");
            taoAddress.cityCode = jsonObject.optString("cityCode");
            taoAddress.address = jsonObject.optString("name");
            taoAddress.id = jsonObject.optString("id");
        } catch (Exception e) {
        }
        return taoAddress;
    }

    /**
     * Reverses setCurrentLocation(ElemeAddress): "cityCode" goes to cityId, "stgeo" to geoHashStr
     * and "id" to addressId.
     */
    private ElemeAddress createElemeAddressFromJSON(JSONObject jsonObject) {
        ElemeAddress elemeAddress = new ElemeAddress();
        try {
            elemeAddress.latitude = jsonObject.optString("lat");
            elemeAddress.longitude = jsonObject.optString("lng");
            elemeAddress.cityId = jsonObject.optString("cityCode");
            elemeAddress.address = jsonObject.optString("name");
            elemeAddress.geoHashStr = jsonObject.optString("stgeo");
            elemeAddress.addressId = jsonObject.optString("id");
        } catch (Exception e) {
        }
        return elemeAddress;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * The record is tagged "eleme" and stores the current user under "tbUserId", so init()
     * restores it only for that user. If a put fails, the in-memory address is already set but the
     * preference is not written.
     */
    public void setCurrentLocation(ElemeAddress elemeAddress) {
        this.currentLocationAddress = elemeAddress;
        JSONObject offLineObject = new JSONObject();
        try {
            offLineObject.put("tbUserId", User.getUserId());
            offLineObject.put("type", "eleme");
            offLineObject.put("lat", elemeAddress.latitude);
            offLineObject.put("lng", elemeAddress.longitude);
            offLineObject.put("cityCode", elemeAddress.cityId);
            offLineObject.put("name", elemeAddress.address);
            offLineObject.put("id", elemeAddress.addressId);
            offLineObject.put("stgeo", elemeAddress.geoHashStr);
            SharePreferences.put("elemeLoc", offLineObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tagged "taobao". The ownership check in init() uses this address's own userId, not the
     * logged-in user. x is stored as "lat" and y as "lng".
     */
    public void setCurrentLocation(TaobaoAddress taobaoAddress) {
        this.currentLocationAddress = taobaoAddress;
        JSONObject offLineObject = new JSONObject();
        try {
            offLineObject.put("userId", taobaoAddress.userId);
            offLineObject.put("id", taobaoAddress.id);
            offLineObject.put("type", "taobao");
            offLineObject.put("lat", taobaoAddress.x);
            offLineObject.put("lng", taobaoAddress.y);
            offLineObject.put("cityCode", taobaoAddress.cityCode);
            offLineObject.put("name", taobaoAddress.address);
            SharePreferences.put("elemeLoc", offLineObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null whenever nobody is logged in, even with an address cached, so the getters below
     * then fall back to the device location.
     */
    public Object getCurrentLocation() {
        if(!LoginHelperImpl.getJuLoginHelper().isLogin()){
            return null;
        }
        return currentLocationAddress;
    }

    public void getElemeAddresses(BaseAddressCallback callback) {
        refreshElemeAddresses(callback);
    }

    public void getTaobaoAddresses(BaseAddressCallback callback) {
        refreshTaobaoAddress(callback);
    }

    /**
     * The wrapper passes on only the eleme list and reports an empty list as a failure.
     */
    public void getAddressForLocation(GetLocationAddressCallback callback) {
        refreshElemeAddresses(new AddressForLocationCallback(callback));
    }

    /**
     * On success it passes all three lists from the response; on error it passes false and three
     * nulls. A null callback is skipped.
     */
    public void getAddressesForDelivery(String geoHashStr, final GetDeliveryAddressCallback callback) {
        ElemeSession.getInstance().getElemeAddressesForDelivery(geoHashStr, new ICallBack<ElemeAddressResponse>() {
            @Override
            public void onSuccess(ElemeAddressResponse t) {
                if (callback != null) {
                    callback.onDeliveryAddressResult(true, t.addressList, t.deliverableAddressList, t.undeliverableAddressList);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onDeliveryAddressResult(false, null, null, null);
                }
            }
        });
    }

    /**
     * Example: an ElemeAddress gives its latitude as text, a TaobaoAddress gives x, and no address
     * or no login gives the LocationAssist latitude.
     */
    public String getLatitude() {
        Object location = getInstance().getCurrentLocation();
        if (location instanceof ElemeAddress) {
            return (((ElemeAddress) location).latitude) + "";
        } else if (location instanceof TaobaoAddress) {
            return ((TaobaoAddress) location).x;
        } else {
            return LocationAssist.getInstance().getLatitude();
        }
    }

    public String getLongitude() {
        Object location = getInstance().getCurrentLocation();
        if (location instanceof ElemeAddress) {
            return ((ElemeAddress) location).longitude+"";
        } else if (location instanceof TaobaoAddress) {
            return ((TaobaoAddress) location).y;
        } else {
            return LocationAssist.getInstance().getLongitude();
        }
    }

    /**
     * Returns null for a TaobaoAddress or when there is no current location.
     */
    public String getCurrElemeAddressId() {
        Object location = getInstance().getCurrentLocation();
        if(location instanceof  ElemeAddress){
            return String.valueOf(((ElemeAddress) location).addressId);
        }
        return null;
    }

    /**
     * The callback may be null; the result is then dropped.
     */
    private void refreshElemeAddresses(final BaseAddressCallback callback) {
        ElemeSession.getInstance().getElemeAddresses(new ICallBack<ElemeAddressResponse>() {
            @Override
            public void onSuccess(ElemeAddressResponse addressResponse) {
                if (callback != null) {
                    callback.onElemeAddressResult(true, addressResponse.addressList);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onElemeAddressResult(false, null);
                }
            }
        });
    }

    /**
     * Same shape as refreshElemeAddresses, but for the Taobao list and its callback method.
     */
    private void refreshTaobaoAddress(final BaseAddressCallback callback) {
        ElemeSession.getInstance().getTaobaoAddresses(new ICallBack<List<TaobaoAddress>>() {
            @Override
            public void onSuccess(List<TaobaoAddress> t) {
                if (callback != null) {
                    callback.onTaobaoAddressResult(true, t);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onTaobaoAddressResult(false, null);
                }
            }

        });
    }

    public interface GetDeliveryAddressCallback {

        void onDeliveryAddressResult(boolean success, List<ElemeAddress> elemeAddressList, List<ElemeAddress> deliverableAddressList,
                                     List<ElemeAddress> undeliverableAddressList);

    }

    public interface GetLocationAddressCallback {

        void onLocationAddressResult(boolean success, List addressList);
    }

    /**
     * Adapts BaseAddressCallback to GetLocationAddressCallback using only the eleme result; the
     * Taobao half does nothing.
     */
    private static class AddressForLocationCallback implements BaseAddressCallback {

        GetLocationAddressCallback callback;
        List<ElemeAddress> elemeAddresses;

        /**
         * 0 means no result yet, 1 means the eleme request succeeded, and 2 means it failed.
         */
        byte elemeState = 0;

        public AddressForLocationCallback(GetLocationAddressCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onElemeAddressResult(boolean success, List<ElemeAddress> elemeAddressList) {
            if (success) {
                elemeState = 1;
            } else {
                elemeState = 2;
            }

            this.elemeAddresses = elemeAddressList;
            notifyCallback();
        }

        /**
         * Reports success only for state 1 with a non-empty list. Example: a successful request
         * with an empty list yields false plus that empty list. State 0 or a null callback sends
         * nothing.
         */
        private void notifyCallback() {

            if (callback == null) {
                return;
            }

            if (elemeState <= 0) {
                return;
            }


            if (elemeState == 2) {
                callback.onLocationAddressResult(false, elemeAddresses);
            } else {
                if (elemeAddresses != null && !elemeAddresses.isEmpty()) {
                    callback.onLocationAddressResult(true, elemeAddresses);
                } else {
                    callback.onLocationAddressResult(false, elemeAddresses);
                }
            }
        }

        @Override
        public void onTaobaoAddressResult(boolean success, List<TaobaoAddress> taobaoAddressList) {

        }
    }

    /**
     * Private, so only the address requests in this class implement it.
     */
    private interface BaseAddressCallback {

        void onElemeAddressResult(boolean success, List<ElemeAddress> elemeAddressList);


        void onTaobaoAddressResult(boolean success, List<TaobaoAddress> taobaoAddressList);
    }

}
