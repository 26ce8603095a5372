/*
 * Parses a payment token string of the form code-parameters-checksum into a serializable bean of
 * payment state. buildFromStr passes a non-empty string to the private constructor, which runs
 * parseBean: it maps '.' and '_' to '+' and '/', splits on '-', and checks a CRC32 of the raw
 * token against the hex third part. Only after that check does parseTokenAccessory Base64-decode
 * the middle part as GBK JSON and fill the fields. The option bitmask becomes transient
 * SparseBooleanArray switches that the isSupport family queries, and readObject rebuilds them
 * after deserialization.
 */
package com.de.aligame.core.tv.models;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseBooleanArray;

import com.taobao.api.internal.util.LogUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * token解析后，各个UI是否可点击的key
	 */
	public static final int CONSUME_TOKEN_UI_SWITCH_KEY_CREDIT = 1; // 信用支付
	public static final int CONSUME_TOKEN_UI_SWITCH_KEY_SNS = 2; // T币
	public static final int CONSUME_TOKEN_UI_SWITCH_KEY_TMALL = 3; // 天猫积分
	public static final int CONSUME_TOKEN_UI_SWITCH_KEY_BAODIAN = 4; // 宝点
	public static final int CONSUME_TOKEN_UI_SWITCH_KEY_ALIPAY = 5; // 支付宝账户
	/**
	 * This count is also the highest key value, because both filter methods loop over keys 1
	 * through this number, so adding a key means raising it.
	 */
	private static final int CONSUME_TOKEN_UI_SWITCH_KEY_ACOUNT = 5; // 开关key的数量

	/**
	 * These are the JSON field names in the decoded parameter part. Several differ from the field
	 * they fill: shortage fills mLoan, credit_limit fills mLoanBalance, credit fills mDet and
	 * credit_period fills mDeadline.
	 */
	private static final String CONSUME_TOKEN_TAG_DEPOSIT = "deposit";
	private static final String CONSUME_TOKEN_TAG_AMOUNT = "amount";
	private static final String CONSUME_TOKEN_TAG_SHORTAGE = "shortage";
	private static final String CONSUME_TOKEN_TAG_CREDIT_LIMIT = "credit_limit";
	private static final String CONSUME_TOKEN_TAG_CREDIT = "credit";
	private static final String CONSUME_TOKEN_TAG_ERR_CODE = "errcode";
	private static final String CONSUME_TOKEN_TAG_OPTION = "option";
	private static final String CONSUME_TOKEN_TAG_SNS_LIMIT = "sns_limit";
	private static final String CONSUME_TOKEN_TAG_TMALL_LIMIT = "tmall_limit";
	private static final String CONSUME_TOKEN_TAG_SNS_CONSUME = "sns_consume";
	private static final String CONSUME_TOKEN_TAG_TMALL_CONSUME = "tmall_consume";
	private static final String CONSUME_TOKEN_TAG_IS_SIGNED = "is_signed";
	private static final String CONSUME_TOKEN_TAG_IS_USER_CREDIT = "is_user_credit";
	private static final String CONSUME_TOKEN_TAG_IS_APP_CREDIT = "is_app_credit";
	private static final String CONSUME_TOKEN_TAG_IS_OUT_DATE = "is_out_date";
	private static final String CONSUME_TOKEN_TAG_FIRST_DET_NOT_PAY = "is_first_lend";
	private static final String CONSUME_TOKEN_TAG_IS_RECOMMEND_PUBLIC = "public_is_recommend";
	private static final String CONSUME_TOKEN_TAG_IS_BOUND_ALIPAY = "enable_pay";
	private static final String CONSUME_TOKEN_TAG_CREDIT_PERIOD = "credit_period";
	private static final String CONSUME_TOKEN_TAG_PAY_ERR_MSG = "pay_error_msg";
	private static final String CONSUME_TOKEN_TAG_IS_AUTO_PAYMENT = "is_auto_payment";
	private static final String CONSUME_TOKEN_TAG_AUTO_PAYMENT_DATE = "auto_payment_date";
	
	private static final String CONSUME_TOKEN_TAG_CONSUME_PROMOTION = "consume_promotion";
	
	private static final String CONSUME_PROMOTION_OPTION = "consume_promotion_option";

	private static final String CONSUME_TOKEN_TAG_QR_CODE = "qrCode";
	/**
	 * Set only when the JSON has qrCode, and that path returns before any other payment field is
	 * read.
	 */
	private String mQrCode;

	private int mDeposit;
	private int mConsumeQuantity;
	private int mLoan;
	private int mLoanBalance;
	private int mDet;
	private String mDeadline;
	private String mErrCode;
	/**
	 * Bitmask of payment methods in which bit i-1 enables UI switch key i; a value of zero or less
	 * makes parseTokenAccessory take its error text from pay_error_msg.
	 */
	private long mOption;
	private int mSnsLimit;
	private int mTmallLimit;
	private int mSnsConsume;
	private int mTmallConsume;
	private boolean mIsSigned;
	private boolean mIsUserCredit;
	private boolean mIsSupportLoan;
	private boolean mIsLoanExpaired;
	private boolean mIsFirstDebtNotPay;
	private boolean mIsNeedRecommod;
	private boolean mIsBoundAliPay = true; // 默认当然是绑定支付宝啊。
	private boolean mIsAutoPayment;
	private long mAutoPaymentDate;

	private int mConsumePromotion;
	
	// 用户未绑定支付宝
	public static final String CTEK_USER_NOT_BOUND_PAY_ACCOUNT = "USER_NOT_BOUND_PAY_ACCOUNT";
	/**
	 * Uses the same bit-to-key layout as mOption, and is expanded into uiConsumePromotionSwitchs
	 * only when positive.
	 */
	private long mConsumePromotionOption;

	/**
	 * Holds the raw input before the '.' and '_' replacement; the CRC is computed over this form.
	 */
	private String mToken;

	private long mCrc;

	/**
	 * Becomes true only on the qrCode path or on the error-free path of parseTokenAccessory, and
	 * readObject uses it to decide whether to rebuild uiSwitchs.
	 */
	private boolean mIsAvailable = false;

	private TokenBean(String oriToken) {
		parseBean(oriToken);
	}

	/**
	 * Leaves every parsed field at its default, so isAvailable is false, every isSupport call
	 * returns false, and isSupportNone returns true because mOption is 0.
	 */
	public TokenBean() {

	}
	
	
	
	private String code;// 判断是否下单成功的code
	
	private String message;// 下单结果的描述
	
	private String outOrderNo;// 外部订单号
	
	private String success;// 判断是否下单成功

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getOutOrderNo() {
		return outOrderNo;
	}

	public void setOutOrderNo(String outOrderNo) {
		this.outOrderNo = outOrderNo;
	}

	public boolean IsAutoPayment() {
		return mIsAutoPayment;
	}

	public void setAutoPayment(boolean auto_payment) {
		this.mIsAutoPayment = auto_payment;
	}

	public long getAutoPaymentDate() {
		return this.mAutoPaymentDate;
	}

	public void setAutoPaymentDate(long date) {
		this.mAutoPaymentDate = date;
	}


	/**
	 * 根据字符串建立bean
	 * 
	 * @param tokenStr
	 * @return
	 */
	public static TokenBean buildFromStr(String tokenStr) {
		// Null or empty input gives null instead of an unparsed bean, while any other string
		// yields a bean even when parsing fails, so callers check isAvailable.
		TokenBean ret = null;
		if (!TextUtils.isEmpty(tokenStr)) {
			ret = new TokenBean(tokenStr);
		}
		return ret;
	}

	/**
	 * get 方法区
	 */

	public String getToken() {
		return mToken;
	}

	public int getDeposit() {
		return mDeposit;
	}

	public int getConsumeQuantity() {
		return mConsumeQuantity;
	}

	public int getLoan() {
		return mLoan;
	}

	public int getLoanBalance() {
		return mLoanBalance;
	}

	public int getDet() {
		return mDet;
	}

	/**
	 * 获取还款期限
	 * 
	 * @return
	 */
	public String getDeadline() {
		return mDeadline;
	}

	public String getErrCode() {
		return mErrCode;
	}

	public long getOption() {
		return mOption;
	}

	public int getSnsLimit() {
		return mSnsLimit;
	}

	public int getTmallLimit() {
		return mTmallLimit;
	}

	public int getSnsConsume() {
		return mSnsConsume;
	}

	public int getTmallConsume() {
		return mTmallConsume;
	}

	public boolean isIsSupportLoan() {
		return mIsSupportLoan;
	}

	public boolean isIsLoanExpaired() {
		return mIsLoanExpaired;
	}

	/**
	 * 是否绑定支付宝
	 * 
	 * @return
	 */
	public boolean isBoundAliPay() {
		return mIsBoundAliPay;
	}

	/**
	 * 是否是第一次借呗付款不还款
	 * 
	 * @return
	 */
	public boolean isFirstDebtNotPay() {
		return mIsFirstDebtNotPay;
	}

	public boolean isNeedRecommod() {
		return mIsNeedRecommod;
	}

	/**
	 * 是否签约了淘宝信用付款服务
	 * 
	 * @return
	 */
	public boolean isSigned() {
		return mIsSigned;
	}

	public boolean isIsUserCredit() {
		return mIsUserCredit;
	}

	/**
	 * 解析token：token-参数-crc
	 */
	protected void parseBean(String content) {
		if (!TextUtils.isEmpty(content)) {
			// Stored before any check, so getToken returns the input even when the format or the
			// CRC is wrong.
			mToken = content;
			String filterStr = filterToken(content);
			// With 'abc-eyJh-1a2b3c4d' the parts are code 'abc', parameters 'eyJh' and checksum
			// '1a2b3c4d'; with fewer than three parts the bean stays unparsed.
			String[] subArray = filterStr.split("-");
			if (subArray != null && subArray.length >= 3) {
				String code = subArray[0];
				String accessory = subArray[1];
				// Parsed as hex, and a third part that is not valid hex throws
				// NumberFormatException out of the constructor because nothing here catches it.
				mCrc = Long.valueOf(subArray[2], 16);
				// The CRC check runs on the unfiltered mToken rather than filterStr, so the
				// checksum must cover the token as transmitted, with '.' and '_' still in it.
				if (!TextUtils.isEmpty(code)
						&& !TextUtils.isEmpty(accessory)
						&& isPassCrcVerified(mToken, mCrc)) {
					parseTokenAccessory(accessory);
				}
			}
		}

	}

	/**
	 * 过滤3G的token，替换一些符号
	 * 
	 * @param oriStr
	 * @return
	 */
	private String filterToken(String oriStr) {
		if (TextUtils.isEmpty(oriStr)) {
			return null;
		} else {
			// Maps '.' to '+' and '_' to '/' so that the parameter part uses the standard alphabet
			// that Base64.DEFAULT decodes.
			oriStr = oriStr.replace(".", "+");
			oriStr = oriStr.replace("_", "/");
		}
		return oriStr;
	}

	/**
	 * 解析token中参数部分
	 * 
	 * @param accessory
	 * @return
	 */
	private boolean parseTokenAccessory(String accessory) {
		// Returns false when the JSON cannot be read or an error code is set; parseBean ignores
		// this result, so mIsAvailable is what records success.
		boolean ret = true;
		try {
			byte[] bytes = Base64.decode(accessory, Base64.DEFAULT);
			// The decoded bytes are read as GBK, so any non-ASCII text in the JSON is interpreted
			// in that charset.
			accessory = new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtils.v("consume", "tokenbean = " + accessory);

		JSONObject json = null;
		try {
			json = new JSONObject(accessory);
		} catch (JSONException e) {
			ret = false;
			LogUtils.v(e.toString());
		}

		LogUtils.v("consume", "parseTokenAccessory json = "
				+ (json != null ? json.toString() : null));

		if (json == null)
			ret = false;
		else {
			// Read before the qrCode check, so it is set on both paths.
			mConsumePromotion = json.optInt(CONSUME_TOKEN_TAG_CONSUME_PROMOTION);

			// A qrCode token skips all payment fields and switches, so mOption stays 0,
			// isSupportNone is true and every isSupport call returns false.
			if (json.has(CONSUME_TOKEN_TAG_QR_CODE)) {
				mQrCode = json.optString(CONSUME_TOKEN_TAG_QR_CODE);

				mIsAvailable = true; // 3G到tbus
										// 只进行了简单的base64加密，并将几个特殊字符转成了合法字符，并没有对内容进行处理。
				return true;
			}else {
				mIsBoundAliPay = json.optBoolean(
					CONSUME_TOKEN_TAG_IS_BOUND_ALIPAY, true); // 默认设置为绑定支付宝
			mOption = json.optLong(CONSUME_TOKEN_TAG_OPTION);

			mAutoPaymentDate = json.optLong(
					CONSUME_TOKEN_TAG_AUTO_PAYMENT_DATE, 0);
			mIsAutoPayment = json.optBoolean(
					CONSUME_TOKEN_TAG_IS_AUTO_PAYMENT, false);

			// The error text is chosen in this order: an unbound account gives the fixed constant,
			// no usable method (option of 0 or less) gives pay_error_msg, and otherwise errcode is
			// used. For example, enable_pay false with option 3 still yields
			// USER_NOT_BOUND_PAY_ACCOUNT.
			if (!mIsBoundAliPay) {
				mErrCode = CTEK_USER_NOT_BOUND_PAY_ACCOUNT;
			} else {
				if (mOption <= 0) { // 如果没有可用的支付方式，展示3g返回的错误提示信息
					mErrCode = json.optString(CONSUME_TOKEN_TAG_PAY_ERR_MSG);

					if (!TextUtils.isEmpty(mErrCode)) {
						try {
							mErrCode = new String(mErrCode.getBytes("UTF-8"),
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					mErrCode = json.optString(CONSUME_TOKEN_TAG_ERR_CODE);
				}
			}

			// Any non-empty error leaves the amounts, flags and switches unset and mIsAvailable
			// false, although mOption, mIsBoundAliPay and the auto-payment fields are already
			// assigned. When option is 0 or less but pay_error_msg is absent, the error is empty
			// and parsing continues here with every switch off.
			if (!TextUtils.isEmpty(mErrCode)) {
				LogUtils.v("消费token错误 mErrCode = " + mErrCode);
				ret = false;
			} else {
				mDeposit = json.optInt(CONSUME_TOKEN_TAG_DEPOSIT);
				mConsumeQuantity = json.optInt(CONSUME_TOKEN_TAG_AMOUNT); // 真正产生消费数额
				mLoan = json.optInt(CONSUME_TOKEN_TAG_SHORTAGE);
				mLoanBalance = json.optInt(CONSUME_TOKEN_TAG_CREDIT_LIMIT);
				mDet = json.optInt(CONSUME_TOKEN_TAG_CREDIT);

				// Fills uiSwitchs from the bitmask. For example, option 18 (binary 10010) turns on
				// key 2 (SNS) and key 5 (ALIPAY) and turns the rest off.
				optionFilter(mOption);

				mSnsLimit = json.optInt(CONSUME_TOKEN_TAG_SNS_LIMIT);
				mTmallLimit = json.optInt(CONSUME_TOKEN_TAG_TMALL_LIMIT);

				mSnsConsume = json.optInt(CONSUME_TOKEN_TAG_SNS_CONSUME);
				mTmallConsume = json.optInt(CONSUME_TOKEN_TAG_TMALL_CONSUME);

				mIsSigned = json.optBoolean(CONSUME_TOKEN_TAG_IS_SIGNED);
				mIsUserCredit = json
						.optBoolean(CONSUME_TOKEN_TAG_IS_USER_CREDIT);
				mIsSupportLoan = json
						.optBoolean(CONSUME_TOKEN_TAG_IS_APP_CREDIT);
				mIsLoanExpaired = json
						.optBoolean(CONSUME_TOKEN_TAG_IS_OUT_DATE);
				mIsFirstDebtNotPay = json
						.optBoolean(CONSUME_TOKEN_TAG_FIRST_DET_NOT_PAY);
				mIsNeedRecommod = json
						.optBoolean(CONSUME_TOKEN_TAG_IS_RECOMMEND_PUBLIC);
				mDeadline = json.optString(CONSUME_TOKEN_TAG_CREDIT_PERIOD);
				
				mConsumePromotionOption = json.optLong(CONSUME_PROMOTION_OPTION);
				
				// A value of zero or less leaves uiConsumePromotionSwitchs null, so
				// isSupportPromotion returns false for every key.
				if(mConsumePromotionOption>0){
					consumePromotionOptionFilter(mConsumePromotionOption);
				}

				mIsAvailable = true; // 3G到tbus
										// 只进行了简单的base64加密，并将几个特殊字符转成了合法字符，并没有对内容进行处理。
			}
		}

		}

		return ret;
	}

	public boolean isAvailable() {
		return mIsAvailable;
	}

	/**
	 * 这个支付方式是否可用
	 * 
	 * @param key
	 * @return
	 */
	public boolean isSupport(int key) {
		boolean ret = false;
		if (uiSwitchs != null) {
			// SparseBooleanArray.get returns false for an absent key, so keys outside 1 to 5
			// report unsupported. Null switches mean the bean never reached the error-free parse
			// path.
			ret = uiSwitchs.get(key);
		}
		return ret;
	}

	/**
	 * 只支持这个支付方式
	 * 
	 * @param key
	 * @return
	 */
	public boolean isOnlySupport(int key) {
		boolean ret = false;
		if (uiSwitchs != null) {
			// A key qualifies only when exactly one method is enabled and that method is this key.
			// Option 2 makes isOnlySupport(2) true, while option 18 makes it false for every key.
			int count = 0;
			for (int i = 0; i < uiSwitchs.size(); i++) {
				if (uiSwitchs.valueAt(i)) {
					count++;
				}
			}
			if (count == 1) {
				ret = uiSwitchs.get(key); // 只包含一个键值
			}
		}
		return ret;
	}

	/**
	 * 是否支持宝点
	 * 
	 * @return
	 */
	public boolean isSupportBaodian() {
		return isSupport(CONSUME_TOKEN_UI_SWITCH_KEY_BAODIAN);
	}

	/**
	 * 是否支持T币
	 * 
	 * @return
	 */
	public boolean isSupportTCoin() {
		return isSupport(CONSUME_TOKEN_UI_SWITCH_KEY_SNS);
	}

	/**
	 * 只支持T币
	 * 
	 * @return
	 */
	public boolean isOnlySupportTCoin() {
		return isOnlySupport(CONSUME_TOKEN_UI_SWITCH_KEY_SNS);
	}

	public boolean isSupportTmallPoint() {
		return isSupport(CONSUME_TOKEN_UI_SWITCH_KEY_TMALL);
	}

	public boolean isOnlySupportTmallPoint() {
		return isOnlySupport(CONSUME_TOKEN_UI_SWITCH_KEY_TMALL);
	}

	/**
	 * 是否支持支付宝账户支付
	 * 
	 * @return
	 */
	public boolean isSupportAlipay() {
		return isSupport(CONSUME_TOKEN_UI_SWITCH_KEY_ALIPAY);
	}

	/**
	 * 是否支持信用支付
	 * 
	 * @return
	 */
	public boolean isSupportCreditSwitch() {
		return isSupport(CONSUME_TOKEN_UI_SWITCH_KEY_CREDIT);
	}

	/**
	 * 不支持任何支付方式
	 * 
	 * @return
	 */
	public boolean isSupportNone() {
		// Compares the raw bitmask with zero rather than reading the switches, so bits above the
		// fifth make this false even when every switch key is off.
		return (mOption == 0l);
	}

	/**
	 * Derived from mOption and marked transient, so serialization drops it and readObject rebuilds
	 * it.
	 */
	private transient SparseBooleanArray uiSwitchs;

	private transient SparseBooleanArray uiConsumePromotionSwitchs;

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		// Only a bean that parsed successfully gets its switches back; otherwise they stay null
		// and isSupport keeps returning false.
		if (mIsAvailable) {
			optionFilter(mOption);
		}
		if (mConsumePromotionOption > 0) {
			consumePromotionOptionFilter(mConsumePromotionOption);
		}
	}

	// option的第(i-1)位对应开关key i
	private void optionFilter(long option) {
		if (uiSwitchs == null) {
			uiSwitchs = new SparseBooleanArray();
		}

		for (int i = 1; i <= CONSUME_TOKEN_UI_SWITCH_KEY_ACOUNT; i++) {
			// The shift is done in int and widened to long, which is enough for keys up to 5; only
			// the lowest five bits of option are examined.
			long result = 1 << (i - 1);
			boolean enable = (option & result) > 0;
			uiSwitchs.put(i, enable);
		}
	}

    private void consumePromotionOptionFilter(long consumePromotionOption) {
        if (uiConsumePromotionSwitchs == null) {
            uiConsumePromotionSwitchs = new SparseBooleanArray();
        }

        for (int i = 1; i <= CONSUME_TOKEN_UI_SWITCH_KEY_ACOUNT; i++) {
            long result = 1 << (i - 1);
            boolean enable = (consumePromotionOption & result) > 0;
            uiConsumePromotionSwitchs.put(i, enable);
        }
    }

    public boolean isSupportPromotion(int key) {
        boolean ret = false;
        if (uiConsumePromotionSwitchs != null) {
            ret = uiConsumePromotionSwitchs.get(key);
        }
        return ret;
    }
	// ****************** CRC ************************ //

	private boolean isPassCrcVerified(String content, long crcCode) {
		// Cuts at the last '-', so the checked content is everything before the checksum:
		// 'abc-eyJh' for 'abc-eyJh-1a2b3c4d'.
		int index = content.lastIndexOf("-");
		String realContent = content.substring(0, index);
		long value = calCrcForString(realContent);
		return (crcCode == value);
	}

	private long calCrcForString(String target) {
		// Empty input gives 0 instead of a CRC, and getBytes uses the platform default charset,
		// which must match the charset the checksum was made with.
		long value = 0;
		if (!TextUtils.isEmpty(target)) {
			CRC32 crc = new CRC32();
			crc.update(target.getBytes());
			value = crc.getValue();
		}
		return value;
	}

	/**
	 * Filled by parsing only on the qrCode path, so it is null for other tokens unless the setter
	 * is called.
	 */
	public String getmQrCode() {
		return mQrCode;
	}

	public void setmQrCode(String mQrCode) {
		this.mQrCode = mQrCode;
	}

	public int getConsumePromotion() {
        return mConsumePromotion;
    }
}
