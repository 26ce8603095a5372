/*
 * Builds analytics property maps for the short-video and live TV screens and sends them as click,
 * exposure, custom and video begin/end events through UTAnalyUtils. Each addParams overload copies
 * fields from one source (a video item, the fragment data source, a detail result or a
 * LiveViewState) into a map the caller passes in, and returns that same map. Each event method
 * creates a fresh HashMap and layers common params and overloads in a fixed order before sending
 * it. Later puts overwrite earlier ones for the same key, so that call order decides which source
 * wins. utVideoBegin and utVideoEnd share the static videoPlayDataMap, keyed by video URL: begin
 * records a start time, and end reads and removes it to compute the time watched.
 */
package com.zalriria.tvshortvideo.tracking;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.TvCommonUT;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.fragments.ShortVideoFragment;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TvLiveUt {
    private static final String TAG = "TvLiveUt";
    public static final String EVENT_channel_list_expose = "Expose_ChannelList";
    public static final String EVENT_channel_list_item_click = "Click_ChannelList";
    public static final String EVENT_video_play = "Button_VideoPlayer";
    public static final String EVENT_Expose_ItemCard = "Expose_ItemCard";

    public static final String VIDEO_CHANNELS_PAGE = "Page_ShortVideo";


    /**
     * Start times in milliseconds keyed by video URL, written by utVideoBegin and removed by
     * utVideoEnd. A URL begun twice keeps only the latest time, and entries for videos that never
     * reach utVideoEnd stay in the map.
     */
    private static final Map<String, Long> videoPlayDataMap = new HashMap<>();

    public static final String Expose_Video_Daren = "Expose_Video_Daren";
    public static final String Button_VideoList = "Button_VideoList";
    public static final String Expose_VideoList = "Expose_VideoList";
    public static final String EVENT_Expose_Video_Daren = "Expose_Video_Daren";
    public static final String EVENT_Button_VideoPlayer = "Button_VideoPlayer";
    public static void utADVLogoutClick() { utContronlClick("button_LogOff"); }
    /**
     * The event name is the bare id plus "_" and UTAnalyUtils.Type, while TvCommonUT.getMap builds
     * the properties from the bare id only.
     */
    public static void utContronlClick(String event_id) {
        String eventName = event_id + "_" + UTAnalyUtils.Type;
        Map<String, String> m = TvCommonUT.getMap(event_id);
        UTAnalyUtils.utbcContronl(eventName, m);
    }

    /**
     * 增加tracking相关参数
     */
    public static Map<String, String> addParams(Map<String, String> p, ShortVideoItem videoItem) {
        // A null item leaves the map unchanged.
        if (videoItem != null) {
            p.put("video_name", videoItem.getTitle());
            p.put("video_id", videoItem.getId());

            // Only the concrete VideoItem type supplies a tracking video type, so other
            // ShortVideoItem implementations add no video_type.
            if (videoItem instanceof GetVideoContentResult.VideoItem) {
                p.put("video_type", ((GetVideoContentResult.VideoItem) videoItem).getUtVideoType());
            }
        }
        return p;
    }

    /**
     * 增加tracking相关参数
     * @return p
     */
    public static Map<String, String> addParams(Map<String, String> p, ShortVideoFragment.DataSource dataSource) {
        if (dataSource != null) {
            if (dataSource.getCurrentChannel() != null) {
                p.put("channel_name", dataSource.getCurrentChannel().name);
                p.put("channel_id", dataSource.getCurrentChannel().channelId);
            }

            // desktop_type and scene_id are read from the tracking-info entries "desktopType" and
            // "currentScene".
            p.put("desktop_type", dataSource.getTrackingInfo().get("desktopType"));
            p.put("scene_id", dataSource.getTrackingInfo().get("currentScene"));

        }
        // This put sits outside the null check, so every call sets dock_mode to "on_line",
        // replacing any earlier value.
        p.put("dock_mode", "on_line");
        return p;
    }

    /**
     * 增加tracking相关参数
     * @return p
     */
    public static Map<String, String> addParams(Map<String, String> p, TBOpenDetailResult detailResult) {

        if (detailResult != null) {
            // Seller and item are checked separately, so a result that has only one of them still
            // adds that pair of keys.
            if (detailResult.getSeller() != null) {
                p.put("seller_id", detailResult.getSeller().getUserId());
                p.put("shop_id", detailResult.getSeller().getShopId());
            }

            if (detailResult.getItem() != null) {
                p.put("item_id", detailResult.getItem().getItemId());
                p.put("item_name", detailResult.getItem().getTitle());
            }
        }
        return p;
    }

    /**
     * 增加商品卡片信息相关参数
     */
    public static Map<String, String> addVideoShopCardParams(Map<String, String> p, GetVideoContentResult.VideoItem videoItem) {

        if (videoItem != null) {
            // Unlike the other overloads, each field is put only when it is non-empty, so a blank
            // value never replaces one already in the map.
            if (!TextUtils.isEmpty(videoItem.getSellerId())) {
                p.put("seller_id", videoItem.getSellerId());
            }

            if (!TextUtils.isEmpty(videoItem.getShopId())) {
                p.put("shop_id", videoItem.getShopId());
            }

            if (!TextUtils.isEmpty(videoItem.getItemId())) {
                p.put("item_id", videoItem.getItemId());
            }

            if (!TextUtils.isEmpty(videoItem.getItemName())) {
                p.put("item_name", videoItem.getItemName());
            }
        }

        return p;
    }

    public static Map<String, String> addParams(Map<String, String> p, LiveViewState liveViewState) {
        if (liveViewState != null) {

            // Channel keys are added only when the current video's channel exists and is not the
            // DEFAULT_Channel_KEY channel, so the default channel is never reported here.
            if(liveViewState.getChannelOfCurrentVideo()!=null &&
                    liveViewState.getChannelOfCurrentVideo().getChannel()!=null&&
                    !GetVideoContentResult.ChannelItem.DEFAULT_Channel_KEY.equals(liveViewState.getChannelOfCurrentVideo().getChannel().channelId)){
                // An exception while reading the channel is printed and swallowed, and any key
                // already put stays in the map.
                try{
                    p.put("channel_name", liveViewState.getChannelOfCurrentVideo().getChannel().name);
                    p.put("channel_id", liveViewState.getChannelOfCurrentVideo().getChannel().channelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The current video adds its video, author (daren), duration and shop keys whenever it
            // exists. These replace any values another overload put earlier under the same keys.
            if (liveViewState.getCurrentVideo() != null) {
                p.put("video_name", liveViewState.getCurrentVideo().getTitle());
                p.put("video_id", liveViewState.getCurrentVideo().getId());
                p.put("video_type", liveViewState.getCurrentVideo().getUtVideoType());

                // is_yunshangceVideo is "1" when isCBS() is true and "0" otherwise.
                if (liveViewState.getCurrentVideo().isCBS()) {
                    p.put("is_yunshangceVideo", "1");
                } else {
                    p.put("is_yunshangceVideo", "0");
                }
                p.put("daren_id", liveViewState.getCurrentVideo().getUserId());
                p.put("daren_name", liveViewState.getCurrentVideo().getUserNick());
                p.put("video_duration", liveViewState.getCurrentVideo().getDuration());

                p.put("shop_id", liveViewState.getCurrentVideo().getShopId());
                p.put("seller_id", liveViewState.getCurrentVideo().getSellerId());
                p.put("item_id", liveViewState.getCurrentVideo().getItemId());
            }

            // The previous video is stored under its own literal key names, so it can sit
            // alongside the current-video keys without overwriting them.
            if (liveViewState.getPreVideo() != null) {
                p.put("PREV_VIDEO_TITLE_KEY", liveViewState.getPreVideo().getTitle());
                p.put("PREV_VIDEO_ID_KEY", liveViewState.getPreVideo().getId());
                p.put("PREV_VIDEO_TYPE", liveViewState.getPreVideo().getUtVideoType());
            }

            // scene_id is set only for a non-empty scene; otherwise any earlier value is kept.
            if (liveViewState.getScene() != null && liveViewState.getScene().length() != 0) {
                p.put("scene_id", liveViewState.getScene());
            }
        }

        return p;
    }

    /**
     * The order is preProperties, common params, state, pause flag, then videoItem. As a result,
     * the item's name, id and type override both the state's current video and any pre-supplied
     * values.
     */
    public static void utVideoPlay(GetVideoContentResult.VideoItem videoItem, LiveViewState state, boolean isPausePlay, Map<String, String> preProperties) {
        Map<String, String> p = new HashMap<>();
        if(preProperties!=null){
            p.putAll(preProperties);
        }
        UTAnalyUtils.addCommonParams(p, null);
        addParams(p, state);

        if(isPausePlay){
            p.put("USE_PREV_VIDEO_KEY", "1");
        }

        addParams(p, videoItem);

        // A videoType of exactly "TAOBAO_WEBCAST" sends "Button_VideoPlayer_Live". Any other
        // value, including null, sends "Button_VideoPlayer_ShortVideo".
        String is_TAOBAO_WEBCAST = "TAOBAO_WEBCAST".equals(videoItem.videoType)?"_Live":"_ShortVideo";
        UTAnalyUtils.utCustomHit(EVENT_video_play + is_TAOBAO_WEBCAST, p);
    }


    public static void utChannelListExpose(LiveViewState playerViewState, Map<String, GetVideoContentResult.ChannelItem> channelItemMap) {
        Map<String, String> p = new HashMap<>();
        String hasSubVideo="1";
        // USE_CHANNELS_KEY is always "1" for this event.
        p.put("USE_CHANNELS_KEY", hasSubVideo);

        addParams(p, playerViewState);
        // For a null or empty map, the channel_ids and channel_names keys are left out.
        if (channelItemMap != null && channelItemMap.size() > 0) {
            StringBuilder sbChannelIds = new StringBuilder();
            StringBuilder sbChannelNames = new StringBuilder();

            Set<String> idSet = channelItemMap.keySet();
            if (idSet.size() > 0) {
                // Entries with an empty key, a null value or the default channel id are skipped.
                // Ids and names are appended separately, each followed by a comma, so the two
                // lists can differ in length. For example, channels "12"/"News" and "34"/"" give
                // channel_ids "12,34," and channel_names "News,". The order follows the map's
                // key-set iteration.
                for (String channelId : idSet) {
                    if (channelId != null && channelId.length() > 0) {
                        GetVideoContentResult.ChannelItem channelItem = channelItemMap.get(channelId);

                        if(channelItem != null && !GetVideoContentResult.ChannelItem.DEFAULT_Channel_KEY.equals(channelItem.channelId)){
                            if (!TextUtils.isEmpty(channelItem.channelId)) {
                                sbChannelIds.append(channelItem.channelId);
                                sbChannelIds.append(",");
                            }
                            if (!TextUtils.isEmpty(channelItem.name)) {
                                sbChannelNames.append(channelItem.name);
                                sbChannelNames.append(",");
                            }
                        }

                    }
                }
            }

            p.put("channel_ids", sbChannelIds.toString());
            p.put("channel_names", sbChannelNames.toString());
        }
        // Common params are added after the state here, unlike in utVideoPlay, so on a shared key
        // their value wins.
        UTAnalyUtils.addCommonParams(p, null);
        UTAnalyUtils.utExposeHit(EVENT_channel_list_expose+"_"+UTAnalyUtils.Type, p);
        TvBuyLog.d(TAG, EVENT_channel_list_expose + "_"+UTAnalyUtils.Type + "     p:" + p);
    }

    /**
     * playerViewState is dereferenced directly, so it must be non-null.
     */
    public static void utChannelListItemClick(LiveViewState playerViewState) {
        Map<String, String> p = new HashMap<>();
        // The _c keys describe the selected channel from getCurrentChannel. They are separate from
        // channel_id and channel_name, which addParams takes from the current video's channel.
        if(playerViewState.getCurrentChannel() != null
                && playerViewState.getCurrentChannel().getChannel()!=null
                && !GetVideoContentResult.ChannelItem.DEFAULT_Channel_KEY.equals(playerViewState.getCurrentChannel().getChannel().channelId)){
            p.put("USE_CURRENT_CHANNEL_KEY", "1");
            p.put("channel_id_c", playerViewState.getCurrentChannel().getChannel().channelId);
            p.put("channel_name_c", playerViewState.getCurrentChannel().getChannel().name);
        }

        UTAnalyUtils.addCommonParams(p, null);
        addParams(p, playerViewState);

        UTAnalyUtils.utbcContronl(EVENT_channel_list_item_click+"_"+UTAnalyUtils.Type, p);
        TvBuyLog.d(TAG, EVENT_channel_list_item_click+"_"+UTAnalyUtils.Type + "     p:" + p);
    }

    /**
     * Sends "Expose_Video_Daren_" plus Type, with only common params and state fields.
     */
    public static void utDarenHeaderExpose(LiveViewState playerViewState) {
        Map<String, String> p = new HashMap<>();
        UTAnalyUtils.addCommonParams(p, null);
        addParams(p, playerViewState);
        UTAnalyUtils.utExposeHit(EVENT_Expose_Video_Daren+"_"+UTAnalyUtils.Type, p);
        TvBuyLog.d(TAG, EVENT_Expose_Video_Daren + "_"+UTAnalyUtils.Type + "     p:" + p);
    }

    public static void utVideoListItemClick(LiveViewState playerViewState, ShortVideoItem videoItem){
        Map<String, String> p = new HashMap<>();
        UTAnalyUtils.addCommonParams(p, null);
        addParams(p, playerViewState);
        // The clicked item is added after the state, so its name, id and type replace those of the
        // current video.
        addParams(p, videoItem);
        UTAnalyUtils.utbcContronl(Button_VideoList+"_"+UTAnalyUtils.Type, p);
        TvBuyLog.d(TAG, Button_VideoList + "_"+UTAnalyUtils.Type + "     p:" + p);
    }

    public static void utVideoListExposed(LiveViewState playerViewState, HashMap<String, GetVideoContentResult.VideoItem> videoItems) {
        Map<String, String> p = new HashMap<>();
        // USE_VIDEOS_KEY is always "1" for this event.
        p.put("USE_VIDEOS_KEY", "1");
        UTAnalyUtils.addCommonParams(p, null);
        addParams(p, playerViewState);
        if (videoItems != null && videoItems.size() > 0) {
            StringBuilder sbChannelIds = new StringBuilder();
            StringBuilder sbChannelNames = new StringBuilder();

            Set<String> idSet = videoItems.keySet();
            if (idSet.size() > 0) {
                // Despite the channel-style variable names, this loop collects video ids and
                // titles into video_ids and video_names. It uses the same skip rules and
                // trailing-comma format as the channel list.
                for (String channelId : idSet) {
                    if (channelId != null && channelId.length() > 0) {
                        GetVideoContentResult.VideoItem videoItem = videoItems.get(channelId);

                        if(videoItem != null){
                            if (!TextUtils.isEmpty(videoItem.getId())) {
                                sbChannelIds.append(videoItem.getId());
                                sbChannelIds.append(",");
                            }
                            if (!TextUtils.isEmpty(videoItem.getTitle())) {
                                sbChannelNames.append(videoItem.getTitle());
                                sbChannelNames.append(",");
                            }
                        }

                    }
                }
            }

            p.put("video_ids", sbChannelIds.toString());
            p.put("video_names", sbChannelNames.toString());
        }

        UTAnalyUtils.utExposeHit(Expose_VideoList+"_"+UTAnalyUtils.Type, p);
        TvBuyLog.d(TAG, Expose_VideoList + "_"+UTAnalyUtils.Type + "     p:" + p);
    }

    public static void utVideoBegin(LiveViewState playerViewState){
        Map<String,String> p = new HashMap<>();
        addParams(p,playerViewState);
        // Only a current video with a non-empty URL is timed; otherwise utVideoEnd has no start
        // time and sends no duration_time.
        if(playerViewState.getCurrentVideo()!= null && !TextUtils.isEmpty(playerViewState.getCurrentVideo().getVideoUrl())){
            String videoUrl = playerViewState.getCurrentVideo().getVideoUrl();
            videoPlayDataMap.put(videoUrl,System.currentTimeMillis());
        }
        // The same fixed spm-cnt value is sent by utVideoEnd.
        p.put("spm-cnt","a2o0j.13523040.0.0");
        UTAnalyUtils.utVideoBegin("Page_ShortVideoPlay",p);
    }

    public static void utVideoEnd(LiveViewState liveViewState, GetVideoContentResult.VideoItem videoItem) {

        // A null item sends no event and leaves any recorded start time in the map.
        if( videoItem == null ){
            return;
        }
        Map<String, String> p = new HashMap<>();
        // State is added first, and the explicit item fields below then overwrite its
        // current-video keys, since the ending video may not be the state's current one.
        addParams(p, liveViewState);

        p.put("video_name", videoItem.getTitle());
        p.put("video_id",  videoItem.getId());
        p.put("video_type",videoItem.getUtVideoType());
        if (videoItem.isCBS()) {
            p.put("is_yunshangceVideo", "1");
        } else {
            p.put("is_yunshangceVideo", "0");
        }
        p.put("daren_id", videoItem.getUserId());
        p.put("daren_name", videoItem.getUserNick());
        p.put("video_duration", videoItem.getDuration());
        if( !TextUtils.isEmpty( videoItem.getVideoUrl() ) ){
            // If begin ran at 10,000 ms and end runs at 25,000 ms for the same URL, duration_time
            // is "15000". The entry is removed afterwards, so a second end without a new begin
            // sends no duration_time.
            Long addTime = videoPlayDataMap.get(videoItem.getVideoUrl());
            if( addTime != null && addTime > 0 ){
                p.put("duration_time", String.valueOf( System.currentTimeMillis() - addTime ) );
            }
            videoPlayDataMap.remove( videoItem.getVideoUrl() );
        }


        p.put("spm-cnt", "a2o0j.13523040.0.0");

        UTAnalyUtils.utVideoEnd("Page_ShortVideoPlay", p);
    }




}
