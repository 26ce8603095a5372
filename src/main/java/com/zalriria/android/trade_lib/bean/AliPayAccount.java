package com.zalriria.android.trade_lib.bean;

/**
 * Alipay account bound to the Taobao user (aliuserservice.getAlipayAccount): the masked account
 * and its user number.
 */
public class AliPayAccount {
    private String account;
    private String accountNo;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
