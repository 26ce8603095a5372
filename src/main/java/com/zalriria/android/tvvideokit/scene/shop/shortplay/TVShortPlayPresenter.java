/*
 * Loads short-video collections for the current video in pages and hands them to the view.
 * onPageCreated resets state and asks for the first page with the "-1" marker. That response gives
 * the full list of valid content ids and sets currentStartIndex just past the items already
 * returned. loadMoreData then sends the next slice of up to loadMorePage ids, and each response
 * moves currentStartIndex forward by the slice size. isRequestShortPlayList lets only one request
 * run at a time, and bindData must run first because a null parameter or empty current id blocks
 * every request.
 */
package com.zalriria.android.tvvideokit.scene.shop.shortplay;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVShortVideoCollection;
import com.zalriria.android.tvvideokit.model.TVVideoItem;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TVShortPlayPresenter extends BaseDynamicViewModel<TVShortPlayContract.View> {

    private TVParameter parameter;
    private boolean isRequestShortPlayList = false;
    private List<String> videoIdList = new LinkedList<>();
    /**
     * Index into videoIdList of the first id not yet loaded; -1 means the first page has not
     * arrived, which makes loadMoreData return early.
     */
    private int currentStartIndex = -1;
    private int loadMorePage = 20;
    private String adExContextStr;
    private String currentVideoId;

    public TVShortPlayPresenter(TVShortPlayContract.View view) {
        super(view);
    }

    /**
     * Call this before onPageCreated; changing the current id here also makes any response still
     * in flight for the old id be ignored.
     */
    public void bindData(TVParameter parameter, TVVideoItem currentVideoItem) {
        this.parameter = parameter;
        if (currentVideoItem != null) {
            currentVideoId = currentVideoItem.getId();
            if (currentVideoItem.getVideoExtra() != null) {
                adExContextStr = currentVideoItem.getVideoExtra().getContext();
            }
        }
    }

    public TVParameter getParameter() {
        return parameter;
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        currentStartIndex = -1;
        videoIdList.clear();
        // The "-1" list marks this as the first-page request, and zero means no slice size is
        // added to the start index.
        requestShortPlayList(currentVideoId, "-1", 0);
    }


    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
        OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", getContextName(context), false));
    }


    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Reset so a later onPageCreated starts from the first page and is not blocked by the
        // in-flight flag.
        isRequestShortPlayList = false;
        currentStartIndex = -1;
        videoIdList.clear();
    }

    public void loadMoreData() {
        if (videoIdList == null || videoIdList.isEmpty()) {
            return;
        }
        if (currentStartIndex == -1) {
            return;
        }
        if (isRequestShortPlayList) {
            return;
        }
        // Joins up to loadMorePage ids from currentStartIndex with commas. With 45 ids and a start
        // of 30, ids 30 to 44 are sent and tempNum is 15; at a start of 45 nothing is added and no
        // request is made.
        int tempNum = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = currentStartIndex; i < videoIdList.size(); i++) {
            if (i < currentStartIndex + loadMorePage) {
                stringBuilder.append(videoIdList.get(i)).append(",");
                tempNum++;
            } else {
                break;
            }
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            requestShortPlayList(currentVideoId, stringBuilder.toString(), tempNum);
        }
    }

    private void requestShortPlayList(String videoId, String shortContentList, int pageMoveSize) {
        if (parameter == null) {
            return;
        }
        if (isRequestShortPlayList) {
            return;
        }
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        Map<String, Serializable> requestVideoParams = parameter.getRequestVideoParams();
        requestVideoParams.put("shortDramaIdList", shortContentList);
        // Set before sending, so repeat calls return early until the callback clears it.
        isRequestShortPlayList = true;
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.video.getShortVideoCollection", "1.0", requestVideoParams))
                .setNetCallback(new ANetCallback<TVShortVideoCollection>() {
                    @Override
                    public void onResult(AResponse<TVShortVideoCollection> response) {
                        // Cleared first so that a stale or empty response still unblocks later
                        // requests.
                        isRequestShortPlayList = false;
                        // Drops a response whose video id is no longer the current one after
                        // bindData.
                        if (!videoId.equals(currentVideoId)) {
                            return;
                        }
                        TVShortVideoCollection result = response.getData();
                        if (result == null) {
                            return;
                        }
                        if (view == null) {
                            return;
                        }
                        if ("-1".equals(shortContentList)) {
                            view.shortPlayRefresh(result);
                            videoIdList = result.getValidContentIds();
                            // The items returned in the first page are taken to cover the first
                            // ids of the list, so loading more starts right after them.
                            currentStartIndex = result.getShortVideoInfoDTOList().size();

                        } else {
                            view.shortPlayLoadMore(result);
                            // Moves forward by the number of ids that were sent; for example, 10
                            // plus 20 gives 30.
                            currentStartIndex = currentStartIndex + pageMoveSize;
                        }
                    }

                })
        );
    }

}
