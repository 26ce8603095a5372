/*
 * Defines the contract the host app implements so the SDK can call remote mtop APIs: constants
 * name each API and its version, two mtopRequest overloads perform a call either returning the
 * response or reporting through a listener, and nested types carry the results. BaseMtopResponse
 * holds a success flag, code, message and payload, with MtopResponse typed to a String payload and
 * JSONMtopResponse to a JSONObject. The listener interfaces mirror that split, and
 * MtopRequestListener2 adds parse, from a string to T, and onSuccess2 taking a T.
 */
package com.zalriria.android.tvcommon.delegate;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求授权代理接口
 * 
 */
public interface RequestDelegate {

	/**
	 * Most entries come in pairs: a name holding the dotted API name and a matching *_V holding
	 * its version string, the two values mtopRequest takes as key and v.
	 */
	public static final String PRODUCT_TAG_KEY = "mtop.taobao.garvotra.itemservice.getdetail";

	public static final String PRODUCT_TAG_V = "1.0";

	public static final String GET_COUPON_KEY = "mtop.shop.querybuyerbonus";

	public static final String GET_COUPON_V = "2.0";

	public static final String APPLY_COUPON_KEY = "mtop.taobao.buyerResourceMtopWriteService.applyCoupon";

	public static final String APPLY_COUPON_V = "3.0";

    /**
     * QUERY_COUPON and GET_COUPON above hold identical API names and versions, so either pair
     * addresses the same call.
     */
    public static final String QUERY_COUPON_KEY = "mtop.shop.querybuyerbonus";

    public static final String QUERY_COUPON_V = "2.0";

	/**
	 * 直播状态查询
	 */
	public static final String GET_LIVE_STATUS_KEY = "mtop.taobao.garvotra.liveservice.getlivedetail";

	public static final String GET_LIVE_STATUS_V = "1.0";

	/**
	 * 达人秀
	 */
	public static final String GET_DAREN_HOME_KEY = "mtop.taobao.maserati.darenhome.main";

	public static final String GET_DAREN_HOME_V = "1.0";

	public static final String GET_DAREN_FEED_KEY = "mtop.taobao.maserati.darenhome.feed";

	public static final String GET_DAREN_FEED_V = "1.0";

	/**
	 * 开通支付宝
	 */
	public static final String GET_ALI_PAY_KEY = "mtop.taobao.garvotra.aliuserservice.getAlipayAccount";

	public static final String GET_ALI_PAY_V = "1.0";
	/**
	 * 封装支付宝签约参数
	 */
	public static final String GET_ALI_PAY_SIGN_KEY = "mtop.taobao.garvotra.GarvoTraAlipayPageSignQuery";

	public static final String GET_ALI_PAY_SIGN_V = "1.0";
	/**
	 * 签约用户
	 */
	public static final String GET_ALI_PAY_SIGN__KEY = "mtop.taobao.garvotra.GarvoTraAlipayPageSign";

	public static final String GET_ALI_PAY_SIGN__V = "1.0";

	public static final String AGREEMENT_PRIVACY = "mtop.taobao.garvotra.userAgreement.getUserAgreement";

	public static final String AGREEMENT_PRIVACY_V = "1.0";

	public static final String USER_RULE = "mtop.taobao.garvotra.userAgreement.getUserRule";

	public static final String USER_RULE_V = "1.0";

	public static final String AGREEMENT_SAVE_RECORD = "mtop.taobao.garvotra.userAgreement.saveRecord";

	public static final String AGREEMENT_SAVE_RECORD_V = "1.0";

	public static final String TAOKE_ANALIZE_KEY = "mtop.taobao.garvotra.taokeservice.login";

	public static final String TAOKE_ANALIZE_V = "1.0";

	public static final String TAOKE_DETAIL_KEY = "mtop.taobao.garvotra.taokeservice.info";

	public static final String TAOKE_DETAIL_V = "1.0";

	public static final String TAOKE_JHS_KEY = "mtop.taobao.garvotra.taokeservice.btoc";

	public static final String TAOKE_JHS_V = "1.0";

	/**
	 * 点播
	 */
	public static final String GET_VIDEO_ROW_KEY = "mtop.taobao.garvotra.TvLive.sdk.getVideoList";

	public static final String GET_VIDEO_ROW_V = "1.0";

	public static final String GET_VIDEO_CONTENT_KEY = "mtop.taobao.garvotra.TvLive.sdk.getVideoContent";

	public static final String GET_VIDEO_CONTENT_V = "1.0";

	/**
	 * 移除消息
	 */
	public static final String REMOVE_FOLLOW_KEY = "mtop.taobao.weitao.follow.remove";

	/**
	 * Follow add and remove both use version 3.2, unlike the 1.0 most entries here carry.
	 */
	public static final String REMOVE_FOLLOW_V = "3.2";

	/**
	 * 添加消息
	 */
	public static final String ADD_FOLLOW_KEY = "mtop.taobao.social.follow.weitao.add";

	public static final String ADD_FOLLOW_V = "3.2";

	/**
	 * 获取直播商品列表
	 */
	public static final String LIVE_GOOD_LIST_KEY = "mtop.taobao.garvotra.tvtaoliveservice.getTaobaoLiveItemList";

	public static final String LIVE_GOOD_LIST_V = "1.0";

	/**
	 * 校验直播间是否可进
	 */
	public static final String LIVE_CHECK_KEY = "mtop.taobao.garvotra.tvtaoliveservice.validCheck";

	public static final String LIVE_CHECK_V = "1.0";
    /**
     * 登录气氛组
     */
    public static final String LOGIN_ATMOSPHERE = "mtop.taobao.garvotra.hermes.login.atmosphere";

    public static final String LOGIN_ATMOSPHERE_V = "1.0";

	/**
	 * 登出后清除云端缓存
	 */
	public static final String LOGINOUT_CALLBACK_KEY = "mtop.garvotra.genesis.userloginout.callback";

	public static final String LOGINOUT_CALLBACK_V = "1.0";

    /**
     * 获取鉴权参数
     */
    public static final String AUTH_PARAM_KEY = "AUTH_PARAM_KEY____";

    /**
     * 是否需要鉴权
     */
    public static final String NEED_AUTH_KEY = "need_auth____";

    /**
     * 是否需要wua
     */
    public static final String NEED_WUA_KEY = "needWua__";

    /**
     * 云上游戏相关
     */
    public static final String UPDATE_RECEIVER = "mtop.taobao.garvotra.lotteryInKindPrize.updateReceiver";
    /**
     * UPDATE_RECEIVER above and UPDATE_ADDRESS have no version constant of their own, unlike the
     * surrounding pairs.
     */
    public static final String UPDATE_ADDRESS = "mtop.taobao.garvotra.hermes.lottery.updateAddress";
    public static final String RENDER_PAY_SUCCESS_KEY = "mtop.trade.receipt.renderPaySuccess";
    public static final String RENDER_PAY_SUCCESS_V = "1.0";
    /**
     * 创建订单分为游戏/免单和普通订单
     */
    //游戏api
    public static final String GET_ORDER_DETAIL_KEY="mtop.order.queryOrderDetail";
    public static final String GET_ORDER_DETAIL_V = "1.0.alipay";//游戏专用vrsion
    //普通api
    public static final String CREATE_GARVOTRA_ORDER_KEY = "mtop.taobao.garvotra.tvtaoorderapiservice.createtvtaoorder";
    public static final String CREATE_GARVOTRA_ORDER_V = "1.0";

    /**
     * 购物车
     */
    public static final String BUILD_ORDER_KEY = "mtop.trade.buildOrder";
    public static final String BUILD_ORDER_V = "3.0";
    /**
     * 购物车创建订单 createOrder
     */
    public static final String  CREATE_ORDER_KEY = "mtop.trade.createOrder";
    public static final String  CREATE_ORDER_V = "3.0";
    /**
     * Adjusting a built order uses version 1.0, while buildOrder and createOrder above use 3.0.
     */
    public static final String ADJUST_ORDER_KEY = "mtop.trade.adjustBuildOrder";
    public static final String ADJUST_ORDER_V = "1.0";

    /**
     * 购物车支付宝签约
     */
    public static final String AGREE_PAY_KEY = "mtop.taobao.garvotra.GarvoTraAlipayTpAgreementPay";
    public static final String AGREE_PAY_V = "1.0";

    /**
     * 添加购物车
     */
    public static final String ADD_BAG_KEY = "mtop.trade.addBag";
    public static final String ADD_BAG_V = "3.0";

    /**
     * 地址信息
     */
    public static final String GET_ADDRESS="com.taobao.mtop.deliver.getAddressList";
    /**
     * GET_ADDRESS and GET_ADDRESS_KEY hold the same string, so both name the same address-list
     * API.
     */
    public static final String GET_ADDRESS_KEY = "com.taobao.mtop.deliver.getAddressList";
    public static final String GET_ADDRESS_V = "1.0";

    /**
     * 热卖页
     */
    public static final String GOOD_DETAIL_KEY = "mtop.alibaba.detail.open.getdetail";
    public static final String GOOD_DETAIL_V = "1.0";



    /**
     * Returns the response to the caller directly; success, code and message on the returned
     * object describe the outcome.
     */
    public MtopResponse mtopRequest(String key, String v, Map<String, String> map,
                                    boolean isPostRequest);

    /**
     * Returns nothing; the outcome goes to requestListener, raw-typed here, through onSuccess or
     * onError.
     */
    public void mtopRequest(String key, String v, Map<String, String> map,
                            boolean isPostRequest, BaseRequestListener requestListener);

    /**
     * Fixes T to String and adds nothing else to BaseMtopResponse.
     */
    public static class MtopResponse extends BaseMtopResponse<String> {

    }

    /**
     * Fixes T to JSONObject and adds nothing else to BaseMtopResponse.
     */
    public static class JSONMtopResponse extends BaseMtopResponse<JSONObject> {

    }

    /**
     * Fields are package-private with public accessors; on a new instance success is false and
     * code, message and data are null until set.
     */
    public static class BaseMtopResponse<T> {
        boolean success;
        String code;
        String message;
        T data;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * onSuccess carries an integer code with the typed payload; onError carries a code, a message
     * and a plain data string whatever T is.
     */
    public static interface BaseRequestListener<T> {
        /**
         * mtop请求成功，mtop只负责网络
         *
         * @param code
         */
        void onSuccess(int code, T dApi);

        /**
         * 拒绝错误
         *
         * @param code
         * @param msg
         */
        void onError(int code, String msg, String data);
    }

    public static interface MtopRequestListener extends BaseRequestListener<String> {
    }

    public static interface JSONMtopRequestListener extends BaseRequestListener<JSONObject> {

    }


    /**
     * Extends the String listener, so it still receives onSuccess with the raw string; parse maps
     * a string to T and onSuccess2 delivers a T with its code.
     */
    public static interface MtopRequestListener2<T> extends MtopRequestListener {
        T parse(String md5);

        /**
         * @param code mtop 解析成功的
         * @param value
         */
        void onSuccess2(int code, T value);

    }
}
