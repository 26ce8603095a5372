/*
 * Builds and drives a scrolling scene screen in an activity. inflate() creates the layout, wires
 * the side-panel buttons, scroll tracking and the surprise-hint listener, and must run before the
 * first onActivityResume, because that call runs initData, which uses the views and dialog manager
 * set up there. initData loads the scene config, styles the backgrounds and side buttons, queues
 * bonus and unsafe-user dialogs, installs a custom layout manager and adapter, then pages items in
 * through TaskManager; pageNo and hasNext are shared by the first request and the load-more
 * listener. Later resumes call refreshUserInfoAndTasks, which reruns the dialog queue through
 * configCallback.
 */
package com.garvotra.game.dreamcity.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.XycAdapter;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IBonus;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.data.model.UserInfo;
import com.garvotra.game.dreamcity.core.data.model.XycItem;
import com.garvotra.game.dreamcity.dlg.DialogManager;
import com.garvotra.game.dreamcity.dlg.ExchangeListDialog;
import com.garvotra.game.dreamcity.dlg.TaskListDialog;
import com.garvotra.game.dreamcity.dlg.UnsafeUserDialog;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.ui3.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rca.rc.zalriria.R;

/**
 * 入口类
 */
public class SceneHolder implements View.OnFocusChangeListener,ConfigManager.UserInfoUpdateListener{
    /**
     * Main-thread handler created in inflate; the idle-scroll callback posts egg-hint updates
     * through it so they run after the current scroll callback returns.
     */
    private Handler mHandler;
    private Activity activity;
    ConstraintLayout rootView;
    XycRecyclerView sceneRecycler;
    private RecyclerView.LayoutManager lm;
    private XycAdapter adapter;
    LinearLayout scroller;
    /**
     * Running sum of every vertical delta seen by onScrolled. It is never clamped, while the
     * background scroller's offset is clamped to the range 0 to its height; back-to-top resets it
     * to 0.
     */
    private int scrollY = 0;
    /**
     * Login state read in initData and again on each refresh, so a change between resumes can be
     * detected.
     */
    private boolean loginStatus = false;
    /**
     * Set by back-to-top. It is run from the idle-scroll callback and also from a 200 ms delayed
     * post. The idle callback nulls the field after running it, and the runnable nulls it itself
     * once it finds the first item.
     */
    private Runnable pendingScrollAction = null;
    private LinearLayout rightPanel;
    private ImageButton rightBackToTopButton;
    private TextView rightTaskListButton;
    private TextView rightExchangeButton;
    private DialogManager dialogManager;
    private ImageView eggHint;
    private SuperLegoListener superLegoListener;
    /**
     * Last page number applied to the adapter; 0 before any page, so a response is only accepted
     * when it carries page 1.
     */
    private int pageNo = 0;
    /**
     * Items requested per page; the value at the time of each request is used.
     */
    private int pageSize = 5;
    /**
     * Whether the last accepted response reported more pages; any failed request sets it to false,
     * which stops further load-more requests.
     */
    private boolean hasNext = false;
    /**
     * Scroll distance past which the right panel appears; 0 means not yet computed, and it is
     * filled on the first onScrolled from Utils.resolve720PxSize(activity, 600).
     */
    private int mainScreenHeight = 0;

    /**
     * Makes onActivityResume run initData only the first time; later resumes refresh instead.
     */
    private boolean init = false;
    private boolean firstPop = false;
    /**
     * 刷新入口数据后，清空弹框队列，重新加入奖励和不安全用户弹框并展示，
     * 同时更新各楼层的小彩蛋状态
     */
    private ConfigManager.ConfigCallback configCallback = new ConfigManager.ConfigCallback() {
        @Override
        public void onConfigResult(boolean success, SceneConfig data, int errorCode, String errorMsg) {
            // Clearing first drops anything still queued, so the queue holds only what this
            // refresh adds. Unlike the initial load, the bonus here is queued without checking
            // isPopUp().
            dialogManager.clearActionQueue();
            IBonus current = TaskManager.getInstance().popCurrentBonus();
            if (current != null) {
                dialogManager.enqueAction(new DialogManager.Action<IBonus>(DialogManager.DialogType.BONUS, current
                ));
            }
            UserInfo userInfo = ConfigManager.getInstance().getUserInfo();
            if (userInfo != null && userInfo.isUnsafe()) {
                dialogManager.enqueAction(
                        new DialogManager.Action<UserInfo>(DialogManager.DialogType.UNSAFE_USER, userInfo));
            }
            dialogManager.displayDialogs();
            // Only children currently attached to the recycler are visited, and only
            // XycItemsLayout rows update their egg status.
            for (int i = 0; i < sceneRecycler.getChildCount(); i++) {
                View childAt = sceneRecycler.getChildAt(i);
                if (childAt instanceof XycItemsLayout) {
                    ((XycItemsLayout) childAt).updateEggStatus();
                }
            }
        }
    };
    /**
     * Must be called before onActivityResume, since initData and every listener set here use the
     * views and dialogManager it assigns. It resets the surprise hint and positions on the
     * TaskManager singleton before building the views, and returns the root view hidden until
     * config loads.
     */
    public View inflate(Activity activity, final ViewGroup parent, final boolean attachToRoot) {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        //重置小彩蛋状态及位置
        TaskManager.getInstance().setSupriseHintOn(false);
        TaskManager.getInstance().setSurprisePositions(null);
        // Inflation uses the caller's parent and attachToRoot, and the result is cast to
        // ConstraintLayout.
        rootView = (ConstraintLayout) LayoutInflater.from(this.activity).inflate(R.layout.dreamcity_ui_scene, parent, attachToRoot);
        //刚开始时隐藏内容，load到数据后再显示
        rootView.setVisibility(View.INVISIBLE);
        // With clipping off, children may draw outside the root's bounds.
        rootView.setClipChildren(false);
        sceneRecycler = rootView.findViewById(R.id.scene_recycler);
        scroller = rootView.findViewById(R.id.bgscroller);
        rightPanel = rootView.findViewById(R.id.rightpannel);
        rightBackToTopButton = rightPanel.findViewById(R.id.btn_backtotop);
        rightExchangeButton = rightPanel.findViewById(R.id.btn_exchange);
        rightTaskListButton = rightPanel.findViewById(R.id.btn_tasks);
        // Pointing these two buttons at themselves keeps D-pad focus from leaving the panel upward
        // from the task button or downward from back-to-top.
        rightTaskListButton.setNextFocusUpId(rightTaskListButton.getId());
        rightBackToTopButton.setNextFocusDownId(rightBackToTopButton.getId());
        eggHint = rootView.findViewById(R.id.surpriseHint);
        rightTaskListButton.setOnFocusChangeListener(this);
        rightExchangeButton.setOnFocusChangeListener(this);
        rightBackToTopButton.setOnFocusChangeListener(this);
        // The panel stays hidden until onScrolled passes mainScreenHeight.
        rightPanel.setVisibility(View.INVISIBLE);
        bg1 = rootView.findViewById(R.id.bg1);
        bg2 = rootView.findViewById(R.id.bg2);
        rightBackToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scrollToPosition only requests the jump, so item 0 may not be laid out yet; the
                // runnable below retries on idle and after 200 ms. It casts item 0 to
                // MainScreenBeta, so the first row must be of that type.
                sceneRecycler.scrollToPosition(0);
                pendingScrollAction = new Runnable() {
                    @Override
                    public void run() {
                        MainScreenBeta childAt = (MainScreenBeta) sceneRecycler.getLayoutManager().findViewByPosition(0);
                        if (childAt != null) {
                            // Only once item 0 exists does it clear itself, give focus back to
                            // that row, reset scroll tracking and the background offset to 0, and
                            // hide the panel.
                            pendingScrollAction = null;
                            childAt.restoreFocus();
                            scrollY = 0;
                            scroller.scrollTo(0, 0);
                            rightPanel.setVisibility(View.INVISIBLE);
                        }
                    }
                };
                // Analytics are sent only when a delegate has been registered on XycConfig; the
                // same check guards each button.
                if (XycConfig.getAnalyticDelegate() != null) {
                    HashMap<String, String> trackInfo = ConfigManager.getInstance().createCommonAnalyticParams();
                    XycConfig.getAnalyticDelegate().utControlHit("Button_Top", trackInfo);
                }
                rootView.postDelayed(pendingScrollAction, 200L);
            }
        });
        rightTaskListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click from the task list TaskManager holds at that
                // moment.
                List<ITaskItem> taskItems = TaskManager.getInstance().getUserTaskList();
                TaskListDialog taskListDialog = new TaskListDialog(SceneHolder.this.activity);
                taskListDialog.setTaskItemList(taskItems);
                taskListDialog.show();
                if (XycConfig.getAnalyticDelegate() != null) {
                    HashMap<String, String> trackInfo = ConfigManager.getInstance().createCommonAnalyticParams();
                    XycConfig.getAnalyticDelegate().utControlHit("Button_Fast_TaskList", trackInfo);
                }
            }
        });
        rightExchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<IExchangeItem> exchangeItemList = RewardManager.getInstance().getExchangeItemList();
                ExchangeListDialog dlg = new ExchangeListDialog(SceneHolder.this.activity);
                // The exchange dialog gets the owner activity and the current superLegoListener
                // before its items are set and it is shown.
                dlg.setOwnerActivity(SceneHolder.this.activity);
                dlg.setSuperLegoListener(superLegoListener);
                dlg.setExchangeItems(exchangeItemList);
                dlg.show();
                if (XycConfig.getAnalyticDelegate() != null) {
                    HashMap<String, String> trackInfo = ConfigManager.getInstance().createCommonAnalyticParams();
                    XycConfig.getAnalyticDelegate().utControlHit("Button_Fast_Exchange", trackInfo);
                }
            }
        });
        sceneRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work here runs only when scrolling has fully stopped, not on each fling step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pendingScrollAction != null) {
                        pendingScrollAction.run();
                    }
                    // The panel is hidden only when the background has returned to offset 0;
                    // otherwise it keeps the state onScrolled gave it.
                    if (scroller.getScrollY() == 0) {
                        rightPanel.setVisibility(View.INVISIBLE);
                    }
                    pendingScrollAction = null;
                    // The hint update is posted to the handler and wrapped in a Throwable catch so
                    // a failure while locating rows prints a trace instead of ending the scroll
                    // callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //对小彩蛋的位置指示逻辑进行更新
                            if (TaskManager.getInstance().isSupriseHintOn()) {
                                try {
                                    showEggHint(sceneRecycler.getFocusedChild());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mainScreenHeight == 0) {
                    mainScreenHeight = Utils.resolve720PxSize(SceneHolder.this.activity, 600);
                }
                // Once the running total reaches the threshold the panel becomes visible, for
                // example 590 plus a delta of 20 against a threshold of 600. This method never
                // hides it.
                if (mainScreenHeight > 0 && scrollY + dy >= mainScreenHeight) {
                    rightPanel.setVisibility(View.VISIBLE);
                }
                // The three branches clamp the background offset to the range 0 to scroller height
                // while scrollY always grows by dy. With height 1000, scrollY 980 and dy 50, the
                // background sits at 1000 and scrollY becomes 1030; a following dy of -40 gives
                // 990, below the height, so the background moves to 990.
                if (scrollY + dy >= scroller.getHeight()) {
                    scroller.scrollTo(dx, scroller.getHeight());
                    scrollY = scrollY + dy;
                } else if (scrollY + dy <= 0) {
                    scroller.scrollTo(dx, 0);
                    scrollY = scrollY + dy;
                } else {
                    scroller.scrollTo(dx, scrollY + dy);
                    scrollY = scrollY + dy;
                }
            }
        });
        // Registered on the TaskManager singleton; onActivityDestroy replaces it with null.
        TaskManager.getInstance().registerHintStatusListener(new TaskManager.SurpriseHintStatusListener() {
            @Override
            public void onSurpriseHintStatusChanged(boolean surpriseHintOn) {
                // Turning the hint off always hides it. Turning it on redraws only when positions
                // exist, passing null so showEggHint picks the reference row itself.
                if (!surpriseHintOn) {
                    eggHint.setVisibility(View.INVISIBLE);
                } else if (TaskManager.getInstance().getSurprisePositions() != null) {
                    try {
                        showEggHint(null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Created last, but before any config callback can use it.
        dialogManager = new DialogManager(activity);
        return rootView;
    }

    /**
     * Picks a reference row, either the given focused child or the last fully visible child, finds
     * the surprise row nearest to it, then shows an up or down arrow when that row is not laid out
     * and hides the hint when it is.
     */
    private void showEggHint(View focusedChild) {
        // After onActivityDestroy or dispose the activity is null, so the method returns without
        // touching views.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int[] suprisePositions = TaskManager.getInstance().getSurprisePositions();
        int newPos = -1;
        int adpPosition = -1;
        if (focusedChild != null) {
            adpPosition = sceneRecycler.getChildAdapterPosition(focusedChild);
        } else {
            //取最后一个完整可见的子项，没有时使用第0行
            View visibleChild = null;
            // The loop keeps overwriting visibleChild, so the last child whose visible rect is as
            // tall as the child itself wins.
            for (int i = 0; i < sceneRecycler.getChildCount(); i++) {
                View child = sceneRecycler.getChildAt(i);
                Rect rect = new Rect();
                child.getLocalVisibleRect(rect);
                int absoluteDistance = Math.abs(child.getTop() + child.getHeight() / 2) - sceneRecycler.getHeight() / 2;
                if (rect.height() == child.getHeight()) {
                    visibleChild = child;
                }
            }
            // When no child is fully visible, row 0 is the reference.
            adpPosition = visibleChild != null ? sceneRecycler.getChildAdapterPosition(visibleChild) : 0;
        }
        // getChildAdapterPosition gives -1 when the focused child has no adapter position, and
        // then nothing changes.
        if (adpPosition == -1) {
            return;
        }
        int row = -1;
        if (suprisePositions != null && suprisePositions.length > 0) {
            int minDistance = -1;
            for (int surprisePosition : suprisePositions) {
                // Each surprise position is shifted down by one before adapter.getPositionRow maps
                // it to a row; positions that map to -1 are skipped.
                int positionRow = adapter.getPositionRow(surprisePosition - 1);
                if (positionRow != -1) {
                    int distance = Math.abs(positionRow - adpPosition);
                    // minDistance of -1 means no candidate yet, and ties keep the earlier
                    // position. With reference row 4 and candidate rows 2 and 7, distances are 2
                    // and 3, so row 2 is chosen and, if not laid out, the up icon is loaded.
                    if (distance < minDistance || minDistance == -1) {
                        minDistance = distance;
                        row = positionRow;
                    }
                }
            }
        }
        if (row != -1) {
            // A null holder means the chosen row is not laid out, so the arrow is shown; if it is
            // laid out, the hint is hidden.
            RecyclerView.ViewHolder viewHolder = sceneRecycler.findViewHolderForAdapterPosition(row);
            if (viewHolder == null) {
                eggHint.setVisibility(View.VISIBLE);
                if (ConfigManager.getInstance().getXycSceneConfig() != null) {
                    // Rows above the reference get the up icon; rows at or below it get the down
                    // icon.
                    if (row < adpPosition) {
                        //提示上方有小彩蛋
                        ImageLoaderManager.loadInto(rootView.getContext(), ConfigManager.getInstance().getXycSceneConfig().styles.eggHintUpIcon, true, eggHint);
                    } else {
                        //提示下方有小彩蛋
                        ImageLoaderManager.loadInto(rootView.getContext(), ConfigManager.getInstance().getXycSceneConfig().styles.eggHintDownIcon, true, eggHint);
                    }
                }
            } else {
                eggHint.setVisibility(View.INVISIBLE);
            }
        } else {
            // Positions exist but none maps to a row in the adapter, so the down icon is shown;
            // with no positions the hint is hidden.
            if (suprisePositions != null && suprisePositions.length > 0) {
                ImageLoaderManager.loadInto(rootView.getContext(), ConfigManager.getInstance().
                        getXycSceneConfig().styles.eggHintDownIcon, true, eggHint);
                eggHint.setVisibility(View.VISIBLE);
            } else {
                eggHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setPageSize(int pageSize) {
        // Zero or negative sizes are ignored and the previous value stays.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    /**
     * Runs once, from the first onActivityResume. It sends the config request, then registers the
     * recycled-view pool, attach listener and load-more listener right away; the success branch
     * sets up dialogs, layout manager, adapter and the first page.
     */
    private void initData() {
        if (XycConfig.getUserInfoDelegate() != null) {
            loginStatus = XycConfig.getUserInfoDelegate().isUserLogin();
        }
        ConfigManager.getInstance().loadXycSceneConfig(new ConfigManager.ConfigCallback() {
            @Override
            public void onConfigResult(boolean success, SceneConfig data, int errorCode, String errorMsg) {
                // Success needs both the flag and non-null data; anything else takes the failure
                // dialog branch.
                if (success && data != null) {
                    rootView.setVisibility(View.VISIBLE);
                    // Color.parseColor throws IllegalArgumentException on an unrecognised string;
                    // the catch lets the background image below still be applied. The same pattern
                    // repeats for bg2.
                    if (!TextUtils.isEmpty(data.styles.bgColor)) {
                        try {
                            bg1.setBackgroundColor(Color.parseColor(data.styles.bgColor));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(data.styles.mainScreenBg)) {
                        Utils.displayImage(bg1, false, data.styles.mainScreenBg);
                    }
                    if (!TextUtils.isEmpty(data.styles.bgColor)) {
                        try {
                            bg2.setBackgroundColor(Color.parseColor(data.styles.bgColor));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(data.styles.floorBg)) {
                        Utils.displayImage(bg2, false, data.styles.floorBg);
                    }

                    if (!TextUtils.isEmpty(data.styles.sideBarMoreBtnBg)) {
                        // Each side button is drawn with its current focus state, so a button
                        // focused before config arrived is drawn in that state.
                        Utils.displayImage(rightTaskListButton, data.styles.sideBarMoreBtnBg, rightTaskListButton.hasFocus(), false);
                    }
                    if (!TextUtils.isEmpty(data.styles.sideBarExchangeBg)) {
                        Utils.displayImage(rightExchangeButton, data.styles.sideBarExchangeBg, rightExchangeButton.hasFocus(), false);
                    }
                    if (!TextUtils.isEmpty(data.styles.sideBarBackToTopBg)) {
                        Utils.displayImage(rightBackToTopButton, data.styles.sideBarBackToTopBg, rightBackToTopButton.hasFocus(), false);
                    }
                    // Same rebuild as configCallback, except the bonus is queued only when
                    // isPopUp() is true.
                    dialogManager.clearActionQueue();
                    IBonus current = TaskManager.getInstance().popCurrentBonus();
                    if (current != null && current.isPopUp()) {
                        dialogManager.enqueAction(new DialogManager.Action<IBonus>(DialogManager.DialogType.BONUS, current
                        ));
                    }
                    UserInfo userInfo = ConfigManager.getInstance().getUserInfo();
                    if (userInfo != null && userInfo.isUnsafe()) {
                        dialogManager.enqueAction(
                                new DialogManager.Action<UserInfo>(DialogManager.DialogType.UNSAFE_USER, userInfo));
                    }
                    // Dismissing an UnsafeUserDialog finishes the activity and returns true; every
                    // other dialog returns false.
                    dialogManager.setDismissListener(new DialogManager.DismissListener() {
                        @Override
                        public boolean onDialogDismiss(Dialog dialog) {
                            if (dialog instanceof UnsafeUserDialog) {
                                activity.finish();
                                return true;
                            }
                            return false;
                        }
                    });
                    dialogManager.displayDialogs();
                    ArrayList<XycItem> items = new ArrayList<>();
                    // getExtraLayoutSpace returns 0 when the target scroll position is 0, as
                    // during back-to-top, and the default otherwise. Both
                    // requestChildRectangleOnScreen overrides only pass through to the base class.
                    lm = new LinearLayoutManager(activity) {
                        @Override
                        protected int getExtraLayoutSpace(RecyclerView.State state) {
                            boolean first = state.hasTargetScrollPosition()
                                    && state.getTargetScrollPosition() == 0;
                            if (first) {
                                return 0;
                            }
                            return super.getExtraLayoutSpace(state);
                        }

                        @Override
                        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                                     boolean immediate) {
                            return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
                        }

                        @Override
                        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                                     boolean immediate,
                                                                     boolean focusedChildVisible) {
                            return super.requestChildRectangleOnScreen(parent, child, rect, immediate,
                                    focusedChildVisible);
                        }

                        @Override
                        public boolean onRequestChildFocus(RecyclerView parent,
                                                           RecyclerView.State state,
                                                           View child, View focused) {
                            // Focus moving into row 0 clears focus held by the adapter; focus
                            // moving into any other row makes the row-0 MainScreenBeta release its
                            // focus, if it is laid out. The base handling then runs in both cases.
                            int itemPosition = parent.getChildAdapterPosition(child);
                            if (itemPosition == 0) {
                                adapter.clearFocus();

                            } else {
                                RecyclerView.ViewHolder holder = sceneRecycler.findViewHolderForAdapterPosition(0);
                                if (holder != null && holder.itemView instanceof MainScreenBeta) {
                                    ((MainScreenBeta) holder.itemView).releaseFocus();
                                }
                            }
                            return super.onRequestChildFocus(parent, state, child, focused);

                        }
                    };
                    // Registered only after a successful load; onActivityDestroy unregisters it.
                    ConfigManager.getInstance().registerUserInfoUpdateListener(SceneHolder.this);
                    sceneRecycler.setLayoutManager(lm);
                    // The adapter starts empty and every page is appended to it.
                    adapter = new XycAdapter(items);
                    adapter.setSuperLegoListener(superLegoListener);
                    sceneRecycler.setLoadMoreBeforehandCount(3);
                    sceneRecycler.setAdapter(adapter);
                    // The first request asks for page 1. A response is applied only when its page
                    // equals pageNo plus one: from pageNo 0, page 1 is applied and pageNo becomes
                    // 1; a repeated page 1 then fails the check and is ignored.
                    TaskManager.getInstance().getXycItems(1, pageSize, new TaskManager.XycItemsCallback() {
                        @Override
                        public void onXycItemsResult(boolean success, List data, int pageNo, boolean hasNext) {
                            if (success) {
                                if (SceneHolder.this.pageNo + 1 == pageNo) {
                                    SceneHolder.this.pageNo = pageNo;
                                    SceneHolder.this.hasNext = hasNext;
                                    if (adapter == null) {
                                        adapter = new XycAdapter(data);
                                        adapter.setSuperLegoListener(superLegoListener);
                                        sceneRecycler.setAdapter(adapter);
                                    } else {
                                        adapter.addItems(data);
                                    }
                                    sceneRecycler.setEnableLoadMore(SceneHolder.this.hasNext);
                                }
                            } else {
                                // A failed page turns hasNext off, so the next load-more call
                                // disables loading.
                                SceneHolder.this.hasNext = false;
                            }
                        }
                    });

                } else {
                    // Nothing is shown once the activity is gone or finishing.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    String msg = "数据加载失败";
                    // Only error code 902 shows the server's message; every other failure shows
                    // the fixed text.
                    if (902 == errorCode) {
                        msg = errorMsg;
                    }
                    // The positive button and cancelling both finish the activity, and any
                    // Throwable from finish is swallowed.
                    CustomDialog dialog = new CustomDialog.Builder(activity)
                            .setMessage(msg)
                            .setType(CustomDialog.Type.one_btn)
                            .setPositiveButton("稍后再试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        activity.finish();
                                    } catch (Throwable t) {
                                    }
                                }
                            }).create();
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                activity.finish();
                            } catch (Throwable t) {
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
        // The recycler gets its own new view pool.
        sceneRecycler.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        sceneRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        // Load-more requests the page after pageNo. The same pageNo plus one check means that if
        // two calls request the same page, only the first response is applied. Unlike the first
        // page, this path calls addItems on adapter without a null check.
        sceneRecycler.setOnLoadMoreListener(new XycRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!hasNext) {
                    sceneRecycler.setEnableLoadMore(false);
                    return;
                }
                TaskManager.getInstance().getXycItems(pageNo + 1, pageSize, new TaskManager.XycItemsCallback() {
                    @Override
                    public void onXycItemsResult(boolean success, List data, int pageNo, boolean hasNext) {
                        if (success) {
                            if (SceneHolder.this.pageNo + 1 == pageNo) {
                                SceneHolder.this.pageNo = pageNo;
                                SceneHolder.this.hasNext = hasNext;
                                adapter.addItems(data);
                                sceneRecycler.setEnableLoadMore(SceneHolder.this.hasNext);
                            }
                        } else {
                            SceneHolder.this.hasNext = false;
                        }
                    }
                });
            }
        });
        // Fetches the exchange list with no callback; the exchange button later reads the list
        // held by RewardManager.
        RewardManager.getInstance().getExchangeList(null);
    }

    /**
     * The activity argument is not used here; the one from inflate is kept.
     */
    public void onActivityResume(Activity activity) {
        if (!init) {
            init = true;
            initData();
        } else {
            refreshUserInfoAndTasks();
        }
    }

    ImageView bg1;
    ImageView bg2;

    public void onActivityPause(Activity activity) {

    }

    /**
     * Clears the delegate and listeners registered on the singletons, disposes ConfigManager, and
     * drops the activity, so later showEggHint calls and the load-failure dialog return early.
     */
    public void onActivityDestroy(Activity activity) {
        XycConfig.registerUserActionDelegate(null);
        TaskManager.getInstance().registerHintStatusListener(null);
        ConfigManager.getInstance().unRegisterUserInfoUpdateListener(this);
        ConfigManager.getInstance().dispose();
        this.activity = null;
    }

    /**
     * A login change refreshes BrandBoost, Exchange, Missions and Awards; otherwise only Missions,
     * Awards and Exchange. For example, logging in between two resumes makes the comparison true
     * and adds BrandBoost. The exchange list is fetched again either way.
     */
    private void refreshUserInfoAndTasks() {
        boolean loginStatusChanged = false;
        if (XycConfig.getUserInfoDelegate() != null) {
            loginStatusChanged = loginStatus != XycConfig.getUserInfoDelegate().isUserLogin();
            loginStatus = XycConfig.getUserInfoDelegate().isUserLogin();
        }
        if(loginStatusChanged){
            ConfigManager.getInstance().refreshEntries(configCallback,EntryType.BrandBoost,EntryType.Exchange,EntryType.Missions,EntryType.Awards);
        }else{
            ConfigManager.getInstance().refreshEntries(configCallback,EntryType.Missions,EntryType.Awards,EntryType.Exchange);
        }
        RewardManager.getInstance().getExchangeList(null);
    }


    /**
     * Swaps each side button between its focused and normal images; before the scene config loads
     * it does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        SceneConfig config = ConfigManager.getInstance().getXycSceneConfig();
        if (config == null) {
            return;
        }
        if (v == rightTaskListButton) {
            Utils.displayImage(v, hasFocus, hasFocus ? config.styles.sideBarMoreBtnBgF : config.styles.sideBarMoreBtnBg);


        } else if (v == rightExchangeButton) {
            Utils.displayImage(v, hasFocus, hasFocus ? config.styles.sideBarExchangeBgF : config.styles.sideBarExchangeBg);
        } else if (v == rightBackToTopButton) {
            Utils.displayImage(v, hasFocus, hasFocus ? config.styles.sideBarBackToTopBgF : config.styles.sideBarBackToTopBg);
        }
    }

    /**
     * 主动释放对Activity的引用
     */
    public void dispose() {
        // Unlike onActivityDestroy, this leaves every listener registered and only drops the
        // activity.
        activity = null;
    }

    @Override
    public void onUserInfoUpdated() {
        UserInfo userInfo = ConfigManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.isUnsafe()) {
            dialogManager.enqueAction(
                    new DialogManager.Action<UserInfo>(DialogManager.DialogType.UNSAFE_USER, userInfo));
        }
        dialogManager.displayDialogs();
    }

    public void setSuperLegoListener(SuperLegoListener superLegoListener) {
        // The adapter and each exchange dialog copy the listener when they are created, so a later
        // change reaches only objects created afterward.
        this.superLegoListener = superLegoListener;
    }

    /**
     * Supplies a SuperLegoBaseLayerView on request; it is handed to the adapter and to the
     * exchange dialog.
     */
    public interface SuperLegoListener {
        SuperLegoBaseLayerView onGetSuperLegoView();
    }
}
