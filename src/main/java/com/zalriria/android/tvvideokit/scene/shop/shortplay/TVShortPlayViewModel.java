/*
 * Loads the short-play list for the video bound through bindData and pages in more items.
 * onPageCreated resets the paging state and sends a first request whose id list is "-1". Its reply
 * refreshes the view and stores every valid id plus how many items already came back. Each
 * loadMoreData call then asks for the next slice of up to twenty ids, and the start index moves
 * only when that reply arrives. One flag keeps at most one request in flight.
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

public class TVShortPlayViewModel extends BaseDynamicViewModel<TVShortPlayContract.View> {

    private TVParameter parameter;
    private String currentVideoId;
    private String adExContextStr;
    private boolean isRequestShortPlayList = false;
    private List<String> videoIdList = new LinkedList<>();
    /**
     * Index into videoIdList of the first id not yet loaded. -1 means no first reply has arrived,
     * which makes loadMoreData return at once.
     */
    private int currentStartIndex = -1;
    private int loadMorePage = 20;

    public TVShortPlayViewModel(TVShortPlayContract.View view) {
        super(view);
    }

    /**
     * A null item keeps the previous id. Binding a different id makes replies to requests for the
     * old id be dropped in the callback.
     */
    public void bindData(TVVideoItem videoItem) {
        if (videoItem != null) {
            currentVideoId = videoItem.getId();
            if (videoItem.getVideoExtra() != null) {
                adExContextStr = videoItem.getVideoExtra().getContext();
            } else {
                adExContextStr = null;
            }
        }
    }

    public TVParameter getParameter() {
        return parameter;
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
        this.parameter = dataCenter().getParameter();
        this.currentStartIndex = -1;
        videoIdList.clear();
        // 直接调用短剧接口
        requestShortPlayList(this.currentVideoId, "-1", 0);
    }

    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
        OceanEventBus.get().post(new OceanEvent("onShopGoodSkeletonShowMarket", getContextName(context), false));
    }


    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
        // Clearing the flag lets the next page creation send its first request even if an earlier
        // reply never came back.
        this.isRequestShortPlayList = false;
        this.currentStartIndex = -1;
        videoIdList.clear();
    }

    public void loadMoreData() {
        if (videoIdList == null || videoIdList.isEmpty() || currentStartIndex == -1){
            return;
        }
        if (isRequestShortPlayList){
            return;
        }
        int number = 0;
        // 从当前位置起最多取 loadMorePage 个 id
        StringBuilder shortDramaIds = new StringBuilder();
        // Example: with 50 ids and 10 items in the first reply, the start is 10, so ids 10 to 29
        // are joined with commas. A successful reply moves the start to 30. Once it reaches 50 the
        // loop adds nothing and no request is sent.
        for (int start = currentStartIndex; start < videoIdList.size(); start++) {
            if (start < currentStartIndex + loadMorePage) {
                shortDramaIds.append(videoIdList.get(start)).append(",");
                number++;
            }
        }
        if (shortDramaIds.length() > 0) {
            shortDramaIds.deleteCharAt(shortDramaIds.length() - 1);
            requestShortPlayList(currentVideoId, shortDramaIds.toString(), number);
        }
    }
    /**
     * 调用短剧数据联动接口
     * @param videoId 短剧详情页的短剧 Id
     * @param shortDramaIdList 逗号分隔的短剧 id，"-1" 表示首次请求
     * @param pageMoveSize 加载更多成功后起始位置的偏移量
     */
    private void requestShortPlayList(final String videoId, final String shortDramaIdList, final int pageMoveSize) {
        // Each guard returns quietly with no request and no callback, including when a request is
        // already pending.
        if (this.parameter == null) return;
        if (this.isRequestShortPlayList) return;
        if (TextUtils.isEmpty(videoId)) return;
        Map<String, Serializable> params = this.parameter.getRequestVideoParams();
        params.put("shortDramaIdList", shortDramaIdList);

        // Set only after every guard passes and cleared first thing in the reply, before any early
        // return.
        this.isRequestShortPlayList = true;
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.video.getShortVideoCollection", "1.0", params))
                .setNetCallback(new ANetCallback<TVShortVideoCollection>() {
                    @Override
                    public void onResult(AResponse<TVShortVideoCollection> response) {
                        isRequestShortPlayList = false;
                        // A reply for a video other than the one now bound is ignored, but the
                        // flag above is already cleared so the new video can request.
                        if (!videoId.equals(currentVideoId)) return;
                        TVShortVideoCollection data = response.getData();
                        if (data != null && view != null){
                            // A reply with null data leaves currentStartIndex unchanged, so the
                            // next loadMoreData asks for the same slice again.
                            if ("-1".equals(shortDramaIdList)) {
                                updateShortView(data);
                            } else {
                                view.shortPlayLoadMore(data);
                                currentStartIndex += pageMoveSize;
                            }
                        }
                    }
                })
        );
    }

    public void updateShortView(TVShortVideoCollection data) {
        if (view != null){
            view.shortPlayRefresh(data);
            videoIdList = data.getValidContentIds();
            // The start becomes the number of items already in this reply, so the first load-more
            // slice begins right after them in the id list.
            currentStartIndex = data.getShortVideoInfoDTOList().size();
        }
    }
}
