/*
 * Collects the parameters of one account API request in a map, where setApi supplies the key that
 * checkParams requires. getPlainData joins each key and value in sorted key order into one string.
 * getPostParams adds the sign entry and builds the URL-encoded body.
 */
package com.aliyun.ams.tyid.auth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AccountApiParams {
    private Map<String, String> mParamsMap;

    public AccountApiParams() {
        mParamsMap = new HashMap<String, String>();
    }

    public void setApi(String api) {
        mParamsMap.put("api", api);
    }

    public void addParm(String key, String value) {
        mParamsMap.put(key, value);
    }

    public boolean checkParams() {
        return mParamsMap.containsKey("api");
    }

    public Map<String, String> getParams() {
        return mParamsMap;
    }

    /**
     * The sign is stored in the shared map, so a later getPlainData call would include it; build
     * the plain data first.
     */
    public String getPostParams(String sign) {
        mParamsMap.put("sign", sign);
        StringBuilder result = createBuilder();
        return result.toString();
    }

    /**
     * Pairs follow HashMap iteration order, which is unspecified. A null value makes URLEncoder
     * throw, and the catch leaves that pair as "key=" with no value.
     */
    private StringBuilder createBuilder() {
        StringBuilder buidler = new StringBuilder();
        Set<Map.Entry<String, String>> set = mParamsMap.entrySet();
        for (Map.Entry<String, String> parameter : set) {
            if (buidler.length() > 0) {
                buidler.append("&");
            }
            buidler.append(OAuthUtil.percentEncode(parameter.getKey())).append("=");
            try {
                buidler.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            } catch (Exception e) {
            }
        }
        return buidler;
    }

    /**
     * Keys are sorted and each key is directly followed by its value with no separators. For
     * example, api=x and b=1 give "apixb1", and a null value adds only its key.
     */
    public static String getPlainData(AccountApiParams apiParams) {
        StringBuilder params = new StringBuilder();
        Map<String, String> paramsMap = apiParams.getParams();
        Object[] keyArray = paramsMap.keySet().toArray();
        Arrays.sort(keyArray);
        for (int i = 0; i < keyArray.length; i++) {
            Object values = paramsMap.get(keyArray[i]);
            String[] strArray;
            if (values instanceof String[]) {
                strArray = (String[]) values;
            } else {
                strArray = new String[1];
                strArray[0] = values == null ? "" : values.toString();
            }
            params.append(keyArray[i]).append(strArray[0]);
        }
        return params.toString();
    }
}
