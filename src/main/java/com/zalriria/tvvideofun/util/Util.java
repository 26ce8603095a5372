package com.zalriria.tvvideofun.util;

/**
 * Holds only string constants in nested interfaces, so every field is implicitly public static
 * final.
 */
public class Util {

    /**
     * Each value equals its field name. Keep values distinct, since two events sharing one string
     * cannot be told apart.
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

    /**
     * Remote API names, each paired with a _VERSION constant where one exists. API_FULL_VIDEO_AD
     * and API_DO_EXCHANGE have no version constant here.
     */
    public interface Constants {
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

    /**
     * Sound names, used exactly as written.
     */
    public interface SOUND {
        String SOUND_SURPRISED = "video_audio_suprised";
        String SOUND_SURPRISED_SHOW = "video_audio_suprised_show";
        String SOUND_GOLD_GET = "video_audio_gold_get";
    }
}
