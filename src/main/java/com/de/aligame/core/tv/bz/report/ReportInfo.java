/*
 * Builds one report record as a key-value map and turns it into JSON with Gson. Each constructor
 * first fills in app, device and OS fields from ClientInfo. It adds user id and nick only when
 * AuthManager has a cached user. The four-argument constructor then adds scene, action and time
 * fields, and putData adds or overwrites any key before getJsonString serializes the map.
 */
package com.de.aligame.core.tv.bz.report;

import com.de.aligame.core.mc.user.AuthManager;
import com.de.aligame.core.tv.models.BaodianUserInfo;
import com.de.aligame.core.tv.utils.ClientInfo;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * <p>
 * 描述：用于组织需要上报的数据的bean
 */
public class ReportInfo {
    /**
     * Keys are unique, so a later put with the same key replaces the earlier value.
     */
    private HashMap<String, Object> dateSet = new HashMap<String, Object>();

    /**
     * <p>
     * 描述：得到用户信息接口方法
     */
    public interface IClientInfoProvider {
        public String getUser_id();

        public String getUser_nick();
    }

    /**
     * <p>
     * 描述：构造方法
     */
    public ReportInfo() {
        initDataSet();
    }

    /**
     * <p>
     * 描述：初始化数据
     */
    public ReportInfo(String type, String key, Object value, long logTime) {
        // The defaults are filled in first, so these four fields are written after them and a
        // future default with the same key would be overwritten here.
        initDataSet();
        dateSet.put("scene_type", type);
        dateSet.put("action_key", key);
        dateSet.put("action_value", value);
        // logTime is stored boxed as a Long and written as a JSON number.
        dateSet.put("log_time", logTime);
    }

    /**
     * <p>
     * 描述：初始化数据
     */
    private void initDataSet() {
        dateSet.put("app_id", ClientInfo.getApp_id());
        dateSet.put("app_version", ClientInfo.getApp_version());
        dateSet.put("channel", ClientInfo.getChannel());
        dateSet.put("os", ClientInfo.getOs());
        dateSet.put("os_version", ClientInfo.getOs_version());
        BaodianUserInfo userInfo = getUserInfo();
        // With no cached user, the userid and usernick keys are left out entirely rather than
        // written empty.
        if(userInfo != null) {
            dateSet.put("userid", userInfo.getUserId());
            dateSet.put("usernick", userInfo.getUserNick());
        }
        dateSet.put("utdid", ClientInfo.getUtdid());
        dateSet.put("sdk_version", ClientInfo.getSdk_version());
        dateSet.put("device_model", ClientInfo.getDevice_model());
        dateSet.put("resolution", ClientInfo.getResolution());
        dateSet.put("imei", ClientInfo.getImei());
        dateSet.put("imsi", ClientInfo.getImsi());
    }

    private BaodianUserInfo getUserInfo() {
        return AuthManager.getInstance().getCacheUserInfo();
    }
    /**
     * <p>
     * 描述：添加一个数据
     *
     * @param key
     *       字段Key
     * @param value
     *       字段值
     */
    public void putData(String key, Object value) {
        // Can replace a default, for example "channel", because the defaults were written at
        // construction.
        dateSet.put(key, value);
    }

    /**
     * <p>
     * 描述：得到json
     *
     * @return String
     */
    public String getJsonString() {
        // Serializes the map as it is at call time, so calls to putData made after this one only
        // affect later output.
        Gson gson = new Gson();
        return gson.toJson(dateSet);
    }
}
