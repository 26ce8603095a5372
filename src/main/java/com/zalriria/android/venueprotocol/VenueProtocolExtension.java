/*
 * Connects the venue protocol to the Tangram engine through a lazily created singleton. Its
 * constructor registers each cell type string and action type string declared below with the
 * shared VenueProtocol instance, pairing each key with the class that handles it. The engine
 * callbacks and parseAction then just forward to VenueProtocol.getInstance(), the same object the
 * constructor filled. cellRegister also adds one card type of its own. Callers must go through
 * getInstance before relying on the keys registered here, because the constructor is the only
 * place that registers them.
 */
package com.zalriria.android.venueprotocol;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.action.CancelFollowShopAction;
import com.zalriria.android.venueprotocol.action.CloseAction;
import com.zalriria.android.venueprotocol.action.CollectAction;
import com.zalriria.android.venueprotocol.action.DrawCouponAction;
import com.zalriria.android.venueprotocol.action.ExchangeMembershipAction;
import com.zalriria.android.venueprotocol.action.FollowShopAction;
import com.zalriria.android.venueprotocol.action.GetRealisticAction;
import com.zalriria.android.venueprotocol.action.JumpAppStoreAction;
import com.zalriria.android.venueprotocol.action.JumpTaskPageAction;
import com.zalriria.android.venueprotocol.action.OneKeyAddBagAction;
import com.zalriria.android.venueprotocol.action.ReceiveBonusAction;
import com.zalriria.android.venueprotocol.action.RequestApiV2Action;
import com.zalriria.android.venueprotocol.action.RulesAction;
import com.zalriria.android.venueprotocol.action.SeeMoreAction;
import com.zalriria.android.venueprotocol.action.ShowFloatAction;
import com.zalriria.android.venueprotocol.action.ShowImageFloatAction;
import com.zalriria.android.venueprotocol.action.ShowLocalFloatAction;
import com.zalriria.android.venueprotocol.action.ShowQRAction;
import com.zalriria.android.venueprotocol.action.ShowTxtDialogAction;
import com.zalriria.android.venueprotocol.action.ShowTxtMsgAction;
import com.zalriria.android.venueprotocol.action.TakeCouponAction;
import com.zalriria.android.venueprotocol.action.TakeCouponV2Action;
import com.zalriria.android.venueprotocol.card.BtnsContainerCard;
import com.zalriria.android.venueprotocol.view.ButtonCardCell;
import com.zalriria.android.venueprotocol.view.GoodCardCell;
import com.zalriria.android.venueprotocol.view.GoodCardHCell;
import com.zalriria.android.venueprotocol.view.GoodCardV3Cell;
import com.zalriria.android.venueprotocol.view.GoodCardV4Cell;
import com.zalriria.android.venueprotocol.view.ImgAndTxtTitleCell;
import com.zalriria.android.venueprotocol.view.ImgBtnCell;
import com.zalriria.android.venueprotocol.view.ImgCardCell;
import com.zalriria.android.venueprotocol.view.ImgCouponCardCell;
import com.zalriria.android.venueprotocol.view.LoginBtnCell;
import com.zalriria.android.venueprotocol.view.ShopCardCell;
import com.zalriria.android.venueprotocol.view.ShopGoodsCell;
import com.zalriria.android.venueprotocol.view.SignCardCell;
import com.zalriria.android.venueprotocol.view.TaokeGoodCardCell;
import com.zalriria.android.venueprotocol.view.TwoRowFiveColumnViewCell;
import com.zalriria.android.venueprotocol.view.TxtBtnCell;
import com.zalriria.android.venueprotocol.view.atom.AtomLayoutCell;
import com.zalriria.android.venueprotocol.view.atom.CouponNineAtomLayoutCell;
import com.zalriria.android.venueprotocol.view.atom.CouponNineShopBigAtomLayoutCell;
import com.zalriria.android.venueprotocol.view.atom.ShopGoodsAtomLayoutCell;
import com.zalriria.android.venueprotocol.view.atom.ShopGoodsMoreAtomLayoutCell;
import com.zalriria.android.venueprotocol.view.atom.TenDiscountGoodAtomLayoutCell;
import com.zalriria.android.venueprotocol.view.carouselbanner.CarouselBannerViewCell;
import com.zalriria.android.venueprotocol.view.carouselbanner.loop.LoopCarouselBannerCell;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardCell;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardFvCell;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardSvCell;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardV2Cell;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardV3Cell;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardV5Cell;
import com.zalriria.android.venueprotocol.view.couponCard.CouponCardV6Cell;
import com.zalriria.android.venueprotocol.view.couponCard.giftpack.TVCouponCardCell;
import com.zalriria.android.venueprotocol.view.couponCard.giftpack.TVPointCardCell;
import com.zalriria.android.venueprotocol.view.couponCard.giftpack.TVTKCouponCardCell;
import com.zalriria.android.venueprotocol.view.giftpack.GiftPackTitleCell;
import com.zalriria.android.venueprotocol.view.giftpack.SelectPackBannerCell;
import com.zalriria.android.venueprotocol.view.giftpack.TKGoodsCardCell;
import com.zalriria.android.venueprotocol.view.giftpack.VipSelectBannerCell;
import com.zalriria.android.venueprotocol.view.media.KAVideoCell;
import com.zalriria.android.venueprotocol.view.media.MediaCell;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.android.venueprotocol.view.shop.ShopRecommendTopCell;
import com.zalriria.android.venueprotocol.view.shop.ShopWelfareViewCell;
import com.zalriria.android.venueprotocol.view.task.TaskCell;
import com.zalriria.android.venueprotocol.view.video.cover.VideoCoverCell;
import com.zalriria.android.venueprotocol.view.video.list.VideoListComponentCell;
import com.zalriria.android.venueprotocol.view.voide.VideoCardCell;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.wireless.vaf.virtualview.ViewFactory;

public class VenueProtocolExtension implements IVenueProtocol {
    /**
     * Set once by getInstance and never cleared, not even by destroy. Later getInstance calls
     * therefore return the same object and do not rerun the constructor's registrations.
     */
    private static VenueProtocolExtension instance = null;

    /**
     * The string values, not the constant names, are the registry keys: CELL_COUPON_CARD_v2
     * registers under "benefit_card" and CELL_SHOP_RECOMMEND_TOP under "WindowOneTwo". Renaming a
     * constant is harmless, but editing a value changes the key its cell class is registered
     * under.
     */
    public static final String CELL_QUERY_ITEM_L2X5 = "query_item_l2x5";// 2行5个商品
    public static final String CELL_SHOP_CARD = "shop_card";// 商家卡片
    public static final String CELL_GOOD_CARD = "good_card";// 用户卡片
    public static final String CELL_GOOD_CARD_V2 = "good_card_v2";
    public static final String CELL_GOOD_CARD_V3 = "good_card_v3";// 用户卡片
    public static final String CELL_GOOD_CARD_V4 = "good_card_v4";// 用户卡片
    public static final String CELL_GOOD_CARD_TAOKE = "good_card_taoke";// 淘客用户卡片
    public static final String CELL_GOOD_CARD_H = "simple_good_card_v1";// H样式的用户卡片
    public static final String CELL_IMG_COUPON_CARD = "img_coupon_card";// 图片优惠券卡片
    public static final String CELL_LOGIN_BTN = "login_btn";// 登录按钮
    public static final String CELL_TXT_BTN = "txt_btn";// 文字按钮
    public static final String CELL_IMG_BTN = "img_btn";// 图片按钮
    public static final String CELL_IMG_CARD = "img_card";// 图片卡片
    public static final String CELL_IMG_TXT_TITLE = "img_txt_title";// 图文标题（角标图标）
    public static final String CELL_COUPON_CARD = "coupon_card";// 优惠卡片
    public static final String CELL_COUPON_CARD_v2 = "benefit_card";// 红包HomePageBanner下领卡专用卡片
    public static final String CELL_COUPON_CARD_v3 = "benefit_card_v2";// 每日领卡专用卡片
    public static final String CELL_COUPON_CARD_v4_FV = "benefit_card_item_fv";// 每日领卡专用卡片
    public static final String CELL_COUPON_CARD_v4_SV = "benefit_card_item_sv";// 每日领卡专用卡片
    public static final String CELL_COUPON_CARD_FOR_SHOP_COUPON = "benefit_card_for_shop_coupon";// 红包HomePageBanner下商家优惠券专用卡片
    public static final String CELL_COUPON_CARD_FOR_ITEM_COUPON = "benefit_card_for_item_coupon";// 活动购物专用卡片
    public static final String CELL_GIFT_PACK_RED_CARD = "giftpack_red_1col";// 大促红包包专用卡片(红包)
    public static final String CELL_GIFT_PACK_RED_V1_CARD = "giftpack_red_2col";// 大促红包包专用卡片(V1 红包+淘客商品券)
    public static final String CELL_GIFT_PACK_POINT_CARD = "giftpack_point_1col";// 大促红包包专用卡片(积分)
    public static final String CELL_GIFT_PACK_TKGOODS_CARD = "giftpack_tlj_1col";// 大促红包包专用卡片(淘客商品券)
    public static final String CELL_GIFT_PACK_TITLE = "element_redpack_progress";//title
    public static final String CELL_TITLE_ROW = "title_row";// 抽屉title
    public static final String CELL_TASKS_CARD = "task_card";// 任务卡片
    public static final String CELL_CAROUSEL_BANNER = "carousel_banner";// 轮播图
    /**
     * Separate key from "carousel_banner": the constructor maps this one to LoopCarouselBannerCell
     * and the plain one to CarouselBannerViewCell.
     */
    public static final String CELL_LOOP_CAROUSEL_BANNER = "loop_carousel_banner";// 循环轮播图
    public static final String CELL_NAVIGATION_BAR = "navigation_bar";// 导航条
    public static final String CELL_SIGN_CARD = "sign_card";// 签到卡片
    public static final String CELL_ACTION_BUTTON = "action_button";// 按钮类型的卡片
    public static final String CELL_VIDEO_MODULE = "video_module";// 视频类型的卡片(预览框中)
    public static final String CELL_CAROUSEL_VIDEO_CARD = "carousel_video_card";// 轮播视频类型的卡片
    public static final String CELL_VIDEO_CAROUSEL = "carousel_video_banner";// 视频封面轮播
    public static final String CELL_KA_VIDEO_CARD = "cotr_fv_card_video";// KA视频类型的卡片
    public static final String CELL_BANNER_CARD = "banner_card";// 一整块banner背景类型的卡片
    public static final String CELL_PACK_SELECT = "element_redpack_subscribe";// VIP，红包包订购banner
    public static final String CELL_GIFT_SELECT = "element_redpack_package";// VIP 礼包选择banner

    /**
     * Suffix that turns a base cell name into a separate atom-layout key. For example,
     * "coupon_nine" + "__atom" gives "coupon_nine__atom", which the constructor maps to
     * CouponNineAtomLayoutCell, while bare "coupon_nine" is not registered in this class.
     */
    public static final String TYPE_ATOM_CELL = "__atom";//atom布局后缀
    public static final String CELL_TEN_Discount_HORIZONTAL = "ten_discount_horizontal";// "公域坑位（十一券 商品购物券等）"
    public static final String CELL_TEN_Discount_HORIZONTAL_BIG = "ten_discount_horizontal_big";// "公域坑位（十一券 商品购物券等）"
    public static final String CELL_TEN_Discount_HORIZONTAL_SMALL = "ten_discount_horizontal_small";// "公域坑位（十一券 商品购物券等）"
    public static final String CELL_TEN_Discount_VERTICAL = "ten_discount_vertical";// "十一券 商品购物券等"
    /**
     * Despite the TEN_Discount prefix, the value is "shop_goods_more", so its atom key is
     * "shop_goods_more__atom", distinct from "shop_goods__atom".
     */
    public static final String CELL_TEN_Discount_SHOP_MORE = "shop_goods_more";// "店铺头部"
    /**
     * Already carries the suffix ("atom_layout__atom"), so the constructor registers it as is and
     * does not append TYPE_ATOM_CELL again.
     */
    public static final String CELL_ATOM_LAYOUT= "atom_layout"+TYPE_ATOM_CELL;// 十三坑位最外层布局
    public static final String CELL_SHOP_RECOMMEND_TOP = "WindowOneTwo";//"商品列表推荐位buff"
    public static final String CELL_SHOP_WELFARE = "benefit_banner";//"商家福利view"
    /**
     * Used for two keys: bare "shop_goods" maps to ShopGoodsCell, and "shop_goods__atom" maps to
     * ShopGoodsAtomLayoutCell.
     */
    public static final String CELL_SHOP_GOODS = "shop_goods";//"店铺坑位"
    public static final String CELL_COUPON_NINE = "coupon_nine";// "红包券九宫格"，包含两行五列view
    public static final String CELL_VIDEO_LIST_COMPONENT = "videos_play_banner";// 新品频道 商品视频流

    public static final String CELL_COUPON_NINE_SHOP_FLOAT = "coupon_nine_shop_float";//店铺坑位/"面向二次开发者"

    /**
     * Action type keys passed to registerAction. As with cells, the value is the key:
     * ACTION_REVEIVE_BONUS registers ReceiveBonusAction under "requestApi", ACTION_REQUEST_APIV2
     * registers RequestApiV2Action under the separate key "requestApiV2", and ACTION_SHOW_DIALOG
     * registers RulesAction under "showDialog".
     */
    public static final String ACTION_SHOW_TXT_DIALOG = "showTxtDialog";// 展示图文弹窗
    public static final String ACTION_SHOW_TXT_MSG = "showTxtMsg";// 展示成功弹窗
    public static final String ACTION_TAKE_COUPON = "takeCoupon";// 领券
    public static final String ACTION_TAKE_COUPON_V2 = "takeCouponV2";// 领券v2
    public static final String ACTION_ONE_KEY_ADD_BAG = "oneKeyAddBag";// 一键加购
    public static final String ACTION_LOTTERY_DRAW = "lotteryDraw";// 抽一抽
    public static final String ACTION_COLLECT_GOODS = "collectGoods";// 收藏商品
    public static final String ACTION_GET_REALISTIC = "getRealistic";// VIP 实名认证
    public static final String ACTION_SHOW_QR = "showQRCode";//展示二维码
    public static final String ACTION_SHOW_FLOAT = "showFloat";// 展示浮层
    public static final String ACTION_SHOW_FLOAT_IMAGE = "floatImg";// 展示二次开发浮层
    public static final String ACTION_REVEIVE_BONUS = "requestApi";// 领取红包（抽屉右侧任务卡片点击事件）
    public static final String ACTION_REQUEST_APIV2 = "requestApiV2";//通用type的尖货宫格
    public static final String ACTION_SHOW_LOCAL_FLOAT = "showLocalFloat";//尖货宫格的浮层
    public static final String ACTION_JUMP_TASKPAGE = "missionJump";// 跳转抽屉相关泛化引用
    public static final String ACTION_SHOW_DIALOG = "showDialog";// 展示弹窗（抽屉右侧任务卡片点击事件）
    public static final String ACTION_FOLLOW_SHOP = "followShop";// 关注店铺
    public static final String ACTION_CANCEL_FOLLOW_SHOP = "unFollowShop";// 取消关注店铺
    public static final String ACTION_JUMP_APP_STORE = "install";// 跳转应用市场
    public static final String ACTION_CLOSE = "closeFloat";// 关闭浮层
    public static final String ACTION_EXCHANGE_MEMBERSHIP = "exchangeMembership";// VIP 兑换会员
    public static final String ACTION_SEE_MORE = "seeMore";// goto tinyappUrl 坑位更多按钮跳转


    public static final String VIRTUALVIEW_COUPON = "CouponItem";//店铺大弹层优惠券卡片
    public static final String VIRTUALVIEW_GOODSITE  ="GoodsItem" ;//商品卡片



    private static final String TAG = VenueProtocolExtension.class.getSimpleName();

    /**
     * Runs only from getInstance, inside the class lock and after a null check, so each
     * registration below executes at most once. Every call fetches VenueProtocol.getInstance(),
     * the same object that each delegate method of this class forwards to. Cells are registered
     * first, then actions.
     */
    private VenueProtocolExtension() {

        VenueProtocol.getInstance().registerCell(CELL_SHOP_CARD, ShopCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_GOOD_CARD, GoodCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_GOOD_CARD_V3, GoodCardV3Cell.class);
        VenueProtocol.getInstance().registerCell(CELL_GOOD_CARD_V4, GoodCardV4Cell.class);
        VenueProtocol.getInstance().registerCell(CELL_GOOD_CARD_H,GoodCardHCell.class);
        VenueProtocol.getInstance().registerCell(CELL_IMG_COUPON_CARD, ImgCouponCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_LOGIN_BTN, LoginBtnCell.class);
        VenueProtocol.getInstance().registerCell(CELL_TXT_BTN, TxtBtnCell.class);
        VenueProtocol.getInstance().registerCell(CELL_IMG_BTN, ImgBtnCell.class);
        VenueProtocol.getInstance().registerCell(CELL_IMG_CARD, ImgCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_IMG_TXT_TITLE, ImgAndTxtTitleCell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_CARD, CouponCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_CARD_v2, CouponCardV2Cell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_CARD_v3, CouponCardV3Cell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_CARD_v4_FV, CouponCardFvCell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_CARD_v4_SV, CouponCardSvCell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_CARD_FOR_SHOP_COUPON, CouponCardV5Cell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_CARD_FOR_ITEM_COUPON, CouponCardV6Cell.class);
        VenueProtocol.getInstance().registerCell(CELL_GIFT_PACK_RED_CARD, TVCouponCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_GIFT_PACK_RED_V1_CARD, TVTKCouponCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_GIFT_PACK_POINT_CARD, TVPointCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_GIFT_PACK_TKGOODS_CARD, TKGoodsCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_GIFT_PACK_TITLE, GiftPackTitleCell.class);
        VenueProtocol.getInstance().registerCell(CELL_QUERY_ITEM_L2X5, TwoRowFiveColumnViewCell.class);
        VenueProtocol.getInstance().registerCell(CELL_TASKS_CARD, TaskCell.class);
        VenueProtocol.getInstance().registerCell(CELL_CAROUSEL_BANNER, CarouselBannerViewCell.class);
        VenueProtocol.getInstance().registerCell(CELL_NAVIGATION_BAR, NavigationBarCell.class);
        VenueProtocol.getInstance().registerCell(CELL_SIGN_CARD, SignCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_ACTION_BUTTON, ButtonCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_VIDEO_MODULE, VideoCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_CAROUSEL_VIDEO_CARD, MediaCell.class);
        VenueProtocol.getInstance().registerCell(CELL_KA_VIDEO_CARD, KAVideoCell.class);
        VenueProtocol.getInstance().registerCell(CELL_PACK_SELECT, SelectPackBannerCell.class);
        VenueProtocol.getInstance().registerCell(CELL_GIFT_SELECT, VipSelectBannerCell.class);
        VenueProtocol.getInstance().registerCell(CELL_GOOD_CARD_TAOKE, TaokeGoodCardCell.class);
        VenueProtocol.getInstance().registerCell(CELL_SHOP_RECOMMEND_TOP, ShopRecommendTopCell.class);
        VenueProtocol.getInstance().registerCell(CELL_SHOP_WELFARE, ShopWelfareViewCell.class);
        VenueProtocol.getInstance().registerCell(CELL_SHOP_GOODS, ShopGoodsCell.class);
        VenueProtocol.getInstance().registerCell(CELL_VIDEO_CAROUSEL, VideoCoverCell.class);
        VenueProtocol.getInstance().registerCell(CELL_VIDEO_LIST_COMPONENT, VideoListComponentCell.class);
        VenueProtocol.getInstance().registerCell(CELL_LOOP_CAROUSEL_BANNER, LoopCarouselBannerCell.class);
        // Atom variants: each key is a base name plus "__atom" and is registered separately from
        // any bare key with the same base. The shop_goods, ten_discount_horizontal_big and
        // ten_discount_horizontal_small atom keys all map to ShopGoodsAtomLayoutCell.
        VenueProtocol.getInstance().registerCell(CELL_SHOP_GOODS + TYPE_ATOM_CELL, ShopGoodsAtomLayoutCell.class);
        // The vertical and horizontal ten-discount atom keys both resolve to
        // TenDiscountGoodAtomLayoutCell, so changing that class affects both layouts.
        VenueProtocol.getInstance().registerCell(CELL_TEN_Discount_VERTICAL + TYPE_ATOM_CELL, TenDiscountGoodAtomLayoutCell.class);
        VenueProtocol.getInstance().registerCell(CELL_TEN_Discount_HORIZONTAL + TYPE_ATOM_CELL, TenDiscountGoodAtomLayoutCell.class);
        VenueProtocol.getInstance().registerCell(CELL_TEN_Discount_SHOP_MORE + TYPE_ATOM_CELL, ShopGoodsMoreAtomLayoutCell.class);
        VenueProtocol.getInstance().registerCell(CELL_TEN_Discount_HORIZONTAL_BIG + TYPE_ATOM_CELL, ShopGoodsAtomLayoutCell.class);
        VenueProtocol.getInstance().registerCell(CELL_TEN_Discount_HORIZONTAL_SMALL + TYPE_ATOM_CELL, ShopGoodsAtomLayoutCell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_NINE + TYPE_ATOM_CELL, CouponNineAtomLayoutCell.class);
        VenueProtocol.getInstance().registerCell(CELL_COUPON_NINE_SHOP_FLOAT + TYPE_ATOM_CELL, CouponNineShopBigAtomLayoutCell.class);
        VenueProtocol.getInstance().registerCell(CELL_ATOM_LAYOUT, AtomLayoutCell.class);


        // Actions follow the same key-to-class pattern. DrawCouponAction is keyed by "lotteryDraw"
        // and RulesAction by "showDialog", so when tracing a key to its class, search by the
        // string value rather than the class name.
        VenueProtocol.getInstance().registerAction(ACTION_TAKE_COUPON, TakeCouponAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_TAKE_COUPON_V2, TakeCouponV2Action.class);
        VenueProtocol.getInstance().registerAction(ACTION_SHOW_TXT_DIALOG, ShowTxtDialogAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_SHOW_TXT_MSG, ShowTxtMsgAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_ONE_KEY_ADD_BAG, OneKeyAddBagAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_LOTTERY_DRAW, DrawCouponAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_COLLECT_GOODS, CollectAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_SHOW_FLOAT, ShowFloatAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_SHOW_LOCAL_FLOAT, ShowLocalFloatAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_SHOW_FLOAT_IMAGE, ShowImageFloatAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_JUMP_TASKPAGE, JumpTaskPageAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_REVEIVE_BONUS, ReceiveBonusAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_REQUEST_APIV2, RequestApiV2Action.class);
        VenueProtocol.getInstance().registerAction(ACTION_SHOW_DIALOG, RulesAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_FOLLOW_SHOP, FollowShopAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_CANCEL_FOLLOW_SHOP, CancelFollowShopAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_JUMP_APP_STORE, JumpAppStoreAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_CLOSE, CloseAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_EXCHANGE_MEMBERSHIP, ExchangeMembershipAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_GET_REALISTIC, GetRealisticAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_SHOW_QR, ShowQRAction.class);
        VenueProtocol.getInstance().registerAction(ACTION_SEE_MORE, SeeMoreAction.class);
    }

    @Override
    public void cellRegister(TangramBuilder.InnerBuilder innerBuilder) {
        VenueProtocol.getInstance().cellRegister(innerBuilder);
        innerBuilder.registerCard("btns-container", BtnsContainerCard.class);
    }

    /**
     * Double-checked creation. The unlocked check returns an existing instance without taking the
     * lock. Otherwise the class lock serializes first use, and the second null check stops a
     * thread that waited on the lock from building another instance and repeating every
     * registration.
     */
    public static VenueProtocolExtension getInstance() {
        if(instance != null) return instance;
        synchronized (VenueProtocolExtension.class) {
            if(instance == null) {
                instance = new VenueProtocolExtension();
            }
            return instance;
        }
    }

    /**
     * Forwards teardown to VenueProtocol only. The instance field stays set, so a later
     * getInstance returns this same object and the constructor's registrations are not replayed.
     */
    public void destroy() {
        VenueProtocol.getInstance().destroy();
    }

    @Override
    public void registerVirtualViewTemplate(String type, byte[] bytes) {
        VenueProtocol.getInstance().registerVirtualViewTemplate(type, bytes);
    }

    @Override
    public void virtualViewRegister(TangramBuilder.InnerBuilder innerBuilder) {
        VenueProtocol.getInstance().virtualViewRegister(innerBuilder);
    }

    @Override
    public void setVirtualViewTemplate(TangramEngine tangramEngine) {
        VenueProtocol.getInstance().setVirtualViewTemplate(tangramEngine);
    }

    @Override
    public void registerBuilder(ViewFactory viewFactory) {
        VenueProtocol.getInstance().registerBuilder(viewFactory);
    }

    /**
     * The result comes entirely from VenueProtocol.parseAction; this method adds no lookup,
     * default value or null handling.
     */
    public BaseAction parseAction(JSONObject jsonObject) {
        return VenueProtocol.getInstance().parseAction(jsonObject);
    }

}
