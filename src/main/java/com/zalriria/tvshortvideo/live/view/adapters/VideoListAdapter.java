/*
 * Binds a list of video items into rows of a TV recycler view and keeps two markers over that
 * list: the current video, shown with a playing icon, and the focused item, shown with focus
 * backgrounds. At bind time these two markers and the focusOnRv flag choose one of four row
 * styles. A scroll listener registered in the constructor mirrors the list's scroll state; cover
 * and avatar images load only while it is idle, and each state change rebinds all rows. Every
 * bound item is recorded by id in an exposure map until resetExposedMap replaces it. Most setters
 * update fields and then post notifyDataSetChanged to a view's message queue.
 */
package com.zalriria.tvshortvideo.live.view.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor needs the list view, because it registers the scroll listener and keeps the view
 * for delayed removals.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called each time a bound row gains focus, before focusItem is updated.
     */
    OnFocusChanged onFocusChangedListener;

    /**
     * 当前显示的视频，只用于在列表中突出显示当前视频，并不为播放视频或其他动作提供数据来源。
     */
    GetVideoContentResult.VideoItem currentVideo;

    /**
     * 当前焦点在的视频item,焦点在recycleview时才有值
     */
    GetVideoContentResult.VideoItem focusItem = null;

    /**
     * 焦点是否在recycleview
     */
    boolean focusOnRv = false;
    /**
     * Receives the bound item when a row is clicked.
     */
    OnVideoSelectedListener videoSelectedListener;
    /**
     * The list view passed to the constructor; only removeVideo posts to it, while other methods
     * post to a view they are given or to the main handler.
     */
    TvRecyclerView tvRv;

    /**
     * Returns without scheduling anything when the list is empty, no list view is held, the id is
     * empty, or no video has this id now.
     */
    public void removeVideo(final String videoId) {
        if (videos == null || videos.size() == 0 || tvRv == null || TextUtils.isEmpty(videoId)) {
            return;
        }

        if (indexOfVideo(videoId) < 0) {
            return;
        }
        // The removal runs 500 ms later on the view's queue. It looks the video up again by id
        // at that time.
        tvRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pos = indexOfVideo(videoId);
                if (pos < 0) {
                    return;
                }
                videos.remove(pos);
                notifyItemRemoved(pos);
            }
        },500);
    }

    /** Index of the first video with this id, or -1. */
    private int indexOfVideo(String videoId) {
        // Needs a non-null videoId because it calls equals on it; an item whose id is null never
        // matches.
        for (int i = 0; i < videos.size(); i++) {
            if (videoId.equals(videos.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The flag is stored at once, but every row is rebound later on the view's queue; only
     * non-focused, non-current rows read it (title alpha 0.8 versus 0.5).
     */
    public void resetFocus(boolean hasFocus, TvRecyclerView rv) {
        focusOnRv = hasFocus;
        rv.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void scrollBy(final int offSetY, final TvRecyclerView rv) {
        // Scrolls vertically only; the horizontal offset is always 0.
        rv.smoothScrollBy(0, offSetY);
    }

    /**
     * Starts idle, so the first binds load images; after that it follows the scroll listener.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * A change to idle rebinds every row, and rows that got placeholders during the scroll then
     * load their images.
     */
    private void setScrollState(int scrollState) {
        if (this.scrollState == scrollState) {
            return;
        }
        this.scrollState = scrollState;
        notifyDataSetChanged();
    }

    private boolean isRvIdle() {
        return scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    public VideoListAdapter(TvRecyclerView rv) {
        // Stable ids let the list keep a row's view when items move, as long as getItemId gives
        // the same value for the same video.
        setHasStableIds(true);
        // Posts on this handler run on the main thread, and setCurrentVideoAndScroll and the
        // four-argument setVideosList use it.
        handler = new Handler(Looper.getMainLooper());
        this.tvRv = rv;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                setScrollState(newState);
            }
        });
        // Starts with an empty exposure map.
        resetExposedMap();
    }

    @Override
    public long getItemId(int position) {
        // When the list is empty it returns the constant -11; otherwise the id string's hash, so
        // one id keeps one value at any position.
        if (videos == null || videos.size() == 0) {
            return -11;
        }
        return videos.get(position).getId().hashCode();
    }

    /**
     * The highlight depends only on matching currentVideo through GarvoTraVideosCollection.compare,
     * not on object identity.
     */
    private boolean isItemdisplaying(GetVideoContentResult.VideoItem item) {
        if (currentVideo == null) {
            return false;
        }
        if (GarvoTraVideosCollection.compare(currentVideo, item)) {
            return true;
        }
        return false;
    }

    /**
     * Focus matching uses GarvoTraVideosCollection.compare against focusItem. The result is false
     * while focus is outside the list.
     */
    private boolean isItemFocusing(GetVideoContentResult.VideoItem item) {
        if (focusItem == null) {
            return false;
        }
        if (GarvoTraVideosCollection.compare(focusItem, item)) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a list view. It stores the video as current even when the search finds
     * no match (index -1).
     */
    public void setCurrentVideo(GetVideoContentResult.VideoItem video, final TvRecyclerView rv) {
        if (rv == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < videos.size(); i++) {
            GetVideoContentResult.VideoItem v_i = videos.get(i);
            if (GarvoTraVideosCollection.compare(v_i, video)) {
                index = i;
                break;
            }
        }
        TvBuyLog.i("setVideo", "current play index:" + index);
        /**
         * 失败也设置几人为当前video
         */
        currentVideo = video;
        final int copy = index;
        // The posted step centres the matching row and resets the last focus if one was found. It
        // then rebinds only if the list is idle at that time; a change made during a scroll shows
        // once setScrollState sees the idle state. Any Throwable from that step is printed and
        // dropped.
        rv.post(new Runnable() {
            @Override
            public void run() {
                if (copy >= 0) {
                    rv.resetItemToCenterAndResetLastFocus(copy, false);
                }
                try {
                    if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        notifyDataSetChanged();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private Handler handler;

    /**
     * Matches by plain id equality instead of GarvoTraVideosCollection.compare, so every listed
     * item and the given video need a non-null id.
     */
    public void setCurrentVideoAndScroll(GetVideoContentResult.VideoItem video, final TvRecyclerView rv) {
        if (rv == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < videos.size(); i++) {
            GetVideoContentResult.VideoItem v_i = videos.get(i);
            if (v_i.getId().equals(video.getId())) {
                index = i;
                break;
            }
        }

        TvBuyLog.i("setVideo", "current play index:" + index);
        /**
         * 失败也设置几人为当前video
         */
        currentVideo = video;
        final int copy = index;
        // Goes through the main-thread handler instead of the view. It centres without resetting
        // the last focus and does not rebind, so the new highlight waits for the next bind.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (copy >= 0) {
                    rv.resetItemToCenter(copy);
                }

            }
        });
    }

    /**
     * Triggers no rebind, so the change shows only at the next bind.
     */
    public void setFocusItem(GetVideoContentResult.VideoItem item) {
        focusItem = item;
    }

    /**
     * Returns early when compareVideos reports the new list equal to the held one, which saves a
     * full rebind. Otherwise it keeps the caller's list object itself, and removeVideo later
     * removes from that same list.
     */
    public void setVideosList(List<GetVideoContentResult.VideoItem> videos, View view) {
        if (videos == null) {
            return;
        }
        if (GarvoTraVideosCollection.compareVideos(this.videos, videos)) {
            return;
        }
        this.videos = videos;
        view.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Unlike the two-argument overload, it always replaces the list and resets the markers. With
     * resetFocus false, focusItem ends null; with true, it equals currentVideo. Example:
     * resetFocus true with the current video at index 3 gives a rebind in which row 3 uses the
     * focused-and-current style, followed by a forced centre on row 3.
     */
    public void setVideosList(List<GetVideoContentResult.VideoItem> videos, final TvRecyclerView rv, GetVideoContentResult.VideoItem currentVideo, boolean resetFocus) {
        if (videos == null) {
            return;
        }
        this.videos = videos;
        this.focusItem = null;
        this.currentVideo = currentVideo;
        if (resetFocus) {
            this.focusItem = currentVideo;
        }
        int index = -1;
        for (int i = 0; i < videos.size(); i++) {
            GetVideoContentResult.VideoItem v_i = videos.get(i);
            if (GarvoTraVideosCollection.compare(v_i, currentVideo)) {
                index = i;
                break;
            }
        }
        // Rebinds at once rather than posting, and so comes before the posted centring below.
        notifyDataSetChanged();

        if (resetFocus) {
            final int copy = index;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (copy >= 0) {
                        // Runs only when the current video was found in the new list.
                        rv.forceResetItemToCenterAndResetLastFocus(copy, true);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The field starts as an empty list and both setters ignore null, so this read has a list
        // to size.
        return videos.size();
    }

    List<GetVideoContentResult.VideoItem> videos = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because the RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.tvshortvideo_video_item_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Every holder made by onCreateViewHolder is an ItemViewHolder, so this branch covers each
        // bind.
        if (holder instanceof ItemViewHolder) {
            executeItemViewHolder((ItemViewHolder) holder, position);
        }
    }

    public void setOnFocusChangedListener(OnFocusChanged listener) {
        this.onFocusChangedListener = listener;
    }

    public void setVideoSelectedListener(OnVideoSelectedListener listener) {
        this.videoSelectedListener = listener;
    }

    public interface OnVideoSelectedListener {
        void onSelected(GetVideoContentResult.VideoItem video);
    }

    public interface OnFocusChanged {
        void onFocusOn(GetVideoContentResult.VideoItem video, int position, View itemView);
    }

    /**
     * Changes a view's background: a dark colour while it has focus and white once it loses focus.
     */
    View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                view.setBackgroundResource(R.color.tvcommon_color4a4d52);
            } else {
                view.setBackgroundResource(R.color.tvcommon_white);
            }
        }
    };

    /**
     * Abbreviates counts of ten thousand or more to a count of ten-thousands with integer
     * division: "12345" gives "1万" and "25000" gives "2万", while "9999" comes back unchanged. An
     * empty input gives "0". A non-numeric input such as "abc" fails to parse, leaves people at 0,
     * and is returned as it was.
     */
    private String getPeople(String orign) {
        if (TextUtils.isEmpty(orign)) {
            return "0";
        }
        int people = 0;
        try {
            people = Integer.parseInt(orign);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (people < 10000) {
            return orign;
        }
        return people / 10000 + "万";
    }

    /**
     * video的id做key
     */
    private HashMap<String, GetVideoContentResult.VideoItem> exposedMap = new HashMap<>();

    /**
     * Returns the live map, not a copy, so a caller sees later binds until the next reset.
     */
    public HashMap<String, GetVideoContentResult.VideoItem> getExposedMap() {
        return exposedMap;
    }

    /**
     * Replaces the map instead of clearing it, so a map fetched earlier keeps its old entries.
     */
    public void resetExposedMap() {
        exposedMap = new HashMap<>();
    }

    private void add2Exposed(GetVideoContentResult.VideoItem v) {
        exposedMap.put(v.getId(), v);
    }

    String extraSpacingForIcon = "　";

    /**
     * Caches the row's child views and two corner arrays, so binding does no lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView channelTitle;
        RoundImageView video;
        TextView watching;
        ImageView focusBg;
        ImageView focusSubRightBg;
        ImageView playingIcon;
        ImageView focusIcon;
        ImageView focusBg2;

        RoundImageView darenIcon;
        TextView darenName;

        /**
         * Eight entries each, all equal to twice the values_dp_8 pixel size or 0. For example, a
         * 12 px size gives radii of 24. The focus array sets entries 0, 1, 6 and 7 and zeroes 2 to
         * 5; the non-focus array sets all eight.
         */
        float[] cornersFocus;
        float[] cornersNonFocus;

        public ItemViewHolder(View itemView) {
            super(itemView);
            channelTitle = itemView.findViewById(androidx.media.R.id.title);
            video = itemView.findViewById(rca.rc.zalriria.R.id.video_img);
            watching = itemView.findViewById(rca.rc.zalriria.R.id.watching_count);
            focusBg = itemView.findViewById(rca.rc.zalriria.R.id.focus_bg);
            focusSubRightBg = itemView.findViewById(rca.rc.zalriria.R.id.focus_right_sub_bg);
            playingIcon = itemView.findViewById(rca.rc.zalriria.R.id.playing_icon);
            focusIcon = itemView.findViewById(rca.rc.zalriria.R.id.focus_right_icon);
            focusBg2 = itemView.findViewById(rca.rc.zalriria.R.id.video_item_focus_sub_bg_2);
            darenIcon = itemView.findViewById(rca.rc.zalriria.R.id.video_daren_img);
            darenName = itemView.findViewById(rca.rc.zalriria.R.id.video_daren_name);
            cornersFocus = new float[8];
            cornersNonFocus = new float[8];

            cornersFocus[0] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersFocus[1] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersFocus[2] = 0;
            cornersFocus[3] = 0;
            cornersFocus[4] = 0;
            cornersFocus[5] = 0;
            cornersFocus[6] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersFocus[7] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;

            cornersNonFocus[0] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersNonFocus[1] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersNonFocus[2] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersNonFocus[3] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersNonFocus[4] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersNonFocus[5] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersNonFocus[6] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
            cornersNonFocus[7] = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8) * 2;
        }

        /**
         * Pixel paddings filled in by the instance initializer below.
         */
        int extraLeftPadding = 0;
        int paddingRight_dp9 = 0;
        int paddingRight_dp4 = 0;

        {
            // Instance initializers run after super(itemView) and before the rest of the
            // constructor body, so itemView is already set here.
            extraLeftPadding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_21);
            paddingRight_dp4 = itemView.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
            paddingRight_dp9 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_9);
        }

        /**
         * Used by the two styles that show the playing icon; the left padding becomes the
         * values_dp_21 size and the other three sides are kept.
         */
        private void resetTitlePaddingForIcon() {
            if (channelTitle == null) {
                return;
            }
            int leftPadding = 0;
            leftPadding = extraLeftPadding;
            int topPadding = channelTitle.getPaddingTop();
            int rightPadding = channelTitle.getPaddingRight();
            int bottomPadding = channelTitle.getPaddingBottom();
            channelTitle.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }

        /**
         * Used by the two styles without the playing icon; the left padding becomes 0 and the
         * other sides are kept.
         */
        private void clearTitlePaddingForIcon() {
            if (channelTitle == null) {
                return;
            }
            int leftPadding = 0;
            int topPadding = channelTitle.getPaddingTop();
            int rightPadding = channelTitle.getPaddingRight();
            int bottomPadding = channelTitle.getPaddingBottom();
            channelTitle.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }


        /**
         * Collapsed and focused gives the dp_4 padding; any other case gives dp_9. The bind passes
         * whether this item is focused, not the adapter's focusOnRv flag.
         */
        private void resetTitlePaddingRight(boolean videoTabExpanded, boolean focusOnRv) {
            if (channelTitle == null) {
                return;
            }
            int leftPadding = channelTitle.getPaddingLeft();
            int topPadding = channelTitle.getPaddingTop();
            int rightPadding = 0;
            int bottomPadding = channelTitle.getPaddingBottom();

            if (videoTabExpanded) {
                rightPadding = paddingRight_dp9;
            } else {
                if (focusOnRv) {
                    rightPadding = paddingRight_dp4;
                } else {
                    rightPadding = paddingRight_dp9;
                }
            }
            channelTitle.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }


        void resetCornersForFocus(boolean focus) {
            if (focus) {
                // The scale type is the same in both branches, so only the corners depend on
                // focus.
                video.setScaleType(ImageView.ScaleType.CENTER_CROP);
                video.setCorners(cornersFocus);
            } else {
                video.setScaleType(ImageView.ScaleType.CENTER_CROP);
                video.setCorners(cornersNonFocus);
            }
        }

        void showFocusBg(boolean show) {
            if (show) {
                focusBg2.setVisibility(View.VISIBLE);
                focusBg.setVisibility(View.VISIBLE);
                focusSubRightBg.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so hiding the backgrounds does not change the row's
                // layout.
                focusBg2.setVisibility(View.INVISIBLE);
                focusBg.setVisibility(View.INVISIBLE);
                focusSubRightBg.setVisibility(View.INVISIBLE);
            }
        }

        void showDisplayingIcon(boolean show) {
            if (show) {
                playingIcon.setVisibility(View.VISIBLE);
                // The animation start is posted so that it runs after the icon becomes visible,
                // and only when its drawable is an AnimationDrawable.
                playingIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playingIcon.getDrawable() instanceof AnimationDrawable) {
                            ((AnimationDrawable) playingIcon.getDrawable()).start();
                        }
                    }
                });
            } else {
                playingIcon.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Does the full bind for one row: counts, images, listeners, title width, one of four
     * focus/current styles, corners, marquee and right padding. Because views are recycled, each
     * branch sets every property that another branch may have changed.
     */
    private void executeItemViewHolder(final ItemViewHolder holder, final int position) {
        final GetVideoContentResult.VideoItem item = videos.get(position);
        add2Exposed(item);
        holder.itemView.setTag(LiveView.LEVEL_KEY, 20002);
        final String videoType = item.videoType;
        // videoType must be non-null here. Both branches make the count visible, and the "累计"
        // prefix depends only on whether the "totalkey" resource is configured.
        if (videoType.equals("TAOBAO_WEBCAST")) {
            holder.watching.setVisibility(View.VISIBLE);
            if (SdkDelegateConfig.getResourceId("totalkey", String.class) != null) {
                holder.watching.setText("累计" + getPeople(item.getPlayTimes()) + "观看");
            } else {
                holder.watching.setText(getPeople(item.getPlayTimes()) + "观看");
            }
        } else {
            holder.watching.setVisibility(View.VISIBLE);
            if (SdkDelegateConfig.getResourceId("totalkey", String.class) != null) {
                holder.watching.setText("累计" + getPeople(item.getPlayTimes()) + "观看");
            } else {
                holder.watching.setText(getPeople(item.getPlayTimes()) + "观看");
            }
        }

        // The tag holds the URL last loaded into this view, or "" after a failure or placeholder,
        // so a rebind with an unchanged URL skips the reload.
        Object tagObj = holder.video.getTag(rca.rc.zalriria.R.id.video_img);
        String tagUrl = (String) tagObj;
        boolean validImg = !TextUtils.isEmpty(item.coverImg);
        if (isRvIdle() && validImg) {
            TvBuyLog.d("imgload", "position:" + position + "     title:" + item.getTitle() + "      tagUrl:" + tagUrl);
            // Example: a recycled view tagged "a" bound to cover "b" while idle starts a load;
            // during a scroll it gets the placeholder and tag "". The rebind on idle then sees ""
            // differ from "b" and loads it.
            if (tagObj == null || (validImg && !item.coverImg.equals(tagUrl))) {
                MImageLoader.getInstance().displayImage(holder.itemView.getContext(), item.coverImg, new TVImageViewTarget(holder.video) {

                    @Override
                    public void onResourceReady(BitmapDrawable drawable) {
                        holder.video.setTag(rca.rc.zalriria.R.id.video_img, item.coverImg);
                        holder.video.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        holder.video.setTag(rca.rc.zalriria.R.id.video_img, "");
                        holder.video.setImageResource(rca.rc.zalriria.R.color.tvshortvideo_live_empty_img_bg);
                    }
                });
            }
        } else {
            // While scrolling, or with no URL, an image already loaded for this same URL stays;
            // anything else becomes the empty-colour placeholder.
            if (!(tagObj != null && validImg && item.coverImg.equals(tagUrl))) {
                holder.video.setImageResource(rca.rc.zalriria.R.color.tvshortvideo_live_empty_img_bg);
                holder.video.setTag(rca.rc.zalriria.R.id.video_img, "");
            }
        }

        boolean validDarenImg = !TextUtils.isEmpty(item.getHeadImg());
        final String darenIconUrl = item.getHeadImg();
        TvBuyLog.d("darenimgload", "position:" + position + " validDarenImg:" + validDarenImg + "   darenIconUrl:" + darenIconUrl);
        Object darenTag = holder.darenIcon.getTag(rca.rc.zalriria.R.id.video_daren_img);
        String strDarenTag = (String) darenTag;
        if (isRvIdle() && validDarenImg) {
            TvBuyLog.d("darenimgload", "position:" + position + "     title:" + item.getTitle() + "      darenIconUrl:" + darenIconUrl);
            // Same tag check as the cover image, keyed by the avatar view's own tag id.
            if (darenTag == null || (validDarenImg && !strDarenTag.equals(darenIconUrl))) {
                MImageLoader.getInstance().displayImage(holder.darenIcon.getContext(), darenIconUrl, new TVImageViewTarget(holder.darenIcon) {
                    @Override
                    public void onResourceReady(BitmapDrawable drawable) {
                        holder.darenIcon.setTag(rca.rc.zalriria.R.id.video_daren_img, darenIconUrl);
                        holder.darenIcon.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        holder.darenIcon.setTag(rca.rc.zalriria.R.id.video_daren_img, "");
                        holder.darenIcon.setImageResource(rca.rc.zalriria.R.color.tvshortvideo_live_empty_img);
                    }
                });
            }
        } else {
            // Keeps an avatar already loaded for this URL; otherwise it shows the placeholder and
            // clears the tag.
            if (!(darenTag != null && validDarenImg && darenIconUrl.equals(strDarenTag))) {
                holder.darenIcon.setImageResource(rca.rc.zalriria.R.color.tvshortvideo_live_empty_img);
                holder.darenIcon.setTag(rca.rc.zalriria.R.id.video_daren_img, "");
            }
        }

        // Focus changes update focusItem but do not rebind, so the row styles follow only at the
        // next bind, for example through resetFocus.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (onFocusChangedListener != null) {
                        // The position is read from the holder when focus arrives, so it follows
                        // removals that do not rebind the item.
                        onFocusChangedListener.onFocusOn(item, holder.getAdapterPosition(), holder.itemView);
                    }
                    focusItem = item;
                } else {
                    focusItem = null;
                }
            }
        });

        // A click reports the item bound to this row, with no position lookup.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvBuyLog.d("GaussianBackground", "click ----- url:" + item.coverImg);
                if (videoSelectedListener != null) {
                    videoSelectedListener.onSelected(item);
                }
            }
        });

        /**
         * 根据展开或折叠状态更新标题宽度
         */
        if (videoListExpaned) {
            // A width of 0, meaning no width was set for this state yet, leaves the layout's width
            // as it is.
            if (titleWidthLarge > 0) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.channelTitle.getLayoutParams();
                params.width = titleWidthLarge;
                holder.channelTitle.setLayoutParams(params);
            }
        } else {
            if (titleWidthSmall > 0) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.channelTitle.getLayoutParams();
                params.width = titleWidthSmall;
                holder.channelTitle.setLayoutParams(params);
            }
        }

        holder.darenName.setText(item.getUserNick());

        // The two markers choose exactly one of the four style blocks below: current only,
        // neither, both, or focused only.
        boolean displaying = isItemdisplaying(item);
        boolean itemFocusing = isItemFocusing(item);
        // Resets an alpha that the "neither" style may have lowered on a recycled view; only that
        // style changes it.
        holder.darenIcon.setAlpha(1f);
        if (displaying && itemFocusing == false) {
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_unfocus_current));
            holder.watching.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_unfocus_current));
            holder.resetTitlePaddingForIcon();
            holder.channelTitle.setText(item.getTitle());
            holder.showFocusBg(false);
            holder.showDisplayingIcon(true);
            holder.focusIcon.setVisibility(View.INVISIBLE);
            holder.channelTitle.setAlpha(1);
            holder.watching.setAlpha(1);
            holder.darenName.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_unfocus_current));
            holder.darenName.setAlpha(1f);
        }

        if (displaying == false && itemFocusing == false) {
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_unfocus_notcurrent));
            holder.watching.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_unfocus_notcurrent));
            holder.clearTitlePaddingForIcon();
            holder.channelTitle.setText(item.getTitle());
            holder.showFocusBg(false);
            holder.showDisplayingIcon(false);
            holder.focusIcon.setVisibility(View.INVISIBLE);
            holder.darenName.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_unfocus_notcurrent));
            holder.darenName.setAlpha(0.5f);
            // Focus outside the list dims the title more (0.5) and also dims the avatar to 0.8.
            if (focusOnRv) {
                holder.channelTitle.setAlpha(0.8f);
                holder.watching.setAlpha(0.5f);
            } else {
                holder.channelTitle.setAlpha(0.5f);
                holder.watching.setAlpha(0.5f);
                holder.darenIcon.setAlpha(0.8f);
            }
        }

        if (itemFocusing && displaying) {
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_focus_1));
            holder.watching.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_focus_2));
            holder.resetTitlePaddingForIcon();
            holder.channelTitle.setText(item.getTitle());
            holder.showFocusBg(true);
            holder.showDisplayingIcon(true);
            holder.focusIcon.setVisibility(View.VISIBLE);
            // A focused current row shows the playing icon drawable; a focused non-current row
            // shows the to-play drawable.
            holder.focusIcon.setBackgroundResource(rca.rc.zalriria.R.drawable.tvshortvideo_item_playing_icon);
            holder.channelTitle.setAlpha(1);
            holder.watching.setAlpha(1);
            holder.darenName.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_focus_2));
            holder.darenName.setAlpha(1f);
        }

        if (itemFocusing && displaying == false) {
            holder.channelTitle.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_focus_1));
            holder.watching.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_focus_2));
            holder.clearTitlePaddingForIcon();
            holder.channelTitle.setText(item.getTitle());
            holder.showFocusBg(true);
            holder.showDisplayingIcon(false);
            holder.focusIcon.setVisibility(View.VISIBLE);
            holder.focusIcon.setBackgroundResource(rca.rc.zalriria.R.drawable.tvshortvideo_item_to_play_icon);
            holder.channelTitle.setAlpha(1);
            holder.watching.setAlpha(1);
            holder.darenName.setTextColor(ContextCompat.getColor(holder.channelTitle.getContext(), rca.rc.zalriria.R.color.tvshortvideo_live_video_text_focus_2));
            holder.darenName.setAlpha(1f);
        }
        // Focused rows use the corner array with zeroed entries 2 to 5; all other rows round all
        // eight.
        holder.resetCornersForFocus(itemFocusing);

        /**
         * 处理跑马屏
         */
        if (itemFocusing && SdkDelegateConfig.getPerformLevel() == 3) {
            // Only at performance level 3. After one second it checks whether the row still has
            // focus; if so it starts a single-line marquee that repeats forever (-1), and if not
            // it deselects the title.
            holder.channelTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (holder.itemView.isFocused()) {
                        holder.channelTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        holder.channelTitle.setMarqueeRepeatLimit(-1);
                        holder.channelTitle.setSelected(true);
                        holder.channelTitle.setSingleLine(true);
                    } else {
                        holder.channelTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        holder.channelTitle.setSelected(false);
                    }
                }

            }, 1000);
        } else {
            // Ellipsize stays MARQUEE, but with the title not selected the text does not scroll.
            holder.channelTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.channelTitle.setSelected(false);
        }

        // Runs last, after the padding-for-icon calls above have set the left padding, so it keeps
        // that left value.
        holder.resetTitlePaddingRight(videoListExpaned, itemFocusing);
    }

    /**
     * Starts expanded, and the two widths stay 0 until updateExpandState supplies them.
     */
    private boolean videoListExpaned = true;
    int titleWidthSmall;
    int titleWidthLarge;

    /**
     * Stores the width in the slot for the given state, so each state keeps its latest width.
     * Example: (false, 300) then (true, 500) leaves small 300 and large 500, and rows bind at 500
     * while expanded.
     */
    public void updateExpandState(boolean expand, int titleWidth, View view) {
        TvBuyLog.d("ccc", "expand:" + expand + "  titleWidth:" + titleWidth);
        if (expand) {
            titleWidthLarge = titleWidth;
        } else {
            titleWidthSmall = titleWidth;
        }

        this.videoListExpaned = expand;
        // Rebinds every row on the given view's queue so that each title picks up the width for
        // the new state.
        view.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

}
