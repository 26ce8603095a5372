package com.yunos.tv.zhuanti.bo.enumration;

/**
 * 商品的取法：按类目（CATE）、按活动（ACT）、十元特价（TEN）、按商品 id 搜索（SEARCH）。
 */
public enum TeJiaRuleType {
	CATE, ACT, TEN, SEARCH
}
