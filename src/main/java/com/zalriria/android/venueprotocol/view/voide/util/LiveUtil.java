package com.zalriria.android.venueprotocol.view.voide.util;

import android.os.Build;

public class LiveUtil {
    /**
     * Picks the video render type by device model.
     *
     * @return 2 for MagicBox M16S / M16C / M17 models, otherwise 1
     */
    public static int getVideoRenderType(){
        // contains() matches substrings, so a model name containing MagicBox_M17S also counts as
        // M17 here and gets 2. A null model gets 1.
        String model = Build.MODEL;
        boolean isM16s = (model != null) ? model.contains("MagicBox_M16S") : false;
        boolean isM16c = (model != null) ? model.contains("MagicBox_M16C") : false;
        boolean isM17 = (model != null) ? model.contains("MagicBox_M17") : false;
        if (isM16s || isM16c  || isM17){
            return 2;
        }
        return 1;
    }
    /**
     * The defaults are the reverse of getVideoRenderType's. The listed models, or any device on
     * API 24 and above, get 1; all others get 2, so a null model gets 2 only below API 24.
     */
    public static int getVideoRenderTypeForSuperRecommend(){
        String model = Build.MODEL;
        boolean isM17S = (model != null) ? model.contains("MagicBox_M17S") : false;
        boolean isM18 = (model != null) ? model.contains("MagicBox_M18") : false;
        boolean isI9H = (model != null) ? model.contains("INPHIC_I9H") : false;
        boolean isH8 = (model != null) ? model.contains("KBE_H8") : false;
        boolean isK31V01 = (model != null) ? model.contains("IDER_BBA61") : false;
        boolean isApi24 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
        // Listed models and API 24+ use render type 1
        if (isM17S || isI9H || isH8 || isM18 ||isK31V01 || isApi24){
            return 1;
        }
        return 2;
    }

/**
 * @return the decode type, always 1
 */
public static int getDecodeType() {
    return 1;
}

/**
 * @return the decode type for H.264, always 1
 */
public static int getDecodeTypeFor264() {
    return 1;
}

}
