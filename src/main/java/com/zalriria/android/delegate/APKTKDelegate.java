/*
 * Looks up a taoke safe id for an item through TKUtils. It reads its inputs from string keys in
 * the given map and forwards the result to tkSafeCallback.
 */
package com.zalriria.android.delegate;

import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.yunos.tv.core.TKUtils;

import java.util.Map;

public class APKTKDelegate extends TkDelegate {
    @Override
    public void getTkSafeId(Map<String, String> map, final TkSafeCallback tkSafeCallback, TaokeQrCodeUrlCallback qrCodeCallback) {
        String itemId = map.get("tid");
        String sellerId = map.get("sellerId");
        String shopId = map.get("shopId");
        String bizCode = map.get("bizCode");
        String linkType = map.get("type");
        // True only for the exact value "1"; a missing km key or any other value gives false.
        boolean kuwanda = "1".equals(map.get("km"));

        TKUtils.getTaokeSafeId(itemId, sellerId, shopId, bizCode, linkType, kuwanda, new TKUtils.TaokeSafeCallback() {
            @Override
            public void onTaokeSafeIdResult(String taobaoTaokeSafeId) {
                // A null callback simply drops the result.
                if(tkSafeCallback != null){
                    tkSafeCallback.onSuccess(taobaoTaokeSafeId);
                }
            }
        });
    }
}
