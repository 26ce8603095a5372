/*
 * Copies known keys from a fastjson object into a ContentBusinessModel and sends it through
 * TaokeNavProcessor. The listener's callbacks are empty, so the caller learns nothing about the
 * outcome. A null or empty object sends nothing, and absent keys leave model fields at their
 * defaults. itemIds, context and dataAttributes are carried as text and parsed into org.json
 * types. Any other exception while building or sending is printed and swallowed.
 */
package com.zalriria.android.tvcommon.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.content.business.ContentBusinessModel;
import com.taobao.tao.content.business.TaokeNavProcessor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;

public class ContentBusinessUtil {



    // 参数说明:JSONObject参考ContentBusinessModel的属性
    public static void tbccBusinessRequestWithModel(JSONObject jsonObject) {
        try {
            if(jsonObject != null && !jsonObject.isEmpty()) {
                ContentBusinessModel contentBusinessModel = new ContentBusinessModel();
                // fastjson's getString turns non-string values into text, so a nested array or
                // object arrives as its JSON text. The three parses below rely on this.
                if (jsonObject.containsKey("itemId")) {
                    contentBusinessModel.itemId = jsonObject.getString("itemId");
                }
                if (jsonObject.containsKey("itemIds")) {
                    try {
                        // A malformed value is ignored and leaves itemIds unset, while the request
                        // is still sent with the other fields.
                        contentBusinessModel.itemIds = new JSONArray(jsonObject.getString("itemIds"));
                    } catch (Exception e) {
                    }
                }
                if (jsonObject.containsKey("adUserId")) {
                    contentBusinessModel.adUserId = jsonObject.getString("adUserId");
                }
                if (jsonObject.containsKey("contentId")) {
                    contentBusinessModel.contentId = jsonObject.getString("contentId");
                }
                if (jsonObject.containsKey("scenceId")) {
                    contentBusinessModel.scenceId = jsonObject.getString("scenceId");
                }
                if (jsonObject.containsKey("source")) {
                    contentBusinessModel.source = jsonObject.getString("source");
                }
                if (jsonObject.containsKey("pageName")) {
                    contentBusinessModel.pageName = jsonObject.getString("pageName");
                }
                if (jsonObject.containsKey("tcpBid")) {
                    contentBusinessModel.tcpBid = jsonObject.getString("tcpBid");
                }
                if (jsonObject.containsKey("sId")) {
                    contentBusinessModel.sId = jsonObject.getString("sId");
                }
                if (jsonObject.containsKey("ct")) {
                    contentBusinessModel.ct = jsonObject.getString("ct");
                }
                if (jsonObject.containsKey("context")) {
                    try {
                        // As with itemIds, a context that fails to parse is dropped silently and
                        // the request still goes out.
                        contentBusinessModel.context = new org.json.JSONObject(jsonObject.getString("context"));
                    } catch (Exception e) {
                    }
                }
                if (jsonObject.containsKey("dataAttributes")) {
                    try {
                        contentBusinessModel.dataAttributes = new org.json.JSONObject(jsonObject.getString("dataAttributes"));
                    } catch (Exception e) {
                    }
                }
                if (jsonObject.containsKey("url")) {
                    contentBusinessModel.url = jsonObject.getString("url");
                }
                if (jsonObject.containsKey("sourceType")) {
                    contentBusinessModel.sourceType = jsonObject.getString("sourceType");
                }
                if (jsonObject.containsKey("trackSource")) {
                    contentBusinessModel.trackSource = jsonObject.getString("trackSource");
                }
                if (jsonObject.containsKey("trackSubSource")) {
                    contentBusinessModel.trackSubSource = jsonObject.getString("trackSubSource");
                }
                if (jsonObject.containsKey("actionSource")) {
                    contentBusinessModel.actionSource = jsonObject.getString("actionSource");
                }
                TaokeNavProcessor processor = new TaokeNavProcessor();
                // All three callbacks are empty, so success, business errors and system errors are
                // all discarded.
                processor.tbccBusinessRequestWithModel(contentBusinessModel, new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
