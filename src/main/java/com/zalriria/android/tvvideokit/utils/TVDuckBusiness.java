/*
 * Drives a one-shot duck frame animation with a tip bubble over a host ViewGroup, and toggles the
 * small duck images inside visible list items. onShowDuckAnimation adds both views lazily and
 * consults checkDuckRate and the stored "DUCK_SHOW_CONTENT" record to cap plays per day. Its
 * animation callback shows and hides the tip and posts "onShowDuckImage" events tagged with
 * contextName. The static onShowDuckImage walks a RecyclerView's children and may post
 * "onShowDuckAnimation" events in return. The static TVDuckImageView.globalShowDuckWithInit flag
 * is shared state: it turns false when an animation starts here and true again when that animation
 * completes, is hidden or is cleared.
 */
package com.zalriria.android.tvvideokit.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvvideokit.model.TVActivityInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.view.TVDuckTipView;
import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.view.TVAFrameAnimView;
import com.zalriria.android.tvviews.atoms.view.TVAFrameAnimViewAttr;
import com.zalriria.android.tvviews.comp.TVDetailGoodView;
import com.zalriria.android.tvviews.comp.TVMultiAtmView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVDuckImageView;
import com.yunos.voice.R;

public class TVDuckBusiness {

    /**
     * When true, checkDuckRate returns a record even after the daily cap is reached, and
     * onShowDuckImage turns a "hide" into an immediate "onShowDuckAnimation" event.
     */
    private static boolean alwayShowDuck = false;

    @NonNull
    private ViewGroup viewGroup;
    @NonNull
    private String contextName;

    private TVParameter parameter;

    /**
     * Margins of the animation view, copied into its layout params only when that view is first
     * created; duckBottom starts at 0.
     */
    private int duckLeft;
    private int duckBottom;

    /**
     * Margins of the tip view, copied only when the tip view is first created, so later changes do
     * not move an existing tip.
     */
    private int duckTipLeft;
    private int duckTipBottom;

    private TVAFrameAnimView duckFrameAnimView;
    private TVDuckTipView duckTipView;

    public TVDuckBusiness(@NonNull ViewGroup viewGroup, @NonNull String contextName) {
        this.viewGroup = viewGroup;
        this.contextName = contextName;

        this.duckLeft = ViewsUtil.getDimen(R.dimen.values_uidp_426);
        this.duckTipLeft = ViewsUtil.dpTpx(470) + ViewsUtil.dpTpx1920(10);
        this.duckTipBottom = ViewsUtil.dpTpx(104);
    }

    /**
     * The style supplies the play limit, the animation path, the tip colour and the tip texts;
     * path and colour are read only when their views are first built.
     */
    public void setStyle(TVParameter parameter) {
        this.parameter = parameter;
    }

    public TVActivityInfo.Style getStyle() {
        // Null when either the parameter or its style is missing, which sends any "show" request
        // down the hide branch.
        if (parameter != null && parameter.getStyle() != null) {
            return parameter.getStyle();
        }
        return null;
    }

    /**
     * 小鸭的位置
     * @param left
     * @param bottom
     */
    public void setDuckAnimPosition(int left, int bottom) {
        // Takes effect only before the first show builds the animation view, or after
        // clearDuckInfo, because the margins are read once at creation.
        this.duckLeft = left;
        this.duckBottom = bottom;
    }

    /**
     * 提示文本的位置
     * @param left
     * @param bottom
     */
    public void setDuckTipPosition(int left, int bottom) {
        // Like the duck position, this applies only to a tip view built after the call.
        this.duckTipLeft = left;
        this.duckTipBottom = bottom;
    }

    /**
     * "show" with a style starts or restarts the animation. Any other data, or no style, hides it
     * and posts "show". False comes back when the show count is not positive, duckPath is empty,
     * or checkDuckRate returns null, and those returns leave the current views untouched.
     */
    public boolean onShowDuckAnimation(String data) {
        // Case-insensitive, so "SHOW" also plays; null data fails the match and takes the hide
        // branch.
        if ("show".equalsIgnoreCase(data) && getStyle() != null) {
            TVActivityInfo.Style style = parameter.getStyle();
            if (style.getToastShowCount() <= 0) {
                return false;
            }
            if (TextUtils.isEmpty(style.getDuckPath())) {
                return false;
            }
            // Stores "<today>#<count>" under the key that checkDuckRate reads on its next call.
            String content = checkDuckRate(style.getToastShowCount());
            // Besides the cap, checkDuckRate returns null while globalShowDuckWithInit is false,
            // so a second "show" during a running animation returns false instead of restarting
            // it.
            if (content == null) {
                return false;
            }
            LocalDataUtil.get().put("DUCK_SHOW_CONTENT", content);

            // The first show builds the view, wires the callback and autoplays; later shows reuse
            // the view and only restart it, keeping the path and position from creation.
            if (duckFrameAnimView == null) {
                duckFrameAnimView = new TVAFrameAnimView(viewGroup.getContext());
                duckFrameAnimView.setOnCallback(new TVAFrameAnimView.OnCallback() {
                    @Override
                    public void onAnimStart() {
                        showDuckTipMessage();
                    }

                    @Override
                    public void onAnimProgress(int progress) {
                        // Progress is compared to exact values: 55 and 112 post "light" (the value
                        // onShowDuckImage answers with startScanLight), 8 shows the tip again with
                        // a freshly drawn text, and 68 hides it.
                        if (progress == 55 || progress == 112) {
                            OceanEventBus.get().post(new OceanEvent("onShowDuckImage", contextName, "light"));
                        }
                        if (progress == 8) {
                            showDuckTipMessage();
                        }
                        if (progress == 68) {
                            hideDuckTipMessage();
                        }
                    }

                    @Override
                    public void onAnimEnd(boolean complete) {
                        // Only a completed run restores the flag, hides the view and posts "show";
                        // an incomplete end leaves globalShowDuckWithInit false, which blocks
                        // later plays through checkDuckRate.
                        if (complete) {
                            TVDuckImageView.globalShowDuckWithInit = true;
                            if (duckFrameAnimView != null) {
                                duckFrameAnimView.onCancelAnim();
                                duckFrameAnimView.setVisibility(View.GONE);
                            }
                            OceanEventBus.get().post(new OceanEvent("onShowDuckImage", contextName, "show"));
                        }
                    }
                });

                // Square view pinned to the bottom of the group, offset by the margins held at
                // this moment.
                int duckSize = ViewsUtil.getDimen(R.dimen.values_dp_240);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(duckSize, duckSize);
                layoutParams.leftMargin = duckLeft;
                layoutParams.bottomMargin = duckBottom;
                layoutParams.gravity = Gravity.BOTTOM;
                viewGroup.addView(duckFrameAnimView, layoutParams);
                // Plays once with autoplay from the style's duck path, set as the sleep attributes
                // of the state passed to onCreate.
                TVAFrameAnimViewAttr attrUnSelect = TVAFrameAnimViewAttr.build().setRepeatCount("1")
                        .setAutoPlay("true").setPath(getStyle().getDuckPath());
                TVAState<TVAAttr> state = new TVAState<>();
                state.setSleep(attrUnSelect);
                duckFrameAnimView.setVisibility(View.VISIBLE);
                duckFrameAnimView.onCreate(state);
                // Cleared before onShow so that checkDuckRate refuses further plays while this one
                // runs.
                TVDuckImageView.globalShowDuckWithInit = false;
                duckFrameAnimView.onShow();
            } else {
                duckFrameAnimView.setVisibility(View.VISIBLE);
                TVDuckImageView.globalShowDuckWithInit = false;
                duckFrameAnimView.startAnim();
            }
        } else {
            // The hide path also returns true and posts "show", so list items bring back their own
            // duck images.
            hideDuckTipMessage();
            TVDuckImageView.globalShowDuckWithInit = true;
            if (duckFrameAnimView != null) {
                duckFrameAnimView.onCancelAnim();
                duckFrameAnimView.setVisibility(View.GONE);
            }
            OceanEventBus.get().post(new OceanEvent("onShowDuckImage", contextName, "show"));
        }
        return true;
    }

    public void showDuckTipMessage() {
        // The tip view is built on the first call with white and the style's toast colour, then
        // made visible on every call.
        TVActivityInfo.Style style = getStyle();
        if (style == null) {
            return;
        }

        if (duckTipView == null) {
            duckTipView = new TVDuckTipView(viewGroup.getContext());
            duckTipView.setColor(Color.WHITE, ViewsUtil.parseColor(style.getToastColor()));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = duckTipLeft;
            layoutParams.bottomMargin = duckTipBottom;
            layoutParams.gravity = Gravity.BOTTOM;
            viewGroup.addView(duckTipView, layoutParams);
        }
        duckTipView.setVisibility(View.VISIBLE);
        String tips = style.getToastTips();
        // With no tip texts the view is still made visible, but it keeps any earlier text and does
        // not animate.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        String[] split = tips.split("\\|");
        // Picks one "|"-separated entry uniformly: for "a|b|c", Math.random() is below 1, so
        // Math.random()*3 truncates to 0, 1 or 2.
        int index = (int) (Math.random() * split.length);
        duckTipView.setTip(split[index]);
        duckTipView.showAnim();
    }

    public void hideDuckTipMessage() {
        // Skips a tip that was never built, is detached, or is not visible.
        if (duckTipView != null && duckTipView.getParent() != null) {
            if (duckTipView.getVisibility() == View.VISIBLE) {
                duckTipView.hideAnim();
            }
        }
    }

    public void clearDuckInfo() {
        // Tears down both views so that the next show rebuilds them with the current style and
        // positions. The callback is detached before onDestroy so nothing fired during teardown
        // reaches this object, and "show" is posted as on the hide path.
        TVDuckImageView.globalShowDuckWithInit = true;
        if (duckFrameAnimView != null) {
            duckFrameAnimView.setOnCallback(null);
            duckFrameAnimView.onDestroy();
            try { viewGroup.removeView(duckFrameAnimView); } catch (Exception e) {}
            duckFrameAnimView = null;
        }
        if (duckTipView != null) {
            try { viewGroup.removeView(duckTipView);} catch (Exception e) {e.printStackTrace();}
            duckTipView = null;
        }
        OceanEventBus.get().post(new OceanEvent("onShowDuckImage", contextName, "show"));
    }

    /**
     * 检查一天内最多挥舞次数，供外部调用
     */
    public static String checkDuckRate(int maxShowCount) {
        // Returns the record to store, "<today>#<count>", or null when playing is refused; it
        // never writes the record itself.
        if (!TVDuckImageView.globalShowDuckWithInit) {
            return null;
        }
        if (maxShowCount <= 0) {
            return null;
        }
        String content = LocalDataUtil.get().getString("DUCK_SHOW_CONTENT");
        String today = DateUtils.getToday();
        boolean show = false;
        int showCount = 0;
        // A missing record or one from another day restarts the count, so the result is
        // "<today>#1".
        if (TextUtils.isEmpty(content) || !content.startsWith(today)) {
            show = true;
        } else {
            // Record "<today>#2" with maxShowCount 3 yields count 2, which is under the cap, so
            // the result is "<today>#3"; with maxShowCount 2 the result is null. A record without
            // "#" counts as 0.
            String[] split = content.split("#");
            if (split.length > 1) {
                showCount = ViewsUtil.parseInt(split[1], 0);
            }
            if (showCount < maxShowCount) {
                show = true;
            } else {
                show = false;
            }
        }
        if (show) {
            showCount++;
        }

        // When the cap is reached this returns the unchanged count instead of null.
        if (alwayShowDuck) {
            return today + "#" + showCount;
        }
        if (show) {
            return today + "#" + showCount;
        } else {
            return null;
        }
    }

    /**
     * 根据item显示高亮
     * @param listView
     */
    public static void onShowDuckImage(@NonNull RecyclerView listView, String data, String contextName) {
        // The work is posted so it runs after pending layout, and it does nothing if the list is
        // scrolling at that moment.
        if (listView == null) {
            return;
        }
        if (alwayShowDuck && "hide".equalsIgnoreCase(data)) {
            OceanEventBus.get().post(new OceanEvent("onShowDuckAnimation", contextName, "show"));
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (listView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                    int currentPosition = -1;
                    String availableFlag = "";
                    if (layoutManager instanceof LinearLayoutManager) {
                        // Acts only on the first child whose second calculatePercentage value
                        // exceeds 0.8; the loop breaks there even when that child is not a
                        // TVDetailGoodView.
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            View childAt = layoutManager.getChildAt(i);
                            if (childAt != null) {
                                float[] percentages = ViewsUtil.calculatePercentage(childAt);
                                float visibilityX = percentages[1];
                                if (visibilityX > 0.8f) {
                                    if (childAt instanceof TVDetailGoodView) {
                                        TVDetailGoodView view = (TVDetailGoodView) childAt;
                                        TVMultiAtmView atmosphereView = view.getAtmosphereView();
                                        if (atmosphereView != null) {
                                            // These are exact, case-sensitive matches, unlike the
                                            // case-insensitive checks used before and after them.
                                            if ("hide".equals(data)) {
                                                // The callback posts "onShowDuckAnimation" "show".
                                                // The item is excluded from the second loop, and the
                                                // hide flag is set, only when toggleDuckAnim returns
                                                // true.
                                                boolean hideDuck = atmosphereView.toggleDuckAnim(false, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        OceanEventBus.get().post(new OceanEvent("onShowDuckAnimation", contextName, "show"));
                                                    }
                                                });
                                                if (hideDuck) {
                                                    currentPosition = i;
                                                    availableFlag = data;
                                                }
                                            } else if ("show".equals(data)) {
                                                boolean showDuck = atmosphereView.toggleDuckAnim(true, null);
                                                if (showDuck) {
                                                    currentPosition = i;
                                                }
                                                // For "show" the flag is set even when
                                                // toggleDuckAnim fails, so every other item still
                                                // gets showDuck.
                                                availableFlag = data;
                                            } else if ("light".equals(data)) {
                                                atmosphereView.startScanLight();
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Every other child hides its duck after a successful "hide", or shows it
                        // after "show" or whenever globalShowDuckWithInit is true; with no
                        // qualifying child, currentPosition stays -1 and all children are visited.
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            if (i != currentPosition) {
                                View childAt = layoutManager.getChildAt(i);
                                if (childAt instanceof TVDetailGoodView) {
                                    TVDetailGoodView view = (TVDetailGoodView) childAt;
                                    TVMultiAtmView atmosphereView = view.getAtmosphereView();
                                    if (atmosphereView != null) {
                                        if ("hide".equalsIgnoreCase(availableFlag)) {
                                            atmosphereView.hideDuck();
                                        } else if ("show".equalsIgnoreCase(availableFlag) || TVDuckImageView.globalShowDuckWithInit) {
                                            atmosphereView.showDuck();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查显示item
     * @param listView
     */
    public static void onShowDuckImageCheck(@NonNull RecyclerView listView, boolean isSearch) {
        // Only acts when isSearch is true and globalShowDuckWithInit is true, and then shows the
        // duck on every attached goods item; otherwise the loop changes nothing.
        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View childAt = layoutManager.getChildAt(i);
            if (childAt instanceof TVDetailGoodView) {
                TVDetailGoodView view = (TVDetailGoodView) childAt;
                TVMultiAtmView atmosphereView = view.getAtmosphereView();
                if (atmosphereView != null) {
                    if (isSearch && TVDuckImageView.globalShowDuckWithInit) {
                        atmosphereView.showDuck();
                    }
                }
            }
        }
    }
}
