/*
 * Shows a focusable search entry: an icon on the left and a flipper of keywords filling the rest
 * of the row. After construction, initSearchView must be called with the service manager and JSON
 * config; it sets the text colors, the focus-dependent background and the flip timing, and starts
 * three asynchronous icon loads. Focus changes, maximize or minimize, and each finished icon load
 * all go through renderStatus, which picks the icon from the focus and size state. Exposure, focus
 * and click reports go through UTHelper with the current keyword written into one shared report
 * object. A click opens the search page through UriHandleHelper.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.view.MarqueeAdapterViewFlipper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;

import rca.rc.zalriria.R;

/**
 * Implements IResizable so callers can switch it between a maximized and a minimized look through
 * onMaximize and onMinimize; it handles its own clicks.
 */
public class SearchView extends ConstraintLayout implements View.OnClickListener, IResizable {

    private ServiceManager serviceManager;
    private ImageView iconView;
    private MarqueeAdapterViewFlipper marqueeView;
    /**
     * Report object from the config's KEY_REPORT entry; addParamsReport edits it in place and
     * returns it, so every report call shares this one instance.
     */
    private JSONObject searchReport;
    private boolean maximized = false;
    /**
     * The three icons are filled in asynchronously by the loads in initSearchView; each stays null
     * until its load completes, and renderStatus shows one of them.
     */
    private Drawable sleepIcon;
    private Drawable focusIcon;
    private Drawable normalIcon;

    public SearchView(Context context) {
        super(context);

        initViews();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();

    }

    /**
     * Builds the children in code, so each constructor calls it before any config arrives.
     */
    private void initViews() {
        setFocusable(true);

        setOnClickListener(this);

        iconView = new ImageView(getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.values_dp_36),
                getResources().getDimensionPixelSize(R.dimen.values_dp_36));
        layoutParams.leftToLeft = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        // The icon needs an id so the marquee's leftToRight constraint can refer to it; hashCode
        // serves as that id.
        iconView.setId(iconView.hashCode());
        addView(iconView, layoutParams);

        marqueeView = new MarqueeAdapterViewFlipper(getContext());
        // A width of 0 with both left and right constraints makes the marquee stretch from the
        // icon's right edge to the parent's right edge.
        ConstraintLayout.LayoutParams marqueeLp = new ConstraintLayout.LayoutParams(
                0,
                getResources().getDimensionPixelSize(R.dimen.values_dp_36));
        marqueeLp.topToTop = LayoutParams.PARENT_ID;
        marqueeLp.bottomToBottom = LayoutParams.PARENT_ID;
        marqueeLp.leftToRight = iconView.getId();
        marqueeLp.rightToRight = LayoutParams.PARENT_ID;
        marqueeView.setPadding(0, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2),
                getResources().getDimensionPixelSize(R.dimen.values_dp_24),
                getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2));
        addView(marqueeView, marqueeLp);
    }


    /**
     * serviceManager is stored before the null check, so clicks and focus reports can still use it
     * when searchItem is null; in that case nothing else is set up.
     */
    public void initSearchView(ServiceManager serviceManager, JSONObject searchItem, boolean isPlugin) {
        this.serviceManager = serviceManager;

        if (searchItem == null)
            return;

        searchReport = searchItem.optJSONObject(ComponentUtUtil.KEY_REPORT);

        JSONArray itemsArray = searchItem.optJSONArray("items");

        marqueeView.setTextStyle(searchItem.optString("sleepTextColor"), searchItem.optString("activeTextColor"));
        if (itemsArray != null) {
            // The items are converted to a list of strings by serializing the array and reparsing
            // it with fastjson.
            marqueeView.setData(com.alibaba.fastjson.JSONArray.parseArray(itemsArray.toString(), String.class));
        }

        setSearchExposeListener();

        // Only the first keyword is reported here, and only outside plugin mode; later keywords
        // are reported by the flip listener as they appear.
        if (!isPlugin && itemsArray != null && itemsArray.length() > 0) {
            if (serviceManager != null && serviceManager.getService(UTHelper.class) != null) {
                ComponentUtUtil.utExpose(serviceManager.getService(UTHelper.class), addParamsReport(itemsArray.optString(0)), true);
            }
        }

        try {

            GradientDrawable fousDrawable = GradientDrawableUtils.getSelectBg(
                    searchItem.optString("focusBtnStartBgColor"),
                    searchItem.optString("focusBtnEndBgColor"),
                    getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));


            GradientDrawable normalDrawable = GradientDrawableUtils.getSelectBg(
                    "#19ffffff",
                    "#19ffffff",
                    getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));


            // Order matters: the first matching state wins, so the focused entry is listed before
            // the enabled-and-unfocused one.
            StateListDrawable bgDrawable = new StateListDrawable();
            bgDrawable.addState(new int[]{android.R.attr.state_focused}, fousDrawable);
            bgDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused}, normalDrawable);
            setBackgroundDrawable(bgDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String sleepIconUrl = searchItem.optString("sleepIcon");
        String focusIconUrl = searchItem.optString("focusIcon");
        String normalIconUrl = searchItem.optString("normalIcon");

        // Each load callback stores its drawable and calls renderStatus, so the icon stays right
        // whatever order the loads finish in; a failed load leaves its field null.
        if (serviceManager!= null && serviceManager.getService(ImageLoadV2Helper.class) != null) {
            serviceManager.getService(ImageLoadV2Helper.class).loadImage(sleepIconUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    sleepIcon = new BitmapDrawable(getResources(), bitmap);
                    renderStatus();
                }

                @Override
                public void onLoadingFailed(String s, View view, Bitmap bitmap) {

                }
            });
            serviceManager.getService(ImageLoadV2Helper.class).loadImage(focusIconUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    focusIcon = new BitmapDrawable(getResources(), bitmap);
                    renderStatus();
                }

                @Override
                public void onLoadingFailed(String s, View view, Bitmap bitmap) {

                }
            });

            serviceManager.getService(ImageLoadV2Helper.class).loadImage(normalIconUrl, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    normalIcon = new BitmapDrawable(getResources(), bitmap);
                    renderStatus();
                }

                @Override
                public void onLoadingFailed(String s, View view, Bitmap bitmap) {

                }
            });
        }

        int durationInt = searchItem.optInt("intervalDuration");
        // A zero or negative interval falls back to 600, so -5 becomes 600; animationDuration has
        // no such floor, so 0 gives zero-length animations.
        if (durationInt <= 0){
            durationInt = 600;
        }
        int animDurationInt = searchItem.optInt("animationDuration");

        ObjectAnimator setInAnim = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), com.yunos.voice.R.animator.venuewares_viewplipper_anim_in);
        setInAnim.setDuration((long) animDurationInt);
        ObjectAnimator setOutAnim = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), com.yunos.voice.R.animator.venuewares_viewplipper_anim_out);
        setOutAnim.setDuration((long) animDurationInt);
        marqueeView.setInAnimation(setInAnim);
        marqueeView.setOutAnimation(setOutAnim);
        marqueeView.setFlipInterval(durationInt);

        // Flipping starts last, so the animations and interval set above apply from the first
        // flip.
        marqueeView.setAutoStart(true);
        marqueeView.startFlipping();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Scales up to 1.08 while focused and back to 1 otherwise; renderStatus reads hasFocus(),
        // which already reflects the new state when this callback runs.
        setScaleX(gainFocus ? 1.08f : 1f);
        setScaleY(gainFocus ? 1.08f : 1f);

        renderStatus();

        if (gainFocus && serviceManager!= null) {

            UTHelper utHelper = serviceManager.getService(UTHelper.class);
            // The focus report carries the keyword currently on screen.
            JSONObject reportData = addParamsReport(marqueeView.getCurrentText());
            if (utHelper != null) {
                ComponentUtUtil.utClick(utHelper, reportData, true, ComponentUtUtil.Type.focus);
            }
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Focus is checked before size. Focused shows focusIcon; otherwise maximized shows normalIcon;
     * otherwise sleepIcon is shown. For example, a maximized, unfocused view shows normalIcon.
     */
    private void renderStatus() {
        if (hasFocus()) {
            iconView.setImageDrawable(focusIcon);
        } else if (maximized) {
            iconView.setImageDrawable(normalIcon);
        } else {
            iconView.setImageDrawable(sleepIcon);
        }

        marqueeView.setStatusActivated(hasFocus());
    }

    /**
     * Reports an exposure each time the flipper shows a new non-empty keyword, once a UTHelper is
     * available.
     */
    private void setSearchExposeListener() {
        if (marqueeView != null) {
            marqueeView.setOnFlipListener(new MarqueeAdapterViewFlipper.OnFlipListener() {
                @Override
                public void showNext() {
                    if (marqueeView != null && !TextUtils.isEmpty(marqueeView.getCurrentText())
                            && serviceManager!= null && serviceManager.getService(UTHelper.class) != null) {
                        UTHelper utHelper = serviceManager.getService(UTHelper.class);
                        ComponentUtUtil.utExpose(
                                utHelper,
                                addParamsReport(marqueeView.getCurrentText()),
                                true);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        String curText = marqueeView.getCurrentText();

        if (serviceManager != null) {
            UTHelper utHelper = serviceManager.getService(UTHelper.class);
            if (utHelper != null)
                ComponentUtUtil.utClick(utHelper, addParamsReport(curText), true, ComponentUtUtil.Type.click);

            UriHandleHelper helper = serviceManager.getService(UriHandleHelper.class);
            if (helper != null) {
                // With no current keyword the search page opens without one; otherwise the keyword
                // is URI-encoded, so "a b" becomes a%20b.
                if (TextUtils.isEmpty(curText)) {
                    helper.handleUri("zalriria://home?module=search");
                } else {
                    helper.handleUri("zalriria://home?module=search&keywords=" + Uri.encode(curText));
                }
            }
        }
    }

    /**
     * Returns null when there is no report config. Otherwise it writes text as search_keywords
     * into the nested args object, if present, and returns searchReport itself, so a later call
     * overwrites the keyword from an earlier one.
     */
    private JSONObject addParamsReport(String text) {
        if (searchReport == null) return null;

        try {
            JSONObject searcParamsReport = searchReport.optJSONObject(ComponentUtUtil.KEY_ARGS);
            if (searcParamsReport != null)
                searcParamsReport.put("search_keywords", text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchReport;
    }

    @Override
    public void onMaximize() {
        maximized = true;
        renderStatus();
    }

    @Override
    public void onMinimize() {
        maximized = false;
        renderStatus();
    }
}
