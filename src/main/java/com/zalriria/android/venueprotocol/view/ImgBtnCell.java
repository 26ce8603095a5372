/*
 * Image button cell that swaps between a focused and a normal bitmap as focus changes. Both
 * bitmaps load asynchronously through the ImageLoadHelper service. focusChangeTask is the one
 * place that picks the drawable for the current focus, and both the focus listener and the load
 * callbacks call it, so it must exist before either fires; cellInited creates it. Each bind issues
 * a fresh token so callbacks from earlier binds are ignored. When a serviceManager exists, binding
 * also reports exposure and installs the click handler.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.essence.EssenceImgAndTxtBtn;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

public class ImgBtnCell extends EssenceImgAndTxtBtn implements ITangramViewLifeCycle {
    private boolean isFirstCellInited = true;

    private int scrollState = 0;
    /**
     * Picks focusDrawable or normalDrawable from hasFocus() at the moment it runs, so a load that
     * finishes late still shows the image that matches the current focus.
     */
    private Runnable focusChangeTask;
    BitmapDrawable focusDrawable;
    BitmapDrawable normalDrawable;
    /**
     * Identity of the latest bind, compared by reference in the load callbacks.
     */
    private Object loadToken;

    public ImgBtnCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        focusChangeTask = new Runnable() {
            @Override
            public void run() {
                if (hasFocus()){
                    // Passes null when the matching bitmap has not loaded yet.
                    setImgAndTxt(focusDrawable,null);
                }else{
                    setImgAndTxt(normalDrawable,null);
                }
            }
        };
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusChangeTask.run();

            }
        });
        if (isFirstCellInited) {
            // 是否默认获取焦点
            boolean hasFocus = cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED);
            if (hasFocus) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }
    }



    @Override
    public void onScrollStateChanged(int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void postBindView(final BaseCell cell) {
        if (cell == null){
            return;
        }
        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        String clickId = cell.optStringParam("clickId");
        String exposureId = cell.optStringParam("exposureId");
        JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");

        String focusImgUrl = cell.optStringParam("focusImgUrl");
        String normalImgUrl = cell.optStringParam("normalImgUrl");

        ImageLoadHelper loadHelper = null;
        if (cell.serviceManager != null) {
            loadHelper = cell.serviceManager.getService(ImageLoadHelper.class);
        }
        // Each image loads only when its url is non-empty and a loader service exists.
        // Otherwise the drawables keep their earlier values, null on first bind.
        final Object token = new Object();
        loadToken = token;
        if (!TextUtils.isEmpty(focusImgUrl) && loadHelper != null) {
            loadHelper.loadImage(focusImgUrl, new ImageLoadHelper.LoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, String failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    if (token != loadToken) {
                        return;
                    }
                    // Wrapped with this view's resources, then shown at once if the view is
                    // focused.
                    focusDrawable = new BitmapDrawable(getResources(), bitmap);
                    focusChangeTask.run();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        if (!TextUtils.isEmpty(normalImgUrl) && loadHelper != null) {
            loadHelper.loadImage(normalImgUrl, new ImageLoadHelper.LoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, String failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    if (token != loadToken) {
                        return;
                    }
                    normalDrawable = new BitmapDrawable(getResources(), bitmap);
                    focusChangeTask.run();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        setWillNotDrawBackground(true);
        // Shows normalDrawable regardless of focus. A later load completion calls focusChangeTask,
        // which applies the focus check.
        setImgAndTxt(normalDrawable,null);

        // Without a serviceManager, no exposure is sent and setOnClickListener is not called, so
        // any listener set on an earlier bind stays in place.
        if (cell.serviceManager != null) {

            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                // Exposure is reported only when a UTHelper exists and "exposureId" is non-empty.
                if (!TextUtils.isEmpty(exposureId)) {
                    utHelper.utExpose(exposureId, sensorParameter);
                }
            }
            // The listener captures this bind's cell, clickUri and action, and each bind with a
            // serviceManager replaces it.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComponentUtUtil.utClick(cell);
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ImgBtnCell.this, cell);
                }
            });
        }

    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }
}
