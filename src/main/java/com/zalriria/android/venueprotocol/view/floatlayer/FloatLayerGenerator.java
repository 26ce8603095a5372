/*
 * Turns a float "type" string into a new FloatLayer, or shows the tooltip type as a toast instead.
 * The types map answers typeValid, while get builds instances from its own switch, and the two
 * sets differ: float_tooltip is only in the map, and the ad, shop and jump types are only in the
 * switch. getType maps a layer back to a type string for the video-ad case only.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.zalriria.android.tvviews.json.JSONArray;

import java.util.Map;

public class FloatLayerGenerator {
    /**
     * Filled once at class load and read only by typeValid.
     */
    static Map<String, Class> types = new ArrayMap<>();
    static {
        types.put(FloatLayer.TYPE_OPEN, OpenLayer.class);
        types.put(FloatLayer.TYPE_DRAFT, DraftLayer.class);
        types.put(FloatLayer.TYPE_SINGLEBENEFIT, SingleBenefitLayer.class);
        types.put(FloatLayer.TYPE_NOBENEFIT, NoBenefitLayer.class);
        types.put(FloatLayer.TYPE_GETBENEFIT, GetBenefitlayer.class);
        types.put(FloatLayer.TYPE_MULTIBENEFIT, MultiBenefitLayer.class);
        types.put(FloatLayer.TYPE_NOBENEFIT_TOAST, ToastLayer.class);
    }

    public static boolean typeValid(String key) {
        return types.containsKey(key);
    }

    /**
     * Returns a new instance on each call, or null for types the switch does not list.
     */
    public static FloatLayer get(String type, Context context) {
        return getByFactory(type, context);
    }

    /**
     * 浮层转 type
     */
    public static String getType(FloatLayer layer) {
        // Only VideoAdLayer gets a real type; every other layer reports "others".
        if (layer instanceof VideoAdLayer) {
            return FloatLayer.TYPE_ADV;
        }
        return "others";
    }

    private static FloatLayer getByFactory(String type, Context context) {
        FloatLayer f = null;
        switch (type) {
            case FloatLayer.TYPE_OPEN:
                f = new OpenLayer(context);
                break;
            case FloatLayer.TYPE_DRAFT:
                f = new DraftLayer(context);
                break;
            case FloatLayer.TYPE_GETBENEFIT:
                f = new GetBenefitlayer(context);
                break;
            case FloatLayer.TYPE_SINGLEBENEFIT:
                f = new SingleBenefitLayer(context);
                break;
            case FloatLayer.TYPE_NOBENEFIT:
                f = new NoBenefitLayer(context);
                break;
            case FloatLayer.TYPE_MULTIBENEFIT:
                f = new MultiBenefitLayer(context);
                break;
            case FloatLayer.TYPE_ADV:
                f = new VideoAdLayer(context);
                break;
            case FloatLayer.TYPE_SHOP:
                f = new ShopBenefitLayer(context);
                break;
            case FloatLayer.TYPE_SHOP2:
                f = new ShopEmptyLayer(context);
                break;
            case FloatLayer.TYPE_SHOP3:
                f = new ShopBlackLayer(context);
                break;
            case FloatLayer.TYPE_SHOP4:
                f = new ShopBenefitLayer1(context);
                break;
            case FloatLayer.TYPE_JUMP:
                f = new JumpLayer(context);
                break;
            default:
                break;
        }
        return f;
    }

    /**
     * 直接弹一个toast一样的框
     */
    public static void showToast(Context context, JSONArray array) {
        // Reads "titleTxt" from the first two entries; a missing entry throws inside its try and
        // leaves that line null. The toast shows if at least one line is non-null.
        if (array == null) {
            return;
        }
        String firstLine = null;
        String secondLine = null;
        try {
            firstLine = array.optJSONObject(0).optString("titleTxt");
        } catch (Throwable e) {
        }

        try {
            secondLine = array.optJSONObject(1).optString("titleTxt");
        } catch (Throwable e) {
        }

        if (firstLine != null || secondLine != null) {
            ToastLayer.makeToast(context, firstLine, secondLine).show();
        }

    }
}
