/*
 * Binds a cell's parameters to a goods card showing picture, title, optional tag icon, sales,
 * price and a coupon message. postBindView runs renderData between the base card's placeholder and
 * real views, then reports an exposure. The sized picture URL is stored with setCacheUrl, and load
 * callbacks accept a bitmap only for the URL currently stored. postUnBindView clears that URL.
 * Moving to the background empties the picture, and moving to the foreground redisplays it from
 * the stored URL.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

public class GoodCardV2Cell extends EssenceGoodsCardV2 implements ITangramViewLifeCycle, View.OnClickListener, ImageLoadV2Helper.SimpleLoadListener {
    private BaseCell cell;
    /**
     * Limits the default-focus request in cellInited to the first cell this view instance
     * receives.
     */
    private boolean isFirstCellInited = true;
    private int scrollState = 0;

    public GoodCardV2Cell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        setClickable(true);
        setOnClickListener(this);
        if (isFirstCellInited) {
            // 设置组件默认获取焦点
            boolean defaultFocus = cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED);
            if (defaultFocus) {
                // Posted so that focus is requested from the view's message queue after the
                // current init finishes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        this.scrollState = state;
    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        if (cell != null) {
            // renderData runs between showPlaceholderView and showRealView, and every bind with a
            // non-null cell reports an exposure.
            showPlaceholderView();
            renderData();
            showRealView();
            ComponentUtUtil.utExpose(cell, true);
        }

    }

    private void renderData() {
        String imgUrl = cell.optStringParam("pictureUrl");
        String goodName = cell.optStringParam("title");
        String tagUrl = cell.optStringParam("titleTag");
        String price = cell.optStringParam("displayPrice");
        String couponMessage = cell.optStringParam("couponFullMessage");
        String sales = cell.optStringParam("totalSold");

        ImageLoadV2Helper mImageHelper = null;
        if (cell.serviceManager != null) {
            mImageHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        }

        // Resets to the default image first, so a recycled card never shows the last product's
        // picture while the new one loads.
        getImgGoodsImgDefault().setImageResource(R.drawable.venuewaress_goods_img_default);
        getImgGoodsImgDefault().setVisibility(View.VISIBLE);
        getGoodImg().setImageBitmap(null);
        // 商品标题
        if (TextUtils.isEmpty(goodName)) {
            getGoodName().setText("");
        } else {
            getGoodName().setText(goodName);
        }
        // 商品销量
        if (TextUtils.isEmpty(sales)) {
            getGoodsSale().setText("");
        } else {
            // The raw sales string is formatted by NumberUtils.formatNumTenThousand and prefixed
            // with the sales label.
            getGoodsSale().setText("销量" + NumberUtils.formatNumTenThousand(sales));
        }
        // 商品价格
        if (TextUtils.isEmpty(price)) {
            getGoodsPriceUnit().setVisibility(View.GONE);
        } else {
            getGoodsPriceUnit().setVisibility(View.VISIBLE);
            setGoodsPrice(subZeroAndDot(price));
        }
        // 优惠信息
        if (TextUtils.isEmpty(couponMessage)) {
            getGoodRebate().setTxt("", "");
            // INVISIBLE, unlike the GONE used for the tag, keeps the rebate view's space, so cards
            // with and without coupons share one layout.
            getGoodRebate().setVisibility(View.INVISIBLE);
        } else {
            getGoodRebate().setVisibility(View.VISIBLE);
            getGoodRebate().setTxt("电视下单再返", couponMessage);
        }

        if (!TextUtils.isEmpty(tagUrl) && mImageHelper != null) {
            getTaobaoTag().setVisibility(View.VISIBLE);
            mImageHelper.disPlayImage(tagUrl, getTaobaoTag());
        } else {
            getTaobaoTag().setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(imgUrl) && mImageHelper != null) {
            // The sized URL, not pictureUrl itself, becomes the cache key that onLoadingComplete
            // compares against.
            imgUrl += "_300x300.jpg";
            setCacheUrl(imgUrl);
            mImageHelper.loadImage(imgUrl, this);
        }
    }
    /**
     * Same trailing-zero trimming as the horizontal card: "8.80" becomes "8.8", "8.0" becomes "8",
     * and "80" stays.
     */
    private String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
    @Override
    public void postUnBindView(BaseCell cell) {
        // With the key cleared, any load that finishes after unbind fails the URL check and is
        // ignored, and the foreground redisplay is skipped.
        setCacheUrl(null);
    }

    @Override
    public void onClick(View view) {
        if (cell == null || cell.serviceManager == null) {
            return;
        }
        JSONObject action = cell.optJsonObjectParam("action");
        String clickUri = cell.optStringParam("clickUri");

        ComponentUtUtil.utClick(cell);
        // 处理点击跳转
        VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
    }

    @Override
    public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
        // A late result for an earlier binding carries a different URL and is dropped, and a null
        // bitmap leaves the placeholder showing.
        if (bitmap != null && TextUtils.equals(imageUrl, getCacheUrl())) {
            getImgGoodsImgDefault().setImageDrawable(null);
            getImgGoodsImgDefault().setVisibility(View.GONE);
            getGoodImg().setImageBitmap(bitmap);
        }

    }

    @Override
    public void onLoadingFailed(String imageUrl, View view, Bitmap bitmap) {

    }
    @Override
    public void onSwitchedToForeGround() {
        super.onSwitchedToForeGround();
        // A null key, as after postUnBindView, means there is no picture to redisplay.
        if (getCacheUrl() == null) {
            return;
        }

        if (cell.serviceManager != null) {
            ImageLoadV2Helper mImageHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            // disPlayImage refills the picture view that onSwitchedToBackground emptied, and the
            // exposure is then reported again.
            mImageHelper.disPlayImage(getCacheUrl(), getGoodImg());
        }

        ComponentUtUtil.utExpose(cell, true);
    }
    @Override
    public void onSwitchedToBackground() {
        super.onSwitchedToBackground();
        // Only the displayed picture is dropped; the cached URL is kept for the foreground
        // redisplay.
        getGoodImg().setImageDrawable(null);
    }

}
