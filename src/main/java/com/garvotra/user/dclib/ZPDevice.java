/*
 * A static front over ZPDeviceImpl: the getters read stored strings by these key constants, and
 * the boolean checks turn those strings into flags. initContext records the context and makes the
 * local device id. init does the same and then sends the startup report; the answer's
 * REPORTED_KEYS fields are stored before the callback runs. Reads made before that answer arrives
 * see what an earlier run stored, or null.
 */
package com.garvotra.user.dclib;

import android.content.Context;

import com.garvotra.user.dclib.impl.ZPDeviceImpl;

import java.util.Map;

/**
 * Device ids and capabilities for the rest of the app. initContext makes the local device id;
 * init sends the startup report and keeps what the server answers, then calls back.
 */
public class ZPDevice {

    public interface InitCallback {
        void onInitDone();
    }

    public static final String KEY_ZP_DID = "zpDid";
    public static final String KEY_UMID = "umid";
    public static final String KEY_AUGUR_ZP_ID = "augurZpId";
    public static final String KEY_AUGUR_TB_UID = "augurTbUid";
    public static final String KEY_AUGUR_TB_NICK = "augurTbNick";
    public static final String KEY_SIMPLE_VERSION = "simpleVersion";
    public static final String KEY_NEED_BGM = "needBGM";
    public static final String KEY_ITEM_DETAIL_SCROLL = "supportItemDetailScroll";
    public static final String KEY_1080P = "support1080p";
    /**
     * These keys are copied from the report's answer into storage; a key the answer lacks keeps
     * its earlier value.
     */
    public static final String[] REPORTED_KEYS = {KEY_ZP_DID, KEY_UMID, KEY_AUGUR_ZP_ID, KEY_AUGUR_TB_UID,
            KEY_AUGUR_TB_NICK, KEY_SIMPLE_VERSION, KEY_NEED_BGM, KEY_ITEM_DETAIL_SCROLL, KEY_1080P};

    public static void initContext(Context context, ZPDeviceImpl.SDKScene scene) {
        ZPDeviceImpl.initContext(context, scene);
    }

    public static void init(Context context, Map<String, String> extParams, ZPDeviceImpl.SDKScene scene, InitCallback callback) {
        ZPDeviceImpl.initContext(context, scene);
        ZPDeviceImpl.report(extParams, callback);
    }

    /** The context may be null once initContext has run. */
    public static String getZpDid(Context context) {
        return value(context, KEY_ZP_DID);
    }

    public static String getUmid(Context context) {
        return value(context, KEY_UMID);
    }

    public static String getAugurZpId(Context context) {
        return value(context, KEY_AUGUR_ZP_ID);
    }

    public static String getAugurTbUid(Context context) {
        return value(context, KEY_AUGUR_TB_UID);
    }

    public static String getAugurTbNick(Context context) {
        return value(context, KEY_AUGUR_TB_NICK);
    }

    public static boolean isSimpleVersion(Context context) {
        return ZPDeviceImpl.isSimpleVersion(context);
    }

    public static boolean isNeedBGM(Context context) {
        // Off unless the stored value is exactly "true"; a missing value or any other text gives
        // false.
        return "true".equals(value(context, KEY_NEED_BGM));
    }

    /** Supported unless the report says otherwise. */
    public static boolean isSupportItemDetailScroll(Context context) {
        return !"false".equals(value(context, KEY_ITEM_DETAIL_SCROLL));
    }

    public static boolean isSupport1080p(Context context) {
        // Same rule as item-detail scrolling: only the exact text "false" turns it off, so a
        // missing value means supported.
        return !"false".equals(value(context, KEY_1080P));
    }

    private static String value(Context context, String key) {
        if (context != null) {
            // A passed context is registered first, with the scene unchanged. With null, the read
            // depends on an earlier initContext and yields null if none has run.
            ZPDeviceImpl.initContext(context, null);
        }
        return ZPDeviceImpl.get(key);
    }
}
