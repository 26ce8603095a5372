/*
 * Shows a full-width error panel whose back control logs and dispatches a back press through
 * DetailHalfWrapper; each resume moves focus to that control.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;

import rca.rc.zalriria.R;

public class VDetailErrorContentView extends ContentView {
    public static VDetailErrorContentView newInstance(Context context) {
        VDetailErrorContentView errorView = new VDetailErrorContentView();
        errorView.mContext = context;
        return errorView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater from mContext rather than the one passed in.
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.tvdetail_half_layout_vertical_detail_error, container, false);
        View errLayout = view.findViewById(R.id.tv_taobao_error_layout);
        ViewGroup.LayoutParams layoutParams = errLayout.getLayoutParams();
        layoutParams.width = mContentConfig.getDisplayPixel();
        View back = view.findViewById(R.id.tv_taobao_good_error_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.i("VDetailErrorFragment", "VDetailErrorFragment disappear");
                // The back press is routed through the shared DetailHalfWrapper instance for
                // mContext rather than handled in this view.
                DetailHalfWrapper.getInstance(mContext).dispatchBackPress(false);
            }
        });
        return loadViewWithAnimation(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks the back control up again through the content root on each resume, so focus lands
        // on it whenever the panel returns.
        View curContentView = getContentRootView();
        curContentView.findViewById(R.id.tv_taobao_good_error_back).requestFocus();
    }

    @Override
    public void destroyView() {

    }
}
