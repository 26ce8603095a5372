/*
 * Opens a micro detail view over a list of floors, starting at the index given by the intent (0 by
 * default). The floor list and the pending-floors id are fetched with RtEnv.rmv, and the scene id
 * comes from the intent. A MicroDetail is built only when the list is non-empty; otherwise detail
 * stays null and the pause and destroy hooks do nothing. Every key event is passed to
 * SoundPoolUtil before normal dispatch.
 */
package com.zalriria.android.tvpromotion.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvpromotion.microDetail.MicroDetail;

import java.util.ArrayList;

public class SDKMicroDetailActivity extends FragmentActivity {

	MicroDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int index = getIntent().getIntExtra(MicroDetail.INDEX_KEY, 0);
		ArrayList floors = (ArrayList) RtEnv.rmv(MicroDetail.DATA_LIST);
		getIntent().getIntExtra(MicroDetail.FLOOR_KEY, 0);
		String pendingFloorsId = (String) RtEnv.rmv(MicroDetail.PENDING_FLOORS);
		String microId = getIntent().getStringExtra(MicroDetail.SCENE);
		// A missing or empty floor list leaves detail null, so the screen has nothing to show.
		if (floors != null && floors.size() != 0) {
			if (!TextUtils.isEmpty(microId)) {
				detail = new MicroDetail(SDKMicroDetailActivity.this, index, floors, microId);
			} else {
				detail = new MicroDetail(SDKMicroDetailActivity.this, index, floors, microId);
			}
			detail.setPendingFoors(pendingFloorsId);
		}
	}

	@Override
	protected void onPause() {
		// The detail is paused before the framework pause, and it is destroyed before
		// super.onDestroy below.
		if (detail != null) {
			detail.callOnPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (detail != null){
			detail.callOnDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// After finishing, the detail router mapper, if registered, destroys the full SKU dialog
		// tied to this activity.
		DetailFullRouterMapper detailRouterMapper = (DetailFullRouterMapper) OceanMapper.get().getMapper(DetailFullRouterMapper.class);
		if (detailRouterMapper != null) {
			detailRouterMapper.destroyNewFullSkuDialog(this);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// SoundPoolUtil receives each key event first; the normal dispatch result is still
		// returned.
		SoundPoolUtil.get().onDispatchKeyEvent(this, event);
		return super.dispatchKeyEvent(event);
	}
}
