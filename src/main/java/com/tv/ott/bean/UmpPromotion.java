/*
 * Serializable holder of the item-level and shop-level promotion lists.
 */
package com.tv.ott.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @description 一个UmpPromotion包含了多个优惠信息
 * 
 */
public class UmpPromotion implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<PromotionInItem> promotionInItem;
	public List<PromotionInShop> promotionInShop;
}
