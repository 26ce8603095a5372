package com.yunos.tv.zhuanti.bo.enumration;

/**
 * 专题商品来源：天天特价、淘宝清仓、商品搜索；页面参数 type 按名字取值，取不到时为 UNKNOW。
 */
public enum TeJiaType {
	TIANTIAN, QINGCANG, ITEMSEARCH, UNKNOW
}
