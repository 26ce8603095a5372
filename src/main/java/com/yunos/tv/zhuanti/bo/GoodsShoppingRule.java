package com.yunos.tv.zhuanti.bo;

import java.util.List;

import com.yunos.tv.zhuanti.bo.enumration.TeJiaRuleType;
import com.yunos.tv.zhuanti.bo.enumration.TeJiaType;

/**
 * 专题页面取商品的规则：来源（mType）、取法（mTeJiaRuleType）以及各取法所用的 id，
 * 再加上页面视频的地址和起播位置。
 */
public class GoodsShoppingRule {

	public TeJiaType mType;
	public TeJiaRuleType mTeJiaRuleType;
	/** 按商品 id 搜索时的 id 列表 */
	public List<Long> ids;
	/** 天天特价按类目取时的活动 id */
	public Integer actId;
	/** 淘宝清仓按类目取时的类目 id */
	public List<Long> qingCatesId;
	/** 淘宝清仓按活动取时的活动 id */
	public List<Long> qingActsId;
	/** 最多取几件，空或 0 时用页面的默认值 */
	public Integer maxNums;
	public String videoUrl;
	public int videoSeek;
}
