/*
 * Holds the string list parsed by fromMTOP from the "result" array of a JSON object.
 */
package com.yunos.tvtaobao.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollNotice implements Serializable {
    private static final long serialVersionUID = 6830394597547389554L;

    private List<String> mResultList;

    public List<String> getResultList() {
        return mResultList;
    }

    public void setResultList(List<String> mResultList) {
        this.mResultList = mResultList;
    }

    /**
     * Returns null when obj is null, or when "result" is missing or JSON null. Otherwise each
     * array element is read with getString in order, so {"result":["a","b"]} yields the list
     * ["a","b"].
     */
    public static RollNotice fromMTOP(JSONObject obj) throws JSONException {
        RollNotice item = null;
        if (obj != null && !obj.isNull("result")) {
            item = new RollNotice();

            JSONArray array = obj.optJSONArray("result");
            int len = array.length();
            List<String> result = new ArrayList<String>();
            result.clear();
            for (int index = 0; index < len; ++index) {
                String key = array.getString(index);
                result.add(key);
            }
            item.setResultList(result);
        }

        return item;
    }

}
