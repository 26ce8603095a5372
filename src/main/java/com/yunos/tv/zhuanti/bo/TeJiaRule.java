/*
 * Root object that Gson builds from the single-item page's TMS JSON through
 * requestTmsTeJiaItemRule. Each of layout, ids and rule is null when its key is missing.
 */
package com.yunos.tv.zhuanti.bo;

import java.util.List;

/**
 * 单品推荐页面的 TMS 配置：布局、直接给出的商品 id，或取商品的规则。
 */
public class TeJiaRule {

	private TeJiaLayout layout;
	private List<Long> ids;
	private TeJiaChildRule rule;

	public TeJiaLayout getLayout() {
		return layout;
	}

	public void setLayout(TeJiaLayout layout) {
		this.layout = layout;
	}

	public List<Long> getIds() {
		return ids;
	}

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}

	public TeJiaChildRule getRule() {
		return rule;
	}

	public void setRule(TeJiaChildRule rule) {
		this.rule = rule;
	}
}
