/*
 * Dialog that lists order detail rows in a vertical RecyclerView. init() runs in the constructor,
 * so rv exists before setOrderInfoList, which builds a new DetailItemAdapter on each call. Each
 * key event goes to the sound utility before normal dispatch.
 */
package com.zalriria.android.tvorder.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvorder.model.DetailItemData;

import java.util.List;

import rca.rc.zalriria.R;

public class DetailInfoDialog extends Dialog {

	List<DetailItemData> orderInfoList;
	RecyclerView rv;

	public DetailInfoDialog(@NonNull Context context) {
		super(context, R.style.tvorder_dialog);
		init();
	}

	private void init() {
		setContentView(R.layout.tvorder_order_detail_dialog);
		rv = findViewById(R.id.dialog_detail_rv);
		rv.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	public void setOrderInfoList(List<DetailItemData> orderInfoList) {
		this.orderInfoList = orderInfoList;
		DetailItemAdapter itemAdapter = new DetailItemAdapter(orderInfoList);
		rv.setAdapter(itemAdapter);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The sound call does not change the result; the return value comes only from the normal
		// dispatch.
		SoundPoolUtil.get().onDispatchKeyEvent(this, event);
		return super.dispatchKeyEvent(event);
	}
}
