// Stand-in for the live video SDK's MediaPlayerManager (outside code that no registry may serve here):
// keeps one recycler per token in least-recently-used order and keeps at most MAX_PLAYERS players; when
// a view asks for one more, the oldest other view's player is taken back (released, recycled) and its
// state remembered, so that getMediaRecyclerAfterRecycled can hand that view a new player later.
package com.taobao.taobaoavsdk.recycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MediaPlayerManager {

    public static final int MAX_PLAYERS = 4;
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();
    private final LinkedHashMap<String, MediaPlayerRecycler> recyclers = new LinkedHashMap<String, MediaPlayerRecycler>(16, 0.75f, true);

    public static MediaPlayerManager getInstance() {
        return INSTANCE;
    }

    public static String generateToken() {
        return UUID.randomUUID().toString();
    }

    public synchronized MediaPlayerRecycler getMediaRecycler(String token, MediaPlayerRecycler.OnRecycleListener listener) {
        MediaPlayerRecycler r = recyclers.get(token);
        if (r == null) {
            r = new MediaPlayerRecycler(token, listener);
            recyclers.put(token, r);
        } else if (listener != null && !r.mRecycleListeners.contains(listener)) {
            r.mRecycleListeners.add(listener);
        }
        recycleOldest(r);
        return r;
    }

    public synchronized MediaPlayerRecycler getMediaRecyclerAfterRecycled(MediaPlayerRecycler recycler) {
        MediaPlayerRecycler.OnRecycleListener listener = recycler.mRecycleListeners == null || recycler.mRecycleListeners.isEmpty()
                ? null : recycler.mRecycleListeners.get(0);
        return getMediaRecycler(recycler.mToken, listener);
    }

    public synchronized void removePlayerFromCache(String token, MediaPlayerRecycler.OnRecycleListener listener) {
        MediaPlayerRecycler r = recyclers.get(token);
        if (r == null) return;
        if (r.mRecycleListeners != null) r.mRecycleListeners.remove(listener);
        if (r.mRecycleListeners == null || r.mRecycleListeners.isEmpty()) recyclers.remove(token);
    }

    /** Touching the recyclers that hold players keeps the playing ones last in line. */
    public synchronized void reorderLruMediaPlayer() {
        List<String> playing = new ArrayList<String>();
        for (Map.Entry<String, MediaPlayerRecycler> e : recyclers.entrySet()) {
            List<MediaPlayerRecycler.OnRecycleListener> ls = e.getValue().mRecycleListeners;
            if (ls != null && !ls.isEmpty() && ls.get(0).isPlaying()) playing.add(e.getKey());
        }
        for (String token : playing) recyclers.get(token);
    }

    private void recycleOldest(MediaPlayerRecycler keep) {
        int withPlayer = 0;
        for (MediaPlayerRecycler r : recyclers.values()) if (r.mMediaPlayer != null) withPlayer++;
        for (MediaPlayerRecycler r : new ArrayList<MediaPlayerRecycler>(recyclers.values())) {
            if (withPlayer < MAX_PLAYERS) return;
            if (r == keep || r.mMediaPlayer == null || r.mRecycleListeners == null || r.mRecycleListeners.isEmpty()) continue;
            MediaPlayerRecycler.OnRecycleListener owner = r.mRecycleListeners.get(0);
            r.mLastState = r.mPlayState;
            r.mLastPosition = owner.getCurrentPosition();
            owner.release(true);
            r.mRecycled = true;
            withPlayer--;
        }
    }
}
