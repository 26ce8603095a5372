/*
 * A vertical focus gallery that passes loading start and stop on to its visible
 * XuanjiItemFocusFrameLayout cells and records whether it has scrolled yet. Every constructor ends
 * in initParams, so all three set the same animation rates. XuanjiAdapter reads
 * isBeforeFirstScroll while building cells to decide whether to start loading them itself.
 */
package com.taobao.K2WebView.VideoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.K2WebView.common.LDebug;
import com.yunos.tv.dmode.app.widget.focus.FocusVGallery;

public class LifeFocusVGallery extends FocusVGallery {

    private boolean mBeforeFirstScroll = true;

    public LifeFocusVGallery(Context context) {
        super(context);
        initParams();
    }

    public LifeFocusVGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public LifeFocusVGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParams();
    }

    /**
     * Only children currently attached are reached, and child views of other types are skipped.
     */
    public void stopLoading() {
        LDebug.i(TAG, TAG + ".stopLoading");
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof XuanjiItemFocusFrameLayout) {
                    XuanjiItemFocusFrameLayout cell = (XuanjiItemFocusFrameLayout) view;
                    cell.stopLoading();
                }
            }
        }
    }

    public void startLoading() {
        startLoading(false);
    }

    public void foceStartLoading() {
        startLoading(true);
    }

	/**
	 * With foce true, each cell's loaded flag is cleared first, so startLoading runs again even
	 * for cells that have already loaded.
	 */
	private void startLoading(boolean foce) {
        LDebug.i(TAG, TAG + ".startLoading foce=" + foce);
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof XuanjiItemFocusFrameLayout) {
                    XuanjiItemFocusFrameLayout cell = (XuanjiItemFocusFrameLayout) view;
                    if (foce) {
                        cell.setLoaded(false);
                    }
                    cell.startLoading();
                }
            }
        }
    }

    public boolean isBeforeFirstScroll() {
        return mBeforeFirstScroll;
    }

    /**
     * A one-way switch: nothing in this class sets the flag back to true.
     */
    public void scrolled() {
        mBeforeFirstScroll = false;
    }

    /**
     * Frame counts and step size handed to the parent gallery's focus, scale and fling animations.
     */
    private void initParams() {
        getParams().getFocusParams().setFocusFrameRate(5);
        getParams().getScaleParams().setScaleFrameRate(3);
        setFlingScrollFrameCount(3);
        setFlingScrollMaxStep(50.0F);
    }
}
