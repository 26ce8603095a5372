/*
 * Supplies bitmaps for Lottie image assets. An asset whose id maps to a non-empty path in the
 * replacement map is loaded asynchronously through TVImage and pushed into the view later. Every
 * other asset is decoded synchronously from the unzipped animation directory. The setters replace
 * the directory and the map, and each fetchBitmap call reads whatever values are current.
 */
package com.zalriria.android.tvviews.lottie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.airbnb.tvlottie.ImageAssetDelegate;
import com.airbnb.tvlottie.LottieAnimationView;
import com.airbnb.tvlottie.LottieImageAsset;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;

import java.io.File;
import java.util.Map;

public class TVLottieImageDelegate implements ImageAssetDelegate {


    private String localUnZipPath;
    private final LottieAnimationView lottieView;
    /**
     * Keyed by asset id. A null map, a missing id or an empty path all fall back to the file under
     * localUnZipPath.
     */
    private Map<String, String> replaceImageMap;

    /**
     * @param lottieView 控件
     * @param localUnZipPath  本地的目录
     * @param replaceImageMap 跟换图片的map
     */
    public TVLottieImageDelegate(LottieAnimationView lottieView, String localUnZipPath, Map<String, String> replaceImageMap) {
        this.replaceImageMap = replaceImageMap;
        this.localUnZipPath = localUnZipPath;
        this.lottieView = lottieView;

    }

    public void setLocalUnZipPath(String localUnZipPath) {
        this.localUnZipPath = localUnZipPath;
    }

    public void setReplaceImageMap(Map<String, String> replaceImageMap) {
        this.replaceImageMap = replaceImageMap;
    }

    @Override
    public Bitmap fetchBitmap(final LottieImageAsset lottieImageAsset) {


        if (lottieImageAsset != null && hasReplaceImage(lottieImageAsset.getId())) {
            //这是需要替换的图片
            String replacePath = replaceImageMap.get(lottieImageAsset.getId());
            TVImage.show(TVImage.Builder.withString(lottieView.getContext(), replacePath)
                            .size(lottieImageAsset.getWidth(), lottieImageAsset.getHeight())
                            .asBitmap()
                    , new TVImageTarget() {
                        @Override
                        public void onResourceReady(BitmapDrawable drawable) {
                            lottieView.updateBitmap(lottieImageAsset.getId(), drawable.getBitmap());
                        }
                    });

            // Returning null leaves the asset without a bitmap until onResourceReady hands the
            // loaded one, sized to the asset's width and height, to updateBitmap.
            return null;
        }
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Marks the image files as 160 dpi source density for BitmapFactory.
        options.inScaled = true;
        options.inDensity = 160;
        try {
            // Separators are stripped, so a dir name of "images/" becomes "images" and the decoded
            // path is localUnZipPath + "/images/" + fileName.
            String dirName = lottieImageAsset.getDirName().replace(File.separator, "");
            String fileName = lottieImageAsset.getFileName().replace(File.separator, "");
            bitmap = BitmapFactory.decodeFile(localUnZipPath + File.separator + dirName + File.separator + fileName, options);
            if (bitmap != null) {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            // A missing file, a failed decode, or a null asset (whose getDirName call throws
            // inside the try) all end with a 1x1 ALPHA_8 bitmap rather than null.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }

        return bitmap;
    }

    private boolean hasReplaceImage(String id) {
        return replaceImageMap != null && replaceImageMap.containsKey(id) && !TextUtils.isEmpty(replaceImageMap.get(id));
    }


}
