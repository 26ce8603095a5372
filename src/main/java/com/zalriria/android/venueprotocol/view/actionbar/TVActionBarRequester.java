/*
 * Sends the shop header's three follow requests through the shared TVANet client and feeds each
 * answer back into the same TVActionBarShopView. Every method first reads the view's ShopInfo and
 * does nothing when it is null. The request is asynchronous, so the view passed in is captured by
 * the callback and updated only when the answer arrives. Answers are unwrapped by dataOf. Follow
 * and unfollow then go through onFollowChanged, so the icon and the listener get the same value.
 * The status refresh changes only the icon.
 */
package com.zalriria.android.venueprotocol.view.actionbar;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarShopModel;
import com.zalriria.android.venueprotocol.view.actionbar.views.TVActionBarShopView;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The shop header's follow requests (the same APIs as the shop page's follow button): the
 * follow status of the shop's seller, follow and unfollow. Each answer updates the header's
 * follow icon and tells its OnShopFollowListener.
 */
public class TVActionBarRequester {

    /**
     * Private, so the class is used only through its static methods.
     */
    private TVActionBarRequester() {
    }

    /**
     * Reads "follow" of the seller's follow detail (login required); without a seller nothing is
     * asked.
     */
    public static void refreshFollowStatus(final TVActionBarShopView view) {
        TVActionBarShopModel.ShopInfo shopInfo = view.getShopInfo();
        // An empty seller id skips the request, because the detail lookup is keyed only by
        // pubAccountId.
        if (shopInfo == null || TextUtils.isEmpty(shopInfo.getSellerId())) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("accountType", "1");
        params.put("pubAccountId", shopInfo.getSellerId());
        // needLogin(true) is set only on this lookup; the follow and unfollow requests below don't
        // set it.
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.cybertron.follow.detail", "2.0", params))
                .needLogin(true)
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> aResponse) {
                        JSONObject data = dataOf(aResponse);
                        if (data != null) {
                            // optBoolean gives false when "follow" is missing or not a boolean, so
                            // such an answer shows the shop as not followed. The listener is not
                            // told here; only the icon changes.
                            view.onChangeFollowStatus(data.optBoolean("follow"));
                        }
                    }
                }));
    }

    /**
     * Only an answer whose data.success is true counts as followed.
     */
    public static void followShop(final TVActionBarShopView view) {
        TVActionBarShopModel.ShopInfo shopInfo = view.getShopInfo();
        // Only a null ShopInfo stops this call; the seller id is sent whatever its value.
        if (shopInfo == null) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        params.put("sellerId", shopInfo.getSellerId());
        params.put("useFilter", "false");
        params.put("sourcePage", "tvtaoshop");
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.hermes.follow.autoFollowShop", "1.0", params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> aResponse) {
                        JSONObject data = dataOf(aResponse);
                        // A missing data object, or a success value other than true, leaves
                        // everything as it was: no toast, no icon change and no listener call.
                        if (data != null && data.optBoolean("success")) {
                            UI3Toast.makeToast(view.getContext(), "关注成功").show();
                            onFollowChanged(view, true);
                        }
                    }
                }));
    }

    /**
     * Unfollows by seller id (the shop id when there is none); a failed request, which brings no
     * data, leaves the shop followed.
     */
    public static void cancelFollowShop(final TVActionBarShopView view) {
        TVActionBarShopModel.ShopInfo shopInfo = view.getShopInfo();
        if (shopInfo == null) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        // Example: sellerId "" and shopId "42" give followedId "42". Any non-empty sellerId is
        // used instead of the shop id.
        params.put("followedId", !TextUtils.isEmpty(shopInfo.getSellerId()) ? shopInfo.getSellerId() : shopInfo.getShopId());
        params.put("type", "1");
        params.put("originBiz", "zalriria");
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.weitao.follow.remove", "3.2", params))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> aResponse) {
                        // Any non-null data counts as unfollowed, whatever it contains; unlike
                        // followShop, no success flag is read.
                        if (dataOf(aResponse) == null) {
                            return;
                        }
                        UI3Toast.makeToast(view.getContext(), "取消关注").show();
                        onFollowChanged(view, false);
                    }
                }));
    }

    /**
     * Shared end of follow and unfollow. The icon is updated first, then the listener. The
     * listener is fetched from the view on each call and may be null.
     */
    private static void onFollowChanged(TVActionBarShopView view, boolean isFollow) {
        view.onChangeFollowStatus(isFollow);
        if (view.getOnShopFollowListener() != null) {
            view.getOnShopFollowListener().onShopFollow(isFollow);
        }
    }

    /**
     * The answer's "data" object, or the answer itself when it has none.
     */
    private static JSONObject dataOf(AResponse<JSONObject> aResponse) {
        // A null response, or one without a body, gives null, and every caller treats that as a
        // failed request.
        JSONObject responseData = aResponse == null ? null : aResponse.getData();
        if (responseData == null) {
            return null;
        }
        // optJSONObject returns null when "data" is missing or is not an object. So
        // {"success":true} is returned whole and read directly, just like a nested data object.
        JSONObject data = responseData.optJSONObject("data");
        return data != null ? data : responseData;
    }
}
