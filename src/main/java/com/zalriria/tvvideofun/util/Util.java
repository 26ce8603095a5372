/*
 * Static helpers with no state of their own. formatDate builds a new SimpleDateFormat on each
 * call, and getFromSP and saveToSP read and write private SharedPreferences files chosen by name,
 * picking the typed getter or setter from the Java type of the default or value. Writes go through
 * apply, so a later getFromSP in the same process sees them while the disk write finishes in the
 * background. The nested interfaces group event names, request API names with their version
 * strings, and sound names.
 */
package com.zalriria.tvvideofun.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String constants in nested interfaces, plus the date and SharedPreferences helpers of the pages.
 */
public class Util {

    public static String formatDate(Date date, String pattern) {
        // A new formatter on each call means concurrent callers never share one SimpleDateFormat,
        // which is not thread-safe; text such as month names follows the device's default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads key from the preferences file name, as the type of defaultValue (String, Integer,
     * Long, Boolean or Float); any other default is read as a String.
     */
    public static Object getFromSP(Context context, String name, String key, Object defaultValue) {
        // Without a context, the default comes back unchanged, so callers cannot tell a missing
        // context from a missing key.
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The stored type has to match: reading a key saved as a String with an Integer default
        // makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A Double default such as 1.5 ends up here and is read as the String "1.5"; with a null
        // default, a missing key yields null.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /** Writes value under key in the preferences file name, by the value's type as getFromSP reads it. */
    public static void saveToSP(Context context, String name, String key, Object value) {
        // Without a context, the write is skipped with no sign to the caller.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        // A Double or Character value is written as a String, for example 2.5 as "2.5", so
        // getFromSP returns it as a String.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Under the SharedPreferences contract, putting a null string removes the key, so a
            // later read returns the default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // returning no success flag.
        editor.apply();
    }

    /**
     * Each value is the same as its field name, so the constants serve as fixed event identifiers
     * that senders and listeners must share.
     */
    public interface EventNames {
        String showExchangeList = "showExchangeList";
        String onShowScoreTip = "onShowScoreTip";
        String onBlindBoxShowChanged = "onBlindBoxShowChanged";
        String onLongPressOK = "onLongPressOK";

        String onVideoKeyDownChanged = "onVideoKeyDownChanged";
        String onShowAutoPayFinished = "onShowAutoPayFinished";
        String onShow3DVideoShowChanged = "onShow3DVideoShowChanged";

        String onNeedPlayLoopVideo = "onNeedPlayLoopVideo";
        String onRefreshVIPStateChanged = "onRefreshVIPStateChanged";
        String onFocusVideoChanged = "onFocusVideoChanged";
        String onOwnedScoreChanged = "onOwnedScoreChanged";
        String onPlayTimesUpdate = "onPlayTimesUpdate";
        String onVideoSelected = "onVideoSelected";
        String onVideoSelectStart = "onVideoSelectStart";
    }

    public interface Constants {
        /**
         * Most API names are followed by a matching _VERSION constant; API_FULL_VIDEO_AD and
         * API_DO_EXCHANGE have none here.
         */
        String API_GET_VIDEO_LIST = "mtop.taobao.garvotra.TvLive.sdk.getVideoList";
        String API_GET_VIDEO_LIST_VERSION = "1.0";

        String API_FULL_VIDEO_AD = "mtop.taobao.garvotra.TvLive.getGuideVideo";
        String API_GET_VIDEO_ITEM_LIST = "mtop.taobao.garvotra.TvLive.getVideoItem";
        String API_GET_VIDEO_ITEM_LIST_VERSION = "1.0";

        String API_GET_VIDEO_PUBLISHER = "mtop.taobao.garvotra.TvLive.getVideoPublisher";
        String API_GET_VIDEO_PUBLISHER_VERSION = "2.0";

        String API_GET_VIDEO_CONTENT = "mtop.taobao.garvotra.TvLive.sdk.getVideoContent";
        String API_GET_VIDEO_CONTENT_VERSION = "1.0";

        String API_GET_ADVERTISE = "mtop.taobao.garvotra.TvLive.activity.getAdvertise";
        String API_GET_ADVERTISE_VERSION = "1.0";

        String API_VIP_GIFTPACK = "mtop.taobao.garvotra.TvLive.activity.getRedpackInfo";
        String API_VIP_GIFTPACK_VERSION = "1.0";

        String API_VIP_SCORE = "mtop.taobao.garvotra.TvLive.activity.getShopCashBenefit";
        String API_VIP_SCORE_VERSION = "1.0";

        String API_BLIND_BOX = "mtop.taobao.garvotra.TvLive.activity.openVideoBox";
        String API_BLIND_BOX_VERSION = "1.0";

        String API_BLIND_BOX_GET = "mtop.taobao.garvotra.TvLive.activity.getVideoBox";
        String API_BLIND_BOX_GET_VERSION = "1.0";

        String API_GET_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.getBenefit";
        String API_GET_BENEFIT_VERSION = "2.0";

        String API_CHECK_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.checkBenefit";
        String API_CHECK_BENEFIT_VERSION = "2.0";

        String API_PRECHECK_BENEFIT = "mtop.taobao.garvotra.TvLive.activity.preCheckBenefit";
        String API_PRECHECK_BENEFIT_VERSION = "2.0";

        String API_DO_EXCHANGE = "mtop.taobao.garvotra.TvLive.activity.doExchange";
        String API_GET_ACTIVITY = "mtop.taobao.garvotra.TvLive.activity.getActivity";
        String API_GET_ACTIVITY_VERSION = "2.0";
    }

    public interface SOUND {
        String SOUND_SURPRISED = "video_audio_suprised";
        String SOUND_SURPRISED_SHOW = "video_audio_suprised_show";
        String SOUND_GOLD_GET = "video_audio_gold_get";
    }
}
