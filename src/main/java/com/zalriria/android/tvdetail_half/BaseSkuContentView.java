/*
 * Builds the half-screen SKU picker. onCreateView resolves the detail result into a
 * DetailDataCenter, creates a SkuPresenter and a SkuEngine from it, and has subclasses add the
 * property rows, stock view and info view. The engine reports selection changes through
 * mOnSkuPropLayoutListener, which redraws the matching row, refreshes price and stock through the
 * presenter, or loads the property image. The buy button passes typeAddBagOrBuy to the presenter.
 * mDetailDataCenter is set only in onCreateView, so getPageProperties depends on it having run.
 */
package com.zalriria.android.tvdetail_half;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.trade_lib.bean.SkuEngine;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.android.tvdetail.util.Source;
import com.zalriria.android.tvdetail_half.present.SkuContract;
import com.zalriria.android.tvdetail_half.present.SkuPresenter;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.tvdetail_half.widget.PropLayout;
import com.zalriria.android.tvdetail_half.widget.VPropLayout;

import java.util.Map;

public abstract class BaseSkuContentView extends ContentView implements SkuContract.ISkuView {

    protected TBOpenDetailResult tbOpenDetailResult = null;
    protected LinearLayout scrollLinearLayout;

    protected int typeAddBagOrBuy;
    public DetailDataCenter mDetailDataCenter;
    protected SkuEngine mSkuEngine;
    private SkuPresenter skuPresenter;

    private SkuEngine.OnSkuPropLayoutListener mOnSkuPropLayoutListener = new SkuEngine.OnSkuPropLayoutListener() {
        @Override
        public void updateSkuProp(SkuEngine.PropItem propItem) {
            // The loop scans the rows of scrollLinearLayout and only checks VPropLayout in
            // vertical mode and PropLayout in horizontal mode. It stops at the first row whose
            // propId matches. A null layout ends the loop at once.
            for (int i = 0; scrollLinearLayout != null && i < scrollLinearLayout.getChildCount(); i++) {

                View view = scrollLinearLayout.getChildAt(i);
                if(!isHorizontal() && view instanceof VPropLayout){
                    VPropLayout propLayout = (VPropLayout) scrollLinearLayout.getChildAt(i);
                    if (propLayout != null && propLayout.getPropId() == propItem.propId) {
                        propLayout.updateValueViewStatus(propItem);
                        return;
                    }
                }else if( isHorizontal() && view instanceof PropLayout){
                    PropLayout propLayout = (PropLayout) view;
                    if (propLayout.getPropId() == propItem.propId) {
                        propLayout.updateValueViewStatus(propItem);
                        return;
                    }
                }
            }
        }

        @Override
        public void updateSkuKuCunAndPrice(SkuEngine.SkuItem skuItem) {
            if(skuPresenter!=null){
                skuPresenter.setItemPriceAndBuyCount(mSkuEngine);// 价格库存
            }
        }

        @Override
        public void updateItemImage(SkuEngine.PropItem propItem) {
            // A null item or an empty image URL leaves the current image unchanged.
            if(propItem != null && !TextUtils.isEmpty(propItem.imageUrl)){
                if(skuPresenter!=null){
                    skuPresenter.loadImage(propItem.imageUrl);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            tbOpenDetailResult = (TBOpenDetailResult) getArguments().getSerializable("detail");
            // A missing key yields 0, which the buy click treats as the add-to-bag case.
            typeAddBagOrBuy = getArguments().getInt("mIsBuyOrAddToBag");
        }
        // The Source value comes from the content config's horizontal flag.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(tbOpenDetailResult, mContentConfig.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);

        skuPresenter = new SkuPresenter(mContext, this, mDetailDataCenter);

        mSkuEngine = new SkuEngine(tbOpenDetailResult);
        mSkuEngine.setOnSkuPropLayoutListener(mOnSkuPropLayoutListener);

        // The rows are added before the first price update and before updatePropValueStatus, so
        // the engine callbacks can find their rows.
        addSkuView();
        addKuCunView();
        skuPresenter.setItemPriceAndBuyCount(mSkuEngine);// 价格库存
        // This is the first goods image, or an empty string when the list is null or empty.
        String imgUrl = mDetailDataCenter.getGoodsImages() != null && mDetailDataCenter.getGoodsImages().size() > 0 ? mDetailDataCenter.getGoodsImages().get(0) : "";
        initInfoView(imgUrl);
        mSkuEngine.updatePropValueStatus();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected View.OnClickListener buyButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that Utils.isFastClick(1000) reports are dropped, so one press cannot send
            // two orders.
            if (Utils.isFastClick(1000)) {
                return;
            }
            if(skuPresenter!=null){
                // The next page's spm is set before the presenter handles the click.
                UTAnalyUtils.updateNextPageProperties("a2o0j.13802046");
                skuPresenter.clickBuyButton(mSkuEngine, typeAddBagOrBuy);
                // Only 56 is counted as order creation. Every other type, including 55, 57 and 59,
                // is counted as add-to-bag.
                if(typeAddBagOrBuy == 56){
                    TvDetailHalfUT.utSkuCreate();
                }else{
                    TvDetailHalfUT.utSkuAddBag();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        TvDetailHalfUT.utSkuCreateExpose();
    }

    @Override
    public String getPageName() {
        return "Page_Detail_Sku_Bkbm";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        // Only non-empty detail values are added, so an empty id never overwrites the properties
        // from the superclass.
        if (!TextUtils.isEmpty(mDetailDataCenter.getItemId())) {
            properties.put("item_id", mDetailDataCenter.getItemId());
        }
        if (!TextUtils.isEmpty(mDetailDataCenter.getShopId())) {
            properties.put("shop_id", mDetailDataCenter.getShopId());
        }

        if (!TextUtils.isEmpty(mDetailDataCenter.getSellerId())) {
            properties.put("seller_id", mDetailDataCenter.getSellerId());
        }

        if (!TextUtils.isEmpty(mDetailDataCenter.getItemName())) {
            properties.put("item_name", mDetailDataCenter.getItemName());
        }
        properties.put("spm-cnt", "a2o0j.13802046");
        return properties;
    }

    /**
     * 加载图片
     * @param url
     */
    protected void loadBitmapByUrl(String url){
        // Before onCreateView runs, skuPresenter is null and the call does nothing.
        if(skuPresenter!=null){
            skuPresenter.loadImage(url);
        }
    }

    /**
     * 获取价格和库存信息
     */
    protected void setItemPriceAndBuyCount(){
        if(skuPresenter!=null){
            skuPresenter.setItemPriceAndBuyCount(mSkuEngine);// 价格库存
        }
    }

    protected abstract void addSkuView();

    protected abstract void addKuCunView();

    protected abstract void initInfoView(String imageUrl);

}
