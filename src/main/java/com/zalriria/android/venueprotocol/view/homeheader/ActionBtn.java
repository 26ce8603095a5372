/*
 * A focusable button with an icon and a title that renders one JSON item and reacts to clicks. The
 * caller passes helpers through setHelper and then calls setItemData. setItemData stores the item,
 * sets the title, attaches the focus and click listeners, builds a background that changes with
 * focus, and draws the active look. A click whose action type is follow or unfollow goes through a
 * login check and then to ActionHandleHelper. Any other click sends a click report and opens the
 * item's click URI. refreshHead reports the outcome of an attention change and, on success,
 * notifies OnRefreshHeaderListener after 500 ms.
 */
package com.zalriria.android.venueprotocol.view.homeheader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.Utils;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.voice.R;

/**
 * slogan 点击按钮：关注 & 取消关注
 */
public class ActionBtn extends LinearLayout implements View.OnClickListener {

    /**
     * onClick compares the "type" of the item's action against these two values to decide whether
     * login handling is needed.
     */
    public static final String TYPE_ACTION_FOLLOW = "followShop";
    public static final String TYPE_ACTION_UNFOLLOW = "unFollowShop";
    private ImageView imgIcon;
    private TextView tvTxt;
    private LinearLayout llFollow;

    private ImageLoadV2Helper imageLoadV2Helper;
    private UriHandleHelper uriHandleHelper;
    private ActionHandleHelper actionHandleHelper;
    private UTHelper utHelper;
    private UserManagerHelper userManagerHelper;

    /**
     * Stays null until setItemData receives a non-null item. onClick and setStatusActivated read
     * it without a null check.
     */
    private JSONObject itemData;

    public ActionBtn(Context context) {
        this(context, null);
    }

    public ActionBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors chain down to here, so the layout is inflated into this view once for
     * each instance.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_actions_btn, this);
        imgIcon = findViewById(R.id.img_subsidy_icon);
        tvTxt = findViewById(R.id.tv_txt);

    }

    public void setHelper(ImageLoadV2Helper imageLoadV2Helper,
                          UriHandleHelper uriHandleHelper,
                          ActionHandleHelper actionHandleHelper,
                          UTHelper utHelper,
                          UserManagerHelper userManagerHelper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
        this.uriHandleHelper = uriHandleHelper;
        this.actionHandleHelper = actionHandleHelper;
        this.utHelper = utHelper;
        this.userManagerHelper = userManagerHelper;
    }

    /**
     * A null item is ignored and the previous data and listeners are kept. The focus listener is
     * replaced only when one is passed. setHelper must come first, because the last step here
     * loads the icon through imageLoadV2Helper.
     */
    public void setItemData(JSONObject itemData, OnFocusChangeListener onFocusChangeListener) {
        if (itemData == null) {
            return;
        }
        this.itemData = itemData;
        tvTxt.setText(itemData.optString("title"));

        if (onFocusChangeListener != null) {
            setOnFocusChangeListener(onFocusChangeListener);
        }

        setOnClickListener(this);

        // setBackground exists only from API 16. Older devices use setBackgroundDrawable with the
        // same drawable and the same corner radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(getItemViewBgDrawable(itemData.optString("focusStartBgColor"), itemData.optString("focusEndBgColor"), getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_20)));
        } else {
            setBackgroundDrawable(getItemViewBgDrawable(itemData.optString("focusStartBgColor"), itemData.optString("focusEndBgColor"), getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_20)));
        }

        // Every newly bound item starts in the active look.
        setStatusActivated(true);

    }


    /**
     * Reads the active* keys when activated and the sleep* keys otherwise. An empty icon hides the
     * icon, and an empty color leaves the current text color unchanged. If a step throws, for
     * example an unparsable color or a missing image helper, the rest of that branch is skipped
     * and the exception is caught. Calling this before setItemData fails on the null itemData and
     * is caught by the outer block. Example: activated=false with sleepIcon "" and sleepTitleColor
     * "#ffffff" hides the icon and sets the text color parsed from that string.
     */
    public void setStatusActivated(boolean activated) {

        try {
            String sleepTitleColor = this.itemData.optString("sleepTitleColor");
            String activeTitleColor = this.itemData.optString("activeTitleColor");

            String sleepIcon = this.itemData.optString("sleepIcon");
            String activeIcon = this.itemData.optString("activeIcon");

            if (activated) {
                try {
                    if (!TextUtils.isEmpty(activeIcon)) {
                        imageLoadV2Helper.disPlayImage(activeIcon, imgIcon);
                        imgIcon.setVisibility(View.VISIBLE);
                    } else {
                        imgIcon.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(activeTitleColor)) {
                        tvTxt.setTextColor(Color.parseColor(activeTitleColor));
                    }

                } catch (Exception ex) {
                    if (VMConfig.DEBUG) ex.printStackTrace();
                }

            } else {
                try {
                    if (!TextUtils.isEmpty(sleepIcon)) {
                        imageLoadV2Helper.disPlayImage(sleepIcon, imgIcon);
                        imgIcon.setVisibility(View.VISIBLE);
                    } else {
                        imgIcon.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(sleepTitleColor)) {
                        tvTxt.setTextColor(Color.parseColor(sleepTitleColor));
                    }

                } catch (Exception ex) {
                    if (VMConfig.DEBUG) ex.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Drawable getItemViewBgDrawable(String focusStartBgColor, String focusEndBgColor, int cornerRadius) {

        // These defaults are replaced only when both item colors parse. If either one is empty or
        // invalid, both fall back to this pair.
        int[] selectColors = new int[]{Color.parseColor("#fe9000"), Color.parseColor("#ff6000")};
        try {
            selectColors = new int[]{Color.parseColor(focusStartBgColor), Color.parseColor(focusEndBgColor),};
        } catch (Exception e) {
            // 颜色解析失败时使用默认颜色
        }
        GradientDrawable focusDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, selectColors);
        focusDrawable.setCornerRadius(cornerRadius);


        // The two entries cover both the unfocused and the focused state. The focus gradient
        // applies only while the view has focus, and the default drawable applies otherwise.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused}, getResources().getDrawable(R.drawable.venuewares_follow_default_bg));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusDrawable);

        return stateListDrawable;
    }


    @Override
    public void onClick(View v) {

        // Without an action object, the click is handled like a plain link: a click report, then
        // the click URI.
        JSONObject jsonAction = itemData.optJSONObject(VMConfig.KEY_ACTION);
        if (jsonAction != null) {

            final String type = jsonAction.optString("type");
            // The action is parsed up front so that both the direct path and the deferred login
            // callback pass the same object to handleAction.
            final BaseAction action = VenueProtocol.getInstance().parseAction(jsonAction);

            // A follow or unfollow click that Utils.isFastClick() flags does not take this branch.
            // It falls to the else branch and is handled like any other click.
            if ((TYPE_ACTION_FOLLOW.equals(type) || TYPE_ACTION_UNFOLLOW.equals(type)) && !Utils.isFastClick()) {

                // When no user manager has been set, a follow or unfollow click does nothing at
                // all.
                if (userManagerHelper != null) {

                    boolean isLogin = userManagerHelper.isLogin();
                    if (isLogin) {
                        actionHandleHelper.handleAction(getContext(), null, this, action);
                    } else {
                        // The action is handled only after a login succeeds. Inside the callback,
                        // ActionBtn.this is passed because a plain this would refer to the
                        // listener.
                        userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                            @Override
                            public void onSuccess() {
                                actionHandleHelper.handleAction(getContext(), null, ActionBtn.this, action);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // A failed login is reported under the same "Button_Attention"
                                // event name as refreshHead uses, with type "-1".
                                final JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", "-1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                utHelper.utClick("Button_Attention", jsonObject);
                            }
                        });
                    }
                }
            } else {
                JSONObject jsonReport = itemData.optJSONObject("report");
                ComponentUtUtil.utClick(utHelper, jsonReport);
                String clickUri = itemData.optString(VMConfig.KEY_CLICK_URI);
                // The URI is opened only when a handler is set and the item has a non-empty click
                // URI. The report is sent either way.
                if (uriHandleHelper != null && !TextUtils.isEmpty(clickUri)) {
                    uriHandleHelper.handleUri(clickUri);
                }
            }
        } else {
            JSONObject jsonReport = itemData.optJSONObject("report");
            ComponentUtUtil.utClick(utHelper, jsonReport);
            String clickUri = itemData.optString(VMConfig.KEY_CLICK_URI);
            if (uriHandleHelper != null && !TextUtils.isEmpty(clickUri)) {
                uriHandleHelper.handleUri(clickUri);
            }
        }
    }

    /**
     * HomeHeaderActionBtnsView passes this listener to each button it creates.
     */
    private OnRefreshHeaderListener onRefreshHeaderListener;

    public OnRefreshHeaderListener getOnRefreshHeaderListener() {
        return onRefreshHeaderListener;
    }

    public void setOnRefreshHeaderListener(OnRefreshHeaderListener onRefreshHeaderListener) {
        this.onRefreshHeaderListener = onRefreshHeaderListener;
    }

    public interface OnRefreshHeaderListener {
        void onRefreshHeader();
    }


    /**
     * Maps isAttention true to AttentionType "0" and false to "1", and success true to result "0"
     * and false to "1". Example: refreshHead(false, true) reports AttentionType "1" and result
     * "0". utHelper must be set here, because only JSONException is caught.
     */
    public void refreshHead(boolean isAttention, boolean success) {
        try {
            final JSONObject jsonObject = new JSONObject();
            if (isAttention) {
                jsonObject.put("AttentionType", "0");
            } else {
                jsonObject.put("AttentionType", "1");
            }
            if (success) {
                jsonObject.put("result", "0");
            } else {
                jsonObject.put("result", "1");
            }

            utHelper.utClick("Button_Attention", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (success) {
            if (onRefreshHeaderListener != null) {
                // On success the listener is notified 500 ms later through this view's
                // postDelayed. A failure triggers the report only.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshHeaderListener.onRefreshHeader();
                    }
                }, 500);
            }
        }
    }
}
