package com.zalriria.android.tvviews.toast;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.voice.R;

public class TVTipView extends FrameLayout implements IToastSize {
    private View view;
    private TextView tvTip;

    public TVTipView(Context context) {
        super(context);
        view = inflate(context, R.layout.tvviews_tip_view, null);
        tvTip = view.findViewById(R.id.tv_tip);
    }


    /**
     * The tip is parsed as HTML. A null or empty tip leaves the previous text in place.
     */
    public void setData(String tip) {
        if(view != null){
            if(!TextUtils.isEmpty(tip)){
                tvTip.setText(Html.fromHtml(tip));
            }
        }
    }

    @Override
    public int getToastHeight() {
        // Fixed height with wrapping width, so only the tip's length changes the size.
        return getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_28);
    }

    @Override
    public int getToastWidth() {
        return LayoutParams.WRAP_CONTENT;
    }
}
