/*
 * Maps keys from the SDK's parameter map onto the arguments of TKUtils.getTaokeSafeId and passes
 * the returned id to the SDK callback. Keys that are missing become null arguments. The km flag is
 * true only when its value is exactly "1".
 */
package com.yunos.tvtaobao.tvbuildorder.apkdelegateimp;

import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.yunos.tv.core.TKUtils;

import java.util.Map;

public class APKTKDelegate extends TkDelegate {
    @Override
    public void getTkSafeId(Map<String, String> params, final TkSafeCallback tkSafeCallback, TaokeQrCodeUrlCallback taokeQrCodeUrlCallback) {
        TKUtils.getTaokeSafeId(params.get("tid"), params.get("sellerId"), params.get("shopId"),
                params.get("bizCode"), params.get("type"), "1".equals(params.get("km")),
                new TKUtils.TaokeSafeCallback() {

                    @Override
                    public void onTaokeSafeIdResult(String safeId) {

                        // Only a success path exists here. With a null callback the id is dropped.
                        if (tkSafeCallback != null)
                            tkSafeCallback.onSuccess(safeId);
                    }
                });

    }
}
