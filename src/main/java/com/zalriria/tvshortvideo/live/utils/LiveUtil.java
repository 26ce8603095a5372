/*
 * Picks integer render and decode modes from the device model string and the Android API level,
 * and clears the render target of a TaoLiveVideoView after release. Model checks are substring
 * matches on Build.MODEL, and a null model counts as no match. The methods are static and keep no
 * state; getDecodeType and shortVideoDecodeType both rely on the API-level test in pre20.
 */
package com.zalriria.tvshortvideo.live.utils;

import android.os.Build;

import com.taobao.taobaoavsdk.widget.media.SurfaceRenderView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TextureRenderView;

public class LiveUtil {
    public static int getVideoRenderType(){
        String model = Build.MODEL;
        // The match is a substring test, so any model name that contains this text also returns 2.
        boolean isMagicBox = model == null ? false : model.contains("MagicBox_M16S");
        if (isMagicBox) {
            return 2;
        } else {
            return 1;
        }
    }
    public static int getDecodeType(){
        String model = Build.MODEL;
        boolean isMagicBox = model == null ? false : model.contains("MagicBox_M16S");
        boolean isXmate = model == null ? false : model.contains("XMATE_A29");
        int decodeType;
        // The first matching condition gives 0. For example, an XMATE_A29 on API 28 gives 0, any
        // model on API 19 gives 0, and another model on API 21 gives 1.
        if(isMagicBox || isXmate || pre20()){
            decodeType = 0;
        }else{
            decodeType = 1;
        }
        return decodeType;
    }
    public static boolean isKangka553(){
        String model = Build.MODEL;
        return model == null ? false : model.contains("553");
    }
    public static int shortVideoDecodeType(){
        isKangka553();
        if(pre20()){
            // 小于5.0软解
            return 0;
        }else{
            // 大于5.0 硬解
            return 1;
        }
    }
    private static boolean pre20(){
        int version = Build.VERSION.SDK_INT;
        // The bound is inclusive, so SDK_INT 20 counts as pre-20 and 21 does not.
        return version <= 20;
    }
    /**
     * Returns quietly when the view or its render view is null, and a surface view also needs a
     * non-null holder. The two instanceof checks are separate tests, so each one re-reads
     * getRenderView.
     */
    public static void clearVideoImgAferRelease(TaoLiveVideoView liveVideoView){
        if(liveVideoView == null){
            return;
        }
        if(liveVideoView.getRenderView() == null){
            return;
        }
        if(liveVideoView.getRenderView() instanceof SurfaceRenderView){
            SurfaceRenderView v = (SurfaceRenderView)liveVideoView.getRenderView();
            if(v.getHolder() == null){
                return;
            }
            clearSurface(v);
        }
        if(liveVideoView.getRenderView() instanceof TextureRenderView){
            TextureRenderView v = (TextureRenderView)liveVideoView.getRenderView();
            clearTexture(v);
        }

    }
    private static void clearSurface(SurfaceRenderView v){
    }
    private static void clearTexture(TextureRenderView v){
    }
}
