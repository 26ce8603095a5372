/*
 * Builds a row of header buttons from a JSON array and switches them between a sleep look and an
 * active look as the row gains or loses focus. initRightBtns clears and rebuilds every child. Each
 * ItemBtnView copies the helpers, listeners and isNeedVisible once while it is built, so those
 * must be set before that call. setStatusActivated passes the state to each child, which swaps its
 * icon, title color and title visibility; for the home style it also shifts margins so inactive
 * buttons overlap. Login and zxwj buttons show the account avatar and nickname, and bus events,
 * received only while attached, re-render them.
 */
package com.zalriria.android.venueprotocol.view.homeheader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.RoundImageView;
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
import com.zalriria.android.venuewares.widget.AutoSplitTextView;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class HomeHeaderBtnsView extends LinearLayout {

    /**
     * Holds the last value passed to setStatusActivated; the isActivated override returns this
     * field.
     */
    private boolean isActivated;
    private ImageLoadV2Helper imageLoadV2Helper;
    private UserManagerHelper userManagerHelper;
    private UriHandleHelper uriHandleHelper;
    private ActionHandleHelper actionHandleHelper;
    private UTHelper utHelper;
    private ActionBtn.OnRefreshHeaderListener onRefreshHeaderListener;
    /**
     * Children in source-array order. It is emptied and refilled by initRightBtns and is empty
     * before the first call.
     */
    private List<ItemBtnView> allItemBtnView = new ArrayList<>();
    private OnFocusChangeListener btnOnFocusChangeListener;
    /**
     * 以前的样式：home_header_buttons
     * 新样式：venue_header_buttons
     */
    public final static String KEY_HOME_HEADER_BUTTONS = "home_header_buttons";
    public final static String KEY_VENUE_HEADER_BUTTONS = "venue_header_buttons";
    /**
     * Starts as the home style and is replaced by the header JSON "type". The margin code treats
     * any value other than the venue style as home style. The child title code hides titles only
     * for an exact home-style match.
     */
    private String buttonsType = KEY_HOME_HEADER_BUTTONS;
    /**
     * In the venue style, true hides titles and skips the rounded row background. It also disables
     * the home-style margin changes in the two-argument setStatusActivated. Children copy it only
     * when built, so set it before initRightBtns.
     */
    public boolean isNeedVisible = false;
    /**
     * Pixel sizes are read once from dimension resources when the view is constructed.
     */
    int dp6 = getResources().getDimensionPixelOffset(R.dimen.values_dp_6);
    int dp12 = getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
    int dp20 = getResources().getDimensionPixelOffset(R.dimen.values_dp_20);
    int dp36 = getResources().getDimensionPixelOffset(R.dimen.values_dp_36);
    int dp42 = getResources().getDimensionPixelOffset(R.dimen.values_dp_42);

    public HomeHeaderBtnsView(Context context) {
        this(context, null);
    }

    public HomeHeaderBtnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderBtnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeHeaderBtnsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setOnRefreshHeaderListener(ActionBtn.OnRefreshHeaderListener onRefreshHeaderListener) {
        this.onRefreshHeaderListener = onRefreshHeaderListener;
    }

    /**
     * A null or empty array returns early, leaving any earlier buttons and styling in place.
     */
    public void initRightBtns(JSONObject headerJson, JSONArray btnsArray) {
        if (btnsArray == null || btnsArray.length() == 0) {
            return;
        }
        buttonsType = headerJson.optString("type");
        if (KEY_VENUE_HEADER_BUTTONS.equals(buttonsType) && !isNeedVisible) {
            // Needs the view to already hold MarginLayoutParams from its parent; the venue style
            // keeps this dp36 right margin in every state.
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.rightMargin = dp36;
            String bgSleepColor = headerJson.optString("sleepBgColor");
            String bgActiveColor = headerJson.optString("activeBgColor");
            GradientDrawable sleepDrawable = new GradientDrawable();
            // A color that is missing or fails to parse falls back to a fixed translucent color,
            // so the background is always drawn.
            try {
                sleepDrawable.setColor(Color.parseColor(bgSleepColor));
            } catch (Exception e) {
                sleepDrawable.setColor(Color.parseColor("#1a000000"));
            }
            sleepDrawable.setCornerRadius(dp20);
            GradientDrawable activeDrawable = new GradientDrawable();
            try {
                activeDrawable.setColor(Color.parseColor(bgActiveColor));
            } catch (Exception e) {
                activeDrawable.setColor(Color.parseColor("#33000000"));
            }
            activeDrawable.setCornerRadius(dp20);

            // The two states are mutually exclusive, so the background follows setActivated, which
            // setStatusActivated calls.
            StateListDrawable backgroundSld = new StateListDrawable();
            backgroundSld.addState(new int[]{-android.R.attr.state_activated}, sleepDrawable);
            backgroundSld.addState(new int[]{android.R.attr.state_activated}, activeDrawable);
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                this.setBackground(backgroundSld);
            } else {
                this.setBackgroundDrawable(backgroundSld);
            }
        }
        // Rebuilds from scratch, so repeated calls replace the buttons rather than appending to
        // them.
        removeAllViews();
        allItemBtnView.clear();
        for (int i = 0; i < btnsArray.length(); i++) {
            JSONObject obj = btnsArray.optJSONObject(i);
            // Null entries are skipped but still use up an index. For example, [a, null, b] gives
            // two children whose positions are 0 and 2.
            if (obj != null) {
                ItemBtnView itemView = new ItemBtnView(getContext());
                // Helpers are set before setItemData because its first render reads the user
                // manager helper and the image loader.
                itemView.setHelper(imageLoadV2Helper, uriHandleHelper, actionHandleHelper, utHelper, userManagerHelper);
                itemView.setItemData(isNeedVisible, buttonsType, i, obj, btnOnFocusChangeListener);
                itemView.setOnRefreshHeaderListener(onRefreshHeaderListener);
                allItemBtnView.add(itemView);
                // Each button wraps its content horizontally, fills the row height, and is centred
                // vertically.
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                addView((View) itemView, lp);
            }
        }

    }

    /**
     * Returns the field set by setStatusActivated instead of the view's own activated flag.
     */
    @Override
    public boolean isActivated() {
        return isActivated;
    }

    /**
     * Updates the row's activated state, then restyles each child and, for the home style, the
     * margins. Example for three home-style buttons going inactive: the row right margin becomes
     * dp42, children 1 and 2 get left margin -dp6, and child 2 gets right margin -dp12, so the
     * buttons overlap.
     */
    public void setStatusActivated(boolean isActivated) {
        this.isActivated = isActivated;
        setActivated(isActivated);
        // Before initRightBtns has built any child, only the activated flag changes.
        if (allItemBtnView == null || allItemBtnView.size() == 0) {
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        // The venue style keeps the margin set in initRightBtns; the home style widens the gap
        // from dp36 to dp42 while inactive.
        if (!KEY_VENUE_HEADER_BUTTONS.equals(buttonsType)) {
            if (isActivated) {
                lp.rightMargin = dp36;
            } else {
                lp.rightMargin = dp42;
            }
        }
        if (allItemBtnView != null && allItemBtnView.size() > 0) {
            for (int i = 0; i < allItemBtnView.size(); i++) {
                ItemBtnView itemBtnView = allItemBtnView.get(i);
                itemBtnView.setStatusActivated(isActivated);
                // Children were added with LinearLayout.LayoutParams, which extend
                // MarginLayoutParams, so this cast holds.
                MarginLayoutParams itemLp = (MarginLayoutParams) itemBtnView.getLayoutParams();
                if (!KEY_VENUE_HEADER_BUTTONS.equals(buttonsType)) {
                    if (isActivated) {
                        itemLp.leftMargin = 0;
                        itemLp.rightMargin = 0;
                    } else {
                        // The first child keeps its left margin, and only the last child is pulled
                        // right, so the overlap stays inside the row.
                        if (i > 0) {
                            itemLp.leftMargin = -dp6;
                        }
                        if (i == allItemBtnView.size() - 1) {
                            itemLp.rightMargin = -dp12;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the single-argument form, with two differences. Margins are left alone when
     * isNeedVisible is set, and show decides whether active children display their title.
     */
    public void setStatusActivated(boolean isActivated, boolean show) {
        this.isActivated = isActivated;
        setActivated(isActivated);
        if (allItemBtnView == null || allItemBtnView.size() == 0) {
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        if (!KEY_VENUE_HEADER_BUTTONS.equals(buttonsType) && !isNeedVisible) {
            if (isActivated) {
                lp.rightMargin = dp36;
            } else {
                lp.rightMargin = dp42;
            }
        }
        if (allItemBtnView != null && allItemBtnView.size() > 0) {
            for (int i = 0; i < allItemBtnView.size(); i++) {
                ItemBtnView itemBtnView = allItemBtnView.get(i);
                itemBtnView.setStatusActivated(isActivated, show);
                MarginLayoutParams itemLp = (MarginLayoutParams) itemBtnView.getLayoutParams();
                if (!KEY_VENUE_HEADER_BUTTONS.equals(buttonsType) && !isNeedVisible) {
                    if (isActivated) {
                        itemLp.leftMargin = 0;
                        itemLp.rightMargin = 0;
                    } else {
                        if (i > 0) {
                            itemLp.leftMargin = -dp6;
                        }
                        if (i == allItemBtnView.size() - 1) {
                            itemLp.rightMargin = -dp12;
                        }
                    }
                }
            }
        }
    }

    public void setBtnOnFocusChangeListener(OnFocusChangeListener btnOnFocusChangeListener) {
        this.btnOnFocusChangeListener = btnOnFocusChangeListener;
    }

    /**
     * Applies only to children that already exist; buttons built later are made focusable by
     * setItemData.
     */
    public void setAllItemViewFocusable(boolean focusable) {
        if (allItemBtnView.size() > 0) {
            for (ItemBtnView itemBtnView : allItemBtnView) {
                itemBtnView.setFocusable(focusable);
            }
        }
    }

    /**
     * Affects only later initRightBtns and setStatusActivated calls; existing children keep the
     * value they copied.
     */
    public void setNeedVisible(boolean isNeedVisible) {
        this.isNeedVisible = isNeedVisible;
    }

    /**
     * A single button: an icon and a title overlaid in a FrameLayout, with a focus-only gradient
     * background. It handles its own clicks.
     */
    public static class ItemBtnView extends FrameLayout implements View.OnClickListener {
        /**
         * These two values are matched exactly against the item's "type" to choose the
         * account-driven rendering and click paths.
         */
        public final static String TYPE_HEADER_BUTTON_LOGIN = "login";
        public final static String TYPE_HEADER_BUTTON_ZXWJ = "zxwj_login";
        private ImageLoadV2Helper imageLoadV2Helper;
        private UriHandleHelper uriHandleHelper;
        private ActionHandleHelper actionHandleHelper;
        private RoundImageView imageView;
        private AutoSplitTextView textView;
        /**
         * Read from the item JSON in setItemData; every other type uses configured icons and the
         * URI or action click path.
         */
        private String type;
        private String buttonsType;
        private boolean isNeedVisible;
        /**
         * Null until setItemData runs; the status, render and click methods all read it.
         */
        private JSONObject itemData;
        private UTHelper utHelper;
        private UserManagerHelper userManagerHelper;
        private ActionBtn.OnRefreshHeaderListener onRefreshHeaderListener;

        int dp6 = getResources().getDimensionPixelOffset(R.dimen.values_dp_6);
        int dp12 = getResources().getDimensionPixelOffset(R.dimen.values_dp_12);
        int dp24 = getResources().getDimensionPixelOffset(R.dimen.values_dp_24);
        int dp34 = getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_34);

        public ItemBtnView(Context context) {
            super(context);
        }

        /**
         * Called by the outer view before setItemData so the first render can use the helpers.
         */
        private void setHelper(ImageLoadV2Helper imageLoadV2Helper, UriHandleHelper uriHandleHelper, ActionHandleHelper actionHandleHelper, UTHelper utHelper, UserManagerHelper userManagerHelper) {
            this.imageLoadV2Helper = imageLoadV2Helper;
            this.uriHandleHelper = uriHandleHelper;
            this.actionHandleHelper = actionHandleHelper;
            this.utHelper = utHelper;
            this.userManagerHelper = userManagerHelper;
        }

        public void setOnRefreshHeaderListener(ActionBtn.OnRefreshHeaderListener onRefreshHeaderListener) {
            this.onRefreshHeaderListener = onRefreshHeaderListener;
        }

        /**
         * Returns the item's "floatTip" parsed as HTML, or null when there is no item or the tip
         * is empty. API 24 and later use the flags overload.
         */
        public Spanned getFocusTip() {
            if (itemData == null) {
                return null;
            }
            String floatTip = itemData.optString("floatTip");
            if (TextUtils.isEmpty(floatTip)) {
                return null;
            }

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                return Html.fromHtml(floatTip, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(floatTip);
            }

        }

        /**
         * Intended to run once per view, because each call adds another icon and title child. Any
         * exception is caught and printed, which can leave the button partly built.
         */
        public void setItemData(boolean isNeedVisible, String buttonsType, int position, JSONObject item, OnFocusChangeListener onFocusChangeListener) {
            try {
                itemData = item;
                this.buttonsType = buttonsType;
                this.isNeedVisible = isNeedVisible;
                String bgFocusStartColor = item.optString("focusStartBgColor");
                String bgFocusEndColor = item.optString("focusEndBgColor");
                setFocusable(true);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    this.setBackground(getItemViewBgDrawable(bgFocusStartColor, bgFocusEndColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_20)));//20
                } else {
                    this.setBackgroundDrawable(getItemViewBgDrawable(bgFocusStartColor, bgFocusEndColor, getResources().getDimensionPixelOffset(R.dimen.values_dp_20)));
                }
                // Asymmetric padding leaves more room after the title than before the icon.
                setPadding(dp6, 0, dp12, 0);

                imageView = new RoundImageView(getContext());
                // The icon starts as a 34dp square at the top-left; the account branches later
                // shrink it and centre it vertically.
                FrameLayout.LayoutParams ivLp = new FrameLayout.LayoutParams(dp34, dp34);
                imageView.setDrawWay(RoundImageView.DrawWay.poor);

                addView(imageView, ivLp);

                String sleepTitleColor = item.optString("sleepTitleColor");
                textView = new AutoSplitTextView(getContext());
                textView.setSingleText(true);
                // An unparsable or missing sleep title color falls back to a fixed color.
                try {
                    textView.setTextColor(Color.parseColor(sleepTitleColor));
                } catch (Exception e) {
                    textView.setTextColor(Color.parseColor("#b3ffff"));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_18));
                textView.setMaxLines(1);
                textView.setMaxWidth(getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_90));//90dp
                FrameLayout.LayoutParams tvLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The left margin equals the icon width, so the title sits just right of the
                // default icon.
                tvLp.leftMargin = dp34;
                tvLp.gravity = Gravity.CENTER_VERTICAL;
                // Set before the first render because showItemForType selects its branch from this
                // field.
                type = item.optString("type");

                addView(textView, tvLp);
                // The first render uses the sleep icon, matching the unfocused state.
                showItemForType(item, false);
                // The venue style shows the title unless isNeedVisible is set; any other style
                // starts with the title hidden.
                if (KEY_VENUE_HEADER_BUTTONS.equals(buttonsType)) {
                    if (isNeedVisible) {
                        textView.setVisibility(GONE);
                    } else {
                        textView.setVisibility(VISIBLE);
                    }
                } else {
                    textView.setVisibility(GONE);
                }
                // Tags the view with its index in the source array, which can differ from its
                // child index when null entries were skipped.
                this.setTag(position);
                if (onFocusChangeListener != null) {
                    this.setOnFocusChangeListener(onFocusChangeListener);
                }
                setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Re-renders with the active icon; does nothing before setItemData.
         */
        public void showItemForType(){
            if(itemData != null){
                showItemForType(itemData, true);
            }
        }

        private void showItemForType(JSONObject item, boolean isActiveIcon) {
            showItemForType(item, isActiveIcon, false);
        }

        /**
         * Picks one of three looks: login account, zxwj account, or configured icons. Passing
         * clearBitmap as true skips the login account look and clears the old image first.
         */
        private void showItemForType(JSONObject item, boolean isActiveIcon, boolean clearBitmap) {
            try {
                String title = item.optString("title");
                // The login look needs the user manager helper and a logged-in user; otherwise
                // this falls through to the configured icons.
                if (TYPE_HEADER_BUTTON_LOGIN.equals(type) && userManagerHelper != null && userManagerHelper.isLogin() && !clearBitmap) {
                    FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    linearLayoutParams.leftMargin = dp6;
                    linearLayoutParams.width = dp24;
                    linearLayoutParams.height = dp24;
                    linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    imageView.setLayoutParams(linearLayoutParams);
                    // Uses a radius of half the 24dp side.
                    imageView.setRadius(dp12);
                    loadImg(userManagerHelper.getProfilePhoto(), imageView);
                    String tempTitle = userManagerHelper.getNickName();
                    CharSequence titleText = textView.getText();
                    String currentTitle = titleText == null ? "" : titleText.toString();
                    // Keeps the current text when the nickname starts with it, unless that text is
                    // empty. For example, current "Ali" with nickname "Alice" is kept, while
                    // current "Bob" is replaced by "Alice".
                    if (!tempTitle.startsWith(currentTitle) || TextUtils.isEmpty(currentTitle)) {
                        textView.setText(tempTitle);
                    }
                } else if (TYPE_HEADER_BUTTON_ZXWJ.equals(type) && (UserManager.get().isLogin(UserManager.LOGIN_TYPE_REAL) || UserManager.get().isSupportType(UserManager.LOGIN_TYPE_ZXWJ))) {
                    FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    linearLayoutParams.leftMargin = dp6;
                    linearLayoutParams.width = dp24;
                    linearLayoutParams.height = dp24;
                    linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    imageView.setLayoutParams(linearLayoutParams);
                    imageView.setRadius(dp12);
                    loadImg(UserManager.get().getProfilePhoto(), imageView);
                    String tempTitle = UserManager.get().getNickName(0);
                    CharSequence titleText = textView.getText();
                    String currentTitle = titleText == null ? "" : titleText.toString();
                    if (!tempTitle.startsWith(currentTitle) || TextUtils.isEmpty(currentTitle)) {
                        textView.setText(tempTitle);
                    }
                    // When zxwj is supported but no one is logged in, the title is ellipsized in
                    // the middle on API 21 and later, and at the end before that.
                    if (!UserManager.get().isLogin() && UserManager.get().isSupportType(UserManager.LOGIN_TYPE_ZXWJ)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            textView.setSingleText(true);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                        } else {
                            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        }
                    } else {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                } else {
                    // Resets size and margin because the same view may have shown a smaller avatar
                    // before logout.
                    FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    linearLayoutParams.width = dp34;
                    linearLayoutParams.height = dp34;
                    linearLayoutParams.leftMargin = 0;
                    imageView.setLayoutParams(linearLayoutParams);
                    // Clears the old image so it does not linger while the new icon loads.
                    if (clearBitmap) imageView.setImageBitmap(null);
                    if (isActiveIcon) {
                        loadImg(item.optString("activeIcon"), imageView);
                    } else {
                        loadImg(item.optString("sleepIcon"), imageView);
                    }
                    // Removes any rounding left by an avatar.
                    imageView.setRadius(0.0F);
                    // An empty title leaves the previous text in place.
                    if (!TextUtils.isEmpty(title)) {
                        textView.setText(title);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The gradient appears only while the button is focused; the unfocused state has no
         * drawable, so nothing is drawn behind the button.
         */
        private Drawable getItemViewBgDrawable(String bgFocusStartColor, String bgFocusEndColor, int radius) {
            int[] bgFocusColors;
            try {
                // If either color fails to parse, both colors fall back to a fixed pair.
                bgFocusColors = new int[]{Color.parseColor(bgFocusStartColor), Color.parseColor(bgFocusEndColor)};
            } catch (Exception e) {
                bgFocusColors = new int[]{Color.parseColor("#fe9000"), Color.parseColor("#ff6000")};
            }
            GradientDrawable bgFocusDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bgFocusColors);
            bgFocusDrawable.setCornerRadius(radius);

            StateListDrawable backgroundSld = new StateListDrawable();
            backgroundSld.addState(new int[]{-android.R.attr.state_focused}, null);
            backgroundSld.addState(new int[]{android.R.attr.state_focused}, bgFocusDrawable);
            return backgroundSld;
        }

        /**
         * Loads asynchronously into the given view. An empty URL or a missing loader does nothing,
         * and a failed load keeps the current image.
         */
        private void loadImg(String url, final ImageView imageView) {
            if (!TextUtils.isEmpty(url) && imageLoadV2Helper != null) {
                imageLoadV2Helper.loadImage(url, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Bitmap bitmap) {
                    }
                });
            }
        }

        /**
         * Active shows the title in the active color with the active icon. Inactive uses the sleep
         * color, applies the style's visibility rule, and shows the sleep icon. Before
         * setItemData, itemData is null, and the resulting exception is caught and printed.
         */
        public void setStatusActivated(boolean isActivated) {
            try {
                String sleepTitleColor = itemData.optString("sleepTitleColor");
                String activeTitleColor = itemData.optString("activeTitleColor");
                if (isActivated) {
                    // An empty active color keeps the current title color; a color that fails to
                    // parse is only logged in debug builds.
                    if (!TextUtils.isEmpty(activeTitleColor)) {
                        try {
                            textView.setTextColor(Color.parseColor(activeTitleColor));
                        } catch (Exception e) {
                            if (VMConfig.DEBUG)
                                e.printStackTrace();
                        }
                    }
                    textView.setVisibility(VISIBLE);
                    showItemForType(itemData, true);
                } else {
                    try {
                        if (!TextUtils.isEmpty(sleepTitleColor))
                            textView.setTextColor(Color.parseColor(sleepTitleColor));
                    } catch (Exception e) {
                        if (VMConfig.DEBUG)
                            e.printStackTrace();
                    }
                    // Only the exact home style hides the title when inactive; other styles show
                    // it unless isNeedVisible is set.
                    if (KEY_HOME_HEADER_BUTTONS.equals(buttonsType)) {
                        textView.setVisibility(GONE);
                    } else {
                        if (isNeedVisible) {
                            textView.setVisibility(GONE);
                        } else {
                            textView.setVisibility(VISIBLE);
                        }
                    }
                    showItemForType(itemData, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same as the single-argument form, except that show controls title visibility in the
         * active state.
         */
        public void setStatusActivated(boolean isActivated, boolean show) {
            try {
                String sleepTitleColor = itemData.optString("sleepTitleColor");
                String activeTitleColor = itemData.optString("activeTitleColor");
                if (isActivated) {
                    if (!TextUtils.isEmpty(activeTitleColor)) {
                        try {
                            textView.setTextColor(Color.parseColor(activeTitleColor));
                        } catch (Exception e) {
                            if (VMConfig.DEBUG)
                                e.printStackTrace();
                        }
                    }
                    // Hides the title on an active button when show is false, whatever the style.
                    if (show) {
                        textView.setVisibility(VISIBLE);
                    } else {
                        textView.setVisibility(GONE);
                    }
                    showItemForType(itemData, true);
                } else {
                    try {
                        if (!TextUtils.isEmpty(sleepTitleColor))
                            textView.setTextColor(Color.parseColor(sleepTitleColor));
                    } catch (Exception e) {
                        if (VMConfig.DEBUG)
                            e.printStackTrace();
                    }
                    if (KEY_HOME_HEADER_BUTTONS.equals(buttonsType)) {
                        textView.setVisibility(GONE);
                    } else {
                        if (isNeedVisible) {
                            textView.setVisibility(GONE);
                        } else {
                            textView.setVisibility(VISIBLE);
                        }
                    }
                    showItemForType(itemData, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onClick(View view) {
            // Ignores clicks that come too soon after the previous one.
            if(Utils.isFastClick()){
                return;
            }
            if(itemData != null){
                // The report object may be null, in which case no generic click report is sent.
                JSONObject reportJson = itemData.optJSONObject(ComponentUtUtil.KEY_REPORT);
                if (TYPE_HEADER_BUTTON_LOGIN.equals(type)) {// 登录
                    if (userManagerHelper != null) {
                        if (userManagerHelper.isLogin()) {
                            showLoginOutSureDialog(userManagerHelper);
                        } else {
                            // When not logged in, starts login and re-renders with the active icon
                            // on success; errors are ignored.
                            userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                   showItemForType(itemData, true);
                                }

                                @Override
                                public void onError(int i, String s) {

                                }
                            });
                        }
                    }
                } else if (TYPE_HEADER_BUTTON_ZXWJ.equals(type)) {
                    try {
                        // Works on a copy so the extra user id is not written into the item's own
                        // report object.
                        JSONObject jsonObject = new JSONObject(reportJson.toString());
                        String userId = UserManager.get().getUserId(UserManager.LOGIN_TYPE_ZXWJ);
                        jsonObject.put("zp_uid_zxwj", userId != null ? userId : "");
                        ComponentUtUtil.utClick(utHelper, jsonObject);
                        // Clearing this stops the generic report below from sending the click a
                        // second time. If anything throws before this line, the original report,
                        // when present, is sent instead.
                        reportJson = null;
                    } catch (Throwable e) {
                        /*ignore*/
                    }
                    // A real login opens the account page. Any other login is logged out, and with
                    // no login the full login flow starts.
                    if (UserManager.get().isLogin(UserManager.LOGIN_TYPE_REAL)) {
                        showLoginOutSureDialog(userManagerHelper);
                    } else if (UserManager.get().isLogin(UserManager.LOGIN_TYPE_ALL)) {
                        UserManager.get().toLogout(getContext(), 0);
                    } else {
                        UserManager.get().toLogin(getContext(), UserManager.LOGIN_TYPE_ALL);
                    }
                } else {// 跳转
                    // The URI and the action are handled independently, so an item with both
                    // triggers both.
                    String uri = itemData.optString(VMConfig.KEY_CLICK_URI);
                    if (uriHandleHelper != null && !TextUtils.isEmpty(uri)) {
                        uriHandleHelper.handleUri(uri);
                    }
                    BaseAction baseAction = VenueProtocol.getInstance().parseAction(itemData.optJSONObject(VMConfig.KEY_ACTION));
                    if (actionHandleHelper != null && baseAction != null) {
                        actionHandleHelper.handleAction(getContext(), null, this, baseAction);
                    }
                }

                // Sends the item's report for the login and generic paths, and for the zxwj path
                // when the enriched report failed.
                if (utHelper != null && reportJson != null) {
                    ComponentUtUtil.utClick(utHelper, reportJson);
                }
            }

        }

        /**
         * Navigates to the "/tvmine/mine" route when a context is available; routing exceptions
         * are printed.
         */
        private void showLoginOutSureDialog(UserManagerHelper userManagerHelper) {
            try {
                if(getContext() != null) {
                    OceanRouter.get().build("/tvmine/mine")
                            .navigation(getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-renders only login and zxwj buttons, matching their JSON type without regard to case,
     * using the active icon.
     */
    public void refreshLogin() {
        for (ItemBtnView itemBtnView : allItemBtnView) {
            if (itemBtnView.itemData != null && itemBtnView.itemData.optString("type").equalsIgnoreCase(ItemBtnView.TYPE_HEADER_BUTTON_LOGIN)) {
                itemBtnView.showItemForType();
            } else {
                if (itemBtnView.itemData != null && itemBtnView.itemData.optString("type").equalsIgnoreCase(ItemBtnView.TYPE_HEADER_BUTTON_ZXWJ)) {
                    itemBtnView.showItemForType();
                }
            }
        }
    }

    /**
     * After re-rendering the account buttons, reapplies styling using hasFocus(), which is true
     * when this view or any child holds focus.
     */
    public void onAccountChange(OceanEvent<LoginResult> event) {
        refreshLogin();
        setStatusActivated(hasFocus());
    }

    /**
     * Handles the zxwj status event the same way as an account change.
     */
    public void onZxwjInitStatus(OceanEvent<LoginResult> event) {
        refreshLogin();
        setStatusActivated(hasFocus());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means only views in a window receive
        // account events.
        OceanEventBus.get().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OceanEventBus.get().unRegister(this);
    }

}
