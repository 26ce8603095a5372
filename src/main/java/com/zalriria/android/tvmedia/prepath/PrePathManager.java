/*
 * Resolves paths of playlist neighbours around the current item one at a time, keeping results in
 * a static map keyed by normalised URL. onVideoStart posts spreadToPrePath on the main looper
 * after 200 ms. The scan moves outward from the current position for up to spreadRange steps,
 * tries the next item before the previous one at each distance, and sends the first item that
 * passes checkNeedSPread to the network call. Each result is stored and calls onVideoStart again,
 * so the chain runs until no candidate is left. onVideoStop and release cancel the pending run and
 * bump spreadSession so late results are dropped.
 */
package com.zalriria.android.tvmedia.prepath;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.delegater.TVMedia;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PrePathManager {
    /**
     * Static, so it is shared by every instance, and release on any one of them clears it for all.
     * Keys are checkUrl-normalised paths; values are clones made by cloneBackups.
     */
    public static Map<String, PrePathMedia> prePathMediaMap = new HashMap<>();//preMediaPath, PrePathMedia

    private OnPrePathCallback onPrePathCallback;
    private Runnable spreadRunnable;
    private long spreadDurationMS = 200;
    /**
     * With 5, at most ten neighbours are considered: five after and five before the current item.
     */
    private int spreadRange = 5;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; a resolved path younger than this is not resolved
     * again.
     */
    private long maxHotTime = 60 * 60 * 1000;//有效时间，ms
    /**
     * Bound to the main looper, so spreadToPrePath runs on the main thread.
     */
    private Handler spreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Paths already considered this session; each path is tried at most once until onVideoStop or
     * release clears the list.
     */
    private List<String> hasSpreadList = new LinkedList<>();
    /**
     * Changes on stop and release, so results of requests from an earlier session are ignored.
     */
    private int spreadSession = 0;

    public PrePathManager(OnPrePathCallback onPrePathCallback) {
        this.onPrePathCallback = onPrePathCallback;
    }

    public void setMaxHotTime(long maxHotTime) {
        this.maxHotTime = maxHotTime;
    }

    public void setSpreadRange(int spreadRange) {
        this.spreadRange = spreadRange;
    }

    /**
     * Does nothing unless both a callback and a network call exist. Removing any pending run
     * before posting means repeated calls within 200 ms collapse into one scan.
     */
    public void onVideoStart() {
        if (onPrePathCallback != null && TVMedia.get().getPrePathNetCall() != null) {
            if (spreadRunnable == null) {
                spreadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        spreadToPrePath();
                    }
                };
            } else {
                spreadHandler.removeCallbacks(spreadRunnable);
            }
            spreadHandler.postDelayed(spreadRunnable, spreadDurationMS);
        }
    }

    public void onVideoStop() {
        if (spreadRunnable != null) {
            spreadHandler.removeCallbacks(spreadRunnable);
        }
        // Nulling the runnable makes the next onVideoStart create a new one.
        spreadRunnable = null;
        hasSpreadList.clear();
        spreadSession++;
    }

    private void spreadToPrePath() {
        if (onPrePathCallback == null) {
            return;
        }
        // A raw list; entries that are not PrePathMedia are skipped.
        List prePathMediaList = onPrePathCallback.getAllPrePathMedia();
        int current = onPrePathCallback.getCurrentPosition();

        if (prePathMediaList != null && !prePathMediaList.isEmpty() && current >= 0 && current < prePathMediaList.size()) {
            Object next, pre;
            // Example: current 3 with size 6 checks 4 then 2 at i=1, 5 then 1 at i=2, and only 0
            // at i=3; i=4 and 5 find nothing.
            for (int i = 1; i <= spreadRange; i++) {
                next = current + i < prePathMediaList.size() ? prePathMediaList.get(current + i) : null;
                pre = current - i >= 0 ? prePathMediaList.get(current - i) : null;

                // checkNeedSPread records the path as a side effect, so a rejected neighbour is
                // also not considered again this session.
                if (next instanceof PrePathMedia && checkNeedSPread((PrePathMedia) next)) {
                    PrePathMedia prePathMedia = (PrePathMedia) next;
                    TVLog.i("TVMedia", "PrePathResult next: " + (current + i) + " path:" + ((PrePathMedia) next).getMediaPath());
                    try {
                        startToPrePath(prePathMedia);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops after starting one request, so at most one request is in flight; the
                    // next scan comes from the result callback.
                    return;
                }

                if (pre instanceof PrePathMedia && checkNeedSPread((PrePathMedia) pre)) {
                    PrePathMedia prePathMedia = (PrePathMedia) pre;
                    TVLog.i("TVMedia", "PrePathResult pre: " + (current - i) + " path:" + ((PrePathMedia) pre).getMediaPath());
                    try {
                        startToPrePath(prePathMedia);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    private boolean checkNeedSPread(PrePathMedia prePathMedia) {
        if (prePathMedia == null) {
            return false;
        }

        String mediaPath = prePathMedia.getMediaPath();
        if (TextUtils.isEmpty(mediaPath)) {
            return false;
        }
        if (hasSpreadList.contains(mediaPath)) {
            return false;
        }
        // The path is recorded before the playability test, so items rejected below also count as
        // handled.
        hasSpreadList.add(mediaPath);

        // Rejected when the item is marked unplayable, or when it has a non-empty hot path younger
        // than maxHotTime.
        return prePathMedia.isCanPlay() && !prePathMedia.isValidPrePath(maxHotTime);//有几种情况，不能播放，就不会进行寻址
    }

    private void startToPrePath(final PrePathMedia prePathMedia) {
        IPrePathNetCall prePathNetCall = TVMedia.get().getPrePathNetCall();
        if (prePathNetCall != null && prePathMedia != null) {
            String checkPath = checkUrl(prePathMedia.getMediaPath());
            // An empty normalised path skips the request and schedules the next scan instead.
            if (TextUtils.isEmpty(checkPath)) {
                //空的，不处理
                onVideoStart();
            } else {
                // The old entry is removed first, so while the request runs, getPrePath returns ""
                // and canPlay returns true for this path.
                clearPrePath(checkPath);
                // Captured so a callback arriving after onVideoStop or release returns before
                // touching the item or the map.
                final int session = spreadSession;
                prePathNetCall.getPrePath(checkPath, new IPrePathNetCall.OnCallResult() {
                    @Override
                    public void onResult(String path, boolean canPlay, String path_302) {
                        if (session != spreadSession) {
                            return;
                        }
                        TVLog.i("TVMedia", "PrePathResult:: " + path + " canPlay " + canPlay + " hotPreMediaPath " + path_302);
                        // The list item is updated in place, while a clone goes into the map, so
                        // later changes to the list item do not reach the stored entry.
                        prePathMedia.setCanPlay(canPlay);
                        prePathMedia.setHotPreMediaPath(path_302);
                        prePathMedia.setHotPreTime(System.currentTimeMillis());
                        // Without path_302, a playable result uses the returned path as the hot
                        // path; an unplayable one keeps an empty hot path.
                        if (TextUtils.isEmpty(path_302)) {
                            if (canPlay) {
                                prePathMedia.setHotPreMediaPath(path);
                            }
                        }
                        // Keyed by the path the network call returns, which setPrePath normalises.
                        setPrePath(path, prePathMedia.cloneBackups());
                        // Continues the chain; after release onPrePathCallback is null, so
                        // onVideoStart schedules nothing and the chain stops.
                        onVideoStart();//下一步
                    }
                });
            }
        }
    }

    public static void setPrePath(String preMediaPath, PrePathMedia prePathMedia) {
        if (TextUtils.isEmpty(preMediaPath)) {
            return;
        }
        prePathMediaMap.put(checkUrl(preMediaPath), prePathMedia);
    }

    public static void clearPrePath(String checkPath) {
        if (TextUtils.isEmpty(checkPath)) {
            return;
        }
        prePathMediaMap.remove(checkUrl(checkPath));
    }

    /**
     * Returns "" for empty input, a missing entry or an unplayable entry; otherwise returns the
     * stored hot path, which may itself be empty.
     */
    public static String getPrePath(String bindMediaPath) {
        if (TextUtils.isEmpty(bindMediaPath)) {
            return "";
        }
        PrePathMedia pathMedia = prePathMediaMap.get(checkUrl(bindMediaPath));
        if (pathMedia != null && pathMedia.isCanPlay()) {
            TVLog.i("TVMedia", "getPrePath: " + bindMediaPath + " hotPreMediaPath " + pathMedia.getHotPreMediaPath());
            return pathMedia.getHotPreMediaPath();
        }
        return "";
    }

    /**
     * Defaults to true for empty or unknown paths; only a stored entry marked unplayable gives
     * false.
     */
    public static boolean canPlay(String bindMediaPath) {
        if (TextUtils.isEmpty(bindMediaPath)) {
            return true;
        }
        PrePathMedia pathMedia = prePathMediaMap.get(checkUrl(bindMediaPath));
        return pathMedia == null || pathMedia.isCanPlay();
    }

    public static String checkUrl(String mediaPath) {
        if (TextUtils.isEmpty(mediaPath)) {
            return mediaPath;
        }

        // 统一为http://开头
        if (mediaPath.startsWith("https://")) {
            mediaPath = "http://" + mediaPath.substring("https://".length());
        } else if (!mediaPath.startsWith("http")) {
            if (mediaPath.startsWith("://")) {
                mediaPath = "http" + mediaPath;
            } else if (mediaPath.startsWith("//")) {
                mediaPath = "http:" + mediaPath;
            } else {
                mediaPath = "http://" + mediaPath;
            }
        }
        return mediaPath;
    }

    /**
     * Clearing the callback stops onVideoStart from scheduling; bumping the session drops results
     * still in flight.
     */
    public void release() {
        onPrePathCallback = null;
        spreadSession++;
        if (prePathMediaMap != null && !prePathMediaMap.isEmpty()) {
            prePathMediaMap.clear();
        }

        if (hasSpreadList != null && !hasSpreadList.isEmpty()) {
            hasSpreadList.clear();
        }

        if (spreadRunnable != null) {
            spreadHandler.removeCallbacks(spreadRunnable);
            spreadRunnable = null;
        }
    }

    public interface OnPrePathCallback {
        List getAllPrePathMedia();

        int getCurrentPosition();
    }
}
