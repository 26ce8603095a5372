/*
 * Requests promotion data for one item and assembles an UmpPromotion from the item-level and
 * shop-level promotion lists in the response. The URL path comes from the url parameter and the
 * item from tid, with the user credential as a query value. Item-level promotions are decoded by
 * Gson, then each one's umpPriceMap is filled from the raw JSON array read at the same index.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.bean.PromotionInItem;
import com.tv.ott.bean.PromotionInShop;
import com.tv.ott.bean.UmpPromotion;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.List;
import java.util.Map;

public class JHSProductPromotionBuilder extends BaseBuild {

	public JHSProductPromotionBuilder(Handler handler) {
		super(handler);
	}

	@Override
	public String getRequestUrl(Map<String, Object> param) {
		String tid = "";
		String promotion = "";
		// A null map leaves both values empty, so the URL becomes the bare host followed by the
		// query string.
		if (param != null) {
			tid = (String) param.get("tid");
			promotion = (String) param.get("url");
		}
		StringBuffer sb = new StringBuffer();
		sb.append(Constants.HOST + promotion);
		sb.append("?user_credentials=" + UserInfo.sharedInstance().getUserCredential());
		sb.append("&tid=" + tid);
		return sb.toString();
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		Gson gson = new Gson();
		UmpPromotion promotion = new UmpPromotion();
		try {
			JsonObject dataJsonObject = element.getAsJsonObject().get("data").getAsJsonObject();
			JsonElement promotionElement = dataJsonObject.get("ump_promotion_increment_get_response")
					.getAsJsonObject().get("promotions");
			JsonElement promotionInshopElement = promotionElement.getAsJsonObject().get("promotion_in_shop");
			JsonElement promotionInItem = promotionElement.getAsJsonObject().get("promotion_in_item");
			// The promotion_in_item list sits inside an object of the same name, and the shop list
			// below is nested the same way.
			if (promotionInItem.getAsJsonObject().has("promotion_in_item")) {
				JsonArray promotionInItemArray = promotionInItem.getAsJsonObject().get("promotion_in_item")
						.getAsJsonArray();
				List<PromotionInItem> promotionInItemList = gson.fromJson(promotionInItem.getAsJsonObject()
						.get("promotion_in_item"), new TypeToken<List<PromotionInItem>>() {
				}.getType());
				// Gson's list and the raw array come from the same JSON array, so index i refers
				// to the same promotion in both.
				for (int i = 0; i < promotionInItemArray.size(); i++) {
					PromotionInItem bean = promotionInItemList.get(i);
					if (promotionInItemArray.get(i).getAsJsonObject().has("sku_id_list")) {
						JsonArray skuIdArray = promotionInItemArray.get(i).getAsJsonObject().get("sku_id_list")
								.getAsJsonObject().get("string").getAsJsonArray();
						JsonArray skuPriceArray = promotionInItemArray.get(i).getAsJsonObject().get("sku_price_list")
								.getAsJsonObject().get("price").getAsJsonArray();
						// SKU ids and prices are paired by position; a price array shorter than
						// the id array throws, and the outer catch ends parsing.
						for (int j = 0; j < skuIdArray.size(); j++) {
							String id = skuIdArray.get(j).getAsString();
							// Only the leading semicolon is dropped, so ";abc" becomes "abc".
							if (id.startsWith(";")) {
								id = id.substring(id.indexOf(";")+1);
							}
							String price = skuPriceArray.get(j).getAsString();
							try {
								Double.parseDouble(price);
							} catch (NumberFormatException e) {
								// A price that is not a plain number is split on ", " and its
								// cent= part converted to currency units, e.g. "cent=1999" gives
								// 1999 / 100 = "19.99"; with no cent= part the raw text is stored
								// unchanged.
								String[] array = price.split(", ");
								for (String expr : array) {
									if (expr.startsWith("cent=")) { // 价格转化方法
										int val = Integer.parseInt(expr.substring(expr.indexOf("cent=")
												+ "cent=".length()));
										price = String.format("%.2f", val / 100F);
									}
								}
							}
							bean.umpPriceMap.put(id, price);
						}
					}
				}
				// Assigned only after every price is parsed, so any exception above leaves
				// promotionInItem unset and also skips the shop list.
				promotion.promotionInItem = promotionInItemList;
			}

			if (promotionInshopElement.getAsJsonObject().has("promotion_in_shop")) {
				List<PromotionInShop> promotionInShopList = gson.fromJson(promotionInshopElement.getAsJsonObject()
						.get("promotion_in_shop"), new TypeToken<List<PromotionInShop>>() {
				}.getType());
				promotion.promotionInShop = promotionInShopList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return promotion;
	}

	@Override
	public int getRequestCode() {
		return 7;
	}

}
