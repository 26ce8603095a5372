/*
 * Builds a row of focusable action-bar buttons from a JSON "items" array and keeps them in step
 * with the bar's expanded state and the user's login state. setData turns each item into a model
 * and makes either a login button (TVActionView) or a plain animated icon (TVAnimIcon). It inserts
 * each button into llRoot ahead of that layout's last child and records it in buttonViewList, so
 * reset removes exactly those views. Each button's focus and click listeners report through
 * TVActionBarViewTracker and notify the shared OnActionSelectListener. onExpandStatus resizes the
 * buttons and stores isExpand, which onLoginStatusChanged reads when it rebinds the login button.
 */
package com.zalriria.android.venueprotocol.view.actionbar.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.comb.TVActionView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVAnimIcon;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.impl.OnViewLifeFocusChangeImpl;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.view.actionbar.ITVActionBarItemView;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarViewTracker;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarButtonsModel;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TVActionBarButtonsView extends FrameLayout implements ITVActionBarItemView {

    /**
     * Models from the latest setData, in the same order the buttons were built; getData(position)
     * reads from this list.
     */
    private List<TVActionBarButtonsModel> buttonsModelList = new ArrayList<>();
    /**
     * Holds only the views this class added to llRoot, so reset removes those and leaves the views
     * from the inflated layout in place.
     */
    private List<View> buttonViewList = new LinkedList<>();

    private LinearLayout llRoot;
    private ImageView ivLogo;

    /**
     * Set only when an item has type "login", and null otherwise; a later login item in the same
     * or another setData replaces this reference.
     */
    private TVActionView loginActionView;
    /**
     * Paired with loginActionView; onLoginStatusChanged does nothing until both are set.
     */
    private TVActionBarButtonsModel loginModel;

    /**
     * Last value passed to onExpandStatus; onLoginStatusChanged uses it to pick the login button's
     * default state when the button is not focused.
     */
    private boolean isExpand;

    private OnActionSelectListener onActionSelectListener;

    public TVActionBarButtonsView(Context context) {
        super(context);
        initView();
    }

    public TVActionBarButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVActionBarButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVActionBarButtonsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * A null or empty logo hides ivLogo; otherwise the image is loaded from the string into it. A
     * later onExpandStatus(false) makes ivLogo visible again even if it was hidden here.
     */
    public void setIconLogo(String logo) {
        if (TextUtils.isEmpty(logo)) {
            ivLogo.setVisibility(GONE);
        } else {
            ivLogo.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder.withString(getContext(), logo), ivLogo);
        }
    }

    @Override
    public void onPageStatus(boolean show) {

    }

    @Override
    public void setData(JSON data, OnActionSelectListener onActionSelectListener) {
        if (!(data instanceof JSONObject)) {
            return;
        }
        this.onActionSelectListener = onActionSelectListener;
        JSONObject jsonObject = (JSONObject) data;
        // A missing items key hides this whole view, but an empty array adds no buttons and leaves
        // the view visible.
        JSONArray items = jsonObject.getJSONArray("items");
        if (items == null) {
            setVisibility(GONE);
            return;
        }
        // setData does not call reset, so calling it again without reset appends a second set of
        // buttons to llRoot.
        buttonsModelList = items.toJavaList(TVActionBarButtonsModel.class);
        if (buttonsModelList == null) {
            return;
        }
        // Collapsed size: each button is a 60dp square, and every button but the last gets a
        // negative 14dp right margin so neighbours overlap. With three items, the first two get
        // -14dp and the third keeps 0.
        int width = getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        int rightMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        for (int i = 0; i < buttonsModelList.size(); i++) {
            TVActionBarButtonsModel tvActionBarButtonsModel = buttonsModelList.get(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            if (i != buttonsModelList.size() - 1) {
                layoutParams.rightMargin = rightMargin;
            }
            // The login view is stored before onLoginStatusChanged runs, because that method
            // returns early unless both loginActionView and loginModel are set.
            if ("login".equals(tvActionBarButtonsModel.getType())) {
                loginModel = tvActionBarButtonsModel;
                loginActionView = buildLoginButton();
                loginActionView.setFocusable(true);
                onLoginStatusChanged();
                // The login view is added to buttonViewList, so reset() removes it from llRoot.
                llRoot.addView(loginActionView, llRoot.getChildCount() - 1, layoutParams);
                buttonViewList.add(loginActionView);
            } else {
                View button = buildNormalButton(tvActionBarButtonsModel);
                button.setFocusable(true);
                // Inserting at getChildCount() - 1 puts each new button just before llRoot's
                // current last child, so that child stays last and the buttons keep item order.
                llRoot.addView(button, llRoot.getChildCount() - 1, layoutParams);
                buttonViewList.add(button);
            }
            // Each item is reported as exposed once per setData, whichever kind of button it
            // produced.
            TVActionBarViewTracker.exposeTopbarFunction(tvActionBarButtonsModel.getReport());
        }

    }

    @Override
    public Object getData(int position) {
        // Throws IndexOutOfBoundsException when position falls outside the models from the last
        // setData, or after reset has cleared them.
        return buttonsModelList.get(position);
    }

    @Override
    public void reset() {
        buttonsModelList.clear();
        for (View buttonView : buttonViewList) {
            llRoot.removeView(buttonView);
        }
        buttonViewList.clear();
    }

    public int getButtonCount() {
        // Counts every child of llRoot, including any from the inflated layout, not only the
        // buttons added by setData.
        return llRoot.getChildCount();
    }

    public void requestChildButtonFocus(int position) {
        try {
            // getChildAt returns null for an out-of-range position, so nothing is focused; any
            // other exception is printed and swallowed.
            View button = llRoot.getChildAt(position);
            if (button != null) {
                button.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExpandStatus(boolean expand) {
        this.isExpand = expand;
        ivLogo.setVisibility(expand ? GONE : VISIBLE);
        // Expanded buttons are 88dp squares and collapsed ones are 60dp.
        int width = expand ? getResources().getDimensionPixelSize(R.dimen.values_dp_88) : getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        int rightMargin = -getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        int loginRightMargin = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
        // Walks every child but the last, which matches the children that setData inserts ahead of
        // it.
        for (int i = 0; i < llRoot.getChildCount() - 1; i++) {
            View child = llRoot.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            // The child at getChildCount() - 2 is the last button before the trailing child. It
            // gets a 24dp right margin when expanded and 0 when collapsed; the others get 0
            // expanded and the -14dp overlap collapsed. With four children, indices 0 and 1 get
            // the between-button margin, index 2 gets the end margin and index 3 is skipped.
            if (i == llRoot.getChildCount() - 2) {
                layoutParams.rightMargin = expand ? loginRightMargin : 0;
            } else {
                layoutParams.rightMargin = expand ? 0 : rightMargin;
            }
            // Setting the params again is what makes the child lay out with its new size and
            // margin.
            child.setLayoutParams(layoutParams);
            // Children implementing IViewsLife are moved to status 1 when expanded and 0 when
            // collapsed.
            if (child instanceof IViewsLife) {
                if (expand) {
                    ((IViewsLife) child).onStatus(1);
                } else {
                    ((IViewsLife) child).onStatus(0);
                }
            }
        }
    }

    /**
     * Builds a plain button as a TVAnimIcon whose image and Lottie sources change by sleep, wake
     * and focus state, all taken from the model.
     */
    private View buildNormalButton(TVActionBarButtonsModel tvActionBarButtonsModel) {
        TVAnimIcon tvAnimIcon = new TVAnimIcon(getContext());
        tvAnimIcon.onAttach();
        tvAnimIcon.onBindData(new TVAnimIcon.Data()
                .setPlaceholder(new StatusData<Integer>()
                        .setSleep(0)
                        .setWake(-2))
                .setImageUrl(new StatusData<String>()
                        .setSleep(tvActionBarButtonsModel.getSleepIcon())
                        .setWake(tvActionBarButtonsModel.getActiveIcon())
                        .setFocus(tvActionBarButtonsModel.getFocusIcon()))
                .setLottieUrl(new StatusData<String>()
                        .setSleep(tvActionBarButtonsModel.getSleepLottieFile())
                        .setWake(tvActionBarButtonsModel.getActiveLottieFile())
                        .setFocus(tvActionBarButtonsModel.getFocusLottieFile())));
        final String finalReport = tvActionBarButtonsModel.getReport();
        // On gaining focus the button reports its report value and passes its own model to the
        // listener with the "button" tag. The listener field is read at event time, so a listener
        // from a later setData is the one used.
        tvAnimIcon.setOnFocusChangeListener(new OnViewLifeFocusChangeImpl() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    TVActionBarViewTracker.focusTopbarFunction(finalReport);
                    if (onActionSelectListener != null) {
                        onActionSelectListener.onActionSelect("button", tvActionBarButtonsModel);
                    }
                }
            }
        });
        final String finalClickUri = tvActionBarButtonsModel.getClickUri();
        // A click reports first, then hands the model's click URI to the bound UriHandleHelper;
        // with no helper the click only reports.
        tvAnimIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TVActionBarViewTracker.clickTopbarFunction(finalReport);
                UriHandleHelper uriHandleHelper = LegoHelperBinder.getAbility().getUriHandleHelper();
                if (uriHandleHelper != null) {
                    uriHandleHelper.handleUri(finalClickUri);
                }
            }
        });
        return tvAnimIcon;
    }


    /**
     * Logged-in users are routed to the /tvmine/mine page, and others start the login flow. Only a
     * successful login refreshes the login button; login errors and a missing UserManagerHelper do
     * nothing.
     */
    private void checkLoginOrLoginOut() {
        UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        if (userManagerHelper != null) {
            if (userManagerHelper.isLogin()) {//已登陆
                if (getContext() != null) {
                    OceanRouter.get().build("/tvmine/mine").navigation(getContext());
                }
            } else {
                userManagerHelper.doLogin(null, new UserManagerHelper.ResultListener() {
                    @Override
                    public void onSuccess() {
                        onLoginStatusChanged();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                    }
                });
            }
        }
    }

    /**
     * Public, so it can be called from outside whenever login state may have changed; it returns
     * early until setData has built a login button.
     */
    public void onLoginStatusChanged() {
        if (loginActionView == null || loginModel == null) {
            return;
        }
        // When no UserManagerHelper is bound, isLogin stays false, so the logged-out branch below
        // uses the model's icons and title instead of these values.
        String icon = "";
        String name = "登录";
        boolean isLogin = false;
        UserManagerHelper userManagerHelper = LegoHelperBinder.getAbility().getUserManagerHelper();
        if (userManagerHelper != null) {
            isLogin = userManagerHelper.isLogin();
            icon = userManagerHelper.getProfilePhoto();
            name = userManagerHelper.getNickName();
        }

        TVActionView.Data data;
        // Existing data on the view is reused and updated in place, so any field not set below
        // keeps its earlier value.
        if (loginActionView.getData() != null) {
            data = (TVActionView.Data) loginActionView.getData();
        } else {
            data = new TVActionView.Data();
        }
        // When logged in, the profile photo shows only as a sleep image, drawn as a circle, with
        // no Lottie; when logged out, the model's per-state icons and Lottie files are used. Text
        // is empty while asleep and shows the nickname or the model title when awake or focused.
        // The gradient background is set only for focus.
        TVActionView.Data finalData = data.setIconSize(new StatusData<Integer>()
                .setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_26))
                .setWake(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_36)))
                .setAnimIconData(new TVAnimIcon.Data()
                        .setImageUrl(isLogin ? new StatusData<String>().setSleep(icon) :
                                new StatusData<String>()
                                        .setSleep(loginModel.getSleepIcon())
                                        .setWake(loginModel.getActiveIcon()).setFocus(loginModel.getFocusIcon()))
                        .setCircle(new StatusData<Boolean>().setSleep(isLogin))
                        .setLottieUrl(isLogin ? null : new StatusData<String>()
                                .setSleep(loginModel.getSleepLottieFile())
                                .setWake(loginModel.getActiveLottieFile())
                                .setFocus(loginModel.getFocusLottieFile()))
                )
                .setAnimTextData(new TVTextView.Data()
                        .setText(new StatusData<String>()
                                .setSleep(null)
                                .setWake(isLogin ? name : loginModel.getTitle())
                                .setFocus(isLogin ? name : loginModel.getTitle()))
                        .setTextSizePX(new StatusData<Integer>()
                                .setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_14)))
                        .setTextColor(new StatusData<String>().setSleep("#D5DEE2").setFocus("#FFFFFF")))
                .setBackground(new StatusData<Drawable>().setSleep(null)
                        .setWake(null)
                        .setFocus(DrawableUtil.buildGradientDrawable(loginModel.getFocusStartBgColor(), loginModel.getFocusEndBgColor(), ViewsUtil.getDimen(getResources(), R.dimen.values_dp_15))))
                .setSpace(new StatusData<Integer>().setSleep(0).setWake(ViewsUtil.getDimen(getResources(), rca.rc.zalriria.R.dimen.values_dp_8)));
        // The default state checks focus first, then expansion: 2 when focused, otherwise 1 if
        // expanded and 0 if collapsed, the same 1 and 0 that onExpandStatus passes to onStatus.
        if (loginActionView.isFocused()) {
            finalData.setDefaultStatusType(2);
        } else {
            if (isExpand) {
                finalData.setDefaultStatusType(1);
            } else {
                finalData.setDefaultStatusType(0);
            }
        }
        loginActionView.onBindData(finalData);
    }


    /**
     * The login button's listeners read loginModel at event time, so they act on whichever login
     * item setData stored last. Focus notifies the listener even when loginModel is null.
     */
    private TVActionView buildLoginButton() {
        TVActionView tvActionView = new TVActionView(getContext());
        tvActionView.onAttach();
        tvActionView.setOnFocusChangeListener(new OnViewLifeFocusChangeImpl() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    if (loginModel != null) {
                        TVActionBarViewTracker.focusTopbarFunction(loginModel.getReport());
                    }
                    if (onActionSelectListener != null) {
                        onActionSelectListener.onActionSelect("button", loginModel);
                    }
                }
            }
        });
        tvActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginModel != null) {
                    TVActionBarViewTracker.clickTopbarFunction(loginModel.getReport());
                }
                // Tracking happens before the login check, so the click is reported whether it
                // navigates or starts a login.
                checkLoginOrLoginOut();
            }
        });
        return tvActionView;
    }


    /**
     * Called from every constructor, so llRoot and ivLogo are set before any other method runs.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.venuewares_action_bar_buttons_view, this);
        llRoot = (LinearLayout) findViewById(R.id.buttons_ll_root);
        ivLogo = (ImageView) findViewById(R.id.buttons_iv_logo);
    }
}
