/*
 * Builds the picture strip of DetailActivity's layout from a list of image addresses, one
 * ImageView each, loaded through ImageLoaderManager. The gallery click listener reaches pictures
 * whether it is set before or after the strip is built. The focus listener is only stored for
 * later pictures and the full-description button, so setOnFocusChangeListener must come before
 * setPicList for pictures to report focus.
 */
package com.yunos.tvtaobao.activity.detail.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.activity.DetailActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The old detail page's pictures: one focusable picture per address, tagged with its 1-based
 * place (the gallery opens there), and the button to the full description.
 */
public class DetailPicView {

    private WeakReference<DetailActivity> mActivityRef;
    private LinearLayout mPicList;
    private View mFullDescButton;
    private View.OnClickListener mGalleryListener;
    private View.OnFocusChangeListener mFocusListener;

    public DetailPicView(WeakReference<DetailActivity> activityRef) {
        mActivityRef = activityRef;
        DetailActivity activity = activityRef.get();
        if (activity != null) {
            mPicList = (LinearLayout) activity.findViewById(R.id.detail_pic_list);
            mFullDescButton = activity.findViewById(R.id.detail_full_desc);
        }
    }

    public void setPicList(List<String> pics) {
        DetailActivity activity = mActivityRef.get();
        // A null list leaves the current pictures in place, while an empty list clears the strip.
        if (activity == null || mPicList == null || pics == null) {
            return;
        }
        // Old pictures are dropped, so each call replaces the strip instead of adding to it.
        mPicList.removeAllViews();
        int size = activity.getResources().getDimensionPixelSize(R.dimen.dp_182);
        for (int i = 0; i < pics.size(); i++) {
            ImageView pic = new ImageView(activity);
            pic.setFocusable(true);
            pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Example: the third address gets the tag "3", which a click handler can read from the
            // view to open the gallery at that place.
            pic.setTag(String.valueOf(i + 1));
            pic.setOnClickListener(mGalleryListener);
            pic.setOnFocusChangeListener(mFocusListener);
            // Each picture fills a dp_182 wide, full-height slot, and FIT_CENTER keeps the whole
            // image inside it.
            mPicList.addView(pic, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoaderManager.getImageLoaderManager(activity).displayImage(pics.get(i), pic);
        }
    }

    public void setOnClickListenerForGallery(View.OnClickListener l) {
        mGalleryListener = l;
        // Pictures already built get the new listener as well.
        for (int i = 0; mPicList != null && i < mPicList.getChildCount(); i++) {
            mPicList.getChildAt(i).setOnClickListener(l);
        }
    }

    public void setOnClickListenerForFullDesc(View.OnClickListener l) {
        if (mFullDescButton != null) {
            mFullDescButton.setOnClickListener(l);
        }
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        mFocusListener = l;
        if (mFullDescButton != null) {
            mFullDescButton.setOnFocusChangeListener(l);
        }
    }
}
