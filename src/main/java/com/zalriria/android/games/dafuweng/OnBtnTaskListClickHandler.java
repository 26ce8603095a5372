/*
 * Shows a task-list dialog for the game and keeps it current, with one row per mission whose
 * button starts or opens that task. A button click, or an activity resume while the dialog is up,
 * requests the "missions" config through GameRequest, wraps each non-null MissionData in a
 * VHTaskItemData, and passes the list to doDlgShow. doDlgShow either builds the single
 * TaskListDialog held in taskListDlg or updates the one already showing. Rows read their colours,
 * images and image loader from the shared gameLinker state when they bind. A row click checks
 * login and then runs jump, which logs a tracking hit and navigates, sometimes after a
 * startMission call succeeds.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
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

import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.games.dafuweng.bo.entity.MissionData;
import com.zalriria.android.games.dafuweng.bo.entity.MissionItem;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgB;
import com.zalriria.android.marketgames.dfw.view.ListItemView;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.tv.core.account.LoginHelperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps at most one task-list dialog per handler; every state change goes through the taskListDlg
 * field.
 */
public class OnBtnTaskListClickHandler {
    /**
     * Shared game state: its gameConfigResponse supplies page name, activity id and styles, and it
     * also owns the dfwHandler and the image loader used below.
     */
    GameLinker gameLinker;
    /**
     * Null while no dialog is shown; onDlgDismiss sets it back to null, so the next click builds a
     * new dialog.
     */
    TaskListDialog taskListDlg;
    public OnBtnTaskListClickHandler(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }

    /**
     * Entry point for the task-list button; the dialog opens only after the asynchronous mission
     * request returns.
     */
    public void onBtnTaskListClick(final Activity activity, View view ) {
        // Does nothing until an initial config with a missions list has been loaded; the list
        // itself is fetched again below rather than read from here.
        if (gameLinker.gameConfigResponse == null) {
            return;
        }
        if (gameLinker.gameConfigResponse.missions == null) {
            return;
        }

        // Tracking parameters for the click hit; the activity id is turned into a string by
        // concatenation.
        Map<String, String> m = new HashMap<>();
        m.put("activity_id", "" + gameLinker.getActivityId());
        GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Button_TaskList", m, null);

        // Fetches a fresh mission list, so completion states reflect the server at open time
        // rather than the cached config.
        GameRequest.requestGameCfg( "missions", new IDataRequest.IDRCallBack<GameConfigResponse>() {
            @Override
            public void onSuccess(GameConfigResponse response) {
                // Null missions are skipped one by one, so a response holding only nulls gives an
                // empty list and the empty dialog style.
                if (response == null) {
                    return;
                }

                List<Object> dataList = new ArrayList<>();
                for (int i = 0; i < response.missions.size(); i ++) {
                    MissionData md = response.missions.get(i);
                    if ( md == null) {
                        continue;
                    }
                    dataList.add(new VHTaskItemData(md));
                }

                doDlgShow(activity, dataList );

            }

            // A failed fetch is ignored here: no dialog and no toast.
            @Override
            public void onFailed(String msg) {

            }
        });

    }

    /**
     * Refreshes the open dialog when the host activity resumes, for example after returning from a
     * task page, and reports newly completed missions.
     */
    public void onActivityResume() {
        if (taskListDlg != null) {
            if (taskListDlg.isShowing()) {
                // The context is taken now because taskListDlg may be cleared by a dismiss before
                // the callback runs; the failure toast uses it too.
                final Context context = taskListDlg.getContext();
                // Same list building as onBtnTaskListClick, but the result replaces the rows of
                // the existing dialog instead of opening one.
                GameRequest.requestGameCfg( "missions", new IDataRequest.IDRCallBack<GameConfigResponse>() {
                    @Override
                    public void onSuccess(GameConfigResponse response) {
                        if (response == null) {
                            return;
                        }

                        List<Object> dataList = new ArrayList<>();
                        for (int i = 0; i < response.missions.size(); i ++) {
                            MissionData md = response.missions.get(i);
                            if ( md == null) {
                                continue;
                            }
                            dataList.add(new VHTaskItemData(md));
                        }

                        // Checked again because the dialog may have closed during the request; the
                        // top activity is passed, but doDlgShow ignores it when a dialog exists.
                        if (taskListDlg != null && taskListDlg.isShowing()) {
                            doDlgShow( TVActivityManager.get().getTopActivity(), dataList );
                        }

                        // Copies only the user part of the response into the shared config, and
                        // only when both old and new user objects exist.
                        if (gameLinker.gameConfigResponse != null &&
                                gameLinker.gameConfigResponse.user != null &&
                                response.user != null ) {
                            gameLinker.gameConfigResponse.user = response.user;
                            // Message 1 to dfwHandler follows the user update so other game views
                            // can react to the new user data.
                            gameLinker.dfwHandler.sendEmptyMessage(1);
                            // A positive newMissionCompleteNum such as 2 is formatted into the
                            // two-line toast as 2; a count of zero shows nothing.
                            if (response.user.newMissionCompleteNum > 0) {
                                String message = String.format("任务完成\n获得机会%d次", response.user.newMissionCompleteNum);
                                UI3Toast t = UI3Toast.makeToast(context, message);
                                t.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                t.show();
                            }
                        }

                    }

                    // Unlike the click path, a failed refresh shows the failure message as a
                    // centred toast.
                    @Override
                    public void onFailed(String msg) {
                        UI3Toast t = UI3Toast.makeToast(context, msg);
                        t.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                        t.show();
                    }
                });
            }
        }
    }

    /**
     * Builds the dialog on first call; later calls only swap in new data while it is showing, so
     * it is never shown twice.
     */
    private void doDlgShow(Activity activity, List<Object> dataList) {
        // Style is list for a non-empty list and empty for none; the same rule is applied in the
        // update branch.
        if (taskListDlg == null) {
            taskListDlg = new TaskListDialog(activity);
            GameDlgB.Style dlgStyle = GameDlgB.Style.list;
            if (dataList.isEmpty()) {
                dlgStyle = GameDlgB.Style.empty;
            }

            taskListDlg.dataList = dataList;
            // The data provider takes the config as it is at creation and is not replaced on later
            // refreshes.
            taskListDlg.setDataProvider(new BaseGameDlgBIDataProvider(gameLinker.gameConfigResponse, BaseGameDlgBIDataProvider.DlgType.missionList) );
            taskListDlg.setEventListener(new GameDlgB.IEventListener() {
                @Override
                public void onDlgShow() {

                }

                // Dismissal clears taskListDlg, so onActivityResume stops refreshing and the next
                // click creates a new dialog; an exposure hit is sent at this point.
                @Override
                public void onDlgDismiss() {
                    taskListDlg = null;
                    Map<String, String> m = new HashMap<>();
                    if (gameLinker != null) {
                        m.put("activity_id", "" + gameLinker.getActivityId());
                    }
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_EXPODE, "Expose_TaskList", m, null);
                }
            }).setStyle(dlgStyle).apply().show();
        }
        else {
            // Update path: assigns the new list, reapplies the style, and re-binds rows only when
            // there is something to show.
            if (taskListDlg != null && taskListDlg.isShowing()) {
                GameDlgB.Style dlgStyle = GameDlgB.Style.list;
                if (dataList.isEmpty()) {
                    dlgStyle = GameDlgB.Style.empty;
                }
                taskListDlg.dataList = dataList;
                taskListDlg.setStyle(dlgStyle).apply();
                // With an empty list the adapter is not notified; the style switches to empty
                // instead.
                if (!dataList.isEmpty()) {
                    taskListDlg.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A GameDlgB whose content area holds a vertical TV recycler view fed by dataList.
     */
    private class TaskListDialog extends GameDlgB {
        /**
         * Set by doDlgShow after construction and replaced whole on refresh; the adapter reads it
         * directly.
         */
        List<Object> dataList;

        /**
         * Bound to dataList with no copy, so changes to the field show up after a
         * notifyDataSetChanged.
         */
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

            // VHTaskItemData rows get type 1; anything else uses the default type.
            @Override
            public int getItemViewType(int position) {
                if (dataList == null)  return super.getItemViewType(position);

                Object itemData  = dataList.get(position);
                if(itemData instanceof  VHTaskItemData) {
                    return 1;
                }

                return super.getItemViewType(position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Only type 1 gets a holder, built on the owner activity.
                if (viewType == 1) {
                    return new VHTaskItem( getOwnerActivity());
                }

                return null;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Rows bind only when both the holder and the item have the task types.
                if (dataList == null) {
                    return;
                }
                Object itemData = dataList.get(position);
                if(holder instanceof VHTaskItem && itemData instanceof VHTaskItemData) {
                    ((VHTaskItem)holder).inflate((VHTaskItemData)itemData,  position);
                }
            }

            @Override
            public int getItemCount() {
                // Gives a count of zero before dataList is assigned, which covers the time between
                // construction and doDlgShow.
                if (dataList == null) return 0;
                return dataList.size();
            }
        };

        /**
         * Fills the content container of the dialog at full width and height.
         */
        TVRecyclerViewA recyclerView;
        public TaskListDialog(Context context) {
            super(context);
            recyclerView = new TVRecyclerViewA(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Adds 6 pixels below every row; the first row's top margin is set separately in
            // VHTaskItem.inflate.
            recyclerView.addItemDecoration( new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, 0, 6);
                }
            });
            getContentContainer().addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) );

            // The adapter is attached in a posted runnable, which runs after doDlgShow has already
            // set dataList and called show, so the first bind sees the list.
            recyclerView.post( new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }


    }

    /**
     * Adapts one mission to the row contract of ListItemView: text comes from the mission's view
     * object, and colours and button images come from the shared activity styles.
     */
    private class VHTaskItemData implements ListItemView.IItemData{
        MissionData missionData;

        public VHTaskItemData(MissionData md) {
            missionData = md;
        }

        /**
         * Title and caption are read from missionVO without a null check, unlike the image getters
         * below.
         */
        @Override
        public String getName() {
            return missionData.missionVO.title;
        }

        /**
         * Name and description share one colour key, read again from the current config each time
         * a row binds.
         */
        @Override
        public String getNameColor() {
            return gameLinker.gameConfigResponse.activity.styles.popup_mission_textcolor_nameandexplain;
        }

        @Override
        public String getDesc() {
            return missionData.missionVO.caption;
        }

        @Override
        public String getDescColor() {
            return gameLinker.gameConfigResponse.activity.styles.popup_mission_textcolor_nameandexplain;
        }

        /**
         * Icon is asked for at 100 by 100, the stamp mark below at 200 by 96; both return null
         * when missionVO is absent.
         */
        @Override
        public String getIconImgUrl() {
            if (missionData != null) {
                if (missionData.missionVO != null) {
                    return missionData.missionVO.getPicUrl(100, 100);
                }
            }
            return null;
        }

        @Override
        public String getItemImgUrl() {
            return null;
        }

        /**
         * Returns null when any link from gameLinker to styles is missing.
         */
        @Override
        public String getItemImgBgColor() {
            if (gameLinker != null && gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null) {
                return gameLinker.gameConfigResponse.activity.styles.popup_bgcolor_card;
            }
            return null;
        }

        @Override
        public String getMarkImgUrl() {
            if (missionData != null) {
                if (missionData.missionVO != null) {
                    return missionData.missionVO.getStampUrl(200, 96);
                }
            }
            return null;
        }

        /**
         * Normal and focused button backgrounds use the same style image, so focus does not change
         * the background; no invalid image is set.
         */
        @Override
        public String getBtnBgNormalImgUrl() {
            if (gameLinker.gameConfigResponse == null || gameLinker.gameConfigResponse.activity == null || gameLinker.gameConfigResponse.activity.styles == null) {
                return null;
            }
            return gameLinker.gameConfigResponse.activity.styles.popup_btn_action;
        }

        @Override
        public String getBtnBgFocusImgUrl() {
            if (gameLinker.gameConfigResponse == null || gameLinker.gameConfigResponse.activity == null || gameLinker.gameConfigResponse.activity.styles == null) {
                return null;
            }
            return gameLinker.gameConfigResponse.activity.styles.popup_btn_action;
        }

        @Override
        public String getBtnBgInvalidImgUrl() {
            return null;
        }

        @Override
        public String getBtnTxtNormalColor() {
            if (gameLinker.gameConfigResponse == null || gameLinker.gameConfigResponse.activity == null || gameLinker.gameConfigResponse.activity.styles == null) {
                return null;
            }
            return gameLinker.gameConfigResponse.activity.styles.popup_btn_textcolor_action;
        }

        @Override
        public String getBtnTxtFocusColor() {
            if (gameLinker.gameConfigResponse == null || gameLinker.gameConfigResponse.activity == null || gameLinker.gameConfigResponse.activity.styles == null) {
                return null;
            }
            return gameLinker.gameConfigResponse.activity.styles.popup_btn_textcolor_action;
        }

        @Override
        public String getBtnTxtInvalidColor() {
            return null;
        }

        /**
         * Falls back to an empty label rather than null when missionVO is absent.
         */
        @Override
        public String getBtnTxt() {
            if (missionData.missionVO != null) {
                return missionData.missionVO.btnText;
            }
            return "";
        }

        /**
         * Rows are never marked invalid, so the invalid colour and image getters are unused here.
         */
        @Override
        public boolean isInvalid() {
            return false;
        }

        @Override
        public IImageLoader getImgLoader() {
            return gameLinker.iImageLoader;
        }
    }

    /**
     * Holds one ListItemView row and wires its button to the login check and navigation.
     */
    private  class VHTaskItem extends RecyclerView.ViewHolder {
    Activity activity;
    /**
     * The activity is kept for login screens, page jumps and toasts when the button is clicked.
     */
    public VHTaskItem( Activity a) {
        super(new ListItemView(a));
        activity = a;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rebinds a recycled row: margin, completion mark, content and click listener are all set
     * again, so no state carries over from an earlier item.
     */
    public void inflate(final VHTaskItemData data, final int position) {
        // Uses the adapter position, not the position argument, to give only the first row a 25
        // pixel top margin.
        if (getAdapterPosition() == 0) {
            if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(0, 25, 0, 0);
            }
        } else {
            if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }

        ((ListItemView)itemView).getMark().setVisibility(View.INVISIBLE);
        ((ListItemView) itemView).inflate(data);

        // The mark was hidden just above and becomes visible only when the promotion reports
        // completion, so recycled rows lose marks that belonged to other missions.
        if (data != null) {
            if (data.missionData != null) {
                if (data.missionData.mission != null ) {
                    if (data.missionData.mission.promotion != null ) {
                        if ( data.missionData.mission.promotion.isCompleted()) {
                            ((ListItemView)itemView).getMark().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        ((ListItemView) itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to the account screen and no task action
                // runs; the click must be repeated after login.
                if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
                    LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity( activity, false );
                }
                else if (data != null) {
                    jump(data, (ListItemView) itemView, position);
                }

            }
        });

    }

    /**
     * Picks a tracking event and a destination from the promotion: a non-empty targetUrl wins,
     * then involveType ITEM, then shop visits; any other promotion does nothing.
     */
    private void jump(final VHTaskItemData data, ListItemView itemView, int position)  {
        // Rows with no mission or no missionId are ignored.
        if (data.missionData.mission == null || data.missionData.mission.missionId == null) {
            return;
        }

        // Tracking parameters; task_name is taken from missionVO.
        Map<String, String> m = new HashMap<>();
        m.put("activity_id", "" + gameLinker.getActivityId());
        m.put("task_id", "" + data.missionData.mission.missionId);
        m.put("task_name", data.missionData.missionVO.title);
        // Position is reported 1-based: the first row, position 0, is sent as "1".
        m.put("p", "" + ( position + 1 ));

        // The item or shop id is added to the parameters before any branch; the ITEM and shop
        // branches below add the same key again.
        if ( "ITEM".equals(data.missionData.mission.promotion.involveType) ) {
            if (!TextUtils.isEmpty(data.missionData.mission.promotion.involveValue)) {
                m.put("task_item_id", "" + data.missionData.mission.promotion.involveValue);
            }
        }
        if (  data.missionData.mission.promotion.isVisitShop() ) {
            if (!TextUtils.isEmpty(data.missionData.mission.promotion.involveValue)) {
                m.put("task_shop_id", "" + data.missionData.mission.promotion.involveValue);
            }
        }

        // URL tasks: a joinable task first calls startMission and opens the URL with activity and
        // mission ids only on success; other tasks open the bare URL at once.
        if (!TextUtils.isEmpty(data.missionData.mission.promotion.targetUrl ) ) {
            if (data.missionData.mission.promotion.isJoinOK()) {
                GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Expose_TaskList_Button_ToDoTask", m, null);
                // Navigation waits for the server to accept the start, so a failed start shows a
                // retry toast and stays on the list.
                GameRequest.startMission(gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId, new IDataRequest.IDRCallBack<MissionItem>() {
                    @Override
                    public void onSuccess(MissionItem missionItem) {
                        PageJumper.gotoUrl(activity, data.missionData.mission.promotion.targetUrl, gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                    }

                    @Override
                    public void onFailed(String msg) {
                        UI3Toast t = UI3Toast.makeLongToast(activity, "前方拥挤\n请稍后再试");
                        t.show();
                    }
                });
            } else {
                // A task that cannot be joined is logged as GoShopping, whether or not it is
                // complete.
                GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Expose_TaskList_Button_GoShopping", m, null);
                PageJumper.gotoUrl(activity, data.missionData.mission.promotion.targetUrl);
            }
        }
        else {
            // Item tasks: joinable means start first and then open item details with ids;
            // completed opens details with ids; anything else opens plain details.
            if ("ITEM".equals(data.missionData.mission.promotion.involveType) ) {

                if (!TextUtils.isEmpty(data.missionData.mission.promotion.involveValue)) {
                    m.put("task_item_id", "" + data.missionData.mission.promotion.involveValue);
                }

                if (data.missionData.mission.promotion.isJoinOK()) {
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Expose_TaskList_Button_ToDoTask", m, null);
                    GameRequest.startMission(gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId, new IDataRequest.IDRCallBack<MissionItem>() {
                        @Override
                        public void onSuccess(MissionItem missionItem) {
                            PageJumper.gotoGoodDetail(activity, data.missionData.mission.promotion.involveValue, gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                        }

                        @Override
                        public void onFailed(String msg) {
                            UI3Toast t = UI3Toast.makeLongToast(activity, "前方拥挤\n请稍后再试");
                            t.show();
                        }
                    });
                }
                else if (data.missionData.mission.promotion.isCompleted()){
                    // Completed item tasks are logged as GoShopping and skip startMission.
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Expose_TaskList_Button_GoShopping", m, null);
                    PageJumper.gotoGoodDetail(activity, data.missionData.mission.promotion.involveValue, gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                }
                else {
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Expose_TaskList_Button_ToDoTask", m, null);
                    PageJumper.gotoGoodDetail(activity, data.missionData.mission.promotion.involveValue);
                }
            }
            else if ( data.missionData.mission.promotion.isVisitShop() ) {

                // Shop tasks follow the same three-way split as items, with shop pages in place of
                // item pages.
                if (!TextUtils.isEmpty(data.missionData.mission.promotion.involveValue)) {
                    m.put("task_shop_id", "" + data.missionData.mission.promotion.involveValue);
                }

                // Joinable shop tasks open the shop only after startMission succeeds, passing
                // activity and mission ids.
                if (data.missionData.mission.promotion.isJoinOK()) {
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Expose_TaskList_Button_ToDoTask", m, null);
                    GameRequest.startMission(gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId, new IDataRequest.IDRCallBack<MissionItem>() {
                        @Override
                        public void onSuccess(MissionItem missionItem) {
                            PageJumper.gotoShop(activity, data.missionData.mission.promotion.involveValue, gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                        }

                        @Override
                        public void onFailed(String msg) {
                            UI3Toast t = UI3Toast.makeLongToast(activity, "前方拥挤\n请稍后再试");
                            t.show();
                        }
                    });
                }
                else if (data.missionData.mission.promotion.isCompleted()){
                    // Completed shop tasks open the shop without ids.
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Expose_TaskList_Button_GoShopping", m, null);
                    PageJumper.gotoShop(activity, data.missionData.mission.promotion.involveValue);
                }
                else {
                    // The fallback for shop tasks passes the ids straight to gotoShop, with no
                    // startMission call first.
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName,  UTMtopRequest.EVENT_ID_CLICK, "Expose_TaskList_Button_ToDoTask", m, null);
                    PageJumper.gotoShop(activity, data.missionData.mission.promotion.involveValue, gameLinker.gameConfigResponse.activity.id, data.missionData.mission.missionId);
                }
            }
        }
    }
    }
}
