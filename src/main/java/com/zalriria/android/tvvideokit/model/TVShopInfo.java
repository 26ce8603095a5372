/*
 * Holds one shop's data for the TV client as a mutable bean: display strings, several lists of
 * TVGoodInfo goods, short-video entries and two nested structures. Apart from plain getters and
 * setters, three methods read across the lists. fillGoodInfoReqInfo pushes a request string and a
 * path into every good of five lists. hasGoodsList reports whether any of four of those lists has
 * an entry, and isDarenItemList does the same test for the remaining one. Lists are stored and
 * returned by reference, so a caller that edits a returned list edits this object.
 */
package com.zalriria.android.tvvideokit.model;

import java.util.List;

public class TVShopInfo {

	private String name;

	private String profilePic;

	private String rankImage;

	private String rankTitle;

	private String shopId;

	/**
	 * Kept as a String, and nothing in this class parses it as a number, so any conversion and
	 * handling of a null or malformed value falls to the code that reads it.
	 */
	private String exposeCountdown;

	private String bgPic;

	private String focusPic;

	private String normalPic;

	private String clickUri;

	private String bannerClickUri;

	/**
	 * This and the other TVGoodInfo lists (videoItemList, recommendItemList, liveItemList,
	 * darenItemList) may be null. Every method here that walks them tests for null first, so null
	 * and empty are treated alike.
	 */
	private List<TVGoodInfo> shopItemList;

	private List<TVGoodInfo> videoItemList;

	private List<TVGoodInfo> recommendItemList;

	private List<TVGoodInfo> liveItemList;

	/**
	 * Holds plain strings, not TVGoodInfo, so fillGoodInfoReqInfo does not touch this list.
	 */
	private List<String> liveItemShotList;

	private String liveItemTitle;

	private String liveLogo;

	/**
	 * Boolean field read through isLive() and written through setLive(). It is false until set.
	 */
	private boolean isLive;

	/**
	 * Like exposeCountdown, a String with no numeric parsing in this class.
	 */
	private String currentPlayTimes;

	private String report;

	private String activityReport;

	private String bgReport;

	private String bizLogo;

	private String needQueryPic;

	private String videoTitle;

	/**
	 * Holds TVVideoItem entries, which fillGoodInfoReqInfo leaves untouched, as it does
	 * darenNonItemDTO.
	 */
	private List<TVVideoItem> shortVideoInfoDTOList;

	private TVShopExtendStruct extendStruct;

	private NineActivitySellerCardInfo nineActivitySellerCard;

	private boolean darenRule;

	private String joinShopReport;

	private List<TVGoodInfo> darenItemList;

	private TVVideoItem darenNonItemDTO;

	public NineActivitySellerCardInfo getNineActivitySellerCard() {
		return nineActivitySellerCard;
	}

	public void setNineActivitySellerCard(NineActivitySellerCardInfo nineActivitySellerCard) {
		this.nineActivitySellerCard = nineActivitySellerCard;
	}



	/**
	 * Stamps the same reqInfo and tinyDuckPath onto every good in shopItemList, videoItemList,
	 * liveItemList, recommendItemList and darenItemList, in that order, overwriting earlier
	 * values. A null list is skipped. A null element inside a list throws NullPointerException at
	 * its setter, and goods already handled keep the new values. Lists assigned after this call
	 * are not stamped, so call it once all lists are in place. For example, with three shop goods
	 * and a null video list, exactly three goods are updated.
	 */
	public void fillGoodInfoReqInfo(String reqInfo, String tinyDuckPath){
		if(shopItemList != null){
			for(TVGoodInfo info : shopItemList){
				info.setReqInfo(reqInfo);
				info.setTinyDuckPath(tinyDuckPath);
			}
		}
		if(videoItemList != null){
			for(TVGoodInfo info : videoItemList){
				info.setReqInfo(reqInfo);
				info.setTinyDuckPath(tinyDuckPath);
			}
		}
		if(liveItemList != null){
			for(TVGoodInfo info : liveItemList){
				info.setReqInfo(reqInfo);
				info.setTinyDuckPath(tinyDuckPath);
			}
		}
		if(recommendItemList != null){
			for(TVGoodInfo info : recommendItemList){
				info.setReqInfo(reqInfo);
				info.setTinyDuckPath(tinyDuckPath);
			}
		}
		if(darenItemList != null){
			for(TVGoodInfo info : darenItemList){
				info.setReqInfo(reqInfo);
				info.setTinyDuckPath(tinyDuckPath);
			}
		}
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public String getCurrentPlayTimes() {
		return currentPlayTimes;
	}

	public String getBgReport() {
		return bgReport;
	}

	public void setBgReport(String bgReport) {
		this.bgReport = bgReport;
	}


	public void setActivityReport(String activityReport) {
		this.activityReport = activityReport;
	}

	public String getActivityReport() {
		return activityReport;
	}

	public void setCurrentPlayTimes(String currentPlayTimes) {
		this.currentPlayTimes = currentPlayTimes;
	}

	public String getBizLogo() {
		return bizLogo;
	}

	public void setBizLogo(String bizLogo) {
		this.bizLogo = bizLogo;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getRankImage() {
		return rankImage;
	}

	public void setRankImage(String rankImage) {
		this.rankImage = rankImage;
	}

	public String getRankTitle() {
		return rankTitle;
	}

	public void setRankTitle(String rankTitle) {
		this.rankTitle = rankTitle;
	}

	public TVShopExtendStruct getExtendStruct() {
		return extendStruct;
	}

	public void setExtendStruct(TVShopExtendStruct extendStruct) {
		this.extendStruct = extendStruct;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getExposeCountdown() {
		return exposeCountdown;
	}

	public void setExposeCountdown(String exposeCountdown) {
		this.exposeCountdown = exposeCountdown;
	}

	public String getBgPic() {
		return bgPic;
	}

	public void setBgPic(String bgPic) {
		this.bgPic = bgPic;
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

	public String getClickUri() {
		return clickUri;
	}

	public void setClickUri(String clickUri) {
		this.clickUri = clickUri;
	}

	public String getBannerClickUri() {
		return bannerClickUri;
	}

	public void setBannerClickUri(String bannerClickUri) {
		this.bannerClickUri = bannerClickUri;
	}

	public List<TVGoodInfo> getShopItemList() {
		return shopItemList;
	}

	public void setShopItemList(List<TVGoodInfo> shopItemList) {
		this.shopItemList = shopItemList;
	}

	public List<TVGoodInfo> getVideoItemList() {
		return videoItemList;
	}

	public void setVideoItemList(List<TVGoodInfo> videoItemList) {
		this.videoItemList = videoItemList;
	}

	public List<TVGoodInfo> getRecommendItemList() {
		return recommendItemList;
	}

	public void setRecommendItemList(List<TVGoodInfo> recommendItemList) {
		this.recommendItemList = recommendItemList;
	}

	public List<TVGoodInfo> getLiveItemList() {
		return liveItemList;
	}

	public void setLiveItemList(List<TVGoodInfo> liveItemList) {
		this.liveItemList = liveItemList;
	}

	public List<String> getLiveItemShotList() {
		return liveItemShotList;
	}

	public void setLiveItemShotList(List<String> liveItemShotList) {
		this.liveItemShotList = liveItemShotList;
	}

	/**
	 * Wrapper whose only content is recItemSeeMore. getExtendStruct returns null when no struct
	 * was set.
	 */
	public static class TVShopExtendStruct {

		private TVItemSeeMore recItemSeeMore;

		public TVItemSeeMore getRecItemSeeMore() {
			return recItemSeeMore;
		}

		public void setRecItemSeeMore(TVItemSeeMore recItemSeeMore) {
			this.recItemSeeMore = recItemSeeMore;
		}
	}

	/**
	 * Button styling and target: a background image, paired colour fields with and without the Foc
	 * suffix, label text, a jump URL and a report string. All of them are held as unparsed
	 * strings.
	 */
	public static class TVItemSeeMore {

		private String bgImg;

		private String buttonBgColor;

		private String buttonBgColorFoc;

		private String buttonTextColor;

		private String buttonTextColorFoc;

		private String buttonText;

		private String jumpUrl;

		private String report;

		public String getBgImg() {
			return bgImg;
		}

		public void setBgImg(String bgImg) {
			this.bgImg = bgImg;
		}

		public String getButtonBgColor() {
			return buttonBgColor;
		}

		public void setButtonBgColor(String buttonBgColor) {
			this.buttonBgColor = buttonBgColor;
		}

		public String getButtonBgColorFoc() {
			return buttonBgColorFoc;
		}

		public void setButtonBgColorFoc(String buttonBgColorFoc) {
			this.buttonBgColorFoc = buttonBgColorFoc;
		}

		public String getButtonTextColor() {
			return buttonTextColor;
		}

		public void setButtonTextColor(String buttonTextColor) {
			this.buttonTextColor = buttonTextColor;
		}

		public String getButtonTextColorFoc() {
			return buttonTextColorFoc;
		}

		public void setButtonTextColorFoc(String buttonTextColorFoc) {
			this.buttonTextColorFoc = buttonTextColorFoc;
		}

		public String getButtonText() {
			return buttonText;
		}

		public void setButtonText(String buttonText) {
			this.buttonText = buttonText;
		}

		public String getJumpUrl() {
			return jumpUrl;
		}

		public void setJumpUrl(String jumpUrl) {
			this.jumpUrl = jumpUrl;
		}

		public String getReport() {
			return report;
		}

		public void setReport(String report) {
			this.report = report;
		}
	}

	public String getLiveItemTitle() {
		return liveItemTitle;
	}

	public void setLiveItemTitle(String liveItemTitle) {
		this.liveItemTitle = liveItemTitle;
	}

	/**
	 * Returns true as soon as shopItemList, videoItemList, liveItemList or recommendItemList is
	 * non-null and non-empty, checked in that order. darenItemList is not consulted here, so a
	 * shop whose only goods sit there yields false, and isDarenItemList must be asked separately.
	 * For example, an empty shop list, a null video list and a live list of two goods give true at
	 * the third check.
	 */
	public boolean hasGoodsList(){
		if (shopItemList != null && !shopItemList.isEmpty()) {
			return true;
		}
		if (videoItemList != null && !videoItemList.isEmpty()) {
			return true;
		}
		if (liveItemList != null && !liveItemList.isEmpty()) {
			return true;
		}
		if (recommendItemList != null && !recommendItemList.isEmpty()) {
			return true;
		}
		return false;
	}

	public String getLiveLogo() {
		return liveLogo;
	}

	public void setLiveLogo(String liveLogo) {
		this.liveLogo = liveLogo;
	}

	public String getNeedQueryPic() {
		return needQueryPic;
	}

	public void setNeedQueryPic(String needQueryPic) {
		this.needQueryPic = needQueryPic;
	}



	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public List<TVVideoItem> getShortVideoInfoDTOList() {
		return shortVideoInfoDTOList;
	}

	public void setShortVideoInfoDTOList(List<TVVideoItem> shortVideoInfoDTOList) {
		this.shortVideoInfoDTOList = shortVideoInfoDTOList;
	}

	public boolean isDarenRule() {
		return darenRule;
	}

	public void setDarenRule(boolean darenRule) {
		this.darenRule = darenRule;
	}

	public String getJoinShopReport() {
		return joinShopReport;
	}

	public void setJoinShopReport(String joinShopReport) {
		this.joinShopReport = joinShopReport;
	}

	public List<TVGoodInfo> getDarenItemList() {
		return darenItemList;
	}

	public void setDarenItemList(List<TVGoodInfo> darenItemList) {
		this.darenItemList = darenItemList;
	}

	/**
	 * Tests content, not a flag: it returns true only when darenItemList is non-null with at least
	 * one entry.
	 */
	public boolean isDarenItemList() {
		return darenItemList != null && !darenItemList.isEmpty();
	}

	public TVVideoItem getDarenNonItemDTO() {
		return darenNonItemDTO;
	}

	public void setDarenNonItemDTO(TVVideoItem darenNonItemDTO) {
		this.darenNonItemDTO = darenNonItemDTO;
	}
}
