/*
 * A focusable header button that shows a TVAnimIcon bound to per-state image and Lottie URLs from
 * one JSON item, and reacts to clicks, focus and resizing. onMeasure fixes its size from the
 * maximize flag: 144 by 144 dp when maximized, 72 by 48 dp otherwise. onMaximize, and a focus gain
 * while maximized, both wait 100 ms; if still maximized, they set the icon to focus or active and,
 * when focused and the item has "floatTip", show a FloatTip popup once. onMinimize and focus loss
 * drop the icon state, and focus loss also dismisses the tip. Focus and click are reported through
 * UTHelper, and a click hands "clickUri", or else "action", to the matching helper from the
 * ServiceManager.
 */
package com.zalriria.android.venueprotocol.view.homeheader.items;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvtangram.tangram.core.service.ServiceManager;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import rca.rc.zalriria.R;

public class ButtonItemView extends FrameLayout implements IResizable, View.OnClickListener {

    /**
     * Source of the UTHelper, UriHandleHelper and ActionHandleHelper services; while it is null,
     * focus reports and clicks do nothing.
     */
    private ServiceManager serviceManager;
    /**
     * The item JSON from initData, read again on focus gain, in the delayed tip code and on click.
     */
    private JSONObject data;
    private TVAnimIcon lottieAnimationView;
    /**
     * Non-null while a tip is on screen, which stops a second one being created; focus loss
     * dismisses and clears it.
     */
    private FloatTip floatTip;

    private int maxWidth;
    private int minWidth;
    private int maxHeight;
    private int minHeight;

    private boolean supportLottie = true;
    private String type;
    private boolean maximize = false;
    private static Integer glideTagid;

    public ButtonItemView(Context context) {
        super(context);
        initViews();
    }

    public ButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public static void setGlideTagid(Integer tagid) {
        glideTagid = tagid;
    }

    /**
     * Besides binding the icon, reports an exposure event unless noExpose is set, and only when
     * the service manager and its UTHelper both exist.
     */
    public void initData(ServiceManager serviceManager, JSONObject data, boolean noExpose) {
        this.serviceManager = serviceManager;
        this.data = data;
        String nStill = data.optString("sleepLottieFile");
        String nLive = data.optString("activeLottieFile");
        String nFocus = data.optString("focusLottieFile");

        String nIcon = data.optString("sleepIcon");
        String lIcon = data.optString("activeIcon");
        String fIcon = data.optString("focusIcon");
        // status types: 0 = sleep, 1 = active, 2 = focus
        lottieAnimationView.onBindData(new TVAnimIcon.Data()
                .setImageUrl(new StatusData<String>()
                        .setSleep(nIcon)
                        .setWake(lIcon)
                        .setFocus(fIcon))
                .setLottieUrl(new StatusData<String>()
                        .setSleep(nStill)
                        .setWake(nLive)
                        .setFocus(nFocus))
                .setDefaultStatusType(0));
        if(!noExpose) {
            if (serviceManager != null) {
                UTHelper utHelper = serviceManager.getService(UTHelper.class);
                JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
                if (utHelper != null) {
                    ComponentUtUtil.utExpose(utHelper, report);
                }
            }
        }
    }

    @Override
    public void onMaximize() {
        maximize = true;
        // Hides the icon until the delayed task below has set its new state.
        lottieAnimationView.setAlpha(0.f);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked again because onMinimize may have run during the 100 ms
                // delay; in that case the icon goes to sleep instead.
                if (maximize) {
                    lottieAnimationView.onStatus(hasFocus() ? 2 : 1);
                    lottieAnimationView.setAlpha(1.f);

                    if (hasFocus()) {
                        if (data == null  || !data.has("floatTip")) {
                            return;
                        }
                        // Non-null means a tip is already showing for this focus, so none is
                        // added.
                        if (floatTip == null) {
                            floatTip = new FloatTip(getContext());
                            String tip = data.optString("floatTip");
                            floatTip.setText(Html.fromHtml(tip));
                            // Measuring with unspecified specs gives the tip's natural width
                            // before it is shown, which the horizontal offset needs.
                            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                            floatTip.getContentView().measure(widthMeasureSpec, heightMeasureSpec);
                            int contentWidth = floatTip.getContentView().getMeasuredWidth();
                            // The x offset is half the scaled view width minus half the tip width.
                            // For example, width 144 px at scale 1.1 with a 100 px tip gives
                            // (int)(79.2 - 50) = 29. The negative y offset of 10dp lifts the tip
                            // up by that much.
                            floatTip.showAsDropDown(
                                    ButtonItemView.this,
                                    (int) (getWidth() * getScaleX() / 2 - contentWidth / 2),
                                    -getResources().getDimensionPixelSize(R.dimen.values_dp_10));
                        }
                    }
                } else {
                    lottieAnimationView.onStatus(0);
                }
            }
        }, 100);
    }

    @Override
    public void onMinimize() {
        // Goes to sleep at once with no delay; clearing the flag also makes any pending maximize
        // task choose sleep.
        maximize = false;
        lottieAnimationView.onStatus(0);
    }

    private void initViews() {
        setFocusable(true);
        setOnClickListener(this);
        supportLottie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        lottieAnimationView = new TVAnimIcon(getContext());
        // The icon fills the whole frame, so it follows the exact size set in onMeasure.
        addView(lottieAnimationView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maxWidth = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_144);
        maxHeight = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_144);
        minWidth = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_72);
        minHeight = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_48);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and size depends only on maximize, so the container's
        // WRAP_CONTENT and MATCH_PARENT params do not change it.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(maximize ? maxWidth : minWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maximize ? maxHeight : minHeight, MeasureSpec.EXACTLY);
        // Children get the same exact specs, so the icon is measured to the full button size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // Focus events are reported only when a service manager and its UTHelper are present.
            if (serviceManager != null) {
                UTHelper utHelper = serviceManager.getService(UTHelper.class);
                JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
                if (utHelper != null) {
                    ComponentUtUtil.utClick(utHelper, report, true, ComponentUtUtil.Type.focus);
                }
            }
            if (maximize) {
                // Same delayed update as in onMaximize, including the recheck of the flag after
                // 100 ms.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (maximize) {
                            if (hasFocus()) {
                                lottieAnimationView.onStatus(2);
                            } else {
                                lottieAnimationView.onStatus(1);
                            }
                            if (!data.has("floatTip")) {
                                return;
                            }
                            if (hasFocus() && floatTip == null) {
                                floatTip = new FloatTip(getContext());
                                String tip = data.optString("floatTip");
                                floatTip.setText(Html.fromHtml(tip));
                                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                                floatTip.getContentView().measure(widthMeasureSpec, heightMeasureSpec);
                                int contentWidth = floatTip.getContentView().getMeasuredWidth();
                                floatTip.showAsDropDown(
                                        ButtonItemView.this,
                                        (int) (getWidth() * getScaleX() / 2 - contentWidth / 2),
                                        -getResources().getDimensionPixelSize(R.dimen.values_dp_10));
                            }
                        } else {
                            lottieAnimationView.onStatus(0);
                        }
                    }
                }, 100);
            }
        } else {
            // Focus loss resets any scale on the view to 1 and sets the icon to active whether or
            // not the button is maximized.
            setScaleX(1.f);
            setScaleY(1.f);
            lottieAnimationView.onStatus(1);
            if (floatTip != null) {
                floatTip.dismiss();
                // Clearing the field lets the next maximized focus create a fresh tip.
                floatTip = null;
            }
        }
        // The base focus handling runs after the icon and tip updates.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    @Override
    public void onClick(View v) {
        // Without a service manager, a click does nothing.
        if (serviceManager != null) {
            UTHelper utHelper = serviceManager.getService(UTHelper.class);
            JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            String uri = data.optString("clickUri");
            JSONObject action = data.optJSONObject("action");
            if (utHelper != null) {
                ComponentUtUtil.utClick(utHelper, report, true, ComponentUtUtil.Type.click);
            }
            UriHandleHelper uriHandleHelper = serviceManager.getService(UriHandleHelper.class);
            ActionHandleHelper actionHandleHelper = serviceManager.getService(ActionHandleHelper.class);
            // A non-empty "clickUri" takes precedence, and "action" is used only when the uri is
            // empty; each one needs its helper service to be present.
            if (!TextUtils.isEmpty(uri)) {
                if (uriHandleHelper != null) {
                    uriHandleHelper.handleUri(uri);
                }
            } else if (action != null && actionHandleHelper != null) {
                // The handler gets a fresh BaseCell that carries only the service manager, plus
                // this view and the parsed action.
                BaseCell baseCell = new BaseCell();
                baseCell.serviceManager = this.serviceManager;
                BaseAction baseAction = VenueProtocol.getInstance().parseAction(action);
                actionHandleHelper.handleAction(getContext(), baseCell, this, baseAction);
            }
        }
    }

}
