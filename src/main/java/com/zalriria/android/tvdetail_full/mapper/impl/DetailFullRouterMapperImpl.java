/*
 * Implements the detail-page router by forwarding each call unchanged to a screen or dialog of
 * this module and keeps no state of its own. FullDetailActivity and FullSkuActivity are started
 * through their static startActivity helpers, and FullSkuActivity is closed through
 * TVActivityManager. Most SKU dialog calls go to NewSkuDialog's static methods, but the cart-edit
 * path builds and sets up its own NewSkuDialog instance before showing it.
 */
package com.zalriria.android.tvdetail_full.mapper.impl;

import android.app.Activity;

import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail_full.activity.FullDetailActivity;
import com.zalriria.android.tvdetail_full.activity.FullSkuActivity;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvdetail_full.newsku.NewSkuDialog;
import com.zalriria.android.tvmeson.am.TVActivityManager;

import java.io.Serializable;
import java.util.Map;

public class DetailFullRouterMapperImpl implements DetailFullRouterMapper {

    private static final String TAG = "DetailFullRouterMapperImpl";

    @Override
    public void openFullDetailActivity(Activity context, String itemId,
                                       String shareUserId, String sellerId, String cp,boolean isHotAnchor) {
        FullDetailActivity.startActivity(context, itemId,
                shareUserId, sellerId, cp,isHotAnchor);
    }

    @Override
    public void openFullSkuActivity(Activity context, Object detailResult, String itemStatus, Map<String, Serializable> extraParams,boolean isHotAnchor) {
        // detailResult is typed as Object, so anything other than a TBOpenDetailResult is ignored
        // and no activity starts; this includes null, because instanceof is false for null.
        if (detailResult==null||!(detailResult instanceof TBOpenDetailResult)){
            return;
        }
        FullSkuActivity.startActivity(context, (TBOpenDetailResult) detailResult,itemStatus,extraParams,isHotAnchor);
    }

    @Override
    public void closeFullSkuActivity() {
        // The activity is finished by class through the shared activity manager, so no reference
        // to the started activity has to be kept here.
        TVActivityManager.get().finishActivity(FullSkuActivity.class);
    }

    @Override
    public void openNewFullSkuDialog(Activity context, String itemId, String cp, String tradeType, Map<String, Serializable> extraParams,boolean isHotAnchor) {
        NewSkuDialog.showFullSkuDialog(context,itemId,cp,tradeType,extraParams,isHotAnchor);
    }

    @Override
    public void updateSkuInfo(Activity context, String itemId, String cp) {
        NewSkuDialog.updateSkuInfo(context,itemId,cp);
    }

    @Override
    public void closeNewFullSkuDialog(Activity context, String itemId) {
        NewSkuDialog.hideDialog(context,itemId);
    }

    @Override
    public void openNewFullSkuDialogForEdit(Activity kuContext, String itemId, String cartId, int quantity, Map<String, Serializable> extraParams, SkuSelectCallback callback) {
        // Unlike the static showFullSkuDialog path, this path sets up a fresh dialog. The cart id
        // is passed to setSkuId, the trade type is fixed at 2, and the caller's callback receives
        // the selection.
        NewSkuDialog newSkuDialog = new NewSkuDialog(kuContext);
        newSkuDialog.setExtraParams(extraParams);
        newSkuDialog.setItemId(itemId);
        newSkuDialog.setSkuId(cartId);
        newSkuDialog.setBuyNum(quantity);
        newSkuDialog.setTradeType(2);
        newSkuDialog.setOwnerActivity(kuContext);
        newSkuDialog.setSkuSelectCallback(callback);
        newSkuDialog.show(true);
    }

    @Override
    public void closeFullSkuDialogs() {
        NewSkuDialog.dismissDialogs();
    }

    @Override
    public void destroyNewFullSkuDialog(Activity context) {
        NewSkuDialog.destroyDialog(context);
    }
}
