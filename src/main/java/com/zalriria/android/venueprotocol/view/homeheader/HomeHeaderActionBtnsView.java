/*
 * A header row that shows a slogan (text, text color, picture) followed by one ActionBtn for each
 * entry in a JSON array. Helpers and listeners are passed through setters first. setData then
 * removes all children, inflates the slogan layout again, and builds the buttons, handing each one
 * the helpers held at that moment. setAllItemViewFocusable and setStatusActivated apply to every
 * button created by the latest setData. The row itself is not focusable, so focus lands on its
 * buttons.
 */
package com.zalriria.android.venueprotocol.view.homeheader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venuewares.VMConfig;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动首页头部
 */
public class HomeHeaderActionBtnsView extends LinearLayout {

    private LinearLayout llSloganV2;
    private RoundImageView imgIcon;
    private TextView tvTitle;

    private ImageLoadV2Helper imageLoadV2Helper;
    private UriHandleHelper uriHandleHelper;
    private UserManagerHelper userManagerHelper;
    private ActionHandleHelper actionHandleHelper;
    private UTHelper utHelper;
    private OnFocusChangeListener btnOnFocusChangeListener;

    /**
     * Holds only the buttons from the most recent setData. The list is cleared at the start of
     * each setData, so the fan-out methods never reach buttons that were removed.
     */
    private List<ActionBtn> actionBtns = new ArrayList<>();
    private ActionBtn.OnRefreshHeaderListener onRefreshHeaderListener;

    public HomeHeaderActionBtnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set in the three-argument constructor, which the other two constructors delegate to.
        setFocusable(false);
    }

    public HomeHeaderActionBtnsView(Context context) {
        this(context, null);
    }

    public HomeHeaderActionBtnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setBtnOnFocusChangeListener(OnFocusChangeListener btnOnFocusChangeListener) {
        this.btnOnFocusChangeListener = btnOnFocusChangeListener;
    }

    public void setOnRefreshHeaderListener(ActionBtn.OnRefreshHeaderListener onRefreshHeaderListener) {
        this.onRefreshHeaderListener = onRefreshHeaderListener;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    /**
     * Each call inflates another copy of the slogan layout into this view. setData removes all
     * children first, so the layout appears only once.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_slogan_v2, this);
        llSloganV2 = findViewById(R.id.ll_slogan_v2);
        imgIcon = findViewById(R.id.img_icon_shop);
        tvTitle = findViewById(rca.rc.zalriria.R.id.tv_title);
    }

    /**
     * btns must be non-null, because its length is read without a check. A null jsonData skips all
     * slogan setup and keeps the layout's defaults. Helpers set after this call do not reach the
     * buttons already built.
     */
    public void setData(JSONObject jsonData, JSONArray btns) {

        removeAllViews();//先Remove掉再重新创建

        actionBtns.clear();

        init();

        if (jsonData != null) {

            String sloganText = jsonData.optString("sloganText");
            // Empty text keeps whatever text the inflated layout defines.
            if (!TextUtils.isEmpty(sloganText)) {
                tvTitle.setText(sloganText);
            }

            String sloganTextColor = jsonData.optString("sloganTextColor");
            if (!TextUtils.isEmpty(sloganTextColor)) {

                try {
                    tvTitle.setTextColor(Color.parseColor(sloganTextColor));
                } catch (Exception e) {
                    if (VMConfig.DEBUG) e.printStackTrace();
                }
            }

            String sloganPic = jsonData.optString("sloganPic");
            // A non-empty picture requires imageLoadV2Helper to be set. The picture is shown over
            // a white background color, and without a picture the icon is hidden.
            if (!TextUtils.isEmpty(sloganPic)) {
                imageLoadV2Helper.disPlayImage(sloganPic, imgIcon);
                imgIcon.setBackgroundColor(getResources().getColor(R.color.values_color_ffffff));
                imgIcon.setVisibility(VISIBLE);
            } else {
                imgIcon.setVisibility(GONE);
            }
        }

        // Entries for which optJSONObject returns null are skipped. Example: an array of three
        // entries where the middle one is not an object produces two buttons.
        for (int i = 0; i < btns.length(); i++) {

            JSONObject actionBtn = btns.optJSONObject(i);
            if (actionBtn != null) {
                ActionBtn btnView = new ActionBtn(getContext());
                // Helpers must be attached before setItemData, because setItemData immediately
                // draws the active look through the image helper.
                btnView.setHelper(imageLoadV2Helper, uriHandleHelper, actionHandleHelper, utHelper, userManagerHelper);
                btnView.setItemData(actionBtn, btnOnFocusChangeListener);
                btnView.setOnRefreshHeaderListener(onRefreshHeaderListener);
                // Each new button starts focusable, so a later setData undoes any earlier
                // setAllItemViewFocusable(false).
                btnView.setFocusable(true);

                actionBtns.add(btnView);
                // Each button gets a fixed height and a trailing right margin from dimension
                // resources and is vertically centered in the row.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.values_dp_34));
                layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16), 0);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                btnView.setLayoutParams(layoutParams);
                addView(btnView);
            }
        }
    }


    /**
     * Affects only the buttons currently held. Buttons created by the next setData start focusable
     * again.
     */
    public void setAllItemViewFocusable(boolean focusable) {

        if (actionBtns.size() > 0) {
            for (ActionBtn btn : actionBtns) {
                btn.setFocusable(focusable);
            }
        }
    }

    /**
     * Returns null when either color fails to parse; otherwise returns a left-to-right gradient
     * with the given corner radius.
     */
    private GradientDrawable getSelectBg(String startColor, String endColor, int cornerRadius) {

        try {
            int[] selectColors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor),};
            GradientDrawable selectedDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, selectColors);
            selectedDrawable.setCornerRadius(cornerRadius);
            return selectedDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards the active or sleep look to each current button. Each button then reads its own
     * active* or sleep* keys.
     */
    public void setStatusActivated(boolean activated) {

        if (actionBtns.size() > 0) {
            for (ActionBtn btn : actionBtns) {
                btn.setStatusActivated(activated);
            }
        }
    }
}
