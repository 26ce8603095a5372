/*
 * Wraps the Mtop SDK behind one shared instance that init configures and that then sends
 * asynchronous requests. init stores the Context and TTID. getMtopObj reads both on every call to
 * fetch the Mtop instance, so init must run before any request; otherwise mContext is still null.
 * initMtopSDK maps the run mode to an SDK environment, registers the device id and sets the app
 * key index, app version and auth code. There are two request paths that build an MtopRequest the
 * same way: one reads a prepared MTopRequstInfo, and the other takes separate arguments and reads
 * the version from a JSON string.
 */
package com.taobao.K2WebView.mtop;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.K2WebView.common.CommonConfig;
import com.taobao.K2WebView.common.CommonUtils;
import com.taobao.K2WebView.common.LDebug;
import com.taobao.K2WebView.common.RunMode;
import com.yunos.tv.newactivity.common.Config;
import com.yunos.tv.newactivity.common.SecurityBox;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class MTopManager {
	private static final String TAG = "MTopManager";
	private Context mContext;

	/**
	 * Holder-class idiom: the JVM creates the instance when MTopManagerObj is first initialized,
	 * which happens on the first call here, and class initialization runs only once.
	 */
	public static MTopManager getInstance() {
		return MTopManagerObj.getMTopManagerInstance();
	}

	public void init(final Context context, final RunMode runMode,
			String MtopTTID) {
		mContext = context;

		CommonConfig.setMTopTTID(MtopTTID);

		initMtopSDK(runMode);
	}

	public void initMTopSDK() {
		
	}
	
	private void initMtopSDK(RunMode runMode) {

		TBSdkLog.setTLogEnabled(CommonConfig.isOpenThirdLog());
		// ONLINE is the fallback, so a null RunMode or any value other than TEST or PRE_RELEASE
		// lands on the production environment; the RELEASE branch only restates it.
		EnvModeEnum emMtopEnv = EnvModeEnum.ONLINE;
		if (runMode == RunMode.TEST) {
			emMtopEnv = EnvModeEnum.TEST;
		} else if (runMode == RunMode.PRE_RELEASE) {
			emMtopEnv = EnvModeEnum.PREPARE;
		} else if (runMode == RunMode.RELEASE) {
			emMtopEnv = EnvModeEnum.ONLINE;
		}

		getMtopObj().switchEnvMode(emMtopEnv);
		if (CommonConfig.isOpenThirdLog()) {
			getMtopObj().logSwitch(true);
		}

		// A null or empty id is skipped, so the SDK is never given a blank device id.
		String deviceId = CommonUtils.getUUID();
		if (!TextUtils.isEmpty(deviceId)) {
			getMtopObj().registerDeviceId(deviceId);
		}

		MtopSetting.setAppKeyIndex(0, 2);

		MtopSetting.setAppVersion(Config.getVersionName());
		MtopSetting.setAuthCode(SecurityBox.SB_AUTHCODE);
	}

	private Mtop getMtopObj() {
		return Mtop.instance(mContext, CommonConfig.getMTopTTID());
	}

	public void asyncMTopRequest(MTopRequstInfo mtopReqInfo, String userId, MtopCallback.MtopFinishListener listener) {
		// Registration happens if either the session id or the user id is non-empty. When only one
		// is set, the other is still passed as-is, which may be null or empty.
		if (!TextUtils.isEmpty(mtopReqInfo.sId)
				|| !TextUtils.isEmpty(userId)) {
			getMtopObj().registerSessionInfo(mtopReqInfo.sId, userId);
		}

		MtopRequest request = new MtopRequest();
		request.setApiName(mtopReqInfo.api);
		// Null or empty data leaves the request's data at whatever MtopRequest starts with, rather
		// than setting an empty string.
		if (!TextUtils.isEmpty(mtopReqInfo.data)) {
			request.setData(mtopReqInfo.data);
		}
		request.setNeedEcode(mtopReqInfo.bNeedEcode);
		request.setNeedSession(mtopReqInfo.bNeedSId);
		request.setVersion(mtopReqInfo.ver);
		// The same TTID from CommonConfig is used both to fetch the Mtop instance and to build the
		// request.
		MtopBuilder mtopBuilder = getMtopObj().build(request,
				CommonConfig.getMTopTTID());
		if (mtopReqInfo.bUseWUA) {
			mtopBuilder.useWua();
		}
		if (null != listener) {
			mtopBuilder.addListener(listener);
		}
		mtopBuilder.asyncRequest();
	}

	/**
	 * Same flow as asyncMTopRequest but with the fields passed separately. The version stays "1.0"
	 * unless apiInfoJsonParam is a JSON object with a non-empty "v": {"v":"2.0"} gives "2.0", {}
	 * keeps "1.0", and malformed text is logged and also keeps "1.0".
	 */
	public void asyncMtopRequest(String apiParam, String userId, String sessionId, String apiInfoJsonParam, String dataParam, boolean needSessionId,boolean valueOfUseWua, MtopCallback.MtopFinishListener listener) {
		String api = apiParam;
		String data = dataParam;
		String ver = "1.0";
		String sId = sessionId;
		boolean bNeedSId = needSessionId;
		boolean bUseWUA = valueOfUseWua;
		
		
		if (!TextUtils.isEmpty(sId)
				|| !TextUtils.isEmpty(userId)) {
			getMtopObj().registerSessionInfo(sId, userId);
		}

		MtopRequest request = new MtopRequest();
		request.setApiName(api);
		if (!TextUtils.isEmpty(data)) {
			request.setData(data);
		}
		
		
		
		
		if (!TextUtils.isEmpty(apiInfoJsonParam)) {
			try {
				JSONObject reqApiJsonObject = new JSONObject(apiInfoJsonParam);
				if (null != reqApiJsonObject) {
					String _ver = reqApiJsonObject.optString("v");
					if (!TextUtils.isEmpty(_ver)) {
						ver = _ver;
					}
				}
			} catch (JSONException e) {
				LDebug.e(TAG, " apiInfoJsonParam error:"+apiInfoJsonParam);
				e.printStackTrace();
			}
		}
		
		request.setNeedEcode(bNeedSId);
		request.setNeedSession(bNeedSId);
		request.setVersion(ver);
		MtopBuilder mtopBuilder = getMtopObj().build(request,
				CommonConfig.getMTopTTID());
		if (bUseWUA) {
			mtopBuilder.useWua();
		}
		if (null != listener) {
			mtopBuilder.addListener(listener);
		}
		mtopBuilder.asyncRequest();
	}
	
	private static class MTopManagerObj {
		/**
		 * Built during class initialization, so every caller of getInstance gets this same object.
		 */
		private static MTopManager mMTopManager = new MTopManager();

		public static MTopManager getMTopManagerInstance() {
			return mMTopManager;
		}
	}
}
