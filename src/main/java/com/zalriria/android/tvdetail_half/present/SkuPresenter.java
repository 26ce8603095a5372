/*
 * Drives the SKU panel by reading state from the view (buy count, orientation) and pushing back
 * bitmaps, SKU info and formatted price text. Images are fetched by appending a size suffix to the
 * base URL, chosen from screen density and orientation, with one retry at a middle size if the
 * first load fails. Prices multiply the selected SKU's unit price by the buy count, and presale
 * items get a label, using the shared DetailDataCenter. The buy button checks SKU completeness and
 * login state, then starts a preferential-id query, adds to cart or opens authorization.
 */
package com.zalriria.android.tvdetail_half.present;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvcommon.base.BasePresenter;
import com.zalriria.android.tvcommon.base.IModel;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvimage_loader.TVImageTarget;

import java.text.DecimalFormat;

public class SkuPresenter extends BasePresenter<IModel, SkuContract.ISkuView> implements SkuContract.ISkuPresenter {

    private Context context;
    /**
     * Shared by all instances; the pattern drops trailing zeros, so 10.0 formats as ¥10 and 37.5
     * as ¥37.5.
     */
    private static final DecimalFormat format = new DecimalFormat("¥#.##");
    private DetailDataCenter mDetailDataCenter;
    public SkuPresenter(Context context, SkuContract.ISkuView iView, DetailDataCenter detailDataCenter){
        super(iView);
        this.context = context;
        mDetailDataCenter = detailDataCenter;
    }

    @Override
    public void loadImage(final String url){
        if(TextUtils.isEmpty(url)){
            return ;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String url_320 = null;
        // Landscape needs a density above 2 and portrait a density above 1.5 for the 640 image; a
        // density of 2.0 picks 320 in landscape but 640 in portrait.
        boolean loadHighRes = (mRootView.isHorizontal() && metrics.density > 2) || (!mRootView.isHorizontal() && metrics.density > 1.5);
        if(loadHighRes){
            url_320 = url + "_640x640.jpg";
        }else{
            url_320 = url + "_320x320.jpg";
        }
        MImageLoader.getInstance().displayImage(context, url_320, new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable resource) {
                // Skips delivery when mRootView has been cleared before the async load finishes.
                if(mRootView != null){
                    mRootView.setItemImage(resource.getBitmap());
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed first attempt retries once at 560x560 from the same base URL; the
                // second target handles only success, so a second failure leaves the image unset.
                String url_560 = url+"_560x560.jpg";
                MImageLoader.getInstance().displayImage(SkuPresenter.this.context, url_560, new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        if(mRootView != null){
                            mRootView.setItemImage(resource.getBitmap());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setItemPriceAndBuyCount(SkuEngine engine) {
        SkuCoreBean.SkuInfo skuInfo = engine.getPrice();
        // Without price text nothing is shown, not even the SKU info.
        if(skuInfo.priceInfo == null || TextUtils.isEmpty(skuInfo.priceInfo.priceText)){
            return ;
        }
        mRootView.setSkuItem(skuInfo);
        String itemPriceStr = skuInfo.priceInfo.priceText;
        double itemPirce = 0D;
        try {
            // Example: priceText "12.5" with a buy count of 3 gives 37.5, formatted as ¥37.5; if
            // parsing fails the raw text is kept and only gets the currency prefix below.
            itemPirce = Double.valueOf(itemPriceStr);
            int buyCount = mRootView.getBuyCount();
            itemPirce = itemPirce * buyCount;
            itemPriceStr = format.format(itemPirce);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Avoids a double symbol, since formatted values already start with ¥.
        if(!itemPriceStr.contains("¥")) {
            itemPriceStr = "¥"+itemPriceStr;
        }
        // Presale items have their price text prefixed with 定金.
        boolean isPreSale = DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType();
        String subPriceInfo = "";
        if(isPreSale){
            subPriceInfo = "定金"+itemPriceStr;
            itemPriceStr = subPriceInfo;
        }
        mRootView.setSkuPrice(itemPriceStr);
    }

    @Override
    public void clickBuyButton(SkuEngine engine, int type) {
        setBusinessRequest(engine, type);
    }

    private void setBusinessRequest(SkuEngine engine, int type) {
        SkuEngine.SkuItem skuItem = engine.getSkuId();

        // An item that has SKUs but no complete selection stops here with a prompt; items without
        // SKUs pass on with a null skuId.
        if(engine.hasSku()&&skuItem==null){
            DetailHalfWrapper.getInstance(context).showMessage(0,"请选择完整的宝贝信息",null);
            return;
        }
        String skuId = skuItem==null ?null :skuItem.skuId;
        // Stored in SkuEngine's static state before any request, so it is kept even when login is
        // still required.
        SkuEngine.setLastBuyCount(mRootView.getBuyCount());
        String itemId = mDetailDataCenter.getItemId();
        boolean islogin = false;
        // Only landscape checks the MemberSDK session; in portrait islogin stays false and
        // UserManager decides instead.
        if(mRootView.isHorizontal()){
            islogin = MemberSDK.getService(LoginService.class).checkSessionValid();
        }
        // Type 56 runs the preferential-id query when logged in, otherwise it opens authorization
        // with 56; every other type adds to cart or opens authorization with 55.
        if( type == 56){
            if ((mRootView.isHorizontal() && islogin) || (!mRootView.isHorizontal() && UserManager.isLogin())) {
                DetailHalfWrapper.getInstance(context).queryOutPreferentialId("a2o0j.13802046",itemId, "142857",mRootView.getBuyCount(),skuId);
            } else {
                DetailHalfWrapper.getInstance(context).showAuthTaoBaoPage(itemId, mRootView.getBuyCount(), skuId, null, 56);
            }

        }else{
            // 其他类型按加入购物车处理
            if(UserManager.isLogin()){
                // Unlike the type 56 branch, this one checks UserManager in both orientations.
                DetailHalfWrapper.getInstance(context).businessAddBag(itemId,mRootView.getBuyCount(),skuId,null);
            }else{
                DetailHalfWrapper.getInstance(context).showAuthTaoBaoPage(itemId,mRootView.getBuyCount(),skuId,null,55);
            }
        }
    }
}
