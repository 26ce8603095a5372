/*
 * Picks per-device playback settings from Build.BRAND, Build.MODEL and the SDK level, and returns
 * them as 0/1 codes or booleans. selectRenderType holds the brand table. It matches brands
 * case-insensitively and matches models through isContainIgnoreCase. selectPKRenderType checks a
 * built-in device string first, then a remote string from TVMedia, and only then falls back to
 * selectRenderType. isSpecialDeviceSupportHD calls both selectRenderType and selectDecodeTypeH264.
 */
package com.zalriria.android.tvmedia.util;

import android.os.Build;
import android.text.TextUtils;

import com.zalriria.android.tvmedia.delegater.TVMedia;

import java.util.Arrays;
import java.util.List;

public class SmartConfigTypeSelect {
    private static final String SPEC_PK_RENDER_TYPE = "xiaomi_MiTV-AZFP0,";

    /**
     * Returns 1 only for a listed model of a matched brand, or for any device of one brand above
     * API 28; every other brand, an empty brand and any thrown exception give 0.
     */
    public static int selectRenderType(){
        try {
            String brand = Build.BRAND;
            String model = Build.MODEL;
            if (TextUtils.isEmpty(brand)) {
                return 0;
            }
            if (brand.equalsIgnoreCase("xiaomi")) {
                return 0;
            }else if(brand.equalsIgnoreCase("hisense")){
                List<String> viewModelList = Arrays.asList("T963");
                // This branch compares the series string from TVMedia, not Build.MODEL, and
                // List.contains needs an exact, case-sensitive match, so a null or differently
                // cased series gives 0.
                if(viewModelList.contains(TVMedia.get().getSeries())){
                    return 1;
                }else{
                    return 0;
                }
            }else if(brand.equalsIgnoreCase("skyworth")||brand.equalsIgnoreCase("coocaa")){
                List<String> viewModelList = Arrays.asList("5S07_A2");
                if(isContainIgnoreCase(viewModelList,model)){
                    return 1;
                }else{
                    return 0;
                }
            }else if(brand.equalsIgnoreCase("changhong")){
                List<String> mustPlayWithSurfaceViewOnSdk28List = Arrays.asList("ZLS70Hi");
                // SDK_INT above P means API 29 or later, where every model of this brand gets 1;
                // on API 28 and below only models containing the listed entry do.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || isContainIgnoreCase(mustPlayWithSurfaceViewOnSdk28List, model)) {
                    return 1;
                }
                return 0;
            }else if(brand.equalsIgnoreCase("tcl")) {
                return 0;
            }else if(brand.equalsIgnoreCase("MBX")){
                List<String> mustPlayWithTextureViewOnSdkList = Arrays.asList("MagicBox_T17");
                if (isContainIgnoreCase(mustPlayWithTextureViewOnSdkList, model)) {
                    return 1;
                }
                return 0;
            }else if(brand.equalsIgnoreCase("konka")) {//康佳
                if (TextUtils.isEmpty(model)) {
                    return 0;
                }
                // Entries are matched as substrings of the model, so a short entry such as "350"
                // selects any model whose name contains those digits anywhere.
                List<String> mustPlayWithTextureViewOn922XList = Arrays.asList("810", "812", "PBBM00", "M17", "N10","9632","9652","811", "838","350","2861","963","563","553");
                if (isContainIgnoreCase(mustPlayWithTextureViewOn922XList, model)) {
                    return 1;
                }
                return 0;
            }else{
                return 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
    //判断是否需要特殊处理HD
    public static boolean isSpecialDeviceSupportHD(){
        String brand = Build.BRAND;
        if(TextUtils.isEmpty(brand)){
            return false;
        }
        if("MBX".equals(brand)||brand.contains("MagicBox")){
            return false;
        }
        boolean isTexture = selectRenderType() == 1;
        boolean isH264 = selectDecodeTypeH264() == 0;
        if(isTexture || isH264){
            return false;
        }
        return false;
    }

    /**
     * Returns true for an empty brand and for every device except one model of one brand; that
     * model is compared case-insensitively.
     */
    public static boolean isSpecialHighEndEquipment() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (TextUtils.isEmpty(brand)) {
            return true;
        }
        if (brand.equalsIgnoreCase("xiaomi")) {
            return !"MiTV-MTEQ0".equalsIgnoreCase(Build.MODEL);
        }
        return true;
    }

    /**
     * One brand always returns true and another returns true only for models containing a listed
     * entry; an empty brand or model returns false, even for the always-true brand.
     */
    public static boolean isSpecialNeedDelayPlay(){
        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(model)) {
            return false;
        }
        if (brand.equalsIgnoreCase("konka")) {
            List<String> mustPlayWithTextureViewOnSdkList = Arrays.asList("810", "812", "2861");
            if (isContainIgnoreCase(mustPlayWithTextureViewOnSdkList, model)) {
                return true;
            }
        }else if(brand.equalsIgnoreCase("changhong")){
            return true;
        }
        return false;
    }

    /**
     * renderType starts at 1 and no path assigns any other value, so the result is 1 on every
     * device, including when an exception is caught.
     */
    public static int selectDecodeTypeH264(){
        int renderType = 1;
        try {
            String brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                return renderType;
            }
            if (brand.equalsIgnoreCase("xiaomi")) {
                List<String> noTestureViewModelList = Arrays.asList("MiTV-MFTP0", "MiTV4X");
                if (isContainIgnoreCase(noTestureViewModelList, Build.MODEL)) {
                    renderType = 1;
                }
                return renderType;
            }else{
                return renderType;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return renderType;
    }

    /**
     * Delegates directly, so H.265 gets the same result as H.264.
     */
    public static int selectDecodeTypeH265(){
        return selectDecodeTypeH264();
    }

    /**
     * The device key is brand and model joined by "_" and lowercased, so brand "Abc" and model
     * "X1" give "abc_x1". That key only needs to occur somewhere inside the built-in string or the
     * remote string to return 1.
     */
    public static int selectPKRenderType(){
        String remoteCdnMediaPkRenderConfig = TVMedia.get().getRemoteMap("PK_RENDER_TEXTURE");
        String currentDevice = (Build.BRAND + "_" + Build.MODEL).toLowerCase();
        //保底配置不受服务端影响
        if(SPEC_PK_RENDER_TYPE.toLowerCase().contains(currentDevice)){//包含则textureview渲染
            return 1;
        }else if(!TextUtils.isEmpty(remoteCdnMediaPkRenderConfig)&&remoteCdnMediaPkRenderConfig.toLowerCase().contains(currentDevice)){
            return 1;
        }else{
            int renderType = selectRenderType();
            // A 0 from selectRenderType is raised to 1 on API 21 to 23 (LOLLIPOP inclusive up to N
            // exclusive); other SDK levels keep the table result.
            if (renderType == 0&&Build.VERSION.SDK_INT<Build.VERSION_CODES.N&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                return 1;
            }else{
                return renderType;
            }
        }
    }

    /**
     * Tests whether the model contains an entry, not the reverse, ignoring case: model "LED55X810"
     * matches entry "810". A null or empty list or model gives false, and empty entries are
     * skipped.
     */
    private static boolean isContainIgnoreCase(List<String> modelList, String model) {
        if (modelList == null || modelList.size() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        for (String modeLStr : modelList) {
            if (!TextUtils.isEmpty(modeLStr) && model.toLowerCase().contains(modeLStr.toLowerCase())) {//包含就可以
                return true;
            }
        }
        return false;
    }
}
