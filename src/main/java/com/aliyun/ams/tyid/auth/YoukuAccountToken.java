/*
 * Holds a login token set: ids, profile fields, access and refresh tokens, and their lifetimes. It
 * includes key-name constants, an expiry check and a parser for the creation time stored inside
 * yktk. The fields are public and filled by callers. isValidToken depends on mTimeStamp and
 * expireIn being set, in the same units as its curTime argument.
 */
package com.aliyun.ams.tyid.auth;

import android.text.TextUtils;

import com.aliyun.ams.tyid.common.LogUtils;

public class YoukuAccountToken {
	
	public final static String KEY_YT_ID = "ytid";
	public final static String KEY_YT_NAME = "ytname";
	public final static String KEY_YT_PIC = "ytpic";
	public final static String KEY_YK_TK = "yktk";
	public final static String KEY_HAVANA_TOKEN = "accessToken";
	public final static String KEY_EXPIRE_IN = "expireIn";
	public final static String KEY_REEXPIRE_IN = "reExpireIn";
	public final static String KEY_REFRESH_TOKEN = "refreshToken";
	public final static String KEY_TIMESTAMP = "timestamp";
	public final static String KEY_YKTK_TIMESTAMP = "yktktime";
	
	public String ytid;
	public String ytname;
	public String ytpic;
	public String yktk;
	public String accessToken;
	public int expireIn;
	public int reExpireIn;
	public String refreshToken;
	
	public long mTimeStamp;
	public long mYktkTime;
	
	/**
	 * Margin in the same units as curTime and mTimeStamp; the comment reads it as seconds.
	 */
	private static int MARGIN_OF_TIMESTAMP = 43200; // 12hour
	public static long ONE_DAY_TIME = 24*60*60*1000L;
	public static long ONE_HOUR_TIME = 60*60*1000L;
	
	/**
	 * A token counts as valid only if it outlives curTime by more than the margin. For example,
	 * with mTimeStamp 1000 and expireIn 86400, it is valid while curTime < 44200.
	 */
	public boolean isValidToken(int curTime) {
		return (curTime + MARGIN_OF_TIMESTAMP < mTimeStamp + expireIn);
	}
	
	public void setTimeStamp(int timeStamp) {
		mTimeStamp = timeStamp;
	}

	/**
	 * Clears only the string fields; expireIn, reExpireIn, mTimeStamp and mYktkTime keep their
	 * values.
	 */
	public void reset() {
		ytid = null;
		ytname = null;
		ytpic = null;
		yktk = null;
		accessToken = null;
		refreshToken = null;
	}
	
	/**
	 * Reads the second '|'-separated field of yktk as seconds and returns it in milliseconds. For
	 * example, "a|1000|b" gives 1000000. At least three fields are required, otherwise the result
	 * is 0. A non-numeric field makes Long.valueOf throw NumberFormatException. The result is not
	 * stored in mYktkTime.
	 */
	public long getYktkTime(String yktk) {
		if(TextUtils.isEmpty(yktk)) {
			return 0;
		}
		
		String[] arrays = yktk.split("\\|");
		if (arrays == null || arrays.length <= 2) {
			return 0;
		} 
		if(TextUtils.isEmpty(arrays[1])){
			return 0;
		}
		
		long d = Long.valueOf(arrays[1]) * 1000;
		LogUtils.Logger.debug("YoukuAccountToken", "getYktk create time is " + d );
		return d;
	}
	
	@Override
	public String toString() {
		return "YoukuAccountToken [ytid=" + ytid + ", ytname=" + ytname + ", ytpic=" + ytpic + ", yktk=" + yktk
				+ ", accessToken=" + accessToken + ", expireIn=" + expireIn + ", reExpireIn=" + reExpireIn
				+ ", refreshToken=" + refreshToken + ", mTimeStamp=" + mTimeStamp + ", mYktkTime=" + mYktkTime + "]";
	}

}
