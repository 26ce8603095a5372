/*
 * A live-room creator avatar widget inflates a layout holding the avatar picture, a follow label
 * and two focus-highlight images, then sets their visibility from a DarenHeader. setHeader takes
 * one of three paths: a null header shows the default picture, a default-creator header hides the
 * widget or blanks it, and any other header loads its picture through setIconUrl. The load
 * callback then chooses between keeping the widget shown with its focus highlight and hiding or
 * fading it out. The loaded URL is kept as a view tag so that a repeat call with the same picture
 * skips the reload.
 */
package com.zalriria.tvshortvideo.live.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;

import rca.rc.zalriria.R;

public class TvLiveDarenIcon extends ConstraintLayout {
    RoundImageView daren;
    TextView fav;
    ImageView focusBg;
    ImageView focusStroke;
    DarenHeader currentHeader;
    /**
     * When true, a default-creator header hides the whole widget and a null header makes it
     * visible again; the transparent-image branch in setHeader runs only when this is false.
     */
    private boolean HideDefaultDarenIcon = true;

    /**
     * Read only for isPlayerFocused; while it is null the player counts as unfocused, so the
     * highlight stays hidden.
     */
    LiveViewState state;

    public void setState(LiveViewState mTvLiveViewState) {
        state = mTvLiveViewState;
    }

    public LiveViewState getState() {
        return state;
    }

    public TvLiveDarenIcon(Context context) {
        super(context);
        init();
    }

    public TvLiveDarenIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvLiveDarenIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this; later methods use these four fields without null checks, so
     * the layout must contain all four ids.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvshortvideo_daren_icon_live_lo, this, true);
        daren = findViewById(R.id.daren_img);
        fav = findViewById(R.id.fav);
        focusBg = findViewById(R.id.focus_bg);
        focusStroke = findViewById(R.id.focus_corner);
    }


    /**
     * Both highlight images are shown only when forceHide is false, the header is not the default
     * creator, and the state reports player focus; every other case hides both.
     */
    public void updateFocusDisplay(boolean forceHide) {
        TvBuyLog.d("TvDarenIcon", "  updateFocusDisplay   forceHide:" + forceHide);
        if (forceHide) {
            focusBg.setVisibility(View.INVISIBLE);
            focusStroke.setVisibility(View.INVISIBLE);
            return;
        }

        if (!darenHeaderLoaded()) {
            focusBg.setVisibility(View.INVISIBLE);
            focusStroke.setVisibility(View.INVISIBLE);
            return;
        }
        boolean focus = getState() != null ? getState().isPlayerFocused() : false;
        if (focus) {
            focusBg.setVisibility(View.VISIBLE);
            focusStroke.setVisibility(View.VISIBLE);
        } else {
            focusBg.setVisibility(View.INVISIBLE);
            focusStroke.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a header recognised as the default creator counts as not loaded, so a null header still
     * lets the focus state decide.
     */
    public boolean darenHeaderLoaded() {
        if (currentHeader == null) {
            //header信息未完全拿到， 认为合法，因为对齐入口还没显示出来
            return true;
        }
        return !DarenHeader.isDefaultDaren(currentHeader);
    }

    public void setHeader(final DarenHeader header) {
        currentHeader = header;
        if (header == null) {
            updateFocusDisplay(true);
            daren.setImageResource(R.drawable.tvshortvideo_darenicon_default);
            // Clearing the tag makes the next setIconUrl with any non-empty URL reload instead of
            // matching a stale picture.
            daren.setTag(R.id.daren_icon_url_key, "");
            TvBuyLog.d("TvDarenIcon", "  header   setHeader:null");
            if (HideDefaultDarenIcon) {
                setVisibility(View.VISIBLE);
            }
        } else if (DarenHeader.isDefaultDaren(header)) {
            if (HideDefaultDarenIcon) {
                setVisibility(View.INVISIBLE);
            } else {
                expand();
                updateFocusDisplay(true);
                // A transparent colour replaces the avatar, so the widget keeps its place on
                // screen but shows nothing.
                daren.setImageResource(R.color.tvshortvideo_live_transparent);
                daren.setTag(R.id.daren_icon_url_key, "");
                fav.setVisibility(View.INVISIBLE);
                TvBuyLog.d("TvDarenIcon", " header  setHeader:default ");
            }
        } else {
            TvBuyLog.d("TvDarenIcon", "  header   setHeader:" + header.getPicUrl());
            // The callback runs after the picture loads, fails or is reused. If the creator is
            // already followed ("true", compared case-sensitively) or the follow switch is off,
            // the widget is shown and then hidden, with a fade when isShowAddFavAnim is set.
            // Otherwise it stays visible and the focus highlight is refreshed.
            setIconUrl(header.getPicUrl(), new Runnable() {
                @Override
                public void run() {
                    if ("true".equals(header.getFollowing())) {
                        expand();
                        shrink(header.isShowAddFavAnim());
                    } else {
                        if (FollowSwitchUtil.isShowFollow(getContext())) {
                            expand();
                            updateFocusDisplay(false);
                        }else {
                            expand();
                            shrink(header.isShowAddFavAnim());
                        }
                    }
                }
            });
        }
    }

    private void expand() {
        // A fade started by shrink is cancelled and alpha is reset to 1, because the finished fade
        // leaves alpha at 0 and the widget would otherwise stay transparent.
        animate().cancel();
        setAlpha(1);
        setVisibility(View.VISIBLE);
    }

    private void shrink(boolean showAddFavAnim) {
        TvBuyLog.d("TvDarenIcon", "shrink:" + showAddFavAnim);
        // With the animation, alpha falls from 1 to 0 over 300 ms and the listener hides the view
        // at the end. Without it, the view is hidden at once.
        if (showAddFavAnim) {
            ViewPropertyAnimator animator = animate();
            animator.alpha(0);
            animator.setDuration(300);
            animator.setListener(listener);
            animator.start();
        } else {
            setVisibility(View.INVISIBLE);
        }

    }

    Animator.AnimatorListener listener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The fade leaves the view at alpha 0, and this also takes it out of sight as
            // INVISIBLE.
            TvLiveDarenIcon.this.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Each branch ends in callOnHeadIconloaded. An empty URL shows the default picture. A URL
     * equal to the tag, ignoring case, is reused without a reload. Any other URL is loaded with
     * the default picture as placeholder and error image. For example, on the first call the tag
     * is null, so equalsIgnoreCase returns false and the picture loads.
     */
    public void setIconUrl(final String url, @Nullable final Runnable OnImageLoadedOrFailedCb) {
        String tag = (String) daren.getTag(R.id.daren_icon_url_key);
        if (TextUtils.isEmpty(url)) {
            daren.setImageResource(R.drawable.tvshortvideo_darenicon_default);
            daren.setTag(R.id.daren_icon_url_key, "");
            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
        } else if (url.equalsIgnoreCase(tag)) {
            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
        } else {
            MImageLoader.getInstance().displayImage(getContext(), url,
                    new TVImageViewTarget(daren) {
                        @Override
                        public void onResourceReady(BitmapDrawable resource) {
                            daren.setTag(R.id.daren_icon_url_key, url);
                            daren.setImageDrawable(resource);
                            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // Clearing the tag on failure lets a later call with the same URL try
                            // the load again.
                            daren.setTag(R.id.daren_icon_url_key, "");
                            callOnHeadIconloaded(OnImageLoadedOrFailedCb);
                        }
                    },
                    R.drawable.tvshortvideo_darenicon_default,
                    R.drawable.tvshortvideo_darenicon_default, 0);
        }
    }

    private void callOnHeadIconloaded(Runnable runnable) {
        // The follow label becomes visible before the callback, which then decides whether the
        // whole widget stays shown.
        fav.setVisibility(View.VISIBLE);
        if (runnable != null) {
            runnable.run();
        }
    }
}
