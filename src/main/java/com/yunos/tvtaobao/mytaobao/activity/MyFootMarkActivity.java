/*
 * Shows a paged, focus-driven list of the user's browsed goods on a TV screen. Each server page is
 * merged into one response, and the flattened adapter list is rebuilt from it: a count header,
 * then a date row and rows of up to five goods for each day. When focus nears the end of the list,
 * the next page is requested using the last end time. String flags in a shared ValuesHelper mark
 * requests in flight, the end of paging and the exposed item ids. Once paging stops, an
 * empty-state block and a closing "guess like" banner are appended, and pressing down at the very
 * end opens a separate activity.
 */
package com.yunos.tvtaobao.mytaobao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.footmark.wares.FootMarkDateItemView;
import com.zalriria.android.footmark.wares.FootMarkItemView;
import com.zalriria.android.footmark.wares.FootMarkSummationItemView;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.AutoAdjustGridLayout;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.ErrorView;
import com.zalriria.android.ui3.widget.SimpleCardView;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.GetFootMarkResponse;
import com.zalriria.android.tvmine.model.GetFootMarkSummationResponse;
import com.yunos.tvtaobao.mytaobao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity whose callbacks, adapter and view holders all share the helper flags, the merged
 * response, the count response and the cached pixel sizes declared below.
 */
public class MyFootMarkActivity extends BaseActivity {

    private ErrorView errorView;
    private TVRecyclerViewA recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytsdk_activity_myfootmark);
        // Views must be looked up before init, because init configures the recycler and the first
        // request's callback toggles errorView.
        findViews();
        init();
    }

    private void findViews(){
        recyclerView = findViewById(R.id.recycler_view);
        errorView = findViewById(R.id.error_view);
        // The error view starts as a network error, and the data callback only flips its
        // visibility.
        errorView.setType(ErrorView.ErrViewType.NETWORK_ERR);
        errorView.setTvInfoNetwork("网络异常，请稍后");
    }

    private void init(){
        // On this first call mergedResponse is null, so getEndTime returns 0 and the first page is
        // requested with endTime 0.
        requestFootMarkData(getEndTime());
        // Ids come from getItemId, which returns the position, so an id names a list slot rather
        // than a piece of data.
        tvrvaAdapter.setHasStableIds(true);
        recyclerView.setAdapter(tvrvaAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The rule only watches downward moves. It always returns the view the recycler proposed,
        // so focus movement itself is never changed.
        recyclerView.setFocusSearchRule(new TVRecyclerViewA.FocusSearchRule() {
            @Override
            public View onFocusSearch(View nowFocusedView, int direction, View nextView) {
                if(direction == View.FOCUS_DOWN){
                    // A null next view, or the same view again, means down has nowhere to go. Once
                    // no_more_items is set, this launches the other activity instead of leaving
                    // focus stuck.
                    if((nextView == null || nowFocusedView == nextView) && valuesHelper.has("no_more_items")){
                        Intent intent = new Intent();
                        intent.setClassName(MyFootMarkActivity.this, "com.zalriria.android.tvdetail_full.activity.GuessLikeActivity");
                        intent.putExtra("guess_like_from", "home");
                        startActivity(intent);
                    }
                }
                return nextView;
            }
        });
        recyclerView.setFocusPosListener(new TVRecyclerViewA.FocusPosListener() {
            @Override
            public void onFocusAtPos(int pos) {
                // Prefetches when focus lands in the last three positions. With 20 rows, positions
                // 17, 18 and 19 trigger a request, but only if paging has not ended and no data
                // request is already running.
                if(pos >= tvrvaAdapter.getItemCount() - 3){
                    if(!valuesHelper.has("no_more_items") && !valuesHelper.has("requestFootMarkData")){
                        // getEndTime parses a server string, so a malformed last end time is
                        // caught here and only skips this prefetch.
                        try {
                            requestFootMarkData(getEndTime());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The view holders read these sizes in their constructors and bind methods, so the fields
        // hold 0 until this runs.
        dp26 = getResources().getDimensionPixelSize(R.dimen.values_dp_26);
        dp3 = getResources().getDimensionPixelSize(R.dimen.values_dp_3);
        dp36 = getResources().getDimensionPixelSize(R.dimen.values_dp_36);
        dp44 = getResources().getDimensionPixelSize(R.dimen.values_dp_44);
        dp10 = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        dp156 = getResources().getDimensionPixelSize(R.dimen.values_dp_156);
        dp16 = getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp50 = getResources().getDimensionPixelSize(R.dimen.values_dp_50);
        dp196 = getResources().getDimensionPixelSize(R.dimen.values_dp_196);
        dp144 = getResources().getDimensionPixelSize(R.dimen.values_dp_144);
        // Turning off clipping on the list and its parent lets a focused card scaled to 1.07 draw
        // past its row and the list's padding.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        if(recyclerView.getParent() instanceof ViewGroup){
            ((ViewGroup) recyclerView.getParent()).setClipToPadding(false);
            ((ViewGroup) recyclerView.getParent()).setClipChildren(false);
        }
    }

    /**
     * Cursor for the next page: 0 before any response, otherwise the merged response's last end
     * time parsed as a long. A value that is not a number throws NumberFormatException.
     */
    private long getEndTime(){
        long endTime = 0;
        if(mergedResponse != null){
            endTime = Long.parseLong(mergedResponse.getLastEndTime());
        }
        return endTime;
    }

    /**
     * Counts the goods in all grid rows placed before pos, skipping header and date rows, so row
     * numbering runs across every day. With summation at 0, a date at 1 and five-item rows at 2
     * and 3, pos 4 gives 10. The loop also stops at the list size.
     */
    private int countItemsBefore(int pos){
        int count = 0;
        for(int k = 0; k < pos && k < tvrvaAdapter.dataList.size(); k++){
            Object o = tvrvaAdapter.dataList.get(k);
            if(o instanceof FlatItemsVHData && ((FlatItemsVHData) o).data instanceof List){
                count += ((List) ((FlatItemsVHData) o).data).size();
            }
        }
        return count;
    }

    /**
     * Starts at most one count request and one page request at a time. Each is guarded by a helper
     * flag that is set once the request is issued and cleared first thing in its callback.
     */
    private void requestFootMarkData(long endTime){

        // The count is fetched only until a non-null response arrives. After a null response,
        // summation stays null, so the next call asks again.
        if(summation == null && !valuesHelper.has("requestFootMarkSummation")) {
            BusinessRequest.getBusinessRequest().requestFootMarkSummation(new RequestListener<GetFootMarkSummationResponse>() {
                @Override
                public void onRequestDone(GetFootMarkSummationResponse getFootMarkSummationResponse, int i, String s) {
                    valuesHelper.rmv("requestFootMarkSummation");
                    if(getFootMarkSummationResponse != null) {
                        summation = getFootMarkSummationResponse;
                        // Rebuilding here lets the header show the count even when it arrives
                        // after the goods.
                        tvrvaAdapter.reGenList();
                    }
                }
            });
            valuesHelper.set("requestFootMarkSummation", "yes");
        }

        if (!valuesHelper.has("requestFootMarkData")) {
            BusinessRequest.getBusinessRequest().requestFootMarkData(endTime, new RequestListener<GetFootMarkResponse>() {
                @Override
                public void onRequestDone(GetFootMarkResponse getFootMarkResponse, int i, String s) {
                    valuesHelper.rmv("requestFootMarkData");
                    // When the test_showFMNetError key is set in RtEnv config, every response is
                    // treated as failed so the error view can be seen.
                    if(RtEnv.cfgGet("test_showFMNetError") != null){
                        getFootMarkResponse = null;
                    }
                    if(getFootMarkResponse != null) {
                        errorView.setVisibility(View.GONE);
                        // The first page becomes the merged response, and later pages are folded
                        // into it with merge. The last end time read below therefore reflects
                        // every page loaded so far.
                        if (mergedResponse == null) {
                            mergedResponse = getFootMarkResponse;
                        } else {
                            mergedResponse.merge(getFootMarkResponse);
                        }
                        long now = System.currentTimeMillis();
                        try {
                            // stop paging once the loaded footprints reach back more than 31 days
                            if (now - 31 * 24 * 3600 * 1000L > Long.parseLong(mergedResponse.getLastEndTime())) {
                                valuesHelper.set("no_more_items", "yes");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any hasMore value other than the exact string "true", including null,
                        // also ends paging.
                        if (!"true".equals(mergedResponse.getHasMore())) {
                            valuesHelper.set("no_more_items", "yes");
                        }
                        tvrvaAdapter.reGenList();
                    }else{
                        // A failed page shows the error view but leaves the loaded data and
                        // no_more_items untouched. The next focus near the end retries.
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            });
            valuesHelper.set("requestFootMarkData", "yes");
        }
    }

    /**
     * Keys used here are requestFootMarkSummation and requestFootMarkData as in-flight markers,
     * no_more_items for the end of paging, and exposeCount for the ids bound so far. onDestroy
     * clears all of them.
     */
    ValuesHelper valuesHelper = new ValuesHelper();
    GetFootMarkSummationResponse summation;
    GetFootMarkResponse mergedResponse;

    private TVRVAAdapter tvrvaAdapter = new TVRVAAdapter();

    /**
     * Flattens the responses into one mixed list of objects. The class of each entry picks its
     * view type: 1 for the count header, 2 for a date string, 3 for a grid row, 4 for guess like
     * and 5 for the empty state.
     */
    private class TVRVAAdapter extends RecyclerView.Adapter{

        /**
         * Goods per grid row. It sets both the chunk size in reGenList and, through the chunks,
         * how many cards a row binds.
         */
        private int columnNum = 5;

        /**
         * Rebuilds the whole list from summation and mergedResponse on every call, then refreshes
         * everything. It is synchronized because both request callbacks call it.
         */
        private synchronized void reGenList(){

            dataList.clear();

            // The test_showFMEmpty config key forces the empty state by ending paging, zeroing the
            // count and dropping the merged results.
            if(RtEnv.cfgGet("test_showFMEmpty") != null) {
                valuesHelper.set("no_more_items", "yes");
                if(summation != null) {
                    summation.setResult("0");
                }
                if(mergedResponse != null){
                    mergedResponse.setResult(null);
                }
            }

            // Position 0 is always a header. A blank response stands in until the count arrives,
            // so the header shows the text without a number.
            if(summation != null){
                dataList.add(summation);
            }else{
                dataList.add(new GetFootMarkSummationResponse());
            }

            if(mergedResponse != null) {
                for (int i = 0; mergedResponse.getResult() != null && i < mergedResponse.getResult().size(); i++) {
                    GetFootMarkResponse.Result result = mergedResponse.getResult().get(i);
                    if (result != null) {
                        dataList.add(result.getDate());
                        int row = 1;
                        // Splits each day's goods into rows of columnNum. Twelve goods give
                        // subList(0,5), subList(5,10) and subList(10,12), with rowIndex 1, 2 and
                        // 3. The bound j + size never passes the list size.
                        for (int j = 0; result.getDataList() != null && j < result.getDataList().size(); j += columnNum, row++) {
                            int size = Math.min(columnNum, result.getDataList().size() - j);
                            dataList.add(new FlatItemsVHData(row, result.getDataList().subList(j, j + size)));
                            // With test_showImgLoadFailedAt0 set, the first card of each row gets
                            // a picture address that cannot load.
                            if(RtEnv.cfgGet("test_showImgLoadFailedAt0") != null){
                                if(result.getDataList().get(j) instanceof GetFootMarkResponse.DataItem){
                                    result.getDataList().get(j).setPic("???");
                                }
                            }
                        }
                    }
                    // With test_showOnlyOneItem set, only the first day's results are added.
                    if(RtEnv.cfgGet("test_showOnlyOneItem") != null){
                        break;
                    }
                }
            }

            // The empty-state block appears only after paging ended with no results at all. The
            // banner after it is added on any end of paging, so an empty list shows both.
            if(valuesHelper.has("no_more_items") && (mergedResponse == null || mergedResponse.getResult() == null || mergedResponse.getResult().isEmpty())){
                dataList.add(new NoFootMarkItem());
            }

            if(valuesHelper.has("no_more_items")){
                dataList.add(new GuessLikeItem());
            }

            notifyDataSetChanged();

        }

        public List<Object> dataList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types come from getItemViewType, whose data classes match these five holders.
            if(viewType == 1){
                return new SummationVH();
            }else if(viewType == 2){
                return new DateVH();
            }else if(viewType == 3){
                return new FlatItemsVH();
            }else if(viewType == 4){
                return new GuessLikeVH();
            }else if(viewType == 5){
                return new NoFootMarkVH();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object data = dataList.get(position);
            // The holder's class, not the view type, picks the bind call. Grid rows also get the
            // position so their goods can be numbered.
            if(holder instanceof SummationVH){
                ((SummationVH) holder).inflateWith(data);
            }else if(holder instanceof DateVH){
                ((DateVH) holder).inflateWith(data);
            }else if(holder instanceof FlatItemsVH){
                ((FlatItemsVH) holder).inflateWith(data, position);
            }else if(holder instanceof GuessLikeVH){
                ((GuessLikeVH) holder).inflateWith(data);
            }else if(holder instanceof NoFootMarkVH){
                ((NoFootMarkVH) holder).inflateWith(data);
            }
        }

        @Override
        public int getItemViewType(int position) {
            Object data = dataList.get(position);
            if(data instanceof GetFootMarkSummationResponse){
                return 1;
            }else if(data instanceof String){
                return 2;
            }else if(data instanceof FlatItemsVHData){
                return 3;
            }else if(data instanceof GuessLikeItem){
                return 4;
            }else if(data instanceof NoFootMarkItem){
                return 5;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Count header row, indented by dp3 and set dp26 below the top of the list.
     */
    private class SummationVH extends RecyclerView.ViewHolder {

        public SummationVH() {
            super(new FootMarkSummationItemView(MyFootMarkActivity.this));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(dp3, dp26, 0, 0);
            itemView.setLayoutParams(layoutParams);
        }

        public void inflateWith(Object data){
            if(data instanceof GetFootMarkSummationResponse){
                GetFootMarkSummationResponse response = (GetFootMarkSummationResponse) data;
                // With a count it shows the label with the count in full-width brackets; an empty
                // or null result shows the bare label.
                if(!TextUtils.isEmpty(response.getResult())){
                    ((FootMarkSummationItemView)itemView).setText("足迹（"+response.getResult()+"）");
                }else{
                    ((FootMarkSummationItemView)itemView).setText("足迹");
                }
            }
        }
    }

    /**
     * Date row. It converts the server's yyyy-MM-dd string into a shorter label.
     */
    private class DateVH extends RecyclerView.ViewHolder {

        public DateVH() {
            super(new FootMarkDateItemView(MyFootMarkActivity.this));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(dp3, dp36, 0, 0);
            itemView.setLayoutParams(layoutParams);
        }

        public void inflateWith(Object data){
            if(data instanceof String){
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = simpleDateFormat.parse((String)data);
                    StringBuilder sb = new StringBuilder();
                    Date now = new Date();
                    // Date.getYear is years since 1900 and getMonth is zero-based, hence the +1900
                    // and +1. Dates in the current year leave out the year.
                    if(now.getYear() == date.getYear()){
                        sb.append(date.getMonth()+1);
                        sb.append("月");
                        sb.append(date.getDate());
                        sb.append("日");
                    }else{
                        sb.append(date.getYear()+1900);
                        sb.append("年");
                        sb.append(date.getMonth()+1);
                        sb.append("月");
                        sb.append(date.getDate());
                        sb.append("日");
                    }
                    ((FootMarkDateItemView)itemView).setText(sb.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                    ((FootMarkDateItemView)itemView).setText("");
                }
            }

        }
    }
    int dp36;
    int dp3;
    int dp26;
    int dp10;
    int dp44;
    int dp50;
    int dp16;
    int dp156;
    int dp196;
    int dp144;

    /**
     * Grid-row entry: rowIndex starts at 1 for each day and sets the row's top margin, and data
     * holds the sublist of goods for that row.
     */
    private class FlatItemsVHData{
        int rowIndex;
        Object data;
        public FlatItemsVHData(int rowIndex, Object data) {
            this.rowIndex = rowIndex;
            this.data = data;
        }
    }

    private class FlatItemsVH extends RecyclerView.ViewHolder {

        public FlatItemsVH() {
            super(new AutoAdjustGridLayout(MyFootMarkActivity.this));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, dp10, 0, 0);
            itemView.setLayoutParams(layoutParams);
        }

        public void inflateWith(Object data, int pos){
            if(data instanceof FlatItemsVHData){
                FlatItemsVHData flatItemsVHData = (FlatItemsVHData) data;
                // Holders are recycled between rows, so the margin is set again on every bind:
                // dp10 under a date row, dp44 between rows of the same day.
                if(flatItemsVHData.rowIndex == 1){
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(0, dp10, 0, 0);
                    itemView.setLayoutParams(layoutParams);
                }else{
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(0, dp44, 0, 0);
                    itemView.setLayoutParams(layoutParams);
                }
                data = flatItemsVHData.data;
                if(data instanceof List){
                    List listData = (List)data;
                    int firstPosition = countItemsBefore(pos);
                    for(int i = 0 ; i < listData.size() ; i++) {
                        Object o = listData.get(i);
                        if(o instanceof GetFootMarkResponse.DataItem) {
                            GetFootMarkResponse.DataItem item = (GetFootMarkResponse.DataItem) o;
                            FootMarkItemView footMarkItemView = null;
                            try{
                                // Cards are reused by index. getChildAt returns null past the last
                                // child, and a child of another type throws, which is caught.
                                // Either way a new card is created below.
                                footMarkItemView = (FootMarkItemView) ((AutoAdjustGridLayout) itemView).getChildAt(i);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            if(footMarkItemView == null) {
                                footMarkItemView = new FootMarkItemView(itemView.getContext());
                                ((AutoAdjustGridLayout) itemView).addView(footMarkItemView);
                            }
                            // Each item takes its position from the count of goods in the rows
                            // above it. That position goes into the click spm.
                            item.setPosition(firstPosition + i);
                            if(!TextUtils.isEmpty(item.getReason())){
                                footMarkItemView.getEssenceFootMarkItem().getGoodTag().setText(item.getReason());
                                footMarkItemView.getEssenceFootMarkItem().getGoodTag().setVisibility(View.VISIBLE);
                            }else{
                                footMarkItemView.getEssenceFootMarkItem().getGoodTag().setVisibility(View.GONE);
                            }
                            final FootMarkItemView loadedItemView = footMarkItemView;
                            // The load is tied to this holder. When the bitmap is ready it sets a
                            // white background behind the image and sets the bitmap again inside a
                            // try, so a failure there only logs.
                            MImageLoader.getInstance().displayImage(FlatItemsVH.this, item.getPic(), new BitmapImageViewTarget(footMarkItemView.getEssenceFootMarkItem().getGoodImg()) {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    super.onResourceReady(resource, transition);
                                    try{
                                        loadedItemView.getEssenceFootMarkItem().getGoodImg().setBackgroundColor(Color.WHITE);
                                        loadedItemView.getEssenceFootMarkItem().getGoodImg().setImageBitmap(resource);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                            footMarkItemView.getEssenceFootMarkItem().getGoodPrice().setText(" ¥ " + item.getUmpPrice());
                            // This reads RtEnv.get, not cfgGet. The normal draw way is used only
                            // when test_footMarkItemViewDrawWayNormal is present; otherwise cards
                            // use the poor way.
                            if(RtEnv.get("test_footMarkItemViewDrawWayNormal")  != null) {
                                footMarkItemView.getEssenceFootMarkItem().setDrawWay(SimpleCardView.DrawWay.normal);
                            }else{
                                footMarkItemView.getEssenceFootMarkItem().setDrawWay(SimpleCardView.DrawWay.poor);
                            }
                            footMarkItemView.setVisibility(View.VISIBLE);

                            // The id list is created on first bind. An id is appended on every
                            // bind, so rebinding a row after scrolling or a rebuild adds its ids
                            // again.
                            if(!valuesHelper.has("exposeCount")) {
                                valuesHelper.set("exposeCount", new ArrayList<String>());
                            }
                            ((ArrayList) valuesHelper.get("exposeCount")).add(item.getId());

                            // A new listener is set on each bind, so a recycled card always opens
                            // the goods now bound to it. The click carries the item id, sets the
                            // foot-mark channel, and sends the spm with the running position from
                            // countItemsBefore.
                            footMarkItemView.getEssenceFootMarkItem().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String itemId = item.getId();
                                    Intent intent = new Intent();
                                    intent.setClassName(MyFootMarkActivity.this, "com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity");
                                    intent.putExtra("itemId", itemId);
                                    startActivity(intent);
                                    TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.FOOT_MARK);
                                    Utils.updateNextPageProperties("a2o0j.13825975.itemlist.d" + item.getPosition());
                                    Map<String, String> map = new HashMap<>();
                                    map.put("itemId", itemId);
                                    map.put("spm", "a2o0j.13825975.itemlist.d" + item.getPosition());
                                    Utils.utControlHit(getFullPageName(), "Click_Footprint_Goods", map);
                                }
                            });
                            final FootMarkItemView focusItemView = footMarkItemView;
                            // The focus frame and the 1.07 scale go on with focus and are reset to
                            // none and 1 when it leaves, so recycled cards do not stay enlarged.
                            footMarkItemView.getEssenceFootMarkItem().getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
                                @Override
                                public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect, View view) {
                                    if(hasFocus){
                                        focusItemView.getFocusFrameHelper().setFocusDrawable(getResources().getDrawable(R.drawable.bg_item_select));
                                        focusItemView.setScaleX(1.07f);
                                        focusItemView.setScaleY(1.07f);
                                    }else{
                                        focusItemView.getFocusFrameHelper().setFocusDrawable(null);
                                        focusItemView.setScaleX(1);
                                        focusItemView.setScaleY(1);
                                    }
                                    focusItemView.getFocusFrameHelper().setShowFocus(hasFocus);
                                }
                            });
                        }

                    }
                    // A short last row, such as 2 goods in a holder that once showed 5, hides the
                    // leftover cards at indexes 2 to 4.
                    for(int i = listData.size() ; i < ((AutoAdjustGridLayout) itemView).getChildCount() ; i++) {
                        ((AutoAdjustGridLayout) itemView).getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Marker object for the closing banner row. It carries no data.
     */
    private class GuessLikeItem {

    }

    private class GuessLikeVH extends RecyclerView.ViewHolder {
        public GuessLikeVH() {
            // After each layout, the banner pushes itself down so its bottom margin meets the
            // parent's bottom. If the parent is 1080 high, bottom is 900 and bottomMargin is 16,
            // the top margin grows by 164. This only happens when the view sits short of the
            // bottom.
            super(new ImageView(MyFootMarkActivity.this){
                @Override
                protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                    super.onLayout(changed, left, top, right, bottom);
                    if(getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        if(layoutParams.bottomMargin + bottom < ((ViewGroup)getParent()).getHeight()){
                            int realMargin = ((ViewGroup)getParent()).getHeight() - (bottom + layoutParams.bottomMargin);
                            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + realMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                            setLayoutParams(layoutParams);
                        }
                    }
                }
            });
            ((ImageView)itemView).setAdjustViewBounds(true);
            // Fixed height dp50, with a dp156 gap above and dp16 below before any extra push from
            // onLayout.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dp50);
            layoutParams.setMargins(0, dp156, 0, dp16);
            itemView.setLayoutParams(layoutParams);
        }

        public void inflateWith(Object data){
            if(data instanceof GuessLikeItem){
                ((ImageView)itemView).setImageResource(R.drawable.foot_mark_guess_like);
            }
        }
    }

    /**
     * Marker object for the empty-state row. It carries no data.
     */
    private class NoFootMarkItem {

    }

    private class NoFootMarkVH extends RecyclerView.ViewHolder {
        public NoFootMarkVH() {
            super(new LinearLayout(MyFootMarkActivity.this));
            ((LinearLayout)itemView).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout)itemView).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, dp196, 0, dp144);
            itemView.setLayoutParams(layoutParams);
        }

        public void inflateWith(Object data){
            if(data instanceof NoFootMarkItem){
                ((LinearLayout)itemView).removeAllViews();
                TextView title = new TextView(MyFootMarkActivity.this);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_36));
                title.setTextColor(Color.WHITE);
                // The title is focusable so the empty screen still has something to focus.
                // Pressing down from it can then reach the end-of-list rule.
                title.setFocusable(true);
                title.setText("好久没来逛逛了");
                ((LinearLayout)itemView).addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView content = new TextView(MyFootMarkActivity.this);
                content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_24));
                content.setTextColor(Color.parseColor("#9b9b9b"));
                content.setText("“ 没事儿就逛逛，才能发现心仪的宝贝哦～”");
                ((LinearLayout)itemView).addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds the page spm to the base properties, but only when the base class returns a map.
        Map<String, String> extProperties = super.getPageProperties();
        if(extProperties != null){
            extProperties.put("spm-cnt", "a2o0j.13825975");
        }
        return extProperties;
    }

    @Override
    protected String getAppTag() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "footprint";
    }

    @Override
    public String getPageName() {
        return "Footprint";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports all bound item ids in one exposure event as the page closes. Any exception here
        // is caught, so the helper is still cleared afterward.
        try {
            List itemIds = (ArrayList) valuesHelper.get("exposeCount");
            Map<String, String> map = new HashMap<>();
            map.put("itemIds", Arrays.toString(itemIds.toArray()));
            Utils.utExposeHit(getFullPageName(), "Expose_Footprint_Goods", map);
        }catch (Exception e){
            e.printStackTrace();
        }
        valuesHelper.clr();
    }
}
