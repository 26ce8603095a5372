/*
 * Bean for the rule object inside the page's TMS configuration: how goods are fetched, the ids
 * that way of fetching uses, and an upper count.
 */
package com.yunos.tv.zhuanti.bo;

import com.yunos.tv.zhuanti.bo.enumration.TeJiaRuleType;
import java.util.List;

/**
 * 单品推荐页面的取商品规则：取法、id 列表和最多几件。
 */
public class TeJiaChildRule {

	private TeJiaRuleType type;
	private List<Long> ids;
	/**
	 * Boxed, so it is null when the configuration gives no limit.
	 */
	private Integer maxNums;

	public TeJiaRuleType getType() {
		return type;
	}

	public void setType(TeJiaRuleType type) {
		this.type = type;
	}

	public List<Long> getIds() {
		return ids;
	}

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}

	public Integer getMaxNums() {
		return maxNums;
	}

	public void setMaxNums(Integer maxNums) {
		this.maxNums = maxNums;
	}
}
