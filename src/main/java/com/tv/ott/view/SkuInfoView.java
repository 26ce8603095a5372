/*
 * Inflates the order-detail SKU item layout into this LinearLayout and exposes its title and info
 * TextViews, so callers set their text directly.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class SkuInfoView extends LinearLayout {
	private TextView skuTitleView, skuInfoView;

	public SkuInfoView(Context context) {
		this(context, null);
	}

	public SkuInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.orderdetail_skuitem, this);
		skuTitleView = (TextView) this.findViewById(R.id.skutitle);
		skuInfoView = (TextView) this.findViewById(R.id.skuInfo);
	}

	public TextView getSkuInfoView() {
		return skuInfoView;
	}

	public TextView getSkuTitleView() {
		return skuTitleView;
	}
}
