/*
 * Declares the contract for moving between screens: a caller fills a map with these key constants
 * and Serializable values and passes it to performTransition, while transitionCallback takes a
 * message and a result map back. The constants are map keys or destination names; which ones a
 * given implementation reads is decided by that implementation.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public interface TransitionDelegate {

    /**
     * Keys are plain strings in one shared map, so every value here must stay distinct or two
     * entries would overwrite each other.
     */
    String BIZ_CODE_KEY = "BIZ_CODE";

    String ACTIVITY_ID = "ACTIVITY_ID";
    String ALLOWANCE_AMOUNT = "ALLOWANCE_AMOUNT";
    String ALLOWANCE_ID = "ALLOWANCE_ID";

    String AWARD_ID = "AWARD_ID";

    String COMPONENT_KEY = "COMPONENT_KEY";

    String BENEFIT_STOCKID = "BENEFIT_STOCKID";

    String COUPON_AMOUNT = "COUPON_AMOUNT";

    String COUPON_COUPONUUID = "COUPON_COUPONUUID";

    String TVOPTIONS = "TVOPTIONS";

    /**
     * 去商品详情页
     */
    String TO_ITEM = "TO_ITEM";

    String TO_ITEM_ID_KEY = "TO_ITEM_ID_KEY";

    String ITEM_ID_KEY = "ITEM_ID_KEY";

    String SCENE = "SCENE";// 场景化

    String APPKEY = "APPKEY";


    String ITEM_KM_KEY = "ITEM_KM_KEY";

    /**
     * 去旧版本商品详情页
     */
    String TO_OLD_SKU = "TO_OLD_SKU";
    String PATH = "PATH";

    /**
     * 去webview
     */
    String TO_URL_KEY = "TO_URL_KEY";

    String TO_KEY = "TO_KEY";

    /**
     * 微详情页
     */
    String TO_MICRO_DETAIL = "TO_MICRO_DETAIL";

    /**
     * 去订单列表页
     */
    String TO_ORDER_LIST = "TO_ORDER_LIST";

    /**
     * 去订单详情页
     */
    String TO_ORDER_DETAIL = "TO_ORDER_DETAIL";

    /**
     * 去店铺首页
     */
    String TO_SHOP = "TO_SHOP";

    String TO_SHOP_ID_KEY = "TO_SHOP_ID_KEY";


    /**
     * 去交易sky页
     */
    String TO_SKU = "TO_SKU";

    //游戏二级屏
    String TO_NGAME_GZ = "TO_NGAME_guize";
    String TO_NGAME_GZ_key = "TO_NGAME_guize_Key";
    String TO_NGAME_KQ = "TO_NGAME_kaquan";
    String TO_NGAME_KQ_key = "TO_NGAME_kaquan_Key";
    String TO_NGAME_HC = "TO_NGAME_HUICHANG";
    String TO_NGAME_HC_KEY = "TO_NGAME_HUICHANG_KEY";
    String TO_NGAME_JF = "TO_NGAME_jifeng";
    String TO_NGAME_JF_key = "TO_NGAME_jifeng_Key";

    String SKUTYPE_KEY         = "SKUTYPE_KEY";//sku类型
    String SKU_QRCODE          = "SKU_QRCODE";
    String SKU_ADDCART_FAIL_QRCODE ="SKU_ADDCART_FAIL_QRCODE";
    String SKU_ID_KEY          = "SKU_ID_KEY";
    //评价详情
    String TO_COMMENT              = "TO_COMMENT";

    /**
     * 去支付结果页
     */
    String TO_PAY_RESULT = "TO_PAY_RESULT";

    /**
     * One map carries the whole request, so a new destination needs a new constant here and
     * handling in implementations, not a new method.
     */
    void performTransition(Context context, Map<String, Serializable> param);

    void transitionCallback(String message, Map<String, Serializable> result);

}
