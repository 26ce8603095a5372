/*
 * Shows a focusable image card with a second, square image pinned to its right edge, and turns a
 * Tangram cell's params into a picture, an exposure report and a click action. cellInited runs
 * first: it registers for the "loginOut" bus event, lays out the overlay image and sets up focus
 * scaling and the one-time default focus. postBindView then reloads both images and installs the
 * click handler. A "loginOut" event, which LoginBtnCell posts after a logout, calls resetUI and
 * hides the overlay. onDetachedFromWindow unregisters that handler again.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import com.zalriria.tvtangram.tangram.eventbus.BusSupport;
import com.zalriria.tvtangram.tangram.eventbus.Event;
import com.zalriria.tvtangram.tangram.eventbus.EventHandlerWrapper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

/**
 * 图片优惠券card
 */
public class ImgCouponCardCell extends ImageCard implements ITangramViewLifeCycle {
    /**
     * Stays true until the first cellInited on this view instance, so the default-focus request
     * happens at most once even if the view is initialised again for another cell.
     */
    private boolean isFirstCellInited = true;
    public ImageView drawBtn;
    public ImgCouponCardCell(Context context) {
        super(context);
        // Created once per view. cellInited adds it as a child only while it has no parent, so
        // repeated init never adds it twice.
        drawBtn = new ImageView(getContext());
        setFocusFrameStyle(EssenceImageCard.FocusFrameStyle.round);
    }


    /**
     * Kept from cellInited so that onDetachedFromWindow can unregister the same handler from the
     * same bus.
     */
    private BusSupport busSupport;
    /**
     * Binds the "loginOut" event to resetUI on this view. The method is named by string, so
     * renaming resetUI needs the same change here.
     */
    private EventHandlerWrapper resetUIMsg = BusSupport.wrapEventHandler(
            "loginOut", null, this, "resetUI");

    /**
     * Runs when a "loginOut" event arrives and hides the overlay image; any exception thrown while
     * doing so is swallowed.
     */
    public void resetUI(Event event) {
        try {
            if (drawBtn != null) {
                drawBtn.setVisibility(GONE);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Sets up the bus registration, overlay layout, focus scaling and default focus. It must run
     * before postBindView, which loads into the overlay view this method attaches.
     */
    @Override
    public void cellInited(final BaseCell cell) {

        if (cell.serviceManager != null) {
            busSupport = cell.serviceManager.getService(BusSupport.class);
            if (busSupport != null) {
                busSupport.register(resetUIMsg);
            }
        }
        if (drawBtn.getParent() == null) {
            addView(drawBtn);
        }
        // The overlay is a square whose side comes from the values_dp_140 dimension, already
        // converted to pixels.
        int dp40 = getResources().getDimensionPixelSize(R.dimen.values_dp_140);
        // The cast expects this card to have given the overlay FrameLayout.LayoutParams when
        // addView ran. getLayoutParams is only non-null once the overlay has a parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) drawBtn.getLayoutParams();
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.height = dp40;
        layoutParams.width = dp40;
        drawBtn.setLayoutParams(layoutParams);
        drawBtn.setAdjustViewBounds(true);
        // The overlay is hidden again on every init.
        drawBtn.setVisibility(GONE);

        // Scales the whole card to 1.1 when it gains focus and back to 1.0 when it loses it.
        getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus,int direction, Rect previouslyFocusedRect, View focusView) {
                if (hasFocus) {
                    VMUtil.startScale(ImgCouponCardCell.this, 1.1f);
                } else {
                    VMUtil.startScale(ImgCouponCardCell.this, 1.0f);
                }



            }
        });


        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posted rather than called directly, so the focus request runs after the current
                // UI-thread work, such as attaching and laying out this view, has finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ImgCouponCardCell.this.requestFocus();//设置并请求默认焦点
                    }
                });
            }
            isFirstCellInited = false;
        }


    }

    private int scrollState;
    @Override
    public void onScrollStateChanged(int newState) {
        this.scrollState = newState;
    }

    /**
     * Refreshes the view for a cell. Both images are cleared first, then loaded asynchronously;
     * exposure is reported and the click handler is replaced on every bind.
     */
    @Override
    public void postBindView(final BaseCell cell) {

        if (cell == null) {
            return;
        }

        final JSONObject action = cell.optJsonObjectParam("action");
        final String clickUri = cell.optStringParam("clickUri");
        cell.optStringParam("clickId");
        String exposureId = cell.optStringParam("exposureId");
        JSONObject sensorParameter = cell.optJsonObjectParam("sensorParameter");
        String imgUrl = cell.optStringParam("imgUrl");
        // Clears the previous cell's picture so a reused view shows nothing while loading. The
        // failure callbacks do nothing, so a failed load leaves the image empty.
        getImage().setImageBitmap(null);
        ImageLoadHelper imageLoadHelper = null;
        if(cell.serviceManager != null) {
            imageLoadHelper = cell.serviceManager.getService(ImageLoadHelper.class);
        }

        // With an empty imgUrl or no ImageLoadHelper service, nothing is loaded and the image
        // stays cleared.
        if (!TextUtils.isEmpty(imgUrl) && imageLoadHelper != null) {
            if (imageLoadHelper instanceof RoundImageLoadHelper) {
                // A RoundImageLoadHelper gets rounded corners with the values_dp_8 radius in
                // pixels; the 0, 0 arguments are passed as the width and height.
                int radiusPixels = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_8);
                ((RoundImageLoadHelper)imageLoadHelper).loadRoundImage(imgUrl, 0, 0, radiusPixels, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        getImage().setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Bitmap bitmap) {

                    }
                });
            }else {
                imageLoadHelper.loadImage(imgUrl, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String imgUrl, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imgUrl, View view, Bitmap bitmap) {
                        getImage().setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String imgUrl, View view, String failReason) {

                    }

                    @Override
                    public void onLoadingCancelled(String imgUrl, View view) {

                    }
                });
            }

        }

        String drawUrl = cell.optStringParam("drawUrl");
        // The overlay is cleared the same way and loaded through the cell's own loader only when
        // drawUrl is non-empty.
        drawBtn.setImageBitmap(null);
        if (!TextUtils.isEmpty(drawUrl)) {
            cell.doLoadImageUrl(drawBtn, drawUrl);
        }

        // Exposure needs both a UTHelper and a non-empty exposureId. Without a service manager
        // this bind installs no click listener.
        if (cell.serviceManager != null) {
            UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
            if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
                utHelper.utExpose(exposureId, sensorParameter);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click first reports the click from the cell, then dispatches the clickUri
                    // and action through VenueProtocolUtil.
                    ComponentUtUtil.utClick(cell);
                    VenueProtocolUtil.handlerClick(getContext(), clickUri, action, ImgCouponCardCell.this, cell);
                }
            });
        }

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registration made in cellInited, so the bus stops delivering "loginOut" to
        // this view.
        super.onDetachedFromWindow();
        if (busSupport != null) {
            busSupport.unregister(resetUIMsg);
        }
    }

}
