/*
 * Adapts the game's image-loader interface to the TV image library and to a QR code generator.
 * Both URL loaders first skip work for a missing or dead Activity context, then may shrink the
 * decode size from dimensions written in alicdn image paths, and finally either report the bitmap
 * to a listener or show it straight into an ImageView. QR images are made synchronously and
 * reported through the same listener type.
 */
package com.yunos.tvtaobao.biz.request.dreamcity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlideImageLoader implements IImageLoader{

    /**
     * 图片大小为原图大小除以此率
     */
    private double degradeSizeRate = 1.7;

    @Override
    public void load(Context context, String url, boolean enableMemoryCache,boolean evaluateSpecSize, final ImgLoadListener loadListener) {
        if(isActivityDestroyed(context)){
            return;
        }
        // Returns null unless evaluateSpecSize is set and the URL carries a size, in which case
        // the library keeps its own sizing.
        int overrideSize[] = getOverRideSize(url,evaluateSpecSize);

        com.zalriria.android.tvimage_loader.TVImage.Builder builder = com.zalriria.android.tvimage_loader.TVImage.Builder.withString(context, url).asBitmap();
        if(evaluateSpecSize && overrideSize != null) {
            builder.size(overrideSize[0], overrideSize[1]);
        }
        // Memory caching is the inverse of enableMemoryCache; the decode format is applied to
        // every load, resized or not.
        builder.decodeFormat(565).skipMemoryCache(!enableMemoryCache);

        com.zalriria.android.tvimage_loader.TVImage.show(builder, new TVImageTarget(){

            @Override
            public void onResourceReady(BitmapDrawable resource) {
                // A null listener is allowed; the loaded bitmap is then dropped.
                if(loadListener != null){
                    loadListener.onSuccess(resource.getBitmap());
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if(loadListener != null){
                    loadListener.onFailed();
                }
            }
        });
    }


    @Override
    public void loadInto(Context context,String url, boolean enableMemoryCache,boolean evaluateSpecSize,ImageView intoView) {
        if(isActivityDestroyed(context)){
            return;
        }
        int overrideSize[] = getOverRideSize(url,evaluateSpecSize);
        com.zalriria.android.tvimage_loader.TVImage.Builder builder = com.zalriria.android.tvimage_loader.TVImage.Builder.withString(context, url).asBitmap();
        if(evaluateSpecSize && overrideSize != null) {
			// Only resized loads get the extra disk cache strategy; unsized loads keep the
			// builder's default.
			builder.diskCacheStrategy(3).size(overrideSize[0], overrideSize[1]);
        }
        builder.decodeFormat(565).skipMemoryCache(!enableMemoryCache);

        com.zalriria.android.tvimage_loader.TVImage.show(builder, intoView);
    }



    @Override
    public void generateQRImage(Context context,String content, int qrImgWidth, int qrImgHeight, ImgLoadListener loadListener) {
        Bitmap qrImg = null;
        try {
            // Runs on the calling thread; a WriterException leads to onFailed instead of
            // onSuccess, and a null listener means the result is ignored either way.
            qrImg = QRCodeManager.create2DCode(content, qrImgWidth, qrImgHeight, null);
            if (loadListener != null) {
                loadListener.onSuccess(qrImg);
            }
        } catch (WriterException e) {
            if(loadListener!=null){
                loadListener.onFailed();
            }
            e.printStackTrace();
        }
    }

    /**
     * Matches the first "digits-digits." run in the path, e.g. "800-600." in an image path.
     */
    Pattern pattern = Pattern.compile("(\\d+)-(\\d+)\\.");
    /**
     * Example: an alicdn.com path ending "800-600.jpg" gives 800/1.7 = 470 and 600/1.7 = 352 after
     * truncation, while "60-200.jpg" stays 60 by 200 because one side is under 80. Any other host,
     * no match, an unparsable URL or a number too large for int yields null.
     */
    private int[] getOverRideSize(String url,boolean evaluateSpecSize){
        if(!evaluateSpecSize){
            return null;
        }
        try {
            URI uri = URI.create(url);
            String host = uri.getHost();
            // A URL without a host makes getHost return null, and the resulting exception is
            // caught below, giving null.
            if(host.endsWith("alicdn.com")){
                String path = uri.getPath();
                Matcher matcher = pattern.matcher(path);
                if(matcher.find()){

                    int width = Integer.parseInt(matcher.group(1));
                    int height = Integer.parseInt(matcher.group(2));
                    int mods[] = new int[2];
                    if(width >= 80 && height >= 80){
                        mods[0] = (int)(width/degradeSizeRate);
                        mods[1] = (int)(height/degradeSizeRate);
                    } else {
                        mods[0] = width;
                        mods[1] = height;
                    }
                    return mods;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null context counts as destroyed; non-Activity contexts never do. API 17 and up ask
     * isDestroyed, older levels fall back to isFinishing.
     */
    private boolean isActivityDestroyed(Context context){
		if(context == null){
			return true;
		}
		if(context instanceof Activity) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				return ((Activity) context).isDestroyed();
			} else {
				return ((Activity) context).isFinishing();
			}
		}

		return false;
	}




}
