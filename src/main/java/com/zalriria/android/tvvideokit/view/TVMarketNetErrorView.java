/*
 * Centers one error image in a frame, set as the ImageView's background and sized with
 * wrap_content. Only a Context constructor exists, so the view is created in code rather than
 * inflated from XML.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import rca.rc.zalriria.R;

public class TVMarketNetErrorView extends FrameLayout {

    private ImageView imageView;

    public TVMarketNetErrorView(Context context) {
        super(context);

        imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.tvmarket_net_error);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);
    }
}
