/*
 * A singleton over the "common_config" preferences file of BasePreferences. It reads and writes
 * two long values: a stored system time and a count of failed loan submissions. getInstance builds
 * the instance once and keeps the Context given by its first caller.
 */
package com.de.aligame.core.ui.utils;

import android.content.Context;

/**
 * 共享参数类
 */
public class CommonPreferences extends BasePreferences {
	
	private static CommonPreferences mInstance;
	
	private String PREF_NAME_COMMON = "common_config"; // 共享参数文件名字
	
	public static final String PREFS_KEY_CAN_SHOW_VERIFICATION_CODE = "prefs_key_can_show_verification_code"; // 是否弹出验证码记录
	public static final String PREFS_KEY_ERROR_TIMES = "prefs_key_error_times"; // 记录借款流程中提交借款失败的次数
	
	/**
	 * Public, so callers can also build instances apart from getInstance.
	 */
	public CommonPreferences(Context context) {
		mContext = context;
	}

	@Override
	protected String getPreferenceName() {
		return PREF_NAME_COMMON;
	}

	// 获得唯一实例对象
	public synchronized static CommonPreferences getInstance(Context mContext) {
		if (null == mInstance) {
			mInstance = new CommonPreferences(mContext);
		}
		return mInstance;
	}
	
	/**
	 * 保存系统当前时间
	 * @param systemTime
	 */
	public void setSystemCurrentTimeMillis(long systemTime){
		// The time is stored under the verification-code key, so that key holds a millisecond
		// value, not a flag.
		setLong(PREFS_KEY_CAN_SHOW_VERIFICATION_CODE, systemTime);
	}
	
	/**
	 * 读取系统当前时间
	 * @return
	 */
	public long getSystemCurrentTimeMillis(){
		return getLong(PREFS_KEY_CAN_SHOW_VERIFICATION_CODE);
	}
	
	
	/**
	 * 保存借款失败的次数
	 * @param times
	 */
	public void setLoanErrorTimes(long times){
		setLong(PREFS_KEY_ERROR_TIMES, times);
	}
	
	/**
	 * 读取借款失败的次数
	 * @return
	 */
	public long getLoanErrorTimes(){
		return getLong(PREFS_KEY_ERROR_TIMES);
	}
}
