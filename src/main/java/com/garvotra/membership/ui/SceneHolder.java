/*
 * Builds and drives a membership main screen whose navigation runs on D-pad focus. It shows a
 * horizontal gift list, a task banner, account and rules buttons, a scrolling message strip and a
 * notice. The constructor inflates the layout and wires views and focus rules. init must come next
 * to fetch a per-activity ConfigManager and register for updates, then initHelpers so the manager
 * has its helpers and an ExchangeManager exists before any gift click. ConfigManager changes
 * arrive in onDataUpdated, which routes each update type to a view refresh; onResume requests full
 * or partial refreshes and onPause reports page exit.
 */
package com.garvotra.membership.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.membership.Callback;
import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.Gift;
import com.garvotra.membership.data.model.StyleConfig;
import com.garvotra.membership.exchange.AddressJumpDelegate;
import com.garvotra.membership.ui.dlg.RulesDialog;
import com.garvotra.membership.ui.dlg.TaskListDialog;
import com.garvotra.membership.ui.exchange.ExchangeManager;
import com.garvotra.membership.ui.util.DrawableUtil;
import com.garvotra.membership.ui.view.BulletScreenView;
import com.garvotra.membership.ui.view.GiftRecyclerView;
import com.garvotra.membership.ui.view.RootConstrainView;
import com.zalriria.android.ui3.widget.ErrorDialog;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import rca.rc.zalriria.R;

public class SceneHolder implements ConfigManager.DataUpdateListener {

    /**
     * Public page identifiers; pagename is also handed to RulesDialog, and spm is the prefix of
     * the two private values below.
     */
    public static final String spm = "a2o0j.27203073";
    public static final String pagename = "page_tv_membership_index";
    private final String spm_mybonus = spm + ".function.mybonus";
    private final String spm_rules = spm + ".function.rule";

    private TextView textMessageView;

    private GiftRecyclerView giftsRecyclerView;
    private View headerContainer;
    private View accountView;
    private ImageView accountIconView;
    private TextView accountTextView;
    private View rulesView;
    private ImageView rulesIconView;
    private TextView rulesTextView;
    private BulletScreenView damuView;
    private RootConstrainView rootView;
    /**
     * Gift view that had focus when the user moved up to the task banner, so moving down from the
     * banner returns to that gift instead of the first one.
     */
    private View lastFocus;
    private ImageView imgBg;
    private ImageView imgBanner;
    private TextView taskTitleView;
    private TextView taskDetailView;
    private TextView taskBtn;
    private TextView loginTip;
    private View taskBannerView;
    private View bannerContainer;

    private ExchangeGiftsAdapter exchangeGiftsAdapter;

    /**
     * True until the first onResume finishes. That first resume does a full refresh with the error
     * callback, and later ones refresh only points and barrages.
     */
    private boolean firstResume = true;
    /**
     * Pixel sizes resolved from dimension resources in the constructor, used for gift spacing and
     * for the radii of styled backgrounds.
     */
    int dp16;
    int dp60;
    int dp31;
    int dp26;
    private ConfigManager configManager;
    private String activityId;
    private Context context;

    /**
     * Set by the host and run when a logged-in user clicks the account view, or after login
     * succeeds; while null, the click only sends its report.
     */
    private View.OnClickListener onMyRewardClickListener;

    public SceneHolder(Context context) {
        this.context = context;
        dp16 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp60 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
        dp31 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_31);
        dp26 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_26);

        // Inflated without a parent, so the host must attach the view returned by getRootView;
        // every findViewById below depends on this layout.
        rootView = (RootConstrainView) LayoutInflater.from(context).inflate(R.layout.membership_ui_mainscreen, null);
        initViews();
    }

    private void initViews() {
        giftsRecyclerView = rootView.findViewById(R.id.gifts_rv);
        // Replaces the default minimal focus scroll with a smooth scroll that centres the focused
        // item. Example: list width 1920 gives a centre of 960, and an item spanning 1400 to 1600
        // has a centre of 1500, so dx is 540 and the list scrolls 540 pixels to bring the item to
        // the middle. Returning true reports the request as handled.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                // With no focused view, the default behaviour is kept.
                if (focused == null) {
                    return super.onRequestChildFocus(parent, state, child, null);
                } else {
                    int screenCenter = parent.getWidth() / 2;
                    int viewCenterX = (focused.getLeft() + focused.getRight()) / 2;
                    int dx = viewCenterX - screenCenter;
                    parent.smoothScrollBy(dx, 0);
                }
                return true;
            }
        };
        // Every item gets dp16 above and to its left. The first item gets dp60 on the left
        // instead, and the last gets dp60 on the right, widening both ends of the row. With a
        // single item only the first-item case applies, so no right margin is added.
        giftsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);

                // 第一个Item
                if (index == 0) {
                    outRect.set(dp60, dp16, 0, 0);
                } // 最后一个Item
                else if (index == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(dp16, dp16, dp60, 0);
                } // 普通的Item
                else {
                    outRect.set(dp16, dp16, 0, 0);
                }
            }
        });
        // Overrides D-pad focus search for the whole screen. Blocked moves play shakeAnimator as
        // feedback and return the focused view or null instead of the system's choice.
        rootView.setFocusSearchIntercept(new RootConstrainView.FocusSearchIntercept() {
            @Override
            public View onSearch(View focused, int direction, View defaultNext) {
                // Inside the gift list, right is refused only when the next view would leave the
                // list, and left only when nothing lies further left. Up jumps to the task banner
                // after remembering the item, and down is always refused.
                if (focused.getParent() == giftsRecyclerView) {
                    if (direction == View.FOCUS_RIGHT) {
                        if (defaultNext != null && defaultNext.getParent() != giftsRecyclerView) {
                            VMUtil.shakeAnimator(focused, direction);
                            return focused;
                        }
                    } else if (direction == View.FOCUS_LEFT) {
                        if (defaultNext == null) {
                            VMUtil.shakeAnimator(focused, direction);
                            return focused;
                        }
                    } else if (direction == View.FOCUS_UP) {
                        lastFocus = focused;
                        return taskBannerView;
                    } else if (direction == View.FOCUS_DOWN) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                } else if (focused == taskBannerView) {
                    if (direction == View.FOCUS_DOWN) {
                        if (lastFocus != null)
                            return lastFocus;
                        else if (giftsRecyclerView.getChildCount() > 0) return giftsRecyclerView.getChildAt(0);
                        return null;
                    } else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        VMUtil.shakeAnimator(bannerContainer, direction);
                        return null;
                    }
                } else if (focused == accountView) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_UP) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                } else if (focused == rulesView) {
                    if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_UP) {
                        VMUtil.shakeAnimator(focused, direction);
                        return null;
                    }
                }
                // Every case not handled above keeps the system's choice.
                return defaultNext;
            }
        });
        giftsRecyclerView.setLayoutManager(layoutManager);

        exchangeGiftsAdapter = new ExchangeGiftsAdapter(context);
        giftsRecyclerView.setAdapter(exchangeGiftsAdapter);

        headerContainer = rootView.findViewById(R.id.headercontainer);
        accountView = rootView.findViewById(R.id.accountview);
        accountIconView = rootView.findViewById(R.id.icon_account);
        accountTextView = rootView.findViewById(R.id.tv_account);
        rulesView = rootView.findViewById(R.id.rulesview);
        rulesIconView = rootView.findViewById(R.id.icon_rules);
        rulesTextView = rootView.findViewById(R.id.tv_rules);

        damuView = rootView.findViewById(R.id.danmu);
        // Alpha 0xB2 makes the strip text white at about 70 percent opacity.
        damuView.setTextColor(0xB2FFFFFF);
        damuView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.values_dp_20));
        imgBanner = rootView.findViewById(R.id.img_banner);
        imgBg = rootView.findViewById(R.id.img_bg);
        taskBannerView = rootView.findViewById(R.id.banner);
        bannerContainer = rootView.findViewById(R.id.bannerContainer);
        taskTitleView = rootView.findViewById(R.id.tasktitle);
        taskDetailView = rootView.findViewById(R.id.taskdetail);
        taskBtn = rootView.findViewById(R.id.btn_dotask);
        loginTip = rootView.findViewById(R.id.login_tip);
        textMessageView = rootView.findViewById(R.id.tv_msg);

        // The task list opens only once the config manager is initialized; before that the click
        // does nothing. The dialog shows the mission list as last loaded by the mission manager.
        taskBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configManager.isInitialized()) {
                    if (configManager.getActivityInfo() != null && configManager.getActivityInfo().missionBtnReport != null) {
                        ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().missionBtnReport);
                    }

                    TaskListDialog taskListDialog = new TaskListDialog(context, activityId);
                    taskListDialog.setData(configManager.getMissionManager().getMissionList());
                    taskListDialog.show();
                }
            }
        });
        taskBannerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The container is scaled rather than the banner, so the focused look grows by 8
                // percent.
                bannerContainer.setScaleX(hasFocus ? 1.08F : 1F);
                bannerContainer.setScaleY(hasFocus ? 1.08F : 1F);
            }
        });
        // Sets the starting scale once, because the listener only fires on later focus changes.
        bannerContainer.setScaleX(taskBannerView.isFocused() ? 1.08F : 1F);
        bannerContainer.setScaleY(taskBannerView.isFocused() ? 1.08F : 1F);

        // Shared by the account and rules views. The header is fully opaque while either has
        // focus. It dims to 0.7 only when findFocus finds no focused view anywhere inside the
        // header, so moving between the two buttons keeps it bright.
        View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    headerContainer.setAlpha(1.0F);
                } else {
                    if (headerContainer.findFocus() == null)
                        headerContainer.setAlpha(0.7F);
                }
            }
        };
        accountView.setOnFocusChangeListener(changeListener);
        rulesView.setOnFocusChangeListener(changeListener);

        // Gift clicks are ignored until initialization, and the gift's report is sent when
        // present. A logged-in user goes straight to checkExchange. Otherwise login runs first,
        // and on success a gift with status CAN_EXCHANGE skips the check and goes to
        // requestPreExchange. Login errors are ignored.
        exchangeGiftsAdapter.setItemClickListener(new ExchangeGiftsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, final Gift gift) {
                if (!configManager.isInitialized()) {
                    return;
                }

                if (gift.report != null) {
                    ComponentUtUtil.utClick(configManager.utHelper, gift.report);
                }

                if (configManager.userManagerHelper.isLogin()) {
                    exchangeManager.checkExchange(gift);
                } else {
                    configManager.userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                        @Override
                        public void onSuccess() {
                            if (TextUtils.equals(gift.exchangeStatusEnum, "CAN_EXCHANGE")) {
                                exchangeManager.requestPreExchange(gift);
                            } else {
                                exchangeManager.checkExchange(gift);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorInfo) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Created in initHelpers and null until then, so gift clicks need initHelpers to have run, and
     * setSuperLegoListener does nothing before it.
     */
    private ExchangeManager exchangeManager;

    /**
     * An empty or null id becomes "0", so a ConfigManager is still obtained under a default key.
     * This holder is registered wrapped in a WeakReference.
     */
    public void init(String activityId) {
        if (TextUtils.isEmpty(activityId)) {
            activityId = "0";
        }
        this.activityId = activityId;
        configManager = ConfigManager.getInstance(activityId);
        if (configManager != null) {
            configManager.obtain();
            configManager.registerUpdateListener(new WeakReference<ConfigManager.DataUpdateListener>(this));
        }
    }

    /**
     * Must follow init. If the config manager is already initialized, the helpers passed here are
     * not applied. A new ExchangeManager is built on every call.
     */
    public void initHelpers(QRImageLoaderHelper imageLoadV2Helper,
                            MtopRequestHelper mtopRequestHelper,
                            UTHelper utHelper,
                            UserManagerV3Helper userManagerHelper,
                            AddressJumpDelegate addressJumpDelegate, UriHandleHelper uriHandleHelper) {
        if (!configManager.isInitialized()) {
            configManager.initWith(imageLoadV2Helper, mtopRequestHelper, utHelper, userManagerHelper,
                    addressJumpDelegate, uriHandleHelper);
        }
        exchangeManager = new ExchangeManager(context, configManager);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    /**
     * Routes each named update type to its refresh and ignores unknown types; for example,
     * ("myPower", "barrages") updates only the points and the message strip. With no types,
     * everything except missions is refreshed and a page-entry report is also sent.
     */
    @Override
    public void onDataUpdated(String... types) {
        if (types != null && types.length != 0) {
            for (String type : types) {
                if (type.equals("myPower")) {
                    updatePoints();
                } else if (type.equals("exchanges")) {
                    updateGifts();
                } else if (type.equals("activity")) {
                    applyStyle();
                } else if (type.equals("barrages")) {
                    updateDanmu();
                } else if (type.equals("missions")) {
                    updateMissions();
                }
            }
        } else {
            updatePoints();
            updateGifts();
            applyStyle();
            updateDanmu();
            if (configManager.getActivityInfo() != null && configManager.getActivityInfo().report != null) {
                ComponentUtUtil.utEnterPage(configManager.utHelper, configManager.getActivityInfo().report);
            }
        }

    }

    private void updateMissions() {

    }

    /**
     * Serves the full refresh on first resume and its retries. On failure, errCode EMPTY_DATA in
     * any letter case counts as the activity having ended: the dialog offers a back button that
     * finishes the activity. Any other failure offers refresh, which dismisses the dialog and
     * retries the full refresh with this same callback. Cancelling the dialog always finishes the
     * activity, and success does nothing here.
     */
    private Callback callback = new Callback() {
        @Override
        public void onCallback(boolean success, Object data, String errCode) {
            if (!success) {
                // 拉取数据失败提示
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ErrorDialog errorDialog = new ErrorDialog((Activity) context);
                    boolean faultTolerant = "EMPTY_DATA".equalsIgnoreCase(errCode);
                    if (faultTolerant) {
                        errorDialog.setErrorMessage("来晚啦，活动已结束");
                    } else {
                        errorDialog.setErrorMessage("前方拥堵，刷新一下试试");
                    }
                    ImageView icon = errorDialog.getIcon();
                    // The icon follows the same split, abort for ended and refresh otherwise. It
                    // is loaded only when both an image loader and an icon view exist.
                    String url = errorDialog.getIconUrlForType(faultTolerant ? ErrorDialog.Type.abort : ErrorDialog.Type.refresh);
                    if (configManager.imageLoadV2Helper != null && icon != null) {
                        icon.setVisibility(View.VISIBLE);
                        configManager.imageLoadV2Helper.disPlayImage(url, icon);
                    }
                    errorDialog.setButtonText(faultTolerant ? "返回" : "刷新");
                    errorDialog.setOnClickListener(new ErrorDialog.OnClickListener() {
                        @Override
                        public void onClickOK(DialogInterface dialog) {
                            if (activity != null) {
                                dialog.dismiss();
                                if (faultTolerant) {
                                    activity.finish();
                                } else {
                                    configManager.refreshData(callback);
                                }
                            }
                        }
                    });
                    errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
                    errorDialog.setCancelable(true);
                    errorDialog.show(true);
                }
            }
        }
    };

    /**
     * Until the config manager is initialized, this only clears firstResume. A first resume that
     * comes before initHelpers therefore never gets the full refresh with the error callback.
     */
    public void onResume() {

        if (configManager.isInitialized()) {
            if (firstResume) {
                configManager.refreshData(callback);
            } else {
                configManager.refreshData("myPower", "barrages");
            }
            configManager.refreshMissions();
            // Login state is read again on every resume, so the tip hides once the user has logged
            // in and comes back.
            if (configManager.userManagerHelper.isLogin()) {
                loginTip.setVisibility(View.GONE);
            } else {
                loginTip.setVisibility(View.VISIBLE);
            }
            if (configManager.getActivityInfo() != null && configManager.getActivityInfo().report != null) {
                ComponentUtUtil.utEnterPage(configManager.utHelper, configManager.getActivityInfo().report);
            }
        }
        firstResume = false;
    }

    /**
     * Pairs with the page-entry report sent in onResume.
     */
    public void onPause() {
        if (configManager.isInitialized()) {
            if (configManager.getActivityInfo() != null && configManager.getActivityInfo().report != null) {
                ComponentUtUtil.utExitPage(configManager.utHelper, configManager.getActivityInfo().report);
            }
        }
    }

    public void dispose() {
        configManager.dispose(true);
    }

    /**
     * Fills the task banner with the button text, a title and the power count, then redraws the
     * gift adapter. It requires styleConfig even though only the button text comes from it, so no
     * points show until a style has loaded.
     */
    private void updatePoints() {
        if (configManager != null && configManager.isInitialized() &&
                configManager.getActivityInfo() != null &&
                configManager.getActivityInfo().activity != null &&
                configManager.getActivityInfo().activity.styleConfig != null) {
            taskBtn.setText(configManager.getActivityInfo().activity.styleConfig.missionBtnText);
            taskTitleView.setText("我的活力");
            // Concatenating with an empty string turns powerCount into its text form.
            taskDetailView.setText("" + configManager.getActivityInfo().powerCount);
            exchangeGiftsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other refreshes, this one does not require initialization.
     */
    private void updateDanmu() {
        if (configManager != null && configManager.getActivityInfo() != null) {
            List<String> newMsg = configManager.getActivityInfo().danmuMsg;
            damuView.setDanmuList(newMsg);
        }
    }

    /**
     * The adapter receives the current activityId with the list, then redraws.
     */
    private void updateGifts() {
        if (configManager.isInitialized() && configManager.getActivityInfo() != null) {
            List<Gift> exchangeList = configManager.getActivityInfo().exchangeList;
            exchangeGiftsAdapter.setGiftList(activityId, exchangeList);
            exchangeGiftsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies styling from the activity's StyleConfig. Any color that fails to parse is skipped
     * silently, leaving that view's previous look, and each image loads only when its URL is set.
     * The rules and account click listeners are attached here, so those buttons do nothing until a
     * style has been applied once.
     */
    private void applyStyle() {
        if (configManager.isInitialized() && configManager.getActivityInfo() != null &&
                configManager.getActivityInfo().activity != null) {
            StyleConfig styleConfig = configManager.getActivityInfo().activity.styleConfig;
            if (styleConfig == null) {
                return;
            }
            // 背景颜色
            if (styleConfig.bgColor != null) {
                try {
                    // parseColor accepts forms such as #RRGGBB or #AARRGGBB; a bad string throws
                    // and the throw is swallowed.
                    int bgColor = Color.parseColor(styleConfig.bgColor);
                    rootView.setBackgroundColor(bgColor);
                } catch (Throwable e) {

                }
            }
            // 背景图
            if (styleConfig.bgImg != null) {
                configManager.imageLoadV2Helper.disPlayImage(styleConfig.bgImg, imgBg);
            }
            // 任务列表背景颜色
            if (styleConfig.bannerStartColor != null && styleConfig.bannerEndColor != null) {
                try {
                    int startColor = Color.parseColor(styleConfig.bannerStartColor);
                    int endColor = Color.parseColor(styleConfig.bannerEndColor);
                    // The banner gets a rounded gradient with radius dp31 and dp16 / 8 as the last
                    // argument, for example 2 pixels when dp16 is 16 pixels.
                    taskBannerView.setBackgroundDrawable(DrawableUtil.getStatefulRoundCornerDrawable(startColor, endColor, dp31, dp16 / 8));
                } catch (Exception e) {
                }
            }
            // 任务列表按钮颜色
            if (styleConfig.missionBtnStartColor != null && styleConfig.missionBtnEndColor != null) {
                try {
                    int startColor = Color.parseColor(styleConfig.missionBtnStartColor);
                    int endColor = Color.parseColor(styleConfig.missionBtnEndColor);
                    // The button gets radius dp26 and 0 as the last argument.
                    taskBtn.setBackgroundDrawable(DrawableUtil.getStatefulRoundCornerDrawable(startColor, endColor, dp26, 0));
                } catch (Exception e) {
                }
            }
            // 任务列表图片
            if (styleConfig.bannerImg != null) {
                configManager.imageLoadV2Helper.disPlayImage(styleConfig.bannerImg, imgBanner);
            }

            // setTextColor catches any failure, including a null color, so missing style colors
            // leave the defaults in place.
            textMessageView.setText(styleConfig.notice);
            setTextColor(textMessageView, styleConfig.noticeColor);
            setTextColor(taskDetailView, styleConfig.pointsColor);
            setTextColor(taskTitleView, styleConfig.bannerPointsTitleColor);
            setTextColor(taskBtn, styleConfig.missionBtnTextColor);

            // When the manager is initialized, a rules click reports a click and a page exit, then
            // opens RulesDialog with the activity's businessStatement.
            rulesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (configManager.isInitialized()) {
                        if (configManager.getActivityInfo() != null &&
                                configManager.getActivityInfo().ruleBtnReport != null) {

                            ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().ruleBtnReport);
                        }

                        if (configManager.getActivityInfo() != null && configManager.getActivityInfo().report != null) {
                            ComponentUtUtil.utExitPage(configManager.utHelper, configManager.getActivityInfo().report);
                        }
                    }
                    RulesDialog rulesDialog = new RulesDialog(context);
                    rulesDialog.setContent(activityId, pagename, configManager.getActivityInfo().activity.businessStatement);

                    // Without activity info or a rule report, the dialog receives a null page
                    // report.
                    if (configManager.getActivityInfo() == null ||
                            configManager.getActivityInfo().ruleReport == null) {
                        rulesDialog.setPageReport(null);
                    } else {
                        rulesDialog.setPageReport(configManager.getActivityInfo().ruleReport);
                    }

                    rulesDialog.setUTHelper(configManager.utHelper);
                    rulesDialog.show(true);
                }
            });

            // An account click reports a click, then runs the host's reward listener for a
            // logged-in user or after a successful login. Nothing happens before initialization,
            // and a failed login is ignored.
            accountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if (configManager == null) {
                        return;
                    }
                    if (configManager.isInitialized()) {
                        if (configManager.getActivityInfo() != null &&
                                configManager.getActivityInfo().awardBtnReport != null) {
                            ComponentUtUtil.utClick(configManager.utHelper, configManager.getActivityInfo().awardBtnReport);
                        }

                        if (configManager.userManagerHelper.isLogin()) {
                            if (onMyRewardClickListener != null) {
                                onMyRewardClickListener.onClick(v);
                            }
                        } else {
                            configManager.userManagerHelper.doLogin("", new UserManagerHelper.ResultListener() {
                                @Override
                                public void onSuccess() {
                                    if (onMyRewardClickListener != null) {
                                        onMyRewardClickListener.onClick(v);
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorInfo) {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Any parse failure, including a null or malformed color, leaves the text color unchanged.
     */
    private void setTextColor(TextView textView, String color) {
        try {
            textView.setTextColor(Color.parseColor(color));
        } catch (Throwable e) {

        }
    }

    public void setOnMyRewardClickListener(View.OnClickListener listener) {
        this.onMyRewardClickListener = listener;
    }

    /**
     * Forwards only when both exist. Called before initHelpers, it has no effect and the listener
     * is not kept for a later ExchangeManager.
     */
    public void setSuperLegoListener(ExchangeManager.SuperLegoListener superLegoListener) {
        if (exchangeManager != null && superLegoListener != null)
            exchangeManager.setSuperLegoListener(superLegoListener);
    }
}
