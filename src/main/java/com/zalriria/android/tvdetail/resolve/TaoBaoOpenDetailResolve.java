/*
 * Turns a raw product-detail JSON response into a TBOpenDetailResult, then into a DetailPanelData
 * for the detail screen, wrapped in a DetailDataCenter with its Source. The usual path is
 * resolveTBDetailResultOpen to parse the text, then resolve, which calls onHandlerDetailV6. That
 * method runs a fixed sequence of private resolvers, each writing fields of one shared
 * DetailPanelData. Several resolvers write the same fields (detailShopType, detailModleType,
 * buyText, status, typeTime), so the call order decides which value wins. resolveTBDetailResult
 * and isFeiZhu classify a parsed result by its trade redirect URL without building panel data.
 */
package com.zalriria.android.tvdetail.resolve;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.bean.DetailPanelData;
import com.zalriria.android.tvdetail.bean.TBDetailResultV6;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvdetail.bean.feizu.Trade;
import com.zalriria.android.tvdetail.bean.taobao.open.ConsumerProtection;
import com.zalriria.android.tvdetail.bean.taobao.open.DeliveryBean;
import com.zalriria.android.tvdetail.bean.taobao.open.Feature;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.android.tvdetail.bean.taobao.open.ItemPrice;
import com.zalriria.android.tvdetail.bean.taobao.open.PriceSectionData;
import com.zalriria.android.tvdetail.bean.taobao.open.SellerBean;
import com.zalriria.android.tvdetail.bean.taobao.open.TradeBean;
import com.zalriria.android.tvdetail.bean.taobao.open.Vertical;
import com.zalriria.android.tvdetail.bean.taobao.open.VerticalBean;
import com.zalriria.android.tvdetail.util.DetailModleType;
import com.zalriria.android.tvdetail.util.DetailShopType;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail.util.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields besides two constants and every method is static, so each parse writes only into
 * the DetailPanelData created for it.
 */
public class TaoBaoOpenDetailResolve {

    private static final String TAG = "TaoBaoOpenDetailResolve";

    /**
     * Shop id that resolveSeller compares, as a string, with the seller's shop id to set
     * detailShopType to ALIHEALTH.
     */
    private static final String ALIHEALTH_ID = "163215406";


    /**
     * Classifies a parsed result without building panel data. A null result gives RESOLVE_ERROR,
     * and a missing trade or a null redirect URL gives RESOLVE_SUCCESS. Otherwise the redirect URL
     * decides between the two redirect results. resolveDetailTrade and resolveUnitTrade apply the
     * same rule inside onHandlerDetailV6, so any change here has to be kept in step with them.
     */
    public static ResolveResult resolveTBDetailResult(TBOpenDetailResult targetItemDetail) {
        if (targetItemDetail == null) {
            return ResolveResult.RESOLVE_ERROR;
        } else if (targetItemDetail.getTrade() == null) {
            return ResolveResult.RESOLVE_SUCCESS;
        } else {
            String rediretctUrl = targetItemDetail.getTrade().getRedirectUrl();
            if (rediretctUrl != null) {
                // Case-sensitive substring test. A redirect URL containing "trip" yields
                // FEI_ZHU_REDIRECT, and any other non-null URL, even an empty one, yields
                // OTHER_REDIRECT.
                if (rediretctUrl.contains("trip")) {
                    return ResolveResult.FEI_ZHU_REDIRECT;
                } else {
                    return ResolveResult.OTHER_REDIRECT;
                }
            }
            return ResolveResult.RESOLVE_SUCCESS;
        }
    }


    /**
     * Parses the raw response in two passes: first into a generic JSONObject, then the "result"
     * member is turned back into text and mapped onto TBOpenDetailResult. Returns null if the text
     * is not valid JSON, if "result" is absent (toString on the null value throws and is caught),
     * or if mapping fails. Downstream, resolveTBDetailResult and onHandlerDetailV6 turn that null
     * into RESOLVE_ERROR.
     */
    public static TBOpenDetailResult resolveTBDetailResultOpen(String tbopendetailResult) {
        // The whole raw payload is logged before parsing, so it appears in the log even when
        // parsing fails.
        TvBuyLog.i(TAG, "good detail data : " + tbopendetailResult);
        TBOpenDetailResult tbOpenDetailResult = null;

        try {
            JSONObject josn = JSONObject.parseObject(tbopendetailResult);
            tbOpenDetailResult = JSON.parseObject(josn.get("result").toString(),
                    TBOpenDetailResult.class);
        } catch (Exception e) {
            TvBuyLog.e(TAG, "DetailDataCenter resolve fail");
            e.printStackTrace();
        }

        return tbOpenDetailResult;
    }

    /**
     * onHandlerDetailV6 catches the failures of its own steps, so this catch only sees errors
     * outside them. If one does occur, the DetailDataCenter is still built, with null panel data,
     * and nothing is thrown to the caller.
     */
    public static DetailDataCenter resolve(TBOpenDetailResult tbapiDetailResult, Source source) {
        DetailPanelData detailPanelData = null;

        try {
            detailPanelData = onHandlerDetailV6(tbapiDetailResult);
        } catch (Exception e) {
            TvBuyLog.e(TAG, "DetailDataCenter resolve fail");
            e.printStackTrace();

        }

        return new DetailDataCenter(detailPanelData, source);
    }


    /**
     * 将详情接口数据解析为面板数据，各部分解析失败互不影响
     */
    public static DetailPanelData onHandlerDetailV6(TBOpenDetailResult tbDetailResult) {
        // The panel object is created and the source result attached before the null check. Even a
        // failed parse therefore returns a non-null DetailPanelData that carries RESOLVE_ERROR.
        DetailPanelData detailPanelData = new DetailPanelData();
        detailPanelData.tbDetailResult = tbDetailResult;
        if (tbDetailResult == null) {
            detailPanelData.resolveResult = ResolveResult.RESOLVE_ERROR;
            TvBuyLog.e(TAG, "解析失败");
            return detailPanelData;
        }

        // 商品详情
        try {
            // Each resolver runs in its own try block. An exception keeps the fields that step had
            // already set and lets the later steps run. Failures are only printed and are never
            // reflected in resolveResult.
            resolveItem(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 交易相关
        try {
            // For a redirect URL containing "trip" this already sets FEI_ZHU_REDIRECT and FEIZHU.
            // The early return for that case happens later, in resolveUnitTrade, which repeats the
            // same test.
            resolveDetailTrade(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 卖家相关
        try {
            // Runs before resolveXinxuan, so a XINXUAN item overrides the ALIHEALTH shop type set
            // here. resolveVertical can later replace both with TIANMAOGUOJI or SUPERMARKET.
            resolveSeller(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 心选及优惠券
        try {
            resolveXinxuan(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 交易相关 (有重定向处理是第二套解析)
        try {
            // A true result means the redirect URL contains "trip". The method then returns at
            // once with FEI_ZHU_REDIRECT, skipping delivery, sales, price, protection and vertical
            // parsing as well as the final success marking.
            if (resolveUnitTrade(tbDetailResult, detailPanelData)) {
                return detailPanelData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 物流相关
        try {
            resolveDelivery(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 月销量
        try {
            resolveUnitItem(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 价格相关
        try {
            // Must run before resolveVertical, because the ALLPAYPRESALE type set here is what
            // stops the presale branch there from replacing it with PRESALE.
            resolvePrice(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 其他资源相关
        try {
            resolveResource(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 消费者权益
        try {
            resolveConsumerProtection(tbDetailResult, detailPanelData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 垂直资源
        try {
            // Runs last, so its buyText, status, typeTime, detailShopType and detailModleType
            // values override those from earlier steps. The one exception is that an ALLPAYPRESALE
            // type survives the presale branch.
            resolveVertical(detailPanelData, tbDetailResult.getVertical());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // An OTHER_REDIRECT set by resolveUnitTrade is kept. Every other path that reaches this
        // point is marked RESOLVE_SUCCESS, even when some resolver threw.
        if (detailPanelData.resolveResult != ResolveResult.OTHER_REDIRECT) {
            detailPanelData.resolveResult = ResolveResult.RESOLVE_SUCCESS;
        }
        TvBuyLog.e(TAG, "解析成功");

        return detailPanelData;
    }

    /**
     * 解析心选标记及是否有优惠券
     */
    private static void resolveXinxuan(TBOpenDetailResult tbDetailResult,
                                       DetailPanelData detailPanelData) {
        // Uses an exact, case-sensitive match on "true". Any other value, including null, leaves
        // the shop type as set before and makes hasCoupon false. When feature data is missing,
        // hasCoupon is not written at all.
        Feature feature = tbDetailResult.getFeature();
        if (feature != null && feature.features != null) {
            if ("true".equals(feature.features.getIsXinxuan())) {
                detailPanelData.detailShopType = DetailShopType.XINXUAN;
            }
            detailPanelData.hasCoupon = "true".equals(feature.features.getHasCoupon());
        }
    }

    /**
     * 解析消费者权益
     */
    private static void resolveConsumerProtection(TBOpenDetailResult tbDetailResult,
                                                  DetailPanelData detailPanelData) {
        // Collects at most three service titles, skipping null items, empty titles and titles
        // containing 花呗, 蚂蚁 or 分期. For titles A, 花呗x, B, C, D the result is [A, B, C]. services is
        // replaced only when tradeConsumerService exists; if service or items is missing, it
        // becomes an empty list.
        List<String> services = new ArrayList<>();
        ConsumerProtection comsumerProtection = tbDetailResult.getConsumerProtection();
        if (comsumerProtection != null && comsumerProtection.tradeConsumerService != null) {
            if (comsumerProtection.tradeConsumerService.service != null) {
                List<ConsumerProtection.ServiceItem> items = comsumerProtection
                        .tradeConsumerService.service.items;
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        ConsumerProtection.ServiceItem serviceItem = items.get(i);
                        if (serviceItem != null) {
                            if (!TextUtils.isEmpty(serviceItem.title)) {
                                String title = serviceItem.title;
                                if (!title.contains("花呗") && !title.contains("蚂蚁") && !title
                                        .contains("分期")) {
                                    services.add(title);
                                    // The size check comes after the add, so the loop stops right
                                    // after the third accepted title.
                                    if (services.size() > 2) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            detailPanelData.services = services;
            TvBuyLog.e(TAG, "服务承诺 = " + detailPanelData.services);
        }

    }

    /**
     * 解析商品的价格
     */
    private static void resolvePrice(TBOpenDetailResult tbDetailResult,
                                     DetailPanelData detailPanelData) {
        ItemPrice itemPrice = tbDetailResult.getItemPrice();
        if (itemPrice != null) {
            // 优惠总价
            ItemPrice.PriceBean priceBean = itemPrice.getPrice();
            if (priceBean != null) {
                detailPanelData.nowPrice = priceBean.getPriceText();
                TvBuyLog.e(TAG, "现价 = " + detailPanelData.nowPrice);
                detailPanelData.nowPriceTitle = priceBean.getPriceTitle();
                TvBuyLog.e(TAG, "现价标题 = " + detailPanelData.nowPriceTitle);

                // Only a price title of exactly 全款预售 marks the item ALLPAYPRESALE, and
                // resolveVertical's presale branch leaves that type in place.
                if ("全款预售".equals(detailPanelData.nowPriceTitle)) {
                    detailPanelData.detailModleType = DetailModleType.ALLPAYPRESALE;
                    TvBuyLog.e(TAG, "全款预售");
                }

            }
            // 预售总价
            ItemPrice.SubPriceBean subPriceBean = itemPrice.getSubPrice();
            if (subPriceBean != null) {
                detailPanelData.presellPrice = subPriceBean.getPriceText();
                TvBuyLog.e(TAG, "预售总价 = " + detailPanelData.presellPrice);
                detailPanelData.presellPriceTitle = subPriceBean.getPriceTitle();
                TvBuyLog.e(TAG, "预售标题 = " + detailPanelData.presellPriceTitle);
            }
            // 原价
            List<ItemPrice.ExtraPricesBean> extraPrices = itemPrice.getExtraPrices();
            if (extraPrices != null && extraPrices.size() > 0) {
                // Only the first extra price is used as the original price, including its title
                // and strike-through flag; later entries are ignored.
                ItemPrice.ExtraPricesBean extraPricesBean = extraPrices.get(0);
                if (extraPricesBean != null) {
                    detailPanelData.oldPrice = extraPricesBean.getPriceText();
                    TvBuyLog.e(TAG, "原价 = " + detailPanelData.oldPrice);
                    detailPanelData.oldPriceLineThrough = extraPricesBean.getLineThrough();
                    TvBuyLog.e(TAG, "原价是否要下划线 = " + detailPanelData.oldPriceLineThrough);
                    detailPanelData.oldPriceTitle = extraPricesBean.getPriceTitle();
                    TvBuyLog.e(TAG, "原价标题 = " + detailPanelData.oldPriceTitle);
                }
            }
            // 店铺优惠
            PriceSectionData priceSectionData = tbDetailResult.getPriceSectionData();
            if (priceSectionData != null && priceSectionData.promotion != null) {
                List<PriceSectionData.PromotionItem> promotionItems = priceSectionData.promotion.items;
                if (promotionItems != null && promotionItems.size() > 0) {
                    // The content list is created only when promotion items exist. Otherwise the
                    // field keeps its default.
                    detailPanelData.salesPromotionContent = new ArrayList<>();
                    PriceSectionData.PromotionItem promotionItem = promotionItems.get(0);
                    if (promotionItem != null) {
                        // The title comes from the first item only, and the icon text is a fixed
                        // 促销 label. The loop below then gathers the non-empty scontent of every
                        // item, in order.
                        detailPanelData.salesPromotionTitle = promotionItem.stitle;
                        TvBuyLog.e(TAG,
                                "店铺优惠标题 = " + detailPanelData.salesPromotionTitle);
                        detailPanelData.salesPromotionIconText = "促销";
                        TvBuyLog.e(TAG, "店铺优惠icon = " + detailPanelData.salesPromotionIconText);
                    }
                    for (PriceSectionData.PromotionItem promotionItem1 : promotionItems) {
                        if (!TextUtils.isEmpty(promotionItem1.scontent)) {
                            detailPanelData.salesPromotionContent.add(promotionItem1.scontent);
                            TvBuyLog.e(TAG,
                                    "店铺优惠内容 = " + detailPanelData.salesPromotionContent);
                        }
                    }
                }
            }

            // 预售描述
            ItemPrice.DepositPriceBean depositPriceBean = itemPrice.getDepositPrice();
            if (depositPriceBean != null) {
                detailPanelData.depositPriceDesc = depositPriceBean.getPriceDesc();
                TvBuyLog.e(TAG, "预售的描述 = " + detailPanelData.depositPriceDesc);
            }
        }
    }

    /**
     * 解析商品月销量
     */
    private static void resolveUnitItem(TBOpenDetailResult tbDetailResult,
                                        DetailPanelData detailPanelData) {
        // soldNum is copied as delivered; nothing is counted or computed here.
        if (tbDetailResult.getItem() != null) {
            //月销量
            detailPanelData.soldNum = tbDetailResult.getItem().getVagueSellCount();
            TvBuyLog.e(TAG, "月销量 = " + detailPanelData.soldNum);
        }
    }

    /**
     * 解析物流信息
     */
    private static void resolveDelivery(TBOpenDetailResult tbDetailResult,
                                        DetailPanelData detailPanelData) {
        // postage is always assigned. It becomes an empty string when delivery data or postage
        // text is missing.
        String postageText = "";
        DeliveryBean deliveryBean = tbDetailResult.getDelivery();
        if (deliveryBean != null) {
            String postage = deliveryBean.getPostage();
            String address = deliveryBean.getTo();
            String areaId = deliveryBean.getAreaId();
            if (!TextUtils.isEmpty(postage)) {
                // A destination is appended only when areaId is non-empty and not "1". Postage P,
                // destination X and areaId "5" give "P(至 X)", while areaId "1" or an empty one
                // gives just "P".
                if (!TextUtils.isEmpty(areaId) && !"1".equals(areaId)) {
                    postageText = postage + "(至 "+address+")";
                } else {
                    postageText = postage;
                }
            }
        }
        detailPanelData.postage = postageText;
        TvBuyLog.e(TAG, "快递费用 = " + postageText);
    }

    /**
     * 解析交易性信息  有重定向跳转到h5的请使用此方法
     */
    private static boolean resolveUnitTrade(TBOpenDetailResult tbDetailResult,
                                            DetailPanelData detailPanelData) {
        // Second pass over the trade block that also fills the buy button. A "trip" redirect sets
        // FEI_ZHU_REDIRECT and FEIZHU and returns true, so onHandlerDetailV6 stops. Any other
        // non-null redirect sets OTHER_REDIRECT but still goes on to fill the button fields, and
        // the method then returns false.
        TradeBean trade = tbDetailResult.getTrade();
        if (trade != null) {
            String rediretctUrl = trade.getRedirectUrl();
            if (rediretctUrl != null) {
                if (rediretctUrl.contains("trip")) {
                    TvBuyLog.e(TAG, "飞猪商品");
                    detailPanelData.resolveResult = ResolveResult.FEI_ZHU_REDIRECT;
                    detailPanelData.detailShopType = DetailShopType.FEIZHU;
                    return true;
                } else {
                    TvBuyLog.e(TAG, "h5重定向");
                    detailPanelData.resolveResult = ResolveResult.OTHER_REDIRECT;
                }
            }
            // 按钮的文案信息
            String buyText = trade.getBuyText();
            // 按钮的状态
            String buyEnable = trade.getBuyEnable();

            // 是否支持加购
            detailPanelData.isSupportAddCart = trade.getCartEnable();
            // 是否支持购买
            detailPanelData.isSupportBuy = buyEnable;
            // Server text wins even when it is empty. Only a null buyText falls back to a label
            // chosen by an exact "true" match on buyEnable; for example, "false" or null gives
            // 暂不支持购买.
            if (buyText != null) {
                detailPanelData.buyText = buyText;
            } else {
                if ("true".equals(buyEnable)) {
                    detailPanelData.buyText = "立即购买";
                    TvBuyLog.e(TAG, "立即购买 ");
                } else {
                    TvBuyLog.e(TAG, "暂不支持购买");
                    detailPanelData.buyText = "暂不支持购买";
                }
            }
            // 有提示条时以其文案作为按钮文案
            TradeBean.HintBannerBean hintBanner = trade.getHintBanner();
            if (hintBanner != null) {
                // A hint banner replaces the button text chosen above, even when its text is null.
                // resolveVertical may overwrite buyText again later.
                detailPanelData.buyText = hintBanner.getText();
            }
        }
        return false;
    }

    /**
     * 解析卖家信息
     */
    private static void resolveSeller(TBOpenDetailResult tbDetailResult,
                                      DetailPanelData detailPanelData) {
        SellerBean sellerBean = tbDetailResult.getSeller();
        if (sellerBean != null) {
            //判断是否为阿里健康
            if (ALIHEALTH_ID.equals(sellerBean.getShopId())) {
                detailPanelData.detailShopType = DetailShopType.ALIHEALTH;
            }

            //店铺id
            detailPanelData.shopId = sellerBean.getShopId();
            TvBuyLog.e(TAG, "店铺id = " + detailPanelData.shopId);
            //店铺名称
            detailPanelData.shopName = sellerBean.getShopName();
            TvBuyLog.e(TAG, "店铺名称 = " + detailPanelData.shopName);
            //店铺类型
            detailPanelData.shopType = sellerBean.getShopType();
            TvBuyLog.e(TAG, "店铺类型 = " + detailPanelData.shopType);
            //卖家昵称
            detailPanelData.sellerNick = sellerBean.getSellerNick();
            TvBuyLog.e(TAG, "卖家昵称 = " + detailPanelData.sellerNick);
            //卖家类型
            detailPanelData.sellerType = sellerBean.getSellerType();
            TvBuyLog.e(TAG, "卖家类型 = " + detailPanelData.sellerType);
            //卖家id
            detailPanelData.sellerId = sellerBean.getUserId();
            TvBuyLog.e(TAG, "卖家id = " + detailPanelData.sellerId);
        }
    }

    /**
     * 解析交易性信息
     */
    private static boolean resolveDetailTrade(TBDetailResultV6 tbDetailResult,
                                              DetailPanelData detailPanelData) {
        // Applies the same "trip" redirect test as the TBOpenDetailResult overload, but for
        // TBDetailResultV6 input and its Trade type.
        Trade trade = tbDetailResult.getTrade();
        if (trade != null) {
            String rediretctUrl = trade.getRedirectUrl();
            if (rediretctUrl != null) {
                if (rediretctUrl.contains("trip")) {
                    detailPanelData.resolveResult = ResolveResult.FEI_ZHU_REDIRECT;
                    detailPanelData.detailShopType = DetailShopType.FEIZHU;
                    TvBuyLog.e(TAG, "飞猪商品");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 解析交易性信息
     */
    private static boolean resolveDetailTrade(TBOpenDetailResult tbDetailResult,
                                              DetailPanelData detailPanelData) {
        // Sets FEI_ZHU_REDIRECT and FEIZHU for a "trip" redirect and returns true. Unlike
        // resolveUnitTrade, it never sets OTHER_REDIRECT and fills no button fields.
        TradeBean trade = tbDetailResult.getTrade();
        if (trade != null) {
            String rediretctUrl = trade.getRedirectUrl();
            if (rediretctUrl != null) {
                if (rediretctUrl.contains("trip")) {
                    detailPanelData.resolveResult = ResolveResult.FEI_ZHU_REDIRECT;
                    detailPanelData.detailShopType = DetailShopType.FEIZHU;
                    TvBuyLog.e(TAG, "飞猪商品");
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * 解析商品基本信息
     */
    private static void resolveItem(TBOpenDetailResult tbDetailResult,
                                    DetailPanelData detailPanelData) {
        // Copies the item id, title and image list as delivered, without changing them.
        ItemBean itemBean = tbDetailResult.getItem();
        detailPanelData.itemId = tbDetailResult.getItem().getItemId();
        TvBuyLog.e(TAG, "商品Id = " + detailPanelData.itemId);
        if (itemBean != null) {
            detailPanelData.goodTitle = itemBean.getTitle();
            TvBuyLog.e(TAG, "商品标题 = " + detailPanelData.goodTitle);
            detailPanelData.goodsImages = itemBean.getImages();
            TvBuyLog.e(TAG, "商品图 = " + detailPanelData.goodsImages);
        }
    }

    /**
     * 解析垂直资源
     */
    private static void resolveVertical(DetailPanelData detailPanelData, Vertical vertical) {
        // Nothing is set when vertical data is absent. The blocks are checked in the order
        // juhuasuan, international, presale, qianggou, supermarket. Each block that is present
        // overwrites shared fields, so for status, typeTime and model type the last block that
        // writes them wins.
        if (vertical != null && vertical.verticals != null) {
            // 聚划算
            VerticalBean.JhsBean jhsBean = vertical.verticals.getJhs();
            if (jhsBean != null) {
                detailPanelData.detailModleType = DetailModleType.JUHUASUAN;
                TvBuyLog.e(TAG, "聚划算商品");
                detailPanelData.status = jhsBean.getStatus();
                // The status codes 0 to 4 choose the button text, and codes 0 and 1 also set
                // typeTime from the start and end time. Any other code, or an empty status, leaves
                // buyText from resolveUnitTrade and typeTime unchanged.
                if (!TextUtils.isEmpty(detailPanelData.status)) {
                    /**
                     * String '0', //0未开始  直接读startTime
                     * '1', //进行中  直接读endTime
                     * '2', //卖完等开奖
                     * '3', //卖完等结束
                     * '4', //已结束
                     */
                    switch (detailPanelData.status) {
                        // 未开始
                        case "0":
                            detailPanelData.typeTime = jhsBean.getStartTime();
                            detailPanelData.buyText = "即将开始";
                            break;
                        //进行中
                        case "1":
                            detailPanelData.typeTime = jhsBean.getEndTime();
                            detailPanelData.buyText = "马上抢";
                            break;
                        // 卖完等开奖
                        case "2":
                            detailPanelData.buyText = "您还有机会,有买家未付款";
                            break;
                        // 卖完等结束
                        case "3":
                            detailPanelData.buyText = "卖光了";
                            break;
                        // 已结束
                        case "4":
                            detailPanelData.buyText = "已结束";
                            break;
                    }
                }
                TvBuyLog.e(TAG, "聚划算" + detailPanelData.buyText);
            }

            // 天猫国际
            VerticalBean.InterBean interBean = vertical.verticals.getInter();
            if (interBean != null) {
                detailPanelData.detailShopType = DetailShopType.TIANMAOGUOJI;
                TvBuyLog.e(TAG, "天猫国际商品");
                // tax is set only when a tariff block exists, while the international shop type is
                // set either way.
                if (interBean.getTariff() != null) {
                    detailPanelData.tax = interBean.getTariff().getValue();
                    TvBuyLog.e(TAG, "进口税 = " + detailPanelData.tax);
                }
            }

            // 预售
            VerticalBean.PresaleBean presaleBean = vertical.verticals.getPresale();
            if (presaleBean != null) {
                // A JUHUASUAN type set just above is replaced with PRESALE. Only an ALLPAYPRESALE
                // type from resolvePrice is kept.
                if (detailPanelData.detailModleType == null
                        || detailPanelData.detailModleType != DetailModleType.ALLPAYPRESALE) {
                    detailPanelData.detailModleType = DetailModleType.PRESALE;
                }

                TvBuyLog.e(TAG, "预售商品");

                detailPanelData.depositText = presaleBean.getDepositText();
                TvBuyLog.e(TAG, "预售价格 = " + detailPanelData.depositText);

                detailPanelData.deliverGoods = presaleBean.getExtraText();
                TvBuyLog.e(TAG, "预售发货 = " + detailPanelData.deliverGoods);

                // status and typeTime overwrite any juhuasuan values, using the presale block's
                // own status and text.
                detailPanelData.status = presaleBean.getStatus();
                TvBuyLog.e(TAG, "预售状态 = " + detailPanelData.status);

                detailPanelData.typeTime = presaleBean.getText();
                TvBuyLog.e(TAG, "预售时间 = " + detailPanelData.typeTime);

                detailPanelData.lastPriceTip = presaleBean.getTip();
                TvBuyLog.e(TAG, "预售支付尾款时间 = " + detailPanelData.lastPriceTip);

                detailPanelData.orderedItemAmount = presaleBean.getOrderedItemAmount();
                TvBuyLog.e(TAG, "预售已预订的数量 = " + detailPanelData.orderedItemAmount);

            }
            //淘抢购
            VerticalBean.QianggouBean qianggouBean = vertical.verticals.getQianggou();
            if (qianggouBean != null) {
                detailPanelData.detailModleType = DetailModleType.QIANGOU;
                TvBuyLog.e(TAG, "淘抢购商品");
                String qinggouStatus = qianggouBean.getStatus();
                // Maps qianggou status onto the juhuasuan codes: "2" becomes "0" (not started,
                // with the start time) and "1" stays "1" (running, with the end time). Any other
                // value leaves status and typeTime as earlier blocks set them.
                if ("2".equals(qinggouStatus)) {
                    detailPanelData.status = "0";
                    detailPanelData.typeTime = qianggouBean.getStartTime();
                    TvBuyLog.e(TAG, "淘抢购未开团");
                    TvBuyLog.e(TAG, "淘抢购开团时间 = " + detailPanelData.typeTime);
                } else if ("1".equals(qinggouStatus)) {
                    detailPanelData.status = "1";
                    detailPanelData.typeTime = qianggouBean.getEndTime();
                    TvBuyLog.e(TAG, "淘抢购已开团");
                    TvBuyLog.e(TAG, "淘抢购结束时间 = " + detailPanelData.typeTime);
                }
            }
            //超市
            VerticalBean.SupermarketBean supermarketBean = vertical.verticals.getSupermarket();
            if (supermarketBean != null) {
                // A supermarket block overrides every earlier shop type and sets the button text
                // to 加入购物车. weight is copied only when it is non-null.
                detailPanelData.detailShopType = DetailShopType.SUPERMARKET;
                //重量
                if(supermarketBean.getWeight() != null){
                    detailPanelData.weight = supermarketBean.getWeight();
                }
                detailPanelData.buyText = "加入购物车";
            }
        }
    }

    /**
     * 判断是否为飞猪商品
     */
    public static boolean isFeiZhu(TBOpenDetailResult targetItemDetail) {
        // Applies the same "trip" redirect test as resolveTBDetailResult, but as a boolean. A null
        // result, trade or redirect URL gives false.
        if (targetItemDetail != null && targetItemDetail.getTrade() != null
                && targetItemDetail.getTrade().getRedirectUrl() != null) {
            return targetItemDetail.getTrade().getRedirectUrl().contains("trip");
        }
        return false;
    }

    private static void resolveResource(TBOpenDetailResult tbDetailResult,
                                        DetailPanelData detailPanelData) {
    }
}
