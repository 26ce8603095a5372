/*
 * Builds the themed pages' network calls on top of BusinessRequest. Each TMS call wraps the given
 * address in a TmsRequest, whose resolveResult parses the body with Gson into the requested type,
 * and sends it through baseRequest. The daily-deal, clearance and search calls put their arguments
 * into a string map, send it through requestCustom with version 1.0 asking for raw text, and wrap
 * the page's listener in parsed(), which turns that text into the bean or reports an error code.
 * One shared instance is created lazily by getBusinessRequest and dropped by destory.
 */
package com.yunos.tv.zhuanti.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.zalriria.biz.request.bo.GoodsSearchMO;
import com.yunos.tv.zhuanti.bo.ImageItem;
import com.yunos.tv.zhuanti.bo.PaginationQingCangItem;
import com.yunos.tv.zhuanti.bo.TeJiaRule;
import com.yunos.tv.zhuanti.bo.TejiaResult;
import com.yunos.tv.zhuanti.bo.VideoRule;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.base.BaseHttpRequest;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题页面的请求入口：一个进程内的单例，AppHolder.clear() 时销毁。
 * TMS 配置（视频购、单品推荐、画报）按页面传入的地址 GET 取回并解析成对应的 bo；
 * 天天特价和淘宝清仓走 mtop，结果同样解析成 bo 后交给页面的 listener。
 */
public class ZhuanTiBusinessRequest extends BusinessRequest {

	/** Names chosen for the calls whose api the tree does not give. */
	static final String TEJIA_API = "mtop.taobao.garvotra.zhuanti.tejia.get";
	static final String QINGCANG_API = "mtop.taobao.garvotra.zhuanti.qingcang.get";
	static final String SEARCH_API = "mtop.taobao.garvotra.zhuanti.item.search";

	/**
	 * Set by the first getBusinessRequest call and cleared by destory; the next call after that
	 * creates a fresh instance.
	 */
	private static ZhuanTiBusinessRequest mZhuanTiBusinessRequest;

	protected ZhuanTiBusinessRequest() {
	}

	public static ZhuanTiBusinessRequest getBusinessRequest() {
		if (mZhuanTiBusinessRequest == null) {
			mZhuanTiBusinessRequest = new ZhuanTiBusinessRequest();
		}
		return mZhuanTiBusinessRequest;
	}

	@Override
	public void destory() {
		// Only the static reference is cleared; callers that still hold this instance can keep
		// using it.
		mZhuanTiBusinessRequest = null;
	}

	public void requestTmsVideoItems(Context context, String tmsUrl, RequestListener<VideoRule> listener) {
		// The context argument is not used by any of the three TMS calls.
		baseRequest(new TmsRequest(tmsUrl, VideoRule.class), listener, false);
	}

	public void requestTmsTeJiaItemRule(Context context, String tmsUrl, RequestListener<TeJiaRule> listener) {
		baseRequest(new TmsRequest(tmsUrl, TeJiaRule.class), listener, false);
	}

	public void requestTmsHuabaoItems(Context context, String tmsUrl, RequestListener<List<ImageItem>> listener) {
		// The anonymous TypeToken subclass keeps the generic type List<ImageItem>, so Gson builds
		// ImageItem elements rather than maps.
		baseRequest(new TmsRequest(tmsUrl, new TypeToken<List<ImageItem>>() {
		}.getType()), listener, false);
	}

	/** 天天特价：actId 为 "ten"（十元特价）或活动 id。 */
	public void requestGetTejia(Context context, String actId, int pageSize, int pageNo, RequestListener<TejiaResult> listener) {
		// Every value is sent as text; the int overload below only turns actId into its decimal
		// string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("actId", actId);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageNo", String.valueOf(pageNo));
		// String.class asks for the raw body, which parsed() then reads into TejiaResult.
		requestCustom(TEJIA_API, "1.0", params, String.class, false, parsed(TejiaResult.class, listener));
	}

	public void requestGetTejia(Context context, int actId, int pageSize, int pageNo, RequestListener<TejiaResult> listener) {
		requestGetTejia(context, String.valueOf(actId), pageSize, pageNo, listener);
	}

	/** 淘宝清仓，按类目 id 取。 */
	public void requestGetTaoBaoQingCangItem(Context context, int pageNo, int pageSize, List<Long> catesId,
			RequestListener<PaginationQingCangItem> listener) {
		// The two overloads differ only in argument order and key: catesId for categories, actsId
		// for activities.
		requestQingCang("catesId", catesId, pageNo, pageSize, listener);
	}

	/** 淘宝清仓，按活动 id 取。 */
	public void requestGetTaoBaoQingCangItem(Context context, List<Long> actsId, int pageNo, int pageSize,
			RequestListener<PaginationQingCangItem> listener) {
		requestQingCang("actsId", actsId, pageNo, pageSize, listener);
	}

	private void requestQingCang(String idsKey, List<Long> ids, int pageNo, int pageSize,
			RequestListener<PaginationQingCangItem> listener) {
		Map<String, String> params = new HashMap<String, String>();
		// The ids go out as one comma-joined string, for example [12, 34] becomes "12,34"; a null
		// list sends an empty value and keeps the key.
		params.put(idsKey, ids == null ? "" : TextUtils.join(",", ids));
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		requestCustom(QINGCANG_API, "1.0", params, String.class, false, parsed(PaginationQingCangItem.class, listener));
	}

	/**
	 * 商品搜索：按商品 id 串（nid，逗号分隔）、关键词或类目取一页商品。为空的条件不发送。
	 */
	public void requestSearch(Integer pageSize, Integer pageNo, String keyword, String catId, String nid, String sort,
			RequestListener<GoodsSearchMO> listener) {
		Map<String, String> params = new HashMap<String, String>();
		// pageSize and pageNo are always sent; a null Integer goes to String.valueOf(Object) and
		// becomes the text "null" rather than throwing.
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageNo", String.valueOf(pageNo));
		// Null or empty conditions are left out entirely, so a search by nid alone sends only
		// pageSize, pageNo and nid.
		putIfNotEmpty(params, "q", keyword);
		putIfNotEmpty(params, "cat", catId);
		putIfNotEmpty(params, "nid", nid);
		putIfNotEmpty(params, "sort", sort);
		requestCustom(SEARCH_API, "1.0", params, String.class, false, parsed(GoodsSearchMO.class, listener));
	}

	private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			params.put(key, value);
		}
	}

	/** The mtop answer arrives as JSON text; it is handed on as the bean, or as a parse error. */
	private static <T> RequestListener<String> parsed(final Type type, final RequestListener<T> listener) {
		return new RequestListener<String>() {
			@Override
			public void onRequestDone(String data, int resultCode, String msg) {
				// With no page listener, the answer is dropped without being parsed.
				if (listener == null) {
					return;
				}
				// A failed call hands on its own code and message with null data and is not
				// parsed.
				if (resultCode != ServiceCode.SUCCESS.getCode()) {
					listener.onRequestDone(null, resultCode, msg);
					return;
				}
				T result;
				try {
					// A new Gson is built for each answer; a JsonSyntaxException or any other
					// runtime error becomes DATA_PARSE_ERROR, carrying the exception's message.
					result = new Gson().fromJson(data, type);
				} catch (RuntimeException e) {
					listener.onRequestDone(null, ServiceCode.DATA_PARSE_ERROR.getCode(), e.getMessage());
					return;
				}
				// On success, the original code and message travel with the bean.
				listener.onRequestDone(result, resultCode, msg);
			}
		};
	}

	/** A TMS page: its JSON body at the address the page was opened with. */
	static class TmsRequest extends BaseHttpRequest {

		private static final long serialVersionUID = 1L;
		private final String url;
		/**
		 * Marked transient, so it is left out of serialization, and a TmsRequest restored from
		 * serialized form has a null type.
		 */
		private final transient Type type;

		TmsRequest(String url, Type type) {
			this.url = url;
			this.type = type;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		protected String getHttpDomain() {
			// getUrl and getHttpDomain both return the full address given to the constructor.
			return url;
		}

		@Override
		protected Map<String, String> getAppData() {
			return null;
		}

		@Override
		public <T> T resolveResult(String responseData) throws Exception {
			// The whole body is read as the Type given at construction, for example
			// VideoRule.class or the List<ImageItem> token; a Gson error is not caught here and
			// leaves resolveResult.
			return new Gson().fromJson(responseData, type);
		}
	}
}
