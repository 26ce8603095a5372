package com.zalriria.android.tvdetail_full.mapper;

import android.app.Activity;

import java.io.Serializable;
import java.util.Map;

/**
 * Routes into the full-screen detail module (detail screen, SKU screen and SKU dialog); found
 * through OceanMapper, implemented by impl.DetailFullRouterMapperImpl.
 */
public interface DetailFullRouterMapper {

    /**
     * Told when the SKU dialog that edits a cart entry is confirmed: the item, the chosen SKU and
     * the amount.
     */
    interface SkuSelectCallback {
        void onResult(String itemId, String skuId, int amount);
    }

    void openFullDetailActivity(Activity context, String itemId, String shareUserId, String sellerId, String cp, boolean isHotAnchor);

    void openFullSkuActivity(Activity context, Object detailResult, String itemStatus, Map<String, Serializable> extraParams, boolean isHotAnchor);

    void closeFullSkuActivity();

    void openNewFullSkuDialog(Activity context, String itemId, String cp, String tradeType, Map<String, Serializable> extraParams, boolean isHotAnchor);

    void updateSkuInfo(Activity context, String itemId, String cp);

    void closeNewFullSkuDialog(Activity context, String itemId);

    void openNewFullSkuDialogForEdit(Activity context, String itemId, String cartId, int quantity, Map<String, Serializable> extraParams, SkuSelectCallback callback);

    void closeFullSkuDialogs();

    void destroyNewFullSkuDialog(Activity context);
}
