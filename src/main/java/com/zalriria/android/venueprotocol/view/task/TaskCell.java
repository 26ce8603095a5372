/*
 * A focusable list cell that shows one task card, a side button and a finished-state image link,
 * all driven by the cell's JSON extras. When the cell is inited it records the activity code and
 * passes request settings to the per-activity TaskManagerSL. On bind it registers as that
 * manager's listener and either renders cached data at once or asks the manager to refresh;
 * onTasksUpdated then swaps in the new data and renders again. Rendering picks the visible areas
 * from the "left", "right" and "finished" objects, and clicks parse and run actions from those
 * same objects. A repeating handler runnable pulses the do-button while nothing inside the cell
 * has focus.
 */
package com.zalriria.android.venueprotocol.view.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.ConstraintLayoutSimpleCardView;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.action.JumpTaskPageAction;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.ItemFocusHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.GradientDrawableUtils;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Plays four roles: focus listener for its three focusable children, task-update listener for the
 * manager keyed by activityCode, cell lifecycle view, and focus container.
 */
public class TaskCell extends ConstraintLayout implements ITangramViewLifeCycle, View.OnFocusChangeListener, TaskManagerSL.TaskUpdateListener, FocusContainer {

    /**
     * Set in cellInited and postBindView and cleared in postUnBindView; null means unbound, and
     * renderAndLoadData and onTasksUpdated do nothing then.
     */
    private BaseCell baseCell;

    private ConstraintLayoutSimpleCardView taskCard;

    private ImageView bgView;

    private ImageView icon;

    private TextView title;

    private View barrier;

    private TextView desc;

    private TextView btnDo;

    //延迟动画
    private int duration1 = 180;
    /**
     * Pulse timings in milliseconds; render overwrites all three from the extras keys of the same
     * names, using these same numbers as defaults.
     */
    private int duration2 = 180;
    /**
     * Delay between heartbeat runs, and the wait after each focus change before the next pulse.
     */
    private int interval = 4000;

    /**
     * Built in init with the no-argument constructor, so it posts to the looper of the thread that
     * built the view; it only schedules heartBeat.
     */
    private Handler handler;
    private RoundImageView btnMore;
    private ConstraintLayout doneArea;

    private TextView doneTitle;
    private TextView doneDesc;

    private RoundImageView outlink;

    /**
     * Key for every TaskManagerSL.getInstance call and the id stamped onto JumpTaskPageAction;
     * cellInited changes it only when "activityId" is non-empty, so otherwise it keeps its earlier
     * value.
     */
    private String activityCode;
    /**
     * Default handling for "local" task-page actions: when the context is an Activity that is also
     * a TaskDisplayContainer, it builds a TaskDisplay for activityCode with the mission and hands
     * it to the container.
     */
    private LocalPageTaskCallback localPageTaskCallback = new LocalPageTaskCallback() {
        @Override
        public boolean handleLocalPageTask(MissionData missionData) {

            if (getContext() instanceof Activity && getContext() instanceof TaskDisplay.TaskDisplayContainer) {

                TaskDisplay taskDisplay = TaskDisplay.getTaskDisplay((Activity) getContext(), activityCode);
                taskDisplay.init((Activity) getContext(), missionData);

                ((TaskDisplay.TaskDisplayContainer) getContext()).onTaskDisplayAdded(taskDisplay);
            }

            // Runs whether or not a display was added, moving focus to the first item when the
            // helper service exists.
            ItemFocusHelper itemFocusHelper = baseCell.serviceManager.getService(ItemFocusHelper.class);
            if (itemFocusHelper != null) {
                itemFocusHelper.requestFirstItemFocus();
            }

            // The task-card click ignores this return value.
            return false;
        }
    };

    /**
     * Lets a host replace the local-page handling above through setLocalPageTaskCallback.
     */
    public interface LocalPageTaskCallback {
        boolean handleLocalPageTask(MissionData missionData);

    }

    /**
     * The task-card click calls whatever callback is set here at click time.
     */
    public void setLocalPageTaskCallback(LocalPageTaskCallback localPageTaskCallback) {
        this.localPageTaskCallback = localPageTaskCallback;
    }

    public LocalPageTaskCallback getLocalPageTaskCallback() {
        return localPageTaskCallback;
    }

    public TaskCell(Context context) {
        this(context, null);
    }

    public TaskCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout into this view, binds the child views, then wires focus and click
     * handling for the three interactive areas.
     */
    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.venuewares_task_cell, this, true);
        handler = new Handler();
        bgView = view.findViewById(R.id.bgView);
        taskCard = view.findViewById(R.id.taskcard);
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);

        barrier = view.findViewById(R.id.barrier);
        desc = view.findViewById(R.id.desc);
        btnDo = view.findViewById(R.id.btn);
        btnMore = view.findViewById(R.id.btnMore);

        doneArea = view.findViewById(R.id.doneArea);
        doneTitle = view.findViewById(R.id.doneTitle);

        outlink = view.findViewById(R.id.outlink);

        // All three share onFocusChange, which scales the child and restarts the heartbeat.
        taskCard.setOnFocusChangeListener(this);
        btnMore.setOnFocusChangeListener(this);
        outlink.setOnFocusChangeListener(this);

        // Needed so getChildDrawingOrder is consulted and an enlarged focused child is drawn over
        // its neighbours.
        setChildrenDrawingOrderEnabled(true);

        // The side button reads "right" from the current extras, reports a click when it has a
        // "report", then runs its parsed "action" directly through BaseAction.handleAction instead
        // of through ActionHandleHelper.
        btnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject right = baseCell.extras.optJSONObject("right");
                if (right != null) {
                    JSONObject report = right.optJSONObject("report");
                    if (report != null) {
                        if (baseCell != null && baseCell.serviceManager != null) {
                            ComponentUtUtil.utClick(baseCell.serviceManager.getService(UTHelper.class), report);
                        }
                    }
                    JSONObject action = right.optJSONObject("action");
                    if (action != null) {
                        // A null result from parseAction is skipped, so an unrecognised action
                        // does nothing.
                        BaseAction baseAction = VenueProtocol.getInstance().parseAction(action);
                        if (baseAction != null) {
                            baseAction.handleAction(getContext(), baseCell, TaskCell.this);
                        }
                    }
                }
            }
        });

        // The finished link uses the "finished" object and routes its action through
        // ActionHandleHelper with outlink as the source view.
        outlink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject finished = baseCell.extras.optJSONObject("finished");
                JSONObject report = finished.optJSONObject("report");
                if (report != null) {
                    ComponentUtUtil.utClick(baseCell.serviceManager.getService(UTHelper.class), report);
                }
                JSONObject action = finished.optJSONObject("action");
                if (action != null) {
                    try {
                        BaseAction baseAction = VenueProtocol.getInstance().parseAction(action);
                        // The target page action gets this cell's activityCode; other action types
                        // are passed on unchanged.
                        if (baseAction instanceof JumpTaskPageAction) {
                            ((JumpTaskPageAction) baseAction).setActivityId(activityCode);
                        }
                        ActionHandleHelper actionHandleHelper = baseCell.serviceManager.getService(ActionHandleHelper.class);
                        if (baseAction != null && actionHandleHelper != null) {
                            actionHandleHelper.handleAction(context, baseCell, outlink, baseAction);
                        }
                    } catch (Exception e) {
                        // Failures while parsing or handling the action are printed and the click
                        // ends quietly.
                        e.printStackTrace();
                    }
                }

            }
        });

        // The task card needs the UserManagerHelper service; without it a click does nothing.
        taskCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (baseCell == null) return;

                UserManagerHelper userManagerHelper = baseCell.serviceManager.getService(UserManagerHelper.class);
                if (userManagerHelper != null) {
                    //如果未登录，先弹出登录页
                    if (!userManagerHelper.isLogin()) {
                        // A logged-out user only gets the login flow; the action does not run, so
                        // they must click again after logging in.
                        userManagerHelper.doLogin(null, null);
                        return;
                    }
                    JSONObject left = baseCell.extras.optJSONObject("left");
                    JSONObject report = left.optJSONObject("report");
                    ComponentUtUtil.utClick(baseCell.serviceManager.getService(UTHelper.class), report);
                    JSONObject action = left.optJSONObject("action");
                    if (action == null) return;
                    BaseAction baseAction = VenueProtocol.getInstance().parseAction(action);
                    // The comparison is written on the literal, so a null target simply fails to
                    // match and takes the else branch.
                    String target = action.optString("target");
                    if (baseAction instanceof JumpTaskPageAction && "local".equalsIgnoreCase(target)) {
                        ((JumpTaskPageAction) baseAction).setActivityId(activityCode);
                        try {
                            List<MissionData> missionDataList = ((JumpTaskPageAction) baseAction).getTasks();
                            // Only the first mission is passed on; a null or empty task list
                            // throws here, and the error is caught and printed.
                            localPageTaskCallback.handleLocalPageTask(missionDataList.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (baseAction != null) {
                            if (baseAction instanceof JumpTaskPageAction) {
                                ((JumpTaskPageAction) baseAction).setActivityId(activityCode);
                            }
                            ActionHandleHelper actionHandleHelper = baseCell.serviceManager.getService(ActionHandleHelper.class);
                            if (actionHandleHelper != null) {
                                actionHandleHelper.handleAction(context, baseCell, taskCard, baseAction);
                            }
                        }
                    }
                }


            }
        });

    }

    /**
     * Draws the focused child last and puts the last child in its slot. Example with 4 children
     * and focus on index 1: p is 1, i=1 returns 3, i=3 returns 1, so drawing order is 0,3,2,1. If
     * the focused child is already last, the first check returns 3 for i=3.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusView = getFocusedChild();
        if (focusView == null) {
            return i;
        }
        int p = -1;
        for (int j = 0; j < childCount; j++) {
            if (getChildAt(j) == focusView) {
                p = j;
                break;
            }
        }
        if (getChildAt(i) == focusView) {
            return childCount - 1;
        }
        if (childCount - 1 == i) {
            return p;
        }
        return i;

    }

    /**
     * Scroll state is not used by this cell.
     */
    @Override
    public void onScrollStateChanged(int state) {

    }

    /**
     * Builds a string map from "requestParams", reading every value with optString, and gives the
     * API name, version and map to the manager for activityCode. postBindView later registers with
     * the manager for that same key.
     */
    @Override
    public void cellInited(BaseCell cell) {
        baseCell = cell;
        String activityId = cell.extras.optString("activityId");
        if (!TextUtils.isEmpty(activityId)) {
            activityCode = activityId;
        }
        String cellRequestApi = cell.extras.optString("requestApi");
        String cellRequestApiVersion = cell.extras.optString("requestApiVersion");
        JSONObject requetParams = cell.extras.optJSONObject("requestParams");
        HashMap<String, String> cellRequestParamsMap = new HashMap<>();
        if (requetParams != null) {
            Iterator<String> iterator = requetParams.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = requetParams.optString(key);
                cellRequestParamsMap.put(key, value);
            }
        }
        TaskManagerSL.getInstance(activityCode).setCellRequestApiInfo(cellRequestApi, cellRequestApiVersion, cellRequestParamsMap);
    }

    /**
     * Removing pending callbacks before posting keeps a rebind from queueing a second heartbeat
     * chain.
     */
    @Override
    public void postBindView(BaseCell cell) {
        baseCell = cell;
        TaskManagerSL.getInstance(activityCode).registerTaskListener(this);
        renderAndLoadData();
        handler.removeCallbacks(heartBeat);
        handler.postDelayed(heartBeat, interval);
    }

    /**
     * Mirrors postBindView; after this, a late onTasksUpdated returns early because baseCell is
     * null.
     */
    @Override
    public void postUnBindView(BaseCell cell) {
        TaskManagerSL.getInstance(activityCode).unregisterTaskListener(this);
        baseCell = null;
        handler.removeCallbacks(heartBeat);
    }

    /**
     * No key event is claimed by this container.
     */
    @Override
    public boolean handlesEvent(KeyEvent keyEvent) {
        return false;
    }

    private void hideViews() {
        btnMore.setVisibility(INVISIBLE);
        bgView.setVisibility(INVISIBLE);
        outlink.setVisibility(INVISIBLE);
    }

    /**
     * Cached data counts as usable only when it has a non-empty "bgImg". Otherwise the manager
     * refreshes and rendering waits for onTasksUpdated; with usable data the cell renders at once.
     */
    private void renderAndLoadData() {
        if (baseCell == null) {
            return;
        }
        if (TaskManagerSL.getInstance(activityCode).getCellData() == null || TextUtils.isEmpty(TaskManagerSL.getInstance(activityCode).getCellData().optString("bgImg"))) {
            TaskManagerSL.getInstance(activityCode).refreshTasks();
        } else {
            mergeCell(TaskManagerSL.getInstance(activityCode).getCellData());
            render();
        }
    }

    /**
     * Equal start and end colours give a flat fill.
     */
    private void setFocusBgColor(View view, int color) {
        setFocusBgColor(view, color, color);
    }

    /**
     * Replaces the layer with id bg_focus in each LayerDrawable child of the state-list background
     * with a top-to-bottom gradient with 10dp corners, then sets the result as the view's
     * background. A non-StateListDrawable resource is set unchanged.
     */
    private void setFocusBgColor(View view, int startColor, int endColor) {
        // mutate gives this view its own drawable state, so the layer swaps do not alter the
        // drawable other views get from the same resource.
        Drawable srcDrawable = getResources().getDrawable(R.drawable.venuewares_taskcell_bg).mutate();
        if (srcDrawable instanceof StateListDrawable) {
            DrawableContainer.DrawableContainerState stateState = (DrawableContainer.DrawableContainerState) ((StateListDrawable) srcDrawable).getConstantState();
            Drawable[] drawables = stateState.getChildren();
            for (int i = 0; i < drawables.length; i++) {
                Drawable item = drawables[i];
                if (item instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) item;
                    Drawable focus = layerDrawable.findDrawableByLayerId(R.id.bg_focus);
                    if (focus != null) {
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_10));
                        layerDrawable.setDrawableByLayerId(R.id.bg_focus, gradientDrawable);
                    }
                }
            }
        }
        view.setBackgroundDrawable(srcDrawable);
    }

    /**
     * The focused child grows to 1.08 with its pivot at half its height and shrinks back to 1.0 on
     * focus loss. invalidate makes the parent redraw with the new drawing order.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        } else {
            view.setPivotY(view.getHeight() * 0.5f);
            view.setScaleX(1.08f);
            view.setScaleY(1.08f);
        }
        invalidate();
        // Any focus move restarts the wait, so a pulse comes only a full interval after the last
        // change.
        handler.removeCallbacks(heartBeat);
        handler.postDelayed(heartBeat, interval);
    }

    /**
     * Replaces the extras wholesale with the manager's data, so keys from the cell's own
     * definition, such as "activityId", remain only if that data also has them.
     */
    @Override
    public void onTasksUpdated() {
        final JSONObject cellData = TaskManagerSL.getInstance(activityCode).getCellData();
        //如果没有绑定视图，直接跳过渲染视图操作
        if (baseCell == null) {
            return;
        }
        try {
            baseCell.extras = cellData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        render();
    }

    /**
     * Despite its name it replaces rather than merges; a null argument keeps the current extras.
     */
    private void mergeCell(JSONObject cellData) {
        if (cellData != null) {
            baseCell.extras = cellData;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Remembers the focused view before any visibility changes so focus can move on if that view
     * gets hidden.
     */
    private void render() {
        View currentFocused = findFocus();

        String bgImg = baseCell.extras.optString("bgImg");
        ImageLoadV2Helper imageLoader = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
        if (imageLoader != null && !TextUtils.isEmpty(bgImg)) {
            imageLoader.disPlayImage(bgImg, bgView);
        } else {
            // With no background image or no loader, the old image is cleared instead of left from
            // an earlier render.
            bgView.setImageDrawable(null);
        }
        String btnMoreBgColor = baseCell.extras.optString("btnMoreBgColor");
        if (!TextUtils.isEmpty(btnMoreBgColor)) {
            try {
                // parseColor throws on a missing or bad colour string; the catch leaves the
                // earlier background and lets rendering go on.
                int color = Color.parseColor(btnMoreBgColor);
                setFocusBgColor(btnMore, color);
            } catch (Exception e) {

            }
        }

        // These take effect on the next heartbeat run and its next postDelayed.
        duration1 = baseCell.extras.optInt("duration1", 180);
        duration2 = baseCell.extras.optInt("duration2", 180);
        interval = baseCell.extras.optInt("interval", 4000);

        // The card's focus colour set here can be replaced later in this pass by the "left"
        // object's focusBgColor in renderTask.
        String taskBgColor = baseCell.extras.optString("taskBgColor");
        try {
            int startColor = Color.parseColor(taskBgColor);
            setFocusBgColor(taskCard, startColor);
        } catch (Exception e) {
        }

        // The "right" object's frontImg is also loaded into btnMore later in this pass.
        String btnMoreFg = baseCell.extras.optString("btnMoreFg");

        if (imageLoader != null && !TextUtils.isEmpty(btnMoreFg)) {
            imageLoader.disPlayImage(btnMoreFg, btnMore);
        }
        String btnMoreColor = baseCell.extras.optString("btnMoreBgColor");
        try {
            int color = Color.parseColor(btnMoreColor);
            setFocusBgColor(btnMore, color);
        } catch (Exception e) {
        }

        // Values are in 720p-based units converted by Utils.resolve720PxSize and shared by all
        // three areas. A missing key reads as 0 and leaves the margins as they were, so an earlier
        // non-zero offset stays.
        int offsetY = baseCell.extras.optInt("offsetY");
        if (offsetY != 0) {
            LayoutParams lp = ((LayoutParams) taskCard.getLayoutParams());
            lp.topMargin = Utils.resolve720PxSize(getContext(), offsetY);
            ((LayoutParams) btnMore.getLayoutParams()).topMargin = Utils.resolve720PxSize(getContext(), offsetY);
            ((LayoutParams) outlink.getLayoutParams()).topMargin = Utils.resolve720PxSize(getContext(), offsetY);
        }

        int rightMargin = baseCell.extras.optInt("rightMargin");
        if (rightMargin != 0) {
            ((LayoutParams) barrier.getLayoutParams()).rightMargin = Utils.resolve720PxSize(getContext(), rightMargin);
        }

        //依次读取left、right、finished，各自存在时渲染对应区域
        JSONObject left = baseCell.extras.optJSONObject("left");
        // The order matters: renderTask shows btnMore, the "right" check may hide it again, and a
        // finished object with "frontImg" then hides the card and button and shows only the link.
        JSONObject right = baseCell.extras.optJSONObject("right");
        JSONObject finished = baseCell.extras.optJSONObject("finished");

        if (left != null && left.has("action")) {
            renderTask(left);
        } else {
            taskCard.setVisibility(INVISIBLE);
        }


        if (right != null && right.has("action")) {
            renderBtnMore(right);
        } else {
            btnMore.setVisibility(INVISIBLE);
        }


        if (finished != null && finished.has("frontImg")) {
            renderOutLink(finished);
        } else {
            outlink.setVisibility(INVISIBLE);
        }


        // Example: "left" loses its action while the card has focus, so the card becomes
        // INVISIBLE; the posted runnable then focuses the link if visible, else the card, else the
        // button. Posting lets it run after the current visibility changes.
        if (currentFocused != null && currentFocused.getVisibility() == INVISIBLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (outlink.getVisibility() == VISIBLE) {
                        outlink.requestFocus();
                    } else if (taskCard.getVisibility() == VISIBLE) {
                        taskCard.requestFocus();
                    } else if (btnMore.getVisibility() == VISIBLE) {
                        btnMore.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * Shows the side button, loads its image and focus colour, and reports an exposure on every
     * render that reaches it.
     */
    private void renderBtnMore(JSONObject jsonObject) {
        if (jsonObject == null) {
            btnMore.setVisibility(GONE);
            return;
        } else {
            btnMore.setVisibility(VISIBLE);
        }
        String frontImg = jsonObject.optString("frontImg");
        ImageLoadV2Helper imageLoader = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
        if (imageLoader != null && !TextUtils.isEmpty(frontImg)) {
            imageLoader.disPlayImage(frontImg, btnMore);
        }
        String focusBgColor = jsonObject.optString("focusBgColor");
        try {
            int color = Color.parseColor(focusBgColor);
            setFocusBgColor(btnMore, color);
        } catch (Exception e) {
        }
        JSONObject report = jsonObject.optJSONObject("report");
        if (report != null) {
            ComponentUtUtil.utExpose(baseCell.serviceManager.getService(UTHelper.class), report);
        }
    }

    /**
     * Finished state: the link gets a transparent focus layer and its image, and the task card and
     * side button are removed from layout with GONE.
     */
    private void renderOutLink(JSONObject finished) {
        if (finished == null) {
            outlink.setVisibility(GONE);
            return;
        }
        ImageLoadV2Helper imageLoader = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
        String frontImg = finished.optString("frontImg");

        outlink.setVisibility(VISIBLE);
        setFocusBgColor(outlink, Color.TRANSPARENT);
        if (imageLoader != null && !TextUtils.isEmpty(frontImg)) {
            imageLoader.disPlayImage(frontImg, outlink);
        }

        taskCard.setVisibility(GONE);
        btnMore.setVisibility(GONE);

        JSONObject report = finished.optJSONObject("report");
        if (report != null) {
            ComponentUtUtil.utExpose(baseCell.serviceManager.getService(UTHelper.class), report);
        }
    }

    /**
     * Shows the card and side button and hides the link and done area before filling text, colours
     * and images from "left".
     */
    private void renderTask(JSONObject left) {
        if (left == null) {
            taskCard.setVisibility(GONE);
            return;
        } else {
            taskCard.setVisibility(VISIBLE);
        }
        btnMore.setVisibility(VISIBLE);
        outlink.setVisibility(GONE);
        doneArea.setVisibility(GONE);

        String titleStr = left.optString("title");
        // Title and description are HTML; API 24 and up use legacy mode, and older versions use
        // the one-argument form.
        Spanned cs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(titleStr, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(titleStr);

        title.setText(cs);
        title.setVisibility(VISIBLE);

        String descStr = left.optString("desc");
        Spanned ds = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(descStr, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(descStr);
        desc.setText(ds);
        desc.setVisibility(VISIBLE);

        // Expects two colour strings, start and end; if either fails to parse, neither is applied.
        JSONArray focusBgColor = left.optJSONArray("focusBgColor");
        if (focusBgColor != null) {
            String color1 = focusBgColor.optString(0);
            String color2 = focusBgColor.optString(1);
            try {
                int startColor = Color.parseColor(color1);
                int endColor = Color.parseColor(color2);
                setFocusBgColor(taskCard, startColor, endColor);
            } catch (Exception e) {
            }
        }

        JSONObject button = left.optJSONObject("button");
        if (button != null) {
            btnDo.setText(button.optString("text"));
            String bg1 = button.optString("startColor");
            String bg2 = button.optString("endColor");
            // Despite its name, this value sets the button's text colour; startColor and endColor
            // build its 20dp-rounded background.
            String bgFocus = button.optString("textColor");
            try {
                btnDo.setTextColor(Color.parseColor(bgFocus));
            } catch (Exception e) {
            }
            try {
                Drawable selectBg = GradientDrawableUtils.getSelectBg(bg1, bg2, getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_20));
                btnDo.setBackgroundDrawable(selectBg);
            } catch (Exception e) {
            }
        }
        // The do-button is shown even without a "button" object, which keeps the heartbeat pulsing
        // it.
        btnDo.setVisibility(VISIBLE);

        ImageLoadV2Helper imageLoader = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
        String logo = left.optString("logo");
        if (imageLoader != null && !TextUtils.isEmpty(logo)) {
            imageLoader.disPlayImage(logo, icon);
        }

        JSONObject report = left.optJSONObject("report");
        if (report != null) {
            ComponentUtUtil.utExpose(baseCell.serviceManager.getService(UTHelper.class), report);
        }

        // The icon is shown even when there is no logo or no loader.
        icon.setVisibility(VISIBLE);
    }

    /**
     * Reposts itself every interval from bind until unbind removes it; a pulse plays only when
     * nothing inside the cell has focus and both the do-button and the task card are visible.
     */
    private Runnable heartBeat = new Runnable() {
        @Override
        public void run() {

            if (!hasFocus() && btnDo.getVisibility() == VISIBLE) {

                //第一下
                ScaleAnimation a1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Two beats, each scaling up and then back: 1.1 × 10/11 = 1 and 1.09 × 100/109 =
                // 1, all around the button's centre. With 180ms defaults: a1 runs 0–180, a2
                // 230–410, b1 410–590 and b2 640–820.
                ScaleAnimation a2 = new ScaleAnimation(1.0f, 10.0f / 11.0f, 1.0f, 10.0f / 11.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                //第二下
                ScaleAnimation b1 = new ScaleAnimation(1.0f, 109 / 100f, 1.0f, 109 / 100f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ScaleAnimation b2 = new ScaleAnimation(1.0f, 100f / 109f, 1.0f, 100f / 109f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                a1.setDuration(duration1);
                a2.setDuration(duration2);
                a2.setStartOffset(duration1 + 50);

                b1.setDuration(duration1);
                b1.setStartOffset(duration1 + duration2 + 50);

                b2.setDuration(duration2);
                b2.setStartOffset(duration1 + duration2 + duration1 + 100);

                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(a1);
                animationSet.addAnimation(a2);

                animationSet.addAnimation(b1);
                animationSet.addAnimation(b2);

                if (taskCard.getVisibility() == VISIBLE) {
                    btnDo.startAnimation(animationSet);
                }

            }
            // Rescheduled on every run, with the interval read now, so a new interval from render
            // applies to the next delay.
            handler.postDelayed(this, interval);

        }
    };

}
