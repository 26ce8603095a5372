/*
 * Reads account data from the TYID account manager of the running application. getYoukuLoginInfo
 * sends a peekToken query whose JSON body comes from getMethodString, then copies the reply's
 * fields into a Bundle. Each single-field getter calls getYoukuLoginInfo again and reads its field
 * only when "code" is 200. getAccountInfo and getYoukuToken go through yunosCommonApi instead and
 * take the result from the returned future. Errors are printed and leave a null result.
 */
package com.yunos.tv.newactivity.webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.tv.newactivity.NewactivityAppInit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtils {
    public static Bundle getYoukuLoginInfo(){
        // Stays null when the manager is null, the reply is empty, or parsing or the manager call
        // throws; callers read null as not logged in.
        Bundle bundle = null;
        try {
            TYIDManager tyidManager = TYIDManager.get(NewactivityAppInit.getApplication());
            if(tyidManager != null){
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("api", "yunosGetYouKuLoginInfo");
                String result = tyidManager.peekToken(getMethodString(params));
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        if (jo == null) return bundle;
                        bundle = new Bundle();
                        // optInt and optString fall back to 0 and an empty string for missing
                        // keys, so a reply without "code" stores 0 and fails every 200 check
                        // below.
                        bundle.putInt("code", jo.optInt("code"));
                        bundle.putString("username", jo.optString("username"));
                        bundle.putString("avatarUrl", jo.optString("avatarUrl"));
                        bundle.putString("yktk", jo.optString("yktk"));
                        bundle.putString("ykid", jo.optString("ykid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    //检查用户是否登录
    public static boolean checkYoukuLogin(){
        Bundle result = getYoukuLoginInfo();
        // The null check must come first because a failed lookup returns a null Bundle.
        if(result != null && (result.getInt("code") == 200)){
            return true;
        }
        return false;
    }

    //返回username
    public static String getYoukuName(){
        // Each getter runs a fresh peekToken query, and nothing is cached between calls.
        Bundle result = getYoukuLoginInfo();
        String username = null;
        if(result != null && (result.getInt("code") == 200)){
            username = result.getString("username");
        }
        return username;
    }

    //返回头像地址
    public static String getYoukuAvatar(){
        Bundle result = getYoukuLoginInfo();
        String avatarUrl = null;
        if(result != null && (result.getInt("code") == 200)){
            avatarUrl = result.getString("avatarUrl");
        }
        return avatarUrl;
    }

    public static String getYoukuYktk(){
        Bundle result = getYoukuLoginInfo();
        String avatarUrl = null;
        if(result != null && (result.getInt("code") == 200)){
            avatarUrl = result.getString("yktk");
        }
        return avatarUrl;
    }

    public static String getYoukuYkID(){
        Bundle result = getYoukuLoginInfo();
        String avatarUrl = null;
        if(result != null && (result.getInt("code") == 200)){
            avatarUrl = result.getString("ykid");
        }
        return avatarUrl;
    }

    public static Bundle getAccountInfo(String account)
    {
        Bundle bundle = null;
        try {
            TYIDManager tyidManager = TYIDManager.get(NewactivityAppInit.getApplication());
            if(tyidManager != null){
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("api", "yunosGetAccountInfo");
                params.put("firstAccount", account);
                // The api name goes both into params and as the method argument.
                TYIDManagerFuture<Bundle> future = tyidManager.yunosCommonApi(null,params, "yunosGetAccountInfo", null);
                if (future != null) {
                    try {
                        // Service and I/O errors are only printed, which leaves bundle null.
                        bundle = future.getResult();
                    } catch (TYIDException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    // builds a JSON string from the non-empty params
    public static String getMethodString(HashMap<String, String> params) {
        // Entries with a null or empty key or value are skipped. For example,
        // {"api":"x","firstAccount":""} becomes {"api":"x"}, so a null account passed to
        // getAccountInfo drops firstAccount.
        JSONObject jo = new JSONObject();
        Set<Map.Entry<String, String>> set = params.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String fName = (String) entry.getKey();
            String fValue = (String) entry.getValue();
            if (!TextUtils.isEmpty(fName) && !TextUtils.isEmpty(fValue))
                try {
                    jo.put(fName, fValue);
                } catch (JSONException e1) {
                }
        }
        return jo.toString();
    }

    public static String getYoukuToken(String appKey) {
        String accountToken = null;
        try {
            TYIDManager tyidManager = TYIDManager.get(NewactivityAppInit.getApplication());
            if(tyidManager != null){
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("api", "yunosGetToken");
                // Here firstAccount is fixed to "2", while getAccountInfo takes it from the
                // caller.
                params.put("firstAccount", "2");
                params.put("appKey",appKey);
                TYIDManagerFuture<Bundle> future = tyidManager.yunosCommonApi(null,params, "yunosGetToken", null);
                if (future != null) {
                    try {
                        // The token is the string under "yunos_app_token", and Bundle.getString
                        // gives null when that key is absent.
                        accountToken = future.getResult().getString("yunos_app_token");
                    } catch (TYIDException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (TYIDException e) {
            e.printStackTrace();
        }
        return accountToken;
    }

}
