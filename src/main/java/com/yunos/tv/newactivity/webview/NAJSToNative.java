/*
 * Lets a web page call native code and sends results back to it. A page calls callNative with a
 * method name and a JSON-array argument string, and that method is run by reflection on this
 * object's own public methods. Its result, or an error code, goes back through
 * JSStandardEventCenter under the call's NACallMethodContext. Other entry points hand command and
 * MTOP requests to an ApiHelper, read login data through BrowserUtils and AccountUtils, send UT
 * analytics hits, and start app downloads. They also run Tmall commands on an AsyncTask whose
 * outcome reaches the page as a javascript:onReceive(...) URL. The activity and web view are held
 * weakly, and destroy drops both references.
 */
package com.yunos.tv.newactivity.webview;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.LDebug;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.yunos.tv.dmode.app.widget.utils.ReflectUtils;
import com.yunos.tv.h5sdk.util.JSStandardEventCenter;
import com.yunos.tv.h5sdk.util.NABaseJSToNative;
import com.yunos.tv.h5sdk.util.NACallMethodContext;
import com.yunos.tv.h5sdk.util.NACallbackResult;
import com.yunos.tv.h5sdk.util.NAJSCallBackManager;
import com.yunos.tv.h5sdk.view.IWebView;
import com.yunos.tv.newactivity.NewactivityAppInit;
import com.yunos.tv.newactivity.bonus.BonusClient;
import com.yunos.tv.newactivity.bonus.BonusConfig;
import com.yunos.tv.newactivity.common.APPLog;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.download.UpdateCtrlManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NAJSToNative extends NABaseJSToNative {
	private final static String TAG = "NAJSToNative";

	/**
	 * Weak references do not keep the activity or web view from being collected. destroy sets both
	 * fields to null, so code that runs later, such as onPostExecute in execTmallCmd, must check
	 * the field itself and not only what get() returns.
	 */
	private WeakReference<Activity> mActivityRef;
	private WeakReference<IWebView> mWebViewRef;
	/**
	 * Built once in the constructor from the same activity and web view and never cleared, not
	 * even by destroy. Every command and MTOP entry point below passes its work to this helper.
	 */
	private ApiHelper mHelper;

	public NAJSToNative(Activity activity, IWebView webView) {
		super(activity, webView);
		mActivityRef = new WeakReference<Activity>(activity);
		mWebViewRef = new WeakReference<IWebView>(webView);
		mHelper = new ApiHelper(activity, webView);
	}

	@Override
	public void destroy() {
		// The parent is torn down first, then both weak references are dropped. mHelper is left as
		// it is.
		super.destroy();
		mActivityRef = null;
		mWebViewRef = null;
	}

	public void callNative(String classNameObj, String methodName,
			String params, String sId) {
		LDebug.i(TAG, ".callNative classMethod=" + classNameObj + "."
				+ methodName + ", params=" + params + "," + sId);
		// If the web view has been collected, the call ends with no reply, because there is
		// nowhere to send one.
		IWebView webView = mWebViewRef.get();
		if (webView == null)
			return;

		// An empty class name, or the text "undefined" (what a page sends for a missing JavaScript
		// value), falls back to TAG, which is this class's simple name.
		String className = classNameObj;
		if (TextUtils.isEmpty(classNameObj)
				|| classNameObj.equalsIgnoreCase("undefined"))
			className = TAG;

		NACallMethodContext callContext = new NACallMethodContext(className,
				methodName, params, sId); // 封装一下，便于透传回去

		// className can no longer be empty at this point, so in practice this rejects an empty
		// methodName and replies RET_PARAM_ERR.
		if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
			JSStandardEventCenter.callNativeToJS(webView, callContext,
					NACallbackResult.RET_PARAM_ERR);
			return;
		}

		// Only this class name, in any letter case, is dispatched. For any other class name
		// nothing is invoked and no callback is sent.
		if (className.equalsIgnoreCase("NAJSToNative")) {
			String tmpClassName = className;
			try {
				// A name without a dot gets this class's package as a prefix. For example,
				// "NAJSToNative" becomes "com.yunos.tv.newactivity.webview.NAJSToNative".
				if (className.indexOf(".") == -1) { // Default for current
														// package...
					tmpClassName = this.getClass().getPackage().getName()
							+ "." + className;
				}
				LDebug.i(TAG, ".callNative invokeMethod...ClassName="
						+ tmpClassName);
				Class<?> managerClass = Class.forName(tmpClassName);
				Object objResult = null;
				if (!TextUtils.isEmpty(params)) {
					Object[] args = new Object[0];
					// params "[3,\"abc\"]" becomes args {Integer 3, "abc"}. "[]" gives zero args,
					// so the loop below looks for a zero-parameter overload. Text that is not a
					// JSON array, such as "abc", becomes one String argument.
					try { // 去掉json参数的"["、"]"、"，"，还原真是的参数
						JSONArray allValues = new JSONArray(params);
						if (allValues != null && allValues.length() > 0) {
							args = new Object[allValues.length()];
							for (int i = 0; i < allValues.length(); i++) {
								args[i] = allValues.get(i);
							}
						}
					} catch (JSONException e) {
						args = new Object[] { params };
					}
					// JSON numbers come boxed (Integer, Long, Double), so the method is found by
					// name and argument count, and invoke unboxes them into int or long parameters.
					Method method = null;
					// When several public methods share the name and argument count, the last one
					// getMethods returns is used. The JDK does not fix that order.
					for (Method m : managerClass.getMethods()) {
						if (m.getName().equals(methodName)
								&& m.getParameterTypes().length == args.length) {
							method = m;
						}
					}
					if (method == null)
						throw new NoSuchMethodException(methodName);
					// Invoked on this object, so only methods of this class or its parents can be
					// reached. If the argument types do not fit, invoke throws, and the catch
					// below replies RET_NO_INVOKE_METHOD.
					objResult = method.invoke(this, args);
				} else {
					// With empty params, only a public no-argument method of that name is looked
					// up.
					Method method = managerClass.getMethod(methodName);
					objResult = method.invoke(this);
				}
				LDebug.i(TAG, ".callNative invokeStaticMethod " + methodName
						+ " return:" + objResult);
				// A void method or a null return sends no callback at all. Any other result is
				// sent as text; for example, boolean true becomes "true".
				if (objResult != null) {
					String strResult = String.valueOf(objResult);
					JSStandardEventCenter.callNativeToJS(webView, callContext,
							new NACallbackResult(strResult));
				}
			} catch (Exception e) {
				LDebug.printStackTrace(TAG, e);
				JSStandardEventCenter.callNativeToJS(webView, callContext,
						NACallbackResult.RET_NO_INVOKE_METHOD);
			}
		}
	}

	/**
	 * Parses arguments the same way as callNative, but the target is the object returned by the
	 * named class's static getInstance().
	 */
	private void callOtherNative(String className, String methodName,
			String params, NACallMethodContext callContext) {
		LDebug.i(TAG, ".callNative invokeStaticMethod...");
		IWebView webView = mWebViewRef.get();
		if (webView == null)
			return;

		String tmpClassName = className;
		try {
			if (className.indexOf(".") == -1) { // Default for current package...
				tmpClassName = this.getClass().getPackage().getName() + "."
						+ className;
			}
			LDebug.i(TAG, ".callNative invokeMethod...ClassName="
					+ tmpClassName);
			Class<?> managerClass = Class.forName(tmpClassName);
			Object classObj = ReflectUtils.invokeStaticMethod(tmpClassName,
					"getInstance", new Object[0]);
			Object objResult = null;
			if (!TextUtils.isEmpty(params)) {
				Object[] args = null;
				try { // 去掉json参数的"["、"]"、"，"，还原真是的参数
					JSONArray allValues = new JSONArray(params);
					if (allValues.length() > 0) {
						args = new Object[allValues.length()];
						for (int i = 0; i < allValues.length(); i++) {
							args[i] = allValues.get(i);
						}
					}
				} catch (JSONException e) {
					args = new Object[] { params };
				}
				Class[] parameterTypes = new Class[args.length];
				for (int i = 0, j = args.length; i < j; i++) {
					// Parameter types come from the runtime classes of the arguments, and
					// getMethod needs an exact match. A JSON number 3 arrives as Integer, so it
					// matches an Integer parameter but not an int parameter.
					parameterTypes[i] = args[i].getClass();
				}
				Method method = managerClass.getMethod(methodName,
						parameterTypes);
				objResult = method.invoke(classObj, args);
			} else {
				Method method = managerClass.getMethod(methodName);
				objResult = method.invoke(classObj);
			}
			LDebug.i(TAG, " callNative invokeStaticMethod " + methodName
					+ " return:" + objResult);
			if (objResult != null) {
				String strResult = String.valueOf(objResult);
				JSStandardEventCenter.callNativeToJS(webView, callContext,
						new NACallbackResult(strResult));
			}
		} catch (Exception e) {
			LDebug.printStackTrace(TAG, e);
			JSStandardEventCenter.callNativeToJS(webView, callContext,
					NACallbackResult.RET_NO_INVOKE_METHOD);
		}
	}

	public void callMTop(String api, String params, String sId) {
		LDebug.i(TAG, ".callMTop api=" + api + ", params=" + params + ",sId="
				+ sId);
		IWebView webView = mWebViewRef.get();
		if (webView == null)
			return;

		NACallMethodContext callContext = new NACallMethodContext(api, params,
				sId); // 封装一下，便于透传回去

		// Both api and params must be non-empty. Otherwise RET_PARAM_ERR is sent at once and
		// nothing is registered.
		if (TextUtils.isEmpty(api) || TextUtils.isEmpty(params)) {
			JSStandardEventCenter.callNativeToJS(webView, callContext,
					NACallbackResult.RET_PARAM_ERR);
			return;
		}
		// The call context is stored in the shared callback manager under sId before the helper is
		// asked to make the request.
		NAJSCallBackManager.getInstance().appendCallBackData(sId, callContext);

		if (mHelper != null) {
			mHelper.callMTop(api, params, sId);
		}
	}

	/**
	 * Execute command
	 * 
	 * @param apiInfo
	 *            : command api information
	 */
	public void executeCommand(String apiInfo) {
		APPLog.i(TAG, "NAJSToNative.executeCommand apiInfo=" + apiInfo);
		if (mHelper != null) {
			mHelper.execTVCmd(apiInfo);
		}
	}

	/**
	 * Execute multiple commands
	 * 
	 * @param apiInfo
	 *            : command api information
	 * @param json
	 *            : http post parameters in JSon format
	 */
	@JavascriptInterface
	public void executeMultiCommand(String apiInfo, String json) {
		APPLog.i(TAG, "NAJSToNative.executeMultiCommand apiInfo=" + apiInfo
				+ ", json=" + json);
		if (mHelper != null) {
			// Passing true is the only difference from executeCmdNoLogin, which passes false for
			// the same arguments.
			mHelper.execTVCmd(apiInfo, json, true);
		}
	}

	/**
	 * Execute multiple commands without login
	 * 
	 * @param apiInfo
	 *            : command api information
	 * @param json
	 *            : http post parameters in JSon format
	 */
	public void executeCmdNoLogin(String apiInfo, String json) {
		APPLog.i(TAG, "NAJSToNative.executeCmdNoLogin apiInfo=" + apiInfo
				+ ", json=" + json);
		if (mHelper != null) {
			mHelper.execTVCmd(apiInfo, json, false);
		}
	}

	/**
	 * Execute tmall related commands
	 * 
	 * @param apiInfo
	 *            : command api information
	 * @param json
	 *            : http post parameters in JSon format
	 */
	public void executeTmallCommand(String apiInfo, String json) {
		APPLog.i(TAG, ".begin executeTmallCommand");
		// Unlike its neighbours, this does not use mHelper. execTmallCmd runs the request itself
		// on a background task.
		execTmallCmd(apiInfo, json);
	}

	/**
	 * Execute command with mtop
	 * 
	 * @param api
	 *            : uearable utca api
	 * @param apiInfoJsonString
	 *            ：as the 'data' field in json format
	 * @param paramJsonString
	 *            ：in json format
	 */
	public void executMtopCommand(String api, String apiInfoJsonString,
			String paramJsonString) {
		APPLog.d(TAG, ".begin executMtopCommand: api:" + api
				+ ", apiInfoJson:" + apiInfoJsonString + ", paramJson:"
				+ paramJsonString);
		if (mHelper != null) {
			// Passing true is the only difference from executeMtopCommandWithoutSid, which passes
			// false.
			mHelper.execMTopCmd(api, apiInfoJsonString, paramJsonString, true);
		}
	}

	/**
	 * Execute command with mtop
	 * 
	 * @param api
	 *            : uearable utca api
	 * @param apiInfoJsonString
	 *            ：as the 'data' field in json format
	 * @param paramJsonString
	 *            ：in json format
	 */
	public void executeMtopCommandWithoutSid(String api,
			String apiInfoJsonString, String paramJsonString) {
		APPLog.d(TAG, ".begin executeMtopCommandWithoutSid: api:" + api
				+ ", apiInfoJson:" + apiInfoJsonString + ", paramJson:"
				+ paramJsonString);
		if (mHelper != null) {
			mHelper.execMTopCmd(api, apiInfoJsonString, paramJsonString, false);
		}
	}

	/**
	 * Execute command with mtop for token check inside data
	 * 
	 * @param api
	 *            : uearable utca api
	 * @param apiInfoJsonString
	 *            ：as the 'data' field in json format
	 * @param paramJsonString
	 *            ：in json format
	 */
	public void executMtopCommandWithToken(String api,
			String apiInfoJsonString, String paramJsonString) {
		APPLog.d(TAG, ".begin executMtopCommandWithToken: api:" + api
				+ ", apiInfoJson:" + apiInfoJsonString + ", paramJson:"
				+ paramJsonString);
		IWebView webView = mWebViewRef.get();
		if (webView == null)
			return;

		String token = null;
		int tokenType = 0;
		// If paramJsonString does not parse, tokenType stays 0 and the login token is used.
		try {
			JSONObject paramsObj = new JSONObject(paramJsonString);
			tokenType = paramsObj.optInt("tokenType");
		} catch (JSONException e) {
			// do nothing
		}
		// tokenType 1 picks the Youku token. Every other value, 0 included, picks the login token.
		if (tokenType == 1) {
			token = BrowserUtils.getYoukuHavenToken();
		} else {
			token = BrowserUtils.getLoginToken();
		}
		APPLog.i(TAG, "NAJSToNative.executMtopCommandWithToken tokenType="
				+ tokenType);
		// A null or empty token is reported to the page as USER_NOT_LOGIN, and no request is made.
		if (token != null && token.length() > 0) {
			try {
				// The params are parsed again and the token is added. For example,
				// {"a":1,"tokenType":1} is sent on as {"a":1,"tokenType":1,"token":"<token>"},
				// always with the flag set to false.
				JSONObject json = new JSONObject(paramJsonString);
				json.put("token", token);
				json.put("tokenType", tokenType);

				if (mHelper != null) {
					mHelper.execMTopCmd(api, apiInfoJsonString, json
							.toString(), false);
				}

			} catch (JSONException e) {
				// Reached when paramJsonString is not a JSON object even though a token was found.
				String url = "javascript:onReceive('SYS_ERROR')";
				loadUrl(url);
			}
		} else {
			APPLog.i(TAG, "NAJSToNative.executMtopCommandWithToken token==null");
			loadUrl("javascript:onReceive('USER_NOT_LOGIN')");
		}
	}

	/**
	 * ：get yunos login id
	 * 
	 * @return
	 */
	public String getLoginID() {
		APPLog.i(TAG, ".getLoginID enter");
		String name = BrowserUtils.getLoginAccount();
		APPLog.i(TAG, ".name is " + name);
		return name;
	}

	/**
	 * ：get user id which filled in server API,sometimes need, e.g.:red packet
	 * 
	 * @return
	 */
	public String getLoginUserId() {
		String userId = BrowserUtils.getLoginUserId();
		APPLog.i(TAG, ".userId is " + userId);
		return userId;
	}

	/**
	 * ：do login
	 */
	public void doLogin() {
		APPLog.i(TAG, "NAJSToNative.doLogin");
		Activity activity = mActivityRef.get();
		if (activity != null) {
			BrowserUtils.goAccountActivity(activity);
		}
	}

	/**
	 * ：do login
	 */
	public void openLogin(int type) {
		APPLog.i(TAG, ".openLogin type=" + type);
		Activity activity = mActivityRef.get();
		if (activity != null) {
			String jsonInfo = getYoukuLoginInfo();
			if (!TextUtils.isEmpty(jsonInfo)) {

			}

			// The account page opens with the caller's type whatever getYoukuLoginInfo returned.
			BrowserUtils.startAccountPage(activity, type);
		}
	}

	/**
	 * Get youku login info
	 * 
	 * @return youku login info in json format
	 */
	public String getYoukuLoginInfo() {
		APPLog.i(TAG, ".getYoukuLoginInfo enter");
		String strResult = "";
		Bundle bundle = AccountUtils.getYoukuLoginInfo();
		if (bundle != null) {
			int nCode = bundle.getInt("code");
			// Any bundle code other than 200, or a null bundle, gives an empty string.
			if (nCode == 200) {
				String ykid = bundle.getString("ykid");
				String ykAvatarUrl = bundle
						.getString("avatarUrl");
				String ykName = bundle.getString("username");
				JSONObject obj = new JSONObject();
				try {
					if (!TextUtils.isEmpty(ykid)) {
						obj.put("ykID", ykid);
					}
					if (!TextUtils.isEmpty(ykName)) {
						obj.put("userName", ykName);
					}
					if (!TextUtils.isEmpty(ykAvatarUrl)) {
						obj.put("avatarUrl", ykAvatarUrl);
					}
					// Each field is added only when it is non-empty, so a code-200 bundle with no
					// id, name or avatar gives "{}".
					strResult = obj.toString();
				} catch (JSONException e) {
					LDebug.printStackTrace(TAG, e);
				}
			}
		}
		return strResult;
	}

	/**
	 * UT statistics updateUserAccount
	 * 
	 * @param userNick
	 *            user nick
	 * @param userId
	 *            user id
	 * @return true or faslse
	 */
	public boolean utUpdateUserAccount(String userNick, String userId) {
		// Always returns true. The tracker call's outcome is not checked.
		UTAnalytics.getInstance().updateUserAccount(userNick, userId);
		return true;
	}

	public boolean utUserRegister(String userNick) {
		if (TextUtils.isEmpty(userNick)) {
			return false;
		}
		UTAnalytics.getInstance().userRegister(userNick);
		return true;
	}

	public boolean utSetGlobalProperty(String propKey, String propValue) {
		if (TextUtils.isEmpty(propKey) || TextUtils.isEmpty(propValue)) {
			return false;
		}
		
		// All UT property methods use the shared default tracker, so a global property set here
		// also applies to hits sent by other code.
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		lTracker.setGlobalProperty(propKey, propValue);
		return true;
	}

	public boolean utRemoveGlobalProperty(String propKey) {
		if (TextUtils.isEmpty(propKey)) {
			return false;
		}
		
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		lTracker.removeGlobalProperty(propKey);
		return true;
	}

	public String utGetGlobalProperty(String propKey) {
		if (TextUtils.isEmpty(propKey)) {
			return "";
		}
		
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		// Returns whatever the tracker holds for the key. An empty key gives "" without asking the
		// tracker.
		return lTracker.getGlobalProperty(propKey);
	}

	public boolean utCustomEventPropertie(String eventId, String propKey, String propValue) {
		if (TextUtils.isEmpty(propKey) || TextUtils.isEmpty(propValue)) {
			return false;
		}
		
		// The event page is named from a fixed prefix; eventId "draw" gives
		// "newActivity_H5Event_draw".
		String eventPage = "newActivity_H5Event";
		if (!TextUtils.isEmpty(eventId)) {
			eventPage += "_" + eventId;
		}
		
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(eventPage);
		Map<String, String> lProperties = new HashMap<String, String>();
		String uuid = CommonUtils.getUUID();
		if (!TextUtils.isEmpty(uuid)) {
			lProperties.put("uuid", uuid);
		}
		
		String currentAppKey = Config.getCurrentAppKey() ;
		if(!TextUtils.isEmpty(currentAppKey)) {
			lProperties.put("appkey", currentAppKey);
		}
		
		// The caller's pair is put last, so a propKey of "uuid" or "appkey" replaces the value
		// added above.
		lProperties.put(propKey, propValue);
		lHitBuilder.setProperties(lProperties);
		lTracker.send(lHitBuilder.build());
		return true;
	}
	
	public boolean utCustomEventPageMoreProperties(String eventId, String pageName, long durationOnEvent, String propKeyValues) {
		String eventPage = "newActivity_H5Event";
		if (!TextUtils.isEmpty(eventId)) {
			eventPage += "_" + eventId;
		}
		
		UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
		UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(eventPage);
		if (!TextUtils.isEmpty(pageName)) {
			lHitBuilder.setEventPage(pageName);
		}
		
		// A duration of zero or less is not set on the hit.
		if (durationOnEvent > 0) {
			lHitBuilder.setDurationOnEvent(durationOnEvent);
		}
		
		if (!TextUtils.isEmpty(propKeyValues)) {
			try {
				JSONObject obj = new JSONObject(propKeyValues);
				// JSONObject.names() returns null for "{}". The loop then throws, the catch
				// returns false, and nothing is sent.
				JSONArray arys = obj.names();
				Map<String, String> lProperties = new HashMap<String, String>();
				for (int i = 0; i < arys.length(); i++) {
					String propKey = arys.optString(i);
					if (!TextUtils.isEmpty(propKey)) {
						String propValue = obj.optString(propKey);
						if (!TextUtils.isEmpty(propValue)) {
							lProperties.put(propKey, propValue);
						}
					}
				}
				// uuid and appkey are added only when at least one caller property survived, and
				// they replace caller keys of the same name. With no surviving properties the hit
				// is still sent, without properties.
				if (!lProperties.isEmpty()) {
					String uuid = CommonUtils.getUUID();
					if (!TextUtils.isEmpty(uuid)) {
						lProperties.put("uuid", uuid);
					}
					String currentAppKey = Config.getCurrentAppKey() ;
					if(!TextUtils.isEmpty(currentAppKey)) {
						lProperties.put("appkey", currentAppKey);
					}
					
					lHitBuilder.setProperties(lProperties);
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		// Sent even when propKeyValues is empty, with only the page name and duration set on the
		// builder.
		lTracker.send(lHitBuilder.build());
		return true;
	}
	
	public boolean utCustomEventMoreProperties(String eventId, String propKeyValues) {
		
		String eventPage = "newActivity_H5Event";
		if (!TextUtils.isEmpty(eventId)) {
			eventPage += "_" + eventId;
		}
		
		try {
			// A null, non-JSON or empty-object propKeyValues throws here or in the loop, and the
			// method returns false.
			JSONObject obj = new JSONObject(propKeyValues);
			JSONArray arys = obj.names();
			Map<String, String> lProperties = new HashMap<String, String>();
			for(int i = 0; i < arys.length(); i++){
				String propKey = arys.optString(i);
				if (!TextUtils.isEmpty(propKey)) {
					String propValue = obj.optString(propKey);
					if (!TextUtils.isEmpty(propValue)) {
						lProperties.put(propKey, propValue);
					}
				}
			}
			// A hit is sent, and true returned, only when at least one non-empty value was found.
			// Otherwise the method falls through to return false.
			if(!lProperties.isEmpty()) {
				String uuid = CommonUtils.getUUID();
				if (!TextUtils.isEmpty(uuid)) {
					lProperties.put("uuid", uuid);
				}
				String currentAppKey = Config.getCurrentAppKey() ;
				if(!TextUtils.isEmpty(currentAppKey)) {
					lProperties.put("appkey", currentAppKey);
				}
				
				UTTracker lTracker = UTAnalytics.getInstance().getDefaultTracker();
				UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(eventPage);
				lHitBuilder.setProperties(lProperties);
				lTracker.send(lHitBuilder.build());
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		
		return false;
	}

	
	/**
	 * downloadApp
	 * 
	 * @param packageName
	 *            packageName
	 * @return true or false
	 */
	public boolean downloadApp(String packageName) {
		APPLog.i(TAG, ".downloadApp begin packageName:" + packageName);
		IWebView webview = null;
		webview = mWebViewRef.get();
		// The web view may already be null and is passed on as it is. The method returns true
		// whatever the download manager does.
		UpdateCtrlManager.getInstance().downloadApp(packageName, webview);
		return true;
	}
	
	/**
	 * cancelDownloadApp
	 * 
	 * @param packageName
	 *            packageName
	 * @return true or false
	 */
	public boolean cancelDownloadApp(String packageName) {
		APPLog.i(TAG, ".cancelDownloadApp begin packageName:" + packageName);
		// Always returns true, whether or not a download for packageName exists.
		UpdateCtrlManager.getInstance().cancelDownloadApp(packageName);
		return true;
	}

	private void execTmallCmd(final String apiInfo, final String json) {
		APPLog.i(TAG, ".begin execute Tmall cmd:" + apiInfo + "json is" + json);
		IWebView webView = mWebViewRef.get();
		if (webView == null)
			return;

		// Missing arguments are reported to the page as NETWORK_ERROR, the same as having no
		// connection.
		if (apiInfo == null || json == null
				|| !BrowserUtils.isNetworkConnected()) {
			// missing arguments or no network
			APPLog.i(TAG, ".begin execute cmd:" + apiInfo);
			loadUrl("javascript:onReceive('NETWORK_ERROR')");
			
		} else {
			// doInBackground runs on a worker thread and returns a status text: SYS_ERROR,
			// USER_NOT_LOGIN, the server's reply, or null. onPostExecute runs on the UI thread and
			// hands the status to the page.
			new AsyncTask<Void, Object, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					final String appkey = BonusConfig.getSessionAppKey();
					final String ttid = BonusConfig.getTmallTTID();
					final String from = "yunostv";
					String uuid = CommonUtils.getUUID();
					// A null, empty or literal "false" uuid stops the command with SYS_ERROR
					// before any login check.
					if (uuid == null || uuid.length() <= 0
							|| uuid.equals("false")) {
						result = "SYS_ERROR";
						APPLog.e(
								TAG,
								".Cannot process command: could not get uuid. get uuid is "
										+ uuid);
						return result;
					}
					String sid;
					try {
						TYIDManager tyidManager = TYIDManager
								.get(NewactivityAppInit.getApplication());
						// Any login state other than 200 returns null, which onPostExecute turns
						// into SYS_ERROR.
						int resultCode = tyidManager.yunosGetLoginState();
						if (resultCode != 200) {
							APPLog.e(TAG, ".yunosGetLoginState return "
									+ resultCode);
							return result;
						}
						String tokenData = BrowserUtils.getMtopTokenData(
								appkey, ttid, from, uuid, false);
						if (tokenData == null || tokenData.length() <= 0) {
							return "USER_NOT_LOGIN";
						}
						// Error texts that come back in place of token data are passed straight
						// through, in any letter case, as the result.
						if ("SYS_ERROR".equalsIgnoreCase(tokenData)
								|| "USER_NOT_LOGIN".equalsIgnoreCase(tokenData)) {
							return tokenData;
						}
						sid = BrowserUtils.getValueInMtopTokenData(tokenData,
								"sid");
					} catch (TYIDException e) {
						APPLog.e(TAG, ".TYIDException:" + e.toString());
						return result;
					}
					// A token without a sid is treated as not logged in.
					if (TextUtils.isEmpty(sid)) {
						result = "USER_NOT_LOGIN";
					} else if (apiInfo == null || from == null) {
						result = "SYS_ERROR";
					} else {
						// The sid from the token data, the device uuid and the fixed "yunostv"
						// source go to the Tmall server together with the caller's JSON.
						result = BonusClient.getInstance().callTmallServer(
								apiInfo, sid, uuid, from, json);
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					APPLog.i(
							TAG,
							"NAJSToNative.execTmallCmd.onPostExecute.mWebViewRef = "
									+ String.valueOf(mWebViewRef));
					// mWebViewRef is null if destroy ran while the task was working. In that case
					// the result is dropped.
					if (mWebViewRef != null) {
						IWebView webView4PostExecute = mWebViewRef.get();
						APPLog.i(
								TAG,
								"NAJSToNative.execTmallCmd.onPostExecute.webView = "
										+ webView4PostExecute);
						if (webView4PostExecute != null) {
							// A plain SUCCESS is tagged with the command; apiInfo "draw" gives
							// "draw-SUCCESS", so the page can tell which command finished.
							if (result != null && result.equals("SUCCESS")) {
								result = apiInfo + "-" + "SUCCESS";
							}

							// A null result, from a failed login-state check or a TYIDException,
							// reaches the page as SYS_ERROR.
							if (result == null) {
								result = "SYS_ERROR";
							}
							APPLog.d(TAG,
									"NAJSToNative.execTmallCmd.onPostExecute.api info is :"
											+ apiInfo + ";result is :" + result);
							if (webView4PostExecute != null) {
								// escape so the result stays inside the JS string literal
								String safeResult = result.replace("\\", "\\\\")
										.replace("'", "\\'")
										.replace("\n", "\\n")
										.replace("\r", "\\r");
								webView4PostExecute.loadUrl("javascript:onReceive('"
										+ safeResult + "')");
							}
						}
					}
				}
			}.execute();

		}
	}
}
