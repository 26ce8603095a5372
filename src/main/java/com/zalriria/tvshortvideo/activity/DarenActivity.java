/*
 * Shows a user's home page as a TV grid: a header row on top, then video feed items five per row,
 * and a footer. onCreate reads the user id and an optional context key from the intent, then sets
 * up the grid, paging and the key handling. It then starts the header request. A successful header
 * response stores the header in the adapter and starts the paged feed request, and scrolling to
 * the end asks for the next page while more pages are expected. The fields page, hasNext and
 * isRequestIng are shared by the load-more listener and the feed callbacks, and onDestroy reports
 * which feed videos were exposed.
 */
package com.zalriria.tvshortvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.daren.DarenData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeed;
import com.zalriria.tvshortvideo.bean.daren.DarenFeedData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeedResult;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.bean.daren.DarenResult;
import com.zalriria.tvshortvideo.bean.daren.DarenResultData;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoController;
import com.zalriria.tvshortvideo.views.CenterRecyclerView;
import com.zalriria.tvshortvideo.views.adapter.DarenHomeAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * 达人主页
 */
public class DarenActivity extends BaseActivity {

    private static final String TAG = DarenActivity.class.getSimpleName();
    private CenterRecyclerView rvDaren;
    private DarenHomeAdapter darenHomeAdapter;
    private LinearLayout llEmptyTip;
    private String userId;
    /**
     * Feed page to request next; it starts at 1, is bumped by the load-more listener and stepped
     * back by a failed later-page request.
     */
    private int page = 1;
    /**
     * Starts false, so load-more does nothing until a feed response has returned at least one
     * item.
     */
    private boolean hasNext = false;
    /**
     * True while a feed request is in flight, so load-more cannot start an overlapping request.
     */
    private boolean isRequestIng = false;
    /**
     * Number of grid columns; the feed response code also uses it as the size of one full row when
     * deciding on the no-more-data footer.
     */
    private int spanCount = 5;
    ImageView bg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvBuyLog.d("DarenActivity", "onCreate:");
        setContentView(R.layout.tvshortvideo_activity_daren);
        bg=findViewById(R.id.bg_iv);
        MImageLoader.getInstance().displayImage(this,"https://img.alicdn.com/imgextra/i1/O1CN018cQmbO1TaKUGomuQ5_!!6000000002398-2-tps-1920-1080.png",bg);
        rvDaren = (CenterRecyclerView)findViewById(R.id.rv_daren);
        llEmptyTip = (LinearLayout) findViewById(R.id.ll_empty_tip);
        Intent intent = getIntent();
        if (intent!=null){
            // userId may stay null here; the header request then sends no userId, and
            // requestDarenInfo returns at once without loading feeds.
            userId = intent.getStringExtra("userId");
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        //设置为纵向滚动
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Header and footer positions fill the whole row (span 5), and each feed item takes one
        // column, so feeds lay out five per row. darenHomeAdapter is assigned further down, but
        // this is only called once layout runs, after the adapter is set.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (darenHomeAdapter.isHead(position) ||
                        darenHomeAdapter.isFoot(position) ) ? layoutManager.getSpanCount() : 1;
            }
        });

        rvDaren.setLayoutManager(layoutManager);
        rvDaren.setOnLoadMoreListener(new CenterRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Increments the page before the request, so a failure on that page must undo it
                // (see onError in requestDarenInfo).
                if(hasNext && !isRequestIng){
                    page++;
                    requestDarenInfo(userId,page);
                }
            }
        });
        darenHomeAdapter = new DarenHomeAdapter(this,userId);
        if(intent!=null){
            String key = intent.getStringExtra("contextKey");
            TvBuyLog.d("conkey","key:"+key);
            if(key!=null){
                // An operation UI registered under the intent's context key lends its controller
                // and initializer to the adapter; hasOperation records this so onDestroy knows to
                // tear it down.
                OperationShortVideoUI operationShortVideoUI = OperationShortVideoUI.getInstance(key);
                if(operationShortVideoUI!=null){
                    hasOperation=true;
                    ShortVideoController controller = operationShortVideoUI.getController();
                    darenHomeAdapter.setController(controller);
                    darenHomeAdapter.setDarenInitializor(operationShortVideoUI.getDarenInitializor());
                }
            }
        }

        darenHomeAdapter.setHasStableIds(true);
        rvDaren.setAdapter(darenHomeAdapter);

        rvDaren.setOnDispatchKeyEventFocusViewIntercept(new CenterRecyclerView.OnDispatchKeyEventFocusViewIntercept() {
            @Override
            public View onInterceptDispatchKeyEventFocusView(KeyEvent event) {
                // With focus on position 0 (the header), DPAD down is sent to child view 1; for
                // other positions and keys null is returned.
                if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN){
                    int lastFocusPosition = rvDaren.getLastFocusPosition();
                    if(lastFocusPosition==0){
                        return rvDaren.getChildAt(1);
                    }
                }
                return null;
            }
        });

        requestDarenHeader(userId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TvBuyLog.d("DarenActivity", "onRestart:");
        if (SdkDelegateConfig.getRequestDelegate() == null) {
           return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("source", "darenHome");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.main", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String response) {
                TvBuyLog.i(TAG, " requestDarenHeader  onSuccess ");
                DarenData darenData = JSON.parseObject(response, DarenData.class);
                if (darenData != null) {
                    DarenResult result = darenData.getResult();
                    if (result != null && result.getData() != null) {
                        DarenResultData data = result.getData();
                        DarenHeader.getCache().resetDarenHeaderFollowState(userId,data.getHeader());
                        darenHomeAdapter.setDarenHeaderData(data);
                        darenHomeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int i, String s, String s2) {

            }
        });
    }


    /**
     * The parameter shadows the field of the same name and is captured by the callback. A
     * successful response with data chains into the first feed request. A null parse result shows
     * an error dialog, while a missing result or data does nothing, so no feeds are loaded.
     */
    private void requestDarenHeader(final String userId) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("source", "darenHome");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.main", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String response) {
                TvBuyLog.i(TAG, " requestDarenHeader  onSuccess ");
                DarenData darenData = JSON.parseObject(response, DarenData.class);
                if (darenData != null) {
                    DarenResult result = darenData.getResult();
                    if (result != null && result.getData() != null) {
                        DarenResultData data = result.getData();
                        DarenHeader.getCache().resetDarenHeaderFollowState(userId,data.getHeader());

                        darenHomeAdapter.setDarenHeaderData(data);
                        // Following stays disabled until the feed response, or its failure, sets
                        // it back to true.
                        darenHomeAdapter.setDarenIsCanFollow(false);
                        darenHomeAdapter.notifyDataSetChanged();
                        // Uses the page field, which is 1 when the screen is first shown.
                        requestDarenInfo(userId, page);
                    }
                }else {
                    showErrorDialog("达人home接口返回为空",false);
                }
            }
            @Override
            public void onError(int errorCode, String errorBody, String errorMsg) {
                TvBuyLog.i(TAG, " requestDarenHeader  onError errorCode:" + errorBody  + "   errorMsg："+errorMsg);
                showErrorDialog(errorMsg,false);
            }
        });
    }

    public void requestDarenInfo(String userId, final int page) {
        // An empty id returns before the progress dialog is shown or the in-flight flag is set.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        TvBuyLog.i(TAG, "requestDarenInfo  userId = " + userId + ", page = " + page);
        OnWaitProgressDialog(true);
        isRequestIng = true;
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        // Values below 1 are sent as page 1, so page 0 and page 1 ask for the same data.
        params.put("tab", "10003");
        if (page < 1) {
            params.put("page", "1");
        } else {
            params.put("page", page + "");
        }
        params.put("source", "darenHome");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.feed", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String response) {
                DarenFeedData darenFeedData = JSON.parseObject(response, DarenFeedData.class);
                OnWaitProgressDialog(false);
                isRequestIng = false;
                // hasNext is cleared first and set again only when this page returned items, so
                // paging stops after the first empty page.
                hasNext = false;
                darenHomeAdapter.setHasNext(hasNext);
                // Decided from the list as it was before this page is applied: with at most five
                // items (one row) the no-more-data footer stays hidden, otherwise it is shown.
                if(darenHomeAdapter.getFeedsList()!=null&&darenHomeAdapter.getFeedsList().size()<=spanCount){
                    darenHomeAdapter.setShowNoMoreData(false);
                }else {
                    darenHomeAdapter.setShowNoMoreData(true);
                }
                if (darenFeedData != null) {
                    DarenFeedResult result = darenFeedData.getResult();
                    if (result != null && result.getData() != null) {
                        DarenFeed data = result.getData();
                        darenHomeAdapter.setDarenIsCanFollow(true);
                        darenHomeAdapter.setDarenFeedData(data,page);
                        List<DarenFeeds> feeds = data.getFeeds();
                        // The empty tip is tied to page 1 only; an empty later page leaves the
                        // list and tip as they were.
                        if(page == 1 && (feeds==null || feeds.size() == 0)){
                            llEmptyTip.setVisibility(View.VISIBLE);
                        }else {
                            llEmptyTip.setVisibility(View.GONE);
                        }
                        if(feeds!=null && feeds.size()>0){
                            hasNext = true;
                            darenHomeAdapter.setHasNext(hasNext);
                        }
                    }else {
                        if(page == 1){
                            llEmptyTip.setVisibility(View.VISIBLE);
                            darenHomeAdapter.setDarenIsCanFollow(true);
                            darenHomeAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    if(page == 1){
                        llEmptyTip.setVisibility(View.VISIBLE);
                        darenHomeAdapter.setDarenIsCanFollow(true);
                        darenHomeAdapter.notifyDataSetChanged();
                    }
                }
                // Refreshes the grid in every success case, including those that already refreshed
                // above.
                darenHomeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s, String s2) {
                OnWaitProgressDialog(false);
                isRequestIng = false;
                // Later-page errors leave the current list untouched; the page counter steps back
                // so the same page is requested again on the next scroll.
                if(page > 1 && DarenActivity.this.page == page){
                    DarenActivity.this.page = page - 1;
                }
                // A failed first page shows the empty tip and enables following, matching the
                // empty-success case.
                if(page == 1){
                    llEmptyTip.setVisibility(View.VISIBLE);
                    darenHomeAdapter.setDarenIsCanFollow(true);
                    darenHomeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Set in onCreate only when an operation UI exists for the intent's context key.
     */
    boolean hasOperation = false;

    @Override
    public void onBackPressed() {
        // Sets a global flag, then releases the adapter before the default back handling finishes
        // the activity.
        RtEnv.set("DAREN_STATE_MIGHT_HAVE_CHANGED",true);
        darenHomeAdapter.onDestroy();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        StringBuffer sb = new StringBuffer();
        if(darenHomeAdapter!=null&&darenHomeAdapter.getFeedsList()!=null){
            List<DarenFeeds> list = darenHomeAdapter.getFeedsList();
            int min=0;
            // Reports ids of the exposed feed items only, capped by the list size. Example: last
            // exposed position 3 with 10 feeds gives min 3 and "id0,id1,id2"; position 12 with 10
            // feeds gives min 10.
            if(darenHomeAdapter.getLastExposePosition() < list.size()){
                min = darenHomeAdapter.getLastExposePosition();
            }else {
                min = list.size();
            }
            for (int i = 0; i < min; i++) {
                DarenFeeds feeds = list.get(i);
                sb.append(feeds.getVideoId());
                // Comma goes between ids only, never after the last one.
                if(i<min-1){
                    sb.append(",");
                }
            }
        }
        if(hasOperation)
            OperationShortVideoUI.getInstance(this).onDestroy();
        Map<String, String> properties = new HashMap<>();
        // With no adapter or no feed list the exposure event still fires, with an empty video_id.
        properties.put("video_id", sb.toString());
        UTAnalyUtils.utExposeHit(getPageName(),"Expose_index_daren_videolist", properties);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "Page_index_daren";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        // The tracking key is added only when the base class returns a map; otherwise null is
        // passed through.
        if(pageProperties!=null)
            pageProperties.put("spm-cnt", "a2o0j.13821761");
        return pageProperties;
    }
}
