/*
 * Forwards each log call to NABaseLog only while CommonConfig.isOpenLog is true. The flag is read
 * on every call, and it starts false. The printStackTrace methods forward whether or not the flag
 * is set. showToast is gated by the same flag, so debug toasts appear only when logging is on. The
 * tag-prefix rule comes from NABaseLog.
 */
package com.taobao.K2WebView.common;

import android.content.Context;

public class LDebug {
	
	public static void i(String tag, String msg) {
		// The caller still builds the message string before this check runs, even when logging is
		// off.
		if(CommonConfig.isOpenLog()){
			NABaseLog.i(tag, msg);
		}
    }
	public static void i(String tag, String msg, Throwable tr) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.i(tag, msg, tr);
		}
    }
	public static void isLoggable(String tag, int level) {
		if(CommonConfig.isOpenLog()){
			NABaseLog.isLoggable(tag, level);
		}
    }
    public static void d(String tag, String msg) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.d(tag, msg);
		}
    }
    public static void d(String tag, String msg, Throwable tr) {
		if(CommonConfig.isOpenLog()){
			NABaseLog.d(tag, msg, tr);
		}
    }
    public static void v(String tag, String msg) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.v(tag, msg);
		}
    }
    public static void v(String tag, String msg, Throwable e) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.v(tag, msg, e);
		}
    }
    
    public static void w(String tag, String msg) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.w(tag, msg);
		}
    }
    public static void w(String tag, Throwable tr) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.w(tag, tr);
		}
    }
    public static void w(String tag, String msg, Throwable tr) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.w(tag, msg, tr);
    	}
    }
    
    public static void wtf(String tag, String msg) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.wtf(tag, msg);
		}
    }
    
    public static void wtf(String tag, Throwable tr) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.wtf(tag, tr);
		}
    }
    
    public static void wtf(String tag, String msg, Throwable tr) {
    	
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.wtf(tag, msg, tr);
		}
    }
    
    public static void e(String tag, String msg) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.e(tag, msg);
		}
    }
    
    public static void e(String tag, String msg, Throwable tr) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.e(tag, msg, tr);
		}
    }
    
    /**
     * Not gated, so the warning line and the stack trace appear even with logging off.
     */
    public static void printStackTrace(String tag, Throwable tr){
    	NABaseLog.printStackTrace(tag, tr);
    }
    
    public static void printStackTrace(String tag, Exception ex) {
    	NABaseLog.printStackTrace(tag, ex);
    }
    
    /**
     * Gated by the general log flag, so these toasts appear only in builds or sessions that switch
     * logging on.
     */
    public static void showToast(Context viewContext, String title) {
    	if(CommonConfig.isOpenLog()){
    		NABaseLog.showToast(viewContext, title);
		}
    }
}
