/*
 * Static helpers that read account state through the application's TYIDManager and return it as
 * Bundles or strings. Most lookups build a small JSON request with getMethodString, pass it to
 * peekToken, and parse the JSON reply into a Bundle with code, username, avatarUrl and related
 * keys. Each per-field getter calls getYoukuLoginInfo again and reads its field only when code is
 * 200, so every getter call makes its own peekToken. When the manager is unavailable, the lookups
 * return null, and checkYoukuLogin returns false.
 */
package com.yunos.account.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.account.AccountApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一账号工具类
 * 核心业务使用TYIDManager
 */
public class AccountUtils {

    /**
     * Prefix for a login id's avatar address; getTaobaoAccountUrl appends the GBK URL-encoded id
     * to it.
     */
    private static final String URL_AVATAR = "http://wwc.taobaocdn.com/wangwang/headshow.htm?longId=";


    /**
     * 获取优酷用户登录信息，包括code, username, avatarUrl, yktk(用于网络请求的yktk参数) 和 ykid
     *
     * @return Youku Bundle Info，获取失败时为null
     */
    public static Bundle getYoukuLoginInfo() {
        // Stays null when the manager is missing or when peekToken returns null or an empty
        // string.
        Bundle youkuBundle = null;
        TYIDManager mTidManager = AccountApplication.getInstance().getTyidManager();
        if (mTidManager != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("api", "yunosGetYouKuLoginInfo");
            String method = getMethodString(map);
            // 第一步：获取登录信息，通过peekToken
            String token = mTidManager.peekToken(method);

            if (!TextUtils.isEmpty(token)) {
                try {
                    // A reply that is not valid JSON makes the method return null rather than a
                    // partly filled Bundle.
                    JSONObject jsonObject = new JSONObject(token);

                    if (jsonObject != null) {
                        // The opt accessors tolerate missing keys: an absent code becomes 0 and
                        // absent strings become empty, so a reply without code is later treated as
                        // not logged in.
                        int code = jsonObject.optInt("code");
                        String username = jsonObject.optString("username");
                        String avatarUrl = jsonObject.optString("avatarUrl");
                        String yktk = jsonObject.optString("yktk");
                        String ykid = jsonObject.optString("ykid");

                        youkuBundle = new Bundle();
                        youkuBundle.putInt("code", code);
                        youkuBundle.putString("username", username);
                        youkuBundle.putString("avatarUrl", avatarUrl);
                        youkuBundle.putString("yktk", yktk);
                        youkuBundle.putString("ykid", ykid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return youkuBundle;
    }

    /**
     * 检查是否登录过优酷
     *
     * @return {@code true} 优酷登录过
     */
    public static boolean checkYoukuLogin() {
        boolean isLogin = false;
        Bundle youkuBundle = getYoukuLoginInfo();
        // Only code 200 counts as logged in; a null Bundle or any other code, including the 0
        // stored for a missing field, gives false.
        if (youkuBundle != null && youkuBundle.getInt("code") == 200)
            isLogin = true;
        return isLogin;
    }

    /**
     * 获取优酷用户名
     *
     * @return 优酷用户名，未登录时为null
     * @see #checkYoukuLogin()
     */
    public static String getYoukuName() {
        String username = null;
        // Makes a fresh peekToken, so calling several of these getters in a row queries the
        // manager once per getter.
        Bundle youkuBundle = getYoukuLoginInfo();
        if (youkuBundle != null && youkuBundle.getInt("code") == 200)
            username = youkuBundle.getString("username");
        return username;
    }

    /**
     * 获取优酷用户头像
     *
     * @return 优酷用户头像地址，未登录时为null
     * @see #checkYoukuLogin()
     */
    public static String getYoukuAvatar() {
        String avatarUrl = null;
        Bundle youkuBundle = getYoukuLoginInfo();
        if (youkuBundle != null && youkuBundle.getInt("code") == 200)
            avatarUrl = youkuBundle.getString("avatarUrl");
        return avatarUrl;
    }

    /**
     * 获取优酷yktk用于网络请求的access token
     *
     * @return 优酷yktk，未登录时为null
     * @see #checkYoukuLogin()
     */
    public static String getYoukuYktk() {
        String yktk = null;
        Bundle youkuBundle = getYoukuLoginInfo();
        if (youkuBundle != null && youkuBundle.getInt("code") == 200)
            yktk = youkuBundle.getString("yktk");
        return yktk;
    }

    /**
     * 获取优酷YkID
     *
     * @return 优酷ykid，未登录时为null
     * @see #checkYoukuLogin()
     */
    public static String getYoukuYkID() {
        String ykid = null;
        Bundle youkuBundle = getYoukuLoginInfo();
        if (youkuBundle != null && youkuBundle.getInt("code") == 200)
            ykid = youkuBundle.getString("ykid");
        return ykid;
    }

    /**
     * 获取账号信息
     *
     * @param firstAccount 0, 1 或 2
     * @return firstAccount 为1或0,返回淘宝账号信息
     *          firstAccount 为2,返回优酷账号信息
     */
    public static Bundle getAccountInfo(int firstAccount) {
        Bundle accountBundle = null;
        TYIDManager mTidManager = AccountApplication.getInstance().getTyidManager();
        if (mTidManager != null) {
            // Values 0 and 1 both take this branch and return here, so 0 gives the login-state
            // account and the check below is never reached with 0; any value other than 0, 1 or 2
            // returns null.
            if (firstAccount == 1 || firstAccount == 0) {
                accountBundle = new Bundle();
                // Uses the same key names as getYoukuLoginInfo but adds no yktk or ykid; code is
                // whatever yunosGetLoginState returns.
                int code = mTidManager.yunosGetLoginState();
                accountBundle.putInt("code", code);
                accountBundle.putString("username", mTidManager.yunosGetLoginId());
                // getTaobaoAccountUrl returns null for an empty id, so avatarUrl can be null here.
                accountBundle.putString("avatarUrl", getTaobaoAccountUrl(mTidManager.yunosGetLoginId()));
                return accountBundle;
            }

            if (firstAccount == 2 || firstAccount == 0) {
                accountBundle = getYoukuLoginInfo();
                return accountBundle;
            }
        }
        return accountBundle;
    }


    /**
     * 获取账号信息
     *
     * @param firstAccount 第一优先账号
     * @return 统一账号信息
     */
    public static Bundle getAccountInfoNoBolck(String firstAccount) {
        Bundle accountBundle = null;
        TYIDManager mTidManager = AccountApplication.getInstance().getTyidManager();
        if (mTidManager != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("api", "yunosGetAccountInfo");
            // A null or empty firstAccount is dropped by getMethodString, so the request then
            // carries only the api key.
            map.put("firstAccount",firstAccount);
            String method = getMethodString(map);
            // 第一步：获取登录信息，通过peekToken
            String token = mTidManager.peekToken(method);

            if (!TextUtils.isEmpty(token)) {
                try {
                    JSONObject jsonObject = new JSONObject(token);

                    if (jsonObject != null) {
                        // Parsed the same way as getYoukuLoginInfo but without ykid: missing
                        // fields become 0 or empty strings, and malformed JSON returns null.
                        int code = jsonObject.optInt("code");
                        String username = jsonObject.optString("username");
                        String avatarUrl = jsonObject.optString("avatarUrl");
                        String yktk = jsonObject.optString("yktk");

                        accountBundle = new Bundle();
                        accountBundle.putInt("code", code);
                        accountBundle.putString("username", username);
                        accountBundle.putString("avatarUrl", avatarUrl);
                        accountBundle.putString("yktk", yktk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return accountBundle;
    }



    /**
     * Serializes the map into a JSON object string and skips any entry whose key or value is null
     * or empty. For example, {api=yunosGetAccountInfo, firstAccount=""} becomes
     * {"api":"yunosGetAccountInfo"}. Key order follows HashMap iteration and is not fixed.
     */
    public static String getMethodString(HashMap<String, String> map) {
        JSONObject json = new JSONObject();

        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    // ignored
                }
            }
        }
        return json.toString();
    }

    /**
     * Returns the avatar prefix plus the id percent-encoded in GBK. Returns null for a null or
     * empty id, or when GBK is not supported.
     */
    private static String getTaobaoAccountUrl(String loginId) {
        if (!TextUtils.isEmpty(loginId)) {
            try {
                return URL_AVATAR + URLEncoder.encode(loginId, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 返回机顶盒品牌
     *
     * @return peekToken 的结果，TYID版本不在支持范围内时为null
     */
    public static String getDeviceType() {
        TYIDManager mTidManager = AccountApplication.getInstance().getTyidManager();
        long versionCode = AccountApplication.getInstance().getTyidVersionCode();
        // The device query is sent only when the TYID version code lies strictly between the two
        // bounds; at either bound or outside them, the method returns null without calling
        // peekToken.
        if (mTidManager != null&&versionCode > 2100601012L&&versionCode < 2110600000L) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("api", "yunosGetDeviceType");
            String method = getMethodString(map);
            return mTidManager.peekToken(method);
        }
        return null;
    }
}
