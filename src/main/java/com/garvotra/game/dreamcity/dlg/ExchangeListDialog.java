/*
 * Shows a dialog listing rewards that can be exchanged for points, along with the user's point
 * balance and the number of rewards. applyConfig fills the header and, on a full run, wires a
 * RecyclerView whose rows are bound by VHExchangeItem. A row click goes through a login check,
 * then either the lottery flow (pre-check, confirm, draw, result fragment) or the exchange flow
 * (optional address pick, confirm, exchange request). While attached, the dialog listens for
 * points and exchange-list updates from two manager singletons. It posts each update to the main
 * thread, where a light applyConfig pass refreshes the count and the list. The views must be found
 * and onCreateView must have created the handler before applyConfig or any listener callback runs.
 */
package com.garvotra.game.dreamcity.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.UserAddressPickHandler;
import com.garvotra.game.dreamcity.core.PointTextUtil;
import com.garvotra.game.dreamcity.core.RequestDelegate;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.model.EntryType;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.IExchangeResult;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.garvotra.game.dreamcity.dlg.view.RoundBackGroundTextView;
import com.garvotra.game.dreamcity.scene.SceneHolder;
import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONObject;

import rca.rc.zalriria.R;

/**
 * Registers itself with ConfigManager and RewardManager only between attach and detach, so updates
 * that arrive while it is detached never reach it.
 */
public class ExchangeListDialog extends DCBaseDialog implements ConfigManager.PointsUpdateListener, RewardManager.ExchangeUpdateListener{
    private ImageView bgView;
    private TextView titleView;
    private TextView myPointsView;
    private TextView exchangesView;
    private TVRecyclerViewA recyclerView;
    /**
     * Shared by the adapter, the exposure listener and onExchangeUpdated. The reference is
     * replaced rather than edited, and null counts as an empty list wherever a count is taken.
     */
    private List<IExchangeItem> exchangeItems;
    /**
     * Supplies the view for the lottery result fragment. When it is null, a successful draw shows
     * nothing and triggers no refresh.
     */
    private SceneHolder.SuperLegoListener superLegoListener;
    /**
     * Both listener callbacks post to this handler, so they depend on onCreateView having run
     * first.
     */
    private Handler handler;

    @Override
    public View onCreateView() {
        // Bound to the main looper, so posted updates touch views on the UI thread whichever
        // thread the managers call back on.
        handler = new Handler(Looper.getMainLooper());
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_exchangelist, null);
    }

    @Override
    protected void findViews() {
        // These lookups have to run before applyConfig, which dereferences exchangesView and
        // recyclerView without null checks.
        bgView = findViewById(com.yunos.voice.R.id.aura);
        titleView = findViewById(androidx.media.R.id.title);
        myPointsView = findViewById(R.id.mypoints);
        exchangesView = findViewById(R.id.exchangenum);
        recyclerView = findViewById(R.id.exchangelist);
    }

    public ExchangeListDialog(Context context) {
        super(context);
        // Loaded once and shared by every row as its focus frame. It is assigned here because the
        // field is final.
        focusDrawable = context.getResources().getDrawable(R.drawable.dreamcity_ui_award_item_focus_frame);
    }

    /**
     * Stores the reference as given, and the adapter reads it directly. Nothing is notified here,
     * so call this before the dialog applies its config.
     */
    public void setExchangeItems(List<IExchangeItem> items){
        this.exchangeItems = items;
    }

    @Override
    protected void applyConfig(SceneConfig sceneConfig) {
        // The default path does a full setup, including wiring the adapter.
        applyConfig(sceneConfig, false);
    }

    /**
     * With justExchangeNum false, initContent wires up the list; with true, it only notifies the
     * adapter. The count label is always rewritten, for example 3 items gives a count of 3 and a
     * null list gives 0.
     */
    protected void applyConfig(SceneConfig sceneConfig, boolean justExchangeNum){
        exchangesView.setText(String.format(Locale.CHINA, "共有%d个权益", exchangeItems == null ? 0 : exchangeItems.size()));
        // Without a config or styles, the background, the points text and all colours are skipped,
        // but the count and the list are still set up.
        if(sceneConfig != null && sceneConfig.styles != null) {
            if (!TextUtils.isEmpty(sceneConfig.styles.exchangeDialogBg)) {
                ImageLoaderManager.loadInto(getContext(), sceneConfig.styles.exchangeDialogBg, false, bgView);
            }

            // A null balance is shown as 0 after the energy name. The {pt} marker is passed to
            // PointTextUtil unchanged.
            if(ConfigManager.getInstance().getPoints() != null) {
                PointTextUtil.setPointsText(String.format("{pt}%s%s", sceneConfig.styles.energyName, ConfigManager.getInstance().getPoints()), myPointsView);
            }else{
                PointTextUtil.setPointsText(String.format("{pt}%s0", sceneConfig.styles.energyName), myPointsView);
            }
            titleView.setVisibility(View.VISIBLE);
            myPointsView.setVisibility(View.VISIBLE);

            // Each colour is parsed in its own try block. An unparsable or absent colour string
            // leaves only that view's colour unchanged and does not stop the others.
            try{
                titleView.setTextColor(Color.parseColor(sceneConfig.styles.dialogTitleTxtColor));
            }catch (Exception ignored){}
            try{
                myPointsView.setTextColor(Color.parseColor(sceneConfig.styles.exchangeDlgPointsColor));
            }catch (Exception ignored){}
            try{
                exchangesView.setTextColor(Color.parseColor(sceneConfig.styles.exchangeDlgPrizeColor));
            }catch (Exception ignored){}
        }

        initContent(justExchangeNum);
    }

    /**
     * Uses a single view type, 1, which getItemViewType returns for every position, so
     * onCreateViewHolder always takes the inflating branch.
     */
    RecyclerView.Adapter<VHExchangeItem> adapter = new RecyclerView.Adapter<VHExchangeItem>() {
        @Override
        public VHExchangeItem onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 1) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dreamcity_ui_dialog_listitem_exchange, parent, false);
                return new VHExchangeItem(itemView);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(VHExchangeItem holder, int position) {
            // Reads exchangeItems when binding, so after a swap the row shows whatever list is
            // current at bind time.
            holder.inflate(exchangeItems.get(position));
        }

        @Override
        public int getItemCount() {
            return exchangeItems == null ? 0 : exchangeItems.size();
        }

        @Override
        public long getItemId(int position) {
            // With stable ids turned on in initContent, each id equals the row position, so an id
            // follows the position rather than the item.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    };

    private void initContent(boolean justExchangeNum){
        if(!justExchangeNum) {
            // Stable ids must be set before the adapter is attached to the RecyclerView.
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a bottom gap only, 4 units on the 720-based scale that
                    // Utils.resolve720PxSize converts for the screen.
                    outRect.set(0, 0, 0, Utils.resolve720PxSize(getContext(), 4));
                }
            });
            // Sends one exposure hit each time a row attaches, including when a row scrolls back
            // into view.
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if(XycConfig.getAnalyticDelegate() == null){
                        return;
                    }
                    // During pending adapter changes an attached child can have no adapter
                    // position, and such a row is skipped.
                    int pos = recyclerView.getChildAdapterPosition(view);
                    if(pos == RecyclerView.NO_POSITION){
                        return;
                    }
                    // The position indexes the current list, so the hit describes the item the row
                    // shows right now.
                    IExchangeItem item = exchangeItems.get(pos);
                    Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                    // Type and title are always sent, while the shop, item and seller ids are
                    // added only when non-empty.
                    params.put("type", item.getBenefitType());
                    params.put("title", item.getTitle());
                    if(!TextUtils.isEmpty(item.getShopId())){
                        params.put("shop_id", item.getShopId());
                    }
                    if(!TextUtils.isEmpty(item.getItemId())){
                        params.put("item_id", item.getItemId());
                    }
                    if(!TextUtils.isEmpty(item.getSellerId())){
                        params.put("seller_id", item.getSellerId());
                    }
                    XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Bonus", params);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both listeners are registered here and removed in onDetachedFromWindow, which keeps the
        // pairing balanced for each show.
        ConfigManager.getInstance().registerPointsListener(this);
        RewardManager.getInstance().registerExchangeUpdateListener(this);
        // Fetches the list only when there is nothing to show, and the points are not requested
        // here.
        if(exchangeItems == null || exchangeItems.size() == 0){
            refreshData(true, false);
        }

        // Logs a page exposure once per attach, separate from the per-row hits.
        if(XycConfig.getAnalyticDelegate() != null) {
            HashMap<String, String> argMap = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange", argMap);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before the refresh below, so the results of that refresh update
        // the managers' data but not this dialog.
        ConfigManager.getInstance().unRegisterPointsListener(this);
        RewardManager.getInstance().unRegisterExchangeUpdateListener(this);
        // Refreshes both the list and the points on close, so the managers hold fresh data after
        // the dialog goes away.
        refreshData(true, true);
    }

    @Override
    public void onPointsUpdated() {
        // Posted so that the text update runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the config at run time. If the config is null the energy name is
                    // empty, and any other exception is swallowed, which leaves the old text in
                    // place.
                    SceneConfig sceneConfig = ConfigManager.getInstance().getXycSceneConfig();
                    PointTextUtil.setPointsText(String.format("{pt}%s%s", sceneConfig == null ? "" : sceneConfig.styles.energyName, ConfigManager.getInstance().getPoints()), myPointsView);
                }catch (Exception ignored){}
            }
        });
    }

    /**
     * Inner, non-static class, so it uses the dialog's focusDrawable, getContext and its exchange
     * and lottery methods. btnBgColor and btnBgColorFocus are set by inflate and read by the focus
     * listener.
     */
    class VHExchangeItem extends RecyclerView.ViewHolder {
        private final RoundBackGroundTextView btnDo;
        private final TextView titleView, titleExtView, descView, extView, costView;
        private final ImageView icon;
        private int btnBgColor,btnBgColorFocus;

        public VHExchangeItem(View itemView) {
            super(itemView);
            btnDo = itemView.findViewById(com.yunos.voice.R.id.btn_do);
            // Focus puts the shared frame on the row and switches the button colour. The colours
            // are read when focus changes, so they are those of the item bound last.
            btnDo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        itemView.setBackgroundDrawable(focusDrawable);
                        btnDo.setBackgroundColor(btnBgColorFocus);
                    }else{
                        itemView.setBackgroundDrawable(null);
                        btnDo.setBackgroundColor(btnBgColor);
                    }
                }
            });

            titleView = itemView.findViewById(com.yunos.voice.R.id.name);
            descView = itemView.findViewById(com.yunos.voice.R.id.desc);
            extView = itemView.findViewById(R.id.ext);
            icon = itemView.findViewById(androidx.media.R.id.icon);
            titleExtView = itemView.findViewById(R.id.nameext);
            costView = itemView.findViewById(R.id.costview);

            // Forces full width and content height for each row.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // Pads 6 units, 720-based and converted by Utils, on all four sides so the focus frame
            // has room around the content.
            int paddingSize = Utils.resolve720PxSize(getContext(), 6);
            // A row starts without the frame, which appears only while its button has focus.
            itemView.setBackgroundDrawable(null);
            itemView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        }

        /**
         * A null item leaves the row exactly as it was, with no view reset. Button colours depend
         * on validity and on whether the item is a lottery, and a failed parse keeps the values
         * from the previous bind.
         */
        public void inflate(final IExchangeItem data){
            final SceneConfig sceneConfig = ConfigManager.getInstance().getXycSceneConfig();
            if(data != null){
                if(data.isValid()){
                    try {
                        // Valid items get separate normal and focused colours, drawn from the
                        // lottery or the default style keys.
                        btnBgColor = data.isLottery() ? Color.parseColor(sceneConfig.styles.lotteryBtnColor) : Color.parseColor(sceneConfig.styles.btnColorDefault);
                    }catch (Exception ignored){}
                    try {
                        btnBgColorFocus = data.isLottery() ? Color.parseColor(sceneConfig.styles.lotteryBtnColorF) : Color.parseColor(sceneConfig.styles.btnColorFocus);
                    }catch (Exception ignored){}
                }else{
                    try {
                        // Invalid items use one colour for both states, so focus changes only the
                        // frame and not the button.
                        btnBgColorFocus = btnBgColor = data.isLottery() ? Color.parseColor(sceneConfig.styles.lotteryBtnColorInvalid) : Color.parseColor(sceneConfig.styles.btnColorInvalid);
                    }catch (Exception ignored){}
                }
                if (btnDo != null) {
                    try {
                        // Applied at once, because a recycled row can already be focused when it
                        // is rebound.
                        btnDo.setBackgroundColor(btnDo.hasFocus() ? btnBgColorFocus : btnBgColor);
                    }catch (Exception ignored){}
                    try {
                        btnDo.setTextColor(Color.parseColor(sceneConfig.styles.btnTxtColor));
                    }catch (Exception ignored){}
                    btnDo.setText(data.getBtnText());
                }

                if (icon != null) {
                    // An empty icon URL clears the icon, so a recycled row does not keep the
                    // previous icon. A null title suffix below likewise clears the previous text.
                    if (!TextUtils.isEmpty(data.getIconUrl())){
                        ImageLoaderManager.loadInto(itemView.getContext(), data.getIconUrl(), false, icon);
                    }else{
                        icon.setImageDrawable(null);
                    }
                }
                if (titleView != null) {
                    titleView.setText(data.getTitle());
                }
                if(titleExtView != null){
                    try{
                        setTextColor(titleExtView, sceneConfig.styles.exchangeShotsTxtColor);
                    }catch (Throwable ignored){}
                    if(data.getTitleExt() != null){
                        // The suffix is wrapped in full-width parentheses, for example x becomes
                        // （x）.
                        titleExtView.setText(String.format("（%s）", data.getTitleExt()));
                    }else{
                        titleExtView.setText("");
                    }
                }
                if (descView != null) {
                    descView.setText(data.getDesc());
                }
                if (extView != null) {
                    // The extra line is hidden when empty and shown again when a later item has
                    // text.
                    if(!TextUtils.isEmpty(data.getExt())){
                        extView.setText(data.getExt());
                        extView.setVisibility(TextView.VISIBLE);
                    }else{
                        extView.setVisibility(TextView.GONE);
                    }
                }
                if(costView != null){
                    try{
                        setTextColor(costView, sceneConfig.styles.energyTxtColor);
                    }catch (Throwable ignored){}
                    // The cost comes first, then the {pt} marker, for example a cost of 100 gives
                    // 100{pt}.
                    PointTextUtil.setPointsText(String.format("%s{pt}", data.getCost()), costView);
                }
                if (btnDo != null) {
                    // The listener is replaced on every bind and captures the current item, so a
                    // click acts on the item bound now.
                    btnDo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is logged before the validity check, so taps on invalid
                            // items are counted too. Lottery clicks also carry the item id.
                            if(XycConfig.getAnalyticDelegate() != null){
                                Map<String, String>  argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                if(!TextUtils.isEmpty(data.getBenefitType())) {
                                    argMap.put("bonus_type", data.getBenefitType());
                                }
                                if(data.isLottery()){
                                    argMap.put("right_id", data.getItemId());
                                    XycConfig.getAnalyticDelegate().utControlHit("Expose_Exchange_Button_Choujiang", argMap);
                                }else {
                                    XycConfig.getAnalyticDelegate().utControlHit("Expose_Exchange_Button_Exchange", argMap);
                                }
                            }
                            // Invalid items stop here, after logging, and make no request.
                            if(!data.isValid()){
                                return;
                            }
                            // Without a user-info delegate a click does nothing, and without a
                            // login it only starts the login flow.
                            if(XycConfig.getUserInfoDelegate() != null){
                                if(XycConfig.getUserInfoDelegate().isUserLogin()) {
                                    // Lottery items go to the pre-check. Items that need an
                                    // address go through the address picker before the confirm
                                    // dialog, and the rest confirm with a null address.
                                    if (data.isLottery()) {
                                        exchangeLottery(data);
                                    } else {
                                        if(data.needAddress()){
                                            // 需选择地址
                                            chooseAddress(data);
                                        }else {
                                            showConfirmDialog(data, null);
                                        }
                                    }
                                }else{
                                    XycConfig.getUserInfoDelegate().startLogin(null);
                                }
                            }
                        }
                    });
                }

            }
        }

        /**
         * Returns early when there is no context or the activity is finishing, so no dialog is
         * built on a dead window. The message shows the cost, the cost name and the title.
         */
        private void showConfirmDialog(final IExchangeItem data, final AddressPickDlg.IAddress address){
            if (getContext() == null ||
                    (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }
            new CustomDialog.Builder(getContext())
                    .setType(CustomDialog.Type.double_btn)
                    .setMessage(String.format("确认%s%s\n兑换%s吗?", data.getCost(), data.getCostName(), data.getTitle()))
                    .setPositiveButton("立即兑换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm tap is logged before the request is sent.
                            if(XycConfig.getAnalyticDelegate() != null){
                                Map<String, String>  argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                XycConfig.getAnalyticDelegate().utControlHit("Expose_Exchange_Resure_button", argMap);
                            }
                            if (address == null) {
                                // With no address, the detail, name and phone are all passed as
                                // null.
                                RewardManager.getInstance().exchangeItem(data, null, null, null, new RequestDelegate.RequestCallback<IExchangeResult>() {
                                    @Override
                                    public void onRequestSuccess(IExchangeResult result) {
                                        // A response whose result is not a success still shows a
                                        // toast, using the server's message, and still refreshes.
                                        if(result.isSuccess()){
                                            UI3Toast toast = UI3Toast.makeToast(getContext(), "兑换成功！\n去我的奖品中查看");
                                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                            toast.show();
                                        }else{
                                            UI3Toast toast = UI3Toast.makeToast(getContext(), result.getMessage());
                                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                            toast.show();
                                        }
                                        if(XycConfig.getAnalyticDelegate() != null){
                                            HashMap<String, String>  argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", argMap);
                                        }
                                        // 刷新兑换列表、积分
                                        refreshData(true, true);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        // Network or server errors show their message and then
                                        // refresh the same way as a completed request.
                                        UI3Toast toast = UI3Toast.makeToast(getContext(), errorMessage);
                                        toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                        toast.show();
                                        if(XycConfig.getAnalyticDelegate() != null){
                                            HashMap<String, String>  argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", argMap);
                                        }                                        // 刷新兑换列表、积分
                                        // Refreshes the list and the points so the new balance
                                        // appears through onPointsUpdated.
                                        refreshData(true, true);
                                    }
                                });
                            } else {
                                // The address fields are passed in the order detail, name, phone.
                                RewardManager.getInstance().exchangeItem(data, address.getDetail(), address.getName(), address.getPhoneNumber(), new RequestDelegate.RequestCallback<IExchangeResult>() {
                                    @Override
                                    public void onRequestSuccess(IExchangeResult result) {
                                        if(result.isSuccess()){
                                            UI3Toast toast = UI3Toast.makeToast(getContext(), "兑换成功！\n去我的奖品中查看");
                                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                            toast.show();
                                        }else{
                                            UI3Toast.makeToast(getContext(), result.getMessage()).show();
                                        }
                                        if(XycConfig.getAnalyticDelegate() != null){
                                            HashMap<String, String>  argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", argMap);
                                        }                                        // 刷新兑换列表
                                        // Only the list is refreshed on this branch.
                                        refreshData(true, false);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        UI3Toast.makeToast(getContext(), errorMessage).show();
                                        if(XycConfig.getAnalyticDelegate() != null){
                                            HashMap<String, String>  argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", argMap);
                                        }                                        // 刷新兑换列表
                                        // Only the list is refreshed here as well.
                                        refreshData(true, false);
                                    }
                                });
                            }
                            // The dialog closes right after the request starts, and the callbacks
                            // run later with the outer dialog's context.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            // Logged once the confirm dialog is shown, whichever button is pressed later.
            if(XycConfig.getAnalyticDelegate() != null){
                HashMap<String, String>  argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Resure", argMap);
            }
        }

        /**
         * A cancelled pick or a null address ends the flow silently, and showConfirmDialog is
         * reached only with a real address.
         */
        private void chooseAddress(final IExchangeItem data){
            UserAddressPickHandler.pickAddress(getContext(), new UserAddressPickHandler.OnPickResultListener<AddressPickDlg.IAddress>() {
                @Override
                public void onPickAddressResult(boolean success, AddressPickDlg.IAddress address) {
                    if(success && address != null){
                        showConfirmDialog(data, address);
                    }
                }
            });
        }

        /**
         * Failures are printed rather than thrown. Callers also wrap this call in their own
         * Throwable guard.
         */
        private void setTextColor(TextView tv, String color){
            try{
                tv.setTextColor(Color.parseColor(color));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Final and set in the constructor, then shared by every row's focus listener.
     */
    private final Drawable focusDrawable;

    /**
     * Runs in two steps. preLottery checks eligibility, and only a successful result opens the
     * confirm dialog that triggers doLottery. A pre-check that returns without success shows
     * nothing.
     */
    private void exchangeLottery(final IExchangeItem data){
        RewardManager.getInstance().preLottery(data, new RequestDelegate.RequestCallback<IExchangeResult>() {
            @Override
            public void onRequestSuccess(IExchangeResult result) {
                if (result.isSuccess()) {
                    new CustomDialog.Builder(getContext())
                            .setType(CustomDialog.Type.double_btn)
                            .setMessage(String.format("确认%s%s\n抽取%s吗?", data.getCost(), data.getCostName(), data.getTitle()))
                            .setPositiveButton("立即抽奖", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(XycConfig.getAnalyticDelegate() != null){
                                        HashMap<String, String> argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                        XycConfig.getAnalyticDelegate().utControlHit("Button_Choujiang_Resure", argMap);
                                    }
                                    // Draws the prize. The JSON result is handed unchanged to the
                                    // fragment built from the listener's view.
                                    RewardManager.getInstance().doLottery(data, new RequestDelegate.RequestCallback<JSONObject>() {
                                        @Override
                                        public void onRequestSuccess(JSONObject result) {
                                            if (superLegoListener != null) {
                                                SuperLegoDialogFragment lotteryDlg = new SuperLegoDialogFragment(getContext(), superLegoListener.onGetSuperLegoView());
                                                lotteryDlg.setData(result);
                                                // Closing the result fragment refreshes the list and
                                                // the points, so the cost of the draw shows up then.
                                                lotteryDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        // 刷新积分和中奖记录
                                                        refreshData(true, true);
                                                    }
                                                });
                                                // Shown only when the owner activity is a
                                                // FragmentActivity. showAllowingStateLoss lets the
                                                // commit go through even after the activity's state
                                                // is saved.
                                                if(getOwnerActivity() instanceof FragmentActivity) {
                                                    lotteryDlg.showAllowingStateLoss(((FragmentActivity) getOwnerActivity()).getSupportFragmentManager(), "lotteryResult");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMessage) {
                                            // A failed draw shows the error, logs a result hit and
                                            // refreshes both the list and the points.
                                            UI3Toast toast = UI3Toast.makeToast(getContext(), errorMessage);
                                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                                            toast.show();
                                            if(XycConfig.getAnalyticDelegate() != null){
                                                HashMap<String, String>  argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                                                XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Exchange_Result", argMap);
                                            }
                                            // 刷新积分
                                            refreshData(true, true);
                                        }
                                    });
                                    // The confirm dialog closes right after the draw request
                                    // starts.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    // Logged once the lottery confirm dialog is shown.
                    if(XycConfig.getAnalyticDelegate() != null){
                        HashMap<String, String> argMap = ConfigManager.getInstance().createCommonAnalyticParams();
                        XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_Choujiang_Resure", argMap);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed pre-check only shows a toast, with no logging and no refresh.
                UI3Toast toast = UI3Toast.makeToast(getContext(), msg);
                toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                toast.show();
            }
        });
    }

    /**
     * Starts the fetches and ignores both outcomes: there is no list callback and the config
     * callback is empty. The dialog sees new data only through onExchangeUpdated and
     * onPointsUpdated while registered.
     */
    private void refreshData(boolean refreshExchanges, boolean refreshPoints){
        if(refreshExchanges){
            RewardManager.getInstance().getExchangeList(null);
        }
        if(refreshPoints){
            // Requests the Awards and Exchange entries together, which is what updates the points
            // in this flow.
            ConfigManager.getInstance().refreshEntries(new ConfigManager.ConfigCallback() {
                @Override
                public void onConfigResult(boolean success, SceneConfig config, int errCode, String errMsg) {
                }
            }, EntryType.Awards, EntryType.Exchange);
        }
    }

    @Override
    public void onExchangeUpdated() {
        // The list is swapped and the adapter notified in one posted task, so both happen on the
        // main thread and the adapter never sees a half-updated state.
        handler.post(new Runnable() {
            @Override
            public void run() {
                exchangeItems = RewardManager.getInstance().getExchangeItemList();
                // The light pass rewrites the count label and styles and notifies the adapter,
                // without adding a second decoration or exposure listener.
                applyConfig(ConfigManager.getInstance().getXycSceneConfig(), true);
            }
        });
    }

    /**
     * Must be set before a draw succeeds for its result to be shown.
     */
    public void setSuperLegoListener(SceneHolder.SuperLegoListener listener){
        this.superLegoListener = listener;
    }
}
