/*
 * Holds the data for one video or live entry on top of PrePathMedia: text fields for display,
 * reporting and seller details, flags for playback state, and a nested VideoItemExtraBean for
 * banner and shop extras. getMediaPath picks the URL to play, and it takes the full-HD one only
 * when TVMedia reports HD support and that URL is non-empty. isHasDone combines a stored flag with
 * PrePathManager.canPlay on that same path. cloneItem and cloneItemNoCut build a new item by
 * calling each setter, and both share nested objects with the source by reference.
 */
package com.zalriria.android.tvvideokit.model;

import android.text.TextUtils;

import com.zalriria.android.tvmedia.delegater.TVMedia;
import com.zalriria.android.tvmedia.prepath.PrePathManager;
import com.zalriria.android.tvmedia.prepath.PrePathMedia;

/**
 * Setters store their argument as given with no checks, so a null or empty string passed in is
 * exactly what the matching getter returns later.
 */
public class TVVideoItem extends PrePathMedia {

	private String playUrl = "http://";
	private String playUrlFullHD = "";
	private String videoUpdateKey;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	private String  mode;
	private String  subMode;
	private String  itemId;//主播推荐商品
	private String  shopId;//主播推荐商品
	private String  sellerId;//主播推荐商品
	private String  coverImg;
	/**
	 * duration and durationStr are stored independently; nothing in this class derives one from
	 * the other, so callers must keep them consistent.
	 */
	private String  duration;
	private String  durationStr;
	private String  headImg;
	private String  liveLogo;
	private String  title;
	private String  userNick;
	private String  sellerNick;
	private String  playTimes;
	private String  liveChatRow;
    private String  videoType;
    private String  videoStyleId;
    /**
     * height and width are kept as strings exactly as received; no code here parses or compares
     * them, so any numeric use needs a conversion by the caller.
     */
    private String  height;
    private String  width;
    private String  id;
    private String  userId;
    private String  report;
    private String  adcReport;
    private String  certificationNum;
    private boolean landScape;
    private String  showVideoSource;
    private VideoItemExtraBean  videoExtra;
	private TVGoodInfo  itemInfoDTO;

	/**
	 * hasDone is only the stored half of isHasDone; the getter also ORs in whether the media path
	 * can be played, so setHasDone(false) by itself does not make isHasDone return false.
	 */
	private boolean hasDone = false;
	private boolean playError = false;
	private boolean tempLive;
	private boolean tempShortVideo = false;
	private boolean isShortPlaying = false;
	private String darenClickReport;
    private String needQueryPic;
	private String cutVideoId;
	private String cutVideoType;
	/**
	 * cutPlayData, cutVideoId and cutVideoType are the fields that cloneItemNoCut leaves out of
	 * its copy, along with hasDone.
	 */
	private boolean  cutPlayData;
	//关注列表相关key
	private int liveAutoSlide = -1;
	/**
	 * These three int settings stay at -1 until a setter changes them, and both clone methods copy
	 * whatever value is current.
	 */
	private int livePlayCountdown = -1;
	private int validWatchtime = -1;
	/**
	 * Like videoExtra and itemInfoDTO, this object is not copied by either clone method; the new
	 * item points to the same instance.
	 */
	private TVInfiniteImageInfo ininfiniteImages;
	private String sourceVideoType;


	/**
	 * 主播推荐理由
	 */
	public String getLiveChatRow() {
		return liveChatRow;
	}

	public void setLiveChatRow(String liveChatRow) {
		this.liveChatRow = liveChatRow;
	}

	public String getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNicks) {
		this.userNick = userNicks;
	}
	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDurationStr() {
		return durationStr;
	}

	public void setDurationStr(String durationStr) {
		this.durationStr = durationStr;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayUrlFullHD() {
		return playUrlFullHD;
	}

	public void setPlayUrlFullHD(String playUrlFullHD) {
		this.playUrlFullHD = playUrlFullHD;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoStyleId() {
		return videoStyleId;
	}

	public void setVideoStyleId(String videoStyleId) {
		this.videoStyleId = videoStyleId;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getSubMode() {
		return subMode;
	}

	public void setSubMode(String subMode) {
		this.subMode = subMode;
	}

	public boolean isPlayError() {
		return playError;
	}

	public void setPlayError(boolean playError) {
		this.playError = playError;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getAdcReport() {
		return adcReport;
	}

	public void setAdcReport(String adcReport) {
		this.adcReport = adcReport;
	}

	public boolean isLandScape() {
		return landScape;
	}

	public void setLandScape(boolean landScape) {
		this.landScape = landScape;
	}
	public String getCertificationNum() {
		return certificationNum;
	}

	public void setCertificationNum(String certificationNum) {
		this.certificationNum = certificationNum;
	}

	public String getSellerNick() {
		return sellerNick;
	}

	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}

	public VideoItemExtraBean getVideoExtra() {
		return videoExtra;
	}

	public void setVideoExtra(VideoItemExtraBean videoExtra) {
		this.videoExtra = videoExtra;
	}

	public boolean isTempLive() {
		return tempLive;
	}

	public void setTempLive(boolean tempLive) {
		this.tempLive = tempLive;
	}
	public String getLiveLogo() {
		return liveLogo;
	}

	public void setLiveLogo(String liveLogo) {
		this.liveLogo = liveLogo;
	}

	public String getShowVideoSource() {
		return showVideoSource;
	}

	public void setShowVideoSource(String showVideoSource) {
		this.showVideoSource = showVideoSource;
	}

	public boolean isShortPlaying() {
		return isShortPlaying;
	}

	public void setShortPlaying(boolean shortPlaying) {
		isShortPlaying = shortPlaying;
	}

	/**
	 * Returns true when the hasDone flag is set or when PrePathManager.canPlay returns false for
	 * the URL getMediaPath picks at this moment; since that URL depends on HD support at call
	 * time, the result can change without any setter being called.
	 */
	public boolean isHasDone() {
		return hasDone|| !PrePathManager.canPlay(getMediaPath());
	}

	public void setHasDone(boolean hasDone) {
		this.hasDone = hasDone;
	}
	public boolean isTempShortVideo() {
		return tempShortVideo;
	}

	public void setTempShortVideo(boolean tempShortVideo) {
		this.tempShortVideo = tempShortVideo;
	}

	public boolean isCutPlayData() {
		return cutPlayData;
	}

	public void setCutPlayData(boolean cutPlayData) {
		this.cutPlayData = cutPlayData;
	}

	public String getNeedQueryPic() {
        return needQueryPic;
    }

    public void setNeedQueryPic(String needQueryPic) {
        this.needQueryPic = needQueryPic;
    }

	public int getLiveAutoSlide() {
		return liveAutoSlide;
	}

	public void setLiveAutoSlide(int liveAutoSlide) {
		this.liveAutoSlide = liveAutoSlide;
	}

	public int getLivePlayCountdown() {
		return livePlayCountdown;
	}

	public void setLivePlayCountdown(int livePlayCountdown) {
		this.livePlayCountdown = livePlayCountdown;
	}

	public int getValidWatchtime() {
		return validWatchtime;
	}

	public void setValidWatchtime(int validWatchtime) {
		this.validWatchtime = validWatchtime;
	}

	@Override
    public String getMediaPath() {
        String url = (TVMedia.get().isSupportHD() && !TextUtils.isEmpty(playUrlFullHD)) ? playUrlFullHD : "";
		if (!TextUtils.isEmpty(url)) {
			return url;
		}else {
			return playUrl;
		}
    }

	public String getCutVideoId() {
		return cutVideoId;
	}

	public void setCutVideoId(String cutVideoId) {
		this.cutVideoId = cutVideoId;
	}

	public String getCutVideoType() {
		return cutVideoType;
	}

	public void setCutVideoType(String cutVideoType) {
		this.cutVideoType = cutVideoType;
	}

	public TVGoodInfo getItemInfoDTO() {
		return itemInfoDTO;
	}

	public void setItemInfoDTO(TVGoodInfo itemInfoDTO) {
		this.itemInfoDTO = itemInfoDTO;
	}

	public String getDarenClickReport() {
		return darenClickReport;
	}

	public void setDarenClickReport(String darenClickReport) {
		this.darenClickReport = darenClickReport;
	}

	public TVInfiniteImageInfo getIninfiniteImages() {
		return ininfiniteImages;
	}

	public void setIninfiniteImages(TVInfiniteImageInfo ininfiniteImages) {
		this.ininfiniteImages = ininfiniteImages;
	}

	public String getVideoUpdateKey() {
		return videoUpdateKey;
	}

	public void setVideoUpdateKey(String videoUpdateKey) {
		this.videoUpdateKey = videoUpdateKey;
	}

	public String getSourceVideoType() {
		return sourceVideoType;
	}

	public void setSourceVideoType(String sourceVideoType) {
		this.sourceVideoType = sourceVideoType;
	}

	/**
	 * Copies every field declared in this class through its setter, including hasDone and the
	 * three cut fields. videoExtra, itemInfoDTO and ininfiniteImages end up as the same objects in
	 * both items, so a change made through one item shows in the other. A field added to the class
	 * keeps its default in the copy unless a line is added here.
	 */
	public TVVideoItem cloneItem(){
		TVVideoItem videoItem = new TVVideoItem();
		videoItem.setMode(mode);
		videoItem.setCoverImg(coverImg);
		videoItem.setDuration(duration);
		videoItem.setDurationStr(durationStr);
		videoItem.setHeadImg(headImg);
		videoItem.setPlayUrl(playUrl);
		videoItem.setPlayUrlFullHD(playUrlFullHD);
		videoItem.setLiveLogo(liveLogo);
		videoItem.setVideoType(videoType);
		videoItem.setHeight(height);
		videoItem.setWidth(width);
		videoItem.setId(id);
		videoItem.setUserId(userId);
		videoItem.setTitle(title);
		videoItem.setPlayTimes(playTimes);
		videoItem.setLiveChatRow(liveChatRow);
		videoItem.setItemId(itemId);
		videoItem.setShopId(shopId);
		videoItem.setSellerId(sellerId);
		videoItem.setUserNick(userNick);
		videoItem.setSellerNick(sellerNick);
		videoItem.setSubMode(subMode);
		videoItem.setVideoStyleId(videoStyleId);
		videoItem.setReport(report);
		videoItem.setAdcReport(adcReport);
		videoItem.setLandScape(landScape);
		videoItem.setCertificationNum(certificationNum);
		videoItem.setVideoExtra(videoExtra);
		videoItem.setShowVideoSource(showVideoSource);
		videoItem.setTempLive(tempLive);
		// The raw flag is copied, not the result of isHasDone, so the copy still checks canPlay on
		// its own each time it is asked.
		videoItem.setHasDone(hasDone);
		videoItem.setPlayError(playError);
		videoItem.setTempShortVideo(tempShortVideo);
		videoItem.setShortPlaying(isShortPlaying);
		videoItem.setNeedQueryPic(needQueryPic);
		videoItem.setLiveAutoSlide(liveAutoSlide);
		videoItem.setLivePlayCountdown(livePlayCountdown);
		videoItem.setValidWatchtime(validWatchtime);
		videoItem.setCutPlayData(cutPlayData);
		videoItem.setCutVideoId(cutVideoId);
		videoItem.setCutVideoType(cutVideoType);
		videoItem.setItemInfoDTO(itemInfoDTO);
		videoItem.setDarenClickReport(darenClickReport);
		videoItem.setIninfiniteImages(ininfiniteImages);
		videoItem.setVideoUpdateKey(videoUpdateKey);
		videoItem.setSourceVideoType(sourceVideoType);
		return videoItem;
	}
	/**
	 * Same copy as cloneItem, but hasDone, cutPlayData, cutVideoId and cutVideoType are skipped.
	 * The new item therefore starts with hasDone and cutPlayData false and both cut strings null,
	 * and its isHasDone depends only on canPlay for its media path. Nested objects are still
	 * shared by reference.
	 */
	public TVVideoItem cloneItemNoCut(){
		TVVideoItem videoItem = new TVVideoItem();
		videoItem.setMode(mode);
		videoItem.setCoverImg(coverImg);
		videoItem.setDuration(duration);
		videoItem.setDurationStr(durationStr);
		videoItem.setHeadImg(headImg);
		videoItem.setPlayUrl(playUrl);
		videoItem.setPlayUrlFullHD(playUrlFullHD);
		videoItem.setLiveLogo(liveLogo);
		videoItem.setVideoType(videoType);
		videoItem.setHeight(height);
		videoItem.setWidth(width);
		videoItem.setId(id);
		videoItem.setSubMode(subMode);
		videoItem.setVideoStyleId(videoStyleId);
		videoItem.setUserId(userId);
		videoItem.setTitle(title);
		videoItem.setPlayTimes(playTimes);
		videoItem.setItemId(itemId);
		videoItem.setShopId(shopId);
		videoItem.setSellerId(sellerId);
		videoItem.setUserNick(userNick);
		videoItem.setSellerNick(sellerNick);
		videoItem.setReport(report);
		videoItem.setAdcReport(adcReport);
		videoItem.setLandScape(landScape);
		videoItem.setLiveChatRow(liveChatRow);
		videoItem.setCertificationNum(certificationNum);
		videoItem.setVideoExtra(videoExtra);
		videoItem.setShowVideoSource(showVideoSource);
		videoItem.setTempLive(tempLive);
		videoItem.setPlayError(playError);
		videoItem.setTempShortVideo(tempShortVideo);
		videoItem.setShortPlaying(isShortPlaying);
		videoItem.setNeedQueryPic(needQueryPic);
		videoItem.setLiveAutoSlide(liveAutoSlide);
		videoItem.setLivePlayCountdown(livePlayCountdown);
		videoItem.setValidWatchtime(validWatchtime);
		videoItem.setItemInfoDTO(itemInfoDTO);
		videoItem.setDarenClickReport(darenClickReport);
		videoItem.setIninfiniteImages(ininfiniteImages);
		videoItem.setVideoUpdateKey(videoUpdateKey);
		videoItem.setSourceVideoType(sourceVideoType);
		return videoItem;
	}
	/**
	 * Static nested holder for the extras shown around a video: pictures for background, normal
	 * and focused states, a click target, an ad id, left and right banners and shop info. It has
	 * no copy method, so clones of TVVideoItem refer to the same instance.
	 */
	public static class VideoItemExtraBean{
        private String autostereoscopy;
        private String context;
        private String clickUri;
        private String adRecommendId;
        /**
         * Either banner can be null; nothing in this class fills them in, so readers must check
         * before use.
         */
        private VideoBanner rightVideoBanner;
        private VideoBanner leftVideoBanner;
        private String bgPic;
        private String normalPic;
        private String focusPic;
		private TVShopInfo shopInfo;

        public String getAutostereoscopy() {
            return autostereoscopy;
        }

        public void setAutostereoscopy(String autostereoscopy) {
            this.autostereoscopy = autostereoscopy;
        }

        public String getFocusPic() {
            return focusPic;
        }

        public void setFocusPic(String focusPic) {
            this.focusPic = focusPic;
        }

        public String getNormalPic() {
            return normalPic;
        }

        public void setNormalPic(String normalPic) {
            this.normalPic = normalPic;
        }

        public String getBgPic() {
            return bgPic;
        }

        public void setBgPic(String bgPic) {
            this.bgPic = bgPic;
        }

        public String getAdRecommendId() {
            return adRecommendId;
        }

        public void setAdRecommendId(String adRecommendId) {
            this.adRecommendId = adRecommendId;
        }

        public String getClickUri() {
            return clickUri;
        }

        public void setClickUri(String clickUri) {
            this.clickUri = clickUri;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public VideoBanner getLeftVideoBanner() {
            return leftVideoBanner;
        }

        public void setLeftVideoBanner(VideoBanner leftVideoBanner) {
            this.leftVideoBanner = leftVideoBanner;
        }

        public VideoBanner getRightVideoBanner() {
            return rightVideoBanner;
        }

        public void setRightVideoBanner(VideoBanner rightVideoBanner) {
            this.rightVideoBanner = rightVideoBanner;
        }

		public TVShopInfo getShopInfo() {
			return shopInfo;
		}

		public void setShopInfo(TVShopInfo shopInfo) {
			this.shopInfo = shopInfo;
		}
	}


}
