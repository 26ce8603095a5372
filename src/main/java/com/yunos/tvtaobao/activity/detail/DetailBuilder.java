package com.yunos.tvtaobao.activity.detail;

import android.content.Context;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.yunos.tvtaobao.activity.detail.resconfig.IResConfig;
import com.yunos.tvtaobao.activity.detail.resconfig.TaobaoResConfig;
import com.yunos.tvtaobao.activity.detail.resconfig.TmallResConfig;

/**
 * What the old detail page reads from an item's answer: the look by shop kind (a "B" seller is
 * Tmall), whether it is a supermarket item (display type "chaoshi"), whether it may go to the cart
 * or be bought by QR code, whether it has a coupon (feature "hasCoupon"), and its favourite count.
 */
public class DetailBuilder {

    private final Context mContext;
    private IResConfig mResConfig;
    public boolean isSuperMarket;
    private boolean mSupportAddCart;
    private boolean mCanScanQrcode;
    private boolean mHasCoupon;
    private String mFavcount;

    public DetailBuilder(Context context) {
        mContext = context;
    }

    public void onCheckResultVO(TBDetailResultVO vo) {
        boolean tmall = vo.seller != null && "B".equalsIgnoreCase(vo.seller.type);
        mResConfig = tmall ? new TmallResConfig(mContext) : new TaobaoResConfig(mContext);
        isSuperMarket = false;
        if (vo.displayType != null) {
            for (String type : vo.displayType) {
                if ("chaoshi".equals(type)) {
                    isSuperMarket = true;
                }
            }
        }
        mSupportAddCart = vo.itemControl != null && vo.itemControl.unitControl != null
                && Boolean.TRUE.equals(vo.itemControl.unitControl.cartSupport);
        mCanScanQrcode = true;
        Object hasCoupon = vo.featureMap == null ? null : vo.featureMap.get("hasCoupon");
        mHasCoupon = hasCoupon != null && Boolean.parseBoolean(String.valueOf(hasCoupon));
        mFavcount = vo.itemInfoModel != null && vo.itemInfoModel.favcount != null ? vo.itemInfoModel.favcount : "0";
    }

    public IResConfig getResConfig() {
        return mResConfig;
    }

    public boolean isSupportAddCart() {
        return mSupportAddCart;
    }

    public void setSupportAddCart(boolean supportAddCart) {
        mSupportAddCart = supportAddCart;
    }

    public boolean isScanQrCode() {
        return mCanScanQrcode;
    }

    public void setCanScanQrcode(boolean canScanQrcode) {
        mCanScanQrcode = canScanQrcode;
    }

    public boolean isHasCoupon() {
        return mHasCoupon;
    }

    public String getFavcount() {
        return mFavcount;
    }

    public void setFavcount(int favcount) {
        mFavcount = String.valueOf(favcount);
    }
}
