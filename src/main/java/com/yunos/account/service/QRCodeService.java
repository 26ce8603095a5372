/*
 * Bound service that fetches QR login data over HTTPS on a single worker thread. getQRCode
 * requests a QR URL plus the t and at values, and getQRToken is then called with those two values
 * to poll for the login token. Both post work to the same one-thread executor, so requests run one
 * at a time in submission order. getHttpResult does the GET and returns the body as a string, and
 * results reach QRCodeCall as a Bundle on the worker thread.
 */
package com.yunos.account.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.yunos.account.callback.QRCodeCall;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.LoginCode;
import com.yunos.account.lib.PublicLib;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 二维码服务
 *
 */
public class QRCodeService extends Service {
	private static final String TAG = "QRCodeService";
	
	public class RannumCodeBinder extends Binder {
		/**
		 * Lets a client bound in the same process reach this service instance directly.
		 */
		QRCodeService getService() {	
			Config.Logger.debug(TAG," QRCodeService RannumCodeBinder 1");
			return QRCodeService.this;
		}
	} 
	
	// 本类的实例作为需要传送给客户端的接口
	private final IBinder mBinder = new RannumCodeBinder();
	
	private Context mContext = null;	
	private ExecutorService mExecutorService = null;
	
	/***
	 * 构造函数
	 */
	public QRCodeService() {
		 
	}
	
	/***
	 * 创建时初始化线程池
	 */
	@Override
	public void onCreate() {
		Config.Logger.debug(TAG," QRCodeService onCreate");	
		mContext = this;
		// With one thread, a token poll queued behind a QR request starts only after that request
		// finishes.
		mExecutorService = Executors.newFixedThreadPool(1);	
	}

	/***
	 * bindService回调
	 */
	@Override
	public IBinder onBind(Intent intent) {		
		return mBinder;
	}
	
	/***
	 * 方法名称：getQRCode
	 * 功能描述：获取二维码和t，at
	 * 访问的地址：见config.java中定义的地址
	 * 传入参数：空
	 * 参数返回类型：
	 	success：
		message：
		url：
		t：
		at：
	 */
	public void getQRCode(final QRCodeCall qrCall) { 
		 
		// After onDestroy the request is dropped and qrCall is never called; a rejection during
		// shutdown is caught and logged below.
		if (mExecutorService.isShutdown()){
			return ;
		}
		try {
			mExecutorService.execute(new Runnable() {
				@Override
				public void run() {
					Bundle result_data = new Bundle();
					String tag = null;   
					String qrUrl = Config.GetQrCode() ;
					try {
						// The fixed display label is URL-encoded as UTF-8 and appended as dsp; if
						// encoding fails, the URL is sent without it.
						tag = URLEncoder.encode("淘TV","utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					if (tag != null){
						qrUrl = qrUrl + "&dsp=" + tag;
					}
					Config.Logger.debug(TAG, "getQRCode url = "+qrUrl);
					
					String jsonString = getHttpResult(result_data, qrUrl);
					
					// On a network failure, result_data may already hold the network-issue code
					// set by getHttpResult, and qrCall still receives that bundle.
					if (jsonString == null) { //网络异常
						Config.Logger.error(TAG,"getQRCode jsonString is null");						
					}else {
						try { 
							JSONObject json = new JSONObject(jsonString);
							// Keys are copied in order, so a missing or mistyped field stops
							// parsing and leaves the bundle with only the keys copied before it.
							result_data.putBoolean("success", json.getBoolean("success"));
							result_data.putString("message", json.getString("message"));
							result_data.putString("url", json.getString("url"));
							result_data.putLong("t", json.getLong("t"));
							result_data.putString("at", json.getString("at"));
						} catch (JSONException e) {
							Config.Logger.debug(TAG," Parse JsonString error"+e.getMessage());
						}					
					}
					// Reached on every path once the task runs, whether parsing succeeded or not.
					qrCall.onResult(result_data);
				}
			});
		} catch (RejectedExecutionException e) {
			Config.Logger.debug(TAG, "Execute getQRCode thread warn, but you can ignore it "+e );
		}	
	}
	
	/***
	 * 获取二维码token<br>
	 * 传入参数：at<br>
	 * 参数说明：getQRCode接口返回的参数<br>
	 * 请求类型：http get<br>
	 * 调用时机：当用户扫描过二维码认证，轮询此接口获取用户登录的yunostoken<br>
	 * @param qrCall
	 * @param timestamp    getQRCode接口返回的参数
	 * @param at   getQRCode接口返回的参数
	 */
	public void getQRToken(final QRCodeCall qrCall, final long timestamp, final String at) { 
		
		if (mExecutorService.isShutdown()){
			return;
		}
		try {
			mExecutorService.submit(new Runnable() {
				@Override
				public void run() {
					Bundle result_data = new Bundle();										
					// A negative timestamp or a null at ends the task without calling qrCall.
					if( timestamp < 0 || at == null)
					{
						Config.Logger.error(TAG, "getQRToken but t or at is null");
						return ;
					}
					// For example, timestamp 1234 and at "abc" append 1234&at=abc to the
					// configured token URL.
					final String strurl = Config.GetQrToken() + timestamp + "&at=" + at;
					String jsonString = getHttpResult(result_data, strurl.trim()); 
					
					if (jsonString == null) {
						Config.Logger.error(TAG,"getQRToken jsonString is null");
					}else {
						try { 
							JSONObject json = new JSONObject(jsonString);
							String code = json.getString("code");
							result_data.putString("code", code);	
					        // token is added only when code matches the success code; any other
					        // code reaches qrCall with code alone.
					        if (code != null && code.equals(LoginCode.LOGIN_SUCCESS.getCode())){
					        	result_data.putString("token", json.getString("token"));
					        } 
						} catch (JSONException e) {
						    Config.Logger.error(TAG,"Parse JsonString error"+e.getMessage());
							e.printStackTrace();  
						}
						// Unlike getQRCode, this delivers only when a body was read; on a null
						// body qrCall is not called.
						qrCall.onResult(result_data);		
					}
				}
			});
		} catch (RejectedExecutionException e) {
			Config.Logger.debug(TAG,"Execute getQRCode thread warn, but you can ignore it."+e.getMessage());
		}
	}
	
	/***
	 * 访问二维码服务
	 * @param result_data
	 * @param qrurl
	 */
	private String getHttpResult(Bundle result_data, String qrurl) {
		// Certificate handling is set up again before each request.
		PublicLib.initHttpsCertification(mContext);
		HttpsURLConnection conn = null;
		InputStream input = null;

		String jsonString = null; 
		try {		    	
		    URL realUrl = new URL(qrurl);     

		    conn = (HttpsURLConnection) realUrl.openConnection();     
		    
		    input = conn.getInputStream();		    
		         
			jsonString = PublicLib.streamToString(input, "utf-8");

		} catch (MalformedURLException e) {
			Config.Logger.warn(TAG,"get MalformedURLException :" + e+"remote url is "+qrurl);

		} catch (IOException e) {
			// Only I/O failures record the network-issue code; a malformed URL just logs and
			// returns null with no code set.
			result_data.putString("code", LoginCode.LOGIN_NETWORK_ISSUE.getCode());
			Config.Logger.warn(TAG, " https access problem. "+e.getMessage());
		} finally {
			// The stream and the connection are released on every path, failures included.
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != conn) {
				conn.disconnect();
			}
		}

		return jsonString;
	}
	
	@Override
	public void onDestroy() {
		if (mExecutorService != null) {
			mExecutorService.shutdown();
		}
	}
}
