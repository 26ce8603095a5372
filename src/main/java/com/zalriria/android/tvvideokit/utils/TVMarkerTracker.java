/*
 * Keeps one tracking page object per screen and sends that screen's page-enter, page-exit,
 * playback, exposure and click events through TVTracker. A static map gives each screen two slots,
 * current and previous, keyed by the context's object key plus "_crt" or "_pre", and each slot
 * holds a random UUID under which TVTracker stores a TVMarkerTracker. Static setters fill the
 * tracker's fields and its page args map; refreshCommonParams copies the shared fields into that
 * map. Most event methods look up the current tracker, build a TrackerData, then either notify the
 * bound callback when the page is visible or add the preload flag when it is hidden, and finally
 * send. start (or setVideoTracker) has to register a tracker first, because lookups otherwise find
 * nothing and the event methods return without sending.
 */
package com.zalriria.android.tvvideokit.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.puppet.runtime.PuppetApplication;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.checker.TVLiveChecker;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmeson.tracker.TrackerData;
import com.zalriria.android.tvmeson.tracker.TrackerPageCache;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvviews.json.JSONWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Page state for one screen slot. The instance fields are read by the static event methods, and
 * the page args map inherited from TrackerPageCache is where refreshCommonParams, setVideoTracker
 * and setVideoPKMode write their values.
 */
public class TVMarkerTracker extends TrackerPageCache {

    /**
     * KEY_PAGE, KEY_CALLBACK, KEY_EXPOSUREID, KEY_CLICK_ID and KEY_ARGS are the names utClick and
     * utExpose read from the caller's JSON object. These fields are public, static and not final,
     * so reassigning one changes what those methods read.
     */
    public static String KEY_PAGE = "page";
    public static String KEY_CALLBACK = "callBack";
    public static String KEY_EXPOSUREID = "exposureId";
    public static String KEY_CLICK_ID = "clickId";
    public static String KEY_ARGS = "args";
    public static String KEY_PLAY_ID = "playId";
    public static String KEY_FOCUS_ID = "focusId";

    /**
     * Maps a slot key from buildPageHashKey to the UUID page hash that TVTracker uses to store the
     * tracker. getPageHash adds entries lazily on any lookup. stop and clearPageHash remove them.
     */
    private static Map<String, String> pageHashMap = new HashMap<>();

    /**
     * appendMouseFlag adds its marker only when this equals 1. With the default of -1, click
     * events carry no trigger-mode field until some caller sets the value.
     */
    public static int MOUSE_FLAG = -1;

    /**
     * Chooses between the two branches in the event methods: when true the bound callback is
     * notified, and when false the event gets the preload flag. start sets it from its hidden
     * argument, and pageResume and pageHide toggle it.
     */
    private boolean isPageResume;

    /**
     * refreshCommonParams copies this into the "scenes" page arg, and enterShopping checks that
     * arg. Because the field starts non-empty, "scenes" appears as soon as refreshCommonParams
     * first runs for the tracker.
     */
    private String scene = "skyworth_activity";
    private String channelId;
    private String channelName;
    private String outerBizType;
    private String outerBizId;
    private String sceneId;
    private String version;
    /**
     * The default "-1" is what getLastTrackerItemId returns before any set. When no tracker is
     * found, getLastTrackerItemId returns "" instead.
     */
    private String lastTrackerItemId = "-1";

    public String videoId;
    /**
     * playTrigger, playType and playCode are sent as play_trigger, play_type and play_codes by
     * vvbegin, vv_bill and vvEnd. Their setters only change this instance, so a clone made by
     * clonePageWithArgs starts again from these defaults.
     */
    public String playTrigger = "3";
    public String playType = "1";
    public String playCode = "200";
    /**
     * Sent only by exitPage, as start_activity_type on the page-exit event.
     */
    public String startActivityType = "other_activity";

    /**
     * Sent by vvEnd as play_times. getPlayTimes returns 0 when there is no tracker, while a fresh
     * tracker reports 1.
     */
    public int playTimes = 1;

    /**
     * Copied from the video item in setVideoTracker. When true, expose_video, vvbegin, vvEnd, the
     * two switch events, click_playvideo and click_okenterfullscreen leave out withBaseReport.
     * vv_bill and the other events attach it regardless.
     */
    public boolean isCutPlay = false;

    /**
     * The base report attached through withBaseReport by most click events and by the enter and
     * exit page events. It is set only in setVideoTracker, so until then those events pass null.
     */
    public String adcReport;
    /**
     * Set by enterPage and read by exitPage, both to pick the spm-cnt value and to name the page
     * in onPageExitSelf.
     */
    public String pageName;

    /**
     * Called by the event methods only while the page is resumed, with action "expose" or "click"
     * and the event name, just before the event is sent.
     */
    public interface OnTrackerCallback {
        void onTrack(String action, String eventName);
    }

    /**
     * Bound per tracker instance by bindTrackerCallback. clonePageWithArgs does not copy it, so
     * after setVideoTracker swaps in a clone, events on the new current tracker reach no callback
     * until bindTrackerCallback runs again.
     */
    private OnTrackerCallback trackerCallback;

    /**
     * Registers a new tracker under the context's current-slot hash, creating that hash if needed.
     * It then reads the tracker back from TVTracker rather than using the new instance, so the
     * visibility flag and version land on whatever instance TVTracker holds under that hash.
     * hidden=true starts the page paused, which sends its events with the preload flag. version
     * only reaches the page args on a later refreshCommonParams.
     */
    public static void start(Context context, boolean hidden, String version) {
        String pageHash = getPageHash(context, false);
        TVTracker.get().startPageTracker(pageHash, new TVMarkerTracker());
        TVMarkerTracker cachePageTracker = (TVMarkerTracker) TVTracker.get().getTrackerPageByPage(pageHash);
        cachePageTracker.isPageResume = !hidden;
        cachePageTracker.version = version;
    }

    /**
     * Both hashes are read before the map entries are removed. Once removed, getPageHash would
     * mint new UUIDs and stopPageTracker would target hashes that were never registered. Reading
     * them also creates any slot that was missing, and the removals then discard it again.
     */
    public static void stop(Context context) {
        String pageHash = getPageHash(context, false);
        String prePageHash = getPageHash(context, true);
        pageHashMap.remove(buildPageHashKey(context, false));
        pageHashMap.remove(buildPageHashKey(context, true));
        TVTracker.get().stopPageTracker(pageHash);
        TVTracker.get().stopPageTracker(prePageHash);
    }

    /**
     * Resolves the context whose object key names the slot. An Activity is used as is. A
     * PuppetApplication maps to the top activity, so calls made with the application context reach
     * the visible screen's tracker. If there is no top activity, the later checks apply: another
     * Application falls back to its application context, and anything else is used unchanged.
     */
    public static Context getTrackContext(Context context) {
        if (context instanceof Activity){
            return context;
        }
        if (context instanceof PuppetApplication) {
            Activity activity = TVActivityManager.get().getTopActivity();
            if (activity != null) {
                return activity;
            }
        }
        if (context instanceof Application) {
            return context.getApplicationContext();
        }
        return context;
    }

    /**
     * Never returns an empty string. A missing key gets a fresh random UUID that is stored and
     * returned, and later calls with the same key return that same UUID until stop or
     * clearPageHash removes it. Because of this, even a read-only lookup such as get() adds a map
     * entry for a screen that has never started.
     */
    public static String getPageHash(Context context, boolean isPreviousPage) {
        String key = buildPageHashKey(context, isPreviousPage);
        String pageHash = pageHashMap.get(key);
        if (TextUtils.isEmpty(pageHash)) {
            pageHash = UUID.randomUUID().toString();
            pageHashMap.put(key, pageHash);
            return pageHash;
        } else {
            return pageHash;
        }
    }

    /**
     * Two slots per screen come from one object key. For an object key K, the current slot is
     * "K_crt" and the previous slot is "K_pre".
     */
    public static String buildPageHashKey(Context context, boolean isPreviousPage) {
        String objectKey = TVTracker.get().getObjectKey(getTrackContext(context));
        return isPreviousPage ? (objectKey + "_pre") : (objectKey + "_crt");
    }

    /**
     * Unlike stop, this removes the entry directly without calling getPageHash first, so it never
     * mints a hash. It stops a tracker only when a non-empty hash was actually stored.
     */
    public static void clearPageHash(Context context, boolean isPreviousPage) {
        String pageHash = pageHashMap.remove(buildPageHashKey(context, isPreviousPage));
        if (!TextUtils.isEmpty(pageHash)){
            TVTracker.get().stopPageTracker(pageHash);
        }
    }

    /**
     * The flag is per tracker, so after setVideoTracker replaces the current tracker with a clone,
     * the clone carries over the flag value copied at cloning time.
     */
    public static void pageResume(Context context) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.isPageResume = true;
    } 

    public static void pageHide(Context context) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.isPageResume = false;
    }

    public static void bindTrackerCallback(Context context, OnTrackerCallback trackerCallback) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.trackerCallback = trackerCallback;
    }

    /**
     * Reports false both when the page is paused and when no tracker is found for the context.
     */
    public static boolean isPageResume(Context context) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return false;
        }
        return tracker.isPageResume;
    } 

    /**
     * Returns null for a null context. Otherwise it resolves the slot's hash, minting one if it is
     * absent, and returns whatever TVTracker holds under that hash, cast to this class.
     */
    public static TVMarkerTracker get(Context context, boolean isPreviousPage) {
        if (context==null){
            return null;
        }
        String pageHash = getPageHash(context, isPreviousPage);
        if (TextUtils.isEmpty(pageHash)){
            return null;
        }
        return (TVMarkerTracker) TVTracker.get().getTrackerPageByPage(pageHash);
    }

    /**
     * The current-slot lookup that nearly every setter and event method goes through.
     */
    public static TVMarkerTracker get(Context context) {
        return get(context, false);
    }

    /**
     * Besides storing the scene, it rewrites all common page args, so any other field set earlier
     * is pushed into the map at the same time.
     */
    public static void setScene(Context context,String scene) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.scene = scene;
        refreshCommonParams(context);
    }

    /**
     * A null map is ignored. Missing keys set the fields to null, and refreshCommonParams then
     * skips them, so channel args already in the page map keep their old values.
     */
    public static void setRequestMap(Context context,Map<String, String> extMap) {
        if(extMap == null){
            return;
        }
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.channelId = extMap.get("channelId");
        tracker.channelName = extMap.get("channelName");
        refreshCommonParams(context);
    }

    /**
     * Fetches the tracker again through get(context) instead of taking one as an argument, so it
     * always writes to whichever tracker is current for the context at that moment. Each field is
     * copied only when non-empty. Nothing is ever removed, so a field that becomes null or empty
     * leaves its previous map value in place. For example, scene "a" and channelId null yields
     * only scenes=a, plus version if it is set.
     */
    private static void refreshCommonParams(Context context) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        if (!TextUtils.isEmpty(tracker.scene)) {
            tracker.getPageArgsMap().put("scenes", tracker.scene);
        }
        if (!TextUtils.isEmpty(tracker.channelId)) {
            tracker.getPageArgsMap().put("channel_id", tracker.channelId);
        }
        if (!TextUtils.isEmpty(tracker.channelName)) {
            tracker.getPageArgsMap().put("channel_name", tracker.channelName);
        }

        if (!TextUtils.isEmpty(tracker.outerBizType)) {
            tracker.getPageArgsMap().put("outer_biz_type", tracker.outerBizType);
        }
        if (!TextUtils.isEmpty(tracker.outerBizId)) {
            tracker.getPageArgsMap().put("outer_biz_id", tracker.outerBizId);
        }
        if (!TextUtils.isEmpty(tracker.sceneId)) {
            tracker.getPageArgsMap().put("scene_id", tracker.sceneId);
        }
        if (!TextUtils.isEmpty(tracker.version)) {
            tracker.getPageArgsMap().put("version", tracker.version);
        }
    }

    /**
     * The common reporting params of this page (scene, channel, biz ...), as refreshCommonParams
     * keeps them in the page args.
     */
    public Map<String, String> getCommonParamsMap() {
        return getPageArgsMap();
    }

    /**
     * Copies the fields that refreshCommonParams publishes, plus isPageResume. It does not copy
     * videoId, adcReport, pageName, the play fields, lastTrackerItemId, the callback or the page
     * args map. setVideoTracker refills the common args through refreshCommonParams after cloning.
     */
    public TVMarkerTracker clonePageWithArgs(){
        TVMarkerTracker tracker = new TVMarkerTracker();
        tracker.scene = this.scene;
        tracker.channelId = this.channelId;
        tracker.channelName = this.channelName;
        tracker.outerBizId = this.outerBizId;
        tracker.outerBizType = this.outerBizType;
        tracker.sceneId = this.sceneId;
        tracker.version = this.version;
        tracker.isPageResume = this.isPageResume;
        return tracker;
    }

    /**
     * Three cases. With no tracker, one is created and registered in the current slot. If the
     * tracker has no videoId yet, it is filled in place. If it already has a videoId, the old
     * previous page is exited, the current tracker moves to the previous slot, and a clone takes
     * the current slot. For videos A, B, C: after B, "_pre" holds A and "_crt" holds the clone
     * with B. At C, exitPage sends A's exit, then B moves to "_pre" and C's clone becomes current.
     */
    public static void setVideoTracker(Context context,TVVideoItem videoItem) {
        if (videoItem == null) {
            return;
        }
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            tracker = new TVMarkerTracker();
            TVTracker.get().startPageTracker(getPageHash(context,false), tracker);
        } 
        if (!TextUtils.isEmpty(tracker.videoId)){ // 已存在，切换其他页面
            // exitPage(context, true) here sends the exit for the older video and clears the
            // previous slot's hash, so the getPageHash(context, true) call below mints a fresh
            // hash for the tracker being moved.
            TVMarkerTracker preTracker = get(context, true);
            if (preTracker != null && !TextUtils.isEmpty(preTracker.videoId)){
                exitPage(context, true);
            }
            // The order matters: the current tracker must be registered under the previous slot
            // before the local variable is replaced by its clone, or the old page state would no
            // longer be held anywhere.
            TVTracker.get().startPageTracker(getPageHash(context, true),tracker);
            tracker = tracker.clonePageWithArgs();
            TVTracker.get().startPageTracker(getPageHash(context, false), tracker);
        }
        // From here on, tracker is the instance registered in the current slot.
        // refreshCommonParams runs after the fields are set and writes through get(context), so it
        // fills the same instance the video args are added to.
        tracker.videoId = videoItem.getId();
        tracker.adcReport = videoItem.getAdcReport();
        tracker.isCutPlay = videoItem.isCutPlayData();
        refreshCommonParams(context);
        tracker.getPageArgsMap().put("video_id", videoItem.getId());
        tracker.getPageArgsMap().put("video_name", videoItem.getTitle());
        // TVLiveChecker decides the label: live media gives "live", and every other type gives
        // "shortvideo".
        tracker.getPageArgsMap().put("video_type", TVLiveChecker.isLiveMedia(videoItem.getVideoType()) ? "live" : "shortvideo");
        if (!TextUtils.isEmpty(videoItem.getSourceVideoType())) {
            tracker.getPageArgsMap().put("source_video_type", videoItem.getSourceVideoType());
        }
        tracker.getPageArgsMap().put("video_property", videoItem.getMode());
        tracker.getPageArgsMap().put("cut_video_id", videoItem.getCutVideoId());
        tracker.getPageArgsMap().put("cut_video_type", videoItem.getCutVideoType());
        // The video id joined by "_" to a random UUID, all upper-cased. For example, id "ab1"
        // gives "AB1_" followed by an upper-case UUID, so each call produces a new value even for
        // the same video.
        String playRandomValue = (videoItem.getId()+"_"+ UUID.randomUUID().toString()).toUpperCase();
        tracker.getPageArgsMap().put("play_random_values",playRandomValue);
    }

    /**
     * Read only by exitPage, so it must be set before the exit event goes out to appear on it.
     */
    public static void setStartActivityType(Context context,String type) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.startActivityType = type;
    }

    /**
     * Stores the business id and scene id, with a business type that does not depend on the
     * arguments, then publishes all common args through refreshCommonParams.
     */
    public static void setActivityId(Context context,String outerBizId,String sceneId) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.outerBizType = "WATCH_VIDEOS_EARN_RED"; // 这里固定
        tracker.outerBizId = outerBizId;
        tracker.sceneId = sceneId;
        refreshCommonParams(context);
    }

    /**
     * The tracker is only checked for existence. The spm URL goes to TVTracker's static next-page
     * call, not into this tracker's args.
     */
    public static void setSpmUrl(Context context,String spmUrl) {
       TVMarkerTracker tracker = get(context);
       if (tracker == null) {
           return;
       }
       TVTracker.onUpdateNextPageProperties(spmUrl);
    }

    /**
     * Written straight into the page args as "true" or "false" rather than through a field.
     * clonePageWithArgs does not copy it, so after setVideoTracker clones the tracker the arg must
     * be set again on the new page.
     */
    public static void setVideoPKMode(Context context,boolean isPk){
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.getPageArgsMap().put("video_pk_mode",String.valueOf(isPk));
    }

    public static void setLastTrackerItemId(Context context,String itemId) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.lastTrackerItemId = itemId;
    }

    public static String getLastTrackerItemId(Context context) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return "";
        }
        return tracker.lastTrackerItemId;
    }

    /**
     * Does nothing if either argument is empty or no tracker exists. It records the page name and
     * report, then calls exitPage for the previous slot before sending the enter event, so the old
     * page's exit is sent ahead of the new page's enter. The report argument goes both to the
     * tracker and to the event, while the base report is the adcReport set by setVideoTracker.
     */
    public static void enterPage(Context context,String pageName,String adcReport) {
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(adcReport)){
            return;
        }
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.pageName = pageName;
        tracker.withReport(adcReport);
        exitPage(context,true);
        String spmCnt = tracker.getPageSPMCnt(pageName);
        TVTracker.onPageEnterSelf(pageName)
                .withPageTrackId(tracker.getPageTrackId())
                .withReport(adcReport)
                .withBaseReport(tracker.adcReport)
                .withData("spm-cnt",spmCnt)
                .send();
    }

    /**
     * For the previous slot, both trackers must carry a videoId. The next page properties are then
     * set to the previous page's spm-cnt plus ".video." plus the current video id: a previous
     * "Page_Shop" page with current id "v9" gives "a2o0j.17689445.video.v9". For the current slot,
     * only that tracker needs a videoId. Only the previous-slot path clears its hash afterwards; a
     * current-slot exit leaves the slot registered.
     */
    public static void exitPage(Context context, boolean isPreviousPage) {
        TVMarkerTracker tracker = null;
        String spmCnt = "";
        if (isPreviousPage) {
            tracker = get(context, true);
            TVMarkerTracker crtTracker = get(context, false);
            if (tracker == null ||
                    TextUtils.isEmpty(tracker.videoId) ||
                    crtTracker == null ||
                    TextUtils.isEmpty(crtTracker.videoId)) {
                return;
            }
            spmCnt = tracker.getPageSPMCnt(tracker.pageName);
            if (!TextUtils.isEmpty(crtTracker.videoId)){
                TVTracker.onUpdateNextPageProperties(spmCnt+".video."+crtTracker.videoId);
            }
        } else {
            tracker = get(context, false);
            if (tracker == null || TextUtils.isEmpty(tracker.videoId)) {
                return;
            }
            spmCnt = tracker.getPageSPMCnt(tracker.pageName);
        }
        // The exit event uses the page name set by enterPage. If enterPage never ran for this
        // tracker, pageName is null and getPageSPMCnt falls back to its default value.
        TVTracker.onPageExitSelf(tracker.pageName)
                .withPageTrackId(tracker.getPageTrackId())
                .withBaseReport(tracker.adcReport)
                .withData("spm-cnt",spmCnt)
                .withData("start_activity_type",tracker.startActivityType)
                .send();
        if (isPreviousPage){
            clearPageHash(context,isPreviousPage);
        }
    }

    /**
     * Picks one of three constant values by exact page name. Any other name, including null, gets
     * the last value, which equals the spm-cnt that slf_page_stay_time sends.
     */
    private String getPageSPMCnt(String pageName){
        if ("Page_TbDetail".equals(pageName)){
            return "a2o0j.7984570";
        }
        if ("Page_Shop".equals(pageName)){
            return "a2o0j.17689445";
        }
        return "a2o0j.20230869";
    }

    /**
     * The play setters change only the current tracker. Because clonePageWithArgs resets them, a
     * value set before switching videos does not carry over to the next one.
     */
    public static void setPlayTrigger(Context context,String playTrigger) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playTrigger = playTrigger;
    }
    public static void setPlayType(Context context,String playType) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playType = playType;
    }
    public static void setPlayCode(Context context,String playCode) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playCode = playCode;
    }

    public static void setPlayTimes(Context context,int playTimes) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        tracker.playTimes = playTimes;
    }

    /**
     * Returns 0 when no tracker is found; otherwise it returns the stored count, which starts at
     * 1.
     */
    public static int getPlayTimes(Context context) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return 0;
        }
        return tracker.playTimes;
    }

    /**
     * home_jump_type is "adenter" only when isAdenter equals "1"; null or any other value gives
     * "no_adenter". Unlike most click events, it attaches no base report.
     */
    public static void focus_shoppingmall(Context context,String isAdenter) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("focus_shoppingmall", true)
                .withData("home_jump_type", TextUtils.equals(isAdenter, "1") ? "adenter" : "no_adenter");
        // The visibility branch shared by the event methods. A visible page notifies the callback,
        // if one is bound, before sending. A hidden page sends the same event with the preload
        // flag instead. The event is sent either way.
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "focus_shoppingmall");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Attaches the base report whatever isCutPlay is, and sends the zero-based or one-based index
     * exactly as the caller supplies it.
     */
    public static void expose_shopitemlist(Context context,int index,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_shopitemlist", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport)
                .withData("position", index);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_shopitemlist");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Adds the field only when MOUSE_FLAG is exactly 1. The key is spelled "triggermMode" as the
     * receiving side reads it, so it is kept unchanged.
     */
    private static void appendMouseFlag(TrackerData data) {
        if (MOUSE_FLAG == 1) {
            data.withData("triggermMode", "pointRemote");
        }
    }

    /**
     * Sends click_shopitemlist without the mouse flag. click_shopitemlist_buy and
     * click_shopitemlist_daren send the same event name.
     */
    public static void click_shopitemlist(Context context,String spmC,int index) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_shopitemlist", true)
                .withReport(spmC)
                .withData("position", index)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_shopitemlist");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * play_source is added only when non-empty. The base report is left out for cut-play videos.
     */
    public static void expose_video(Context context,String scm, String spmC, String playSource) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_video", true)
                .withReport(spmC);
        if (!TextUtils.isEmpty(playSource)) {
            data.withData("play_source", playSource);
        }
        if (!tracker.isCutPlay){
            data.withBaseReport(tracker.adcReport);
        }
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_video");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Playback start is sent regardless of visibility: there is no callback and no preload flag on
     * this path. The play fields come from the current tracker, so setPlayTrigger, setPlayType and
     * setPlayCode have to run first to affect it.
     */
    public static void vvbegin(Context context,String scm, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onCustomVideoBegin()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("vvbegin", true)
                .withReport(spmC)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode);
        if (!tracker.isCutPlay){
            data.withBaseReport(tracker.adcReport);
        }
        data.send();
    }

    /**
     * Sends the same play fields as vvbegin, but always attaches the base report, even for cut
     * play, and applies no visibility handling.
     */
    public static void vv_bill(Context context,String scm, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onCustom()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("vv_bill", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode)
                .send();
    }

    /**
     * Besides the play fields, it sends complete, duration_time in the caller's unit and
     * play_times. Like vvbegin, it goes out immediately without the visibility branch.
     */
    public static void vvEnd(Context context,String scm, String spmC,boolean isFinished,long duration) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onCustomVideoEnd()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("vvEnd", true)
                .withReport(spmC)
                .withData("play_trigger", tracker.playTrigger)
                .withData("play_type", tracker.playType)
                .withData("play_codes", tracker.playCode)
                .withData("complete", isFinished)
                .withData("duration_time", duration)
                .withData("play_times", tracker.playTimes);
        if (!tracker.isCutPlay){
            data.withBaseReport(tracker.adcReport);
        }
        data.send();
    }

    /**
     * A click event that carries the mouse flag when MOUSE_FLAG is 1. The base report is skipped
     * for cut play.
     */
    public static void video_switchup(Context context,String scm, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("video_switchup", true)
                .withReport(spmC);
        if (!tracker.isCutPlay){
            data.withBaseReport(tracker.adcReport);
        }
        appendMouseFlag(data);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "video_switchup");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * Mirrors video_switchup with its own event name, including the mouse flag and the cut-play
     * rule.
     */
    public static void video_switchdown(Context context,String scm, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("video_switchdown", true)
                .withReport(spmC);
        if (!tracker.isCutPlay){
            data.withBaseReport(tracker.adcReport);
        }
        appendMouseFlag(data);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "video_switchdown");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Applies the cut-play rule for the base report but adds no mouse flag.
     */
    public static void click_playvideo(Context context,String scm, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_playvideo", true)
                .withReport(spmC);
        if (!tracker.isCutPlay){
            data.withBaseReport(tracker.adcReport);
        }
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_playvideo");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Same shape as click_playvideo under the event name click_okenterfullscreen.
     */
    public static void click_okenterfullscreen(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_okenterfullscreen", true)
                .withReport(spmC);
        if (!tracker.isCutPlay) {
            data.withBaseReport(tracker.adcReport);
        }
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_okenterfullscreen");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Has only the hidden branch: a visible page sends without calling the callback.
     */
    public static void expose_code_allreceived(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_code_allreceived", true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * A plain exposure with no base report, using the full visibility branch.
     */
    public static void expose_code(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_code", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_code");
            }
        } else {
           addPreLoadData(data);
        }
        data.send();
    }
    /**
     * Same shape as expose_code under the name expose_bigcode.
     */
    public static void expose_bigcode(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bigcode", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_bigcode");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }
    /**
     * A click that always carries the base report, with no cut-play check.
     */
    public static void click_bigcode_close(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_bigcode_close", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_bigcode_close");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }
    /**
     * Unlike most exposures it attaches the base report, and like expose_code_allreceived it never
     * calls the callback.
     */
    public static void expose_allreceived(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_allreceived", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();

    }
    /**
     * An exposure with the full visibility branch and no base report.
     */
    public static void expose_award_recive(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_award_recive", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_award_recive");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }
    /**
     * The click counterpart of expose_award_recive, always with the base report.
     */
    public static void click_award_recive(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_award_recive", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_award_recive");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }
    /**
     * A result exposure: preload flag when hidden, and no callback when visible.
     */
    public static void expose_awardsalsucceed(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_awardsalsucceed", true)
                .withReport(spmC);
        
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();

    }
    /**
     * Same shape as expose_awardsalsucceed under its own event name.
     */
    public static void expose_awardalfaild(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_awardalfaild", true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();

    }
    /**
     * Another result exposure with no callback, sent with the preload flag only when hidden.
     */
    public static void expose_awardsal_recive_succeed(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_awardsal_recive_succeed", true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }
    /**
     * The failure counterpart of expose_awardsal_recive_succeed, with the same handling.
     */
    public static void expose_awardsal_recive_failed(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
         TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_awardsal_recive_failed", true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();

    } 

    /**
     * 购物车内活动唤起入口曝光
     *
     * @param context
     * @param spmC    入口返回spmC
     */
    public static void expopse_videoevententrance(Context context, String spmC) {
        // The method and event name are spelled "expopse_videoevententrance" in both places, so
        // any rename has to change both together.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expopse_videoevententrance", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expopse_videoevententrance");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 小助手购物车活动唤起点击埋点
     *
     * @param context
     * @param spmC    入口返回spmC
     */
    public static void click_videoevententrance(Context context, String spmC) {
        // Carries the mouse flag and the base report.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_videoevententrance", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport);
        appendMouseFlag(data);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_videoevententrance");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光-天降红包
     *
     * @param context
     * @param spmC
     */
    public static void expose_bigcashcard(Context context, String spmC, boolean haveAccount) {
        // have_account is sent as 1 or 0, not as a boolean.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bigcashcard", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_bigcashcard");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 事件曝光-天降红包领取成功
     *
     * @param context
     * @param spmC
     */
    public static void expose_bigcashcard_recive_success( Context context, String spmC) {
        // No callback. The preload flag is added only when the page is hidden.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bigcashcard_recive_success", true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光-天降红包领取失败
     *
     * @param context
     * @param spmC
     * @param resultCode
     * @param resultMsg
     */
    public static void expose_bigcashcard_recive_failed(Context context,
                                                        String spmC,
                                                        String resultCode,
                                                        String resultMsg) {
        // result_code and result_msg are passed through as given, including null.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bigcashcard_recive_failed", true)
                .withReport(spmC)
                .withData("result_code", resultCode)
                .withData("result_msg", resultMsg);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 点击天降红包-确认账号
     *
     * @param context
     * @param spmC
     */
    public static void click_bigcashcard_confirmaccount( Context context,
                                                         String spmC,
                                                         boolean haveAccount) {
        // have_account is sent as 1 or 0, with the base report attached.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_bigcashcard_confirmaccount", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_bigcashcard_confirmaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击天降红包-切换账号
     *
     * @param context
     * @param spmC
     */
    public static void click_bigcashcard_changeaccount( Context context,
                                                        String spmC,
                                                        boolean haveAccount) {
        // Same as the confirm-account click apart from its event name.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_bigcashcard_changeaccount", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_bigcashcard_changeaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光-天天红包
     *
     * @param context
     * @param spmC
     */
    public static void expose_bigcashcardtoday( Context context,
                                               String spmC,
                                               boolean haveAccount) {
        // have_account is sent as 1 or 0, with no base report on this exposure.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_bigcashcardtoday", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_bigcashcardtoday");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击天天红包-确认账号
     *
     * @param context
     * @param spmC
     */
    public static void click_bigcashcardtoday_confirmaccount( Context context,
                                                              String spmC,
                                                              boolean haveAccount) {
        // The confirm-account click for this card, sending have_account as 1 or 0 with the base
        // report.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_bigcashcardtoday_confirmaccount", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_bigcashcardtoday_confirmaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击天天红包-切换账号
     *
     * @param context
     * @param spmC
     */
    public static void click_bigcashcardtoday_changeaccount( Context context,
                                                             String spmC,
                                                             boolean haveAccount) {
        // The change-account counterpart, with the same fields.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_bigcashcardtoday_changeaccount", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_bigcashcardtoday_changeaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光-权益卡
     *
     * @param context
     * @param spmC
     */
    public static void expose_equity_card( Context context, String spmC) {
        // have_account is always 0 here, whatever the user's state.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_equity_card", true)
                .withReport(spmC)
                .withData("have_account", 0);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_equity_card");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击权益卡
     *
     * @param context
     * @param spmC
     */
    public static void click_equity_card( Context context, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Also sends have_account as a fixed 0, and attaches the base report.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_equity_card", true)
                .withReport(spmC)
                .withData("have_account",0)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_equity_card");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击权益卡-确认账号
     *
     * @param context
     * @param spmC
     */
    public static void click_equity_card_confirmaccount( Context context,
                                                         String spmC,
                                                         boolean haveAccount) {
        // Unlike click_equity_card, have_account follows the argument.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_equity_card_confirmaccount", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_equity_card_confirmaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击权益卡-切换账号
     *
     * @param context
     * @param spmC
     */
    public static void click_equity_card_changeaccount( Context context,
                                                        String spmC,
                                                        boolean haveAccount) {
        // Same fields as the confirm-account click under its own event name.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_equity_card_changeaccount", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_equity_card_changeaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }


    /**
     * 事件曝光-权益卡领取成功
     *
     * @param context
     * @param spmC
     */
    public static void expose_equity_card_recivesuccess( Context context,
                                                         String spmC,
                                                         boolean haveAccount,
                                                         String video_commercetype,
                                                         String benefit_card_type) {
        // Sends the commerce type and card type strings as given, with no callback.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_equity_card_recivesuccess", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0)
                .withData("video_commercetype", video_commercetype)
                .withData("benefit_card_type", benefit_card_type);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光-权益卡领取失败
     *
     * @param context
     * @param spmC
     * @param resultCode
     * @param resultMsg
     */
    public static void expose_equity_card_recivefail( Context context,
                                                      String spmC,
                                                      boolean haveAccount,
                                                      String resultCode,
                                                      String resultMsg) {
        // Failure exposure carrying have_account, result_code and result_msg, with no callback.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_equity_card_recivefail", true)
                .withReport(spmC)
                .withData("have_account", haveAccount ? 1 : 0)
                .withData("result_code", resultCode)
                .withData("result_msg", resultMsg);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * oncall事件曝光，oncall-领取成功
     *
     * @param context
     * @param spmC
     */
    public static void expose_oncall_awardsal_succeed( Context context, String spmC) {
        // Result exposure with no callback, flagged only when hidden.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_oncall_awardsal_succeed", true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * oncall事件曝光，oncall-领取失败
     *
     * @param context
     * @param spmC
     * @param resultCode
     * @param resultMsg
     */
    public static void expose_oncall_awardsal_fail(Context context,
                                                   String spmC,
                                                   String resultCode,
                                                   String resultMsg) {
        // Passes the result code and message through as given.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_oncall_awardsal_fail", true)
                .withReport(spmC)
                .withData("result_code", resultCode)
                .withData("result_msg", resultMsg);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();

    }
    /**
     * 事件曝光-全部红包
     *
     * @param context
     * @param spmC
     */
    public static void more_cash(Context context, String spmC ){
        // An exposure with the full visibility branch under the event name more_cash.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("more_cash", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "more_cash");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }
    /**
     * 全部红包-领取成功
     *
     * @param context
     * @param spmC
     */
    public static void more_cash_recivesuccess(Context context, String spmC ){
        // Result exposure with no callback.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("more_cash_recivesuccess", true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 全部红包-领取失败
     *
     * @param context
     * @param spmC
     * @param resultCode
     * @param resultMsg
     */
    public static void more_cash_recivefail(Context context,
                                            String spmC,
                                            String resultCode,
                                            String resultMsg) {
        // Failure counterpart with result_code and result_msg.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("more_cash_recivefail", true)
                .withReport(spmC)
                .withData("result_code", resultCode)
                .withData("result_msg", resultMsg);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Sent without the visibility branch, and with a fixed spm-cnt rather than one from
     * getPageSPMCnt. The duration is passed through in whatever unit the caller uses.
     */
    public static void slf_page_stay_time(Context context, long durationTime){
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TVTracker.onCustom()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("slf_page_stay_time", true)
                .withData("duration_time", durationTime)
                .withData("spm-cnt","a2o0j.20230869")
                .send();
    }

    /**
     * 事件曝光-PK直播间检测弹窗
     *
     * @param context
     * @param spmC
     */
    public static void expose_pkliveenter( Context context, String spmC) {
        // Plain exposure with the full visibility branch.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_pkliveenter", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_pkliveenter");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击-PK直播间检测弹窗
     *
     * @param context
     * @param spmC
     */
    public static void click_pkliveenter( Context context, String spmC) {
        // Its click counterpart, with the base report attached.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_pkliveenter", true)
                .withBaseReport(tracker.adcReport)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_pkliveenter");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光-导航气泡
     *
     * @param context
     * @param spmC
     */
    public static void expose_navigation_function(Context context, String spmC) {
        // Plain exposure with the full visibility branch.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_navigation_function", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_navigation_function");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击-导航气泡
     *
     * @param context
     * @param spmC
     */
    public static void click_navigation_function(Context context, String spmC) {
        // Click counterpart, with the base report.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_navigation_function", true)
                .withBaseReport(tracker.adcReport)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_navigation_function");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光-天降红包运营位导航
     *
     * @param context
     * @param spmC
     */
    public static void expose_navigation(Context context, String spmC) {
        // Plain exposure with the full visibility branch.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_navigation", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_navigation");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 聚焦-天降红包运营位导航
     *
     * @param context
     * @param spmC
     */
    public static void focus_navigation(Context context, String spmC) {
        // Although named as a focus event, it is built with onExpose and reported to the callback
        // as "expose".
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("focus_navigation", true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "focus_navigation");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    } 

    /**
     * Delegates to TVTracker's instance with no handling of its own.
     */
    public static String asyncDecryptStr(String encryptStr){
        return TVTracker.get().asyncDecryptStr(encryptStr);
    }

    /**
     * 进入购物车
     *
     * @param context
     * @param isHomeJump
     * @param activeVideo
     */
    public static void enterShopping(Context context, String isHomeJump, String activeVideo) {
        // Returns early unless refreshCommonParams has put a "scenes" arg whose value differs from
        // "home_activity_video". home_jump_type follows the same "1" rule as focus_shoppingmall.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        if (!tracker.getPageArgsMap().containsKey("scenes") ||
                TextUtils.equals(tracker.getPageArgsMap().get("scenes"),"home_activity_video")) {
            // 没有场景信息 没有意义
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("enter_shopping",true)
                .withData("home_jump_type", TextUtils.equals(isHomeJump, "1") ? "adenter" : "no_adenter")
                .withData("home_activity_video", activeVideo);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "enter_shopping");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光：红包倒计时背景框
     *
     * @param context
     * @param spmC
     */
    public static void exposeActionBg(Context context, String spmC){
        // The event carries the page, track id and report only. The name "exposeActionBg" goes to
        // the callback alone.
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "exposeActionBg");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 事件曝光：红包倒计时浮窗按钮
     *
     * @param context
     * @param spmC
     */
    public static void exposeActionButton(Context context, String spmC){

        // Same as exposeActionBg, with the callback name "exposeActionButton".
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "exposeActionButton");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击：红包倒计时浮窗按钮
     *
     * @param context
     * @param spmC
     */
    public static void clickActionButton(Context context, String spmC){
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click with the base report. As in the two methods above, the name is passed only to the
        // callback.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withReport(spmC)
                .withBaseReport(tracker.adcReport);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "clickActionButton");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 直达收红包(立即领取、跳转领红包)事件曝光
     *
     * @param context
     * @param spmC
     */
    public static void exposeDirectRedCard(Context context, String spmC){
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The sent event and the callback both use "expose_direct_red_success", not the method
        // name.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_direct_red_success",true)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_direct_red_success");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 切换账号-点击天降红包弹窗
     *
     * @param context
     * @param spmC
     */
    public static void click_bigcashpop_changeaccount(Context context, String spmC){
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // have_account is fixed at 1 on these pop-up clicks.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_bigcashpop_changeaccount",true)
                .withBaseReport(tracker.adcReport)
                .withData("have_account",1)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_bigcashpop_changeaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 确定支付宝账号-点击天降红包弹窗
     *
     * @param context
     * @param spmC
     */
    public static void click_bigcashpop_confirmaccount(Context context, String spmC){
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same as the change-account pop-up click apart from its event name.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_bigcashpop_confirmaccount",true)
                .withBaseReport(tracker.adcReport)
                .withData("have_account",1)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_bigcashpop_confirmaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 切换账号-点击权益卡
     *
     * @param context
     * @param spmC
     */
    public static void click_equity_pop_changeaccount(Context context, String spmC){
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // have_account is fixed at 1, with the base report.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_equity_pop_changeaccount",true)
                .withBaseReport(tracker.adcReport)
                .withData("have_account",1)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_equity_pop_changeaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }
    /**
     * 确定支付宝账号-点击权益弹窗
     *
     * @param context
     * @param spmC
     */
    public static void click_equity_pop_confirmaccount(Context context, String spmC){
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same as click_equity_pop_changeaccount apart from its event name.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_equity_pop_confirmaccount",true)
                .withBaseReport(tracker.adcReport)
                .withData("have_account",1)
                .withReport(spmC);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_equity_pop_confirmaccount");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Sent as "expose_skit", not under the method name, with the index as position.
     */
    public static void expose_shortplayitemlist(Context context,int index, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_skit", true)
                .withReport(spmC)
                .withData("position", index);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_skit");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    public static void click_shortplayitemlist(Context context,String spmC,int index) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sent as "click_skit", with the mouse flag and the base report.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_skit", true)
                .withReport(spmC)
                .withData("position", index)
                .withBaseReport(tracker.adcReport);
        appendMouseFlag(data);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_skit");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * Sends the same event name, click_shopitemlist, as click_shopitemlist, but adds the mouse
     * flag.
     */
    public static void click_shopitemlist_buy(Context context,String spmC,int index) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_shopitemlist", true)
                .withReport(spmC)
                .withData("position", index)
                .withBaseReport(tracker.adcReport);
        appendMouseFlag(data);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_shopitemlist");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * Carries position, the base report and the mouse flag.
     */
    public static void click_shopitemlist_watchvideo(Context context,String spmC,int index) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_shopitemlist_watchvideo", true)
                .withReport(spmC)
                .withData("position", index)
                .withBaseReport(tracker.adcReport);
        appendMouseFlag(data);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_shopitemlist_watchvideo");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 内容流-返回看短视频
     *
     * @param context
     * @param spmC
     */
    public static void click_video_unwatch(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sets its own fixed spm with withSpm in addition to the caller's report, and carries the
        // mouse flag.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_video_unwatch", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport)
                .withSpm("a2o0j.20230869.video.unwatch");
        appendMouseFlag(data);
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_video_unwatch");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 全屏-曝光先去购物车内归因点
     *
     * @param context
     * @param spmC
     */
    public static void expose_video_staywatch(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Shares its fixed spm with click_video_staywatch; the two differ only in being an
        // exposure or a click.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_video_staywatch", true)
                .withSpm("a2o0j.20230869.video.staywatch")
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_video_staywatch");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 全屏-曝光进入全屏
     *
     * @param context
     * @param spmC
     */
    public static void expose_enterfullscreen(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Fixed spm with the same prefix as the other full-screen events.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_enterfullscreen",true)
                .withSpm("a2o0j.20230869.enterfullscreen.expose")
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_enterfullscreen");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 主屏-点击进入全屏
     *
     * @param context
     * @param spmC
     */
    public static void enter_fullscreen(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click with the base report and the fixed enter-full-screen spm.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("enter_fullscreen",true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport)
                .withSpm("a2o0j.20230869.enterfullscreen");
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "enter_fullscreen");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 全屏-点击先去购物车归因点
     *
     * @param context
     * @param spmC
     */
    public static void click_video_staywatch(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click counterpart of expose_video_staywatch, with the same fixed spm plus the base
        // report.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_video_staywatch",true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport)
                .withSpm("a2o0j.20230869.video.staywatch");
        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_video_staywatch");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 商详-曝光商详按钮
     *
     * @param context
     * @param spmC
     */
    public static void expose_itemdetail(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Calls the one-argument withArgs1 overload, unlike the other events, which pass true as a
        // second argument.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_itemdetail")
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_itemdetail");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 服务区-服务区曝光埋点
     *
     * @param context
     * @param spmC
     */
    public static void expose_video_benefittop(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Plain exposure with the full visibility branch.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_video_benefittop", true)
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_video_benefittop");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 服务区-曝光达人视频
     *
     * @param context
     * @param index
     * @param spmC
     */
    public static void expose_daren_video(Context context,int index,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sent as "expose_darenvideo", with the index as position.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_darenvideo", true)
                .withReport(spmC)
                .withData("position", index);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_darenvideo");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 微详情-商详的按钮
     *
     * @param context
     * @param spmC
     */
    public static void click_itemdetail(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click with the base report, placed before the caller's report in the chain.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_itemdetail", true)
                .withBaseReport(tracker.adcReport)
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_itemdetail");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    public static void click_down_itemdetail(Context context, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // No base report on this click, unlike click_itemdetail.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_down_itemdetail", true)
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_down_itemdetail");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    public static void click_up_itemdetail(Context context, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Same as click_down_itemdetail under its own event name.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_up_itemdetail", true)
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_up_itemdetail");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 点击达人视频
     *
     * @param context
     * @param index
     * @param spmC
     */
    public static void click_darenvideo(Context context, int index, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sent with the index as position and the base report.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_darenvideo", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport)
                .withData("position", index);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_darenvideo");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 服务区-点击进入店铺
     *
     * @param context
     * @param spmC
     */
    public static void click_entershop(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click with the base report.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_entershop", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_entershop");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 服务区-曝光-商品滚动
     *
     * @param context
     * @param index
     * @param spmC
     */
    public static void expose_shopitemlist_daren(Context context,int index, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sends the same event name as expose_shopitemlist, without the base report.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_shopitemlist", true)
                .withReport(spmC)
                .withData("position", index);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_shopitemlist");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 服务区-点击-商品滚动
     *
     * @param context
     * @param index
     * @param spmC
     */
    public static void click_shopitemlist_daren(Context context,int index, String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Sends the click_shopitemlist event name with the base report, without the mouse flag.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("click_shopitemlist", true)
                .withReport(spmC)
                .withBaseReport(tracker.adcReport)
                .withData("position", index);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_shopitemlist");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    public static void expose_equityareas(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Plain exposure with the full visibility branch.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_equityareas", true)
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_equityareas");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 权益卡-口令弹窗曝光埋点
     *
     * @param context
     * @param spmC
     */
    public static void giftPackExposeEvent(Context context,String eventName, JSONObject spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // The caller chooses the event name, and the report is a fastjson object. No page is set
        // and no callback is called.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withArgs1(eventName, true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();

    }

    /**
     * 权益卡-口令弹窗点击埋点
     *
     * @param context
     * @param spmC
     */
    public static void giftPackClickEvent(Context context,String eventName, JSONObject spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Click form of giftPackExposeEvent, with the same rules.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withArgs1(eventName, true)
                .withReport(spmC);
        if (!tracker.isPageResume) {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 曝光-等待到账
     *
     * @param context
     * @param spmC
     */
    public static void expose_waitwithdrawal(Context context,String spmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Plain exposure with the full visibility branch.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay")
                .withArgs1("expose_waitwithdrawal", true)
                .withReport(spmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_waitwithdrawal");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    public static void expose_videoevent_more(Context context,String reportSpmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Uses the two-argument withPage overload and calls trimReportArgs before withReport.
        // click_videoevent_more calls them in the opposite order, and since what trimReportArgs
        // does lives in TrackerData, each order is kept as written.
        TrackerData data = TVTracker.onExpose()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay", true)
                .withArgs1("expose_videoevent_more", true)
                .trimReportArgs()
                .withReport(reportSpmC);

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("expose", "expose_videoevent_more");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();

    }

    public static void click_videoevent_more(Context context,String reportSpmC) {
        TVMarkerTracker tracker = get(context);
        if (tracker == null) {
            return;
        }
        // Here trimReportArgs comes after withReport, the reverse of expose_videoevent_more.
        TrackerData data = TVTracker.onClick()
                .withPageTrackId(tracker.getPageTrackId())
                .withPage("Page_VideoPlay", true)
                .withArgs1("click_videoevent_more", true)
                .withReport(reportSpmC)
                .trimReportArgs();

        if (tracker.isPageResume) {
            if (tracker.trackerCallback != null) {
                tracker.trackerCallback.onTrack("click", "click_videoevent_more");
            }
        } else {
            addPreLoadData(data);
        }
        data.send();
    }

    /**
     * 点击埋点
     *
     * @param context
     * @param object
     */
    public static void utClick(Context context, com.zalriria.android.tvviews.json.JSONObject object) {
        // The whole body runs inside a catch of Throwable that only prints the stack trace, so
        // JSON errors and tracker failures never reach the caller. A tracker and a non-empty click
        // id are required.
        try {
            TVMarkerTracker tracker = get(context);
            if (tracker == null) {
                return;
            }
            if (object == null) {
                return;
            }
            String clickId = object.optString(KEY_CLICK_ID);
            if (TextUtils.isEmpty(clickId)) {
                return;
            }
            // Every page arg is written into the args object that optJSONObject returned, so page
            // args replace caller values with the same key. The lookup uses a second get(context),
            // which resolves to the same current slot as tracker.
            com.zalriria.android.tvviews.json.JSONObject args = object.optJSONObject(KEY_ARGS);
            if (args != null) {
                TVMarkerTracker trackerArgs = get(context);
                if (trackerArgs != null) {
                    Iterator<Map.Entry<String, String>> iterator = trackerArgs.getPageArgsMap().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        args.put(next.getKey(), next.getValue());
                    }
                }
            }
            String page = object.optString(KEY_PAGE);
            boolean callBack = object.optBoolean(KEY_CALLBACK, false);
            // The pack uses org.json, distinct from both the tvviews JSON type passed in and
            // fastjson. JSONWrapper converts the merged args into org.json form.
            org.json.JSONObject pack = new org.json.JSONObject();
            pack.put("eventId", "utClick");
            pack.put("callback", callBack);
            pack.put("page", page);
            pack.put("clickName", clickId);
            pack.put("args", JSONWrapper.toJSONObject(args));
            // Besides the pack, the page args are also attached directly as event data, so they
            // are sent twice: once nested in args and once at the top level.
            TrackerData track = TVTracker.onADServer("utClick")
                    .withPageTrackId(tracker.getPageTrackId())
                    .withReport(pack)
                    .withData(tracker.getPageArgsMap());
            if (!tracker.isPageResume) {
                addPreLoadData(track);
            }
            track.send();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 曝光埋点
     *
     * @param context
     * @param object
     */
    public static void utExpose(Context context, com.zalriria.android.tvviews.json.JSONObject object) {
        // Unlike utClick, this runs without a tracker. A missing tracker skips the args merge,
        // sends no page track id and always adds the preload flag.
        if (object == null) {
            return;
        }
        try {
            String exposureId = object.optString(KEY_EXPOSUREID);
            if (TextUtils.isEmpty(exposureId)) {
                return;
            }
            TVMarkerTracker tracker = get(context);
            com.zalriria.android.tvviews.json.JSONObject args = object.optJSONObject(KEY_ARGS);
            if (args != null) {
                TVMarkerTracker trackerArgs = get(context);
                if (trackerArgs != null) {
                    Iterator<Map.Entry<String, String>> iterator = trackerArgs.getPageArgsMap().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        args.put(next.getKey(), next.getValue());
                    }
                }
            }
            String page = object.optString(KEY_PAGE);
            boolean callBack = object.optBoolean(KEY_CALLBACK, false);
            org.json.JSONObject pack = new org.json.JSONObject();
            pack.put("eventId", "utExpose");
            pack.put("callback", callBack);
            pack.put("page", page);
            pack.put("exposeName", exposureId);
            pack.put("args", JSONWrapper.toJSONObject(args));
            // No page args are attached as data here; they reach the event only through the merge
            // into args above.
            TrackerData track = TVTracker.onADServer("utExpose")
                    .withReport(pack);
            if (tracker == null || !tracker.isPageResume) {
                addPreLoadData(track);
            }
            track.send();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the event with "gwpLoad" set to true. The event methods add it only when the page is
     * not resumed, and utExpose also adds it when there is no tracker. A null event is ignored.
     */
    private static void addPreLoadData(TrackerData data) {
        if (data != null) {
            data.withData("gwpLoad", true);
        }
    }

    /**
     * Instance form of the static isPageResume(Context), for callers that already hold a tracker.
     */
    public boolean isPageResume() {
        return isPageResume;
    }

}
