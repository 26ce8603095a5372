/*
 * Requests HOST plus BUILD_STRING with the user credential and turns the response into a
 * TradeShippingAddrDO. On status 0 it scans the keys of data.data. An "address_" entry gives the
 * address list from fields.options, and a deliveryMethod_b_<digits> entry gives the delivery fee
 * fields. A "realPay_" entry gives fields.price, which is copied into the fee's realPay after the
 * loop. trade_id comes from data.trade_id. Exceptions are not caught here and reach the caller.
 */
package com.tv.ott.request.build;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.bean.ShippingAddressDO;
import com.tv.ott.bean.TradeDeliveryFeeDO;
import com.tv.ott.bean.TradeShippingAddrDO;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShippingAddressBuild extends BaseBuild {

    public ShippingAddressBuild(Handler handler) {
	super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
	return Constants.HOST + Constants.BUILD_STRING
	    + UserInfo.sharedInstance().getUserCredential();
    }

    @Override
    public Object parseParam(JsonElement response, Map<String, String> headers) {
	Gson gson = new Gson();
	TradeShippingAddrDO shippingAddr = new TradeShippingAddrDO();
	String failReason = null;
	List<ShippingAddressDO> addrList = null;
	// "data" may be absent; it is dereferenced only in the status-0 branch.
	JsonElement jsonObj = response.getAsJsonObject().get("data");

	if (response.getAsJsonObject().has("fail_reason") &&
		!response.getAsJsonObject().get("fail_reason").isJsonNull()) {
	    failReason = response.getAsJsonObject().get("fail_reason").getAsString();
	}

	// A missing "status" makes get return null, and getAsInt then throws a NullPointerException.
	int status = response.getAsJsonObject().get("status").getAsInt();
	if (status == 0) {

	    // Entries are matched by their "key=value" string form
	    Iterator iter = jsonObj.getAsJsonObject().get("data").getAsJsonObject()
		    .entrySet().iterator();
	    // find searches the whole "key=value" string, value included, and group returns the first
	    // match, such as deliveryMethod_b_12.
	    Pattern p = Pattern.compile("(deliveryMethod_b_[0-9]+)");
            String realPayPrice = null;
	    while (iter.hasNext()) {
		String key = iter.next().toString();
		Matcher m = p.matcher(key);
		if (key.startsWith("address_")) {

		    // The key is the text before the first "=": "address_1={...}" gives "address_1".
		    int index = key.indexOf("=");
		    String tmpKey = key.substring(0, index);

		    if (jsonObj.getAsJsonObject().get("data")
			    .getAsJsonObject().has(tmpKey)) {
			JsonElement jsontmp = jsonObj.getAsJsonObject()
				.get("data").getAsJsonObject()
				.get(tmpKey).getAsJsonObject().get("fields");
			// When several address entries exist, the last one iterated supplies the list.
			addrList = gson.fromJson(
				jsontmp.getAsJsonObject().get("options"),
				new TypeToken<List<ShippingAddressDO>>() {
				}.getType());
		    }
		} else if (m.find()) {
		    String tmpKey = m.group();
		    if (jsonObj.getAsJsonObject().get("data")
			    .getAsJsonObject().has(tmpKey)) {
			JsonElement jsontmp = jsonObj.getAsJsonObject()
				.get("data").getAsJsonObject()
				.get(tmpKey).getAsJsonObject().get("fields");
			shippingAddr.tradeDeliveryFeeDO = gson.fromJson(jsontmp,
				TradeDeliveryFeeDO.class);
		    }
                } else if (key.startsWith("realPay_")) {
                    int index = key.indexOf("=");
                    String tmpKey = key.substring(0, index);
                    if (jsonObj.getAsJsonObject().get("data").getAsJsonObject().has(tmpKey)) {
                        realPayPrice = jsonObj.getAsJsonObject().get("data").getAsJsonObject()
                                .get(tmpKey).getAsJsonObject().get("fields").getAsJsonObject().
                                    get("price").getAsString();
                        jsonObj.getAsJsonObject().get("data").getAsJsonObject()
                                .get(tmpKey).getAsJsonObject().get("quark").getAsString();
                    }
		}
	    }

	    shippingAddr.tradeId = jsonObj.getAsJsonObject().get("trade_id")
		    .getAsString();
	    shippingAddr.shippingList = addrList;

            // Applied after the loop, so it does not depend on whether the realPay entry came
            // before the delivery entry. It needs both a fee object and a non-empty price.
            if ((shippingAddr.tradeDeliveryFeeDO != null) && !TextUtils.isEmpty(realPayPrice)) {
                shippingAddr.tradeDeliveryFeeDO.realPay = realPayPrice;
            }
	} else {
	    failReason = null;
	}

	shippingAddr.failReason = failReason;
	return shippingAddr;
    }

    @Override
    public int getRequestCode() {
	return 8;
    }

}
