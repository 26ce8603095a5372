/*
 * Lists coupons in a four-column grid, with header rows that span the full width and 8dp offsets
 * around every cell. The adapter starts with an empty list. initData then asks DataManager for the
 * coupons through a callback and either passes the result to the adapter or shows the empty-state
 * text. Page properties add an spm-cnt built from the page name and the Dqb activity id held by
 * DataManager.
 */
package com.zalriria.android.tvpromotion.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvpromotion.adapter.TaobaoCouponAdapter;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.view.VCenterRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * 通用优惠券(淘宝优惠券)
 */
public class TaobaoCouponActivity extends BaseActivity {
	private static final String TAG = "Page_Coupon";
	private VCenterRecyclerView rvCouponList;
	private TextView tvEmpty;
	private List<BenefitBean> couponList;
	private TaobaoCouponAdapter taobaoCouponAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvpromotion_activity_taobao_coupon);

		this.couponList = new ArrayList<>();
		this.taobaoCouponAdapter = new TaobaoCouponAdapter(this, couponList);
		rvCouponList = (VCenterRecyclerView) this.findViewById(R.id.rv_coupon_list);
		rvCouponList.setAdapter(taobaoCouponAdapter);
		tvEmpty = (TextView) this.findViewById(R.id.tv_empty);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		rvCouponList.setLayoutManager(gridLayoutManager);
		// Header positions take all 4 spans and other positions take 1; e.g. if position 0 is a
		// header, it fills a row alone and positions 1–4 share the next row.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (taobaoCouponAdapter.isHead(position)) {
					return gridLayoutManager.getSpanCount();
				} else {
					return 1;
				}
			}
		});
		rvCouponList.addItemDecoration(new RecyclerView.ItemDecoration() {
			// Resolved once when the decoration is created, then reused for every item.
			final int dp_8 = getResources().getDimensionPixelOffset(R.dimen.values_dp_8);

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				//设置偏移的padding
				outRect.left = dp_8;
				// Every side gets dp_8, so neighbouring cells end up 2 × dp_8 apart and the outer
				// edge gets dp_8.
				outRect.right = dp_8;
				outRect.bottom = dp_8;
				outRect.top = dp_8;
			}
		});

		initData();
	}

	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> map = super.getPageProperties();
		// With TAG "Page_Coupon", this yields "a2o0j.Page_Coupon".
		map.put("spm-cnt", "a2o0j." + TAG);
		map.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
		return map;
	}


	private void initData() {
		DataManager.getInstance().getTaobaoCoupon(new DataManager.DataCallback<List<BenefitBean>>() {
			@Override
			public void onDataResult(List<BenefitBean> data) {
				new BenefitBean();
				// A null or empty result only shows the empty text and leaves the adapter's list
				// untouched; any other result replaces the list and hides the empty text.
				if (data == null || data.size() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
				} else {
					taobaoCouponAdapter.setCouponList(data);
					tvEmpty.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, String message) {

			}
		});
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
