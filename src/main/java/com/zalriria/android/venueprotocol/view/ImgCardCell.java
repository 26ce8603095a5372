/*
 * Image card cell with a round focus frame that scales to 1.1 on focus and back to 1.0 on blur.
 * Binding clears the image and then loads "imgUrl": if the service is a RoundImageLoadHelper, it
 * requests a rounded image with an 8 dp radius, and otherwise a plain load. Each callback applies
 * its bitmap only if its url still equals boundImgUrl, so results for an item that has since been
 * rebound are dropped. When a serviceManager exists, binding also reports exposure and installs
 * the click handler.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.ImageCard;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceImageCard;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import rca.rc.zalriria.R;

public class ImgCardCell extends ImageCard implements ITangramViewLifeCycle {
    private boolean isFirstCellInited = true;
    private int scrollState = 0;
    /**
     * Url of the latest bind. The check is by string value, so two binds with the same url both
     * accept a completed load.
     */
    private String boundImgUrl;
    public ImgCardCell(Context context) {
        super(context);
        setFocusFrameStyle(EssenceImageCard.FocusFrameStyle.round);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // Replaces any earlier focus listener on each cellInited.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect rect, View view) {
                if (gainFocus){
                    VMUtil.startScale(ImgCardCell.this,1.1f);
                }else{
                    VMUtil.startScale(ImgCardCell.this,1.0f);
                }
            }
        });
        // Checked only on this instance's first cellInited, so reused views do not ask for default
        // focus again.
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
        if (cell==null){
            return;
        }
        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        String clickId = cell.optStringParam("clickId");
        String exposureId = cell.optStringParam("exposureId");
        JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
        final String imgUrl = cell.optStringParam("imgUrl");
        boundImgUrl = imgUrl;
        // Cleared first so the previous item's bitmap is not shown while loading, or at all when
        // the url is empty or there is no loader.
        getImage().setImageDrawable(null);
        ImageLoadHelper loadHelper = null;
        if (cell.serviceManager != null) {
            loadHelper = cell.serviceManager.getService(ImageLoadHelper.class);
        }
        if (!TextUtils.isEmpty(imgUrl) && loadHelper != null) {
            // The rounded path applies only when the registered ImageLoadHelper is itself a
            // RoundImageLoadHelper.
            if (loadHelper instanceof RoundImageLoadHelper){
                int radius = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_8);
                ((RoundImageLoadHelper)loadHelper).loadRoundImage(imgUrl, 0, 0, radius, new ImageLoadV2Helper.SimpleLoadListener(){

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // TextUtils.equals treats two nulls as equal and a null against a non-null
                        // as different.
                        if (TextUtils.equals(imgUrl, boundImgUrl)) {
                            getImage().setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            }else{
                loadHelper.loadImage(imgUrl, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, String failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                        if (TextUtils.equals(imgUrl, boundImgUrl)) {
                            getImage().setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
        // Exposure is reported only with a UTHelper and a non-empty "exposureId". Without a
        // serviceManager, the click listener from an earlier bind is left in place.
        if (cell.serviceManager != null) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null) {
                if (!TextUtils.isEmpty(exposureId)) {
                    utHelper.utExpose(exposureId, sensorParameter);
                }
            }
            // The listener captures this bind's cell, clickUri and action.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComponentUtUtil.utClick(cell);
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ImgCardCell.this, cell);
                }
            });
        }

    }


    @Override
    public void postUnBindView(BaseCell cell) {
    }

}
