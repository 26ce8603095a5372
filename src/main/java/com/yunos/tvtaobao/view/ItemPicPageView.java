/*
 * A full-screen FrameLayout stacking a fit-centre picture under a bottom caption. initItemList
 * takes the picture URLs and a starting index. Each left or right D-pad key then steps the index,
 * clamps it, loads that URL through the image loader and rewrites the caption.
 */
package com.yunos.tvtaobao.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.core.common.ImageLoaderManager;

import java.util.List;

/**
 * The item's pictures full screen, one at a time: left and right keys turn them, with the title,
 * the price and the place ("2/5") below.
 */
public class ItemPicPageView extends FrameLayout {

    private final ImageView mPicture;
    private final TextView mInfo;
    private List<String> mPics;
    private int mIndex;
    private String mTitle;
    private String mPrice;

    public ItemPicPageView(Context context) {
        super(context);
        // Focusable so it receives onKeyDown; initItemList requests focus after showing the first
        // picture.
        setFocusable(true);
        mPicture = new ImageView(context);
        mPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mPicture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mInfo = new TextView(context);
        mInfo.setTextColor(Color.WHITE);
        // Black at alpha 0x99, about 60%, so the picture stays faintly visible behind the caption.
        mInfo.setBackgroundColor(0x99000000);
        mInfo.setGravity(Gravity.CENTER);
        addView(mInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void initItemList(List<String> pics, int index, String title, String price) {
        mPics = pics;
        mTitle = title;
        mPrice = price;
        show(index);
        requestFocus();
    }


    private void show(int index) {
        // With a null or empty list nothing is shown and mIndex keeps its old value.
        if (mPics == null || mPics.isEmpty()) {
            return;
        }
        // Clamped, not wrapped. With 5 pictures, index 7 becomes 4 and the caption ends "5/5". At
        // index 0 a left key asks for -1 and stays at 0.
        mIndex = Math.max(0, Math.min(mPics.size() - 1, index));
        ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(mPics.get(mIndex), mPicture);
        mInfo.setText(mTitle + "  " + mPrice + "  " + (mIndex + 1) + "/" + mPics.size());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // The keys are consumed even at either end, so focus does not leave the view.
            show(mIndex + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
