/*
 * Calls a remote API that returns a user nick for a session. The constructor picks a server
 * environment, falling back to "online". getUserNick builds sorted request parameters, signs them
 * with the app secret, posts them as a query string through TopUtil, and digs the nick out of the
 * nested JSON reply.
 */
package com.yunos.account.topsdk;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopSdkService {

    private String appKey;
    private String appSecret;
    private TopEvnConfig topEvnConfig;

    public TopSdkService(String appkey, String secret, String serverType) {
        this.appKey = appkey;
        this.appSecret = secret;
        if(!TextUtils.isEmpty(serverType)){
            topEvnConfig = TopEvnConfig.sTopEvnConfig.get(serverType);
        }
        // Applies when serverType is empty or has no entry in the map, so topEvnConfig is always
        // non-null afterwards.
        if(topEvnConfig == null){
            topEvnConfig = TopEvnConfig.sTopEvnConfig.get("online");
        }
    }
    
    /**
     * Queries the TOP deposit API with the given session and returns the user nick, or null.
     */
    public String getUserNick(String session) {
        String result = null;

        String api = "taobao.baodian.deposit.get";

        // A TreeMap keeps keys in natural order, which both the signature and the query string
        // below depend on.
        TreeMap<String, String> apiparamsMap = new TreeMap<String, String>();
        apiparamsMap.put("format", "json");
        apiparamsMap.put("method", api);
        apiparamsMap.put("sign_method", "md5");
        apiparamsMap.put("app_key", appKey);
        apiparamsMap.put("v", "2.0");
        apiparamsMap.put("session", session);

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // The timestamp is formatted in the device's default time zone.
        String date = dateFormat.format(new Date());

        apiparamsMap.put("timestamp", date);

        // sign the sorted parameters
        String signature = TopUtil.md5Signature(apiparamsMap, appSecret);
        // sign is added after signing, so it is not part of the signed input. The final iteration
        // order is app_key, format, method, session, sign, sign_method, timestamp, v.
        apiparamsMap.put("sign", signature);

        // join the parameters into a query string
        Iterator<Map.Entry<String, String>> itr = apiparamsMap.entrySet()
                .iterator();
        Map.Entry<String, String> entry;
        StringBuilder param = new StringBuilder();
        while (itr.hasNext()) {
            entry = itr.next();
            param.append("&").append(entry.getKey()).append("=")
                    .append(entry.getValue());
        }
        // Each entry was appended as "&key=value", so substring(1) drops the leading ampersand.
        String response = TopUtil.getResult(topEvnConfig.getTopApiUrl(), param.toString().substring(1));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // getJSONObject and getString throw JSONException when a key is missing, so any
                // absent level ends in the catch below and the method returns null.
                JSONObject baodian_deposit_get_response = object.getJSONObject("baodian_deposit_get_response");
                if (baodian_deposit_get_response != null) {
                    JSONObject user_coin_deposit = baodian_deposit_get_response.getJSONObject("user_coin_deposit");
                    if (user_coin_deposit != null) {
                        result = user_coin_deposit.getString("user_nick");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
