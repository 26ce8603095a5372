/*
 * Models one button on the payment-choice screen: a type tag, a title, an optional subtitle, a
 * click listener and an integer sort key. Static factories fill in titles from string resources.
 * The payment-method factories also set fixed sort keys: deposit 1, credit 2, tao coin 3, Alipay 4
 * and other pay 5. The action-button factories keep the key from the constructor, which is the
 * ConsumeType ordinal for a matching tag and 0 otherwise. compareTo sorts buttons in ascending key
 * order.
 */
package com.de.aligame.core.ui.utils;

import android.content.Context;

import com.de.aligame.core.api.StringUtils;
import com.de.aligame.core.tv.tvservice.ConsumeType;
import com.taobao.api.internal.util.LogUtils;

import java.util.HashSet;

public class PayButtonMode implements Comparable<PayButtonMode> {
	public static final String PAY_BTN_TYPE_DEPOSIT = "Balance";
	public static final String PAY_BTN_TYPE_LOAN = "Loan";
	public static final String PAY_BTN_TYPE_ALIPAY = "Alipay";
	public static final String PAY_BTN_TYPE_TAMLL_POINT = "TmallPoint";
	public static final String PAY_BTN_TYPE_SNSCOIN = "SnSCoin";

	public static final String PAY_BTN_TYPE_AGREE_PROTOCOL = "AgreeProtocol";
	public static final String PAY_BTN_TYPE_REJECT_PROTOCOL = "RejectProtocol";
	public static final String PAY_BTN_TYPE_AGGREE_AND_PAY = "aggreeProtoal";
	
	public static final String PAY_BTN_TYPE_REJECT_PAY = "RejectPay";
	public static final String PAY_BTN_TYPE_CONFIRM_OR_ERROR = "payconfirm";
	public static final String PAY_BTN_TYPE_OTHER_PAY = "otherPay";
	public static final String PAY_BTN_TYPE_SHOW_PROTOAL="showProtoal";
	public static final String PAY_BTN_TYPE_SET_SAFE_LOCK="safeLock";
	public static final String PAY_BTN_TYPE_TAO_COIN_CONFIRM="taoCoinConfim";
	public static final String PAY_BTN_TYPE_CONFRIM_PAY = "coonfirmPay";
	
	/**
	 * Holds the same five strings as the deposit, loan, Alipay, TmallPoint and SnSCoin tags, so a
	 * membership check separates payment-method tags from action tags such as AgreeProtocol.
	 */
	public static HashSet<String> payTypeSet = new HashSet<String>();
	static {
		payTypeSet.add("Alipay");
		payTypeSet.add("Balance");
		payTypeSet.add("Loan");
		payTypeSet.add("SnSCoin");
		payTypeSet.add("TmallPoint");
	}

	/**
	 * If ConsumeType has no entry for the tag, mIndex stays at its default of 0.
	 */
	public PayButtonMode(String type, String title, String subText,
			OnPayBtnClickedListener clickListener) {
		this.type = type;
		this.title = title;
		this.btnSubText = subText;
		this.btnClickListener = clickListener;
		ConsumeType cstype = ConsumeType.getConsumeTypeByTag(type);
		if (cstype != null)
			mIndex = cstype.ordinal();
	}

	public PayButtonMode(String type, String title, String subText,
			OnPayBtnClickedListener clickListener, boolean isSupportPromotion) {
		this(type, title, subText, clickListener);
		this.isSupportPromotion = isSupportPromotion;
	}

	public interface OnPayBtnClickedListener {
		/**
		 * The listener receives the button's type tag. For getOtherPayBtn this is the caller's
		 * payTypeId.
		 */
		void onClicked(String type);
	}

	public boolean isSupportPromotion;
	public OnPayBtnClickedListener btnClickListener;
	public String type;
	public String title;
	public String btnSubText;
	/**
	 * Sort key used by compareTo; a lower value sorts earlier.
	 */
	public int mIndex;

	public static PayButtonMode getDepositBtn(Context context,
			OnPayBtnClickedListener clickListener, boolean isSupportPromotion) {
		PayButtonMode mode = new PayButtonMode(
				PAY_BTN_TYPE_DEPOSIT,
				ResouceUtils.getString(context,
						"ali_de_bd_pay_choice_deposit_btn_title"), "",
				clickListener, isSupportPromotion);
		// The fixed key replaces whatever ordinal the constructor assigned.
		mode.mIndex = 1;
		return mode;
	}

	/**
	 * The product price is converted from baodian to yuan before it is formatted into the title.
	 */
	public static PayButtonMode getCreditBtn(Context context, int productPrice,
			OnPayBtnClickedListener clickListener, boolean isSupportPromotion) {
		// calc money num
		String mainText = String.format(ResouceUtils.getString(context,
				"ali_de_bd_pay_choice_credit_btn_title"),
				StringUtils.convertBaodian2Yuan(productPrice));
		String bottomText = ResouceUtils.getString(context,
				"ali_de_bd_pay_choice_credit_btn_sub_title");
		PayButtonMode mode = new PayButtonMode(PAY_BTN_TYPE_LOAN, mainText,
				bottomText, clickListener, isSupportPromotion);
		mode.mIndex = 2;
		return mode;
	}
	

	public static PayButtonMode getAlipayBtn(Context context,
			long orderPrice, int det, OnPayBtnClickedListener clickListener,
			boolean isSupportPromotion) {

		String titleString = String.format(ResouceUtils.getString(context,
				"ali_de_bd_pay_choice_alipay_btn_title"),
				StringUtils.convertBaodian2Yuan(orderPrice));
		String buttonSubMsg = "";
		// A det of zero or less leaves the subtitle empty; a positive det is shown converted to
		// yuan.
		if (det > 0) {
			buttonSubMsg = String.format(ResouceUtils.getString(context,
					"ali_de_bd_pay_choice_alipay_btn_sub_title"),
					StringUtils.convertBaodian2Yuan(det));
		}
		PayButtonMode mode = new PayButtonMode(PAY_BTN_TYPE_ALIPAY, titleString,
				buttonSubMsg, clickListener, isSupportPromotion);
		mode.mIndex = 4;
		return mode;
	}

	/**
	 * The baodian count is formatted as is, with no yuan conversion. The button's tag is the
	 * SnSCoin type.
	 */
	public static PayButtonMode getTaoCoinBtn(Context context,
			int baodian, OnPayBtnClickedListener clickListener,
			boolean isSupportPromotion) {
		String title = String.format(ResouceUtils.getString(context,
				"ali_de_bd_pay_choice_tao_coin_btn_title"), baodian);
		PayButtonMode mode = new PayButtonMode(PAY_BTN_TYPE_SNSCOIN,
				title, "", clickListener, isSupportPromotion);
		mode.mIndex = 3;
		return mode;
	}

	/**
	 * The caller's payTypeId becomes the type tag, and the subtitle is null rather than empty.
	 */
	public static PayButtonMode getOtherPayBtn(Context context, String title,
			String payTypeId, OnPayBtnClickedListener clickListener) {
		PayButtonMode mode = new PayButtonMode(payTypeId, title, null,
				clickListener, false);
		mode.mIndex = 5;
		return mode;
	}

	/**
	 * This button and the other action buttons below keep the key set in the constructor.
	 */
	public static PayButtonMode getPayResultBtn(Context context,
			String mainMsg, String subMsg, OnPayBtnClickedListener clickListener) {
		PayButtonMode mode =new PayButtonMode(PAY_BTN_TYPE_CONFIRM_OR_ERROR, mainMsg, subMsg,
				clickListener);
		return mode;
	}
	
	public static PayButtonMode getAggreProtoalPayBtn(Context context,OnPayBtnClickedListener clickListener) {
		String agree = ResouceUtils.getString(context,"ali_de_bd_string_consume_loan_agree");
		PayButtonMode mode =new PayButtonMode(PAY_BTN_TYPE_AGGREE_AND_PAY, agree, "",
				clickListener);
		return mode;
	}
	
	
	
	public static PayButtonMode getConfirmPayBtn(Context context, OnPayBtnClickedListener clickListener) {
		PayButtonMode mode =new PayButtonMode(PAY_BTN_TYPE_CONFRIM_PAY, "确认支付", null,
				clickListener);
		return mode;
	}
	
	public static PayButtonMode getShowProtoalBtn(Context context, OnPayBtnClickedListener clickListener) {
		PayButtonMode mode =new PayButtonMode(PAY_BTN_TYPE_SHOW_PROTOAL, "查看协议", "",
				clickListener);
		return mode;
	}
	
	
	public static PayButtonMode getSetSafeLockBtn(Context context, OnPayBtnClickedListener clickListener) {
		PayButtonMode mode =new PayButtonMode(PAY_BTN_TYPE_SET_SAFE_LOCK, "设置支付安全锁", null,
				clickListener);
		return mode;
	}

	/**
	 * Example: deposit (1) compared with Alipay (4) gives -3, so deposit sorts first. Equal keys
	 * give 0. Every comparison is also logged at debug level.
	 */
	@Override
	public int compareTo(PayButtonMode that) {
		LogUtils.d("Consume","this.mIndex=" + this.mIndex + " another.mIndex=" + that.mIndex);
		return this.mIndex - that.mIndex;
	}
}
