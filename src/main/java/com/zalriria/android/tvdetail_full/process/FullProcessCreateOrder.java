/*
 * Asks the item-detail service for an item's outside preferential id and hands the result to a
 * CreateOrderListener as a JSON string. Each public query builds a flat parameter map and sends
 * one asynchronous request through TVANet. Its callback then ends in createOrder, the only place
 * the listener is called. The first two queries wrap the response in a GarvoTraEx subOrders
 * envelope, while the seven-argument overload passes the raw response JSON through unchanged. The
 * static AppKey is shared by all three queries and is used only when the caller's appKey is empty.
 */
package com.zalriria.android.tvdetail_full.process;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.trade_lib.bean.OutPreferent;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullProcessCreateOrder {
	private static String TAG = FullProcessCreateOrder.class.getSimpleName();
	/**
	 * Fallback app key that every query reads when its appKey argument is empty; if it is also
	 * empty, the request is sent without any appKey.
	 */
	public static String AppKey;

	/**
	 * On success this builds {"GarvoTraEx":{"subOrders":[{itemId, outPreferentialId, business}]}}.
	 * outPreferentialId is included only when the response tag carries a non-empty one.
	 */
	public static void queryPromOutPreferentialId(final CreateOrderListener listener, final String itemId, String appKey, String traceRoutes, String tvOptions, String price, String source, final boolean isPre) {
		// An empty itemId is left out of the map rather than sent blank, and appKey is taken from
		// the argument first, then from AppKey, and is otherwise omitted.
		HashMap map = new HashMap();
		if (!TextUtils.isEmpty(itemId))
			map.put("itemId", itemId);
		if (!TextUtils.isEmpty(appKey)) {
			map.put("appKey", appKey);
		} else if (!TextUtils.isEmpty(AppKey)) {
			map.put("appKey", AppKey);
		}


		// exParams is a JSON string nested inside the flat map, and tvOptions joins it only when
		// non-empty; if building it throws, exParams is left out but the request still goes ahead.
		try {
			JSONObject ext = new JSONObject();
			ext.put("traceRoutes", traceRoutes);
			ext.put("price", price);
			if (!TextUtils.isEmpty(tvOptions)) {
				ext.put("tvOptions", tvOptions);
			}
			map.put("exParams", ext.toString());
		} catch (JSONException e) {
		}
		map.put("v", "2.0");
		if (!TextUtils.isEmpty(price))
			map.put("amount", price);
		// isPre is sent as the text "true" or "false", unlike the seven-argument overload, which
		// stores the Boolean itself.
		map.put("isPre", "" + isPre);

		if (!TextUtils.isEmpty(source)) {
			map.put("source", source);
		}

		// The request is asynchronous, so this method returns before the listener fires; the
		// listener runs later from onResult.
		TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.itemservice.getdetail", "1.0", map))
				.setNetCallback(new ANetCallback<JSONObject>() {
					@Override
					public void onResult(AResponse<JSONObject> response) {
						JSONObject obj = response.getData();
						if (obj != null) {
							// orderJson starts empty, so a response that parses to null, or fails
							// while the envelope is built, reaches the listener as "". Only a
							// response with no data at all yields null.
							String orderJson = "";
							String outPreferentialId = "";
							JSONObject DATA = new JSONObject();
							JSONArray subOrders = new JSONArray();
							JSONObject subOrdersOBJ = new JSONObject();
							try {
								// fastjson maps the org.json response text onto OutPreferent, and
								// only its tag's outPreferentialId is read from it.
								OutPreferent outPreferent = JSON.parseObject(obj.toString(), OutPreferent.class);
								if (outPreferent != null) {
									subOrdersOBJ.put("itemId", itemId);
									if (outPreferent.getTag() != null && !TextUtils.isEmpty(outPreferent.getTag().getOutPreferentialId())) {
										outPreferentialId = outPreferent.getTag().getOutPreferentialId();
										subOrdersOBJ.put("outPreferentialId", outPreferentialId);
									}
									// business takes whatever UTAnalyUtils.Type holds when the
									// response arrives, not its value when the query was made.
									subOrdersOBJ.put("business", UTAnalyUtils.Type);
									subOrders.put(subOrdersOBJ);
									JSONObject garvoTraEx = new JSONObject();
									garvoTraEx.put("subOrders", subOrders);
									DATA.put("GarvoTraEx", garvoTraEx);
									orderJson = DATA.toString();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							createOrder(listener, orderJson);

						} else {
							createOrder(listener, null);
						}

					}

				}));
	}


	public static void queryOutPreferentialId(final CreateOrderListener listener, final String itemId, String appKey) {
		HashMap<String, Serializable> map = new HashMap<>();
		if (!TextUtils.isEmpty(itemId))
			map.put("itemId", itemId);
		if (!TextUtils.isEmpty(appKey)) {
			map.put("appKey", appKey);
		} else if (!TextUtils.isEmpty(AppKey)) {
			map.put("appKey", AppKey);
		}
		// This overload always asks for the non-pre variant and sends no exParams, amount or
		// source; its callback builds the same envelope as queryPromOutPreferentialId.
		map.put("isPre", "false");
		map.put("v", "2.0");

		TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.itemservice.getdetail", "1.0", map))
				.setNetCallback(new ANetCallback<JSONObject>() {
					@Override
					public void onResult(AResponse<JSONObject> response) {
						JSONObject obj = response.getData();
						if (obj != null) {
							String orderJson = "";
							String outPreferentialId = "";
							JSONObject DATA = new JSONObject();
							JSONArray subOrders = new JSONArray();
							JSONObject subOrdersOBJ = new JSONObject();
							try {
								OutPreferent outPreferent = JSON.parseObject(obj.toString(), OutPreferent.class);
								if (outPreferent != null) {
									subOrdersOBJ.put("itemId", itemId);
									if (outPreferent.getTag() != null && !TextUtils.isEmpty(outPreferent.getTag().getOutPreferentialId())) {
										outPreferentialId = outPreferent.getTag().getOutPreferentialId();
										subOrdersOBJ.put("outPreferentialId", outPreferentialId);
									}
									subOrdersOBJ.put("business", UTAnalyUtils.Type);
									subOrders.put(subOrdersOBJ);
									JSONObject garvoTraEx = new JSONObject();
									garvoTraEx.put("subOrders", subOrders);
									DATA.put("GarvoTraEx", garvoTraEx);
									orderJson = DATA.toString();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							createOrder(listener, orderJson);

						} else {
							createOrder(listener, null);
						}

					}

				}));
	}


	/**
	 * Unlike the other two queries, this one gives the listener the raw response JSON with no
	 * GarvoTraEx envelope. carId travels as tvOptions inside exParams, and traceRoutes and carId
	 * are each added only when non-empty.
	 */
	public static void queryOutPreferentialId(final String params4item, final String traceRoutes, final boolean hasCoupon,
											  boolean isPre, final String carId, String appKey, final CreateOrderListener createOrderListener) {
		HashMap<String, Serializable> map = new HashMap<>();
		if (!TextUtils.isEmpty(params4item))
			map.put("itemId", params4item);

		try {
			JSONObject ext = new JSONObject();
			if (!TextUtils.isEmpty(traceRoutes))
				ext.put("traceRoutes", traceRoutes);
			if (!TextUtils.isEmpty(carId))
				ext.put("tvOptions", carId);
			map.put("exParams", ext.toString());
		} catch (JSONException e) {
		}
		if (!TextUtils.isEmpty(appKey)) {
			map.put("appKey", appKey);
		} else if (!TextUtils.isEmpty(AppKey)) {
			map.put("appKey", AppKey);
		}
		// isPre goes into the map as a Boolean, which its Serializable value type allows, rather
		// than as text.
		map.put("isPre", isPre);
		map.put("v", "2.0");

		TVANet.getInstance().request(TVANet.getRequest().setParams(new ARequestParams("mtop.taobao.garvotra.itemservice.getdetail", "1.0", map))
				.setNetCallback(new ANetCallback<JSONObject>() {
					@Override
					public void onResult(AResponse<JSONObject> response) {
						JSONObject obj = response.getData();
						if (obj != null) {
							createOrder(createOrderListener, obj.toString());
						} else {
							createOrder(createOrderListener, null);
						}

					}

				}));
	}

	/**
	 * Single hand-off point for every query: a null listener simply drops the result, and jsonStr
	 * may be null, empty or a JSON string depending on the caller.
	 */
	private static void createOrder(CreateOrderListener createOrderListener, String jsonStr) {
		if (createOrderListener != null) {
			createOrderListener.onSuccess(jsonStr);
		}
	}

	/**
	 * One callback covers every outcome, so implementers must check jsonStr for null or empty
	 * themselves rather than expect a separate failure callback.
	 */
	public interface CreateOrderListener {
		void onSuccess(String jsonStr);
	}

}
