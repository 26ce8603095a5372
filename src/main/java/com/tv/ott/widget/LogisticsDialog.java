/*
 * A full-screen overlay that shows the tracking steps of one shipment in a centred card, added to
 * and removed from the window manager directly. Callers set tid and then call show. Attaching
 * starts the query, and the result handler fills info, the title and the list, or reveals the
 * empty view. The adapter reads rows straight from info.steps, so info is the state that setInfo
 * and the handler both replace.
 */
package com.tv.ott.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.bean.LogisticInfo;
import com.tv.ott.request.OrderLogisticQueryRequest;
import com.tv.ott.request.Request;
import com.tv.ott.util.Tools;
import com.tv.ott.view.LogisticStepListItem;

import rca.rc.zalriria.R;

public class LogisticsDialog extends RelativeLayout {
	private TextView rightTitleLabel;
	private ListView logisticList;
	private ArrayAdapter<LogisticInfo.TrackStepInfo> mAdapter;
	private LogisticInfo info;
	private String tid;
	private View emptyView;

	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * info is dereferenced at once, so it must not be null; the title shows the company name, then
	 * the waybill number label and number.
	 */
	public void setInfo(LogisticInfo info) {
		this.info = info;
		rightTitleLabel.setText(String.format("%s/运单编号：%s", info.company_name,
				info.out_sid));
	}

	public LogisticsDialog(Context context) {
		this(context, null);
	}

	public LogisticsDialog(Context context, AttributeSet attribute) {
		super(context, attribute);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_order_delivery, null);
		view.setBackgroundResource(R.drawable.white_roundcorner_bg);
		view.setFocusable(true);
		// On any focus change of the card, focus is pushed to the list's first row.
		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				logisticList.requestFocus();
				logisticList.setSelection(0);
			}
		});
		LayoutParams lp = new LayoutParams(
				Tools.converToCompatiblePx(getContext(), 960),
				Tools.converToCompatiblePx(getContext(), 560));
		lp.addRule(CENTER_IN_PARENT);
		addView(view, lp);
		emptyView = findViewById(R.id.emptyView);
		rightTitleLabel = (TextView) findViewById(R.id.dialogRightTitle);
		logisticList = (ListView) findViewById(R.id.deliveryList);
		// Resource id 0 and the adapter's own item list go unused, because getView and getCount
		// read info directly. The list is empty while info is null and shows new data after
		// notifyDataSetChanged.
		mAdapter = new ArrayAdapter<LogisticInfo.TrackStepInfo>(context, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = new LogisticStepListItem(getContext());
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							Tools.converToCompatiblePx(getContext(), 100));
					convertView.setLayoutParams(lp);
				}
				LogisticStepListItem itemView = (LogisticStepListItem) convertView;
				LogisticInfo.TrackStepInfo step = info.steps.get(position);
				itemView.titleLabel.setText(step.status_desc);
				itemView.detailLabel.setText(step.status_time);
				itemView.setTop(position == 0);
				return itemView;
			}

			@Override
			public int getCount() {
				return info == null ? 0 : info.steps.size();
			}
		};
		logisticList.setAdapter(mAdapter);
		logisticList.setFocusable(true);
		logisticList.setFocusableInTouchMode(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts on key-up; its key-down still goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			dismiss();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void show() {
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 0);
		lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
				| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		lp.token = getWindowToken();
		lp.dimAmount = 0.4f;
		lp.format = PixelFormat.RGBA_8888;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.addView(this, lp);
	}

	public void dismiss() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Removing the view detaches it, so a later show runs onAttachedToWindow and the query
		// again.
		wm.removeView(this);
	}

	private void startQuery() {
		OrderLogisticQueryRequest request = new OrderLogisticQueryRequest(
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Any reply that is not a LogisticInfo, including a null obj, shows the
						// empty view instead.
						if (msg.obj instanceof LogisticInfo) {
							info = (LogisticInfo) msg.obj;
							rightTitleLabel.setText(String.format(
									"%s/运单编号：%s", info.company_name,
									info.out_sid));
							mAdapter.notifyDataSetChanged();
							logisticList.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							logisticList.setSelection(0);
							logisticList.requestFocus();
						} else {
							logisticList.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
						super.handleMessage(msg);
					}
				});
		request.setContext(getContext());
		// tid must be set before attaching, since the query reads it here.
		request.setId(tid);
		Request.getInstance(getContext()).requestData(null, 0, null, request);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Focus goes to the list before data arrives; the handler requests it again once rows
		// exist.
		logisticList.requestFocus();
		startQuery();
	}
}
