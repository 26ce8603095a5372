/*
 * Describes the open detail request for one item. It adds a channel JSON string when a channel
 * flag is set and a buyerId taken from the logged-in user or, failing that, from a device-derived
 * id. The single-argument constructor sends no channel parameters.
 */
package com.zalriria.android.tvcommon.request;

import android.text.TextUtils;

import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvcommon.util.UserManager;

import java.util.HashMap;

public class OpenDetailRequest extends RequestBkbmBase {

    private static final String accessKey = "YOUR_ACCESS_KEY";

    public OpenDetailRequest(String itemId,boolean isBtqdyhChannel,boolean isTaobaoTvChannel) {
        apiName = "mtop.alibaba.detail.open.getdetail";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<>();
        paramMap.put("itemId", itemId);
        paramMap.put("accessKey", accessKey);

        // The Btqdyh flag wins when both flags are true; with neither flag set, no "params" entry
        // is sent.
        if (isBtqdyhChannel) {
            paramMap.put("params", "{\"u_channel\":\"bybtqdyh\",\"umpChannel\":\"bybtqdyh\"}");
        } else if (isTaobaoTvChannel) {
            paramMap.put("params", "{\"u_channel\":\"TaobaoTv\",\"umpChannel\":\"TaobaoTv\"}");
        }



            // buyerId is left out when the user is not logged in and the device lookup returns
            // empty or throws.
            if (UserManager.isLogin()) {
                paramMap.put("buyerId", UserManager.getUserId());
            } else {
                try {
                    String userNick = ZPDevice.getAugurTbUid(null);
                    if (!TextUtils.isEmpty(userNick)) {
                        paramMap.put("buyerId", userNick);
                    }
                } catch (Exception e) {
                }
            }

        // extHeaders is created only when null, so any headers already present are kept before
        // "from_ap" is added.
        if (extHeaders == null)
            extHeaders = new HashMap<>();
        extHeaders.put("from_ap", "garvotra");

    }

    public OpenDetailRequest(String itemId) {
        this(itemId,false,false);
    }



}
