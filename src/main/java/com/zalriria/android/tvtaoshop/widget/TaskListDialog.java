/*
 * Shows a full-screen task list dialog built from a JSON object whose "items" array becomes rows
 * of TaskListItemView inside a RecyclerView that is created on the first setData call. Helpers
 * passed to the setters are kept in fields and registered with a CustomServiceManager, which is
 * later handed to action handling. The dialog registers itself with the TaskManagerSL instance for
 * its activity code when built. While showing, each update reloads the list from that manager's
 * cell data, and an empty result closes the dialog. On detach it unregisters and asks for a
 * refresh, and Back shrinks the panel into an anchor view before dismissing.
 */
package com.zalriria.android.tvtaoshop.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.action.JumpTaskPageAction;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.CustomServiceManager;
import com.zalriria.android.venueprotocol.view.task.TaskListItemView;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.yunos.voice.R;

/**
 * 任务列表弹窗
 *
 */
public class TaskListDialog extends Dialog implements TaskManagerSL.TaskUpdateListener {

    /**
     * Keys every TaskManagerSL lookup here (register, unregister, cell data, refresh) and is
     * stamped onto jump actions as their activity id.
     */
    private String activityCode;

    /**
     * Its background is cleared when the exit animation starts, so only the shrinking panel stays
     * visible.
     */
    private FrameLayout constraintLayout;

    private ConstraintLayout animLayout;

    private ImageView aura;//Aura形象图

    private RecyclerView recyclerView;

    private FrameLayout contentContainer;

    private FrameLayout emptyState;

    private TextView mainTxt;

    private TextView subTxt;


    /**
     * The last object given to setData. getAuraImgUrl reads it without a null check, so that
     * method is only called once setData has run.
     */
    private JSONObject data;

    /**
     * The adapter reads this for both row count and binding. Null means zero rows, and
     * onTasksUpdated dismisses the dialog when it ends up null.
     */
    private JSONArray taskList;//任务列表

    /**
     * The view whose centre the panel shrinks toward on exit. When it is null, the dialog
     * dismisses with no animation.
     */
    private View anchor;

    private CustomServiceManager serviceManager;

    private UserManagerHelper userManagerHelper;

    private ImageLoadV2Helper imageLoadV2Helper;
    private UTHelper utHelper;
    private ActionHandleHelper actionHandleHelper;

    /**
     * The content view is set before findViews so the lookups resolve. The listener registered
     * here is removed in onDetachedFromWindow.
     */
    public TaskListDialog(Context context, String activityCode) {
        super(context, R.style.ui3wares_dialogD);
        setContentView(R.layout.venuewares_dialog_tasklist);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();
        this.activityCode = activityCode;
        serviceManager = new CustomServiceManager();
        TaskManagerSL.getInstance(activityCode).registerTaskListener(this);
    }

    public interface ShopFavTaskCallback {
        /**
         * 是本地关注事件 处理
         * @param mission  任务对象
         * @return 是否已处理
         */
        boolean handleLocalFavTask(MissionData mission);
    }
    /**
     * Cleared on detach, so a callback set before showing lasts for one attach only.
     */
    private ShopFavTaskCallback localFavCallback;

    public void setLocalFavCallback(ShopFavTaskCallback cb) {
        this.localFavCallback = cb;
    }

    /**
     * Each setter stores the helper and registers it by class with serviceManager.
     * setUriHandleHelper only registers. Set the image helper before setData, because initStyles
     * checks it only at that moment.
     */
    public void setImageLoadV2Helper(ImageLoadV2Helper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
        serviceManager.register(ImageLoadV2Helper.class, imageLoadV2Helper);
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
        serviceManager.register(UTHelper.class, utHelper);
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        serviceManager.register(UriHandleHelper.class, uriHandleHelper);
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
        serviceManager.register(UserManagerHelper.class, userManagerHelper);
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
        serviceManager.register(ActionHandleHelper.class, actionHandleHelper);
    }

    /**
     * Replaces both data and list, reloads the image, then builds the list or refreshes it. For
     * example, an "items" array of three objects gives getItemCount 3.
     */
    public void setData(JSONObject data) {
        this.data = data;
        taskList = data.optJSONArray("items");
        initStyles();
        initContent();
    }

    /**
     * Without an image helper, the aura view keeps the visibility it has in the layout.
     */
    private void initStyles() {

        if(imageLoadV2Helper != null) {
            imageLoadV2Helper.disPlayImage(getAuraImgUrl(), aura);
            aura.setVisibility(View.VISIBLE);
        }
    }

    protected void findViews() {
        constraintLayout = findViewById(R.id.constraint_layout);
        animLayout = findViewById(R.id.anim_layout);
        aura = findViewById(R.id.aura);
        contentContainer = findViewById(R.id.content_container);
        emptyState = findViewById(R.id.empty_state);
        mainTxt = findViewById(R.id.main_txt);
        subTxt = findViewById(R.id.sub_txt);
    }


    /**
     * The first call builds the RecyclerView. Later calls only notify the adapter, because the
     * same adapter reads the new taskList. The adapter field initializer has already run by the
     * time any method is called.
     */
    private void initContent() {
        if(recyclerView == null) {
            recyclerView = new TVRecyclerViewA(getContext());
            // Stable ids must be set before setAdapter registers an observer, or RecyclerView
            // throws.
            adapter.setHasStableIds(true);
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }
                @Override
                public void onChildViewDetachedFromWindow(View view) {

                }
            });
            recyclerView.setAdapter(adapter);
            contentContainer.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds an 8 px gap, scaled from a 720p design, below every row including the
                    // last one.
                    outRect.set(0, 0, 0, Utils.resolve720PxSize(getContext(), 8));
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }



    private void exitAnimation() {
        if(anchor != null) {
            positionShiftAnimation();
        } else {
            dismiss();
        }
    }

    /**
     * Moves the panel's centre onto the anchor's centre while scaling it to zero. For example,
     * with the panel centred at (640,360) and the anchor at (1100,80), tx is 460 and ty is -280.
     * The animation is linear, takes 300 ms, and dismisses when it ends.
     */
    private void positionShiftAnimation() {
        constraintLayout.setBackgroundColor(Color.TRANSPARENT);
        try {
            ViewPropertyAnimator animator = animLayout.animate();
            Rect rect = new Rect();
            animLayout.getGlobalVisibleRect(rect);
            Rect anchorRect = new Rect();
            anchor.getGlobalVisibleRect(anchorRect);
            float tx = anchorRect.centerX()-rect.centerX();
            float ty = anchorRect.centerY()-rect.centerY();
            animator.scaleX(0);
            animator.scaleY(0);
            animator.translationX(tx);
            animator.translationY(ty);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }
            });
            animator.start();
        } catch (Throwable t) {
            dismiss();
        }
    }


    /**
     * Sends one exposure report per attach from the data's report object. If setData has not run
     * yet, nothing is reported.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(this.data != null) {
            JSONObject report = this.data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            ComponentUtUtil.utExpose(utHelper, report);
        }

    }

    /**
     * Updates are ignored while hidden. A cell of type "float_missioncard" (case-insensitive)
     * replaces the data. A cell of any other type leaves the current list. A null cell clears the
     * list, which then dismisses the dialog.
     */
    @Override
    public void onTasksUpdated() {
        if(!isShowing())return;
        JSONObject cell = TaskManagerSL.getInstance(activityCode).getCellData();
        if(cell != null) {
            try {
                if ("float_missioncard".equalsIgnoreCase(cell.optString("type"))) {
                    setData(cell);
                }
            } catch (Exception e) {}
        } else {
            taskList = null;
        }
        if (taskList == null) {
            dismiss();
        }
    }

    /**
     * The listener is removed before refreshTasks, so an update produced by that refresh no longer
     * reaches this dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        TaskManagerSL.getInstance(activityCode).unregisterTaskListener(this);
        TaskManagerSL.getInstance(activityCode).refreshTasks();
        localFavCallback = null;
        super.onDetachedFromWindow();
    }

    /**
     * Back goes through the exit animation instead of the default cancel.
     */
    @Override
    public void onBackPressed() {
        exitAnimation();
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public String getAuraImgUrl() {
        return data.optString("imgUrl");
    }

    /**
     * Each position maps one-to-one to an entry of taskList.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        // Object entries get view type 1, the only type onCreateViewHolder builds a holder for.
        @Override
        public int getItemViewType(int position) {
            JSONObject taskData = taskList.optJSONObject(position);
            if(taskData != null) {
                return 1;
            }
            return super.getItemViewType(position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 1) {
                return new VHTaskItem();
            }
            return null;
        }

        // Fills the row view, then sends an item exposure only when the row's report has a
        // non-empty exposureId and utHelper is set.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject data = taskList.optJSONObject(position);
            if(holder instanceof VHTaskItem) {
                ((VHTaskItem)holder).inflate(data);
            }
            JSONObject report = data.optJSONObject("report");
            if(report != null && utHelper != null) {
                JSONObject reportData = report.optJSONObject("args");
                String reportPage = report.optString("page");
                String exposureId = report.optString("exposureId");
                if(!TextUtils.isEmpty(exposureId)) {
                    ComponentUtUtil.utExpose(utHelper, report);
                }
            }
        }


        @Override
        public int getItemCount() {
            return taskList == null ? 0 : taskList.length();
        }

        // Ids equal positions, so a row keeps its id only while the list order stays the same.
        @Override
        public long getItemId(int position) {
            return position;
        }
    };


    /**
     * Each holder owns a new TaskListItemView, full width with its height wrapping the content.
     */
    class VHTaskItem extends RecyclerView.ViewHolder {

        public VHTaskItem() {
            super(new TaskListItemView(getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        /**
         * The click listener is replaced on every bind, so a recycled view acts on the data of its
         * current row.
         */
        public void inflate(JSONObject data) {
            if(data != null) {
                ((TaskListItemView)itemView).inflate(data, imageLoadV2Helper);
            }
            ((TaskListItemView)itemView).focusContainer.setOnClickListener(new View.OnClickListener() {
                // The click report is sent on every click. Logged-out users are sent to login and
                // no action runs. Only a JumpTaskPageAction is handled, and its first mission
                // decides the route: SHOP_FOLLOW goes to the local callback, anything else goes to
                // actionHandleHelper.
                @Override
                public void onClick(View v) {
                    JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
                    ComponentUtUtil.utClick(utHelper, report);
                    if(userManagerHelper != null) {
                        if(userManagerHelper.isLogin()) {
                            JSONObject action = data.optJSONObject("action");
                            if(action == null) return;
                            String target = action.optString("target");
                            String uri = action.optString("type");
                            BaseAction baseAction = VenueProtocol.getInstance().parseAction(action);
                            if(baseAction instanceof JumpTaskPageAction) {
                                JumpTaskPageAction jumpTaskPageAction = (JumpTaskPageAction)baseAction;
                                jumpTaskPageAction.setActivityId(activityCode);
                                MissionData mission = jumpTaskPageAction.getTasks().get(0);
                                if(mission.getTaskType().equals(MissionData.TaskType.SHOP_FOLLOW)) {
                                    // 本地关注任务 交给回调处理
                                    try {
                                        // With no callback set, the follow task does nothing and
                                        // the dialog stays open.
                                        if (localFavCallback != null) {
                                            localFavCallback.handleLocalFavTask(mission);
                                            dismiss();
                                        }
                                    } catch(Exception e) {}
                                } else {
                                    jumpTaskPageAction.setActivityId(activityCode);
                                    // A placeholder cell carries serviceManager so the action
                                    // handler can reach the registered helpers. The owner activity
                                    // is preferred over the dialog context.
                                    BaseCell cell = new BaseCell.NanBaseCell();
                                    cell.serviceManager = serviceManager;
                                    actionHandleHelper.handleAction((getOwnerActivity() == null)?getContext():getOwnerActivity(), cell, itemView, baseAction);
                                }
                            }
                        } else {
                            userManagerHelper.doLogin(null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Plays the key sound before normal dispatch and returns its result unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
