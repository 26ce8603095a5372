/*
 * Holds coupon-draw settings read from action JSON: button text, colour and image, countdown, shop
 * name, message, amount, lottery type, page id, login tip, exposure ids and a sensor JSON node.
 * These are for ActionHandleHelper to use. On click a login is forced only when the user is logged
 * out and showDialog is false; in every other case the helper is called at once. After a forced
 * login succeeds, the helper runs and "loginSuccess" is posted.
 */
package com.zalriria.android.venueprotocol.action;

import android.content.Context;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

public class DrawCouponAction implements BaseAction {
	public DrawCouponAction() {

    }


    private static final String TAG = "DrawCouponAction";

	public String gamedetailId;
	public String exposureId;
	public String getBounsSuccedExposureId;
	/**
	 * Several JSON keys differ from the field names: this field reads "sensorParameter", type
	 * reads "lotteryType" and asac reads "acas".
	 */
	public JSONObject sencorParmas;
	public String btnTxt;
	public String btnTxtColor;
	public String countdown;
	public String shopName;
	public String message;
	public String sdkAmount;
	public String btnImg;
	public String type;
	public String asac;
	public String pageId;
	public String loginTip;

	/**
	 * Defaults to true when "showDialog" is absent, which skips the forced login in handleAction.
	 */
	public boolean showDialog;

	@Override
	public void parse(JSONObject params) {
		gamedetailId = params.optString("gamedetailId");
		exposureId = params.optString("exposureId");
		getBounsSuccedExposureId = params.optString("getBounsSuccedExposureId");
		sencorParmas = params.optJSONObject("sensorParameter");
		btnTxt = params.optString("btnTxt");
		btnTxtColor = params.optString("btnTxtColor");
		countdown = params.optString("countdown");
		shopName = params.optString("shopName");
		message = params.optString("message");
		sdkAmount = params.optString("sdkAmount");
		btnImg = params.optString("btnImg");
		type = params.optString("lotteryType");
		asac = params.optString("acas");
		pageId = params.optString("pageId");
		loginTip = params.optString("loginTip");
		showDialog = params.optBoolean("showDialog",true);

	}


	@Override
	public boolean handleAction(Context context, BaseCell item, View view) {

		if(item.serviceManager != null){
			final ActionHandleHelper actionHelper = item.serviceManager.getService(ActionHandleHelper.class);
			UserManagerHelper userManagerHelper = item.serviceManager.getService(UserManagerHelper.class);
			// For example, a logged-out user with showDialog true goes to the else branch and the
			// helper runs immediately. With showDialog false, the helper waits for a successful
			// login.
			if(!userManagerHelper.isLogin()&&!showDialog){
				userManagerHelper.doLogin(loginTip, new UserManagerHelper.ResultListener() {
					@Override
					public void onSuccess() {
						actionHelper.handleAction(context,item,view,DrawCouponAction.this);
						if (item.serviceManager != null) {
							BusSupport busSupport = item.serviceManager.getService(BusSupport.class);
							if (busSupport != null) {
								busSupport.post(BusSupport.obtainEvent("loginSuccess", null));
							}
						}
					}

					@Override
					public void onError(int code, String message) {

					}
				});
			}else {
				actionHelper.handleAction(context, item, view, this);
			}
			// True is returned whenever a serviceManager exists, even when handling waits on
			// login; false only when it is null.
			return true;
		}
		return false;
	}
}
