/*
 * Tracks which value a shopper has picked for each SKU property of one item, and works out from
 * that which values can still be picked, which SKU matches and what to show. It fills
 * selectedProps (property id to value id) and writes hasSku/noStock flags back onto the SkuData
 * value objects. setSkuData resets the selection and computes stock flags for every value.
 * selectPropValue and unselectPropValue change the selection in skuProps list order, drop later
 * choices that no longer fit, and recompute flags for the next open property. SKUs are matched by
 * propPath strings such as "pid:vid;pid:vid", built in skuProps order.
 */
package com.zalriria.android.tvdetail.sku;

import android.text.TextUtils;

import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvdetail.bean.SkuData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * sku base的数据由接口mtop.taobao.garvotra.hermes.detail.getDetail返回
 */

public class NewSkuEngine {

	/**
	 * Property id to chosen value id. Several methods loop i < selectedProps.size() over skuProps
	 * by position, so they assume the selections form a prefix of skuProps.
	 */
	private HashMap<String, String> selectedProps = new HashMap<String, String>();
	private SkuUpdateListener skuUpdateListener;
	private SkuData skuData;

	/**
	 * sku0 of the data last set. It is not cleared when new data lacks sku0. getCurrentSKU returns
	 * it while the selection is incomplete or matches no SKU.
	 */
	private SkuData.Sku defaultSku = null;
	private String sourceEnum;
	private String itemId;

	/**
	 * Adds sourceEnum and exParams only when they are non-null, and marks the request as needing
	 * login in two ways: the flag map and setNeedLogin. The response goes only to the callback;
	 * nothing is stored here, so the caller must pass the result to setSkuData.
	 */
	public void requestSkuData(String itemId, String sourceEnum, String exParams, final ANetCallback<SkuData.SkuResponse> callback) {
		Map<String, Serializable> params = new HashMap<>();
		params.put("itemId", itemId);
		if (sourceEnum != null) {
			params.put("sourceEnum", sourceEnum);
		}

		if (exParams != null) {
			params.put("exParams", exParams);
		}
		TVANet.Request request = TVANet.getRequest()
				.setParams(new ARequestParams("mtop.taobao.garvotra.hermes.detail.getDetail", "1.0",params)
						.addFlagMap("needLogin", true)).setNetCallback(callback);
		request.setNeedLogin(true);
		TVANet.getInstance().request(request);
	}

	public void requestSkuData(String itemId, String sourceEnum, final ANetCallback<SkuData.SkuResponse> callback) {
		requestSkuData(itemId, sourceEnum, null,callback);
	}

	/**
	 * Selects the values of the SKU whose id matches by splitting its propPath. For example,
	 * "10:20;11:21" adds 10→20 and 11→21. Pieces that do not split into exactly two parts are
	 * skipped. Existing selections are not cleared, stock flags are not recomputed and the
	 * listener is not notified.
	 */
	public void selectDefaultSku(String skuId){
		if(skuData != null && skuData.skuInfoVO != null && skuData.skuInfoVO.skuProps!=null){
			for(SkuData.Sku sku: skuData.skuInfoVO.skus){
				if(sku.skuId.equals(skuId)){

					String propPath = sku.propPath;
					if(!TextUtils.isEmpty(propPath)){
						String[] stringSplits = propPath.split(";");
						if(stringSplits!=null && stringSplits.length>0) {

							for (String stringSplit : stringSplits) {
								String[] pair = stringSplit.split(":");
								if(pair != null && pair.length == 2) {
									selectedProps.put(pair[0], pair[1]);
								}
							}
						}
					}

					// Stops at the first SKU with this id.
					return;
				}
			}
		}
	}

	public void setSkuUpdateListener(SkuUpdateListener skuUpdateListener){
		this.skuUpdateListener = skuUpdateListener;
	}

	public void setItemId(String itemId){
		this.itemId = itemId;
	}

	public void setSourceEnum(String sourceEnum){
		this.sourceEnum = sourceEnum;
	}

	public String getSourceEnum(){
		return sourceEnum;
	}

	public String getItemId(){
		// An explicitly set id takes precedence over the one in the loaded item info.
		if(itemId != null){
			return itemId;
		}
		if(skuData != null && skuData.itemInfoVO != null)
			return skuData.itemInfoVO.itemId;
		return null;
	}

	public String getSellerId(){
		if(skuData != null && skuData.sellerInfo != null)
			return skuData.sellerInfo.userId;
		return null;
	}

	public String getShopId(){
		if(skuData != null && skuData.sellerInfo != null)
			return skuData.sellerInfo.shopId;
		return null;
	}

	public String getValueId(String pid){
		if(pid == null){
			return null;
		}
		return selectedProps.get(pid);
	}

	/**
	 * Resolves the selected vid for pid back to its value object by scanning skuProps. Returns
	 * null if nothing is selected or no property and value match.
	 */
	public SkuData.SkuPropsValue getSelectedValue(String pid){
		String vid = getValueId(pid);
		if(vid != null){
			for (int i = 0; i < skuData.skuInfoVO.skuProps.size(); i++) {
				if(skuData.skuInfoVO.skuProps.get(i).pid.equals(pid)){
					for (int j = 0; j < skuData.skuInfoVO.skuProps.get(i).values.size(); j++) {
						if(skuData.skuInfoVO.skuProps.get(i).values.get(j).vid.equals(vid)){
							return skuData.skuInfoVO.skuProps.get(i).values.get(j);
						}
					}
				}
			}
		}
		return null;
	}

	public void setSkuData(SkuData skuData){
		// The reference check means passing the same, mutated object again neither resets the
		// selection nor recomputes flags.
		if(skuData == this.skuData){
			return;
		}
		// A new data set invalidates every earlier choice, so selections are cleared before the
		// flags are recomputed.
		selectedProps.clear();
		this.skuData = skuData;
		if(skuData !=null && skuData.skuInfoVO != null && skuData.skuInfoVO.sku0 != null){
			defaultSku = skuData.skuInfoVO.sku0;
		}

		updateSkuStocks();
		if(skuUpdateListener != null){
			skuUpdateListener.onSkuUpdated();
		}
	}

	/**
	 * Unlike setSkuData, keeps the current selection and the existing stock flags, and does not
	 * null-check the argument.
	 */
	public void updateSkuData(SkuData skuData){
		if(skuData == this.skuData){
			return;
		}
		this.skuData = skuData;
		if(skuData.skuInfoVO != null && skuData.skuInfoVO.sku0 != null){
			defaultSku = skuData.skuInfoVO.sku0;
		}
		if(skuUpdateListener != null){
			skuUpdateListener.onSkuUpdated();
		}
	}

	public SkuData getSkuData(){
		return skuData;
	}

	public SkuData.SkuInfoVO getSkuInfo(){
		return skuData == null ? null : skuData.skuInfoVO;
	}

	public SkuData.ItemInfoVO getItemInfo(){
		return skuData == null ? null : skuData.itemInfoVO;
	}

	public SkuData.TradeVO getTradeInfo(){
		return skuData == null ? null : skuData.tradeVO;
	}

	public void selectPropValue(String propId, SkuData.SkuPropsValue propsValue){
		selectPropValue(propId, propsValue, true);
	}
	/**
	 * Records the choice, then finds its position in skuProps; index stays -1 if propId is
	 * unknown. Each later property that has a selection is kept only while checkSkuPropValue finds
	 * an in-stock SKU for the path up to it. Once one is dropped, all later selections are dropped
	 * too. Example: with A, B and C selected, choosing a new A value whose path with B's value has
	 * no stock removes both B and C.
	 */
	public void selectPropValue(String propId, SkuData.SkuPropsValue propsValue, boolean notify){
		selectedProps.put(propId, propsValue.vid);

		int index = -1;
		for (int i = 0; i < skuData.skuInfoVO.skuProps.size(); i++) {
			SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
			if(props.pid.equals(propId)){
				index = i;
				break;
			}
		}
		// Nothing follows the last property, so there is nothing to prune.
		if(index >= 0 && index < skuData.skuInfoVO.skuProps.size() - 1){
			boolean removed = false;
			for (int i = index + 1; i < skuData.skuInfoVO.skuProps.size() ; i++) {
				SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
				if(!selectedProps.containsKey(props.pid)){
					continue;
				}
				if(!removed && checkSkuPropValue(props, selectedProps.get(props.pid))){
					continue;
				}
				selectedProps.remove(props.pid);
				removed = true;
			}
		}
		// Refreshes flags for the first property after the changed one that still needs a choice.
		updateCurrentSkuProps(index);
		if(notify && skuUpdateListener != null){
			skuUpdateListener.onSkuUpdated();
		}
	}

	/**
	 * Removes this property's choice and, once its position is found, every later property's
	 * choice, then refreshes flags from that position.
	 */
	public void unselectPropValue(String propId){

		selectedProps.remove(propId);

		int index = -1;
		for (int i = 0; i < skuData.skuInfoVO.skuProps.size(); i++) {
			SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
			if(props.pid.equals(propId)){
				index = i;
			}else if(index >=0 && i > index ){
				selectedProps.remove(props.pid);
			}
		}

		updateCurrentSkuProps(index);
		if(skuUpdateListener != null){
			skuUpdateListener.onSkuUpdated();
		}
	}

	// 入参应是全集，如果保证不了，还要再重新定义
	public SkuData.Sku getIntentionSku(List<SkuData.SkuPropsValue> selectedValues) {
		// The values' propPaths are joined with ";" in list order, so the list must follow the
		// same property order as sku.propPath to match. Values with no propPath are skipped.
		if(skuData != null && skuData.skuInfoVO != null && skuData.skuInfoVO.skus != null){
			StringBuilder propIdStringBuilder = new StringBuilder();
			for (int i = 0; i < selectedValues.size(); i++) {
				String propPath = selectedValues.get(i).propPath;
				if(propPath != null) {
					propIdStringBuilder.append(propPath);
					if (i < selectedValues.size() - 1) {
						propIdStringBuilder.append(";");
					}
				}
			}
			String propIdStr = propIdStringBuilder.toString();
			for (SkuData.Sku sku: skuData.skuInfoVO.skus) {
				if (propIdStr.equals(sku.propPath)) {
					return sku;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns the name of the first property, in list order, that has no selection. Returns null
	 * when the counts are equal or the data is missing.
	 */
	public String findMissingProp(){
		if (skuData != null && skuData.skuInfoVO != null && skuData.skuInfoVO.skuProps != null){
			if(selectedProps.size() == skuData.skuInfoVO.skuProps.size()) {
				return null;
			}
			for(SkuData.SkuProps prop: skuData.skuInfoVO.skuProps){
				if(!selectedProps.containsKey(prop.pid)){
					return prop.name;
				}
			}
		}
		return null;
	}

	public boolean canSelectPropValue(String propId, SkuData.SkuPropsValue value){
		// A value is selectable only if every property before propId is already chosen, and the
		// value has a SKU with stock.
		for (int i = 0; i < skuData.skuInfoVO.skuProps.size(); i++) {
			SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
			if(props.pid.equals(propId)){
				return !value.noStock && value.hasSku;
			}
			if(!selectedProps.containsKey(props.pid)){
				return false;
			}
		}
		return !value.noStock && value.hasSku;
	}

	/**
	 * With nothing selected, returns the first item image. Otherwise returns the first non-empty
	 * image among the selected values of the first selectedProps.size() properties, falling back
	 * to the first item image, then null.
	 */
	public String getCurrentSkuImage(){

		if(selectedProps.size() == 0){
			if(skuData.itemInfoVO!=null && skuData.itemInfoVO.images!=null && skuData.itemInfoVO.images.length>0){
				return skuData.itemInfoVO.images[0];
			}
		}else{

			for (int i = 0; i < selectedProps.size(); i++) {
				SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
				String selectedId = selectedProps.get(props.pid);
				if(selectedId != null){
					for(SkuData.SkuPropsValue value: props.values){
						if(value.vid.equals(selectedId) &&
								!TextUtils.isEmpty(value.image)){
							return  value.image;
						}
					}
				}
			}
		}

		if(skuData.itemInfoVO!=null && skuData.itemInfoVO.images!=null && skuData.itemInfoVO.images.length>0) {
			return skuData.itemInfoVO.images[0];
		}
		return null;
	}

	public boolean isPropSelected(String pid, String vid){
		if(vid == null){
			return false;
		}
		return vid.equals(selectedProps.get(pid));
	}

	public SkuData.Sku getCurrentSKU(){
		if(skuData.skuInfoVO != null && skuData.skuInfoVO.skuProps != null){

			// A full path exists only when every property has a choice; until then the default SKU
			// stands in.
			if(selectedProps.size() < skuData.skuInfoVO.skuProps.size()){
				return defaultSku;
			}

			String propIdStr = getCurrentPropIdStr();
			for (SkuData.Sku sku: skuData.skuInfoVO.skus) {
				if(propIdStr.equals(sku.propPath)){
					return sku;
				}
			}

			return defaultSku;
		}
		return defaultSku;
	}

	public SkuData.Sku getDefaultSku(){
		return defaultSku;
	}


	public boolean isAllSkuPropsSelected(){
		if(skuData != null && skuData.skuInfoVO != null){
			// An item without properties but with sku0 needs no choice, so it counts as fully
			// selected.
			if(skuData.skuInfoVO.skuProps == null && skuData.skuInfoVO.sku0 != null){
				return true;
			}
			return selectedProps.size() == skuData.skuInfoVO.skuProps.size();
		}
		return false;
	}

	/**
	 * Sets the flags for every value independently of the current selection. A value has a SKU if
	 * any SKU path contains its "pid:vid" as a whole segment, and it is in stock only if one of
	 * those SKUs has quantity > 0. Wrapping both sides in ";" keeps "1:2" from matching inside
	 * ";1:23;": ";1:2;3:4;" contains ";3:4;".
	 */
	public void updateSkuStocks(){
		if(skuData == null || skuData.skuInfoVO == null || skuData.skuInfoVO.skuProps == null){
			return;
		}
		for (SkuData.SkuProps props: skuData.skuInfoVO.skuProps) {
			if(props.values != null) {
				for (SkuData.SkuPropsValue value : props.values) {

					if(value.propPath == null){
						value.propPath = props.pid + ":" + value.vid;
					}

					boolean hasSkus = false;
					boolean noStock = true;
					for (SkuData.Sku sku : skuData.skuInfoVO.skus) {
						if ((";" + sku.propPath + ";").contains(";" + value.propPath + ";")) {
							if (sku.quantity <= 0) {
								hasSkus = true;
							}else{
								hasSkus = true;
								noStock = false;
							}
						}
					}
					value.hasSku = hasSkus;
					value.noStock = noStock;
				}
			}
		}
	}

	/**
	 * Builds the selection path for properties 0 through lastIndex, further limited by the number
	 * of selections. With lastIndex -1 it returns "".
	 */
	private String getPropIdStr(int lastIndex){
		StringBuilder propIdStringBuilder = new StringBuilder();
		for (int i = 0; i < selectedProps.size() && i <= lastIndex; i++) {
			SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
			String selectedId = selectedProps.get(props.pid);
			if(selectedId != null){
				propIdStringBuilder.append(props.pid);
				propIdStringBuilder.append(":");
				propIdStringBuilder.append(selectedId);
				if(i < lastIndex && i < selectedProps.size() - 1){
					propIdStringBuilder.append(";");
				}
			}
		}
		return propIdStringBuilder.toString();
	}

	/**
	 * Returns true, and marks the value as in stock, if some SKU with quantity > 0 contains the
	 * selection path up to this property. The substring test requires the segments to appear
	 * contiguously and in the same order. replace collapses a doubled separator left by a gap in
	 * the path.
	 */
	private boolean checkSkuPropValue(SkuData.SkuProps prop, String vid){
		int index = skuData.skuInfoVO.skuProps.indexOf(prop);

		SkuData.SkuPropsValue value = null;
		for (int j = 0; j < prop.values.size(); j++) {
			if(prop.values.get(j).vid.equals(vid)){
				value = prop.values.get(j);
				break;
			}
		}

		String propIdStr = getPropIdStr(index);
		for (SkuData.Sku sku: skuData.skuInfoVO.skus) {
			if ((";" + sku.propPath + ";").contains((";" + propIdStr + ";").replace(";;", ";"))) {
				if (sku.quantity > 0) {
					value.hasSku = true;
					value.noStock = false;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Recomputes flags only for the first property that is unselected or lies after lastIndex,
	 * pairing the selection prefix with each of its values. Example: with A=a1 at index 0 and
	 * lastIndex 0, value b1 of B is checked as ";A:a1;B:b1;" against every SKU path.
	 */
	public void updateCurrentSkuProps(int lastIndex){
		if(skuData == null){
			return;
		}

		if(skuData.skuInfoVO.skuProps == null || skuData.skuInfoVO.skus == null){
			return;
		}

		String propIdStr = getPropIdStr(lastIndex);
		for (int i = 0; i < skuData.skuInfoVO.skuProps.size(); i++) {
			SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);

			// unselected prop value only
			if(selectedProps.containsKey(props.pid) && i <= lastIndex){
				continue;
			}

			for(SkuData.SkuPropsValue value: props.values){
				if(value.propPath == null){
					value.propPath = props.pid + ":" + value.vid;
				}

				String finalPropIdStr;
				if(!TextUtils.isEmpty(propIdStr)){
					finalPropIdStr = propIdStr +";"+ value.propPath;
				}else{
					finalPropIdStr = value.propPath;
				}

				boolean hasSkus = false;
				boolean noStock = true;
				for (SkuData.Sku sku: skuData.skuInfoVO.skus) {
					if ((";" + sku.propPath + ";").contains(";" + finalPropIdStr + ";")) {
						if (sku.quantity <= 0) {
							hasSkus = true;
						}else{
							hasSkus = true;
							noStock = false;
						}
					}
				}
				value.hasSku = hasSkus;
				value.noStock = noStock;
			}
			// Only that one property is refreshed; the loop ends here.
			break;
		}
	}

	/**
	 * Same path format as getPropIdStr, but without an index limit. getCurrentSKU calls it only
	 * when every property is selected, and compares the result with sku.propPath.
	 */
	public String getCurrentPropIdStr(){
		StringBuilder propIdStringBuilder = new StringBuilder();
		for (int i = 0; i < selectedProps.size(); i++) {
			SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
			String selectedId = selectedProps.get(props.pid);
			if(selectedId != null){
				propIdStringBuilder.append(props.pid);
				propIdStringBuilder.append(":");
				propIdStringBuilder.append(selectedId);
				if(i < selectedProps.size() - 1){
					propIdStringBuilder.append(";");
				}
			}
		}
		return propIdStringBuilder.toString();
	}

	/**
	 * Joins the display names of the selected values with ", " in property order, e.g. "Red, XL".
	 * Returns null if nothing is selected or the data is missing.
	 */
	public String getCurrentProps(){
		if(selectedProps.isEmpty()){
			return null;
		}

		if(skuData == null || skuData.skuInfoVO == null || skuData.skuInfoVO.skuProps == null){
			return null;
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < selectedProps.size(); i++) {
			SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
			String selectedId = selectedProps.get(props.pid);
			if(selectedId != null){
				for (SkuData.SkuPropsValue value: props.values) {
					if(selectedId.equals(value.vid)){
						builder.append(value.name);
						if(i < selectedProps.size() - 1){
							builder.append(", ");
						}
						break;
					}
				}
			}
		}
		return builder.toString();
	}



	/**
	 * onSkuUpdated fires after data or selection changes. This class never calls onNumChanged.
	 */
	public interface SkuUpdateListener{
		void onSkuUpdated();
		void onNumChanged();
	}

	/**
	 * True when every property is selected, or when at least one is selected and all properties
	 * before index are. With no selection it is false even for index 0, and false when the data is
	 * missing.
	 */
	public boolean checkPrerequisite(int index){
		if(skuData != null && skuData.skuInfoVO != null && skuData.skuInfoVO.skuProps != null){
			if(selectedProps.size() == skuData.skuInfoVO.skuProps.size()){
				return true;
			}

			if(!selectedProps.isEmpty()){
				for (int i = 0; i <= index - 1 & i < skuData.skuInfoVO.skuProps.size(); i++) {
					SkuData.SkuProps props = skuData.skuInfoVO.skuProps.get(i);
					if(!selectedProps.containsKey(props.pid)){
						return false;
					}
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads the flags last written by updateSkuStocks, checkSkuPropValue or updateCurrentSkuProps.
	 * Returns false if pid or vid is not found.
	 */
	public boolean isPropEnabled(String pid, String vid){
		for (SkuData.SkuProps props: skuData.skuInfoVO.skuProps) {
			if(props.pid.equals(pid)){
				// find the value with the given vid
				for(SkuData.SkuPropsValue value: props.values){
					if(value.vid.equals(vid)){
						return value.hasSku && !value.noStock;
					}
				}
			}
		}
		return false;
	}
}
