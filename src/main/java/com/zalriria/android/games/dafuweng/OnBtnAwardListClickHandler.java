/*
 * Shows the player's award list in a dialog. A click logs a tracking hit, requests page one of
 * awards, caches the response, and turns the cached items into a flat row list in which a date
 * header comes before each run of same-date awards. The dialog's adapter picks an award or date
 * view holder by row class, and the award rows take their colors and button images from the style
 * block of the game config held by gameLinker. When focus nears the end of the list, the next page
 * is requested, with a valuesHelper flag keeping one load at a time, and the rows are rebuilt from
 * the cacher. An award's button opens a page chosen by its target URL or its promotion kind.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.games.dafuweng.bo.AwardsListResponse;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.games.dafuweng.bo.entity.AwardItem;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgB;
import com.zalriria.android.marketgames.dfw.view.ListItemView;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.voice.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OnBtnAwardListClickHandler {

    /**
     * Holds the "loadNextPage" flag, which is set while a next-page request is in flight and
     * removed when it succeeds or fails.
     */
    ValuesHelper valuesHelper = new ValuesHelper() ;
    /**
     * Shared by the first-page request and the dialog's paging path. Both cache each response into
     * it, rebuild rows from allInOneList, and take the next page number from lastPage() + 1.
     */
    AwardsListResponse.AwardsResponsesCacher awardsResponsesCacher = new AwardsListResponse.AwardsResponsesCacher() ;

    /**
     * Supplies the activity id, the config styles and the image loader read by the handler and by
     * every inner class.
     */
    GameLinker gameLinker ;

    public OnBtnAwardListClickHandler(GameLinker gameLinker) {
        this.gameLinker = gameLinker;
    }

    /**
     * Sends the click tracking hit only when a config is loaded, since its pageName is needed. It
     * then always asks for page 1. On success the dialog is built from the cacher's combined list
     * rather than from this response alone.
     */
    public void onBtnAwardListClick(final Activity activity , View btnAwardList) {
        HashMap params = new HashMap() ;
        params.put("activity_id" , gameLinker.getActivityId()+"") ;
        if (gameLinker.gameConfigResponse != null)
            GameRequest.utHit(gameLinker.gameConfigResponse.pageName , UTMtopRequest.EVENT_ID_CLICK , "Button_MyBonus" , params , null);
        GameRequest.awardList(gameLinker.getActivityId(), 1, new IDataRequest.IDRCallBack<AwardsListResponse>() {
            @Override
            public void onSuccess(AwardsListResponse responseData) {
                awardsResponsesCacher.cache(responseData);
                List<AwardsListResponse.Item> items = awardsResponsesCacher.allInOneList();
                doDlgShow(activity , items);
            }
            @Override
            public void onFailed(String errorMsg) {
                // A failure toast appears only for a logged-in user; otherwise the click does
                // nothing visible.
                if ( LoginHelperImpl.getJuLoginHelper().isLogin() )
                    UI3Toast.makeToast(activity, errorMsg).show();
            }
        });
    }

    /**
     * Builds the row list and shows the dialog. A null activity or list returns without showing
     * anything, while an empty list still shows the dialog in its empty style.
     */
    public void doDlgShow(final Activity activity , List<AwardsListResponse.Item> awardsList) {

        if ( activity == null || awardsList == null ) return ;

        // Mixed row list: VHDateItemData headers and VHAwardItemData rows, told apart later by the
        // adapter's getItemViewType.
        List<Object> dataList = new ArrayList<>() ;
        // Tracks the last non-null item so that a header is added only when the date changes. For
        // awards dated A, A, B the rows are header A, award, award, header B, award.
        AwardsListResponse.Item lastItem = null ;
        for(int i = 0 ; i < awardsList.size() ; i ++ ) {
            AwardsListResponse.Item item = awardsList.get(i) ;
            if ( item != null ) {
                // The first non-null item always opens with a header. Null entries are skipped and
                // do not reset lastItem.
                if ( lastItem == null ) {
                    dataList.add(new VHDateItemData(item.award.getDate())) ;
                    dataList.add(new VHAwardItemData(item)) ;
                }
                else if ( AwardItem.isSameDate(lastItem , item) ) {
                    dataList.add(new VHAwardItemData(item)) ;
                }
                else {
                    dataList.add(new VHDateItemData(item.award.getDate())) ;
                    dataList.add(new VHAwardItemData(item)) ;
                }
                lastItem = item ;
            }
        }

        // On dismiss the dialog logs an exposure hit with the activity id. Unlike the click hit,
        // this id is put in as a number rather than a string.
        AwardListDialog dlg = new AwardListDialog(activity , dataList ,
                new BaseGameDlgBIDataProvider(gameLinker.gameConfigResponse, BaseGameDlgBIDataProvider.DlgType.awardList),
                new GameDlgB.IEventListener() {
                    @Override
                    public void onDlgShow() {
                    }

                    @Override
                    public void onDlgDismiss() {
                        HashMap params = new HashMap() ;
                        params.put("activity_id" , gameLinker.getActivityId()) ;
                        GameRequest.utHit(gameLinker.gameConfigResponse.pageName , UTMtopRequest.EVENT_ID_EXPODE , "Expose_MyBonus" , params , null);
                    }
                }) ;

        // -1 is opaque white in ARGB. It stays the color when the style string is missing or does
        // not parse.
        int normalColor = -1  ;
        if ( gameLinker != null && gameLinker.gameConfigResponse != null
                && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ) {

            // Color.parseColor throws on a null or malformed string. The catch keeps the default
            // and lets the dialog still show.
            try {
                normalColor = Color.parseColor(gameLinker.gameConfigResponse.activity.styles.popup_prize_textcolor_dateandempty) ;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The main and sub texts are tinted only when a styles block exists; otherwise they
            // keep the dialog's own colors.
            if ( dlg.getMainTxt() != null ) dlg.getMainTxt().setTextColor(normalColor);
            if ( dlg.getSubTxt() != null ) dlg.getSubTxt().setTextColor(normalColor);
        }

        dlg.show() ;
    }

    /**
     * Award row holder. Its view is a ListItemView built on the top activity rather than on the
     * parent, and it is sized to full width and content height.
     */
    class VHAwardItem extends RecyclerView.ViewHolder {

        public VHAwardItem() {
            super(new ListItemView(TVActivityManager.get().getTopActivity()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,  RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Fills the ListItemView from the row data and rebinds the button listener on every bind,
         * so a recycled view always acts on its current award.
         */
        public void inflate(final VHAwardItemData data) {

            if ( data == null ) return ;

            ((ListItemView)itemView).inflate(data);

            ((ListItemView)itemView).getBtnDo().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Logs a click hit carrying the activity id and the promotion's benefit type
                    // before any navigation.
                    HashMap params = new HashMap() ;
                    params.put("action_id" , gameLinker.getActivityId()+"") ;
                    params.put("bonus_type" , data.awardItem.award.promotion.getBenefitType()) ;
                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName , UTMtopRequest.EVENT_ID_CLICK , "Expose_MyBonus_Button_ToUse" , params , null);

                    if ( data.awardItem != null ) {
                        // A non-null target URL takes priority over every promotion kind. Red
                        // packet, coupon and rebate card kinds all open the coupon package, and
                        // the points kind opens points exchange. Any other kind does nothing.
                        if ( data.awardItem.awardVO != null && data.awardItem.awardVO.targetUrl != null ) {
                            PageJumper.gotoUrl(TVActivityManager.get().getTopActivity() , data.awardItem.awardVO.targetUrl) ;
                        }
                        else if ( data.awardItem.award.promotion.isHongBao() ) {
                            PageJumper.gotoCouponPackage(TVActivityManager.get().getTopActivity()) ;
                        }
                        else if ( data.awardItem.award.promotion.isYouHuiQuan() ) {
                            PageJumper.gotoCouponPackage(TVActivityManager.get().getTopActivity()) ;
                        }
                        else if ( data.awardItem.award.promotion.isDianTaoJiFen() ) {
                            PageJumper.gotoPointsExchange(TVActivityManager.get().getTopActivity()) ;
                        }
                        else if ( data.awardItem.award.promotion.isFanLiKa() ) {
                            PageJumper.gotoCouponPackage(TVActivityManager.get().getTopActivity()) ;
                        }
                    }
                }
            });
        }
    }

    /**
     * Adapts one award item to ListItemView.IItemData. Item and mark images are always null.
     * Colors and button images come from the config styles, with null when styles are absent.
     */
    class VHAwardItemData implements ListItemView.IItemData {
        AwardsListResponse.Item awardItem ;
        public VHAwardItemData(AwardsListResponse.Item awardItem) {
            this.awardItem = awardItem;
        }

        @Override
        public String getItemImgUrl() {
            return null;
        }

        @Override
        public String getMarkImgUrl() {
            return null;
        }

        @Override
        public String getName() {
            if ( awardItem == null || awardItem.awardVO == null ) return null ;
            // Joins symbol, value and unit, skipping empty parts. With symbol "$", value "5" and
            // an empty unit the name is "$5".
            StringBuffer strBuf = new StringBuffer() ;
            if ( !TextUtils.isEmpty(awardItem.awardVO.symbol) ) strBuf.append(awardItem.awardVO.symbol);
            if ( !TextUtils.isEmpty(awardItem.awardVO.value) ) strBuf.append(awardItem.awardVO.value);
            if ( !TextUtils.isEmpty(awardItem.awardVO.unit) ) strBuf.append(awardItem.awardVO.unit);
            return strBuf.toString() ;
        }

        @Override
        public String getNameColor() {
            if ( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ) {
                return gameLinker.gameConfigResponse.activity.styles.popup_prize_textcolor_price ;
            }
            return null;
        }

        @Override
        public String getDesc() {
            if ( awardItem == null || awardItem.awardVO == null ) return null ;
            return awardItem.awardVO.caption;
        }

        @Override
        public String getDescColor() {
            if ( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ) {
                return gameLinker.gameConfigResponse.activity.styles.popup_prize_textcolor_name ;
            }
            return null ;
        }

        @Override
        public String getBtnTxt() {
            if ( awardItem == null || awardItem.awardVO == null ) return null ;
            return awardItem.awardVO.btnText;
        }

        /**
         * Award rows are never shown as invalid, so the invalid image and color getters below
         * return null.
         */
        @Override
        public boolean isInvalid() {
            return false;
        }

        @Override
        public String getBtnBgNormalImgUrl() {
            if ( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ) {
                return gameLinker.gameConfigResponse.activity.styles.popup_btn_action ;
            }
            return null ;
        }

        @Override
        public String getBtnBgFocusImgUrl() {
            if ( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ) {
                return gameLinker.gameConfigResponse.activity.styles.popup_btn_action ;
            }
            return null ;
        }

        @Override
        public String getBtnBgInvalidImgUrl() {
            return null;
        }

        @Override
        public String getBtnTxtNormalColor() {
            if ( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ) {
                return gameLinker.gameConfigResponse.activity.styles.popup_btn_textcolor_action ;
            }
            return null ;
        }

        @Override
        public String getBtnTxtFocusColor() {
            if ( gameLinker.gameConfigResponse != null && gameLinker.gameConfigResponse.activity != null
                    && gameLinker.gameConfigResponse.activity.styles != null ) {
                return gameLinker.gameConfigResponse.activity.styles.popup_btn_textcolor_action ;
            }
            return null ;
        }

        @Override
        public String getBtnTxtInvalidColor() {
            return null;
        }

        @Override
        public String getIconImgUrl() {
            if ( awardItem == null || awardItem.awardVO == null ) return null ;
            // Asks for the type icon at 100 by 100.
            return awardItem.awardVO.getTypeIcon(100 , 100) ;
        }

        @Override
        public String getItemImgBgColor() {
            if ( gameLinker == null || gameLinker.gameConfigResponse == null || gameLinker.gameConfigResponse.activity == null
                    || gameLinker.gameConfigResponse.activity.styles == null ) return null ;
            return gameLinker.gameConfigResponse.activity.styles.popup_bgcolor_card;
        }


        /**
         * Returns the shared loader from gameLinker, so all rows load images the same way.
         */
        @Override
        public IImageLoader getImgLoader() {
            return gameLinker.iImageLoader;
        }
    }

    /**
     * Date header holder: a plain TextView colored like the dialog's main text, with a text size
     * in pixels taken from a dimension resource.
     */
    class VHDateItem extends RecyclerView.ViewHolder {

        public VHDateItem() {
            super(new TextView(TVActivityManager.get().getTopActivity()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,  RecyclerView.LayoutParams.WRAP_CONTENT));
            // Uses the same white default and the same parse fallback as doDlgShow, so headers
            // match the dialog's date and empty text.
            int normalColor = -1  ;
            if ( gameLinker != null && gameLinker.gameConfigResponse != null
                    && gameLinker.gameConfigResponse.activity != null && gameLinker.gameConfigResponse.activity.styles != null ) {
                try {
                    normalColor = Color.parseColor(gameLinker.gameConfigResponse.activity.styles.popup_prize_textcolor_dateandempty) ;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            ((TextView)itemView).setTextColor(normalColor);
            ((TextView)itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX , TVActivityManager.get().getTopActivity().getResources().getDimensionPixelSize(R.dimen.values_dp_26));
        }

        public void inflate(VHDateItemData data) {
            if ( data == null ) return ;
            // The first row gets more top padding (22) than later headers (9). The -6 bottom
            // padding pulls the next award row closer.
            if ( getAdapterPosition() == 0 ) ((TextView)itemView).setPadding(5 , 22 , 0 , -6);
            else ((TextView)itemView).setPadding(5 , 9 , 0 , -6);
            ((TextView)itemView).setText(data.getDateStr());
        }
    }

    /**
     * Carries one header date. "now" is taken once, when the row data is built, so the "today"
     * check uses that moment and not the time of binding.
     */
    class VHDateItemData {
        Date date ;
        Date now = new Date() ;
        public VHDateItemData(Date date) {
            this.date = date;
        }

        /**
         * Returns a fixed label for the same calendar day as now, "MM.dd" for other days of the
         * same year (the fifth of March gives "03.05"), and "yy.MM.dd" for other years. A null
         * date or any exception gives "--".
         */
        public String getDateStr() {

            try {
                if ( date == null || now == null ) return "--" ;
                else if ( date.getYear() == now.getYear() ) {
                    if ( date.getMonth() == now.getMonth() && date.getDate() == now.getDate() ) return "今天" ;
                    else return new SimpleDateFormat("MM.dd").format(date) ;
                }
                else return new SimpleDateFormat("yy.MM.dd").format(date) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "--";
        }
    }

    /**
     * GameDlgB subclass whose content is a RecyclerView over dataList. The adapter reads the
     * dataList field on each call, so replacing the field and notifying refreshes the rows.
     */
    class AwardListDialog extends GameDlgB {

        TVRecyclerViewA recyclerView ;
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemViewType(int position) {
                if ( dataList == null ) return super.getItemViewType(position) ;
                if ( dataList.get(position) instanceof VHAwardItemData ) return 1 ;
                if ( dataList.get(position) instanceof VHDateItemData ) return 2 ;
                return super.getItemViewType(position) ;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Any type other than 1 or 2 gets null. Both row classes map to a type, so every
                // row built here gets a holder.
                if ( viewType == 1 ) return new VHAwardItem() ;
                if ( viewType == 2 ) return new VHDateItem() ;
                return null ;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // Each holder binds only when the row's class matches its own, so a mismatch
                // leaves the view as it was.
                if ( dataList == null ) return ;

                Object itemData = dataList.get(position) ;

                if ( holder instanceof VHAwardItem ) {
                    if ( itemData instanceof VHAwardItemData ) ((VHAwardItem)holder).inflate((VHAwardItemData)itemData);
                }

                if ( holder instanceof VHDateItem ) {
                    if ( itemData instanceof VHDateItemData ) ((VHDateItem)holder).inflate((VHDateItemData)itemData);
                }
            }

            @Override
            public int getItemCount() {
                if ( dataList == null ) return 0 ;
                return dataList.size() ;
            }

            // The id is the position, with stable ids switched on below; a full rebuild keeps ids
            // tied to slots rather than to awards.
            @Override
            public long getItemId(int position) {
                return position ;
            }
        } ;

        List<Object> dataList ;
        /**
         * Stores the rows and sets the provider and listener before choosing the style and calling
         * apply, which ends the constructor.
         */
        public AwardListDialog(Context context , List<Object> dataList , IDataProvider dataProvider , IEventListener listener) {
            super(context);

            this.dataList = dataList ;

            setDataProvider(dataProvider) ;
            setEventListener(listener) ;

            // When the runtime key "test_empty_award_list" is set, the caller's list is cleared in
            // place, which forces the empty style.
            if ( RtEnv.get("test_empty_award_list") != null && this.dataList != null ) {
                this.dataList.clear() ;
            }

            // The empty style is chosen only for a non-null empty list; a null list keeps the list
            // style but gets no RecyclerView.
            Style style = Style.list ;
            if ( this.dataList != null && this.dataList.isEmpty() ) {
                style = Style.empty ;
            }

            setStyle(style);

            // The RecyclerView is built only when there are rows to show. It fills the content
            // container and leaves a 6-pixel gap under each row.
            if ( this.dataList != null && !this.dataList.isEmpty() ) {
                recyclerView = new TVRecyclerViewA(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.set(0 , 0 , 0 , 6);
                    }
                });
                getContentContainer().addView(recyclerView , new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                recyclerView.setFocusPosListener(new TVRecyclerViewA.FocusPosListener() {
                    @Override
                    public void onFocusAtPos(int pos) {

                        // load the next page when focus nears the end of the list
                        if ( pos >= recyclerView.getAdapter().getItemCount() - 5 ) {
                            // With 20 rows, focus at position 15 or later (15 >= 20 - 5) triggers
                            // a load, as long as the cacher reports more data.
                            if ( awardsResponsesCacher.hasMoreData() ) {

                                // Returns early while a request is in flight, so repeated focus
                                // moves near the end do not send duplicate page requests.
                                if (valuesHelper.has("loadNextPage")) return;
                                else valuesHelper.set("loadNextPage", "true");

                                GameRequest.awardList(gameLinker.getActivityId(), awardsResponsesCacher.lastPage() + 1, new IDataRequest.IDRCallBack<AwardsListResponse>() {

                                    @Override
                                    public void onSuccess(AwardsListResponse responseData) {

                                        // The new page is cached and the whole row list is rebuilt
                                        // from every cached item with the same header grouping as
                                        // doDlgShow, rather than appended.
                                        awardsResponsesCacher.cache(responseData);
                                        List<AwardsListResponse.Item> items = awardsResponsesCacher.allInOneList();
                                        AwardsListResponse.Item lastItem = null;
                                        AwardListDialog.this.dataList = new ArrayList<>() ;
                                        for (int i = 0; i < items.size(); i++) {
                                            AwardsListResponse.Item item = items.get(i);
                                            if (item != null) {
                                                if (lastItem == null) {
                                                    AwardListDialog.this.dataList.add(new VHDateItemData(item.award.getDate())) ;
                                                    AwardListDialog.this.dataList.add(new VHAwardItemData(item)) ;
                                                }
                                                else if (AwardItem.isSameDate(lastItem, item)) {
                                                    AwardListDialog.this.dataList.add(new VHAwardItemData(item)) ;
                                                }
                                                else {
                                                    AwardListDialog.this.dataList.add(new VHDateItemData(item.award.getDate())) ;
                                                    AwardListDialog.this.dataList.add(new VHAwardItemData(item)) ;
                                                }
                                                lastItem = item;
                                            }
                                        }

                                        // Notifies after the field is replaced and then clears the
                                        // flag, so a later focus near the new end can load the
                                        // next page.
                                        adapter.notifyDataSetChanged() ;
                                        valuesHelper.rmv("loadNextPage");
                                    }

                                    @Override
                                    public void onFailed(String errorMsg) {
                                        UI3Toast.makeToast(TVActivityManager.get().getTopActivity(), errorMsg).show();
                                        // The flag is cleared on failure too, so focusing near the
                                        // end again retries the same page.
                                        valuesHelper.rmv("loadNextPage");
                                    }
                                });
                            }
                        }
                    }
                });
                // Stable ids must be set before the adapter is attached, which happens later in
                // the posted runnable.
                this.adapter.setHasStableIds(true);
                // Attaching is deferred to the view's message queue, so it runs after the
                // constructor and apply have finished.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged() ;
                    }
                });
            }

            apply();
        }
    }

}
