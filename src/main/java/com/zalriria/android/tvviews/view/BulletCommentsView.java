/*
 * Shows a rolling list of bullet comments in a bottom-stacked RecyclerView, keeping at most
 * showLimit rows and sliding each new row into view. Messages enter through addMessageList into a
 * MsgQueue, and each pop runs the callback set in initMsgQueue. That callback tunes scroll speed
 * and pop interval to the backlog, drops consecutive repeats and passes the message to add. add
 * does nothing until init(BulletCommentBean) enables consumption, and stop disables it again,
 * resets the colour counter, clears the rows and hides the view. The adapter renders each comment
 * as a coloured nickname badge followed by text and emoji images, and caches loaded emoji
 * drawables by their source string.
 */
package com.zalriria.android.tvviews.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.MsgQueue;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.bean.BulletCommentBean;
import com.zalriria.android.tvviews.view.bean.BulletTypeBean;
import com.zalriria.android.tvviews.view.drawable.NickNameDrawable;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class BulletCommentsView extends EdgeTransparentFrameLayout {
    private final static String TAG = "BulletCommentsView";
    private RecyclerView recyclerView;
    private BulletCommentsAdapter bulletCommentsAdapter;
    private List<BulletCommentBean> messageList;
    private MsgQueue<BulletCommentBean> msgQueue;
    private BulletLayoutManager layoutManager;
    private int minLoopTime;
    private int maxLoopTime;
    /**
     * Badge colours for nicknames; a bean's colorPosition indexes this array, so its length of six
     * sets the colour cycle.
     */
    public static String[] bgColors = new String[]{"#3B3EC1", "#1DA0AA", "#1DAC25", "#FD860F", "#F3542E", "#E6477F"};
    /**
     * Last non-null popped message; its content is compared against the next message's to skip
     * immediate repeats while shouldFilterSame is on.
     */
    private BulletCommentBean lastBulletCommentBean;
    /**
     * Count of bullets added since creation or the last stop; it drives the badge colour rotation.
     */
    private int bulletSize;

    private String bulletTag;

    /**
     * Maximum number of rows kept in messageList; older rows are removed from the front as new
     * ones arrive.
     */
    private int showLimit = 4;
    /**
     * Emoji drawables keyed by image source string. Weak keys let an entry vanish once nothing
     * else holds that string, in which case a miss simply reloads the image. The field is null
     * after destroy.
     */
    private WeakHashMap<String, Drawable> emojiDrawableCache;
    private boolean shouldFilterSame = true;
    /**
     * Gate checked by add; it is false until init(BulletCommentBean) and again after stop, so
     * popped messages are discarded during those periods.
     */
    private boolean canConsumeBullet = false;

    public BulletCommentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BulletCommentsView(Context context) {
        this(context, null);
    }

    public BulletCommentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init(AttributeSet attrs) {
        emojiDrawableCache = new WeakHashMap<>();
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_bullet_comments, this);
        recyclerView = findViewById(R.id.rv_bullet_comments);
        // Keeps D-pad focus off the list so it stays a passive display.
        recyclerView.setFocusable(false);
        messageList = new ArrayList<>();
        bulletCommentsAdapter = new BulletCommentsAdapter(messageList);
        layoutManager = new BulletLayoutManager(getContext());
        // Stacks from the end so rows fill from the bottom, with the newest row last.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(bulletCommentsAdapter);
        // With no item animator, removals and insertions snap into place, and the only visible
        // motion is the smooth scroll started in add.
        recyclerView.setItemAnimator(null);
    }



    public void bindBulletTag(String bulletTag) {
        this.bulletTag = bulletTag;
    }

    public String getBulletTag() {
        return bulletTag;
    }

    /**
     * Must run before addMessageList, which uses msgQueue without a null check.
     */
    public void initMsgQueue(int loopTimeMin, int loopTimeMax) {
        msgQueue = new MsgQueue<>(loopTimeMin, loopTimeMax);
        msgQueue.setPopCallback(new MsgQueue.PopCallback<BulletCommentBean>() {
            @Override
            public void pop(BulletCommentBean msg) {
                if (layoutManager != null) {
                    // With more than five messages waiting, scrolling speeds up (200 ms per inch
                    // instead of 500) and the pop interval becomes minLoopTime. That value comes
                    // from setLoopTimeRange, not from this method's arguments, and is 0 until
                    // setLoopTimeRange is called.
                    if (msgQueue.getMsgSize() > 5) {
                        layoutManager.setSpeedF(200f);
                        msgQueue.setLoopTime(minLoopTime);
                    } else {
                        layoutManager.setSpeedF(500f);
                        msgQueue.setLoopTime(0);
                    }
                }
                if (msg != null) {
                    if (shouldFilterSame) {
                        // A message whose non-empty content equals the previous one's is not
                        // shown; the queue is asked to pop again instead, and
                        // lastBulletCommentBean is left unchanged.
                        if (lastBulletCommentBean != null && !TextUtils.isEmpty(lastBulletCommentBean.getContent()) && lastBulletCommentBean.getContent().equals(msg.getContent())) {
                            msgQueue.pop();
                            return;
                        }
                    }
                    lastBulletCommentBean = msg;
                }
                // A null msg still reaches add, which then only trims and rescrolls the list.
                add(msg);
            }
        });
    }

    /**
     * Stores the range used by the backlog rule in the pop callback and forwards it to an existing
     * queue; a queue created later by initMsgQueue takes its own arguments instead.
     */
    public void setLoopTimeRange(int min, int max) {
        this.minLoopTime = min;
        this.maxLoopTime = max;
        if (msgQueue != null) {
            msgQueue.setLoopTimeMin(min);
            msgQueue.setLoopTimeMax(max);
        }
    }

    /**
     * 循环播放间隔
     */
    public void setLoopTime(int time) {
        if (msgQueue != null)
            msgQueue.setLoopTime(time);

    }

    public void setShouldFilterSame(boolean shouldFilterSame) {
        this.shouldFilterSame = shouldFilterSame;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    /**
     * Queues the batch and resumes popping, but rows appear only while canConsumeBullet is set.
     */
    public void addMessageList(List<BulletCommentBean> list) {
        msgQueue.add(list);
        resume();
    }

    public void add(BulletCommentBean newMessage) {
        if (!canConsumeBullet) {
            return;
        }
        if (recyclerView != null) {
            // Posted so that the list and adapter are changed on the UI thread.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (newMessage != null) {
                            TVLog.d("BulletCommentsView", "run: " + newMessage.getContent());
                        } else {
                            TVLog.d("BulletCommentsView", "run: newMessage is null");

                        }
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        // Once the list is full, the oldest row is removed first and the remaining
                        // positions are refreshed, because each one shifted by one. With showLimit
                        // 4 and four rows, a fifth message leaves messages 2 to 5 on screen.
                        if (messageList.size() >= showLimit) {
                            messageList.remove(0);
                            bulletCommentsAdapter.setItemList(messageList);
                            bulletCommentsAdapter.notifyItemRemoved(0);
                            bulletCommentsAdapter.notifyItemRangeChanged(0, messageList.size());
                        }

                        if (newMessage != null) {
                            bulletSize++;
                            // The counter increments before it is used, so the first bullet gets
                            // colour 1 and the sixth gets 0, after which the cycle repeats.
                            newMessage.setColorPosition(bulletSize % bgColors.length);
                            messageList.add(newMessage);
                            // messageList is the same list object the adapter holds, so
                            // setItemList matters only after messageList was recreated above.
                            bulletCommentsAdapter.setItemList(messageList);
                            bulletCommentsAdapter.notifyItemInserted(messageList.size() - 1);
                        }
                        // Jumps to the second-to-last row now, then smooth-scrolls to the newest
                        // row after 200 ms so it slides in at the layout manager's current speed.
                        // With 4 rows, that is position 2 and then position 3.
                        int position = messageList.size() - 2;
                        if (position >= 0) {
                            recyclerView.scrollToPosition(position);
                        }

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    recyclerView.smoothScrollToPosition(messageList.size() - 1);
                                } catch (Exception e) {
                                }
                            }
                        }, 200);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Enables consumption; the optional first bullet is shown at once, outside the queue and
     * without the repeat filter.
     */
    public void init(BulletCommentBean bulletContent) {
        canConsumeBullet = true;
        if (bulletContent != null) {
            add(bulletContent);
        }

    }

    /**
     * 恢复
     */
    public void resume() {
        TVLog.i(TAG, "BulletCommentsView resume");
        if (msgQueue != null) {
            msgQueue.resume();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        TVLog.i(TAG, "BulletCommentsView pause");
        if (msgQueue != null) {
            msgQueue.pause();
        }
    }


    /**
     * 停止
     */
    public void stop() {
        TVLog.i(TAG, "BulletCommentsView stop");
        // Clearing canConsumeBullet first means any pops still delivered are ignored by add.
        canConsumeBullet = false;
        bulletSize = 0;
        if (msgQueue != null) {
            msgQueue.stop();
        }
        if (recyclerView != null && bulletCommentsAdapter != null) {
            // itemList is the same list as messageList, so clearing it empties both; the view is
            // hidden only when there was something to clear.
            if (bulletCommentsAdapter.itemList != null && !bulletCommentsAdapter.itemList.isEmpty()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        bulletCommentsAdapter.itemList.clear();
                        bulletCommentsAdapter.notifyDataSetChanged();
                        setVisibility(GONE);
                    }
                });

            }
        }
    }

    /**
     * Once the cache is nulled, bindData skips cache lookups and stores, and loads every emoji
     * afresh.
     */
    public void destroy() {
        stop();
        if (emojiDrawableCache != null) {
            emojiDrawableCache.clear();
            emojiDrawableCache = null;
        }
    }

    public class BulletCommentsAdapter extends RecyclerView.Adapter<BulletCommentsAdapter.ItemViewHolder> {
        /**
         * Holds the list object passed in, which is messageList.
         */
        private List<BulletCommentBean> itemList = null;

        public BulletCommentsAdapter(List<BulletCommentBean> itemList) {
            this.itemList = itemList;
        }

        public void setItemList(List<BulletCommentBean> itemList) {
            this.itemList = itemList;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvviews_item_bullet_comments, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bindData(getItem(position));
        }

        @Override
        public int getItemCount() {
            if (itemList != null) {
                return itemList.size();
            }
            return 0;
        }

        public BulletCommentBean getItem(int position) {
            // Out-of-range positions yield null, which bindData ignores.
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return itemList.get(position);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            BulletCommentBean currentItem;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(rca.rc.zalriria.R.id.tv_title);

            }

            public void bindData(BulletCommentBean item) {
                if (item == null) {
                    return;
                }
                // A holder rebound to a bean equal to the one it already shows keeps its current
                // spans, so notifyItemRangeChanged after a removal rebuilds only the rows whose
                // item actually moved.
                if (currentItem != null && currentItem.equals(item)) {
                    return;
                }
                currentItem = item;

                NickNameDrawable nickNameDrawable = new NickNameDrawable(item.getNickName());
                // colorPosition is set in add from bulletSize before any bean enters the list, so
                // it is a valid index into bgColors.
                nickNameDrawable.setBgColor(ViewsUtil.parseColor(bgColors[item.getColorPosition()]));
                nickNameDrawable.setBgRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4));
                nickNameDrawable.reloadSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20));
                // Placeholder items show their raw content with no bubble background and no
                // nickname badge.
                if (item.isPlaceholder()) {
                    tvTitle.setBackground(null);
                    tvTitle.setText(item.getContent());
                } else {
                    tvTitle.setBackground(DrawableUtil.getDrawable(R.drawable.tvviews_bg_bullet_comment));
                    SpanUtils spanUtils = SpanUtils.with(tvTitle)
                            .appendImage(TVImage.Builder.withDrawable(getContext(), nickNameDrawable), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20), 0, 3)
                            .appendSpace(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6));
                    // Typed segments take priority over plain content: type 0 is text, type 1 is
                    // an emoji image source, and other types are skipped.
                    if (item.getTypeContentList() != null && !item.getTypeContentList().isEmpty()) {

                        for (BulletTypeBean content : item.getTypeContentList()) {

                            if (content.getType() == 0) {
                                spanUtils.append(content.getContent());
                            } else if (content.getType() == 1) {
                                Drawable drawable = null;
                                if (emojiDrawableCache != null) {
                                    drawable = emojiDrawableCache.get(content.getContent());
                                }
                                // On a cache miss, the span loads the image itself, while a
                                // separate TVImage.show request fills the cache so later binds of
                                // the same source reuse the drawable.
                                if (drawable == null) {
                                    spanUtils.appendImage(TVImage
                                            .Builder.withString(getContext(), content.getContent())
                                            .size(-1, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20)), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20), 0, 3);
                                    TVImage.show(TVImage
                                            .Builder.withString(getContext(), content.getContent())
                                            .size(-1, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20)), new TVImageTarget() {
                                        @Override
                                        public void onResourceReady(BitmapDrawable bitmapDrawable) {
                                            super.onResourceReady(bitmapDrawable);
                                            if (emojiDrawableCache != null) {
                                                emojiDrawableCache.put(content.getContent(), bitmapDrawable);
                                            }
                                        }
                                    });
                                } else {
                                    spanUtils.appendImage(TVImage
                                            .Builder.withDrawable(getContext(), drawable), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20), 0, 3);
                                }
                                spanUtils.appendSpace(0);
                            }
                        }
                    } else if (!TextUtils.isEmpty(item.getContent())) {
                        // Without typed segments, the plain content is used if it is non-empty;
                        // otherwise only the badge is shown.
                        spanUtils.append(item.getContent());
                    }
                    spanUtils.buildImage();
                }
            }
        }
    }

    /**
     * calculateSpeedPerPixel returns milliseconds per pixel, so speed is in milliseconds per inch:
     * 500 at 320 dpi gives about 1.56 ms per pixel, and 200 gives 0.625 ms per pixel, a faster
     * scroll.
     */
    private static class SpeedScroller extends LinearSmoothScroller {
        private float speed;

        public SpeedScroller(Context context, float speed) {
            super(context);
            this.speed = speed;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return speed / displayMetrics.densityDpi;
        }
    }

    /**
     * Routes every smooth scroll through a SpeedScroller built with the speed current at call
     * time, so setSpeedF affects the next scroll, not one already running.
     */
    private static class BulletLayoutManager extends LinearLayoutManager {
        private float speedF = 500f;

        public BulletLayoutManager(Context context) {
            super(context);
        }

        public BulletLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public BulletLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            SpeedScroller scroller = new SpeedScroller(recyclerView.getContext(), speedF);
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

        public void setSpeedF(float speedF) {
            this.speedF = speedF;
        }
    }
}
