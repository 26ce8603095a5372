/*
 * Requests one product's detail and turns the nested response into a ProductDetail. setId must run
 * before getRequestUrl, which puts the id into the detail URL template and appends the area id.
 * parseParam maps data.itemInfoModel and seller directly, then takes the first apiStack entry,
 * whose value is JSON held in a string. parseSkuModel turns that text into a SkuItemInfo, and
 * parseParam parses it again to read the item control that decides buyStatus. SKU properties,
 * rates, tags and the description link come from the outer data object.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tv.ott.bean.APIStack;
import com.tv.ott.bean.EvalationTagDO;
import com.tv.ott.bean.GuaranteeInfo;
import com.tv.ott.bean.ProductDetail;
import com.tv.ott.bean.RateInfo;
import com.tv.ott.bean.SKUPrice;
import com.tv.ott.bean.SKUProperty;
import com.tv.ott.bean.SellerInfo;
import com.tv.ott.bean.SkuItemInfo;
import com.tv.ott.bean.UnitControl;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductBuild extends BaseBuild {
	/**
	 * Item id put in place of "##" in the detail URL; until setId runs it is null, and
	 * String.replace then throws a NullPointerException.
	 */
	private String id;

	public ProductBuild(Handler handler) {
		super(handler);
	}

	public  void setId(String id){
		this.id = id;
	}
	@Override
	public String getRequestUrl(Map<String, Object> param) {
		StringBuffer sb = new StringBuffer();
		// A missing area_id key appends the text null, and a null parameter map throws here.
		sb.append(Constants.PRODUCT_DETAIL_STRING.replace("##", id)).append("&areaId=" + param.get("area_id"));
		return sb.toString();
	}

	@Override
	public HashMap<String, String> getHeaders() {
		return null;
	}

	@Override
	public Object parseParam(JsonElement element, Map<String, String> header) {
		// Stays null when the ret check fails or the outer lookup throws. The finally block
		// returns it in every case, so any exception ends as a printed stack trace and a partial
		// or null result.
		ProductDetail productDetail = null;
		try{
		JsonElement mJsonElement;
		Gson gson = new Gson();
		JsonObject object = element.getAsJsonObject();

			// Only the first ret entry is checked. When it contains the query-failure code nothing
			// is parsed and null is returned; a missing or empty ret also ends in null.
			if (!object.get("ret").getAsJsonArray().get(0).getAsString()
					.contains("ERRCODE_QUERY_DETAIL_FAIL")) {
					// The caller gets this empty object if data or itemInfoModel is missing and
					// the lookup below throws before Gson replaces it.
					productDetail = new ProductDetail();
				JsonObject mJsonObj = null;
				List<SKUProperty> skuProperties = null;
				Map<String, String> skuMap = null;
				try {
					JsonElement mJsonElement2 = object.get("data");
					JsonElement itemInfoElement = mJsonElement2.getAsJsonObject().get("itemInfoModel");
					productDetail = gson.fromJson(itemInfoElement, ProductDetail.class);
					
					mJsonElement = mJsonElement2.getAsJsonObject().get("seller");
					productDetail.sellerInfo = gson.fromJson(mJsonElement, SellerInfo.class);
					
					mJsonElement = mJsonElement2.getAsJsonObject().get("apiStack");
					Type t = new TypeToken<List<APIStack>>() {}.getType();
					List<APIStack> mApiStacks = gson.fromJson(mJsonElement, t);
					// Only the first apiStack entry is used, and its value is raw JSON text rather
					// than a nested object, so it has to be parsed again.
					String apiStackJson = mApiStacks.get(0).value;

					// This runs before buyStatus is set, so a failure inside parseSkuModel skips
					// every later step and leaves only the itemInfoModel and seller fields filled.
					SkuItemInfo m = parseSkuModel(gson, apiStackJson,productDetail.sku);
					
					JsonObject apiStackJsonObject =
							new JsonParser().parse(apiStackJson).getAsJsonObject()
									.get("data").getAsJsonObject().get("itemControl").getAsJsonObject();
					JsonObject itemInfoJsonObject =
							new JsonParser().parse(apiStackJson).getAsJsonObject()
									.get("data").getAsJsonObject().get("itemInfoModel").getAsJsonObject();
					// buyStatus ends as 1 or 3. buySupport true gives 1, and buySupport false with
					// quantity 0 or less gives 3. With quantity above 0, the fixed error text
					// gives 1; otherwise a title starting with the fixed bracketed prefix gives 1
					// only when cartSupport is true, and every other case gives 3. Quantity comes
					// from the apiStack copy of itemInfoModel and the title from the outer one.
					// For example, buySupport false, quantity 5, no errorMessage and an unprefixed
					// title give 3.
					if(apiStackJsonObject != null) {
						if(!apiStackJsonObject.get("unitControl").getAsJsonObject().get("buySupport").getAsBoolean()) {
							if (itemInfoJsonObject.get("quantity").getAsInt() > 0) {
								if ((apiStackJsonObject.get("unitControl").getAsJsonObject().has("errorMessage")) &&
										"暂不支持购买".equals(apiStackJsonObject.get("unitControl").getAsJsonObject().
												get("errorMessage").getAsString())){//TODO 是否有库存但是为暂不支持
									productDetail.buyStatus = 1;
								} else {
									if(itemInfoElement.getAsJsonObject().get("title").getAsString().startsWith("【天猫超市】")){//天猫超市特有
										if(apiStackJsonObject.get("unitControl").getAsJsonObject().get("cartSupport").getAsBoolean()){
											productDetail.buyStatus = 1;
										} else {
											productDetail.buyStatus = 3;
										}
									} else {
										productDetail.buyStatus = 3;
									}
								}
							} else {
								productDetail.buyStatus = 3;
							}

						} else {
							productDetail.buyStatus = 1;
						}
					}

					// skuModel is read only for multi-property items. Otherwise skuProperties and
					// skuMap stay null and the null checks below skip merging them.
					if (productDetail.sku) {// 多属性
						mJsonObj = mJsonElement2.getAsJsonObject().get("skuModel").getAsJsonObject();
						mJsonElement = mJsonObj.get("skuProps");
						Type mType = new TypeToken<List<SKUProperty>>() {}.getType();
						skuProperties = gson.fromJson(mJsonElement, mType);
						skuMap = parserPPathIdMap(mJsonObj.get("ppathIdmap").getAsJsonObject());
					}
					// rateInfo and rateCounts are required. If either is missing the code throws,
					// and the description URL, skuItemInfo and SKU merges below are skipped.
					mJsonObj =  mJsonElement2.getAsJsonObject().get("rateInfo").getAsJsonObject();
					productDetail.rateCount = mJsonObj.get("rateCounts").getAsString();
					if(mJsonObj.has("rateDetailList")){
						List<RateInfo> mRates = gson.fromJson(mJsonObj.get("rateDetailList"), new TypeToken<List<RateInfo>>() {
						}.getType());
						productDetail.mRateInfos.addAll(mRates);
					}
					if(mJsonObj.getAsJsonObject().has("tagList")){
						mJsonElement = mJsonObj.getAsJsonObject().get("tagList");
						Type mType = new TypeToken<List<EvalationTagDO>>(){}.getType();
						productDetail.evalationTagList = gson.fromJson(mJsonElement, mType);
					}

					// A missing descInfo throws here, so skuItemInfo and the SKU maps are left
					// unattached.
					productDetail.descrUrl = mJsonElement2.getAsJsonObject().get("descInfo").getAsJsonObject().get("fullDescUrl").getAsString();
					productDetail.skuItemInfo = m;
					if (null != skuProperties) {
						productDetail.skuProperties.addAll(skuProperties);
					}
					if (null != skuMap) {
						productDetail.skuMap.putAll(skuMap);
					}
					
				} catch(Exception e) {
					e.printStackTrace();					
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			return productDetail;
		}

	}

	@Override
	public int getRequestCode() {
		return 2;
	}

	/**
	 * Builds a SkuItemInfo from the apiStack JSON text in this order: itemInfoModel fields,
	 * per-SKU prices when hasku is true, optional jhs fields, the first delivery fee, an optional
	 * destination, unitControl, then guarantees, which are normalized at the end. The keys data,
	 * itemInfoModel, delivery.deliveryFees and itemControl.unitControl are required (with hasku,
	 * skuModel.skus as well), and a missing one throws.
	 */
	private SkuItemInfo parseSkuModel(Gson gson, String json, boolean hasku) {
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(json);
		JsonObject obj = element.getAsJsonObject();
		SkuItemInfo m2 = new SkuItemInfo();
		JsonElement mjsonElement = obj.get("data");

		SkuItemInfo skuItem = gson.fromJson(
				mjsonElement.getAsJsonObject().get("itemInfoModel"), SkuItemInfo.class);
		if (hasku) {
			JsonObject mJsonObject = mjsonElement.getAsJsonObject().get("skuModel").getAsJsonObject();
			JsonObject mPrice = mJsonObject.get("skus").getAsJsonObject();
			SKUPrice p = null;
			JsonElement ele = null;
			for(Map.Entry<java.lang.String,JsonElement> entry : mPrice.entrySet() ){
				String key = entry.getKey();
				ele = entry.getValue();
				p = gson.fromJson(ele, SKUPrice.class);
				skuItem.skuPriceMap.put(key, p);
			}
		}
		
		// featureMap and jhs are both optional. limitNum, discount and timeTip are each copied
		// only when present.
		if(mjsonElement.getAsJsonObject().has("featureMap")){
			JsonObject mJsonObject2 = mjsonElement.getAsJsonObject().get("featureMap").getAsJsonObject();
			if(mJsonObject2.has("jhs")){
				mJsonObject2 = mJsonObject2.get("jhs").getAsJsonObject();
				if(mJsonObject2.has("limitNum")){
					skuItem.limitCount = mJsonObject2.get("limitNum")
							.getAsString();
				}
				if(mJsonObject2.has("discount")){
					skuItem.discount = mJsonObject2.get("discount")
							.getAsString();
				}
				
				if(mJsonObject2.has("timeTip")){
					skuItem.timeTips = mJsonObject2.get("timeTip")
							.getAsString();
				}				
				
			}
		}
		
		JsonArray mJsonArray = mjsonElement.getAsJsonObject().get("delivery")
				.getAsJsonObject().get("deliveryFees").getAsJsonArray();
		// Only the first fee is kept, and an empty deliveryFees array throws.
		skuItem.deliveryFee = mJsonArray.get(0).getAsString();
		
		//解析配送目的地，如果有的话
        if (mjsonElement.getAsJsonObject().get("delivery").getAsJsonObject().has("destination")){
            JsonElement desElem = mjsonElement.getAsJsonObject().get(
                    "delivery").getAsJsonObject().get("destination");
            skuItem.destination = desElem.getAsString();
        }
        
		JsonElement mJsonElement = mjsonElement.getAsJsonObject()
				.get("itemControl").getAsJsonObject().get("unitControl");
		UnitControl u = gson.fromJson(mJsonElement, UnitControl.class);
		skuItem.unitControl = u;
		// afterGuarantees entries are parsed first, and the layoutData titles below are appended
		// after them.
		if (mjsonElement.getAsJsonObject().has("guaranteeInfo")) {
			JsonElement guaranteeElement = mjsonElement.getAsJsonObject().get(
					"guaranteeInfo");
			
			skuItem.guaranteeInfoList = gson.fromJson(
					guaranteeElement.getAsJsonObject().get("afterGuarantees"),
					new TypeToken<List<GuaranteeInfo>>() {
					}.getType());
		}
		if (mjsonElement.getAsJsonObject().has("layoutData")) {
			mjsonElement = mjsonElement.getAsJsonObject().get("layoutData");
			if(mjsonElement.getAsJsonObject().has("replaceDataMap")) {
				mjsonElement = mjsonElement.getAsJsonObject().get("replaceDataMap");
				if (mjsonElement.getAsJsonObject().has("GUARANTEES")) {
					mjsonElement = mjsonElement.getAsJsonObject().get("GUARANTEES");
					// GUARANTEES is treated as text: its serialized form loses all backslashes,
					// quotes and brackets and is then split on commas. A string value
					// "[\"A\",\"B\"]" becomes A,B and yields two GuaranteeInfo items titled A and
					// B. A title that contains a comma is split in two.
					String jsonArray = mjsonElement.toString();
					jsonArray = jsonArray.replace("\\", "");
					jsonArray = jsonArray.replace("\"", "");
					jsonArray = jsonArray.replace("[", "");
					jsonArray = jsonArray.replace("]", "");
					String[] stringArr = jsonArray.split(",");
					int arrlength = stringArr.length;
					List<GuaranteeInfo> guaranteeInfos = new ArrayList<GuaranteeInfo>();
					for (int s = 0; s < arrlength; s++) {
						GuaranteeInfo guaranteeInfo = new GuaranteeInfo();
						guaranteeInfo.title = stringArr[s];
						guaranteeInfos.add(guaranteeInfo);
					}
					if (skuItem.guaranteeInfoList != null)
						skuItem.guaranteeInfoList.addAll(guaranteeInfos);
					else
						skuItem.guaranteeInfoList = guaranteeInfos;
				}
			}
			
		}
		// 处理保障信息进行一次过滤
		for (int i = skuItem.guaranteeInfoList == null ? -1 : skuItem.guaranteeInfoList.size() - 1; i >= 0; i--) {
			// The loop runs from the last index down to 0, or not at all when the list is null, so
			// removing an entry does not shift the entries still to be visited. Both spellings of
			// the two seven-day titles are rewritten to one longer form each, and entries with one
			// fixed title are dropped.
			GuaranteeInfo info = skuItem.getGuaranteeInfoList().get(i);
			if ("7天无理由".equals(info.title) || "七天无理由".equals(info.title)) {
				info.title = "7天无理由退/换货";
			}
			if ("不支持7天无理由".equals(info.title)
					|| "不支持七天无理由".equals(info.title))
				info.title = "不支持7天无理由退/换货";
			if("蚂蚁花呗".equals(info.title)){
				skuItem.guaranteeInfoList.remove(info);
			}
		}
		return skuItem;
	}

	/**
	 * Copies each ppathIdmap property into a new map as a string. A nested object value makes
	 * getAsString throw, and parseParam's catch handles that.
	 */
	private Map<String, String> parserPPathIdMap(JsonObject object) {
		Map<String, String> valueMap = new HashMap<String, String>();
		for (Map.Entry<java.lang.String, JsonElement> entry : object.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue().getAsString();
			valueMap.put(key, value);
		}
		return valueMap;
	}
}
