/*
 * Requests the current user's shipping addresses and decodes them into a list of
 * JHSShippingAddressDO.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.bean.JHSShippingAddressDO;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.List;
import java.util.Map;

public class JHShippingAddressBuilder extends BaseBuild {

	public JHShippingAddressBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		return Constants.HOST + Constants.SHIPPING_ADDRESS_STRING + UserInfo.sharedInstance().getUserCredential();
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		List<JHSShippingAddressDO> mShippingAddress = null;
		try {
			// HTML escaping in Gson applies to writing JSON, so disabling it does not change how
			// this response is read.
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			// The list is reached through data, shipping_addresses_get_response, shipping_addresss
			// and shipping_address; any missing level throws, which is caught, so the method
			// returns null.
			JsonElement response = element.getAsJsonObject().get("data").getAsJsonObject().get("shipping_addresses_get_response");
			JsonElement shippingAddreElement = response.getAsJsonObject().get("shipping_addresss").getAsJsonObject().get("shipping_address"); 
			mShippingAddress = gson.fromJson(shippingAddreElement, new TypeToken<List<JHSShippingAddressDO>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mShippingAddress;
	}

	@Override
	public int getRequestCode() {
		return 3;
	}

}
