/*
 * Shows the user's tasks as a vertical recycler list inside a GameDlgB frame and sends each row's
 * button to TaskManager mission calls. setTaskItemList copies the items, builds the recycler and
 * applies the list style. The adapter, the exposure listener and the click handlers all read the
 * shared taskItemList field by position. The constructor registers the dialog as a task listener,
 * and onTasklistUpdated swaps in TaskManager's current list and redraws, but only while the dialog
 * is showing. Clicks branch by task type: check-in starts then completes a mission, while easter
 * egg, point exchange, QR and jump-URL tasks each follow their own path.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.garvotra.game.dreamcity.dlg.view.CheckinItemView;
import com.garvotra.game.dreamcity.dlg.view.TaskListItemView;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own data provider for the dialog frame (background image URL, empty-state texts)
 * and as TaskManager's update listener.
 */
public class TaskListDialog extends GameDlgB implements GameDlgB.IDataProvider, TaskManager.TaskUpdateListener{
    /**
     * Created in initContent, so it stays null until setTaskItemList has run; onTasklistUpdated
     * touches it only inside a try block.
     */
    private TVRecyclerViewA recyclerView;
    /**
     * Backing list for the adapter; positions reported by the recycler index straight into it, so
     * its contents must match what the adapter last saw before notifyDataSetChanged.
     */
    private List<ITaskItem> taskItemList;
    private SceneConfig sceneConfig;

    public TaskListDialog(Context context) {
        super(context);
        // Wrapped in a WeakReference, so TaskManager's hold on the listener does not by itself
        // keep the dialog reachable.
        TaskManager.getInstance().registerTaskListener(new WeakReference<TaskManager.TaskUpdateListener>(this));
    }

    @Override
    protected void applyConfig(SceneConfig config) {
        sceneConfig = config;
    }

    /**
     * This is the only caller of initContent, so the recycler and its adapter hookup exist only
     * after this runs, and each call adds another recycler to the content container. A null list
     * throws at size().
     */
    public void setTaskItemList(List<ITaskItem> taskItemList) {
        // Copies into a new list so later changes to the caller's list do not shift the adapter's
        // positions.
        List<ITaskItem> baseTaskItems = new ArrayList<>(taskItemList.size());
        for (ITaskItem taskItem : taskItemList){
            baseTaskItems.add(taskItem);
        }
        this.taskItemList = baseTaskItems;
        // The recycler is built and added to the content container before the frame is configured
        // and applied.
        initContent();
        // The dialog passes itself as the data provider; both event callbacks are left empty.
        setDataProvider(this)
                .setEventListener(new GameDlgB.IEventListener() {
                    @Override
                    public void onDlgShow() {
                    }

                    @Override
                    public void onDlgDismiss() {
                    }
                })
                .setStyle(Style.list)
                .apply();
    }

    private void initContent() {
        recyclerView = new TVRecyclerViewA(getContext());
        // Stable ids must be set before the adapter is attached, because RecyclerView throws if
        // this changes while observers are registered. The ids come from getItemId, which returns
        // the position.
        adapter.setHasStableIds(true);
        // Sends one exposure event each time a row view is attached, including rows that scroll
        // back into view, not only on first display.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // utHit
                if (XycConfig.getAnalyticDelegate() != null) {
                    int adapterPosition = recyclerView.getChildAdapterPosition(view);
                    // Views whose adapter position is not yet known report NO_POSITION; those are
                    // skipped rather than used as an index.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        ITaskItem taskItem = taskItemList.get(adapterPosition);
                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_TaskList_Task",
                                taskItem.getReport());
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        recyclerView.setAdapter(adapter);
        getContentContainer().addView(recyclerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets only a bottom gap: 5 units scaled by resolve720PxSize. set
                // overwrites whatever the super call filled in.
                outRect.set(0, 0, 0, Utils.resolve720PxSize(getContext(), 5.0f));
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // utHit
        if (XycConfig.getAnalyticDelegate() != null) {
            HashMap<String, String> argMap = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_TaskList", argMap);
        }
    }

    @Override
    public void onTasklistUpdated() {
        // Updates that arrive while the dialog is hidden are dropped; the list keeps its old
        // contents until an update arrives while it is showing.
        if(!isShowing()) {
            return;
        }
        // Uses TaskManager's list directly, without the copy that setTaskItemList makes.
        taskItemList = TaskManager.getInstance().getUserTaskList();

        try {
            // Scrolling is halted before the full-data refresh; any throwable from either call,
            // including a recycler that was never built, is swallowed.
            recyclerView.stopScroll();
            adapter.notifyDataSetChanged();
        }catch (Throwable e) {}
    }

    @Override
    public void onDetachedFromWindow() {
        TaskManager.getInstance().registerTaskListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public String getAuraImgUrl() {
        if (ConfigManager.getInstance().getXycSceneConfig() == null) {
            return null;
        }
        if (ConfigManager.getInstance().getXycSceneConfig().styles == null) {
            return null;
        }
        return ConfigManager.getInstance().getXycSceneConfig().styles.taskListDialogBg;
    }

    @Override
    public String getBgColor() {
        return null;
    }

    @Override
    public String getEmptyStateMainTxt() {
        return "空空如也";
    }

    @Override
    public String getEmptyStateSubTxt() {
        return "惊喜就在下一个转弯";
    }

    /**
     * A field initializer, so the adapter exists before the constructor body and initContent run.
     * It reads taskItemList on each call, so getItemCount reports 0 until a list is set.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemViewType(int position) {
            // The instanceof test is true for every non-null element, so only a null element
            // reaches the super branch.
            if (taskItemList.get(position) instanceof ITaskItem) {
                // CHECKIN maps to view type 2 and every other task type maps to 1; these numbers
                // must match onCreateViewHolder.
                if (taskItemList.get(position).getType() == ITaskItem.TaskType.CHECKIN) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                // Null elements reach this branch, where the base adapter returns 0.
                return super.getItemViewType(position);
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1 builds a generic task row and 2 builds a check-in row; any other value
            // gets null.
            if (viewType == 1) {
                return new VHTaskItem();
            } else if (viewType == 2) {
                return new VHCheckinItem();
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder class decides which binder runs. Each bind also sets the row button's
            // click listener again, so the listener closes over the item now at this position.
            ITaskItem data = taskItemList.get(position);
            if (holder instanceof VHTaskItem) {
                ((VHTaskItem) holder).inflate(data);
            } else if (holder instanceof VHCheckinItem) {
                ((VHCheckinItem) holder).inflate(data);
            }

        }

        @Override
        public int getItemCount() {
            // The list is null before setTaskItemList, which counts as zero rows.
            return taskItemList == null ? 0 : taskItemList.size();
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so after notifyDataSetChanged a row at the same index
            // keeps its id even if the task behind it changed.
            return position;
        }
    };

    /**
     * Holder for non-check-in tasks; it creates its own TaskListItemView instead of inflating one
     * from the parent.
     */
    class VHTaskItem extends RecyclerView.ViewHolder {

        public VHTaskItem() {
            super(new TaskListItemView(getContext()));
            // Full width and content height, given as RecyclerView params because the view is
            // created without a parent.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * The row content is filled only for non-null data, but the click listener is set in every
         * case and reads data once the login checks pass.
         */
        public void inflate(ITaskItem data) {
            if (data != null) {
                ((TaskListItemView) itemView).inflate(data);
            }
            ((TaskListItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a user-info delegate the click does nothing; a logged-out user is
                    // sent to login and no task is started.
                    if (XycConfig.getUserInfoDelegate() == null) {
                        return;
                    }
                    if (!XycConfig.getUserInfoDelegate().isUserLogin()) {
                        XycConfig.getUserInfoDelegate().startLogin(null);
                        return;
                    }

                    // Open tasks log the to-do control event; closed tasks with a jump URL log
                    // only their report. Exceptions from analytics, including a missing delegate,
                    // are caught, so the task flow below still runs.
                    if (data.isOpen()) {
                        try {
                            XycConfig.getAnalyticDelegate().utControlHit("Expose_TaskList_Button_ToDoTask", data.getReport());
                        } catch (Exception e) {
                        }
                    } else if (!TextUtils.isEmpty(data.getJumpUrl()) && !data.isOpen()) {
                        try {
                            XycConfig.getAnalyticDelegate().utControlHit(data.getReport());
                        } catch (Exception e) {
                        }
                    }


                    // Easter egg and point exchange go through doTask, which returns early for
                    // closed tasks.
                    if (data.getType() == ITaskItem.TaskType.EASTER_EGG || data.getType() == ITaskItem.TaskType.POINT_EXCHANGE) {
                        doTask(data, v);
                        return;
                    } else if (data.getType() == ITaskItem.TaskType.QR_MOBILE) {
                        if(!data.isOpen())
                            return;
                        v.setClickable(false);
                        TaskManager.getInstance().startMission(data, new TaskManager.TaskCallback() {
                            @Override
                            public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                                // If the list has closed in the meantime, this returns before the
                                // button is re-enabled.
                                if (!isShowing()) {
                                    return;
                                }
                                if (success) {
                                    // On success a QR dialog opens for the same item. Dismissing
                                    // it refreshes the mission entries and reloads the exchange
                                    // list, both with null callbacks.
                                    QRTaskDialog dialog = new QRTaskDialog(getContext());
                                    dialog.setTaskItem(data);
                                    dialog.setDismissListener(new DCBaseDialog.DismissListener() {
                                        @Override
                                        public void onDismiss(DCBaseDialog dialog, boolean isCancelOnTouchOutside) {
                                            ConfigManager.getInstance().refreshEntries(null, EntryType.Missions);
                                            RewardManager.getInstance().getExchangeList(null);
                                        }
                                    });
                                    dialog.show();
                                } else if (result != null && !TextUtils.isEmpty(result.getResultMessage())) {
                                    UI3Toast.makeToast(getContext(), result.getResultMessage()).show();
                                }

                                // A failed start also logs a cannot-do exposure, whether or not a
                                // message toast was shown.
                                if(!success) {
                                    if (XycConfig.getAnalyticDelegate() != null) {
                                        HashMap<String, String> argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_phonetask_cannot", argMap);
                                    }
                                }

                                // Re-enabled for both outcomes once the start result arrives.
                                v.setClickable(true);
                            }

                            @Override
                            public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {

                            }
                        });


                    } else {
                        // The remaining types need a non-null jump URL; an empty but non-null URL
                        // still starts the mission.
                        if (data.getJumpUrl() != null) {
                            v.setClickable(false);
                            TaskManager.getInstance().startMission(data, new TaskManager.TaskCallback() {
                                @Override
                                public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                                    if (!isShowing()) {
                                        return;
                                    }
                                    if (success) {
                                        // On success the item is stored in TaskManager as a
                                        // one-element list, and that same list goes to the
                                        // user-action delegate with the jump URL. Without that
                                        // delegate a success does nothing visible.
                                        if(XycConfig.getUserActionDelegate() != null) {
                                            List<ITaskItem> tasksToLauch = new ArrayList<>();
                                            tasksToLauch.add(data);
                                            TaskManager.getInstance().storeTasks(tasksToLauch);
                                            XycConfig.getUserActionDelegate().onJumpUriWithTasks(data.getJumpUrl(), tasksToLauch);
                                        }
                                    } else if (result != null && !TextUtils.isEmpty(result.getResultMessage())) {
                                        UI3Toast.makeToast(getContext(), result.getResultMessage()).show();
                                    }
                                    v.setClickable(true);

                                }

                                @Override
                                public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {

                                }
                            });
                        }
                    }
                }
            });


        }
    }

    /**
     * Check-in holder; unlike VHTaskItem, it sets the click listener only when the item is
     * non-null.
     */
    class VHCheckinItem extends RecyclerView.ViewHolder {

        public VHCheckinItem() {
            super(new CheckinItemView(getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void inflate(ITaskItem item) {
            if (item != null) {
                ((CheckinItemView) itemView).inflate(item);
                ((CheckinItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                                                                               @Override
                                                                               public void onClick(View v) {
                                                                                   // Closed check-ins are ignored before any login
                                                                                   // check runs.
                                                                                   if (!item.isOpen()) {
                                                                                       return;
                                                                                   }
                                                                                   if (XycConfig.getUserInfoDelegate() == null) {
                                                                                       return;
                                                                                   }
                                                                                   if (!XycConfig.getUserInfoDelegate().isUserLogin()) {
                                                                                       XycConfig.getUserInfoDelegate().startLogin(null);
                                                                                       return;
                                                                                   }
                                                                                   // utHit
                                                                                   try {
                                                                                       XycConfig.getAnalyticDelegate().utControlHit("Expose_TaskList_Button_ToDoTask", item.getReport());
                                                                                   } catch (Exception e) {
                                                                                   }

                                                                                   // Two-step flow: a successful start passes this same
                                                                                   // callback into completeMission, so
                                                                                   // onCompleteMissionResult below handles the second
                                                                                   // step. Neither step checks isShowing.
                                                                                   TaskManager.getInstance().startMission(item, new TaskManager.TaskCallback() {
                                                                                       @Override
                                                                                       public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                                                                                           if (!success) {
                                                                                               // Uses the server message when there is one,
                                                                                               // otherwise a generic sign-in failure text; both
                                                                                               // toasts are centred horizontally.
                                                                                               if (result != null && result.getResultMessage() != null) {
                                                                                                   UI3Toast uiToast = UI3Toast.makeToast(getContext(), result.getResultMessage());
                                                                                                   uiToast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                                                                                   uiToast.show();
                                                                                               } else {
                                                                                                   UI3Toast uiToast = UI3Toast.makeToast(getContext(), "签到失败");
                                                                                                   uiToast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                                                                                   uiToast.show();
                                                                                               }
                                                                                           } else {
                                                                                               // complete this mission
                                                                                               TaskManager.getInstance().completeMission(taskItem, this);
                                                                                           }
                                                                                       }


                                                                                       @Override
                                                                                       public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                                                                                           if (success) {
                                                                                               // On success the completion result is handed to
                                                                                               // CheckinResultDialog; a failure shows an uncentred
                                                                                               // toast.
                                                                                               CheckinResultDialog checkinResultDialog = new CheckinResultDialog(getContext());
                                                                                               checkinResultDialog.setTaskResult(result);
                                                                                               checkinResultDialog.show();
                                                                                           } else {
                                                                                               UI3Toast.makeToast(getContext(), "签到失败").show();
                                                                                           }
                                                                                       }
                                                                                   });
                                                                               }
                                                                           }
                );
            }
        }
    }

    /**
     * Acts only on open tasks and dispatches by type: easter egg only starts a mission, point
     * exchange only completes one, and any other type starts and then completes.
     */
    private void doTask(ITaskItem data, View view) {
        if (!data.isOpen()) {
            return;
        }
        if (data.getType() == ITaskItem.TaskType.EASTER_EGG) {
            // The button is disabled until the start result arrives.
            view.setClickable(false);
            TaskManager.getInstance().startMission(data, new TaskManager.TaskCallback() {
                @Override
                public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                    if(!isShowing()) {
                        return;
                    }
                    if (success) {
                        // show the surprise hint; dismissing it closes the task list and turns the hint on
                        SupriseHintDialog supriseHintDialog = new SupriseHintDialog(getContext());
                        // dismiss() runs first, so the list closes even if what follows fails.
                        // Extra data must be an int[] of positions; any other type throws
                        // ClassCastException, which is caught and printed, and a null array leaves
                        // the hint off.
                        supriseHintDialog.setDismissListener(new DCBaseDialog.DismissListener() {
                            @Override
                            public void onDismiss(DCBaseDialog dialog, boolean cancelled) {
                                try {
                                    dismiss();
                                    int[] posArray = (int[]) data.getExtraData();
                                    if (posArray != null) {
                                        TaskManager.getInstance().setSurprisePositions(posArray);
                                        TaskManager.getInstance().setSupriseHintOn(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        supriseHintDialog.show();
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.getResultMessage())) {
                            UI3Toast.makeToast(getContext(), result.getResultMessage()).show();
                        }
                    }
                    // Re-enabled for both outcomes; skipped only when the list closed before the
                    // result arrived.
                    view.setClickable(true);
                }

                @Override
                public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {

                }
            });
        } else if (data.getType() == ITaskItem.TaskType.POINT_EXCHANGE) {
            // Point exchange skips startMission, so only the completion callback does any work.
            TaskManager.getInstance().completeMission(data, new TaskManager.TaskCallback() {
                @Override
                public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {

                }

                @Override
                public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                    String msgTxt;
                    if (success) {
                        if (taskItem.getExchangeInfo() != null) {
                            // Example: benefit value 10 and name 积分 give "任务完成\n 获得10积分".
                            msgTxt = String.format("任务完成\n 获得%s%s",
                                    taskItem.getExchangeInfo().getBenefitValue(),
                                    taskItem.getExchangeInfo().getBenefitName());

                        } else {
                            msgTxt = String.format("任务完成");
                        }
                    } else {
                        // With a non-null result, its message is used as it stands.
                        msgTxt = result == null ? "任务失败" : result.getResultMessage();
                    }
                    UI3Toast toast = UI3Toast.makeToast(getContext(), msgTxt);
                    toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                    toast.show();
                }
            });

        } else {
            // start first, then complete the mission in the callback
            TaskManager.getInstance().startMission(data, new TaskManager.TaskCallback() {
                @Override
                public void onStartMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                    // The start outcome is read from result.isSuccess() rather than the success
                    // flag; a null result counts as failure.
                    if (result != null && result.isSuccess()) {
                        // Reuses this callback so the completion arrives in
                        // onCompleteMissionResult below.
                        TaskManager.getInstance().completeMission(data, this);
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.getResultMessage())) {
                            UI3Toast toast = UI3Toast.makeToast(getContext(), result.getResultMessage());
                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                            toast.show();
                        } else {
                            UI3Toast.makeToast(getContext(), "任务失败").show();
                        }
                    }
                }

                @Override
                public void onCompleteMissionResult(ITaskItem taskItem, boolean success, ITaskResult result) {
                    String msgTxt;
                    if (success) {
                        if (result != null) {
                            // Example: message 积分, rewards 5 and unit 个 give "任务完成\n获得积分5个"; the
                            // message comes before the reward amount.
                            msgTxt = String.format("任务完成\n获得%s%s%s",
                                    result.getResultMessage(),
                                    result.getRewards(), result.getRewardsUnit());
                        } else {
                            msgTxt = "任务成功";
                        }
                    } else {
                        // Falls back to the generic failure text when the result or its message is
                        // null.
                        msgTxt = result == null || result.getResultMessage() == null ? "任务失败" : result.getResultMessage();
                    }

                    UI3Toast toast = UI3Toast.makeToast(getContext(), msgTxt);
                    toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                    toast.show();
                }
            });

        }
    }
}
