/*
 * Replaces the net_bg layer of a view's layered drawable with a downloaded bitmap. The drawable is
 * the ImageView's image, or the view's background for any other view. Only a LayerDrawable is
 * handled. The image loads asynchronously, so the layer is swapped later in the completion
 * callback.
 */
package com.zalriria.android.tvorder.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.android.tvcommon.util.ImageLoaderManager;
import com.zalriria.android.tvorder.R;

public class ImgLoader {
    public static void loadOrderBg(View view){
        try {
            Drawable drawable;
            if(view instanceof ImageView ){
                 drawable = ((ImageView) view).getDrawable();
            }else {
                 drawable  = view.getBackground();
            }
            // Any other drawable type, or null, skips the load entirely, so the view keeps what it
            // already shows.
            if(drawable  instanceof LayerDrawable){
                LayerDrawable layerDrawable = ((LayerDrawable) drawable);
                layerDrawable.findDrawableByLayerId(R.id.net_bg);

                // The loader call returns at once, and the listener captures layerDrawable. The
                // swap therefore applies to this drawable object even if the view's drawable
                // changes before the load completes.
                ImageLoaderManager.getImageLoaderManager(view.getContext()).loadImage("https://gw.alicdn.com/imgextra/i2/O1CN01j9YAxl241BpvZD9gp_!!6000000007330-2-tps-1920-540.png", new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        try {


                            BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                            // Replacing by layer id keeps the other layers and their order; the
                            // catch keeps a failure here from escaping into the loader's callback.
                            layerDrawable.setDrawableByLayerId(R.id.net_bg,bitmapDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }


        }catch (Exception e){
            // Any exception while reading the drawable or starting the load, such as from a null
            // view, is only printed.
            e.printStackTrace();
        }

    }
}
