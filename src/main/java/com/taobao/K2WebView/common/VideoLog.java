/*
 * Mirrors LDebug, but each call is gated by CommonConfig.isOpenVideoLog instead of the general log
 * switch. That flag starts true, so video logs print unless setOpenVideoLog(false) is called,
 * whatever setOpenLog says. Calls that pass the check go to NABaseLog, which adds the tag prefix.
 * The printStackTrace methods ignore the flag.
 */
package com.taobao.K2WebView.common;

import android.content.Context;

/**
 * 视频日志类
 */
public class VideoLog {
    public static void i(String tag, String msg) {
    	// The flag is read on every call, so switching it takes effect from the next call. The
    	// message has already been built by the caller either way.
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.i(tag, msg);
		}
    }
    public static void i(String tag, String msg, Throwable tr) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.i(tag, msg, tr);
		}
    }
    public static void isLoggable(String tag, int level) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.isLoggable(tag, level);
		}
    }
    public static void d(String tag, String msg) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.d(tag, msg);
		}
    }
    public static void d(String tag, String msg, Throwable tr) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.d(tag, msg, tr);
		}
    }
    public static void v(String tag, String msg) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.v(tag, msg);
		}
    }
    public static void v(String tag, String msg, Throwable e) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.v(tag, msg, e);
		}
    }
    
    public static void w(String tag, String msg) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.w(tag, msg);
		}
    }
    /**
     * Passes only a throwable, so NABaseLog adds no tag prefix to the message.
     */
    public static void w(String tag, Throwable tr) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.w(tag, tr);
		}
    }
    public static void w(String tag, String msg, Throwable tr) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.w(tag, msg, tr);
		}
    }
    
    public static void wtf(String tag, String msg) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.wtf(tag, msg);
		}
    }
    public static void wtf(String tag, Throwable tr) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.wtf(tag, tr);
		}
    }
    public static void wtf(String tag, String msg, Throwable tr) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.wtf(tag, msg, tr);
		}
    }
    
    public static void e(String tag, String msg) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.e(tag, msg);
		}
    }
    public static void e(String tag, String msg, Throwable tr) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.e(tag, msg, tr);
		}
    }
    
    /**
     * Not gated, so stack traces print even when video logging is off.
     */
    public static void printStackTrace(String tag, Throwable tr){
    	NABaseLog.printStackTrace(tag, tr);
    }
    
    public static void printStackTrace(String tag, Exception ex) {
    	NABaseLog.printStackTrace(tag, ex);
    }
    
    /**
     * Gated by the video flag, so unlike LDebug.showToast these toasts show by default.
     */
    public static void showToast(Context viewContext, String title) {
    	if(CommonConfig.isOpenVideoLog()){
    		NABaseLog.showToast(viewContext, title);
    	}
    }
}
