/*
 * Writes to android.util.Log with no switch of its own. LDebug and VideoLog call it after checking
 * their flags. Most message methods put the tag in front of the message unless the message already
 * starts with it, so call sites that write TAG+"..." don't print the tag twice. wtf(tag, msg) and
 * the throwable-only w and wtf pass through without a prefix. printStackTrace logs a fixed warning
 * line and then prints the throwable to standard error. showToast shows a long toast.
 */
package com.taobao.K2WebView.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志类
 */
public class NABaseLog {
    /**
     * For example, with tag "HttpDnsUtil", the message "HttpDnsUtil.x" is logged as is, while ".x"
     * becomes "HttpDnsUtil.x". A null message becomes tag+"null". A null tag with a non-null
     * message throws in startsWith.
     */
    public static void i(String tag, String msg) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.i(tag, msg);
    	}else{
    		Log.i(tag, tag+msg);
    	}
    }
    public static void i(String tag, String msg, Throwable tr) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.i(tag, msg, tr);
    	}else{
    		Log.i(tag, tag+msg, tr);
    	}
    }
    public static void isLoggable(String tag, int level) {
    	Log.isLoggable(tag, level);
    }
    public static void d(String tag, String msg) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.d(tag, msg);
    	}else{
    		Log.d(tag, tag+msg);
    	}
    }
    public static void d(String tag, String msg, Throwable tr) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.d(tag, msg, tr);
    	}else{
    		Log.d(tag, tag+msg, tr);
    	}
    }
    public static void v(String tag, String msg) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.v(tag, msg);
    	}else{
    		Log.v(tag, tag+msg);
    	}
    }
    public static void v(String tag, String msg, Throwable e) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.v(tag, msg, e);
    	}else{
    		Log.v(tag, tag+msg, e);
    	}
    }
    
    public static void w(String tag, String msg) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.w(tag, msg);
    	}else{
    		Log.w(tag, tag+msg);
    	}
    }
    /**
     * Has no message, so no prefix is added.
     */
    public static void w(String tag, Throwable tr) {
    	Log.w(tag, tr);
    }
    public static void w(String tag, String msg, Throwable tr) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.w(tag, msg, tr);
    	}else{
    		Log.w(tag, tag+msg, tr);
    	}
    }
    
    /**
     * Unlike the other message methods, this one logs the message without adding the tag.
     */
    public static void wtf(String tag, String msg) {
    	Log.wtf(tag, msg);
    }
    public static void wtf(String tag, Throwable tr) {
    	Log.wtf(tag, tr);
    }
    public static void wtf(String tag, String msg, Throwable tr) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.wtf(tag, msg, tr);
    	}else{
    		Log.wtf(tag, tag+msg, tr);
    	}
    }
    
    public static void e(String tag, String msg) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.e(tag, msg);
    	}else{
    		Log.e(tag, tag+msg);
    	}
    }
    public static void e(String tag, String msg, Throwable tr) {
    	if(msg!=null&&msg.startsWith(tag)){
    		Log.e(tag, msg, tr);
    	}else{
    		Log.e(tag, tag+msg, tr);
    	}
    }
    
    /**
     * The warning line is written before tr is used, so a null tr throws only after that line is
     * logged.
     */
    public static void printStackTrace(String tag, Throwable tr){
    	Log.w(tag, tag+".exectpion: no crash, please developer analysis reason!");
    	tr.printStackTrace();
    }
    
    public static void printStackTrace(String tag, Exception ex) {
    	Log.w(tag, tag+".exectpion: no crash, please developer analysis reason!");
    	ex.printStackTrace();
    }
    
    /**
     * Toast.makeText needs a thread with a Looper, so call this from the UI thread or another
     * Looper thread.
     */
    public static void showToast(Context viewContext, String title) {
    	Toast.makeText(viewContext, title, Toast.LENGTH_LONG).show();
    }
}
