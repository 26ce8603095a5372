/*
 * Holds the state of one baodian consume prompt: balance, price, consume and promotion type,
 * validity with an error message, whether borrowing and the credit protocol apply, and the pay
 * buttons with their click listeners. It is a plain mutable holder with no checks between fields.
 * setErrMsg is the only setter that also changes another field.
 */
package com.de.aligame.core.ui.common;

import com.de.aligame.core.ui.utils.PayButtonMode;

import java.util.ArrayList;
import java.util.List;

public class BaodianConsumeMode {
    
    private long mDeposite;//余额
    private int mPrice;
    private String mErrMsg;
    /**
     * Starts true; setErrMsg clears it, and only setValid can set it back.
     */
    private boolean mIsValid = true;//是否可用交易

    private boolean mIsShowCreditProtocal;

    private List<PayButtonMode> mPayBtnModeList;
    private PayButtonMode.OnPayBtnClickedListener mPayClickListener;

    private OnBtnClickedListener mCloseClickListener;

    private int mConsumetype;

    private int mPromotionType;

    /**
     * Borrowing is allowed by default until setCanUseBorrow says otherwise.
     */
    private boolean isCanUseBorrow = true;

    public boolean isShowCreditProtocal() {
        return mIsShowCreditProtocal;
    }

    public void setShowCreditProtocal(boolean mIsShowCreditProtocal) {
        this.mIsShowCreditProtocal = mIsShowCreditProtocal;
    }

    /**
     * The close button shows only for consume type 4 while the credit protocol is hidden; before
     * setConsumetype is called the type is 0, so this returns false.
     */
    public boolean isShowCriditCloseBtn(){
        // 4: 信用消费类型
        return !isShowCreditProtocal() && mConsumetype == 4;
    }

    public void addBtnByMode(PayButtonMode mode) {
        // The list is created on the first add, so getButtonListMode returns null until a button
        // has been added.
        if(mPayBtnModeList == null) {
            mPayBtnModeList = new ArrayList<PayButtonMode>();
        }
        mPayBtnModeList.add(mode);
    }

    public List<PayButtonMode> getButtonListMode(){
        return mPayBtnModeList;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrMsg(String mErrMsg) {
        // Setting any error message, even null, marks the mode invalid.
        this.mIsValid = false;
        this.mErrMsg = mErrMsg;
    }

    public boolean isValid(){
        return mIsValid;
    }

    public void setValid(boolean isValid){
        mIsValid = isValid;
    }

    public PayButtonMode.OnPayBtnClickedListener getPayBtnListener() {
        return mPayClickListener;
    }

    public void setBtnListener(PayButtonMode.OnPayBtnClickedListener mPayClickListener) {
        this.mPayClickListener = mPayClickListener;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int mPrice) {
        this.mPrice = mPrice;
    }

    /**
     * 获取余额
     */
    public long getDeposite() {
        return mDeposite;
    }

    /**
     * 营销类型
     */
    public int getPromotionType() {
        return mPromotionType;
    }

    public void setPromotionType(int mPromotionType){
        this.mPromotionType = mPromotionType;
    }
    /**
     * 设置余额
     * @param mAccountBalance
     */
    public void setDeposite(long mAccountBalance) {
        this.mDeposite = mAccountBalance;
    }

    public boolean isCanUseBorrow() {
        return isCanUseBorrow;
    }

    /**
     * 是否把借款作为消费方式之一
     * @param isCanUseBorrow
     */
    public void setCanUseBorrow(boolean isCanUseBorrow) {
        this.isCanUseBorrow = isCanUseBorrow;
    }

    public OnBtnClickedListener getCloseClickListener() {
        return mCloseClickListener;
    }

    public void setCloseClickListener(OnBtnClickedListener mCloseClickListener) {
        this.mCloseClickListener = mCloseClickListener;
    }

    public void setConsumetype(int mConsumetype) {
        this.mConsumetype = mConsumetype;
    }
}
