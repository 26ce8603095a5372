/*
 * Shows a full-screen dialog listing the tasks of one activity, taken from the "items" array of a
 * JSON payload and kept in step with TaskManagerSL. The constructor registers the dialog as a task
 * listener for the activity id in the cell extras. setData then fills taskList, loads the aura
 * image and builds the RecyclerView once. A row click either hands the first mission of a local
 * JumpTaskPageAction to the callback and closes the dialog, or passes the action to
 * ActionHandleHelper. Task updates rebuild or close the list, and detaching unregisters the
 * listener and asks the manager to refresh.
 */
package com.zalriria.android.venueprotocol.view.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.yunos.voice.R;

public class TaskListDialog extends Dialog implements TaskManagerSL.TaskUpdateListener {

    /**
     * Row holder that builds a TaskListItemView with full width and content height. Its inflate
     * also sets a new click listener each time, so every bind replaces the handler the recycled
     * row had before.
     */
    class VHTaskItem extends RecyclerView.ViewHolder {
        public VHTaskItem() {
            super(new TaskListItemView(getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public void inflate(final JSONObject data) {
            if (data != null) {
                TaskListItemView tilv = (TaskListItemView) itemView;
                tilv.inflate(data, baseCell.serviceManager.getService(ImageLoadV2Helper.class));
            }

            ((TaskListItemView) itemView).focusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before any login check, so it is sent even when the
                    // user is logged out or no UserManagerHelper is found.
                    JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
                    UTHelper helper = baseCell.serviceManager.getService(UTHelper.class);
                    ComponentUtUtil.utClick(helper, report);

                    UserManagerHelper mgr = baseCell.serviceManager.getService(UserManagerHelper.class);
                    if (mgr != null) {
                        // A logged-out user gets a login prompt instead of the action, and nothing
                        // else runs for that click.
                        if (mgr.isLogin()) {
                            JSONObject actionData = data.optJSONObject("action");
                            if (actionData == null) {
                                return;
                            }

                            String target = actionData.optString("target");
                            String type = actionData.optString("type");

                            // Only a JumpTaskPageAction whose target is "local" (in any case) is
                            // handled inside the dialog. Every other action goes to
                            // ActionHandleHelper, including a JumpTaskPageAction with a different
                            // target.
                            BaseAction action = VenueProtocol.getInstance().parseAction(actionData);
                            boolean handleTask = false;
                            if (action instanceof JumpTaskPageAction) {
                                if ("local".equalsIgnoreCase(target)) {
                                    handleTask = true;
                                }
                            }
                            if (handleTask) {
                                ((JumpTaskPageAction) action).setActivityId(activityCode);
                                try {
                                    // Only the first mission is passed on. An empty or missing
                                    // task list throws here and the exception is swallowed, so the
                                    // dialog still closes without calling the callback.
                                    MissionData mission = ((JumpTaskPageAction) action).getTasks().get(0);
                                    if (callback != null) {
                                        callback.handleLocalPageTask(mission);
                                    }
                                } catch (Exception e) {
                                }
                                dismiss();
                            } else {
                                if (action instanceof JumpTaskPageAction) {
                                    ((JumpTaskPageAction) action).setActivityId(activityCode);
                                }
                                // The owner activity is used as the context when one is set,
                                // otherwise the dialog's own context, and the dialog stays open.
                                baseCell.serviceManager.getService(ActionHandleHelper.class).handleAction(getOwnerActivity() == null ? getContext() : getOwnerActivity(), baseCell, VHTaskItem.this.itemView, action);
                            }
                        } else {
                            mgr.doLogin(null, null);
                        }
                    }
                }
            });
        }
    }
    /**
     * Supplies the service manager for every helper lookup and the extras that hold the activity
     * id.
     */
    private BaseCell baseCell;
    /**
     * The adapter reads the taskList field on every call, so replacing that field and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public int getItemViewType(int position) {
            // Entries that are JSON objects get view type 1, the only type for which
            // onCreateViewHolder builds a holder.
            JSONObject taskMenu = taskList.optJSONObject(position);
            if (taskMenu != null) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            if (i == 1) {
                return new VHTaskItem(

                );

            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            JSONObject taskMenu = taskList.optJSONObject(i);

            if (viewHolder instanceof VHTaskItem) {
                ((VHTaskItem) viewHolder).inflate(taskMenu);
            }


            final JSONObject report = taskMenu.optJSONObject("report");
            if (report != null) {
                UTHelper helper = baseCell.serviceManager.getService(UTHelper.class);
                if (helper != null) {
                    final JSONObject args = report.optJSONObject("args");
                    final String page = report.optString("page");
                    final String exposureId = report.optString("exposureId");
                    // Exposure is reported only when a UTHelper exists and the item's report
                    // carries a non-empty exposureId.
                    if (!TextUtils.isEmpty(exposureId)) {
                        ComponentUtUtil.utExpose(helper, report);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return taskList == null ? 0 : taskList.length();
        }

        // Item ids equal positions, which meets the stable-id setting turned on in initContent.
        public long getItemId(int position) {
            return (long) (position);
        }
    };


    /**
     * Activity id from the cell extras; it selects which TaskManagerSL instance this dialog
     * listens to and refreshes.
     */
    private String activityCode;
    private TextView mainTxt;
    private TextView subTxt;

    /**
     * Task entries currently shown; when this is null, onTasksUpdated closes the dialog.
     */
    private JSONArray taskList;

    private JSONObject data;
    private RecyclerView recyclerView;
    private FrameLayout contentContainer;
    private FrameLayout emptyState;
    private ImageView aura;

    /**
     * Receives the first mission of a local task click. It may stay null, in which case such a
     * click only closes the dialog.
     */
    private TaskCell.LocalPageTaskCallback callback;

    private FrameLayout constraintLayout;

    public void setLocalPageTaskCallback(TaskCell.LocalPageTaskCallback callback) {
        this.callback = callback;
    }

    public TaskListDialog(Context context, BaseCell baseCell) {
        super(context, R.style.ui3wares_dialogD);
        this.baseCell = baseCell;
        setContentView(R.layout.venuewares_dialog_tasklist);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();
        // The listener is registered at construction, not on show, and is removed only in
        // onDetachedFromWindow.
        activityCode = baseCell.extras.optString("activityId");
        TaskManagerSL.getInstance(activityCode).registerTaskListener(this);
    }

    /**
     * Must run before getAuraImgUrl, which reads data. Later calls from onTasksUpdated replace the
     * list and reload the aura but reuse the same RecyclerView.
     */
    public void setData(JSONObject data) {
        this.data = data;
        this.taskList = data.optJSONArray("items");
        initStyles();
        initContent();
    }

    private void initStyles() {
        ImageLoadHelper imageLoadHelper = baseCell.serviceManager.getService(ImageLoadV2Helper.class);
        if (imageLoadHelper != null) {
            imageLoadHelper.loadImage(getAuraImgUrl(), new ImageLoadHelper.LoadListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, String s1) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    aura.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
            // The aura is made visible as soon as loading starts, before the bitmap arrives. With
            // no image helper, the aura keeps the visibility set in the layout.
            aura.setVisibility(View.VISIBLE);
        }
    }

    protected void findViews() {
        constraintLayout = (FrameLayout) findViewById(R.id.constraint_layout);
        aura = (ImageView) findViewById(R.id.aura);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        emptyState = (FrameLayout) findViewById(R.id.empty_state);
        mainTxt = (TextView) findViewById(R.id.main_txt);
        subTxt = (TextView) findViewById(R.id.sub_txt);
    }

    private void initContent() {
        // The RecyclerView is built only once, so repeated setData calls do not stack new lists in
        // the container.
        if (recyclerView == null) {
            recyclerView = new TVRecyclerViewA(getContext());
            // Stable ids must be set before setAdapter, because RecyclerView rejects the change
            // once the adapter has observers.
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
            contentContainer.addView(recyclerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds a bottom gap after every row: 8 units on the 720 scale, converted by
                    // Utils.resolve720PxSize.
                    outRect.set(0, 0, 0, Utils.resolve720PxSize(getContext(), 8));
                }
            });
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (data != null) {
            // Reports exposure of the whole dialog payload each time the dialog attaches; this is
            // skipped until data has been set.
            JSONObject report = data.optJSONObject(ComponentUtUtil.KEY_REPORT);
            UTHelper helper = baseCell.serviceManager.getService(UTHelper.class);
            ComponentUtUtil.utExpose(helper, report);
        }
    }

    @Override
    public void onTasksUpdated() {
        // Updates that arrive while the dialog is hidden are ignored, so the old list stays.
        if (!isShowing()) {
            return;
        }
        final JSONObject menuData = TaskManagerSL.getInstance(activityCode).getCellData(); // 获取数据
        if (menuData != null) {
            JSONObject rightData = menuData.optJSONObject("right");
            if (rightData != null) {
                JSONObject actionData = rightData.optJSONObject("action");
                if (actionData != null) {
                    JSONObject layoutData = actionData.optJSONObject("floatLayout");
                    try {
                        // A missing floatLayout throws here; the exception is caught and taskList
                        // is left as it was. A payload of another type is also ignored. A matching
                        // payload goes through setData, so one without "items" sets taskList to
                        // null and the dialog closes below.
                        if ("float_missioncard".equalsIgnoreCase(layoutData.optString("type"))) {
                            setData(layoutData);
                        }
                    } catch (Exception ex) {
                    }
                }
            } else {
                // A payload without a "right" section clears the list, which closes the dialog. A
                // null menuData leaves the list untouched.
                taskList = null;
            }
        }
        if (taskList == null) {
            dismiss();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void onDetachedFromWindow() {
        // The listener is removed before refreshTasks, so this dialog is no longer registered when
        // the refresh runs.
        TaskManagerSL.getInstance(activityCode).unregisterTaskListener(this);
        TaskManagerSL.getInstance(activityCode).refreshTasks();
        super.onDetachedFromWindow();
    }

    public String getAuraImgUrl() {
        return data.optString("imgUrl");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event plays its key sound first and is then dispatched as usual; the sound call
        // does not change the return value.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
