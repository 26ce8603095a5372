/*
 * Holds one channel's paged video list: the videos gathered so far, the page counters and whether
 * more pages remain. addVideos drops items whose id is already present and stamps each kept item
 * with this channel's id. It then advances both counters and recomputes hasMore, either from the
 * page size or from the PageInfo total.
 */
package com.zalriria.tvshortvideo.live.model;

import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelInfo{

    /**
     * Used only when no PageInfo is set: any batch whose size is not exactly 30 ends paging.
     */
    public static final int VIDEO_PAGE_SIZE = 30;

    private GetVideoContentResult.ChannelItem channel;
    private GetVideoContentResult.PageInfo pageInfo;
    private List<GetVideoContentResult.VideoItem> videos;
    private int currentPage = 0;
    /**
     * Always equals currentPage + 1, since both start at 0 and 1 and are incremented together.
     */
    private int nextPage = 1;
    private boolean hasMore = true;

    public GetVideoContentResult.ChannelItem getChannel() {
        return channel;
    }

    public ChannelInfo(GetVideoContentResult.ChannelItem channel) {
        this.channel = channel;
        videos = new ArrayList<>();
        currentPage = 0;
        nextPage = 1;
        hasMore = true;
        videoItemIdSet = new HashSet<>();
    }


    public GetVideoContentResult.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(GetVideoContentResult.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<GetVideoContentResult.VideoItem> getVideos() {
        return videos;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Matches on the item's stamped channel id, not on presence in the videos list.
     */
    public boolean hasVideo(GetVideoContentResult.VideoItem videoItem){
        if(videoItem == null) return false;
        if(videoItem.getChannelId().equals(getChannel().channelId)) return true;
        return false;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Ids already added, used to skip duplicates across pages; items with a null id are never
     * recorded.
     */
    private Set<String> videoItemIdSet;


    private void addItem2Set(GetVideoContentResult.VideoItem videoItem){
        if(videoItemIdSet == null)
            videoItemIdSet = new HashSet<>();

        if(videoItem == null || videoItem.getId() == null) return;
        videoItemIdSet.add(videoItem.getId());
    }

    private boolean videoNotAdded(GetVideoContentResult.VideoItem videoItem){
        if(videoItemIdSet == null) return true;

        return !videoItemIdSet.contains(videoItem.getId());
    }

    /**
     * Every call counts as one page, even an empty one, and hasMore can only go from true to
     * false. Example without PageInfo: a batch of 30 keeps hasMore true, then a batch of 12 sets
     * it false. With totalCount 45, unique sizes 30 then 45 end paging.
     */
    public void addVideos(List<GetVideoContentResult.VideoItem> videos) {

        for(GetVideoContentResult.VideoItem videoItem: videos){
            if(videoNotAdded(videoItem)) {
                addItem2Set(videoItem);
                videoItem.setChannelId(getChannel().channelId);
                this.videos.add(videoItem);
            }
        }

        TvBuyLog.i("LiveDataCenter", "after add size:" + this.videos.size());
        currentPage++;
        nextPage++;
        if(getPageInfo() == null){
            // This videos is the parameter, so the raw batch size is checked, duplicates included.
            if(videos.size() != VIDEO_PAGE_SIZE) hasMore = false;
        }else{
            GetVideoContentResult.PageInfo pageInfo = getPageInfo();
            // The field counts only unique videos, so duplicate items delay reaching totalCount.
            if(this.videos.size() >= pageInfo.totalCount){
                hasMore = false;
            }
        }

    }

    /**
     * Mode 4 appends id.videoType.title for each video and mode 1 appends the count; any other
     * mode gives only the header line.
     */
    public String toString(int mode){
        StringBuilder builder = new StringBuilder();
        builder.append("channel:"+channel.channelId+"_"+currentPage+"_"+hasMore+"_"+videos.size());
        builder.append("\n");
        if(mode == 4) {
            builder.append("videos:");
            for(GetVideoContentResult.VideoItem video: videos){
                builder.append(video.id);
                builder.append(".");
                builder.append(video.videoType);
                builder.append(".");
                builder.append(video.title);
                builder.append("|");
            }
        }

        if(mode == 1) {
            builder.append("videos:");builder.append(videos.size());
        }
        return builder.toString();
    }


}
