/*
 * Shows a full-screen dialog that lists missions from a server response and starts a mission when
 * its row is clicked. requestTaskList fetches JSON, stores the parsed MissionListResult in
 * missionListResult, and passes it to setData. setData copies the missions into taskList and
 * refreshes a RecyclerView that is built on first use. It then shows the dialog. A row click sends
 * analytics, checks login where needed, and calls startTask, which branches on missionType.
 * Depending on the type, it opens a QR dialog or registers a timed or active task cell with
 * TaskCellManager before handing the mission URI to the URI handler. Completed task cells call
 * requestCompleteMission, which shows the server's result as a toast.
 */
package com.zalriria.android.tvngame.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.games.ContextImageLoaderImpl;
import com.zalriria.android.tvcommon.util.Utils;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvmeson.login.ILoginCallback;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.task.TaskCallbackImpl;
import com.zalriria.android.tvmeson.task.TaskCell;
import com.zalriria.android.tvmeson.task.TaskCellManager;
import com.zalriria.android.tvmeson.task.TimeTaskViewImpl;
import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.request.RequestHelper;
import com.zalriria.android.tvngame.request.bean.ButtonCell;
import com.zalriria.android.tvngame.request.bean.IconButtonDrawBean;
import com.zalriria.android.tvngame.request.bean.MissionCheckResult;
import com.zalriria.android.tvngame.request.bean.MissionInfo;
import com.zalriria.android.tvngame.request.bean.MissionListResult;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.view.QRTaskDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

public class TaskListDialog extends Dialog{

    public static String taskListId = null;
    private Context context;
    IconButtonDrawBean loginDrawBean;
    private List<MissionInfo> taskList;
    /**
     * Names of task cells joined with TaskCellManager, kept so disposeAll can dispose them. Names
     * are appended on every start without a duplicate check, so one mission type can appear many
     * times.
     */
    private List<String> taskNameCacheList = new ArrayList<String>();
    private RecyclerView recyclerView;

    /**
     * Last successfully parsed response. Besides the mission list, it supplies the background
     * image, page exposure report, QR scan background, and timed-task loading color and image. It
     * stays null until requestTaskList succeeds.
     */
    private MissionListResult missionListResult;

    private FrameLayout constraintLayout;
    private ImageView aura;
    private FrameLayout contentContainer;

    private FrameLayout emptyState;
    private TextView mainTxt;
    private TextView subTxt;

    /**
     * Pixel sizes resolved once in the constructor: dp608 by dp104 is each row's size, dp96 and
     * dp8 are row margins, and dp20 is the button corner radius.
     */
    private int dp608;
    private int dp104;

    private int dp8;
    private int dp20;
    private int dp96;

    /**
     * Resolves the pixel sizes, inflates the layout, stretches the window to fill the screen, and
     * caches the views. findViews must run after setContentView, because findViewById searches
     * only the inflated content.
     */
    public TaskListDialog(Context context) {
        super(context, R.style.tvngame_task_dialog);
        this.context = context;
        this.taskList = new ArrayList<>();



        dp608 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_608);
        dp104 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_104);

        dp8 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_8);
        dp20 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        dp96 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_96);


        setContentView(R.layout.tvngame_ui_tasklistdlg);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        findViews();

    }

    public void setLoginDrawBean(IconButtonDrawBean loginDrawBean) {
        this.loginDrawBean = loginDrawBean;
    }

    /**
     * Replaces the rows with the missions in the given result. A null result is ignored and leaves
     * the current rows untouched. A null or empty missionInfoList clears the list and shows no
     * rows. The background is loaded only while the dialog is hidden, so refreshing a visible
     * dialog keeps its current background. The RecyclerView must exist before
     * notifyDataSetChanged, because the adapter is attached inside checkRecyclerViewInit.
     */
    public void setData(MissionListResult taskList){
        if(taskList == null){
            return;
        }
        this.taskList.clear();
        if(taskList.missionInfoList != null && taskList.missionInfoList.size() > 0) {
            this.taskList.addAll(taskList.missionInfoList);
        }
        if(!isShowing()){
            initStyles();
        }
        checkRecyclerViewInit();
        adapter.notifyDataSetChanged();
    }

    protected void findViews() {

        constraintLayout = (FrameLayout) findViewById(com.yunos.voice.R.id.constraint_layout);
        aura = (ImageView) findViewById(com.yunos.voice.R.id.aura);
        contentContainer = (FrameLayout) findViewById(com.yunos.voice.R.id.content_container);
        emptyState = (FrameLayout) findViewById(com.yunos.voice.R.id.empty_state);

        mainTxt = (TextView) findViewById(com.yunos.voice.R.id.main_txt);
        subTxt = (TextView) findViewById(com.yunos.voice.R.id.sub_txt);
    }

    /**
     * Loads the response's bgPic into the aura view. It reads missionListResult, which
     * requestTaskList assigns before it calls setData.
     */
    private void initStyles(){

        TVImage.show(TVImage.Builder.withString(context, missionListResult.bgPic)
                .placeholder(-2), aura);
    }

    /**
     * Builds the list view on the first call and returns early afterwards, so the adapter and item
     * decoration are attached only once.
     */
    private void checkRecyclerViewInit(){
        if(recyclerView != null){
            return;
        }

        recyclerView = new TVRecyclerViewA(getContext());
        recyclerView.setFocusable(false);
        // Stable ids must be set before setAdapter, because RecyclerView rejects a change to this
        // flag once the adapter has observers.
        adapter.setHasStableIds(true);
        contentContainer.addView(recyclerView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        // Every row gets dp96 side insets and a dp8 top gap. Only the last row also gets a dp8
        // bottom gap. With three rows, the last index is 2, so only position 2 gets the bottom
        // gap, and rows stay dp8 apart with dp8 after the last one.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount() - 1;
                if(pos == count) {
                    outRect.set(dp96, dp8, dp96, dp8);
                }else{
                    outRect.set(dp96, dp8, dp96, 0);
                }
            }
        });
    }

    /**
     * Single-type adapter over taskList. Each bind also reports an exposure event for the row.
     */
    RecyclerView.Adapter adapter =  new RecyclerView.Adapter( ) {
        @Override
        public int getItemViewType(int position) {



            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row is inflated without a parent, so its root layout attributes are dropped.
                // The explicit dp608 by dp104 parameters on the next line give it its size.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvngame_ui_missionitem, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(dp608, dp104));
                // Enlarges the focused row by 3 percent on both axes and restores it when focus
                // leaves.
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        view.setScaleY(hasFocus?1.03f:1f);
                        view.setScaleX(hasFocus?1.03f:1f);
                    }
                });
                return new VHTaskItem(view);
        }

        // Exposure is sent on every bind, so scrolling a row back into view or calling
        // notifyDataSetChanged reports it again. The tbdm event is sent only when the report
        // string parses as JSON, since its block sits inside the report try. A bad tbdm string is
        // caught separately and leaves the exposure already sent.
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final MissionInfo data = taskList.get(position);
            if(viewHolder instanceof VHTaskItem){
                ((VHTaskItem) viewHolder).inflate(data);
            }

            final String report = data.report;
            final String tbdm = data.tbdm;
            if(NGameManager.getUtHelper(context) != null && !TextUtils.isEmpty(report)){
                try {
                    ComponentUtUtil.utExpose(NGameManager.getUtHelper(context), new JSONObject(report), true);

                    try {
                        if(!TextUtils.isEmpty(tbdm)) {
                            JSONObject jsonObject = new JSONObject(tbdm);
                            NGameManager.getUtHelper(context).tbdm(ComponentUtUtil.EVENT_ID_2201, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return taskList == null ? 0 : taskList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are the row positions, so an id identifies a slot in the list rather than a
            // particular mission.
            return position;
        }
    };

    class VHTaskItem extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView title;
        private TextView desc;
        private TextView times;
        private TextView button;
        public VHTaskItem(View view) {
            super(view);
            icon = (ImageView) view.findViewById(com.yunos.voice.R.id.logo);
            title = (TextView) view.findViewById(androidx.media.R.id.title);
            desc = (TextView) view.findViewById(com.yunos.voice.R.id.desc);
            times = (TextView) view.findViewById(R.id.times);
            button = (TextView) view.findViewById(com.yunos.voice.R.id.btn);
        }

        /**
         * Fills one row from a mission and installs its click handling. A null mission returns
         * before anything is changed, leaving the row as it was last bound.
         */
        public void inflate(final MissionInfo data){
            if(data == null){
                return;
            }

            TVImage.show(TVImage.Builder.withString(context, data.logoUrl )
                    .roundedCorners(ViewsUtil.getDimen(R.dimen.values_dp_32))
                    .placeholder(-2), icon);

            title.getPaint().setFakeBoldText(true);
            title.setText(data.title);
            desc.setText(data.leftDesc);
            try {
                // Non-empty rightDesc is rendered as HTML in the times view. Otherwise the view is
                // removed from layout with GONE.
                if(data!=null && !TextUtils.isEmpty(data.rightDesc) && data.rightDesc.length() > 0){
                    times.setVisibility(View.VISIBLE);
                    times.setText(Html.fromHtml(data.rightDesc));
                }else{
                    times.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The button is restyled only when the mission has a button cell. Its background is a
            // left-to-right gradient between the focus colors with dp20 corners. If either color
            // fails to parse, getBgDrawable returns null and the background is cleared.
            if(data.button != null){
                ButtonCell buttonCell = data.button;
                // textColor is applied only when it parses as a color string.
                try {
                    button.setTextColor(Color.parseColor(buttonCell.getTextColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                button.setText(buttonCell.getText());
                final GradientDrawable drawable;
                if(data.complete){
                    drawable = getBgDrawable(buttonCell.getFocusStartColor(),
                            buttonCell.getFocusEndColor(),
                            dp20);//完成态
                }else{
                    drawable = getBgDrawable(buttonCell.getFocusStartColor(),
                            buttonCell.getFocusEndColor(),
                            dp20);
                }
                button.setBackgroundDrawable(drawable);
            }

            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A click arriving too soon after the previous one is dropped before any
                    // analytics or state change.
                    if (Utils.isFastClick()){
                        return;
                    }
                    if (NGameManager.getUtHelper(context) != null){
                        ComponentUtUtil.utClick(NGameManager.getUtHelper(context),data.report);
                        try {
                            if(!TextUtils.isEmpty(data.tbdm)) {
                                JSONObject jsonObject = new JSONObject(data.tbdm);
                                NGameManager.getUtHelper(context).tbdm(ComponentUtUtil.EVENT_ID_2101, jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The item is disabled until a path below re-enables it. A completed mission
                    // without jumpUri stays disabled, and so does a mission that is neither the QR
                    // type nor has a jumpUri.
                    view.setClickable(false);

                    // The completed branch starts nothing: it only re-enables the row when a
                    // jumpUri exists.
                    if (data.complete){
                        //已完成处理
                        if(data.jumpUri != null){
                            view.setClickable(true);
                        }

                    }else if (data.needLogin) {

                        // Logged-in users start at once. Otherwise a login flow runs, and only
                        // result code 100 continues to startTask. Any other result just re-enables
                        // the row.
                        if(UserManager.get().isLogin()){
                            startTask(data, view);
                        }else {
                            UserManager.get().toLogin(getContext(), 0, new ILoginCallback() {
                                @Override
                                public void onResult(int requestCode, int resultCode, String msg) {
                                    if(resultCode == 100){
                                        startTask(data, view);
                                    }else{
                                        view.setClickable(true);
                                    }
                                }
                            });
                        }
                    }else {
                        startTask(data, view);
                    }


                }
            });
        }

    }

    /**
     * After showing, it sends the page exposure from the response's report. This happens only once
     * a response exists. A report that is not valid JSON is caught and skipped.
     */
    @Override
    public void show() {
        super.show();
        if(missionListResult != null &&
                NGameManager.getUtHelper(context) != null){
            try {
                ComponentUtUtil.utExpose(NGameManager.getUtHelper(context),new JSONObject(missionListResult.report),true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts one mission and is responsible for making the clicked row clickable again. The QR
     * type is matched ignoring case, while the other type names must match exactly. A mission that
     * is not the QR type and has no jumpUri does nothing, so its row stays disabled.
     */
    public void startTask(final MissionInfo data, final View view){

        if(data == null){
            return;
        }
        if("VISIT_MOBILE_PAGE".equalsIgnoreCase(data.missionType)){

            QRTaskDialog qrTaskDialog = new QRTaskDialog(context);
            // Request parameters come from the button cell and are null when the mission has no
            // button.
            Map<String, String> params = data.button != null ? data.button.getRequestParams() : null;
            qrTaskDialog.setHelper(NGameManager.getUtHelper(context),
                    NGameManager.getUserManagerV3Helper(context),
                    new ContextImageLoaderImpl(getContext()), NGameManager.getRequestHelper(context) != null ? NGameManager.getRequestHelper(context).getMtopRequestHelper() : null);
            qrTaskDialog.setData(missionListResult.taskMobileScanBg, data.jumpUri, params, data.scanReport);
            // When the QR dialog closes, the mission list is requested again so progress shows up,
            // and the row is re-enabled.
            qrTaskDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    requestTaskList();

                    view.setClickable(true);
                }
            });

            qrTaskDialog.show(true );
        }else if(data.jumpUri != null){
            // Shop and item-detail visits become timed task cells lasting dwellTime seconds. On
            // completion they report to the server, and on cancel they dispose their own cell.
            if("VISIT_SHOP".equals(data.missionType)  || "VISIT_ITEM_DETAIL".equals(data.missionType)){
                final String taskName = data.missionType;
                TimeTaskViewImpl taskView = new TimeTaskViewImpl(getContext()){
                    @Override
                    public void onStart(Context context, Bundle taskData) {
                        super.onStart(context, taskData);
                    }

                    @Override
                    public void onTimeProcess(Context context, long remainS) {
                        super.onTimeProcess(context, remainS);
                    }

                    @Override
                    public boolean onComplete(Context context, final Bundle taskData) {
                        boolean ret = super.onComplete(context, taskData);

                        requestCompleteMission(context, data);

                        return ret;
                    }

                    @Override
                    public void onCancel(Context context) {
                        super.onCancel(context);
                        TaskCellManager.getInstance().disposeTask(taskName);
                    }
                };

                // The loading color is applied only when present; a present value that fails to
                // parse throws here.
                if(missionListResult != null && !TextUtils.isEmpty(missionListResult.taskloadingColor)){
                    taskView.setTaskloadingColor(Color.parseColor(missionListResult.taskloadingColor));
                }

                // The progress bitmap loads asynchronously and is handed to the task view only
                // when the image is ready.
                TVImage.show(TVImage.Builder.withString(getContext(), missionListResult.taskdisplayBg),
                        new TVImageTarget() {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                if(taskView != null) {
                                    taskView.setProcessBitmap(resource.getBitmap());
                                }
                            }
                        });
                taskView.setTotalTimeInSeconds(data.dwellTime );
                // Any earlier cell under the same type name is disposed before joining, so
                // repeated starts leave one live timed cell per type.
                TaskCellManager.getInstance().disposeTask(taskName);
                taskNameCacheList.add(taskName);
                TaskCellManager.getInstance().joinTaskCell(taskName, TaskCell.timeCell(data.missionId, data.dwellTime )
                        .setTimeTaskView(taskView)
                        .setTaskCallback(taskView));
            }else if("FOLLOW_SHOP".equals(data.missionType) || "SHOP_CART".equals(data.missionType)){
                final String taskName = data.missionType;
                taskNameCacheList.add(taskName);
                TaskCellManager.getInstance().joinTaskCell(taskName, TaskCell.activeCell(data.missionId)
                        .setTaskCallback(new TaskCallbackImpl(){
                            @Override
                            public boolean onComplete(Context context, Bundle arg1) {
                                boolean ret = super.onComplete(context, arg1);

                                requestCompleteMission(context, data);

                                return ret;
                            }

                            @Override
                            public void onCancel(Context context) {
                                super.onCancel(context);
                                TaskCellManager.getInstance().disposeTask(taskName);
                            }
                        }));
            }
            // Every mission with a jumpUri, including types matched by neither branch above, opens
            // its annotated URI. The row is re-enabled straight after the hand-off.
            String taskToken = addTaskInfo(data, true);
            NGameManager.getUriHandleHelper(context).handleUri(taskToken);

            view.setClickable(true);
        }
    }

    /**
     * Disposes every task cell name recorded so far. The name list is not cleared, so a later call
     * disposes the same names again.
     */
    public void disposeAll(){
        for(String name : taskNameCacheList){
            TaskCellManager.getInstance().disposeTask(name);
        }
    }

    private String addTaskTag(MissionInfo item) {
        try {
            Uri uri = Uri.parse(item.jumpUri);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("tvtask", "1");
            return builder.build().toString();
        } catch (Throwable e) {
        }
        return item.jumpUri;
    }

    private String addTaskInfo(MissionInfo item, boolean isStartTask) {
        try {
            Uri uri = Uri.parse(item.jumpUri);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("tvactivity_id", item.activityId);
            builder.appendQueryParameter("tvtask_id", item.missionId);
            builder.appendQueryParameter("task_pagename", item.missionId);
            return builder.build().toString();
        } catch (Throwable e) {
        }
        return item.jumpUri;
    }

    /**
     * Returns null when either color string fails to parse, and callers pass that straight to the
     * view.
     */
    private GradientDrawable getBgDrawable(String color1, String color2, int radius){
        GradientDrawable gradientDrawable;
        try {
            int[] colors = {Color.parseColor(color1), Color.parseColor(color2)};
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);//从左到右
            gradientDrawable.setCornerRadius(radius);//按钮的圆角
            return gradientDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the mission list and, on a non-empty body, parses it, refreshes the rows, and shows
     * the dialog if hidden. An empty body shows a fixed retry prompt. Parse or display failures
     * are caught and only printed, and a missing request helper makes this a silent no-op.
     */
    public void requestTaskList(){
        RequestHelper requestHelper = NGameManager.getRequestHelper(context);
        if(requestHelper == null){
            return;
        }
        requestHelper.requestMissionList(new RequestHelper.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        missionListResult = JSON.parseObject(result, MissionListResult.class);
                        setData(missionListResult);
                        if(!isShowing()){
                            show();
                        }
                    }else{
                        UI3Toast.makeToast(getContext(),"请稍后再试").show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String errCode, String errInfo) {
                // Server errors are shown only when they carry text. Otherwise the failure passes
                // silently.
                if(!TextUtils.isEmpty(errInfo)) {
                    UI3Toast.makeToast(getContext(), errInfo).show();
                }
            }
        });
    }

    /**
     * Reports a finished mission using its button's request parameters, or null when there are
     * none. The helper is looked up through the dialog's own context, while toasts use the passed
     * context when it is non-null and the application context otherwise.
     */
    public void requestCompleteMission(final Context context, final MissionInfo missionInfo){
        RequestHelper requestHelper = NGameManager.getRequestHelper(this.context);
        if(requestHelper == null){
            return;
        }

        Map<String, String> params = null;
        if(missionInfo != null && missionInfo.button != null && missionInfo.button.getRequestParams() != null){
            params = missionInfo.button.getRequestParams();
        }
        requestHelper.requestCompleteMission(params,
                new RequestHelper.RequestCallback<MissionCheckResult>() {
                    @Override
                    public void onSuccess(MissionCheckResult result) {
                        try {
                            // A result carrying msgInfo shows that message. A null result or empty
                            // msgInfo shows the fixed failure prompt instead.
                            if (result != null && !TextUtils.isEmpty(result.msgInfo)) {
                                if(context != null){
                                    UI3Toast.makeToast(context,result.msgInfo).show();
                                }else{
                                    Toast.makeText(getContext().getApplicationContext(),result.msgInfo,Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                if(context != null){
                                    UI3Toast.makeToast(context,"任务失败,请重试!").show();
                                }else {
                                    Toast.makeText(getContext().getApplicationContext(), "任务失败,请重试!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String errCode, String errInfo) {
                        try {
                            // An empty error description falls back to the same fixed failure
                            // prompt, so every error shows a toast.
                            if(TextUtils.isEmpty(errInfo)){
                                errInfo = "任务失败,请重试!";
                            }
                            if(context != null){
                                UI3Toast.makeToast(context,errInfo).show();
                            }else{
                                Toast.makeText(getContext().getApplicationContext(),errInfo,Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
        );


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The key sound hook runs before normal dispatch and does not consume the event, so focus
        // navigation still proceeds.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
