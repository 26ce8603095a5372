/*
 * Static helpers for the payment UI with no shared state. They show toasts, color an amount inside
 * a message, check the network, build the result-screen model with its buttons, pick a consume
 * type from a TokenBean, format a date, size two-line button text and append an image to text.
 * isAutoPaymentSwitchOpen only reads the SdkConfigManager singleton.
 */
package com.de.aligame.core.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.de.aligame.core.api.StringUtils;
import com.de.aligame.core.tv.bz.config.SdkConfigManager;
import com.de.aligame.core.tv.models.TokenBean;
import com.de.aligame.core.tv.ut.TBSPayUtils;
import com.de.aligame.core.ui.common.BaodianConsumeResultMode;
import com.taobao.api.internal.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 宝典支付SDK UI工具类
 *
 */
public class BaodianUtils {
	
	/**
	 * 显示短Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示短Toast
	 * 
	 * @param context
	 * @param resId
	 */
	public static void showToast(Context context, int resId) {
		// The id is resolved through the context's resources before the toast is built, so an
		// unknown id throws Resources.NotFoundException.
		String message = context.getResources().getString(resId);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 将消息中从金额开始的部分显示为红色
	 * 
	 * @param itemNote
	 * @param itemCost
	 * @return
	 */
	public static SpannableStringBuilder showRedColor(String itemNote, long itemCost) {
		LogUtils.v("consume", "showRedColor: " + itemNote + "   " + itemCost);
		SpannableStringBuilder builder;
		// Color is applied only when the note is non-empty and the cost is negative; the cost is
		// cast to int before conversion. The span runs from the first match of the converted
		// amount to two characters before the end. Example: a note of length 20 with a match at
		// index 10 colors 10 to 18. With no match, the note comes back uncolored.
		if (!TextUtils.isEmpty(itemNote) && itemCost < 0) {
			builder = new SpannableStringBuilder(itemNote);
			String strCost = StringUtils.convertBaodian2Yuan((int) itemCost);
			int colorIndex = itemNote.indexOf(strCost);
			if (colorIndex >= 0) {
				ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
						Color.parseColor("#ff0000"));
				builder.setSpan(foregroundSpan, colorIndex, itemNote.length() - 2,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} 
		} else {
			builder = new SpannableStringBuilder(itemNote);
		}
		return builder;
	}
	
	public static SpannableStringBuilder showGoldColor(String itemNote, long itemCost) {
		SpannableStringBuilder builder;
		if (!TextUtils.isEmpty(itemNote)) {
			builder = new SpannableStringBuilder(itemNote);
			// Unlike showRedColor, this applies for a cost of any sign, and the long is passed on
			// without a cast.
			String strCost = StringUtils.convertBaodian2Yuan(itemCost);
			int colorIndex = itemNote.indexOf(strCost);
			if (colorIndex >= 0) {
				ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
						Color.parseColor("#ff7200"));
				builder.setSpan(foregroundSpan, colorIndex, itemNote.length() - 2,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		} else {
			builder = new SpannableStringBuilder(itemNote);
		}
		return builder;
	}
	
	public static SpannableStringBuilder showGoldColorString(String itemNote, String sLeftMoney) {
		SpannableStringBuilder builder;
		if (!TextUtils.isEmpty(itemNote)) {
			builder = new SpannableStringBuilder(itemNote);
			// The given text is matched as is, and the span runs to the very end of the note, not
			// two characters before it.
			int colorIndex = itemNote.indexOf(sLeftMoney);
			if (colorIndex >= 0) {
				ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
						Color.parseColor("#ff7200"));
				builder.setSpan(foregroundSpan, colorIndex, itemNote.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		} else {
			builder = new SpannableStringBuilder(itemNote);
		}
		return builder;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		// A null active network, meaning no connection, gives false; a network also has to report
		// both available and connected.
		if ((network != null) && 
			network.isAvailable() 
			&& network.isConnected()) {
			return true;
		} else {
			return false;
		}
	} 
	
	/**
	 * 填充错误提示界面
	 * @param errorType 错误类型
	 * @param resultTitle 标题
	 * @param resultMessage 副标题
	 * @return
	 */
	public static BaodianConsumeResultMode buildResultPromptMode(
			final Context context,
			int errorType, 
			String resultTitle, 
			String resultMessage, 
			boolean isShowProtoal, 
			boolean isShowSafeLock) {
		BaodianConsumeResultMode resultMode = new BaodianConsumeResultMode();
		// An empty title is replaced by the PayConstants message for "UNKNOWN_ERROR"; the message
		// is stored unchanged.
		resultTitle = TextUtils.isEmpty(resultTitle) ? PayConstants
				.getPayErrorMsg("UNKNOWN_ERROR")
				: resultTitle;
		resultMode.setResultTitle(resultTitle);
		resultMode.setResultMessage(resultMessage);
		resultMode.setmErrorType(errorType);
		PayButtonMode btnHaveReadMode = null;
		PayButtonMode safeLockMode = null;
		boolean isAddSafeLock = false;
		// Code 2006 gets a "设置网络" button. Code 200 only records the safe-lock event when
		// isShowSafeLock is true. Codes 0, 32, 64, 201, 202 and 2005 get a "我知道了" button. Any
		// other code gets no button.
		switch (errorType) {
		// 当前网络不可用， 请连接网络后点击设置
		case 2006:
			PayButtonMode.OnPayBtnClickedListener listener = new PayButtonMode.OnPayBtnClickedListener() {
				@Override
				public void onClicked(String type) {
					// Both listeners act only when the context is an Activity; with any other
					// context, a click does nothing.
					if (context instanceof Activity) {
						Intent intent = new Intent("android.settings.NETWORK_SETTINGS");
						context.startActivity(intent);
						((Activity) context).finish();
					}
				}
			};
			btnHaveReadMode = PayButtonMode.getPayResultBtn(context, "设置网络",
					null, listener);
			resultMode.addBtnByMode(btnHaveReadMode);
			break;
		// 安全锁保护
		case 200:
			if (isShowSafeLock) {
				TBSPayUtils.commitSafeLockApperEvent();
			}
			if (isAddSafeLock) {
				resultMode.addBtnByMode(safeLockMode);
			}
			break;
		// 我知道了按钮
		case 0:
		case 32:
		case 64:
		case 201:
		case 202:
		case 2005:
			PayButtonMode.OnPayBtnClickedListener safelistener = new PayButtonMode.OnPayBtnClickedListener() {
				@Override
				public void onClicked(String type) {
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			};
			btnHaveReadMode = PayButtonMode.getPayResultBtn(context, "我知道了",
					null, safelistener);
			resultMode.addBtnByMode(btnHaveReadMode);
			break;
		default:
			break;
		}
		return resultMode;
	}

	public static int getConsumetype(
			TokenBean tokenInfo) {
		// Checked in priority order, and the first match wins. Example: not supportNone, Baodian
		// supported but deposit 5 < quantity 10, credit switch on and Alipay supported gives 4. If
		// nothing matches, the result stays 0.
		int consumeType = 0;
		int consumeAmount = tokenInfo.getConsumeQuantity();
		if (tokenInfo.isSupportNone()) {
			consumeType = 0;
		} else if (tokenInfo.isSupportBaodian() && tokenInfo.getDeposit() >= consumeAmount) {
			consumeType = 1;
		} else if (tokenInfo.isSupportCreditSwitch()) {
			if (tokenInfo.isSupportAlipay()) {
				consumeType = 4;
			} else {
				consumeType = 2;
			}
		} else if (tokenInfo.isSupportAlipay()) {
			consumeType = 5;
		}
		return consumeType;
	}
	
	public static String timeFormat(long times) {
		String formatStr = "yyyy年MM月dd日";
		// A new SimpleDateFormat is made on each call because the class is not thread-safe. times
		// is epoch milliseconds, formatted in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
		return format.format(new Date(times));
	}
	
	// 两行文字，第一行大字号，第二行小字号
	public static SpannableString formatPayBtnString(String code, String mobileNum) {
		String whole_content = code + "\n" + mobileNum;
		SpannableString sp1 = new SpannableString(whole_content);
		// The first span covers only the code, at 26sp. The second starts at code.length()+1 to
		// skip the "\n" and uses 16sp. Example: "1234" and "555" give "1234\n555", with spans 0–4
		// and 5–8.
		sp1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(26)),
					0, code.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(16)),
				code.length() +1, whole_content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp1;
		
	}
	
	/**
	 * 判断自动支付开关是否打开，如果打开，返回true，如果关闭，返回false
	 * 
	 * @return
	 */
	public static boolean isAutoPaymentSwitchOpen() {
		return SdkConfigManager.getInstance().getAutoPaySupportSwitch();
	}
	
	// 在文字后面追加一张图片
	public static CharSequence getImageAndStr(Context context, CharSequence str, int resId) {
		// The "[smile]" text is appended only so that the ImageSpan has characters to cover. The
		// span covers exactly those 7 characters after str, so the bitmap shows in their place.
		// The bitmap is decoded again on each call.
		SpannableString spannable = new SpannableString(str + "[smile]");
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
		ImageSpan span = new ImageSpan(context, bmp, DynamicDrawableSpan.ALIGN_BASELINE);
		spannable.setSpan(span, str.length(), (str + "[smile]").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	 
	
}
