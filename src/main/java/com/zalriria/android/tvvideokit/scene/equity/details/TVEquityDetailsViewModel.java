/*
 * Drives the equity details scene. It fetches detail pictures over the network and passes them to
 * the view, reports detail clicks at most once for each direction, and opens the goods purchase
 * page. getDetailPic records the requested id in lastShowId and lets a response through only while
 * lastShowId still equals that id, so a reply to an older request is dropped. onPageDestroy resets
 * lastShowId to empty, which makes any pending reply return early. getDetailPic needs the
 * parameter captured in onPageCreated and does nothing before then.
 */
package com.zalriria.android.tvvideokit.scene.equity.details;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVDetailInfo;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVEquityDetailsViewModel extends BaseDynamicViewModel<TVEquityDetailsContract.View> {
    /**
     * Holds the id of the latest detail request; an empty value means no reply should be applied.
     */
    private String lastShowId = "";
    private TVParameter parameter;
    /**
     * These flags limit the up and down detail-click reports to one each, until
     * clearClickReportRecord resets them.
     */
    private boolean isUpClickReport;
    private boolean isDownClickReport;

    public TVEquityDetailsViewModel(TVEquityDetailsContract.View view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        parameter = dataCenter().getParameter();
    }

    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
    }

    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
    }

    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        lastShowId = "";
    }

    public void bindData(TVVideoItem videoItem) {
    }

    /**
     * 根据mId获取详情图
     * mId为空则用videoId请求
     */
    public void getDetailPic(String mId) {
        if (parameter == null) {
            return;
        }
        Map<String, Serializable> params = new HashMap<>();
        String currentId;
        // An empty mId makes the request by video id, type and homepage environment, and tracks it
        // by the video id. Otherwise only mId is sent. For example, getDetailPic("") with video id
        // v1 sets lastShowId to v1; a later getDetailPic("m2") sets it to m2, so the reply for v1
        // is then ignored.
        if (TextUtils.isEmpty(mId)) {
            params.put("videoId", parameter.getVideoId());
            params.put("videoType", parameter.getVideoType());
            params.put("homepageEnv", parameter.getHomePageEnv());
            currentId = parameter.getVideoId();
        } else {
            params.put("mId", mId);
            currentId = mId;
        }
        lastShowId = currentId;

        ARequestParams requestParams = new ARequestParams("mtop.taobao.garvotra.TvLive.getShowInfo", "1.0", params);

        String finalCurrentId = currentId;
        // The request is tagged with this view model, and the callback compares against
        // finalCurrentId, the id captured for this specific call.
        TVANet.getInstance().request(TVANet.getRequest().setTag(this).setParams(requestParams).setNetCallback(new ANetCallback<TVDetailInfo>() {

            @Override
            public void onResult(AResponse<TVDetailInfo> response) {
                if (TextUtils.isEmpty(lastShowId)) {
                    return;
                }
                if (view != null && !TextUtils.isEmpty(lastShowId) && lastShowId.equals(finalCurrentId)) {
                    TVDetailInfo detailInfo = response.getData();
                    // A missing payload is only logged; the view keeps whatever it showed before.
                    if (detailInfo == null) {
                        TVLog.i(TAG, "详情图片请求失败");
                        return;
                    }

                    List<String> detailPicList = detailInfo.getDetailPicList();
                    TVLog.i(TAG, " reqItemId:" + mId + " resItemId:" + detailInfo.getmId() + " detailPicSize:" + (detailPicList == null ? "null" : detailPicList.size()));

                    // Only a non-empty picture list reaches the view, and it is never forced.
                    if (detailPicList != null && !detailPicList.isEmpty()) {
                        view.handleDetailPic(detailInfo, false);
                    }
                }
            }
        }));
    }

    public void clearClickReportRecord() {
        isUpClickReport = false;
        isDownClickReport = false;
    }

    public void reportDetailClick(Context context, JSONObject miniDetailTrackParams, boolean isTop) {
        // Nothing is reported without parameters or without a right_detail entry. That entry's
        // string is sent to the up or down report, chosen by isTop.
        if (miniDetailTrackParams == null)
            return;
        if (miniDetailTrackParams.containsKey("right_detail")) {
            if (isTop) {
                if (!isUpClickReport) {
                    isUpClickReport = true;
                    TVMarkerTracker.click_up_itemdetail(context, miniDetailTrackParams.getString("right_detail"));
                }
            } else {
                if (!isDownClickReport) {
                    isDownClickReport = true;
                    TVMarkerTracker.click_down_itemdetail(context, miniDetailTrackParams.getString("right_detail"));
                }
            }
        }

    }

    public void doGoodsBuyActionClick(TVEquityInfo tvEquityInfo) {
        Context context = view.getRoot().getContext();
        JSONObject requestParams = tvEquityInfo.getRequestParams();
        JSONObject detailExParams = (requestParams == null ? null : requestParams.getJSONObject("detailExParams"));
        String detailSource = requestParams == null ? null : requestParams.getString("detailSource");
        String miniDetailSource = requestParams == null ? null : requestParams.getString("miniDetailSource");
        String cartSource = requestParams == null ? null : requestParams.getString("cartSource");

        // Uri.parse throws on a null click URI, so getClickUri must return a value.
        Uri uri = Uri.parse(tvEquityInfo.getClickUri());
        Uri.Builder builder = uri.buildUpon();
        if (detailExParams != null) {
            builder.appendQueryParameter("exParams", detailExParams.toString());
        }
        if (detailSource != null) {
            builder.appendQueryParameter("sourceEnum", detailSource);
        }
        if (cartSource != null) {
            builder.appendQueryParameter("source", cartSource);
        }
        Uri newUri = builder.build();
        String url = newUri.toString();
        OceanRouter.get().build(url).navigation(context);
        TVMarkerTracker.click_itemdetail(context, tvEquityInfo.getReport());
    }

}
