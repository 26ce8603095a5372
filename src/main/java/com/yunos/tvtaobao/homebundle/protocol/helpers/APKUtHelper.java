/*
 * Adapts the venue protocol's UTHelper tracking callbacks to the app's tracking utilities. For
 * clicks, custom hits, exposures and page exits, the JSON payload is first converted to a string
 * map, with an empty map used when conversion gives null, and then passed to the matching Utils
 * call. A JSONException is printed and that event is not reported. The boolean-flag overloads,
 * tbdm reporting and report-data handling pass their arguments straight to GarvoTraUTUtils.
 */
package com.yunos.tvtaobao.homebundle.protocol.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards venue-protocol tracking calls to the app's Utils and GarvoTraUTUtils tracking calls.
 */
public class APKUtHelper implements UTHelper {
	private WeakReference<Context> contextRef;
	
	/**
	 * Holds the context only through a weak reference, so this helper does not by itself keep the
	 * context from being garbage collected.
	 */
	public APKUtHelper(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	public void utClick(String exposureName, JSONObject jsonObject) {
		// Delegates with a null page, so the three-argument overload does all the conversion and
		// reporting.
		utClick(null, exposureName, jsonObject);
	}

	@Override
	public void utClick(String page, String exposureName, JSONObject jsonObject) {
		try {
			Map<String, String> properties = VenueProtocolUtil.JSONtoMap(jsonObject);
			if(properties == null){
				properties = new HashMap<String, String>();
			}
			Utils.utControlHit(page, exposureName, properties);
			// After the hit is recorded, the click's "spm" property is sent on as the next page's
			// properties. A missing or empty value sends an empty string, so the update call
			// always gets a non-null string.
			String spm = properties.get("spm");
			if (TextUtils.isEmpty(spm)) {
				Utils.updateNextPageProperties("");
			}else {
				Utils.updateNextPageProperties(spm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void utCustomHit(String page, String exposureName, JSONObject jsonObject) {
		try {
			Map<String, String> properties = VenueProtocolUtil.JSONtoMap(jsonObject);
			if(properties == null){
				properties = new HashMap<String, String>();
			}
			// Unlike utClick, the map goes through Utils.getProperties before it is reported.
			Utils.utCustomHit(page, exposureName, Utils.getProperties(properties));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void utExpose(String exposureName, JSONObject jsonObject) {
		utExpose(null, exposureName, jsonObject);
	}

	@Override
	public void utExpose(String page, String exposureName, JSONObject jsonObject) {
		try {
			Map<String, String> properties = VenueProtocolUtil.JSONtoMap(jsonObject);
			if(properties == null){
				properties = new HashMap<String, String>();
			}
			Utils.utExposeHit(page, exposureName, Utils.getProperties(properties));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void utEnterPage(String pageName, JSONObject jsonObject) {
		// Null or empty page names are ignored. Otherwise the name is passed as both arguments,
		// and the JSON payload is not used.
		if (TextUtils.isEmpty(pageName)) {
			return;
		}
		Utils.utPageAppear(pageName, pageName);
	}

	@Override
	public void utExitPage(String pageName, JSONObject jsonObject) {
		try {
			// The name check runs before conversion, so nothing is converted for an ignored page,
			// and the properties are updated before the disappear call.
			if (TextUtils.isEmpty(pageName)) {
				return;
			}
			Map<String, String> properties = VenueProtocolUtil.JSONtoMap(jsonObject);
			if(properties == null){
				properties = new HashMap<String, String>();
			}
			Utils.utUpdatePageProperties(pageName, properties);
			Utils.utPageDisAppear(pageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void tbdm(String hand, JSONObject jsonObject) {
		GarvoTraUTUtils.tbdmReport(hand, jsonObject);
	}

	@Override
	public void utClick(boolean handler, String page, String exposureName, JSONObject jsonObject) {
		GarvoTraUTUtils.utClickComponentForServer(handler, page, exposureName, jsonObject);
	}

	@Override
	public void utExpose(boolean handler, String page, String exposureName, JSONObject jsonObject) {
		GarvoTraUTUtils.utExposeComponentForServer(handler, page, exposureName, jsonObject);
	}

	@Override
	public void handleReportData(String eventId, Context mCm, String exposureName) {
		// These are two independent exact-match checks. An exposureName that matches neither,
		// including null, triggers nothing.
		if("2201".equals(exposureName)){
			GarvoTraUTUtils.handleExpose(eventId, mCm);
		}
		if("2101".equals(exposureName)){
			GarvoTraUTUtils.handleClick(eventId, mCm);
		}
	}

	@Override
	public void utVideoBegin(JSONObject paramJsonObject) {
	}

	@Override
	public void utVideoEnd(JSONObject paramJsonObject) {
	}

	@Override
	public Map<String, String> getParamsFromReportData(String eventId, Context mCm, String exposureName) {
		// Returns whatever GarvoTraUTUtils collects, with no empty-map substitution.
		return GarvoTraUTUtils.collectParams(eventId, mCm, exposureName);
	}
}
