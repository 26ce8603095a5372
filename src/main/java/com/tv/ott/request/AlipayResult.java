/*
 * Holds the outcome of an Alipay payment query and classifies it. createFromJson copies the status
 * into result_code and sets is_success only for PAYMENT_SUCCESS. It then keeps either fund_money
 * on success or error_msg otherwise. getAlipayResultStatus maps result_code to an
 * AlipayResultStatus, and needLogin, isPaymentSuccess and needFurtherQuery are all built on that
 * mapping. getFundMoneyList splits the stored fund_money text into typed FundMoney entries.
 */
package com.tv.ott.request;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class AlipayResult implements Serializable{
	public boolean is_success;
	public String result_code;
	public String mobile;
	public String error;
	public String fundMoney;
	public String pay_type;
	public String innerId;
	public boolean needBindAlipay = false;

	/**
	 * Reads fund_money as type:value pairs separated by semicolons. For example,
	 * "balance:10.00;coupon:2.00" gives a balance entry of 10.00 and a coupon entry of 2.00. Null
	 * or empty text yields an empty list, never null.
	 */
	public List<FundMoney> getFundMoneyList(){
		List<FundMoney> resultList;
		if(TextUtils.isEmpty(fundMoney)){
			resultList = new ArrayList<FundMoney>();
			return resultList;
		} else {
			resultList = new ArrayList<FundMoney>();
			String[] strArray1 = fundMoney.split(";");
			for(int i = 0; i < strArray1.length;i++){
				String single = strArray1[i];
				// The split limit of 2 keeps any further colons in the value, so "bank:a:b" gives
				// the value "a:b". A piece with no colon is skipped.
				String[] singleArray = single.split(":", 2);
				if(singleArray.length >= 2){
					FundMoney fundMoney = new FundMoney();
					// Type keys match case-insensitively, and an unrecognized key becomes
					// FundMoneyUnknown.
					fundMoney.type = FundMoneyType.getMoneyType(singleArray[0].trim());
					fundMoney.value = singleArray[1].trim();
					resultList.add(fundMoney);
				}
			}
		}
		
		return resultList;
	}

	public boolean needLogin(){
		AlipayResultStatus status = getAlipayResultStatus();
		if(status == AlipayResultStatus.AlipayStatusInvalidAuth) return true;
		return false;
	}
	
	/**
	 * The answer's status is its result_code, read by getAlipayResultStatus.
	 */
	public static AlipayResult createFromJson(JsonElement obj){
		AlipayResult result = new AlipayResult();
		JsonObject json = obj.getAsJsonObject();
		// If status is absent, get returns null and getAsString throws. The exception is not
		// caught here, so it reaches the caller.
		String status = json.get("status").getAsString();
		result.result_code = status;
		result.is_success = "PAYMENT_SUCCESS".equals(status);
		if(result.is_success){
			result.fundMoney = checkAndMakeString(json.get("fund_money"));
		} else {
			result.error = checkAndMakeString(json.get("error_msg"));	
		}
		return result;
	}
	
	/**
	 * Turns an absent field or a JSON null into a Java null, and otherwise returns the element's
	 * string form.
	 */
	private static String checkAndMakeString(JsonElement obj){
		if(obj == null || obj.isJsonNull()) return null;
		return obj.getAsString();
	}
	
	public enum AlipayResultStatus{
		AlipayStatusUnknown,
		AlipayStatusApplySuccess,
		AlipayStatusWaitConfirm,
		AlipayStatusWaitUserMO,
		AlipayStatusPaymentSuccess,
		AlipayStatusPaymentFail,
		AlipayStatusAccountBlock,
		AlipayStatusWaitBuyerPay,
		AlipayStatusBizClosed, 
		AlipayStatusInvalidAuth,
	}
	
	/**
	 * Every case compares result_code except the invalid-auth one, which compares error. That case
	 * is reached only when result_code matched none of the earlier codes. A null or unlisted code
	 * gives AlipayStatusUnknown.
	 */
	public AlipayResultStatus getAlipayResultStatus(){
		if("PAYMENT_APPLIED".equals(result_code))
			return AlipayResultStatus.AlipayStatusApplySuccess;
		else if("WAIT_USER_CONFIRM".equals(result_code))
			return AlipayResultStatus.AlipayStatusWaitConfirm;
		else if("WAIT_USER_MO".equals(result_code))
			return AlipayResultStatus.AlipayStatusWaitUserMO;
		else if("PAYMENT_SUCCESS".equals(result_code))
			return AlipayResultStatus.AlipayStatusPaymentSuccess;		
		else if("PAYMENT_FAIL".equals(result_code))
			return AlipayResultStatus.AlipayStatusPaymentFail;
		else if("BUYER_ACCOUNT_BLOCK".equals(result_code))
			return AlipayResultStatus.AlipayStatusAccountBlock;
		else if("WAIT_BUYER_PAY".equals(result_code))
			return AlipayResultStatus.AlipayStatusWaitBuyerPay;
		else if("BIZ_CLOSED".equals(result_code))
			return AlipayResultStatus.AlipayStatusBizClosed;
		else if("INVALID_AUTH".equals(error)){
			return AlipayResultStatus.AlipayStatusInvalidAuth;
		}else
			return AlipayResultStatus.AlipayStatusUnknown;
	}
	
	public boolean isPaymentSuccess(){
		AlipayResultStatus status = getAlipayResultStatus();
		return AlipayResultStatus.AlipayStatusPaymentSuccess == status;
	}
	
	/**
	 * Returns true for the pending states: applied, waiting for confirmation, waiting for MO, and
	 * waiting for buyer payment. Success, failure, blocked, closed, invalid-auth and unknown all
	 * return false.
	 */
	public boolean needFurtherQuery(){
		AlipayResultStatus status = getAlipayResultStatus();
		if(status == AlipayResultStatus.AlipayStatusWaitUserMO ||
		   status == AlipayResultStatus.AlipayStatusWaitBuyerPay ||
		   status == AlipayResultStatus.AlipayStatusWaitConfirm ||
		   status == AlipayResultStatus.AlipayStatusWaitUserMO ||
		   status == AlipayResultStatus.AlipayStatusApplySuccess) return true;
		return false;
	}

	/**
	 * Each constant pairs the key used inside fund_money with a display label. getMoneyType scans
	 * values() in declaration order and returns the first key that matches.
	 */
	public enum FundMoneyType{
		FundMoneyBalance("balance","支付宝余额"),
		FundMoneyBank("bank","银行卡"),
		FundMoneyCoupon("coupon","红包"),
		FundMoneyPoint("point","积分"),
		FundMoneyDiscount("discount","折扣"),
		FundMoneyPrepaidCard("prepaid_card","预付卡"),
		FundMoneyPeerPay("peerpay","代付"),
		FundMoneyPCredit("pcredit","信用支付"),
		FundMoneyMoneyFound("moneyfound","余额宝"),
		FundMoneyFinance("finance_account","理财账户"),
		FundMoneyUnknown("unknown","其他");
		
		public static FundMoneyType getMoneyType(String typeName){
			for(FundMoneyType tmpType : FundMoneyType.values()){
				if(tmpType.name.equalsIgnoreCase(typeName)){
					return tmpType;
				}
			}
			return FundMoneyUnknown;
		}
		
		private String name;
		private String displayName;
		
		
		private FundMoneyType(String name,String dispayObject){
			this.name = name;
			this.displayName = dispayObject;
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return displayName;
		}
		
		
	}
	
	/**
	 * This is a non-static inner class, so it is created through an AlipayResult instance, as
	 * getFundMoneyList does.
	 */
	public class FundMoney{
		public FundMoneyType type;
		public String value;
	}

}
