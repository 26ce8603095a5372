/*
 * Holds SDK configuration as a lazily created, process-wide singleton. init resets the static
 * status to 0 and asks TopServiceAccessor for app info, passing a callback that sets status to -1
 * on error and to 1 on success. On the app-info success path, the callback also parses the JSON
 * configProps string with Gson into ConfigProps, and the URL getters read from it. Until that
 * parse happens, the getters return null. The other switches are either constants or a plain
 * in-memory flag.
 */
package com.de.aligame.core.tv.bz.config;

import com.de.aligame.core.tv.top.TopServiceAccessor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.util.LogUtils;
import com.taobao.api.response.BaodianServerSdkConfigData;
import com.taobao.api.response.TvpayAppinfoGetResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkConfigManager {

	/**
	 * Static, so it is shared by every caller and readable through getStatus without an instance.
	 * It holds 0 from the start of init until a callback changes it.
	 */
	private static int status = 0;

	private boolean autoPaySwitch = false;

	private List<String> otherPayTypeIdList = new ArrayList<String>();

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile SdkConfigManager instance;


    /**
     * Stays null until an app-info success callback parses configProps. Each later successful
     * parse replaces the whole object.
     */
    private ConfigProps config;

	private SdkConfigManager() {

	}

	public class SdkConfigGetResponse {
		@ApiField("code")
		private String code;

		@ApiField("data")
		private ConfigDataNew data;

		@ApiField("message")
		private String message;

		@ApiField("success")
		private String success;

		public String getMessage() {
			return message;
		}

		public String getSuccess() {
			return success;
		}

		public String getCode() {
			return code;
		}

		public ConfigDataNew getData() {
			return data;
		}
	}

	public class ConfigData {
		@ApiField("appkey_config")
		private ArrayList<BaodianServerSdkConfigData> appkey_config;
		@ApiField("system_config")
		private HashMap<String, String> system_config;

		public ArrayList<BaodianServerSdkConfigData> getAppkeyConfig() {
			return appkey_config;
		}

		public HashMap<String, String> getSystemConfig() {
			return system_config;
		}
	}

	/**
	 * Same Java fields as ConfigData, but bound to the app_config and global_config keys instead
	 * of appkey_config and system_config.
	 */
	public class ConfigDataNew {
		@ApiField("app_config")
		private ArrayList<BaodianServerSdkConfigData> appkey_config;
		@ApiField("global_config")
		private HashMap<String, String> system_config;

		public ArrayList<BaodianServerSdkConfigData> getAppkeyConfig() {
			return appkey_config;
		}

		public HashMap<String, String> getSystemConfig() {
			return system_config;
		}
	}


    /**
     * Gson fills these by matching JSON keys to field names. A key absent from the JSON leaves its
     * field null.
     */
    public class ConfigProps {
        public String qrUrl;
        public String startUrl;
        public String customerUrl;
        public String exitUrl;
    }

	/**
	 * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
	 * stops two racing threads from both constructing an instance.
	 */
	public static SdkConfigManager getInstance() {
		if (instance == null) {
			synchronized (SdkConfigManager.class) {
				if (instance == null)
					instance = new SdkConfigManager();
			}
		}
		return instance;
	}


	/**
	 * Returning from init does not mean config is ready. Callers can watch getStatus, which reads
	 * 0 until one of the callbacks below runs.
	 */
	public void init(boolean syncConfigInfo) {
		status = 0;
		TopServiceAccessor.getInstance().getConfigInfoNew2(
				new TopServiceAccessor.TvpayAppinfoGetCallback() {
					@Override
					public void onAuthExpire() {}
					@Override
					public void onError(String errorCode, String errorMessage) {
						LogUtils.e("getConfigInfo error:", "errCode:" + errorCode
								+ " errMsg:" + errorMessage);
						status = -1;
					}

					@Override
					public void onError(Map<String, String> response) {
						status = -1;
					}

					@Override
					public void onSuccess(SdkConfigGetResponse response) {
						// This overload marks success without storing anything from the response,
						// so config keeps its previous value.
						status = 1;
					}

					@Override
					public void onSuccess(TvpayAppinfoGetResponse.GetAppInfoResultDo response) {
						// If any level of the chain is null, nothing is parsed and status stays at
						// 0 instead of becoming 1 or -1.
						if(response != null && response.getAppConfig() != null && response.getAppConfig().getConfigProps() != null) {
                            String configProps = response.getAppConfig().getConfigProps();

                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass captures the target type for Gson.
                            // Malformed JSON makes Gson throw before status is set to 1.
                            config = gson.fromJson(configProps, new TypeToken<ConfigProps>() {
                            }.getType());
                            status = 1;
                        }
						return;
					}
		});

	}

	public static int getStatus() {
		return status;
	}

	/**
	 * Always false, whatever the server returned.
	 */
	public boolean getSafeLockSwitch() {
		return false;
	}

	public boolean getAutoPaySupportSwitch() {
		return autoPaySwitch;
	}


	public void setAutoPaySupportSwitch(boolean autoPaySupportSwitch) {
		this.autoPaySwitch = autoPaySupportSwitch;
	}

	/**
	 * Always true, independent of any loaded configuration.
	 */
	public boolean getCorePaySupportSwitch() {
		return true;
	}


	/**
	 * Returns null both before config is parsed and when the JSON had no qrUrl key. The three
	 * getters below behave the same way.
	 */
	public String getQRUrl() {
		return config==null?null:config.qrUrl;
	}

	public String getStartUrl() {
		return config==null?null:config.startUrl;
	}

    public String getCustomerUrl() {
        return config==null?null:config.customerUrl;
    }

    public String getExitUrl() {
        return config==null?null:config.exitUrl;
    }

	/**
	 * Matching uses String.equals. The private list is never filled in this class, so every id,
	 * including null, yields false.
	 */
	public boolean isSupportOtherPayType(String payTypeId) {
		return otherPayTypeIdList.contains(payTypeId);
	}

}
