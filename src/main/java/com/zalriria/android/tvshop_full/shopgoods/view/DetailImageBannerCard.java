/*
 * A Tangram card that loads the image URL from the cell's "imgUrl" parameter and rescales the
 * cell's style height to match the loaded bitmap's aspect ratio. cellInited stores the cell and
 * postBindView renders it once per bind. postUnBindView resets the placeholder flag, paints a
 * translucent fill and cancels any pending load, so the next bind renders again. Moving to the
 * background clears the image, and moving to the foreground reloads the last recorded URL. The
 * scroll state reported through onScrollStateChanged gates the delayed render runnable.
 */
package com.zalriria.android.tvshop_full.shopgoods.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.venueprotocol.helpers.ContextImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import java.util.concurrent.atomic.AtomicBoolean;

public class DetailImageBannerCard extends TVImageView implements IRecyclableView, ITangramViewLifeCycle {

    private BaseCell cell;
    private String currentImageUrl;

    /**
     * Renders only while scrolling is idle; in any other scroll state the run does nothing.
     */
    private Runnable delayShowRunnable = new Runnable() {
        @Override
        public void run() {
            // 0: scroll idle
            if(scrollState == 0) {
                renderView(cell);
            }
        }
    };

    public DetailImageBannerCard(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    @Override
    public void onSwitchedToBackground() {
        // Clearing the drawable drops the displayed bitmap while in the background. Cancelling
        // goes through ContextImageLoadHelper only, and stops loads that target this view.
        setImageDrawable(null);
        if(cell != null && cell.serviceManager != null){
            ImageLoadV2Helper imageLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            if(imageLoadHelper instanceof ContextImageLoadHelper) {
                ((ContextImageLoadHelper) imageLoadHelper).cancelLoading(null, this);
            }
        }
    }

    @Override
    public void onSwitchedToForeGround() {
        // Reloads only if an earlier render recorded a URL. Width and height stay 0 when the cell
        // has no style.
        if(cell != null && cell.serviceManager != null && !TextUtils.isEmpty(currentImageUrl)){
            ImageLoadV2Helper imageLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            int width = 0;
            int height = 0;
            if(cell.style != null){
                width = cell.style.width;
                height = cell.style.height;
            }
            imageLoadHelper.loadImage(currentImageUrl,width, height, new ImageLoadV2Helper.ImageViewLoadListener(this){

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A result for a URL other than the latest recorded one is ignored, so a late
                    // answer cannot overwrite a newer image.
                    if(imageUri.equals(currentImageUrl)) {
                        DetailImageBannerCard.this.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap failedImage) {

                }
            });
        }
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Renders the cell stored by cellInited, not the argument passed here.
        renderView(this.cell);
    }

    private int scrollState = 0;

    @Override
    public void onScrollStateChanged(int newState) {
        scrollState = newState;
    }

    /**
     * True means no render has happened since creation or the last unbind; renderView flips it to
     * false so that repeated binds do not restart the load.
     */
    private AtomicBoolean placeHolder = new AtomicBoolean(true);

    @Override
    public void postUnBindView(BaseCell cell) {
        placeHolder.set(true);
        setImageDrawable(new ColorDrawable(Color.parseColor("#1affffff")));

        // Expects cellInited to have stored a cell that has a serviceManager.
        ImageLoadV2Helper imageLoadHelper = this.cell.serviceManager.getService(ImageLoadV2Helper.class);
        if(imageLoadHelper instanceof ContextImageLoadHelper) {
            ((ContextImageLoadHelper) imageLoadHelper).cancelLoading(null, this);
        }
    }

    private void renderView(BaseCell cell){

        if(cell == null){
            return;
        }

        // compareAndSet lets only the first renderView call after a reset do any work.
        if(placeHolder.compareAndSet(true, false)  && cell != null){
            String imageUrl = cell.optStringParam("imgUrl");
            String noSize = cell.optStringParam("noSize");
            // A "noSize" value of exactly "true" keeps the image's aspect ratio and lets the view
            // bounds follow it; any other value stretches the image to fill the view.
            if("true".equals(noSize)){
                setScaleType(ScaleType.FIT_CENTER);
                setAdjustViewBounds(true);
            } else {
                setScaleType(ImageView.ScaleType.FIT_XY);
            }
            if(cell.serviceManager != null && !TextUtils.isEmpty(imageUrl)){
                ImageLoadV2Helper imageLoadHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
                int width = 0;
                int height = 0;
                if(cell.style != null){
                    width = cell.style.width;
                    height = cell.style.height;
                }
                // Recorded before the load starts, so the completion check and the foreground
                // reload both see this URL.
                currentImageUrl = imageUrl;
                imageLoadHelper.loadImage(imageUrl,width, height, new ImageLoadV2Helper.ImageViewLoadListener(this){

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(imageUri.equals(currentImageUrl)) {
                            DetailImageBannerCard.this.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Bitmap failedImage) {

                    }
                });
            }
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            if (cell != null && cell.style != null) {
                // Scales the bitmap height to the view width. Example: view width 960 and bitmap
                // 1920x600 give per 0.5 and a height of 300. If the view has no width yet, the
                // stored height becomes 0.
                float per = getWidth() * 1.0F / bm.getWidth();
                int height = (int) (per * bm.getHeight());
                cell.style.height = height;
            }
        }
    }

}
