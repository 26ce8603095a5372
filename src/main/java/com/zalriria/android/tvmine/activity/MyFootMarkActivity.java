/*
 * Shows the user's browsing footprint as a paged, date-grouped grid on a TV screen. onCreate binds
 * the views and calls init, which starts the first requests and sets up a five-column grid, a
 * focus listener that loads the next page near the end, and a focus rule that opens a guess-like
 * screen below the last row. requestFootMarkData sends a count request and a page request, each
 * guarded by flags in valuesHelper. Their callbacks feed TVRVAAdapter, which flattens the
 * responses into one list of header, date, item, empty and guess-like entries, each drawn by its
 * own view holder built in code. lastEndTime carries the paging cursor from one request to the
 * next.
 */
package com.zalriria.android.tvmine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.footmark.wares.FootMarkDateItemView;
import com.zalriria.android.footmark.wares.FootMarkSummationItemView;
import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvmine.model.GetFootMarkResponse;
import com.zalriria.android.tvmine.model.GetFootMarkSummationResponse;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.AutoAdjustGridLayout;
import com.zalriria.android.ui3.widget.ErrorView;
import com.zalriria.android.values.ValuesHelper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.CustomServiceManager;
import com.zalriria.android.venueprotocol.view.atom.AtomLayoutCell;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

@TVActivityCount(1)
public class MyFootMarkActivity extends BaseFragmentActivity {
    private TVRecyclerViewA recyclerView;
    private ErrorView errorView;
    /**
     * Analytics report string taken from the first page response; it is null until that response
     * arrives.
     */
    private String report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page enter and exit are reported by hand in onResume, onPause and the first page
        // callback, each using report.
        setMaualUTPage(true);
        setContentView(R.layout.tvmine_activity_myfootmark);
        // Must run before init, which configures recyclerView and errorView.
        findViews();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception in this reporting block is printed and swallowed, so the clr call
            // below still runs.
            ArrayList<String> originalExpose = (ArrayList<String>) valuesHelper.get("exposeCount");
            Map<String, String> map = new HashMap<>();
            map.put("itemIds", Arrays.toString(originalExpose.toArray()));
            TVTracker.onExpose().withPage(getPageName()).withArgs1("Expose_Footprint_Goods").withData(map).send();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Drops every flag held for this screen: the in-flight guards, no_more_items and
        // exposeCount.
        valuesHelper.clr();
    }


    private void findViews() {
        recyclerView = (TVRecyclerViewA) findViewById(com.yunos.voice.R.id.recycler_view);
        errorView = (ErrorView) findViewById(com.yunos.voice.R.id.error_view);
        // The error view is prepared here but made visible only when a page response carries no
        // data.
        errorView.setType(ErrorView.ErrViewType.NETWORK_ERR);
        errorView.setTvInfoNetwork("网络异常，请稍后");
    }

    private void init() {
        // lastEndTime is still 0 here, so this is the first-page request, which shows loading and
        // requires login. Results arrive later through the callback, after the adapter below is
        // attached.
        requestFootMarkData(getEndTime());
        // Ids come from getItemId. With the item animator removed below, inserted rows appear
        // without animation.
        tvrvaAdapter.setHasStableIds(true);
        recyclerView.setAdapter(tvrvaAdapter);
        recyclerView.setItemAnimator(null);
        GridLayoutManager layoutManager =new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        // The grid has five spans. Each SKU cell takes one span, so five cells share a row, while
        // the header, date, empty and guess-like rows take all five and sit alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(tvrvaAdapter.getItemViewType(position)==TVRVAAdapter.TYPE_SKU_DATA_LINE)return 1;
                return 5;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusSearchRule(new TVRecyclerViewA.FocusSearchRule() {
            @Override
            public View onFocusSearch(View focused, int direction, View next) {
                // A down press with no next view, or with focus staying put, means focus is
                // already on the bottom row.
                if (direction == View.FOCUS_DOWN && (next == null || focused == next)) {
                    // The guess-like screen opens only once paging has ended and only in the APK
                    // build.
                    if (valuesHelper.has("no_more_items") && VenueProtocolConfig.ISAPK) {{
                        Intent intent = new Intent();
                        intent.putExtra("guess_like_from", "home");
                        intent.setClassName(MyFootMarkActivity.this, "com.zalriria.android.tvdetail_full.activity.GuessLikeActivity");
                        // These flags reuse an existing instance of the target activity instead of
                        // stacking a new copy on each press.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }}
                }
                // The default focus result is returned unchanged, so normal focus movement is not
                // blocked.
                return next;
            }
        });
        recyclerView.setFocusPosListener(new TVRecyclerViewA.FocusPosListener() {
            @Override
            public void onFocusAtPos(int position) {
                // Example: with 23 entries, focusing any position from 18 to 22 asks for the next
                // page.
                if (position >= tvrvaAdapter.getItemCount() - 5) {
                    // No request is sent once paging has ended, or while a page request is still
                    // in flight.
                    if (!valuesHelper.has("no_more_items") && !valuesHelper.has("requestFootMarkData")) {
                        requestFootMarkData(getEndTime());
                    }
                }
            }
        });

        // The view holders read these sizes in their constructors. Layout runs after onCreate
        // returns, so the values are set before the first holder is built.
        dp26 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_26);
        dp3 = getResources().getDimensionPixelSize(R.dimen.values_dp_3);
        dp36 = getResources().getDimensionPixelSize(R.dimen.values_dp_36);
        dp44 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_44);
        dp10 = getResources().getDimensionPixelSize(R.dimen.values_dp_10);
        dp156 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_156);
        dp16 = getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp50 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_50);
        dp196 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_196);
        dp144 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_144);
        // Clipping is turned off on the list and its parent so children can draw past their
        // padding and bounds.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        if(recyclerView.getParent() instanceof ViewGroup){
            ((ViewGroup) recyclerView.getParent()).setClipToPadding(false);
            ((ViewGroup) recyclerView.getParent()).setClipChildren(false);
        }
    }

    /**
     * Null until the count response arrives; a non-null value stops the count from being requested
     * again.
     */
    GetFootMarkSummationResponse summation;
    private int itemPosition = 0;
    private TVRVAAdapter tvrvaAdapter = new TVRVAAdapter();
    /**
     * Used as a flag store: requestFootMarkSummation and requestFootMarkData mark requests in
     * flight, no_more_items marks the end of paging, and exposeCount is read in onDestroy.
     */
    ValuesHelper valuesHelper = new ValuesHelper();

    int dp26;
    int dp3;
    int dp36;
    int dp44;
    int dp10;
    int dp156;
    int dp16;
    int dp50;
    int dp196;
    int dp144;

    private void requestFootMarkData(final long endTime){
        // The count is requested at most while summation is null and no count request is pending.
        // The flag set after the request is issued blocks repeats until the callback clears it.
        if(summation==null && !valuesHelper.has("requestFootMarkSummation")) {
            HashMap<String, Serializable> param = new HashMap<>();
            TVANet.getInstance().request(TVANet.getRequestWithGet().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.proxy.mycount", "1.0", param)).needLoading(true).needLogin(true).needErrorDialog(true).setNetCallback(new ANetCallback<GetFootMarkSummationResponse>() {
                @Override
                public void onResult(AResponse<GetFootMarkSummationResponse> aResponse) {
                    // This return comes before the flag is cleared, so when the data is null the
                    // flag stays set and the count is not requested again.
                    if (aResponse.getData() == null || isFinishing()) {
                        return;
                    }
                    GetFootMarkSummationResponse responseData = aResponse.getData();
                    valuesHelper.rmv("requestFootMarkSummation");
                    if(responseData!=null){
                        summation = responseData;
                        // The header is inserted at index 0 whenever it arrives, even if pages are
                        // already listed.
                        tvrvaAdapter.addSummation(summation);
                    }
                }
            }));
            valuesHelper.set("requestFootMarkSummation","yes");
        }
        if(!valuesHelper.has("requestFootMarkData")) {
            Map<String, Serializable> param = new HashMap<>();
            // Each page asks for 20 records older than endTime; endTime is 0 for the first page.
            param.put("pageSize", "20");
            param.put("endTime", endTime + "");
            // Loading and login are required only for the first page (endTime 0); later pages load
            // quietly.
            TVANet.getInstance().request(TVANet.getRequestWithGet().setParams(new ARequestParams("mtop.taobao.garvotra.hermes.proxy.mypath", "1.0", param)).needLoading(endTime == 0).needLogin(endTime == 0).needErrorDialog(true).setNetCallback(new ANetCallback<GetFootMarkResponse>() {
                @Override
                public void onResult(AResponse<GetFootMarkResponse> aResponse) {
                    // The in-flight flag is cleared before the finishing check, so a later load
                    // can start whatever happens next.
                    valuesHelper.rmv("requestFootMarkData");
                    if (isFinishing()) {
                        return;
                    }
                    GetFootMarkResponse responseData = aResponse.getData();
                    if (responseData != null) {
                        // lastEndTime is updated just below, so it is still 0 only while handling
                        // the first page; report is captured and page entry is reported once.
                        if (lastEndTime == 0) {
                            report = responseData.getReport();
                            ComponentUtUtil.utEnterPage(LegoHelperBinder.getAbility().getUtHelper(), report);
                        }
                        errorView.setVisibility(View.GONE);
                        long nowTime = System.currentTimeMillis();
                        try {
                            // This becomes the cursor for the next request. If parsing fails, the
                            // old value is kept.
                            lastEndTime = Long.parseLong(responseData.getLastEndTime());
                            // 31*24*3600 is 2,678,400 as an int, and the 1000L step makes it the
                            // long 2,678,400,000 ms. A cursor older than that stops paging.
                            if ((nowTime - 31 * 24 * 3600 * 1000L) > lastEndTime) {
                                valuesHelper.set("no_more_items", "yes");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any value other than exactly "true", including null, ends paging.
                        if (!"true".equals(responseData.getHasMore())) {
                            valuesHelper.set("no_more_items", "yes");
                        }
                        // addResultList reads no_more_items, so both checks above must run before
                        // this call.
                        tvrvaAdapter.addResultList(responseData);
                    } else {
                        // A page with no data only shows the error view; rows already listed stay
                        // in place.
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }));
            valuesHelper.set("requestFootMarkData", "yes");
        }
    }
    private long lastEndTime = 0;
    /**
     * Returns the paging cursor taken from the last page response, or 0 before any response.
     */
    private long getEndTime() {
        return lastEndTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // report is null on the first resume, which is why the first page callback reports page
        // entry again.
        ComponentUtUtil.utEnterPage(LegoHelperBinder.getAbility().getUtHelper(),report);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ComponentUtUtil.utExitPage(LegoHelperBinder.getAbility().getUtHelper(),report);

    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        if(properties!=null) {
            // The spm-cnt key is added only when the base class returns a map.
            properties.put("spm-cnt", "a2o0j.13825975");
        }
        return properties;
    }

    @Override
    public String getPageName() {
        return "page_footprint";
    }

    private class TVRVAAdapter extends RecyclerView.Adapter{
        private int columnNum = 5;
        public static final int TYPE_SUMMATION = 0X001;
        public static final int TYPE_DATE = 0X002;
        public static final int TYPE_SKU_DATA_LINE = 0X003;
        public static final int TYPE_GUESS_LIKE_ITEM = 0X004;
        public static final int TYPE_NO_FOOT_MARK_ITEM = 0X005;
        /**
         * Holds mixed entry types; getItemViewType picks the row kind from each entry's class.
         */
        public List<Object> dataList = new ArrayList<>();

        public void addSummation(GetFootMarkSummationResponse responseData) {
            // Inserting at 0 shifts every existing row down by one, which getItemId accounts for.
            dataList.add(0, responseData);
            notifyItemInserted(0);
        }

        /**
         * Example: if one page ends with day D and the next page starts with day D, the backward
         * search finds the existing D header, so the new items join that group without a second
         * header.
         */
        public void addResultList(GetFootMarkResponse body) {
            int before = dataList.size();
            if(body.getResult()!=null){
                for(int i=0;i<body.getResult().size();i++){
                    GetFootMarkResponse.Result result = body.getResult().get(i);
                    String date = result.getDate();
                    List<String> skuIdList = result.getDataList();
                    int position = -1;
                    if (!TextUtils.isEmpty(result.getDate())) {
                        // The search runs from the end because the matching header, if any, is
                        // normally the most recent one.
                        for (int j = dataList.size() - 1; j >= 0; j--) {
                            if (dataList.get(j) instanceof String && date.equals(dataList.get(j))) {
                                position = j;
                                break;
                            }
                        }
                    }
                    // A result with an empty date adds its items with no header.
                    if (position == -1 && !TextUtils.isEmpty(result.getDate())) {
                        dataList.add(result.getDate());
                    }
                    // Each skuId becomes its own one-span cell.
                    for (String skuId : skuIdList) {
                        dataList.add(new FlatItemsVHData(skuId));
                    }
                }
            }
            // A final page with no results shows the empty placeholder before the guess-like
            // footer.
            if(valuesHelper.has("no_more_items") &&(body.getResult()==null || body.getResult().isEmpty())) {
                dataList.add(new NoFootMarkItem());
            }
            if(valuesHelper.has("no_more_items")) {
                // The guess-like footer is added on every call made while no_more_items is set.
                dataList.add(new GuessLikeItem());
            }
            // One range notification covers everything appended in this call.
            notifyItemRangeInserted(before, dataList.size() - before);
        }

        @Override
        public int getItemViewType(int position) {
            // Date headers are plain Strings, while SKU ids are wrapped in FlatItemsVHData, so the
            // two can be told apart here.
            Object data = dataList.get(position);
            if(data instanceof GetFootMarkSummationResponse){
                return TYPE_SUMMATION;
            }else if(data instanceof String){
                return TYPE_DATE;
            }else if(data instanceof FlatItemsVHData){
                return TYPE_SKU_DATA_LINE;
            }else if(data instanceof GuessLikeItem){
                return TYPE_GUESS_LIKE_ITEM;
            }else if(data instanceof NoFootMarkItem){
                return TYPE_NO_FOOT_MARK_ITEM;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == TYPE_SUMMATION){
                return new SummationVH();
            }else if(viewType == TYPE_DATE){
                return new DateVH();
            }else if(viewType == TYPE_SKU_DATA_LINE){
                return new FlatItemsVH();
            }else if(viewType == TYPE_GUESS_LIKE_ITEM){
                return new GuessLikeVH();
            }else if(viewType == TYPE_NO_FOOT_MARK_ITEM){
                return new NoFootMarkVH();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder ht, int position) {
            // Each holder checks the entry's type again and ignores entries of another type.
            Object inflateData = dataList.get(position);
            if(ht instanceof SummationVH){
                ((SummationVH) ht).inflateWith(inflateData);
            }else if(ht instanceof DateVH){
                ((DateVH) ht).inflateWith(inflateData);
            }else if(ht instanceof FlatItemsVH){
                ((FlatItemsVH) ht).inflateWith(inflateData, position);
            }else if(ht instanceof GuessLikeVH){
                ((GuessLikeVH) ht).inflateWith(inflateData);
            }else if(ht instanceof NoFootMarkVH){
                ((NoFootMarkVH) ht).inflateWith(inflateData);
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids equal positions, not counting the count header at index 0.
            if (dataList.get(0) instanceof GetFootMarkSummationResponse) {
                // Example: the header gets Long.MAX_VALUE, so it can never equal an item id; the
                // row at position 1 gets id 0.
                return position == 0 ? Long.MAX_VALUE : position - 1;
            }
            return position;
        }
    }

    private class SummationVH extends RecyclerView.ViewHolder{
        public SummationVH(){
            super(new FootMarkSummationItemView(MyFootMarkActivity.this));

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // The header is inset by dp3 on the left and dp26 on top.
            layoutParams.setMargins(dp3, dp26, 0, 0);
            itemView.setLayoutParams(layoutParams);
        }
        public void inflateWith(Object inflateData){
            // The title shows the count in brackets when the result is non-empty, and the bare
            // title otherwise.
            if(inflateData instanceof GetFootMarkSummationResponse){
                GetFootMarkSummationResponse responseData = (GetFootMarkSummationResponse) inflateData;
                if(!TextUtils.isEmpty(responseData.getResult())){
                    ((FootMarkSummationItemView)itemView).setText("足迹（"+responseData.getResult()+"）");
                }else{
                    ((FootMarkSummationItemView)itemView).setText("足迹");
                }
            }
        }

    }

    private class DateVH extends RecyclerView.ViewHolder{
        public DateVH(){
            super(new FootMarkDateItemView(MyFootMarkActivity.this));

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Dates get a dp36 gap above and twice dp3 below.
            layoutParams.setMargins(dp3, dp36, 0, dp3*2);
            itemView.setLayoutParams(layoutParams);
        }
        public void inflateWith(Object inflateData){
            if(inflateData instanceof String){
                String date = ""+inflateData;
                String text = "";
                try {
                    // Date strings are expected as yyyy-MM-dd.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date dt = sdf.parse(date);

                    Date nowTime = new Date();
                    // getYear counts from 1900, hence the +1900 below. A date in the current year
                    // shows only month and day, while a date from another year is prefixed with
                    // its year.
                    if(nowTime.getYear() == dt.getYear()){
                        text = (dt.getMonth()+1) +"月" + dt.getDate() +"日";
                    }else{
                        text = (dt.getYear()+1900) + "年"+(dt.getMonth()+1) +"月" + dt.getDate() +"日";
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ((FootMarkDateItemView)itemView).setText(text);
            }
        }

    }

    /**
     * Wraps an SKU string so it is not mistaken for a date header in getItemViewType.
     */
    private class FlatItemsVHData{
        public FlatItemsVHData(Object data){
            this.data = data;
        }
        Object data;//要使用data的时候记得转型
    }
    private class FlatItemsVH extends RecyclerView.ViewHolder{
        public FlatItemsVH(){
            super(new AutoAdjustGridLayout(MyFootMarkActivity.this));
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,dp10,0,0);
            itemView.setLayoutParams(layoutParams);
        }
        /**
         * Holders are recycled, so the previous cell is removed before the new one is added.
         */
        public void inflateWith(Object inflateData, int position){
            ((AutoAdjustGridLayout) itemView).removeAllViews();
            if(inflateData instanceof FlatItemsVHData){
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // A dp16 bottom margin is added on bind, on top of the dp10 top margin set in the
                // constructor.
                layoutParams.setMargins(0, dp10,0, dp16);
                itemView.setLayoutParams(layoutParams);

                Object data = ((FlatItemsVHData) inflateData).data;
                if(data instanceof String){
                    String skuId = (String)data;
                    AtomLayoutCell atomLayoutCell = new AtomLayoutCell(itemView.getContext());
                    BaseCell cell = new BaseCell();
                    // The SKU string is parsed as JSON and used as the cell's extras.
                    cell.extras = new JSONObject(skuId);
                    atomLayoutCell.cellInited(cell);
                    atomLayoutCell.postBindView(cell);
                    // The style object is read from the extras after the cell is bound; its width
                    // and height are in dp.
                    JSONObject style = cell.extras.optJSONObject("style");
                    cell.serviceManager = new CustomServiceManager();
                    cell.serviceManager.register(UTHelper.class, LegoHelperBinder.getAbility().getUtHelper());
                    cell.serviceManager.register(UriHandleHelper.class,LegoHelperBinder.getAbility().getUriHandleHelper());
                    // An exposure event is sent on every bind, so a row scrolled back into view
                    // reports again.
                    ComponentUtUtil.utExpose(cell, true);
                    // With no style object the cell is never added and the row stays empty.
                    if(style!=null){
                        int width = style.optInt("width");
                        int height = style.optInt("height");
                        ((AutoAdjustGridLayout)itemView).addView(atomLayoutCell, new ViewGroup.LayoutParams(ViewsUtil.dpTpx(width), ViewsUtil.dpTpx(height)));
                    }
                }
            }

        }

    }

    private class GuessLikeVH extends RecyclerView.ViewHolder{
        public GuessLikeVH(){
            super(new ImageView(MyFootMarkActivity.this){
                @Override
                protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                    super.onLayout(changed, left, top, right, bottom);
                    if(getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        // Pushes the image down to the parent's bottom edge. Example: with a
                        // parent 1080 tall, a bottom of 900 and a bottom margin of 16, diff is 164
                        // and the top margin grows by 164.
                        if(layoutParams.bottomMargin+bottom<((ViewGroup)getParent()).getHeight()){
                            int diff = ((ViewGroup)getParent()).getHeight()-(layoutParams.bottomMargin+bottom);
                            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin+diff, layoutParams.rightMargin, layoutParams.bottomMargin);
                            setLayoutParams(layoutParams);
                        }
                    }
                }
            });
            ((ImageView)itemView).setAdjustViewBounds(true);

            // Fixed height dp50, with a dp156 gap above and dp16 below before the onLayout push.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dp50);
            layoutParams.setMargins(0, dp156, 0, dp16);
            itemView.setLayoutParams(layoutParams);
        }
        public void inflateWith(Object inflateData){
            if(inflateData instanceof GuessLikeItem){
                // Outside the APK build the image is left empty.
                if(VenueProtocolConfig.ISAPK) {
                    ((ImageView) itemView).setImageResource(R.drawable.tvmine_foot_mark_guess_like);
                }
            }
        }
    }

    /**
     * Marker entry for the guess-like footer; it carries no data.
     */
    private class GuessLikeItem{

    }

    private class NoFootMarkVH extends RecyclerView.ViewHolder{
        public NoFootMarkVH(){
            super(new LinearLayout(MyFootMarkActivity.this));
            ((LinearLayout) itemView).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) itemView).setGravity(Gravity.CENTER);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Large margins place the placeholder text in the middle of an otherwise empty screen.
            layoutParams.setMargins(0, dp196, 0, dp144);
            itemView.setLayoutParams(layoutParams);
        }
        public void inflateWith(Object inflateData){
            if(inflateData instanceof NoFootMarkItem){
                ((LinearLayout) itemView).removeAllViews();
                TextView tv1 = new TextView(MyFootMarkActivity.this);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_36));
                tv1.setTextColor(Color.WHITE);
                // Only the first line is focusable, giving D-pad focus somewhere to land when the
                // list has no items.
                tv1.setFocusable(true);
                tv1.setText("好久没来逛逛了");
                ((LinearLayout) itemView).addView(tv1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView tv2 = new TextView(MyFootMarkActivity.this);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.values_dp_24));
                tv2.setTextColor(Color.parseColor("#9b9b9b"));
                tv2.setText("“ 没事儿就逛逛，才能发现心仪的宝贝哦～”");
                ((LinearLayout) itemView).addView(tv2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Marker entry for the empty-footprint placeholder; it carries no data.
     */
    private class NoFootMarkItem{

    }
}
