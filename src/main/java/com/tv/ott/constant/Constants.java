package com.tv.ott.constant;

import com.tv.ott.bean.ChoosenSkuDO;

/**
 * Server addresses, API paths and app credentials. The addresses come from settings (system
 * properties) and point at this machine by default: zalriria.host for HOST, zalriria.host_https
 * for HOST_HTTPS and zalriria.bkbm_host for BKBM_HOST. The app key and secret are settings too
 * (zalriria.app_key, zalriria.app_secret) and are empty unless set.
 */
public class Constants {

	public static final String HOST = System.getProperty("zalriria.host", "http://127.0.0.1:8080");
	public static final String HOST_HTTPS = System.getProperty("zalriria.host_https", HOST);
	/** Server of the panorama and video pages. */
	public static final String BKBM_HOST = System.getProperty("zalriria.bkbm_host", HOST);

	public static final String APP_KEY = System.getProperty("zalriria.app_key", "");
	public static final String APP_SECRET = System.getProperty("zalriria.app_secret", "");

	public static final boolean enableXiaomiAnalytics = Boolean.getBoolean("zalriria.xiaomi_analytics");

	/** Machine login page; "?" and the signed query follow. */
	public static final String MAIN_PAGE = HOST_HTTPS + "/api/v2/account/login";
	public static final String BKBM_MAINPAGE = BKBM_HOST + "/api/v2/account/login";
	/** Marketing sign-in page, opened with ?promo_code=. */
	public static final String MI_SIGN = "/cms/mi_sign";
	/** Video page of an item: the signed query follows. */
	public static final String VIDEO_URL = BKBM_HOST + "/api/v2/item/to_detail?";
	/** Arguments in order: app_key, channelno, id, metaInfo, stbid, areacode, uid. */
	public static final String MARK_WEB_URL = BKBM_HOST
			+ "/cms/mark_web?app_key=%s&channelno=%s&id=%s&meta_info=%s&stbid=%s&areacode=%s&uid=%s";
	public static final String SERVER_TIME = "/api/v1/system/time";
	public static final String URL_FILTER = "/api/v1/system/url_filter";
	/** The app key follows. */
	public static final String AD_URL = "/api/v1/ad/position?app_key=";

	/** "##" stands for the item id. */
	public static final String PRODUCT_DETAIL_STRING = HOST + "/api/v1/item/show?id=##";
	public static final String PRODUCT_PROMOTION_STRING = "/api/v1/promotion/show";
	public static final String INNER_PRODUCT_ID = "/api/v1/item/inner?id=";
	public static final String IMAGE_LIST_URL = "/api/v1/item/images?id=";
	public static final String PRODUCT_TAOKE = "/api/v1/item/taoke";
	public static final String PRODUCT_LIST_PAGE = "/api/v1/item/list";
	public static final String PRODUCT_LIST_V2_STRING = "/api/v2/item/list";
	public static final String PRODUCT_LIST_STOCK = "/api/v1/item/stock";
	public static final String PRODUCT_ID_LIST_STRING = "/api/v1/item/ids?category_id=";
	public static final String PRODUCT_CATEGORY_STRING = "/api/v1/category/show?id=";
	public static final String PRODUCT_CATEGORY_V2_STRING = "/api/v2/category/show";
	public static final String THEME_URL = "/api/v1/theme/show";

	/** Promotion paths: "?user_credentials=...&tid=..." follows. */
	public static final String PROMOTION_TE_JIA = "/api/v1/te_jia/promotion";
	public static final String PROMOTION_JU_HUA_SUAN = "/api/v1/ju_hua_suan/promotion";
	public static final String PROMOTION_ITEM = "/api/v1/custom/promotion";
	public static final String PROMOTION_CUSTOM = "/api/v1/common/promotion";

	/** The user credential follows. */
	public static final String FAVOURITE_LIST = "/api/v1/favorite/list?user_credentials=";
	public static final String ADD_FAVOURITE = "/api/v1/favorite/add?user_credentials=";
	public static final String DEL_FAVOURITE = "/api/v1/favorite/delete?user_credentials=";
	public static final String CHECK_FAVOURITES = "/api/v1/favorite/check?user_credentials=";
	public static final String BUILD_STRING = "/api/v1/address/list?user_credentials=";
	public static final String SHIPPING_ADDRESS_STRING = "/api/v1/address/list?user_credentials=";
	public static final String ADJUST_STRING = "/api/v1/trade/adjust?user_credentials=";
	public static final String CREATE_STRING = "/api/v1/trade/create?user_credentials=";
	public static final String ORDER_STRING = "/api/v1/trade/build?user_credentials=";

	/** The SKU last chosen on the detail page, preselected by the SKU screen. */
	public static ChoosenSkuDO choosenSkuDO;
}
