/*
 * Holds the data one consume-result screen is built from: title, message, button text, an error
 * type, price, balance, a promotion result, delivery addresses and an ordered list of pay-button
 * modes. The button list is created lazily by the add methods, so getmPayBtnModeList returns null
 * until a button is added or a list is set.
 */
package com.de.aligame.core.ui.common;

import com.de.aligame.core.ui.utils.PayButtonMode;
import com.taobao.api.domain.ConsumePromotionResultDO;
import com.taobao.api.domain.DeliveryAddressVO;

import java.util.ArrayList;
import java.util.List;

public class BaodianConsumeResultMode {

    private String mResultTitle;
    private String mResultMessage;
    private String mBtnMessage;
    private int mErrorType;
    private long payPrice;
    /**
     * Starts at -2147483648, the int minimum held as a long, so a balance never set through
     * setAccountBalance can be told apart from a real balance of zero.
     */
    private long accountBalance = -2147483648L;

    /**
     * Buttons come back from the getter in the order they were added. setmPayBtnModeList replaces
     * the list with the caller's own list, and later adds then modify that same list.
     */
    private List<PayButtonMode> mPayBtnModeList;
    
    private ConsumePromotionResultDO promotion;//促销结果
    
    private List<DeliveryAddressVO> userAddressList;

    public BaodianConsumeResultMode() {
    }

    /**
     * Leaves error type, price, buttons, promotion and addresses at their defaults, and the
     * balance at its -2147483648 start value.
     */
    public BaodianConsumeResultMode(String mResultTitle, String mResultMessage,
            String mBtnMessage) {
        super();
        this.mResultTitle = mResultTitle;
        this.mResultMessage = mResultMessage;
        this.mBtnMessage = mBtnMessage;
    }
    
    public void addBtnByMode(PayButtonMode mode) {
        if (mPayBtnModeList == null) {
            mPayBtnModeList = new ArrayList<PayButtonMode>();
        }
        mPayBtnModeList.add(mode);
    }
    
    /**
     * Inserts at index and shifts later buttons right. ArrayList throws IndexOutOfBoundsException
     * when index is negative or above the size, so on a freshly created list only 0 is accepted.
     */
    public void addBtnByMode(int index, PayButtonMode mode) {
        if (mPayBtnModeList == null) {
            mPayBtnModeList = new ArrayList<PayButtonMode>();
        }
        mPayBtnModeList.add(index, mode);
    }

    public String getResultTitle() {
        return mResultTitle;
    }

    public void setResultTitle(String mResultTitle) {
        this.mResultTitle = mResultTitle;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    public void setResultMessage(String mResultMessage) {
        this.mResultMessage = mResultMessage;
    }

    public String getBtnMessage() {
        return mBtnMessage;
    }

    public void setBtnMessage(String mBtnMessage) {
        this.mBtnMessage = mBtnMessage;
    }

    public int getmErrorType() {
        return mErrorType;
    }

    public void setmErrorType(int mErrorType) {
        this.mErrorType = mErrorType;
    }

    public List<PayButtonMode> getmPayBtnModeList() {
        return mPayBtnModeList;
    }

    public void setmPayBtnModeList(List<PayButtonMode> mPayBtnModeList) {
        this.mPayBtnModeList = mPayBtnModeList;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(long payPrice) {
        this.payPrice = payPrice;
    }

    public long getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(long mAccountBalance) {
        this.accountBalance = mAccountBalance;
    }

    public ConsumePromotionResultDO getPromotion() {
        return promotion;
    }

    public void setPromotion(ConsumePromotionResultDO promotion) {
        this.promotion = promotion;
    }

    public List<DeliveryAddressVO> getUserAddressList() {
        return userAddressList;
    }

    public void setUserAddressList(List<DeliveryAddressVO> userAddressList) {
        this.userAddressList = userAddressList;
    }

}
