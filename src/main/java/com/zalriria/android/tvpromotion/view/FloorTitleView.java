/*
 * Shows a floor's header as a single background image. inflate takes the image URL from the floor
 * data, and load displays it, so inflate has to run first. The view takes no focus and lets its
 * contents draw outside its bounds.
 */
package com.zalriria.android.tvpromotion.view;

import android.content.Context;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvpromotion.FloorData;
import com.yunos.voice.R;

public class FloorTitleView extends ConstraintLayout {

    private ImageView bgView;
    private String bgUrl;

    public FloorTitleView(Context context) {
        super(context);
        setFocusable(false);

        bgView = new ImageView(context);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgView.setAdjustViewBounds(true);
        // The width comes from a 1280dp dimension and the height wraps. FIT_XY stretches the image
        // to fill that width.
        addView(bgView,getResources().getDimensionPixelOffset(R.dimen.values_dp_1280),LayoutParams.WRAP_CONTENT);

        // Lets children draw past this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void inflate(FloorData data){
        if(data.recommendEntry != null){
            // bgUrl changes only when the new data has an image, so a reused view keeps the
            // earlier URL otherwise.
            if(data.recommendEntry.bgImg1 != null) {
                bgUrl = data.recommendEntry.bgImg1;
            }
        }
    }

    public void load(){
        MImageLoader.getInstance().displayImage(getContext(), bgUrl, bgView);
    }

    public void cancelLoad(){
    }
}
