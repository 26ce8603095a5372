/*
 * Builds a home screen inside a ConstraintLayout: a title image, a rotating bubble message, reward
 * and rule buttons, a six-slot level coupon strip with a progress bar or finish banner, a
 * three-column exchange grid, a points counter and a task list. The constructor creates every view
 * at the sizes and margins given in the scene config's styles. applyConfig then stores the
 * SceneConfig that later callbacks read, and pulls in tasks, exchanges, user info and points.
 * ConfigManager and TaskManager push later changes through the listener methods, and clicks start
 * coupon draws, exchanges, task missions, logins and dialogs. A main-looper Handler runs the
 * bubble rotation and the level-bubble fade, and focusSearch together with restoreFocus steers
 * directional focus.
 */
package com.garvotra.game.dreamcity.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.game.dreamcity.ExchangeAdapter;
import com.garvotra.game.dreamcity.R;
import com.garvotra.game.dreamcity.TaskListAdapter;
import com.garvotra.game.dreamcity.UserAddressPickHandler;
import com.garvotra.game.dreamcity.anim.AnimUtils;
import com.garvotra.game.dreamcity.core.LevelProgress;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.UserInfoDelegate;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.IExchangeResult;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.data.model.Styles;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.garvotra.game.dreamcity.dlg.CheckinResultDialog;
import com.garvotra.game.dreamcity.dlg.DrawResultDialog;
import com.garvotra.game.dreamcity.dlg.ExchangeListDialog;
import com.garvotra.game.dreamcity.dlg.RewardListDialog;
import com.garvotra.game.dreamcity.dlg.RulesDialog;
import com.garvotra.game.dreamcity.dlg.SupriseHintDialog;
import com.garvotra.game.dreamcity.dlg.TaskListDialog;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements four update listeners. The three ConfigManager listeners are registered in
 * onAttachedToWindow and removed in onDetachedFromWindow. The task listener is registered once in
 * initViews through a WeakReference, so TaskManager does not hold this view strongly.
 */
public class MainScreenBeta extends ConstraintLayout implements TaskManager.TaskUpdateListener, ConfigManager.PointsUpdateListener, ConfigManager.UserInfoUpdateListener, ConfigManager.ExchangeUpdateListener {
    private ImageView banner;
    private TextView completeMsg;
    private LevelProgress progress;
    private TextView progressText;

    private RecyclerView taskList;
    private RecyclerView exchangesRecyclerView;
    private TaskListAdapter adapter;
    private ExchangeAdapter exchangeAdapter;

    /**
     * Each flag is true while the task list dialog or the full exchange list dialog is open. While
     * either is set, onUserInfoUpdated shows the level bubble without scheduling its hide. Each
     * dialog's dismiss listener clears its flag and calls hideLevelBubble.
     */
    private boolean taskListDialogShow = false;
    private boolean exchangeDialogShow = false;

    private ImageView ruleButton;
    private ImageView rewardButton;
    private ImageView taskButton;
    private ImageView pointsIcon;
    private ImageView ipTitle;
    private ImageView floorTitle;
    private TextView pointsView;

    private TextView bubbleView;
    private ImageView levelBubble;

    private ConstraintLayout couponContainer;

    /**
     * These are parallel arrays of six slots taken from the inflated coupon layout. Slot i in
     * every array belongs to entry i of the user's levelCouponList, and both onUserInfoUpdated and
     * the coupon click listener rely on that index match.
     */
    private View[] levels;
    private View[] contents;
    private ImageView[] icons;
    private ImageView[] imgs;
    private ImageView[] indices;
    private TextView[] actions;
    /**
     * Holds the index of the coupon last seen with status "doing". It is -1 before any was seen or
     * after resetCurrentLevel. Comparing it with the newly found index tells whether the user
     * moved up or down a level.
     */
    private int currentIndex = -1;

    /**
     * Holds the user id seen on the first user-info update. A later update carrying a different id
     * resets the level tracking.
     */
    private String userId = null;
    private SceneHolder.SuperLegoListener superLegoListener;

    /**
     * Fades the level bubble from full to zero opacity over 500 ms and then marks it INVISIBLE.
     * hideLevelBubble posts it with a 3 second delay. Any exception thrown while setting up the
     * animation is swallowed.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        levelBubble.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Clearing first drops any earlier animation still attached, so the new fade
                // starts from full opacity.
                levelBubble.clearAnimation();
                levelBubble.startAnimation(animation);
            } catch (Throwable t) {

            }
        }
    };

    public MainScreenBeta(Context context) {
        this(context, null);
    }

    public MainScreenBeta(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are built here by initViews, but their images, texts and data arrive only later
     * through applyConfig.
     */
    public MainScreenBeta(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onPointsUpdated() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (pointsView != null) {
                        pointsView.setText(ConfigManager.getInstance().getPoints());
                    }
                }
            });
        }
    }

    @Override
    public void onExchangeUpdated() {
        if (exchangeAdapter != null) {
            exchangeAdapter.setData(RewardManager.getInstance().getHomeExchangeItemList(), sceneConfig);
            exchangeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserInfoUpdated() {
        // Remembers the first user id it sees. When a later update carries another id, the level
        // tracking is reset so the new user's current level is not read as a level change.
        if (userId == null) {
            userId = ConfigManager.getInstance().getUserInfo().userId;
        } else if (!TextUtils.equals(userId, ConfigManager.getInstance().getUserInfo().userId)) {
            resetCurrentLevel();
        }
        // Without level info the method stops here, and the coupon strip, progress bar and banner
        // keep their earlier state.
        UserInfo.LevelInfo couponInfo = ConfigManager.getInstance().getUserInfo().levelInfo;
        if (couponInfo == null) {
            return;
        }
        List<UserInfo.LevelCoupon> coupons = couponInfo.levelCouponList;

        // count is the number of coupons in the list, and it decides how many of the six slots are
        // visible further down.
        int count = coupons.size();

        // Finds the first coupon in the "doing" state. Example: if currentIndex is 1 and that
        // coupon is now at index 2, the level moved up, so the bubble is placed above slot 2. If
        // currentIndex was 3 and is now 1, the bubble is hidden. If currentIndex was -1, only the
        // index is stored. With no "doing" coupon at all, currentIndex keeps its old value.
        for (int i = 0; i < coupons.size(); i++) {
            UserInfo.LevelCoupon levelCoupon = coupons.get(i);
            if (!"doing".equals(levelCoupon.status)) {
                continue;
            }
            boolean changed = currentIndex != -1 && currentIndex != i;
            if (changed) {
                if (i > 0 && currentIndex < i) {
                    // Show the bubble above the level that is now in progress
                    View currentDomain = contents[i];
                    // Starts from the slot content's bounds in its own coordinates and converts
                    // them into this layout's coordinates, so the bubble can be placed relative to
                    // this layout.
                    Rect coord = new Rect(0, 0, currentDomain.getWidth(), currentDomain.getHeight());
                    offsetDescendantRectToMyCoords(currentDomain, coord);

                    ConstraintLayout.LayoutParams layoutParams = (LayoutParams) levelBubble.getLayoutParams();
                    // The bubble has no constraints, so its translation is measured from this
                    // layout's top-left corner. Example: content at left 100, top 300, width 80,
                    // with a bubble 60 wide and 40 high, gives a translation of (110, 260). That
                    // centres the bubble horizontally and sets it just above the slot.
                    levelBubble.setTranslationY(coord.top - levelBubble.getHeight());
                    levelBubble.setTranslationX(coord.left + (coord.width() - levelBubble.getWidth()) / 2);
                    // clearAnimation removes a finished fade whose fill-after would otherwise keep
                    // the bubble transparent once it is made visible again.
                    levelBubble.clearAnimation();
                    levelBubble.setVisibility(VISIBLE);
                    // While either dialog is open the bubble stays up. The dialog's dismiss
                    // listener starts the timed hide later.
                    if ((!taskListDialogShow) && (!exchangeDialogShow)) {
                        hideLevelBubble();
                    }
                } else if (currentIndex > i) {
                    levelBubble.clearAnimation();
                    levelBubble.setVisibility(INVISIBLE);
                }
            }
            // Only the first "doing" coupon is recorded, and the loop stops there.
            currentIndex = i;
            break;
        }


        // Only six slots exist. Slots at or past count are GONE, and coupons beyond the sixth are
        // not shown. Example: a count of 4 shows slots 0 to 3 and removes slots 4 and 5.
        for (int i = 0; i < 6; i++) {
            levels[i].setVisibility(i < count ? VISIBLE : GONE);

            if (i < count) {
                UserInfo.LevelCoupon levelCoupon = coupons.get(i);
                // Finished and not-yet-started coupons show a status icon, the received or the
                // lock image from the styles. Every other state hides the icon.
                icons[i].setVisibility("done".equals(levelCoupon.status) || "notStart".equals(levelCoupon.status) ? VISIBLE : GONE);
                if ("done".equals(levelCoupon.status)) {
                    XycConfig.getImageLoader().loadInto(getContext(), sceneConfig.styles.couponReceivedIcon, true, false, icons[i]);
                } else if ("notStart".equals(levelCoupon.status)) {
                    XycConfig.getImageLoader().loadInto(getContext(), sceneConfig.styles.couponLockIcon, true, false, icons[i]);
                }
                // Only "waiting" coupons show the action label. Passing the same color for both
                // gradient ends gives a solid fill with corners of 4 design units.
                if ("waiting".equals(levelCoupon.status)) {
                    actions[i].setVisibility(VISIBLE);
                    try {
                        actions[i].setBackgroundDrawable(getGradientDrawable(sceneConfig.styles.couponBtnBg, sceneConfig.styles.couponBtnBg, Utils.resolve720PxSize(getContext(), 4)));
                    } catch (Throwable t) {

                    }
                    actions[i].setText(sceneConfig.styles.couponBtnTxt);
                } else {
                    actions[i].setVisibility(GONE);
                }
                ImageView imageView = imgs[i];
                XycConfig.getImageLoader().loadInto(getContext(), ConfigManager.getInstance().getUserInfo().levelInfo.levelCouponList.get(i).image, true, true, imageView);

                // Done and not-started slots shrink to 70% and cannot take focus. Slots in any
                // other state, such as doing or waiting, stay full size and focusable.
                if ("done".equals(levelCoupon.status) || "notStart".equals(levelCoupon.status)) {
                    contents[i].setScaleX(0.7f);
                    contents[i].setScaleY(0.7f);
                    contents[i].setFocusable(false);
                } else {
                    contents[i].setScaleX(1.0f);
                    contents[i].setScaleY(1.0f);
                    contents[i].setFocusable(true);
                }

                // The index marker appears only on the coupon flagged as current. INVISIBLE is
                // used so the slot keeps its space either way.
                if (levelCoupon.current) {
                    XycConfig.getImageLoader().loadInto(getContext(), sceneConfig.styles.couponIndexIcon, true, true, indices[i]);
                    indices[i].setVisibility(VISIBLE);
                } else {
                    indices[i].setVisibility(INVISIBLE);
                }
            }
        }

        // When every level is finished, the progress bar and its text give way to a completion
        // message and a clickable banner. An exposure event is logged each time this branch runs.
        if (couponInfo.finish) {
            completeMsg.setText(sceneConfig.styles.couponAllFinishTxt);
            // The banner must be made focusable before setButtonBg is called, because setButtonBg
            // attaches its focus image-swap listener only to focusable views.
            banner.setFocusable(true);

            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_dreamCity_more_redenvelope", param);

            setButtonBg(banner, couponInfo.bannerImg, couponInfo.bannerFocusImg);
            // The click logs the jump link, or the literal "null" when there is none, and it jumps
            // only when the link is non-empty.
            banner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
                    param.put("link", couponInfo.bannerJumpUri == null ? "null" : couponInfo.bannerJumpUri);
                    XycConfig.getAnalyticDelegate().utControlHit("click_dreamCity_more_redenvelope", param);

                    if (!TextUtils.isEmpty(couponInfo.bannerJumpUri)) {
                        XycConfig.getUserActionDelegate().onJumpUri(couponInfo.bannerJumpUri);
                    }
                }
            });

            completeMsg.setVisibility(VISIBLE);
            banner.setVisibility(VISIBLE);

            progressText.setVisibility(GONE);
            progress.setVisibility(GONE);
        } else {
            progressText.setVisibility(VISIBLE);
            progress.setVisibility(VISIBLE);
            progressText.setText(couponInfo.progressMsg);
            try {
                // progressPercent is a fraction string, so "0.35" becomes 35 on the bar. A null or
                // non-numeric value is ignored and the bar keeps its earlier value.
                double percent = Double.parseDouble(couponInfo.progressPercent);
                percent *= 100;
                progress.setProgress((int) (percent));
            } catch (Throwable t) {

            }

            completeMsg.setVisibility(GONE);
            banner.setVisibility(GONE);
        }
    }

    /**
     * Forgets the current level, so the next update treats the "doing" coupon as first seen. It
     * also hides the bubble, posted to the main thread.
     */
    public void resetCurrentLevel() {
        currentIndex = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (levelBubble != null) {
                    levelBubble.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * Schedules hideRunnable 3 seconds out, but only while the bubble is visible with no animation
     * attached. Removing any pending copy first keeps at most one hide queued. It is called after
     * a level-up and after the draw, task and exchange dialogs close.
     */
    public void hideLevelBubble() {
        if (levelBubble.getVisibility() == View.VISIBLE && levelBubble.getAnimation() == null && handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000);
        }
    }

    @Override
    public void onTasklistUpdated() {
        refreshTasks();
    }

    /**
     * Every size and margin below is given in design units and converted by
     * Utils.resolve720PxSize. If the scene config or its styles are missing, the method returns at
     * once and every view field stays null.
     */
    private void initViews() {
        // Lets children draw past their parent's bounds, so translated or scaled children are not
        // clipped at the edges.
        setClipChildren(false);
        SceneConfig config = ConfigManager.getInstance().getXycSceneConfig();
        if (config == null || config.styles == null) {
            return;
        }
        Styles styles = config.styles;
        ipTitle = new ImageView(getContext());
        LayoutParams ipTitleLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 600), Utils.resolve720PxSize(getContext(), 128));
        ipTitleLP.leftToLeft = LayoutParams.PARENT_ID;
        ipTitleLP.topToTop = LayoutParams.PARENT_ID;
        // The parsed position is read as x then y: index 0 becomes the left margin and index 1 the
        // top margin, both converted from design units.
        int[] position = config == null ? new int[]{0, 0} : PositionUtil.parsePosition(styles.titlePosition, 0, 0);
        ipTitleLP.topMargin = Utils.resolve720PxSize(getContext(), position[1]);
        ipTitleLP.leftMargin = Utils.resolve720PxSize(getContext(), position[0]);
        addView(ipTitle, ipTitleLP);

        floorTitle = new ImageView(getContext());
        LayoutParams floorTitleLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 352), Utils.resolve720PxSize(getContext(), 48));
        floorTitleLP.bottomToBottom = LayoutParams.PARENT_ID;
        floorTitleLP.leftToLeft = LayoutParams.PARENT_ID;
        floorTitleLP.rightToRight = LayoutParams.PARENT_ID;
        addView(floorTitle, floorTitleLP);

        bubbleView = new TextView(getContext());
        LayoutParams bubbleLp = new LayoutParams(Utils.resolve720PxSize(getContext(), 140), Utils.resolve720PxSize(getContext(), 92));
        bubbleLp.topToTop = LayoutParams.PARENT_ID;
        bubbleLp.leftToLeft = LayoutParams.PARENT_ID;
        position = config == null ? new int[]{0, 0} : PositionUtil.parsePosition(styles.bubblePosition, 0, 0);
        bubbleLp.leftMargin = Utils.resolve720PxSize(getContext(), position[0]);
        bubbleLp.topMargin = Utils.resolve720PxSize(getContext(), position[1]);

        int padding = Utils.resolve720PxSize(getContext(), 16);
        int paddingTop = Utils.resolve720PxSize(getContext(), 12);
        bubbleView.setPadding(padding, paddingTop, padding, padding);
        bubbleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        bubbleView.setIncludeFontPadding(false);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(getContext(), 14));
        addView(bubbleView, bubbleLp);

        rewardButton = new ImageView(getContext());
        // The hashCode-based id lets other views constrain against this button. Setting
        // next-focus-right to the button itself keeps D-pad focus from leaving it to the right.
        rewardButton.setId(rewardButton.hashCode());
        rewardButton.setNextFocusRightId(rewardButton.getId());
        LayoutParams rewardLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 68), Utils.resolve720PxSize(getContext(), 68));
        rewardButton.setFocusable(true);
        rewardLP.leftToLeft = LayoutParams.PARENT_ID;
        rewardLP.topToTop = LayoutParams.PARENT_ID;
        position = config == null ? new int[]{0, 0} : PositionUtil.parsePosition(styles.rulesPosition, 0, 0);
        rewardLP.leftMargin = Utils.resolve720PxSize(getContext(), position[0]);
        rewardLP.topMargin = Utils.resolve720PxSize(getContext(), position[1]);

        addView(rewardButton, rewardLP);

        ruleButton = new ImageView(getContext());
        ruleButton.setFocusable(true);
        ruleButton.setId(ruleButton.hashCode());
        ruleButton.setNextFocusRightId(ruleButton.getId());
        LayoutParams ruleLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 68), Utils.resolve720PxSize(getContext(), 68));
        // The rule button sits 6 units below the reward button, aligned to its left and right
        // edges.
        ruleLP.leftToLeft = rewardButton.getId();
        ruleLP.rightToRight = rewardButton.getId();
        ruleLP.topToBottom = rewardButton.getId();
        ruleLP.topMargin = Utils.resolve720PxSize(getContext(), 6);
        ruleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click, then opens the rules dialog.
                utButtonClick("Button_Rule");

                RulesDialog dialog = new RulesDialog(getContext());
                dialog.show();
            }
        });

        addView(ruleButton, ruleLP);

        // Inflated with no parent, so it takes couponContainerLP when added below. The views
        // level1 to level6 each contain the same child ids that the loop further down looks up.
        couponContainer = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_levelcoupons, null);
        View level1 = couponContainer.findViewById(R.id.level1);
        View level2 = couponContainer.findViewById(R.id.level2);
        View level3 = couponContainer.findViewById(R.id.level3);
        View level4 = couponContainer.findViewById(R.id.level4);
        View level5 = couponContainer.findViewById(R.id.level5);
        View level6 = couponContainer.findViewById(R.id.level6);
        levels = new View[]{level1, level2, level3, level4, level5, level6};

        contents = new View[6];
        imgs = new ImageView[6];
        icons = new ImageView[6];
        indices = new ImageView[6];
        actions = new TextView[6];

        // This listener is shared by the six content views. It finds which slot gained or lost
        // focus by identity and recolors that slot's action label with the focused or normal color
        // from sceneConfig. A missing or unparsable color skips the change.
        View.OnFocusChangeListener couponFocusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    int actionNormalBgColor = Color.parseColor(sceneConfig.styles.couponBtnBg);
                    int actionFocusBgColor = Color.parseColor(sceneConfig.styles.couponBtnBgF);
                    for (int i = 0; i < contents.length; i++) {
                        if (contents[i] == v) {
                            actions[i].setBackgroundColor(hasFocus ? actionFocusBgColor : actionNormalBgColor);
                            break;
                        }
                    }
                } catch (Throwable t) {

                }
            }
        };
        // This click listener is shared by the six slots. It logs the click, then acts on the
        // coupon with the same index. A "waiting" coupon starts a draw, and a "doing" coupon shows
        // the need-more toast; any other state gets only the analytics hit. Any exception is
        // printed and the click is dropped.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contents == null) {
                    return;
                }
                try {
                    for (int i = 0; i < contents.length; i++) {
                        if (contents[i] == v) {
                            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
                            final UserInfo.LevelCoupon coupon = ConfigManager.getInstance().getUserInfo().levelInfo.levelCouponList.get(i);
                            param.put("levelIndex", "" + coupon.index);
                            if (coupon.drawKey != null) {
                                param.put("bonus_id", coupon.drawKey);
                            }
                            XycConfig.getAnalyticDelegate().utControlHit("click_open_redenvelope", param);

                            if ("waiting".equals(coupon.status)) {
                                // On success the draw result dialog is shown, its dismissal
                                // restarts the timed bubble hide, and the User entries are
                                // refreshed.
                                RewardManager.getInstance().drawCoupon(coupon, new RequestDelegate.RequestCallback<ILotteryResult>() {
                                    @Override
                                    public void onRequestSuccess(ILotteryResult result) {
                                        DrawResultDialog dialog = new DrawResultDialog(getContext());
                                        dialog.setResult(result);
                                        dialog.setLevelIndex(coupon.index);
                                        dialog.show();
                                        dialog.setDismissListener(new DCBaseDialog.DismissListener() {
                                            @Override
                                            public void onDismiss(DCBaseDialog dialog, boolean isCancel) {
                                                hideLevelBubble();
                                            }
                                        });
                                        ConfigManager.getInstance().refreshEntries(null, EntryType.User);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // An error shows the given message as a long toast and
                                        // logs a failure exposure with the level, code, message
                                        // and draw key.
                                        UI3Toast toast = UI3Toast.makeToast(getContext(), msg, (int) UI3Toast.DURATION_LONG);
                                        toast.show();

                                        if (XycConfig.getAnalyticDelegate() != null) {
                                            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
                                            param.put("levelIndex", "" + coupon.index);
                                            param.put("error_code", "" + code);
                                            param.put("error_message", msg);

                                            if (coupon.drawKey != null) {
                                                param.put("bonus_id", coupon.drawKey);
                                            }
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_dreamCity_failed_redenvelope", param);
                                        }
                                    }
                                });
                            } else if ("doing".equals(coupon.status)) {
                                UI3Toast toast = UI3Toast.makeToast(getContext(), sceneConfig.styles.couponNeedMoreTxt);
                                toast.getTextView().setGravity(Gravity.CENTER);
                                toast.show();
                            }
                            break;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        // White is kept when the style color is missing or cannot be parsed.
        int couponActionTxtColor = Color.WHITE;
        try {
            couponActionTxtColor = Color.parseColor(styles.couponBtnTxtColor);
        } catch (Throwable t) {

        }
        // Looks up the same child ids inside each level view, so all the arrays line up by slot
        // index.
        for (int i = 0; i < 6; i++) {
            contents[i] = levels[i].findViewById(R.id.content);
            icons[i] = levels[i].findViewById(R.id.icon);
            imgs[i] = levels[i].findViewById(R.id.img);
            indices[i] = levels[i].findViewById(R.id.index);
            actions[i] = levels[i].findViewById(R.id.action);
            actions[i].setTextColor(couponActionTxtColor);
            contents[i].setOnFocusChangeListener(couponFocusListener);
            contents[i].setOnClickListener(clickListener);
        }

        // The progress widget gets a rounded left end. The title, completion message and banner
        // come from the same inflated layout.
        progress = couponContainer.findViewById(R.id.levelprogress);
        progress.setLeftRoundCorner(true);
        progressText = couponContainer.findViewById(R.id.leveltitle);
        completeMsg = couponContainer.findViewById(R.id.completemsg);
        banner = couponContainer.findViewById(R.id.banner);
        LayoutParams couponContainerLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 400), Utils.resolve720PxSize(getContext(), 121));
        couponContainerLP.leftToLeft = LayoutParams.PARENT_ID;
        couponContainerLP.topToTop = LayoutParams.PARENT_ID;
        position = config == null ? new int[]{0, 0} : PositionUtil.parsePosition(styles.couponsPosition, 0, 0);
        couponContainerLP.leftMargin = Utils.resolve720PxSize(getContext(), position[0]);
        couponContainerLP.topMargin = Utils.resolve720PxSize(getContext(), position[1]);
        addView(couponContainer, couponContainerLP);

        exchangesRecyclerView = new RecyclerView(getContext());
        exchangesRecyclerView.setId(exchangesRecyclerView.hashCode());
        exchangesRecyclerView.setFocusable(false);
        // The grid has three columns. Focusing a card expands it, and returning true tells
        // RecyclerView the focus request was handled, so it does not scroll to that child.
        GridLayoutManager exchangesLayoutManager = new GridLayoutManager(getContext(), 3) {

            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                if (holder instanceof ExchangeAdapter.ExchangeHolder) {
                    ((ExchangeAdapter.ExchangeHolder) holder).expand();
                }
                return true;
            }
        };
        exchangesLayoutManager.setItemPrefetchEnabled(false);
        exchangesRecyclerView.setLayoutManager(exchangesLayoutManager);
        // Draw the focused child last so it stays on top
        exchangesRecyclerView.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                if (exchangesRecyclerView.hasFocus()) {
                    View view = exchangesRecyclerView.getChildAt(i);
                    if (view.hasFocus()) {
                        return childCount - 1;
                    }
                    if (i == childCount - 1) {
                        for (int j = 0; j < exchangesRecyclerView.getChildCount(); j++) {
                            View child = exchangesRecyclerView.getChildAt(j);
                            if (child.hasFocus()) {
                                return j;
                            }
                        }
                    }
                }
                return i;
            }
        });
        exchangesRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 1 || position == 4) {
                    outRect.left = Utils.resolve720PxSize(getContext(), 6);
                    outRect.right = 0;
                } else if (position != 0 && position != 3) {
                    outRect.left = Utils.resolve720PxSize(getContext(), 12);
                    outRect.right = 0;
                }
                if (position < 3) {
                    outRect.top = Utils.resolve720PxSize(getContext(), 0);
                } else {
                    outRect.top = Utils.resolve720PxSize(getContext(), -42);
                }
            }
        });
        exchangeAdapter = new ExchangeAdapter();
        exchangesRecyclerView.setAdapter(exchangeAdapter);
        exchangeAdapter.setClickItemListener(new ExchangeAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(int position, IExchangeItem exchangeItem) {
                if (XycConfig.getAnalyticDelegate() != null) {
                    Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                    if (!TextUtils.isEmpty(exchangeItem.getBenefitType())) {
                        params.put("bonus_type", exchangeItem.getBenefitType());
                    }
                    Map<String, String> itemParams = exchangeItem.getParams();
                    if (itemParams != null) {
                        params.putAll(itemParams);
                    }
                    params.put("p", "" + (position + 1));
                    XycConfig.getAnalyticDelegate().utControlHit("click_exchange_bonus", params);
                }
                // Status LESS_SOURCE_BENEFIT always opens the task list. For other invalid items,
                // points and price are compared as integers, and either one failing to parse does
                // nothing. Example: 80 points against a price of 100 opens the task list, while
                // 120 against 100 does nothing.
                if (!exchangeItem.isValid()) {
                    if ("LESS_SOURCE_BENEFIT".equals(exchangeItem.getStatus())) {
                        List<ITaskItem> dataList = TaskManager.getInstance().getUserTaskList();
                        TaskListDialog dialog = new TaskListDialog(getContext());
                        dialog.setTaskItemList(dataList);
                        dialog.show();
                    } else {
                        try {
                            int orgPoints = Integer.parseInt(ConfigManager.getInstance().getPoints());
                            int neededPoints = Integer.parseInt(exchangeItem.getPrice());
                            if (orgPoints < neededPoints) {
                                // Not enough points: offer the task list
                                List<ITaskItem> dataList = TaskManager.getInstance().getUserTaskList();
                                TaskListDialog dialog = new TaskListDialog(getContext());
                                dialog.setTaskItemList(dataList);
                                dialog.show();
                            }
                        } catch (Throwable t) {

                        }
                    }
                } else {
                    // With no user-info delegate the click does nothing. A logged-out user is sent
                    // to login with no callback, so the exchange does not resume afterwards.
                    if (XycConfig.getUserInfoDelegate() != null) {
                        if (XycConfig.getUserInfoDelegate().isUserLogin()) {
                            if (exchangeItem.needAddress()) {
                                chooseAddress(exchangeItem);
                            } else {
                                showConfirmDialog(exchangeItem, null);
                            }
                        } else {
                            XycConfig.getUserInfoDelegate().startLogin(null);
                        }
                    }
                }
            }

            @Override
            public void onClickMore() {
                utButtonClick("click_check_allbonus");

                List<IExchangeItem> list = RewardManager.getInstance().getExchangeItemList();
                ExchangeListDialog dialog = new ExchangeListDialog(getContext());
                dialog.setSuperLegoListener(superLegoListener);
                dialog.setExchangeItems(list);
                dialog.setDismissListener(new DCBaseDialog.DismissListener() {
                    @Override
                    public void onDismiss(DCBaseDialog dialog, boolean isCancel) {
                        exchangeDialogShow = false;
                        hideLevelBubble();
                    }
                });
                dialog.show();
                exchangeDialogShow = true;
            }
        });

        LayoutParams exchangesLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 486), Utils.resolve720PxSize(getContext(), 254));
        exchangesLP.leftToLeft = LayoutParams.PARENT_ID;
        exchangesLP.topToTop = LayoutParams.PARENT_ID;
        position = config == null ? new int[]{0, 0} : PositionUtil.parsePosition(styles.exchangesPosition, 0, 0);
        // The grid is placed 5 units up and to the left of the configured point.
        exchangesLP.leftMargin = Utils.resolve720PxSize(getContext(), position[0] - 5);
        exchangesLP.topMargin = Utils.resolve720PxSize(getContext(), position[1] - 5);
        addView(exchangesRecyclerView, exchangesLP);

        pointsIcon = new ImageView(getContext());
        pointsIcon.setId(pointsIcon.hashCode());
        pointsIcon.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams pointsIconLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 24), Utils.resolve720PxSize(getContext(), 24));
        pointsIconLP.leftToLeft = LayoutParams.PARENT_ID;
        pointsIconLP.topToTop = LayoutParams.PARENT_ID;
        position = config == null ? new int[]{0, 0} : PositionUtil.parsePosition(styles.energyPosition, 0, 0);
        pointsIconLP.leftMargin = Utils.resolve720PxSize(getContext(), position[0]);
        pointsIconLP.topMargin = Utils.resolve720PxSize(getContext(), position[1]);
        addView(pointsIcon, pointsIconLP);

        pointsView = new TextView(getContext());
        pointsView.setIncludeFontPadding(false);
        pointsView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        pointsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.resolve720PxSize(getContext(), 21));
        LayoutParams pointsTextLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 100), Utils.resolve720PxSize(getContext(), 24));
        pointsView.setMaxWidth(Utils.resolve720PxSize(getContext(), 160));
        pointsView.setIncludeFontPadding(false);
        pointsView.setSingleLine(true);
        // The points text sits to the right of the icon, centred on it vertically, with a 4 unit
        // gap.
        pointsTextLP.leftToRight = pointsIcon.getId();
        pointsTextLP.topToTop = pointsIcon.getId();
        pointsTextLP.bottomToBottom = pointsIcon.getId();
        pointsTextLP.leftMargin = Utils.resolve720PxSize(getContext(), 4);
        addView(pointsView, pointsTextLP);

        taskButton = new ImageView(getContext());
        taskButton.setFocusable(true);
        taskButton.setId(taskButton.hashCode());
        // The hashCode-based id plus next-focus-left pointing at the button itself keeps focus
        // from leaving it to the left.
        taskButton.setNextFocusLeftId(taskButton.getId());
        LayoutParams taskButtonLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 364), Utils.resolve720PxSize(getContext(), 80));
        taskButtonLP.leftToLeft = LayoutParams.PARENT_ID;
        taskButtonLP.topToTop = LayoutParams.PARENT_ID;
        position = config == null ? new int[]{0, 0} : PositionUtil.parsePosition(styles.missionBtnPosition, 0, 0);
        taskButtonLP.leftMargin = Utils.resolve720PxSize(getContext(), position[0]);
        taskButtonLP.topMargin = Utils.resolve720PxSize(getContext(), position[1]);
        taskButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the task list dialog. taskListDialogShow holds off the bubble auto-hide
                // until the dialog is dismissed.
                utButtonClick("Button_TaskList");

                List<ITaskItem> dataList = TaskManager.getInstance().getUserTaskList();
                TaskListDialog dialog = new TaskListDialog(getContext());
                dialog.setTaskItemList(dataList);
                dialog.setDismissListener(new DCBaseDialog.DismissListener() {
                    @Override
                    public void onDismiss(DCBaseDialog dialog, boolean isCancel) {
                        taskListDialogShow = false;
                        hideLevelBubble();
                    }
                });
                dialog.show();
                taskListDialogShow = true;
            }
        });
        addView(taskButton, taskButtonLP);

        taskList = new RecyclerView(getContext());
        LinearLayoutManager taskListLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        taskList.setId(taskList.hashCode());
        taskList.setNextFocusLeftId(taskList.getId());
        taskList.setLayoutManager(taskListLayoutManager);
        // Uses the same focused-child-last drawing order as the exchange grid, applied to task
        // rows.
        taskList.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                if (taskList.hasFocus()) {
                    View view = taskList.getChildAt(i);
                    if (view.hasFocus()) {
                        return childCount - 1;
                    }
                    if (i == childCount - 1) {
                        for (int j = 0; j < taskList.getChildCount(); j++) {
                            View child = taskList.getChildAt(j);
                            if (child.hasFocus()) {
                                return j;
                            }
                        }
                    }
                }
                return i;
            }
        });
        taskList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 8 units above each row except the first.
                int position = parent.getChildAdapterPosition(view);
                if (position >= 1) {
                    outRect.top = Utils.resolve720PxSize(getContext(), 8);
                }
            }
        });
        LayoutParams taskListLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 364), Utils.resolve720PxSize(getContext(), 256));
        taskListLP.leftToLeft = LayoutParams.PARENT_ID;
        taskListLP.topToTop = LayoutParams.PARENT_ID;
        position = config == null ? new int[]{0, 0} : PositionUtil.parsePosition(styles.missionListPosition, 0, 0);
        taskListLP.leftMargin = Utils.resolve720PxSize(getContext(), position[0]);
        taskListLP.topMargin = Utils.resolve720PxSize(getContext(), position[1]);
        addView(taskList, taskListLP);

        // Added with no constraints and starting INVISIBLE. onUserInfoUpdated moves it by
        // translation above the newly active coupon slot.
        levelBubble = new ImageView(getContext());
        levelBubble.setVisibility(View.INVISIBLE);
        LayoutParams levelBubbleLP = new LayoutParams(Utils.resolve720PxSize(getContext(), 152), Utils.resolve720PxSize(getContext(), 68));
        addView(levelBubble, levelBubbleLP);

        ImageLoaderManager.loadInto(getContext(), styles.levelBubble, false, levelBubble);

        // A logged-in user sees the reward dialog at once. Otherwise a login starts, and the
        // dialog opens only if that login succeeds. With no user-info delegate nothing opens.
        rewardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                utButtonClick("Button_MyBonus");

                if (XycConfig.getUserInfoDelegate() != null && XycConfig.getUserInfoDelegate().isUserLogin()) {
                    showRewardDialog();
                } else {
                    if (XycConfig.getUserInfoDelegate() != null) {
                        XycConfig.getUserInfoDelegate().startLogin(new UserInfoDelegate.LoginCallback() {
                            @Override
                            public void onLoginResult(boolean success) {
                                if (success) {
                                    showRewardDialog();
                                }
                            }
                        });
                    }
                }
            }
        });

        TaskManager.getInstance().registerTaskListener(new WeakReference<TaskManager.TaskUpdateListener>(this));
    }

    /**
     * Opens the address picker and goes on to confirmation only on success with a non-null
     * address. A cancel or failure ends the flow without any message.
     */
    private void chooseAddress(final IExchangeItem item) {
        UserAddressPickHandler.pickAddress(getContext(), new UserAddressPickHandler.OnPickResultListener() {
            @Override
            public void onPickAddressResult(boolean success, AddressPickDlg.IAddress addressInfo) {
                if (success) {
                    if (addressInfo != null) {
                        showConfirmDialog(item, addressInfo);
                    }
                }
            }
        });
    }

    /**
     * Builds a left-to-right gradient with rounded corners.
     *
     * @return the drawable, or null if a color can't be parsed
     */
    private static GradientDrawable getGradientDrawable(String startColor, String endColor, int radius) {
        GradientDrawable gradientDrawable = null;
        try {
            // Color.parseColor throws on a null or malformed string; that exception is printed and
            // null is returned.
            int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setCornerRadius(radius);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gradientDrawable;
    }

    private void showConfirmDialog(final IExchangeItem item, final AddressPickDlg.IAddress addressInfo) {
        // The message is built from the item's cost, cost name and title, in that order.
        CustomDialog mCustomDialog = new CustomDialog.Builder(getContext())
                .setType(CustomDialog.Type.double_btn)
                .setMessage(String.format("\u786e\u8ba4%s%s\n\u5151\u6362%s\u5417?", item.getCost(), item.getCostName(), item.getTitle()))
                .setPositiveButton("\u7acb\u5373\u5151\u6362", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button logs the confirm, sends the exchange, and dismisses
                        // the dialog at once without waiting for the reply.
                        if (XycConfig.getAnalyticDelegate() != null) {
                            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                            XycConfig.getAnalyticDelegate().utControlHit("Expose_Exchange_Resure_button", params);
                        }

                        // With no address the request carries nulls for the address detail, name
                        // and phone. Every reply, success or error, shows a toast, logs a result
                        // exposure and calls refreshData.
                        if (addressInfo == null) {
                            RewardManager.getInstance().exchangeItem(item, null, null, null, new RequestDelegate.RequestCallback<IExchangeResult>() {
                                @Override
                                public void onRequestSuccess(IExchangeResult result) {
                                    // A reply can arrive as a success yet report failure through
                                    // isSuccess; in that case its own message is shown.
                                    if (result.isSuccess()) {
                                        UI3Toast toast = UI3Toast.makeToast(getContext(), "\u5151\u6362\u6210\u529f\uff01\n\u53bb\u6211\u7684\u5956\u54c1\u4e2d\u67e5\u770b");
                                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                        toast.show();
                                    } else {
                                        UI3Toast toast = UI3Toast.makeToast(getContext(), result.getMessage());
                                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                        toast.show();
                                    }

                                    if (XycConfig.getAnalyticDelegate() != null) {
                                        Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", params);
                                    }

                                    refreshData();
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    UI3Toast toast = UI3Toast.makeToast(getContext(), msg);
                                    toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                    toast.show();

                                    if (XycConfig.getAnalyticDelegate() != null) {
                                        Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", params);
                                    }

                                    refreshData();
                                }
                            });
                        } else {
                            // With a picked address, its detail, name and phone number go with the
                            // request.
                            RewardManager.getInstance().exchangeItem(item, addressInfo.getDetail(), addressInfo.getName(), addressInfo.getPhoneNumber(),new RequestDelegate.RequestCallback<IExchangeResult>() {
                                @Override
                                public void onRequestSuccess(IExchangeResult result) {
                                    if (result.isSuccess()) {
                                        UI3Toast toast = UI3Toast.makeToast(getContext(), "\u5151\u6362\u6210\u529f\uff01\n\u53bb\u6211\u7684\u5956\u54c1\u4e2d\u67e5\u770b");
                                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                        toast.show();
                                    } else {
                                        UI3Toast.makeToast(getContext(), result.getMessage()).show();
                                    }

                                    if (XycConfig.getAnalyticDelegate() != null) {
                                        Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", params);
                                    }

                                    refreshData();
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    UI3Toast.makeToast(getContext(), msg).show();

                                    if (XycConfig.getAnalyticDelegate() != null) {
                                        Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", params);
                                    }

                                    refreshData();
                                }
                            });
                        }

                        dialog.dismiss();
                    }
                }).setNegativeButton("\u518d\u60f3\u60f3", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mCustomDialog.show();
        // The confirm dialog's exposure is logged right after it is shown.
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Resure", params);
        }
    }

    /**
     * Asks RewardManager for a fresh exchange list and ConfigManager for new Awards and Exchange
     * entries. Neither result is read here, and the callback is empty.
     */
    private void refreshData() {
        RewardManager.getInstance().getExchangeList(null);
        ConfigManager.getInstance().refreshEntries(new ConfigManager.ConfigCallback() {
            @Override
            public void onConfigResult(boolean success, SceneConfig config, int code, String msg) {

            }
        }, EntryType.Awards, EntryType.Exchange);
    }

    /**
     * Shows the reward list from RewardManager's already loaded items and page info; nothing is
     * fetched here.
     */
    private void showRewardDialog() {
        List<IRewardItem> dataList = RewardManager.getInstance().getRewardItems();
        RewardManager.RewardPageInfo pageInfo = RewardManager.getInstance().getRewardPageInfo();
        RewardListDialog dialog = new RewardListDialog(getContext());
        dialog.setRewardItems(pageInfo, dataList);
        dialog.show();
    }

    /**
     * Needs both image urls, and with either one empty the view is left untouched. It shows the
     * focused or normal image now. For focusable views it also installs a focus listener that
     * swaps the images and records the view in oldfocus on gain, so restoreFocus can return to it.
     * This replaces any focus listener the view had before.
     */
    private void setButtonBg(View view, String bgImage, String fgImage) {
        if (!TextUtils.isEmpty(bgImage) && !TextUtils.isEmpty(fgImage)) {
            String url = view.hasFocus() ? fgImage : bgImage;
            Utils.displayImage(view, view.hasFocus(), url);
            if (view.isFocusable()) {
                view.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            oldfocus = v;
                        }
                        String url = v.hasFocus() ? fgImage : bgImage;
                        Utils.displayImage(v, v.hasFocus(), url);
                    }
                });
            }
        }
    }

    /**
     * selectedPos stays 0 in this class, so restoreFocus's second branch picks the first task row.
     */
    private int selectedPos = 0;

    /**
     * Clears the remembered view, so the next restoreFocus falls back to the task list.
     */
    public void releaseFocus() {
        oldfocus = null;
    }

    /**
     * Holds the last view that gained focus through a listener set by setButtonBg, which covers
     * the three buttons and the banner.
     */
    private View oldfocus = null;

    /**
     * Tries the remembered view first, then the task row at selectedPos, then the first task row.
     * With nothing remembered and no rows, no focus is requested.
     */
    public void restoreFocus() {
        if (oldfocus != null) {
            oldfocus.requestFocus();
        } else if (selectedPos >= 0 && selectedPos < taskList.getChildCount()) {
            taskList.getChildAt(selectedPos).requestFocus();
        } else if (taskList.getChildCount() > 0) {
            taskList.getChildAt(0).requestFocus();
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Starts from the default search, then overrides it. On task rows, moving up out of the
        // list and any move to the left are blocked with a shake. From a view with id
        // focuscontainer, a right move that leaves the exchange grid goes to the reward button.
        // From a coupon slot, up goes to the banner when it is visible, and right past the last
        // slot goes to the banner or stays put. Down from the rule button jumps to the last
        // exchange card, or shakes if the grid is empty.
        View nextFocus = super.focusSearch(focused, direction);
        if (focused.getParent() == taskList) {
            if (direction == View.FOCUS_UP && nextFocus != null && nextFocus.getParent() != taskList) {
                AnimUtils.shakeAnimator(focused, direction);
                return focused;
            }
            if (direction == View.FOCUS_LEFT) {
                AnimUtils.shakeAnimator(focused, direction);
                return focused;
            }
        }
        if (focused.getId() == R.id.focuscontainer && direction == View.FOCUS_RIGHT
                && nextFocus != null && nextFocus.getParent() != exchangesRecyclerView) {
            return rewardButton;
        }
        if (focused.getId() == R.id.content) {
            if (focused != banner && direction == View.FOCUS_UP) {
                return banner.getVisibility() == VISIBLE ? banner : nextFocus;
            }
            if (focused != banner && direction == View.FOCUS_RIGHT
                    && (nextFocus == null || nextFocus.getId() != R.id.content)) {
                return banner.getVisibility() == VISIBLE ? banner : focused;
            }
        }
        // Takes the last child, meaning the last laid-out card. If the grid has no children, focus
        // stays on the rule button with a shake.
        if (focused == ruleButton && direction == View.FOCUS_DOWN) {
            int count = exchangesRecyclerView.getChildCount();
            if (count > 0) {
                nextFocus = exchangesRecyclerView.getChildAt(count - 1);
            } else {
                nextFocus = focused;
                AnimUtils.shakeAnimator(focused, direction);
            }
        } else if (nextFocus == null || nextFocus == focused) {
            // Nowhere to move: shake the current view
            AnimUtils.shakeAnimator(focused, direction);
        }
        return nextFocus;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus entering this layout always goes through restoreFocus. Returning true reports that
        // focus was placed even when restoreFocus found nothing.
        restoreFocus();
        return true;
    }

    /**
     * Rotates the bubble text and reposts itself every 10 seconds, but only while the view is
     * shown. Once the view is hidden the chain stops until onAttachedToWindow posts it again.
     */
    private Runnable switchBubbleRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShown()) {
                switchBubble();
                if (handler != null) {
                    handler.postDelayed(this, 1000 * 10);
                }
            }
        }
    };

    /**
     * Asks up to three times for a message that is non-null and differs from the current text. If
     * all three attempts fail, the text is left unchanged.
     */
    public void switchBubble() {
        if (ConfigManager.getInstance().getXycSceneConfig() != null) {
            String currentBubble = bubbleView.getText().toString();
            for (int i = 0; i < 3; i++) {
                String newMsg = ConfigManager.getInstance().getXycSceneConfig().getBubbleMsg();
                if (newMsg != null && !newMsg.equals(currentBubble)) {
                    bubbleView.setText(newMsg);
                    break;
                }
            }
        }
    }

    /**
     * Logs a control hit with the common params, and is skipped when no analytics delegate is set.
     */
    private void utButtonClick(String name) {
        if (XycConfig.getAnalyticDelegate() != null) {
            Map<String, String> param = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utControlHit(name, param);
        }
    }

    /**
     * Set by applyConfig. onUserInfoUpdated and the coupon focus and click listeners read its
     * styles.
     */
    private SceneConfig sceneConfig;

    /**
     * A null config is ignored. Otherwise the config is stored even when its styles are null, and
     * images, colors and texts are applied from the styles. Then the current data is pulled in
     * this order: tasks, exchange grid, user info with coupons, and points.
     */
    public void applyConfig(SceneConfig config) {
        if (config == null) {
            return;
        }
        sceneConfig = config;
        if (sceneConfig.styles == null) {
            return;
        }
        Styles styles = sceneConfig.styles;
        if (!TextUtils.isEmpty(styles.titleImg)) {
            ImageLoaderManager.loadInto(getContext(), styles.titleImg, false, ipTitle);
        }
        ImageLoaderManager.loadInto(getContext(), styles.energyIconM, true, pointsIcon);

        // These buttons were made focusable in initViews, so setButtonBg installs their focus
        // image-swap listeners.
        setButtonBg(ruleButton, styles.ruleBtnBg, styles.ruleBtnBgF);
        setButtonBg(rewardButton, styles.awardBtnBg, styles.awardBtnBgF);
        setButtonBg(taskButton, styles.moreMissionBg, styles.moreMissionBgF);

        if (!TextUtils.isEmpty(styles.shopTitle)) {
            Utils.displayImage(floorTitle, false, styles.shopTitle);
        }


        int padding = Utils.resolve720PxSize(getContext(), 1);
        progress.setPadding(padding, padding, padding, padding);

        // A comma-separated value becomes a multi-color progress fill, so "#FF8800,#FF0000" gives
        // two colors. If any entry fails to parse, no colors are applied. A single value sets one
        // color.
        if (!TextUtils.isEmpty(styles.couponProgressColor)) {
            String couponProgressColor = styles.couponProgressColor;
            final String SEPARATOR = ",";
            if (couponProgressColor.contains(SEPARATOR)) {
                String[] colorHexes = couponProgressColor.split(SEPARATOR);
                int[] colors = new int[colorHexes.length];
                try {
                    for (int i = 0; i < colorHexes.length; i++) {
                        String colorHex = colorHexes[i];
                        colors[i] = Color.parseColor(colorHex);
                    }
                    progress.setProgressColors(colors);
                } catch (Exception e) {

                }
            } else {
                try {
                    int color = Color.parseColor(couponProgressColor);
                    progress.setProgressColor(color);
                } catch (Exception e) {

                }
            }
        }

        if (!TextUtils.isEmpty(styles.couponProgressBg)) {
            Utils.displayImage(progress, false, styles.couponProgressBg);
        }

        try {
            int progressTextColor = Color.parseColor(styles.couponProgressTxtColor);
            progressText.setTextColor(progressTextColor);
        } catch (Throwable t) {

        }

        if (!TextUtils.isEmpty(styles.bubbleBg)) {
            Utils.displayImage(bubbleView, false, styles.bubbleBg);
        }

        try {
            int bubbleTxtColor = Color.parseColor(styles.bubbleTxtColor);
            bubbleView.setTextColor(bubbleTxtColor);
        } catch (Exception e) {
        }
        // The starting bubble text comes from the config, and when it is empty the old text stays.
        if (!TextUtils.isEmpty(config.getBubbleMsg())) {
            bubbleView.setText(config.getBubbleMsg());
        }

        try {
            int pointsTxtColor = Color.parseColor(styles.exchangeEntryMyPointsTxtColor);
            pointsView.setTextColor(pointsTxtColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pointsView.setText(ConfigManager.getInstance().getPoints());

        // These run after sceneConfig is stored because onUserInfoUpdated reads its styles.
        refreshTasks();

        onExchangeUpdated();

        onUserInfoUpdated();

        refreshPoints();
    }

    /**
     * Hides the level bubble and reloads the scene config. Only a successful, non-null result is
     * applied.
     */
    public void refreshStatus() {
        levelBubble.setVisibility(INVISIBLE);
        ConfigManager.getInstance().loadXycSceneConfig(new ConfigManager.ConfigCallback() {
            @Override
            public void onConfigResult(boolean success, SceneConfig config, int code, String msg) {
                if (success) {
                    if (config != null) {
                        applyConfig(config);
                    }
                }
            }
        });
    }

    /** The SuperLego view that the exchange list's lottery result is shown in. */
    public void setSuperLegoListener(SceneHolder.SuperLegoListener superLegoListener) {
        this.superLegoListener = superLegoListener;
    }

    private void refreshPoints() {
    }

    /**
     * Fills the task list with the user's current tasks.
     */
    private void refreshTasks() {
        // A null or empty list leaves the current rows as they are. The adapter is created on the
        // first non-empty list and reused after that.
        List<ITaskItem> taskItems = TaskManager.getInstance().getUserTaskList();
        if (taskItems != null && !taskItems.isEmpty()) {
            if (adapter == null) {
                adapter = new TaskListAdapter(getContext());
                adapter.setItemList(taskItems);
                adapter.setOnItemClickListener(taskItemClickListener);
                taskList.setAdapter(adapter);
            } else {
                adapter.setItemList(taskItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Logs the task's report, then requires a user-info delegate, and logged-out users are sent to
     * login. Check-in tasks start and then complete the mission. Easter-egg tasks show a hint
     * dialog, and point-exchange tasks complete directly. The first three act only when the task
     * is open. Every other type is stored and its jump url opened with it.
     */
    private TaskListAdapter.OnItemClickListener<ITaskItem> taskItemClickListener = new TaskListAdapter.OnItemClickListener<ITaskItem>() {
        @Override
        public void onItemClick(int position, ITaskItem item, View view) {
            final ITaskItem task = adapter.getItem(position);
            XycConfig.getAnalyticDelegate().utControlHit(task.getReport());

            if (XycConfig.getUserInfoDelegate() == null) {
                return;
            }

            if (XycConfig.getUserInfoDelegate().isUserLogin()) {
                if (task.getType() == ITaskItem.TaskType.CHECKIN) {
                    if (task.isOpen()) {
                        // The same callback object is passed on to completeMission, so the
                        // completion result comes back to onCompleteMissionResult below. If the
                        // view is no longer shown when the start result arrives, the chain stops.
                        TaskManager.getInstance().startMission(task, new TaskManager.TaskCallback() {
                            @Override
                            public void onStartMissionResult(ITaskItem task, boolean result, ITaskResult data) {
                                if (!isShown()) {
                                    return;
                                }
                                if (result) {
                                    TaskManager.getInstance().completeMission(task, this);
                                } else {
                                    // Shows the server message when it is present, otherwise a
                                    // fixed failure text.
                                    if (data != null && (!TextUtils.isEmpty(data.getResultMessage()))) {
                                        UI3Toast.makeToast(getContext(), data.getResultMessage()).show();
                                    } else {
                                        UI3Toast.makeToast(getContext(), "\u7b7e\u5230\u5931\u8d25").show();
                                    }
                                }
                            }

                            @Override
                            public void onCompleteMissionResult(ITaskItem task, boolean result, ITaskResult data) {
                                if (result) {
                                    CheckinResultDialog dialog = new CheckinResultDialog(getContext());
                                    dialog.setTaskResult(data);
                                    dialog.show();
                                } else {
                                    if (data != null && (!TextUtils.isEmpty(data.getResultMessage()))) {
                                        UI3Toast.makeToast(getContext(), data.getResultMessage()).show();
                                    } else {
                                        UI3Toast.makeToast(getContext(), "\u7b7e\u5230\u5931\u8d25").show();
                                    }
                                }
                            }
                        });
                    }
                } else if (task.getType() == ITaskItem.TaskType.EASTER_EGG) {
                    if (task.isOpen()) {
                        SupriseHintDialog dialog = new SupriseHintDialog(getContext());
                        dialog.setDismissListener(new DCBaseDialog.DismissListener() {
                            @Override
                            public void onDismiss(DCBaseDialog dialog, boolean isCancel) {
                                try {
                                    // The task's extra data is read as an int array of goods ids.
                                    // When the dialog closes these become the surprise positions
                                    // and the hint is switched on. Data of another type throws
                                    // ClassCastException, which is printed.
                                    int[] supriseHintGoodsIds = (int[]) task.getExtraData();
                                    if (supriseHintGoodsIds != null) {
                                        TaskManager.getInstance().setSurprisePositions(supriseHintGoodsIds);
                                        TaskManager.getInstance().setSupriseHintOn(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                } else if (task.getType() == ITaskItem.TaskType.POINT_EXCHANGE) {
                    if (task.isOpen()) {
                        TaskManager.getInstance().completeMission(task, new TaskManager.TaskCallback() {
                            @Override
                            public void onStartMissionResult(ITaskItem task, boolean result, ITaskResult data) {

                            }

                            @Override
                            public void onCompleteMissionResult(ITaskItem task, boolean result, ITaskResult data) {
                                if (result) {
                                    // The success toast includes the benefit value and name when
                                    // exchange info exists.
                                    if (task.getExchangeInfo() != null) {
                                        UI3Toast toast = UI3Toast.makeToast(getContext(), String.format("\u4efb\u52a1\u5b8c\u6210\n \u83b7\u5f97%s%s", task.getExchangeInfo().getBenefitValue(), task.getExchangeInfo().getBenefitName()));
                                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                        toast.show();
                                    } else {
                                        UI3Toast.makeToast(getContext(), "\u4efb\u52a1\u5b8c\u6210").show();
                                    }
                                } else {
                                    if (data != null && data.getResultMessage() != null) {
                                        UI3Toast.makeToast(getContext(), data.getResultMessage()).show();
                                    } else {
                                        UI3Toast.makeToast(getContext(), "\u4efb\u52a1\u5931\u8d25").show();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Every other type hands the single task to TaskManager and to the jump
                    // delegate along with the target url.
                    String targetUrl = task.getJumpUrl();
                    List<ITaskItem> tasks = new ArrayList<>();
                    tasks.add(task);
                    TaskManager.getInstance().storeTasks(tasks);
                    if (XycConfig.getUserActionDelegate() != null) {
                        XycConfig.getUserActionDelegate().onJumpUriWithTasks(targetUrl, tasks);
                    }
                }
            } else {
                XycConfig.getUserInfoDelegate().startLogin(null);
            }
        }
    };

    /**
     * All work posted here runs on the main thread. As a field initializer it runs before the
     * constructor body, so it is already set when initViews and the later callbacks use it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConfigManager.getInstance().registerPointsListener(this);
        ConfigManager.getInstance().registerUserInfoUpdateListener(this);
        ConfigManager.getInstance().registerExchangeUpdateListener(this);
        if (handler != null) {
            handler.postDelayed(switchBubbleRunnable, 1000 * 10);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // removeCallbacksAndMessages(null) cancels every pending post on this handler, including
        // the bubble rotation, a scheduled hide and any queued points or reset updates. The
        // ConfigManager listeners are unregistered afterwards.
        if (handler != null) {
            handler.removeCallbacks(switchBubbleRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        ConfigManager.getInstance().unRegisterUserInfoUpdateListener(this);
        ConfigManager.getInstance().unRegisterPointsListener(this);
        ConfigManager.getInstance().unRegisterExchangeUpdateListener(this);
        super.onDetachedFromWindow();
    }
}
