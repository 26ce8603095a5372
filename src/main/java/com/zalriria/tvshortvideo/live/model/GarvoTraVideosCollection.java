/*
 * Holds one scene's video data: the ordered channel list, a ChannelInfo per channel id, and side
 * data. The side data covers the displayed video, daren headers, goods and coupon, per-channel
 * live state, ban and error text, a scene-ban flag and a validity status. The channel list and the
 * map must agree: addChannel fills both, and removesChannelsWithNoVideos removes from both.
 * getChannelInfo, addVideos and setNoMoreVideosForChannel only create missing map entries. The
 * static compare helpers test equality by channel and video ids or by sizes. findIncompleteChannel
 * chooses which channel to page next.
 */
package com.zalriria.tvshortvideo.live.model;

import android.text.TextUtils;

import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.ShopCoupon;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GarvoTraVideosCollection {
    public static  String LIVE_ON = "0";
    public static  String LIVE_FINISHED = "1";
    public static  String LIVE_STREAM_CUT = "3";
    public static  String LIVE_NOT_STARTED = "4";
    public static final int HUA_SHU_DOWN = -1;
    public static final int HUA_SHU_UNDETERMINED = 0; // 华数待定
    public static final int HUA_SHU_OK = 1;
    /**
     * Starts at HUA_SHU_UNDETERMINED (0); setVality stores any int, not only the three constants.
     */
    private int HUA_SHU_BO_KONG = HUA_SHU_UNDETERMINED;

    /**
     * Equal when both are null, or when both have the same size and the same channel ids in the
     * same order; [a,b] versus [b,a] is false.
     */
    public static boolean compare(List<GetVideoContentResult.ChannelItem> list, List<GetVideoContentResult.ChannelItem> oldList){
        if(list == null && oldList == null) return true;
        if(list == null && oldList != null) return false;
        if(list != null && oldList == null) return false;
        if(list.size() != oldList.size()) return false;
        for(int i=0; i<list.size(); i++){
            GetVideoContentResult.ChannelItem channelItem1 = list.get(i);
            GetVideoContentResult.ChannelItem channelItem2 = oldList.get(i);
            if(!channelItem1.channelId.equals(channelItem2.channelId)) return false;
        }
        return true;
    }
    /**
     * Each position must match on both channel id and video id.
     */
    public static boolean compareVideos(List<GetVideoContentResult.VideoItem> list, List<GetVideoContentResult.VideoItem> oldList){
        if(list == null && oldList == null) return true;
        if(list == null && oldList != null) return false;
        if(list != null && oldList == null) return false;
        if(list.size() != oldList.size()) return false;
        for(int i=0; i<list.size(); i++){
            GetVideoContentResult.VideoItem channelItem1 = list.get(i);
            GetVideoContentResult.VideoItem channelItem2 = oldList.get(i);
            if(!channelItem1.getChannelId().equals(channelItem2.getChannelId())) return false;
            if(!channelItem1.getId().equals(channelItem2.getId())) return false;
        }
        return true;
    }

    /**
     * Same instance or both null is equal; otherwise channel id and video id must both match.
     */
    public static boolean compare(GetVideoContentResult.VideoItem channelItem1, GetVideoContentResult.VideoItem channelItem2){
        if(channelItem1 == null && channelItem2 == null) return true;
        if(channelItem1 == null && channelItem2 != null) return false;
        if(channelItem1 != null && channelItem2 == null) return false;
        if(channelItem1 == channelItem2) return true;
        if(!channelItem1.getChannelId().equals(channelItem2.getChannelId())) return false;
        if(!channelItem1.getId().equals(channelItem2.getId())) return false;
        return true;
    }

    /**
     * Only the channel id and the video count are compared, so two infos for channel x with 30
     * different videos each count as equal.
     */
    public static boolean compare(ChannelInfo channelItem1, ChannelInfo channelItem2){
        if(channelItem1 == null && channelItem2 == null) return true;
        if(channelItem1 == null && channelItem2 != null) return false;
        if(channelItem1 != null && channelItem2 == null) return false;
        if(channelItem1 == channelItem2) return true;
        if(!channelItem1.getChannel().channelId.equals(channelItem2.getChannel().channelId)) return false;
        if(channelItem1.getVideos().size() != channelItem2.getVideos().size()) return false;
        return true;
    }


    private String sceneCode;

    private String stationId;


    List<GetVideoContentResult.ChannelItem> channelItemList;
    Map<String, ChannelInfo> videoListMap;
    GetVideoContentResult.VideoItem currentDisplayVideoItem;

    /**
     * Cache of daren headers by user id; setHeader ignores empty ids.
     */
    HashMap<String, DarenHeader> headers = new HashMap<>();

    Object goodItem;
    ShopCoupon coupon;
    List<GoodItem> goods;

    public String toString(int mode) {
        StringBuilder builder = new StringBuilder();
        // Walks channelItemList and looks each id up in the map, so every listed channel needs a
        // map entry here.
        builder.append("\n" + "sceneCode:" + getSceneCode() + "channels:" + videoListMap.size());
        for (GetVideoContentResult.ChannelItem channelItem : channelItemList) {
            builder.append("\n" + "---" + videoListMap.get(channelItem.channelId).toString(mode));
        }
        return builder.toString();
    }

    public int getValidity(){
        return HUA_SHU_BO_KONG;
    }

    public void setVality(int status){
        this.HUA_SHU_BO_KONG = status;
    }


    public String getSceneCode() {
        return sceneCode;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public GarvoTraVideosCollection(String sceneCode) {
        this.sceneCode = sceneCode;
        channelItemList = new ArrayList<>();
        videoListMap = new HashMap<>();
    }

    public List<GetVideoContentResult.ChannelItem> getChannelItemList() {
        return channelItemList;
    }

    /**
     * Removes every list entry with this id, duplicates included, through the iterator so the list
     * can be changed while walking it.
     */
    private void removeChannelById(String channelId){
        Iterator<GetVideoContentResult.ChannelItem> iter = channelItemList.iterator();
        while (iter.hasNext()) {
            GetVideoContentResult.ChannelItem item = iter.next();
            if(item.channelId.equals(channelId)){
                iter.remove();
            }
        }
    }


    /**
     * A fresh ChannelInfo replaces any existing entry with the same id, resetting its videos and
     * pages. The items are appended to the list even if already present.
     */
    public void addChannel(List<GetVideoContentResult.ChannelItem> channelItemList) {
        for (GetVideoContentResult.ChannelItem channelItem: channelItemList){
            ChannelInfo channelInfo = new ChannelInfo(channelItem);
            videoListMap.put(channelItem.channelId, channelInfo);
        }
        this.channelItemList.addAll(channelItemList);
    }

    /**
     * True only for exactly one channel.
     */
    public boolean hasSingleChannel(){
        if(channelItemList == null){
            return false;
        }else
            return channelItemList.size() == 1 ? true: false;
    }
    public Map<String, ChannelInfo> getVideoListMap() {
        return videoListMap;
    }

    /**
     * Scans channels in list order. Among those with more pages and currentPage below lastPage, it
     * returns the one with the fewest videos; ties keep the earliest, and null means none qualify.
     * Example with lastPage 2: A (10 videos, page 1), B (5, page 1), C (0, page 2) gives B,
     * because C's page 2 is not below 2.
     */
    ChannelInfo findIncompleteChannel(int lastPage){
        int minus = Integer.MAX_VALUE;
        ChannelInfo receivingChannelInfo = null;
        Map<String, ChannelInfo> map = getVideoListMap();
        List<GetVideoContentResult.ChannelItem> channelItems = getChannelItemList();
        for (GetVideoContentResult.ChannelItem item : channelItems) {
            ChannelInfo value = map.get(item.channelId);
            int currPage = value.getCurrentPage();
            if(value.hasMore() && value.getVideos().size() < minus && currPage<lastPage) {
                minus = value.getVideos().size();
                receivingChannelInfo = value;
            }
        }
        return receivingChannelInfo;
    }

    public boolean allChannelsHasVideosOrReachedEnd(){
        Map<String, ChannelInfo> map = getVideoListMap();
        // Returns false at the first channel that has no videos yet and still has pages; an empty
        // map gives true.
        Object[] keys = map.keySet().toArray();
        for(int i=0; i<keys.length; i++) {
            ChannelInfo channelInfo = map.get(keys[i]);
            if(channelInfo.getVideos().size() == 0
                    && channelInfo.hasMore() == true)
                return false;
        }
        return true;
    }

    public void removesChannelsWithNoVideos(){
        TvBuyLog.d("GarvoTraLive","removesChannelsWithNoVideos:");
        Map<String, ChannelInfo> map = getVideoListMap();
        Set<String> keyset = map.keySet();
        // Keys are collected and removed from the map after the loop, because removing from a
        // HashMap while its keySet iterator is open makes the next step throw
        // ConcurrentModificationException. The list is a separate collection, so it is pruned
        // inside the loop.
        List<String> removeSet = new ArrayList<>();
        for (Iterator<String> it = keyset.iterator(); it.hasNext(); ) {
            String key = it.next();
            ChannelInfo channelInfo = map.get(key);
            TvBuyLog.d("GarvoTraLive","removesChannelsWithNoVideos    channelId:"+key+"   size:"+channelInfo.getVideos().size());
            // Only channels that are both empty and finished go; an empty channel with pages left
            // stays.
            if(channelInfo.getVideos().size() == 0
                    && channelInfo.hasMore() == false) {
                removeSet.add(key);
                removeChannelById(key);
            }
        }
        TvBuyLog.d("GarvoTraLive","removesChannelsWithNoVideos    removeSet:"+removeSet);
        for(String key: removeSet){
            map.remove(key);
        }

    }

    /**
     * True when no channel holds a video, including when the map is empty.
     */
    public boolean allChannelsEmpty(){
        Map<String, ChannelInfo> map = getVideoListMap();
        Set<String> keyset = map.keySet();
        for (Iterator<String> it = keyset.iterator(); it.hasNext(); ) {
            String key = it.next();
            ChannelInfo channelInfo = map.get(key);
            TvBuyLog.d("GarvoTraLive","allChannelsEmpty  channelId:"+key+"   size:"+channelInfo.getVideos().size());
            if(channelInfo.getVideos().size() > 0
                    ) {
                return false;
            }
        }
        TvBuyLog.d("GarvoTraLive","allChannelsEmpty:");
        return true;
    }

    /**
     * Only the passed info's channel id is used. Videos go into the collection's own instance,
     * which is created if missing without being added to channelItemList.
     */
    public void addVideos(ChannelInfo channelInfo, List<GetVideoContentResult.VideoItem> videos) {
        if(!videoListMap.containsKey(channelInfo.getChannel().channelId)) {
            ChannelInfo c = new ChannelInfo(channelInfo.getChannel());
            videoListMap.put(channelInfo.getChannel().channelId, c);
        }
        videoListMap.get(channelInfo.getChannel().channelId).addVideos(videos);
    }

    public void setNoMoreVideosForChannel(GetVideoContentResult.ChannelItem channelItem) {
        if(!videoListMap.containsKey(channelItem.channelId)) {
            ChannelInfo channelInfo = new ChannelInfo(channelItem);
            videoListMap.put(channelItem.channelId, channelInfo);
        }
        // An empty batch still counts as a page: without PageInfo, size 0 is not 30, so hasMore
        // turns false. With PageInfo, it turns false only if the stored count already reaches
        // totalCount.
        videoListMap.get(channelItem.channelId).addVideos(new ArrayList<>());
    }



    /**
     * A channel without a map entry reports no more videos.
     */
    public boolean hasMoreVideo(GetVideoContentResult.ChannelItem channelItem){
        if(!videoListMap.containsKey(channelItem.channelId)){
            return false;
        }else {
            return videoListMap.get(channelItem.channelId).hasMore();
        }
    }

    /**
     * True if any listed channel has more pages; once the flag is true, later channels are not
     * checked. Example: [A no, B yes, C no] gives true. An empty list gives false.
     */
    public boolean hasMoreVideo(){
        List<GetVideoContentResult.ChannelItem> channelItems = getChannelItemList();
        if(channelItems.size() == 0) {
            return false;
        }
        boolean flag = hasMoreVideo(channelItems.get(0)) ;
        for(GetVideoContentResult.ChannelItem c: channelItems){
            if(!flag) flag = hasMoreVideo(c);
        }
        return flag;
    }

    public ChannelInfo getChannelInfo(GetVideoContentResult.ChannelItem channelItem){
        if(!videoListMap.containsKey(channelItem.channelId)) {
            ChannelInfo channelInfo = new ChannelInfo(channelItem);
            videoListMap.put(channelItem.channelId, channelInfo);
        }
        return videoListMap.get(channelItem.channelId);
    }

    /**
     * The index must be within channelItemList, or List.get throws; a missing map entry is
     * created.
     */
    public ChannelInfo getChannelInfo(int index){
        GetVideoContentResult.ChannelItem channelItem = getChannelItemList().get(index);
        if(!videoListMap.containsKey(channelItem.channelId)) {
            ChannelInfo channelInfo = new ChannelInfo(channelItem);
            videoListMap.put(channelItem.channelId, channelInfo);
        }
        return videoListMap.get(channelItem.channelId);
    }

    public GetVideoContentResult.VideoItem getCurrentDisplayVideoItem() {
        return currentDisplayVideoItem;
    }

    public void setCurrentDisplayVideoItem(GetVideoContentResult.VideoItem currentDisplayVideoItem) {
        this.currentDisplayVideoItem = currentDisplayVideoItem;
    }

    public DarenHeader getHeader(String userId) {
        return headers.get(userId);
    }

    public void setHeader(String userId, DarenHeader darenHeader) {
        if(TextUtils.isEmpty(userId))
            return;
        headers.put(userId, darenHeader);
    }

    public Object getGoodItem() {
        return goodItem;
    }

    public void setGoodItem(Object goodItem) {
        this.goodItem = goodItem;
    }

    public ShopCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(ShopCoupon coupon) {
        this.coupon = coupon;
    }

    public List<GoodItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodItem> goods) {
        this.goods = goods;
    }

    private String initErrMsg;

    public String getInitErrMsg() {
        return initErrMsg;
    }

    public void setInitErrMsg(String initErrMsg) {
        this.initErrMsg = initErrMsg;
    }

    private Map<String,String> liveState = new HashMap<>();
    private Map<String,Boolean> liveBanned = new HashMap<>();

    private Map<String,String> errorMsg = new HashMap<>();

    /**
     * Keyed by channel id; getLiveState returns null for channels never set.
     */
    public void setLiveState(String channelId, String state){
        liveState.put(channelId, state);
    }
    public String getLiveState(String channelId){
        return liveState.get(channelId);
    }
    public void setLiveBanned(String channelId, boolean banned){
        liveBanned.put(channelId, banned);
    }
    public boolean isLiveBan(String channelId){
        // The containsKey check makes an unknown channel give false instead of unboxing a null
        // Boolean.
        if(!liveBanned.containsKey(channelId)) return false;
        return liveBanned.get(channelId);
    }
    public void setErrorMsg(String channelId, String msg){
        errorMsg.put(channelId, msg);
    }
    public String getErrorMsg(String channelId){
        return errorMsg.get(channelId);
    }

    private boolean sceneBanned = false;

    public boolean isSceneBanned(){
        return sceneBanned;
    }

    public void setSceneBanned(boolean value){
        // Sticky: once true it stays true, and passing false never clears it.
        this.sceneBanned = this.sceneBanned || value;
    }
}
