/*
 * Sends one tracking event to the Mtop tracking API and returns the response JSON unparsed. The
 * constructor adds fixed business and app fields, device and login details, and empty
 * placeholders. It also collects a second set of key=value pairs into argsBuilder through
 * appendArgs. That string is added as the args parameter only in setParamsData, just before the
 * parent builds the request data.
 */
package com.zalriria.android.games.dafuweng.bo;

import android.os.Build;

import com.zalriria.android.tvmeson.device.TVDeviceUtil;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class UTMtopRequest extends BaseMtopRequest{

    /**
     * Event ids that callers pass as eventId for page, click and EXPODE events.
     */
    public static int EVENT_ID_PAGE = 2001;
    public static int EVENT_ID_CLICK = 2101;
    public static int EVENT_ID_EXPODE = 2201;

    private StringBuilder argsBuilder;
    /**
     * The page argument is not sent; the page parameter is always "Page_DFW".
     */
    public UTMtopRequest(String page, int eventId, String eventName){

        addParams("page", "Page_DFW");

        addParams("eventId", eventId+"");
        addParams("eventName", eventName);

        addParams("business", "dafuweng");
        addParams("uuid", CloudUUIDWrapper.getCloudUUID());
        addParams("appName", "zalriria");
        addParams("appVersion", Config.getVersionName(null));

        /**
         *  保持不填
         */
        addParams("sdkVersion", "");

        addParams("deviceId", TVDeviceUtil.get().getDevice("UTDID"));//设备UTDID

        addParams("os", "android");

        addParams("osVersion", Config.getAndroidSystem(null));

        addParams("appId", Config.getAppId());

        /**
         *  保持不填
         */
        addParams("localTime", "");
        addParams("shopId", "");
        addParams("itemId", "");
        addParams("extParams", "");

        addParams("isLogin", LoginHelperImpl.getJuLoginHelper().isLogin()? "1":"0");
        addParams("appkey", Config.getDeviceAppKey(null));
        addParams("model", Build.MODEL);//设备型号
        addParams("isLogin", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");

        // Each appendArgs call adds key=value and then a comma, so the string ends with a trailing
        // comma, as in "model=X,app_version=Y,". Pairs with a null value are left out, and user_id
        // is added only when the user is logged in.
        appendArgs("model", Build.MODEL);//设备型号
        appendArgs("app_version", Config.getVersionName(null));//版本号
        appendArgs("utdid", TVDeviceUtil.get().getDevice("UTDID"));//设备UTDID
        if(LoginHelperImpl.getJuLoginHelper().isLogin()){
            appendArgs("user_id", LoginHelperImpl.getJuLoginHelper().getUserId());
        }
        appendArgs("appkey", Config.getDeviceAppKey(null));
        appendArgs("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");//是否登录
    }

    /**
     * Creates the builder on first use. A null key or value changes nothing.
     */
    public void appendArgs(String key, String value){
        if(key == null || value == null){
            return;
        }
        if(argsBuilder == null){
            argsBuilder = new StringBuilder();
        }
        argsBuilder.append(key).append("=").append(value).append(",");
    }

    @Override
    public void setParamsData() {
        addParams("args", argsBuilder.toString());
        super.setParamsData();
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.system.ut.dot";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected Object resolveResponse(JSONObject data) throws Exception {
        return data;
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedSession() {
        return false;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }
}
