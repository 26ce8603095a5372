/*
 * Passes user-tracking requests from Blitz web pages on to the UT/TBS statistics calls in Utils
 * and TBS.Adv. Each callback parses its param as a JSON object and builds a property map that
 * starts from Utils.getProperties() and adds entries from the request. A missing page name is
 * filled in from the hosting BaseActivity or from the tracker's current page, and the result comes
 * back as a BzResult serialized to JSON. Errors are caught and their text is put under the message
 * key instead of being thrown. Page enter and page leave share one private routine, chosen by a
 * type flag.
 */
package com.yunos.tvtaobao.blitz;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.utils.UTMCStringUtils;
import com.yunos.tv.blitz.data.BzResult;
import com.yunos.tv.blitz.listener.BzJsCallUTListener;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoUserTrackBzJsCallUTListener implements BzJsCallUTListener {
	/**
	 * Key under which every error or warning text is added to the returned BzResult.
	 */
	private final String BZ_RESULT_MESSAGE = "message";

	/**
	 * Type values a page may send with a click request; any other type is reported as a generic
	 * control hit.
	 */
	private final String TYPE_CLICK_BUTTON = "Button";
	private final String TYPE_CLICK_LIST = "List";

	private final String TAG = "TaobaoUserTrackBzJsCallUTListener";

	/**
	 * Reports a control click. The request may carry type, pageName, controlName, an args array of
	 * "key=value" strings and a properties object. controlName is required; without it the result
	 * holds only a message and nothing is sent.
	 */
	@Override
	public String onUserTrackClick(Context context, String param) {
        AppDebug.i(TAG, "onUserTrackClick , context  = " + context + "; param = " + param);

		Map<String, String> p = null;

		BzResult result = new BzResult();
		try {
			JSONObject jsObj = new JSONObject(param);

			String type = jsObj.optString("type");
			String pageName = jsObj.optString("pageName");
			String controlName = jsObj.optString("controlName");
			
			JSONArray args = jsObj.optJSONArray("args");
			JSONObject properties = jsObj.optJSONObject("properties");
			p = Utils.getProperties();

			// Each arg must split on '=' into exactly two parts: "pos=3" adds pos→3, while "a=b=c"
			// or "flag" is skipped. A later duplicate key overwrites an earlier one.
			if (args != null) {
				int length = args.length();
				for (int i = 0; i < length; i++) {
					String arg = args.optString(i, "");
					String[] kv = arg.split("=");
					if (kv != null && kv.length == 2) {
						p.put(kv[0], kv[1]);
					}
				}
			}
			// Properties are applied after args, so a key present in both takes the properties
			// value; entries with an empty key or value are dropped.
			if(properties != null){
				for(Iterator<?> it = properties.keys(); it.hasNext();){
					String key = (String) it.next();
					String value = properties.getString(key);
					if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
						p.put(key, value);
					}
				}
			}
			AppDebug.v(TAG, TAG + ".click pageName = " + pageName + ", controlName = " + controlName + ", p = " + p + ", type = " + type);
			if (TextUtils.isEmpty(controlName)) {
				result.addData(BZ_RESULT_MESSAGE, "Control name can not be empty.");
			} else {
				// A generic click with no pageName depends on the tracker already having a current
				// page, which is set by page appear calls. If no page is known, only a message is
				// returned; otherwise the hit is sent and this branch returns early without
				// reaching the code below.
				if(!TextUtils.equals(type, TYPE_CLICK_BUTTON) && !TextUtils.equals(type, TYPE_CLICK_LIST) && TextUtils.isEmpty(pageName)) {
					String lPageName = UTPageHitHelper.getInstance().getCurrentPageName();
					if (UTMCStringUtils.isEmpty(lPageName)) {
						result.addData(BZ_RESULT_MESSAGE, "Please call in at PageAppear and PageDisAppear.");
					} else {
						if (TYPE_CLICK_BUTTON.equals(type)) {
							TBS.Adv.ctrlClicked(CT.Button, controlName, Utils.getKvs(p));
						} else if (TYPE_CLICK_LIST.equals(type)) {
							TBS.Adv.ctrlClicked(CT.ListItem, controlName, Utils.getKvs(p));
						} else {
							Utils.utControlHit(controlName, p);
						}
						result.setSuccess();
					}
					return result.toJsonString();
				}

				// Button and List clicks go to TBS.Adv.ctrlClicked with the map flattened by
				// Utils.getKvs; any other type goes to Utils.utControlHit with the map as is.
				if (TYPE_CLICK_BUTTON.equals(type)) {
					TBS.Adv.ctrlClicked(CT.Button, controlName, Utils.getKvs(p));
				} else if (TYPE_CLICK_LIST.equals(type)) {
					TBS.Adv.ctrlClicked(CT.ListItem, controlName, Utils.getKvs(p));
				} else {
					Utils.utControlHit(controlName, p);
				}
				result.setSuccess();
			}
		} catch (Exception e) {
            AppDebug.e(TAG, "TaobaoUserTrack: param parse to JSON error, param=" + param);
			result.addData(BZ_RESULT_MESSAGE, e.toString());
		}
		return result.toJsonString();
	}

    /**
     * Pushes page-level properties for a page. An empty pageName is replaced by the hosting
     * BaseActivity's full page name. If the name is still empty after that, nothing is sent and
     * the result comes back with neither success nor a message.
     */
    @Override
    public String onUserTrackUpdatePageProperties(Context context, String param) {
        AppDebug.i(TAG, "onUserTrackUpdatePageProperties ,  context  = " + context + "; param = " + param);

		WeakReference<Context> mReferenceContext = new WeakReference<Context>(context);
		Context mShoppingBlitzContext = mReferenceContext.get();

        BzResult result = new BzResult();
        Map<String, String> p = null;

		BaseActivity taoBaoBlitzActivity = null;
        try {
            JSONObject jsObj = new JSONObject(param);

			String pageName_temp = jsObj.optString("pageName");
			JSONObject properties = jsObj.optJSONObject("properties");
			
			if(TextUtils.isEmpty(pageName_temp)){
				if (mShoppingBlitzContext != null 
						&& mShoppingBlitzContext instanceof BaseActivity) {//防空
					taoBaoBlitzActivity = (BaseActivity) mShoppingBlitzContext;
					pageName_temp =taoBaoBlitzActivity.getFullPageName(); 
				} 
			}
			
			final String pageName = pageName_temp;
            AppDebug.i(TAG, "onUserTrackUpdatePageProperties , pageName  = " + pageName);

			if(!TextUtils.isEmpty(pageName)){
				p = Utils.getProperties();
				if(properties != null){
					for(Iterator<?> it = properties.keys(); it.hasNext();){
						String key = (String) it.next();
						String value = properties.getString(key);
						if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
							p.put(key, value);
						}
					}
				}
				AppDebug.v(TAG, TAG + ".updatePageProperties pageName = " + pageName + ", p = " + p);
				// Unlike the click handler, this reads no args array; only the properties object
				// is merged over the base map.
				Utils.utUpdatePageProperties(pageName, p);
				result.setSuccess();
			}
        } catch (Exception e) {
            AppDebug.e(TAG, "TaobaoUserTrack: param parse to JSON error, param=" + param);
            result.addData(BZ_RESULT_MESSAGE, e.toString());
        }
        return result.toJsonString();
    }

    /**
     * Sends a custom event. controlName falls back to the EventID field, and if both are empty the
     * result comes back with neither success nor a message. pageName falls back to
     * Utils.utGetCurrentPage().
     */
    @Override
    public String onUserTrackCommitEvent(Context context, String param) {
        AppDebug.i(TAG, "onUserTrackCommitEvent ,  context  = " + context + "; param = " + param);

        Map<String, String> p = null;

        BzResult result = new BzResult();
        try {
            JSONObject jsObj = new JSONObject(param);

			final String pageName_temp = jsObj.optString("pageName");
			String controlName_temp = jsObj.optString("controlName");
			if(TextUtils.isEmpty(controlName_temp)){
				controlName_temp = jsObj.optString("EventID");
			}
			
			if(!TextUtils.isEmpty(controlName_temp)){
				JSONObject properties = jsObj.optJSONObject("properties");
				p = Utils.getProperties();
				if(properties != null){
					for(Iterator<?> it = properties.keys(); it.hasNext();){
						String key = (String) it.next();
						String value = properties.getString(key);
						// Only nulls are filtered here, so empty keys and values are kept, whereas
						// the click and page-property handlers drop them.
						if(key != null && value != null){
							p.put(key, value);
						}
					}
				}
				final String controlName = controlName_temp;
				final String pageName;
				if(TextUtils.isEmpty(pageName_temp)){
					pageName = Utils.utGetCurrentPage();
				}else{
					pageName = pageName_temp;
				}

				AppDebug.v(TAG, TAG + ".commitEvent pageName = " + pageName + ", controlName = " 
			        + controlName + ", p = " + p);
				Utils.utCustomHit(pageName, controlName, p);
				result.setSuccess();
			}
        } catch (Exception e) {
            AppDebug.e(TAG, "TaobaoUserTrack: param parse to JSON error, param=" + param);
            result.addData(BZ_RESULT_MESSAGE, e.toString());
        }
        return result.toJsonString();
    }

	/**
	 * Wraps the type "enter" in a JSON object for page(); if the put throws, a failure message is
	 * returned and page() is never called.
	 */
	@Override
	public String onUserTrackPageEnter(Context context, String param) {
		AppDebug.i(TAG, "onUserTrackPageEnter ,  context  = " + context + "; param = " + param);
		JSONObject jsObj_type = new JSONObject();
		try {
			jsObj_type.put("type","enter");
		} catch (JSONException e) {
			BzResult result = new BzResult();
			result.addData(BZ_RESULT_MESSAGE, "page enter fail");
			return result.toJsonString();
		}
		return page(context,jsObj_type,param);
	}

	/**
	 * Same as page enter, but with the type "leave".
	 */
	@Override
	public String onUserTrackPageLeave(Context context, String param) {
		AppDebug.i(TAG, "onUserTrackPageLeave , param  = " + param);
		JSONObject jsObj_type = new JSONObject();
		try {
			jsObj_type.put("type","leave");
		} catch (JSONException e) {
			BzResult result = new BzResult();
			result.addData(BZ_RESULT_MESSAGE, "page leave fail");
			return result.toJsonString();
		}
		return page(context,jsObj_type,param);
	}

	/**
	 * Shared enter/leave handler. The page name comes from param or, if that is empty, from the
	 * hosting BaseActivity. With no name at all, neither branch runs, but success is still set.
	 */
	private String page(Context context,JSONObject jsobj_type, String param) {
		WeakReference<Context> mReferenceContext = new WeakReference<Context>(context);
		Context mShoppingBlitzContext = mReferenceContext.get();
		BzResult result = new BzResult();
		BaseActivity taoBaoBlitzActivity;
		try {
			String type = jsobj_type.optString("type");
			JSONObject jsObj = new JSONObject(param);
			String pageName_temp = jsObj.optString("pageName");
			if(TextUtils.isEmpty(pageName_temp)){
				if (mShoppingBlitzContext != null 
						&& mShoppingBlitzContext instanceof BaseActivity) {//防空
					taoBaoBlitzActivity = (BaseActivity) mShoppingBlitzContext;
					pageName_temp =taoBaoBlitzActivity.getFullPageName(); 
				}
			}
			final String pageName = pageName_temp;
			// Enter passes the page name as both arguments of utPageAppear.
			if("enter".equals(type) && !TextUtils.isEmpty(pageName)){
				Utils.utPageAppear(pageName,pageName);
			}else if("leave".equals(type) && !TextUtils.isEmpty(pageName)){
				// On leave, the activity's own page properties, when present, are sent with
				// utUpdatePageProperties before utPageDisAppear is called. A context that is not a
				// BaseActivity skips that step.
				Map<String, String> p = null;
				if (mShoppingBlitzContext != null 
						&& mShoppingBlitzContext instanceof BaseActivity) {//防空
					taoBaoBlitzActivity = (BaseActivity) mShoppingBlitzContext;
					p = taoBaoBlitzActivity.getPageProperties();
				}
				if(p != null){
					Utils.utUpdatePageProperties(pageName, p);
				}
				Utils.utPageDisAppear(pageName);
			}
			result.setSuccess();
			AppDebug.v(TAG, TAG + ".page pageName = " + pageName + ", type = " 
		        + type);
		} catch (Exception e) {
			AppDebug.e(TAG, "TaobaoUserTrack: param parse to JSON error, param=" + param);
			result.addData(BZ_RESULT_MESSAGE, e.toString());
		}
		return result.toJsonString();
	}
}
