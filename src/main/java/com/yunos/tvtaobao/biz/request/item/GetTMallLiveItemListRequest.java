/*
 * Builds a session-bound MTOP request for the live-stream home query, API version 1.0, sending one
 * string parameter and parsing the JSON response into a TMallLiveListBean with Gson.
 */
package com.yunos.tvtaobao.biz.request.item;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.yunos.seckill.util.GsonUtil;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.TMallLiveListBean;

import java.util.Map;

import org.json.JSONObject;

public class GetTMallLiveItemListRequest extends BaseMtopRequest<TMallLiveListBean> {

	private String API = "mtop.tmall.tlive.mohe.queryhome";
	private String version = "1.0";

	/**
	 * The caller passes the whole parameter set already serialized as one string, sent under the
	 * key "paramsMap".
	 */
	public GetTMallLiveItemListRequest(String paramsMap) {
		addParams("paramsMap", paramsMap);
	}

	@Override
	protected String getApi() {
		return API;
	}

	@Override
	protected String getApiVersion() {
		return version;
	}

	@Override
	protected Map<String, String> getAppData() {
		return null;
	}

	@Override
	protected TMallLiveListBean resolveResponse(JSONObject data) throws Exception {
		TMallLiveListBean bean = null;


		// Returns null when the JSON text is empty; otherwise it logs the raw payload and parses
		// it with Gson.
		if (!TextUtils.isEmpty(data.toString())) {
			Log.e("TMallLiveListBean", "1 : " + data.toString());
			bean = GsonUtil.parseJson(data.toString(), new TypeToken<TMallLiveListBean>() {
			});
		}

		return bean;
	}

	@Override
	public boolean getNeedSession() {
		return true;
	}

	@Override
	public boolean getNeedEcode() {
		return true;
	}
}
