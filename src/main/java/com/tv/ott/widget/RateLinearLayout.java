/*
 * Vertical list of review rows built from a list of RateInfo. Callers pass the list to
 * setRateInfo, then call create(), which appends one inflated row per entry with its feedback text
 * and optional sub-info line. A null or empty list instead adds a single placeholder row saying
 * there are no comments.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.ott.bean.EvalationTagDO;
import com.tv.ott.bean.RateInfo;
import com.tv.ott.util.MyLog;

import java.util.List;

import rca.rc.zalriria.R;

public class RateLinearLayout extends LinearLayout {
	private View mConvertView;
	private List<RateInfo> mRateInfos;
	private List<EvalationTagDO> mEvalationTagList;
	private List<EvalationTagDO> mTaglist;

	public RateLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	public RateLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RateLinearLayout(Context context) {

		this(context, null);
	}

	public void setRateInfo(List<RateInfo> list) {
		mRateInfos = list;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		MyLog.Logi("ratelinearlayout", "--into[onLayout]changed:" + changed
				+ ",child count" + getChildCount());
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Rows are appended after any existing children without clearing them, so each call adds
	 * another full set.
	 */
	public void create() {
		if (null == mRateInfos || 0 == mRateInfos.size()) {
			View convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.non_evaluation_list_item, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.evluation);
			textView.setText("当前没有评论");
			this.addView(convertView, getChildCount());
		} else {
			for (int i = 0; i < mRateInfos.size(); i++) {
				View convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.evaluation_item, null);
				TextView evalulationTextView = (TextView) convertView
						.findViewById(R.id.evluation);
				TextView daTextView = (TextView) convertView
						.findViewById(R.id.date);
				RateInfo info = mRateInfos.get(i);
				evalulationTextView.setText(info.feedback);
				// A null or empty subInfo hides the date view (GONE) so that line takes no space.
				if (null == info.subInfo || info.subInfo.equals(""))
					daTextView.setVisibility(View.GONE);
				else
					daTextView.setText(info.subInfo);
				this.addView(convertView, getChildCount());
			}
		}
	}
}
