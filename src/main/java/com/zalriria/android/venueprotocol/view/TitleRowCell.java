/*
 * Binds a tangram cell's parameters onto a text-and-image title view. It sets the text gravity,
 * the title text, an optional size and colour, and an optional tail image fetched through the
 * image loader from the cell's service manager. It then installs a click listener that hands this
 * bind's URI and action to VenueProtocolUtil. mBoundTailImg records the tail image URL of the
 * latest bind, so a late load callback from an earlier bind cannot put its bitmap on a reused
 * view.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venuewares.TxtAndImgTitle;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

public class TitleRowCell extends TxtAndImgTitle implements ITangramViewLifeCycle {
    /**
     * Tail image URL of the most recent bind, which the load callback checks before it sets a
     * bitmap, because the view may have been rebound to another cell while the load was running.
     */
    private String mBoundTailImg;

    public TitleRowCell(Context context) {
        super(context);
    }



    @Override
    public void postBindView(final BaseCell cell) {
        if(cell != null){
            final JSONObject action =  cell.optJsonObjectParam("action");
            final String clickUri = cell.optStringParam("clickUri");
            String gravity = cell.optStringParam("gravity");
            // Any gravity other than "center" or "right", including a missing one, falls back to
            // left.
            if("center".equals(gravity)){
                setGravity(Gravity.CENTER);
            }else if("right".equals(gravity)){
                setGravity(Gravity.RIGHT);
            }else{
                setGravity(Gravity.LEFT);
            }
            String titleTxt = cell.optStringParam("titleTxt");
            String txtColor = cell.optStringParam("txtColor");
            // Stays 0 when the parameter is missing or unreadable, and 0 leaves the current text
            // size unchanged (see the check below).
            double txtSize = 0;
            try{
                txtSize = cell.optDoubleParam("txtSize");
            }catch (Exception e){}
            final String titleTailImg = cell.optStringParam("titleTailImg");
            // Set before the load starts so the callback compares against this bind's URL.
            mBoundTailImg = titleTailImg;
            ImageLoadHelper helper = null;
            if(cell.serviceManager != null){
                helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            }
            // Cleared first so a reused view shows no previous image while the new one loads, or
            // when this cell has none.
            getImageView().setImageBitmap(null);
            if(!TextUtils.isEmpty(titleTailImg) && helper != null){
                helper.loadImage(titleTailImg, new ImageLoadHelper.LoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, String reason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A load for an older URL finishing after a rebind is dropped here,
                        // because mBoundTailImg no longer matches.
                        if(TextUtils.equals(titleTailImg, mBoundTailImg)){
                            getImageView().setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            if(TextUtils.isEmpty(titleTxt)){
                // Set explicitly so an empty title clears text left over from a previous bind.
                getTextView().setText("");
            }else{
                getTextView().setText(titleTxt);
            }
            if(txtSize > 0){
                // Size is given in dp and converted to pixels here, so the PX unit keeps it from
                // being scaled a second time.
                getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, Style.dp2px(txtSize));
            }
            if(!TextUtils.isEmpty(txtColor)){
                try {
                    // Color.parseColor throws on an unrecognised string, and the catch leaves the
                    // previous colour in place.
                    getTextView().setTextColor(Color.parseColor(txtColor));
                }catch (Exception e){}
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's clickUri, action and cell, and each bind
                    // replaces it.
                    VenueProtocolUtil.handlerClick(getContext(),clickUri,  action, TitleRowCell.this, cell);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
