/*
 * Backs the TV RecyclerView of one creator's home page. Row 0 is a header with profile info and a
 * follow toggle, rows 1..n show feedsList entries one to one (row p shows feedsList.get(p - 1)),
 * and an optional text footer can end the list. Callers push data with setDarenHeaderData and
 * setDarenFeedData; the latter appends each page and redraws, while setShowNoMoreData and
 * setHasNext shape the footer. A header click either routes to login or sends a follow or unfollow
 * request, and a success stores the result in the shared string field following. A content click
 * copies that state into the header and passes it, with the feed list, to the video screen.
 */
package com.zalriria.tvshortvideo.views.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.util.NetworkManager;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.tvshortvideo.activity.DarenActivity;
import com.zalriria.tvshortvideo.activity.DarenShortVideoActivity;
import com.zalriria.tvshortvideo.bean.daren.AddFollowResult;
import com.zalriria.tvshortvideo.bean.daren.DarenFeed;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.bean.daren.DarenResultData;
import com.zalriria.tvshortvideo.operation.DarenInitializor;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;
import com.zalriria.tvshortvideo.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class DarenHomeAdapter extends RecyclerView.Adapter {
    private static final String TAG = DarenHomeAdapter.class.getSimpleName();
    /**
     * Grows by each page passed to setDarenFeedData. The same list object is returned by
     * getFeedsList and handed to the video screen on item click.
     */
    private List<DarenFeeds> feedsList;
    private DarenHeader darenHeader;
    /**
     * Highest zero-based feedsList index bound so far. It is only ever raised, so scrolling back
     * does not lower it.
     */
    private int lastExposePosition;
    /**
     * Page number from the latest setDarenFeedData call, forwarded to the video screen on item
     * click.
     */
    private int currentPage;
    /**
     * Follow state as the string "true" or "false". It is seeded from the header and flipped by
     * successful follow and unfollow responses. The header's focus and click listeners read it
     * when their events fire, not when the row is bound.
     */
    String following = "false";
    /**
     * mContext, userId and dialog are package-private because the follow response listeners in
     * this package read them. mContext is cast to Activity when the dialog dismisses and to
     * DarenActivity for click tracking, so it must be such an Activity.
     */
    Context mContext;
    String userId;
    Dialog dialog;

    /**
     * Allows the first content bind to take initial focus; any content bind clears it.
     */
    private boolean isFirstInto = true;

    private WeakReference<ShortVideoController> controller;

    /**
     * Checked on item click: if the initializor is still reachable it starts the video screen,
     * otherwise DarenShortVideoActivity.start is used.
     */
    private WeakReference<DarenInitializor> darenInitializor;

    /**
     * When the follow button is shown, this decides whether the header row can take focus and so
     * be clicked with a remote.
     */
    private boolean isCanFollow = false;

    // 是否显示 ‘没有更多内容’
    private boolean showNoMoreData = false;

    // 达人是否存在下一页，默认存在
    private boolean hasNext = true;

    /**
     * Creates the follow-success dialog once per adapter. Each time the dialog is shown, its show
     * listener posts a dismissal 2000 ms later on a Handler of the thread running onShow. The
     * dismissal is skipped if the Activity is already finishing.
     */
    public DarenHomeAdapter(Context context, String userId) {
        mContext = context;
        this.userId = userId;
        feedsList = new ArrayList<>();
        if (dialog == null) {
            dialog = new Dialog(mContext, com.yunos.voice.R.style.ui3wares_dialogB);
            dialog.setContentView(R.layout.tvshortvideo_layout_follow_success);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && !((Activity) mContext).isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 2000);
                }
            });
        }
    }

    public void onDestroy() {
        TvBuyLog.d("TvDarenIcon", "adapter---onDestroy");
    }

    /**
     * Wraps the controller weakly so the adapter does not keep it alive. A null argument still
     * ends up as a reference whose get() returns null.
     */
    public void setController(ShortVideoController controller) {
        if (controller == null) {
            this.controller = null;
        }
        this.controller = new WeakReference<>(controller);
    }

    /**
     * Same weak wrapping as setController. The item click checks get() for null, so a collected or
     * null initializor falls back to DarenShortVideoActivity.start.
     */
    public void setDarenInitializor(DarenInitializor darenInitializor) {
        if (darenInitializor == null) {
            this.darenInitializor = null;
        }
        this.darenInitializor = new WeakReference<>(darenInitializor);
    }

    /**
     * darenResultData must be non-null. A null header keeps the previous one and its follow
     * state. Does not notify; a later setDarenFeedData call redraws.
     */
    public void setDarenHeaderData(DarenResultData darenResultData) {
        if (darenResultData.getHeader() != null) {
            darenHeader = darenResultData.getHeader();
            following = darenHeader.getFollowing();
        }
    }

    public void setDarenIsCanFollow(boolean isCanFollow){
        this.isCanFollow = isCanFollow;
    }

    /**
     * Appends the page's feeds, if any, after those already held, then always calls
     * notifyDataSetChanged, which also draws a header set earlier. A null or empty page still
     * records currentPage. Example: pages of 10 and then 8 feeds leave 18 in feedsList and,
     * without a footer, 19 rows.
     */
    public void setDarenFeedData(DarenFeed feed, int currentPage) {
        this.currentPage = currentPage;
        if (feed != null) {
            if (feed.getFeeds() != null && feed.getFeeds().size() > 0) {
                feedsList.addAll(feed.getFeeds());
            }
        }
        notifyDataSetChanged();
    }


    /**
     * The ordinals serve as the view-type ints that getItemViewType returns and onCreateViewHolder
     * compares against.
     */
    public enum ItemType {
        TYPE_HEADER,
        TYPE_CONTENT,
        TYPE_FOOTER
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == ItemType.TYPE_HEADER.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tvshortvideo_item_daren_top, viewGroup, false);
            view.setFocusable(true);
            return new DarenHomeHeaderHolder(view);
        } else if (type == ItemType.TYPE_FOOTER.ordinal()) {
            TextView txt_footer = new TextView(mContext);
            return new DarenHomeFooterHolder(txt_footer);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.tvshortvideo_item_daren_video, viewGroup, false);
        view.setFocusable(true);
        return new DarenHomeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DarenHomeHeaderHolder) {
            // This runs even when no header is set. When a header exists, the follow-switch branch
            // below sets focusability again.
            holder.itemView.setFocusable(isCanFollow);
            final DarenHomeHeaderHolder darenHomeHeaderHolder = (DarenHomeHeaderHolder) holder;
            if (darenHeader != null) {
                String picUrl = darenHeader.getPicUrl();
                if (!TextUtils.isEmpty(picUrl)) {
                    MImageLoader.getInstance().displayImage(mContext, picUrl, darenHomeHeaderHolder.ivDarenPic);
                }
                String v = darenHeader.getV();
                // The verified badge shows only for the exact string "true"; null or any other
                // value hides it.
                if (v != null) {
                    if ("true".equals(v)) {
                        darenHomeHeaderHolder.ivDarenV.setVisibility(View.VISIBLE);
                    } else {
                        darenHomeHeaderHolder.ivDarenV.setVisibility(View.GONE);
                    }
                } else {
                    darenHomeHeaderHolder.ivDarenV.setVisibility(View.GONE);
                }
                // Each text field falls back to an empty string, so a reused holder never keeps
                // text from a previous bind.
                if (!TextUtils.isEmpty(darenHeader.getName())) {
                    darenHomeHeaderHolder.tvDarenName.setText(darenHeader.getName());
                } else {
                    darenHomeHeaderHolder.tvDarenName.setText("");
                }
                if (!TextUtils.isEmpty(darenHeader.getFans())) {
                    darenHomeHeaderHolder.tvFansNum.setText(mContext.getResources().getString(R.string.tvshortvideo_daren_home_fans, darenHeader.getFans()));
                } else {
                    darenHomeHeaderHolder.tvFansNum.setText("");
                }
                if (!TextUtils.isEmpty(darenHeader.getTypeName())) {
                    darenHomeHeaderHolder.tvDarenType.setText(darenHeader.getTypeName());
                } else {
                    darenHomeHeaderHolder.tvDarenType.setText("");
                }
                if (!TextUtils.isEmpty(darenHeader.getDesc())) {
                    // replaceAll removes every newline, so the description shows as one continuous
                    // paragraph.
                    darenHomeHeaderHolder.tvDarenDesc.setText(darenHeader.getDesc().replaceAll("\n",""));
                } else {
                    darenHomeHeaderHolder.tvDarenDesc.setText("");
                }
                // With follow enabled, the fans text sits 8dp from the start and header
                // focusability follows isCanFollow. Otherwise the fans text shifts to 40dp, the
                // follow icon is hidden and the header cannot take focus.
                if (FollowSwitchUtil.isShowFollow(mContext)) {
                    //把粉丝数位置调整的大一点点
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) darenHomeHeaderHolder.tvFansNum.getLayoutParams();
                    lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_8),
                            mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_112),
                            0,
                            0);
                    darenHomeHeaderHolder.tvFansNum.setLayoutParams(lp);
                    darenHomeHeaderHolder.ivDarenFollow.setVisibility(View.VISIBLE);
                    holder.itemView.setFocusable(isCanFollow);
                } else {
                    //把粉丝数移到最中间
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) darenHomeHeaderHolder.tvFansNum.getLayoutParams();
                    lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.values_dp_40),
                            mContext.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_112),
                            0,
                            0);
                    darenHomeHeaderHolder.tvFansNum.setLayoutParams(lp);
                    //隐藏关注按钮
                    darenHomeHeaderHolder.ivDarenFollow.setVisibility(View.GONE);
                    holder.itemView.setFocusable(false);
                }
                // Picks the unfocused icon for the current state. The focus listener below swaps
                // between the focused and unfocused variants of the same state.
                if ("true".equals(following)) {
                    darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_follow_unfocus);
                } else {
                    darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_unfollow_unfocus);
                }
                // Reads following at each focus change, so a state changed by a click after
                // binding is shown without rebinding.
                darenHomeHeaderHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if ("true".equals(following)) {
                                darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_follow_focused);
                            } else {
                                darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_unfollow_focused);
                            }
                        } else {
                            if ("true".equals(following)) {
                                darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_follow_unfocus);
                            } else {
                                darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_unfollow_unfocus);
                            }
                        }
                    }
                });
                darenHomeHeaderHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    WeakReference<Context> ref;

                    @Override
                    public void onClick(View view) {
                        ref = new WeakReference<>(mContext);
                        //检查是否已登陆，未登陆去登陆
                        if (!UserManager.isLogin()) {
                            if (SdkDelegateConfig.getType() == 111) {
                                Intent loginIntent = new Intent(mContext, FullLoginActivity.class);
                                // startActivity from a non-Activity context requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                if (!(mContext instanceof Activity)) {
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                mContext.startActivity(loginIntent);
                            } else if (SdkDelegateConfig.getType() == 112) {
                                SdkDelegateConfig.getUserInfoDelegate().toLogin(mContext);
                            }
                            return;
                        }

                        // Without a creator id the click stops here, before any tracking or
                        // request.
                        if (TextUtils.isEmpty(userId)) {
                            return;
                        }

                        // Tracking is recorded before the request, so every logged-in click with
                        // an id is counted whether or not the request later succeeds.
                        Map<String, String> paramsHashMap = new HashMap<>();
                        paramsHashMap.put("daren_id", userId);
                        paramsHashMap.put("spm", "a2o0j.13821761.button.follow");
                        UTAnalyUtils.updateNextPageProperties("a2o0j.13821761.button.follow");
                        UTAnalyUtils.utbcContronl(((DarenActivity) mContext).getPageName(), "Button_video_follow", paramsHashMap);
                        // Only the exact string "false" sends a follow request. "true" and any
                        // other value, null included, take the unfollow path.
                        if ("false".equals(following)) {
                            // mtop请求，关注逻辑
                            RequestDelegate requestDelegate = SdkDelegateConfig.getRequestDelegate();
                            if (requestDelegate == null) {
                                return;
                            }
                            // When offline, a toast is shown and nothing is sent.
                            if (!NetworkManager.isNetworkAvailable(mContext)) {
                                Toast.makeText(mContext, "系统开小差了", Toast.LENGTH_LONG).show();
                                return;
                            }

                            HashMap<String, String> params = new HashMap<>();
                            if (!TextUtils.isEmpty(userId)) {
                                params.put("followedId", userId);
                            }
                            // The follow and unfollow requests carry the same three parameters;
                            // only the API name differs.
                            params.put("originBiz", "zalriria");
                            params.put("type", "1");

                            // The mtop call is asynchronous. Only onSuccess changes anything;
                            // onError leaves following, the icon and the caches as they were.
                            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.social.follow.weitao.add", "3.2", params, true, new RequestDelegate.MtopRequestListener() {
                                @Override
                                public void onSuccess(int code, String data) {
                                    // On success, the shared header cache, the local follow status
                                    // and listeners of the "fav.action" broadcast (type "add",
                                    // fromPage "daren") all learn of the follow, and following
                                    // becomes "true". The focused icon is used because the click
                                    // came from the focused header.
                                    DarenHeader.getCache().onFollowSuccess(userId);
                                    AddFollowResult addFollowResult = JSON.parseObject(data, AddFollowResult.class);
                                    darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_follow_focused);
                                    Intent intent = new Intent("fav.action");
                                    intent.putExtra("type", "add");
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("fromPage", "daren");
                                    OperationShortVideoUI.updateLocalDarenFollowingStatus(userId, true);
                                    mContext.sendBroadcast(intent);
                                    following = "true";
                                    // The constructor's show listener dismisses this dialog 2000
                                    // ms later.
                                    dialog.show();
                                    TvBuyLog.d("TvDarenIcon", "---add follow---");
                                }

                                @Override
                                public void onError(int code, String reason, String msg) {

                                }
                            });
                        } else {
                            RequestDelegate requestDelegate = SdkDelegateConfig.getRequestDelegate();
                            if (requestDelegate == null) {
                                return;
                            }
                            HashMap<String, String> params = new HashMap<>();
                            if (!TextUtils.isEmpty(userId)) {
                                params.put("followedId", userId);
                            }
                            params.put("originBiz", "zalriria");
                            params.put("type", "1");
                            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.weitao.follow.remove", "3.2", params, true, new RequestDelegate.MtopRequestListener() {
                                @Override
                                public void onSuccess(int code, String data) {
                                    // Unfollow success mirrors the follow path but shows no dialog
                                    // and omits the fromPage extra.
                                    DarenHeader.getCache().onUnFollowSuccess(userId);
                                    darenHomeHeaderHolder.ivDarenFollow.setImageResource(R.drawable.tvshortvideo_daren_home_unfollow_focused);
                                    following = "false";
                                    Intent intent = new Intent("fav.action");
                                    intent.putExtra("type", "remove");
                                    intent.putExtra("userId", userId);
                                    OperationShortVideoUI.updateLocalDarenFollowingStatus(userId, false);
                                    mContext.sendBroadcast(intent);
                                    TvBuyLog.d("TvDarenIcon", "---remove follow---");
                                }

                                @Override
                                public void onError(int code, String reason, String msg) {

                                }
                            });
                        }

                    }
                });
            }
        }
        if (holder instanceof DarenHomeItemHolder) {
            final DarenHomeItemHolder darenHomeItemHolder = (DarenHomeItemHolder) holder;
            // Row 0 is the header, so row p reads feedsList.get(p - 1). Example: row 3 shows the
            // feed at index 2.
            final DarenFeeds feeds = feedsList.get(position - 1);
            // Example: binding rows 1 through 6 leaves lastExposePosition at 5, and a later bind
            // of row 2 keeps it at 5.
            if (lastExposePosition < position - 1) {
                lastExposePosition = position - 1;
            }
            // A null entry returns before any view or listener of this holder is updated.
            if (feeds == null) {
                return;
            }
            final String cover = feeds.getCover();
            if (cover != null) {
                // The cover's tag holds the URL last loaded successfully, and a match skips the
                // reload. Otherwise the placeholder is drawn first, so the previous card's cover
                // is replaced while the new one loads.
                if (darenHomeItemHolder.ivCover.getTag() == null || !darenHomeItemHolder.ivCover.getTag().equals(cover)) {
                    darenHomeItemHolder.ivCover.setImageResource(R.drawable.tvshortvideo_daren_video_placeholder);
                    // setupPlaceHolder replaces the drawable just set whenever the SDK supplies a
                    // defaultDarenColor resource.
                    darenHomeItemHolder.setupPlaceHolder();
                    MImageLoader.getInstance().displayImage(mContext, cover, new TVImageViewTarget(darenHomeItemHolder.ivCover) {

                        @Override
                        public void onResourceReady(BitmapDrawable bitmap) {
                            // The tag is set only once the bitmap arrives. A failed load nulls it,
                            // so the next bind tries again.
                            darenHomeItemHolder.ivCover.setTag(cover);
                            darenHomeItemHolder.ivCover.setImageDrawable(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            darenHomeItemHolder.ivCover.setTag(null);
                        }
                    });
                }

            }
            if (feeds.getTitle() != null) {
                darenHomeItemHolder.tvVideoName.setText(feeds.getTitle());
            } else {
                darenHomeItemHolder.tvVideoName.setText("");
            }
            // 解析时间
            if (feeds.getItems() != null && feeds.getItems().size() > 0) {
                try {
                    DarenFeeds.ItemsBean itemsBean = feeds.getItems().get(0);
                    long time = Long.parseLong(itemsBean.getPublishTime());
                    darenHomeItemHolder.tvVideoTime.setText(TimeUtil.secondToPublishTime(time));
                } catch (Exception e){
                    darenHomeItemHolder.tvVideoTime.setText("");
                }
            } else {
                darenHomeItemHolder.tvVideoTime.setText("");
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ViewCompat.animate(v)
                                .scaleX(1.08f)
                                .scaleY(1.08f)
                                .start();
                        darenHomeItemHolder.ivSelect.setVisibility(View.VISIBLE);
                        darenHomeItemHolder.clDarenInfo.setBackgroundResource(R.drawable.tvshortvideo_bg_item_daren_info);
                        darenHomeItemHolder.tvVideoName.setMaxLines(2);

                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                mContext.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_48));
                        params.leftToLeft = 0;
                        params.topToTop = 0;
                        params.setMargins(0,
                                mContext.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_9),
                                0, 0);
                        darenHomeItemHolder.tvVideoName.setLayoutParams(params);


                        darenHomeItemHolder.tvVideoName.setTextColor(mContext.getResources().getColor(R.color.tvshortvideo_color_202020));
                        darenHomeItemHolder.tvVideoTime.setTextColor(mContext.getResources().getColor(R.color.tvshortvideo_color_8c94a3));
                        darenHomeItemHolder.imgVideoPlay.setVisibility(View.VISIBLE);
                    } else {
                        ViewCompat.animate(v)
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .start();
                        darenHomeItemHolder.ivSelect.setVisibility(View.GONE);
                        darenHomeItemHolder.clDarenInfo.setBackgroundResource(0);
                        darenHomeItemHolder.tvVideoName.setMaxLines(1);

                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_24));
                        params.leftToLeft = 0;
                        params.topToTop = 0;
                        params.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.values_dp_12), 0, 0);
                        darenHomeItemHolder.tvVideoName.setLayoutParams(params);


                        darenHomeItemHolder.tvVideoName.setTextColor(mContext.getResources().getColor(R.color.tvshortvideo_color_ccffffff));
                        darenHomeItemHolder.tvVideoTime.setTextColor(mContext.getResources().getColor(R.color.tvshortvideo_color_80ffffff));
                        darenHomeItemHolder.imgVideoPlay.setVisibility(View.GONE);
                    }
                }
            });
            // The click reads the adapter position when it fires, not the bound position, for both
            // the spm suffix and currentPosition. Example: a click on row 4 tracks
            // "a2o0j.13821761.videolist.d3" and opens feed index 3.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> paramsHashMap = new HashMap<>();
                    paramsHashMap.put("video_id", feeds.getVideoId());
                    paramsHashMap.put("spm", "a2o0j.13821761.videolist.d" + (holder.getAdapterPosition() - 1));
                    UTAnalyUtils.updateNextPageProperties("a2o0j.13821761.videolist.d" + (holder.getAdapterPosition() - 1));
                    UTAnalyUtils.utbcContronl(((DarenActivity) mContext).getPageName(), "Button_index_daren_videolist", paramsHashMap);
                    // Copying `following` into the header, when one came, passes any follow
                    // change made on this page to the video screen.
                    if (darenHeader != null) {
                        darenHeader.setFollowing(following);
                    }
                    // The video screen reads these values from RtEnv under "daren_home_params".
                    // The videos entry is the adapter's own list object.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("darenId", userId);
                    map.put("darenHeader", darenHeader);
                    map.put("currentPage", currentPage);
                    map.put("currentPosition", holder.getAdapterPosition() - 1);
                    map.put("videos", feedsList);
                    RtEnv.set("daren_home_params", map);
                    if (darenInitializor != null && darenInitializor.get() != null) {
                        darenInitializor.get().startDarenVideoActivity(mContext, userId);
                    } else {
                        DarenShortVideoActivity.start(mContext);
                    }
                }
            });
            // The first content bind takes focus only if it is row 1. The 1.08 scale is applied
            // directly to match the focused look.
            if (position == 1 && isFirstInto) {
                holder.itemView.requestFocus();
                holder.itemView.setScaleX(1.08f);
                holder.itemView.setScaleY(1.08f);
            }

            // Cleared after any content bind, so later binds of row 1 never pull focus back.
            isFirstInto = false;
        }
        if (holder instanceof DarenHomeFooterHolder) {
            DarenHomeFooterHolder darenHomeFooterHolder = (DarenHomeFooterHolder) holder;
            // The footer text shows only when hasNext is false. Otherwise it is INVISIBLE rather
            // than GONE, so the row keeps its margins and height.
            if (!hasNext) {
                darenHomeFooterHolder.footerText.setVisibility(View.VISIBLE);
            } else {
                darenHomeFooterHolder.footerText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Takes effect the next time the footer is bound; this setter sends no notify.
     */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * Adds or removes the footer row in getItemCount and getItemViewType. This setter sends no
     * notify, so the row count changes on the next notifyDataSetChanged, such as the one in
     * setDarenFeedData.
     */
    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the header type. The last row is a footer only when feeds exist and
        // showNoMoreData is set. Example: 10 feeds with the footer give 12 rows, and row 11 is the
        // footer; without it the last row is 10, and it stays content.
        if (position == 0) {
            return ItemType.TYPE_HEADER.ordinal();
        } else if (position == getItemCount() - 1) {
            // position 0 为 header 位
            // position = size - 1 为 footer 位
            if (feedsList != null && feedsList.size() > 0) {
                return showNoMoreData ? ItemType.TYPE_FOOTER.ordinal() : ItemType.TYPE_CONTENT.ordinal();
            }
        }
        return ItemType.TYPE_CONTENT.ordinal();
    }

    public List<DarenFeeds> getFeedsList() {
        return feedsList;
    }

    public int getLastExposePosition() {
        return lastExposePosition;
    }

    @Override
    public int getItemCount() {
        // No header and no feeds give 0 rows, and a header alone gives 1. Otherwise there is one
        // header row plus the feeds, plus a footer row when showNoMoreData is set. Feeds without a
        // header still reserve row 0, which binds as a header with only its focusability set.
        if (darenHeader == null && (feedsList == null || feedsList.size() == 0)) {
            return 0;
        } else if (darenHeader != null && (feedsList == null || feedsList.size() == 0)) {
            return 1;
        }
        if (showNoMoreData) {
            return feedsList.size() + 2;
        }
        return feedsList.size() + 1;
    }

    public boolean isFoot(int position) {
        // Matches the footer row when showNoMoreData adds it. Example: with 10 feeds, the footer
        // is row 11.
        return position == (feedsList.size() + 1);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it identifies a slot rather than a particular feed.
        return position;
    }

    public boolean isHead(int position) {
        return position == 0 ? true : false;
    }

    /**
     * Holds the header's views. ivDarenFollow is package-private because the follow response
     * listeners swap its icon.
     */
    public class DarenHomeHeaderHolder extends RecyclerView.ViewHolder {
        private RoundImageView ivDarenPic;
        private RoundImageView ivDarenV;
        private TextView tvDarenName;
        ImageView ivDarenFollow;
        private TextView tvFansNum;
        private TextView tvDarenType;
        private TextView tvDarenDesc;

        public DarenHomeHeaderHolder(View itemView) {
            super(itemView);
            ivDarenPic = itemView.findViewById(R.id.iv_daren_pic);
            ivDarenPic.setDrawWay(RoundImageView.DrawWay.normal);
            ivDarenV = itemView.findViewById(R.id.iv_daren_v);
            tvDarenName = itemView.findViewById(R.id.tv_daren_name);
            ivDarenFollow = itemView.findViewById(R.id.iv_daren_follow);
            tvFansNum = itemView.findViewById(com.yunos.voice.R.id.tv_fans_num);
            tvDarenType = itemView.findViewById(R.id.tv_daren_type);
            tvDarenDesc = itemView.findViewById(com.yunos.voice.R.id.tv_daren_desc);
        }
    }

    /**
     * Holds one video card's views. The focus listener in onBindViewHolder toggles ivSelect,
     * imgVideoPlay and the clDarenInfo background.
     */
    public class DarenHomeItemHolder extends RecyclerView.ViewHolder {
        private ImageView ivSelect;
        private RoundImageView ivCover;
        private ImageView imgVideoPlay;
        private TextView tvVideoTime;
        private TextView tvVideoName;
        private ConstraintLayout clDarenInfo;

        public DarenHomeItemHolder(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivCover.setDrawWay(RoundImageView.DrawWay.normal);
            setupPlaceHolder();
            imgVideoPlay = itemView.findViewById(R.id.img_video_play);
            tvVideoTime = itemView.findViewById(R.id.tv_video_time);
            tvVideoName = itemView.findViewById(R.id.tv_video_name);
            clDarenInfo = itemView.findViewById(R.id.cl_daren_info);
        }

        /**
         * When the SDK returns no defaultDarenColor resource, the cover keeps whatever image it
         * already has.
         */
        private void setupPlaceHolder() {
            if (SdkDelegateConfig.getResourceId("defaultDarenColor", Integer.class) != null) {
                int placeHolderResId = SdkDelegateConfig.getResourceId("defaultDarenColor", Integer.class);
                ivCover.setImageResource(placeHolderResId);
            }
        }
    }

    public class DarenHomeFooterHolder extends RecyclerView.ViewHolder {
        TextView footerText;

        /**
         * Styles the bare TextView from onCreateViewHolder: full width, 158dp above and 40dp
         * below, text size read as raw pixels from a dimension, bottom-centred and translucent
         * white. It never takes focus.
         */
        public DarenHomeFooterHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.values_dp_40);
            lp.topMargin = (int) context.getResources().getDimension(R.dimen.values_dp_158);
            footerText = (TextView) itemView;
            footerText.setFocusable(false);
            footerText.setText("暂时没有更多啦");
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.values_sp_20));
            footerText.setTextColor(Color.parseColor("#80ffffff"));
            footerText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            footerText.setLayoutParams(lp);
        }
    }

}
