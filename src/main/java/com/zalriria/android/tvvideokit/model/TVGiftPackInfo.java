/*
 * Holds the data for one gift pack on a video page: top-level ids, click and request settings, and
 * a VideoPageLeft panel with pack ids, button texts and colors, delivery info and benefit cards.
 * afterParse connects the panel's cardStatusMap to each card. It uses the card's status as a key
 * and, when a style entry exists, passes it to GiftBenefit.updateStyle, which fills the card's
 * transient button fields. Those fields stay null until afterParse runs, after cardList and
 * cardStatusMap are set.
 */
package com.zalriria.android.tvvideokit.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class TVGiftPackInfo {

    /**
     * May be null, and then afterParse does nothing.
     */
    public VideoPageLeft videoPageLeft;

    public String activityId;
    public String recordId;
    public String clickUri; // 跳转点击
    public String report;
    public String requestApi; // 请求API
    public String requestApiVersion; // 请求API版本
    public Map<String, String> requestParams; // 请求参数

    /**
     * Starts false, and nothing in this class changes it.
     */
    public boolean isOpened; // 拆开的礼袋是否被打开过

    /**
     * Panel data. Its recordId and request fields are separate from the outer fields with the same
     * names, and nothing here copies one to the other.
     */
    public static class VideoPageLeft{
        /** 是否为不包含礼袋皮肤的老礼袋 **/
        public boolean oldGiftPack = false;

        public List<PackInfo> packList;

        public String notOpenBg; // 未拆开礼袋背景
        public String openBg;// 拆开礼袋背景
        public String fingerF; // 手指图片

        /** 领取礼袋 **/
        public String openText;// 点击拆开
        public String openTextColor; // 领取文字颜色
        public String openStartColor;// 领取按钮背景色渐变 -- 起始颜色
        public String openEndColor;// 领取按钮背景色渐变 -- 截至颜色

        /** 上屏文案 **/
        public JSONArray deliveryInfos;
        public boolean showAllDelivery;
        public String deliverText; // 上屏文案
        public String deliverTextColor; // 上屏色值
        public String deliverStartColor;// 上屏按钮背景色渐变 -- 起始颜色
        public String deliverEndColor;// 上屏按钮背景色渐变 -- 截至颜色
        public JSONObject deliveryReport;
        public String deliverMoreText;// 更多上屏文案
        public String deliverMoreTextColor; // 更多上屏色值
        public String deliverMoreColor;// 更多上屏颜色
        public String deliverMoreStartColorF;// 更多上屏颜色渐变开始颜色
        public String deliverMoreEndColorF;// 更多上屏颜色渐变结束颜色

        /** 组头 **/
        public String useText;// 去使用按钮文案
        public String useTextColor; // 去使用按钮色值
        public String useStartColor;// 去使用按钮背景色渐变 -- 起始颜色
        public String useEndColor;// 去使用按钮背景色渐变 -- 截至颜色
        public String bizBg; // 面板大背景

        /**  权益列表  */
        public List<GiftBenefit> cardList;

        /** 开礼袋请求参数  */
        public String recordId;
        public String requestApi; // 请求API
        public String requestApiVersion; // 请求API版本
        public Map<String, String> requestParams; // 请求参数

        public JSONObject openReport;
        public JSONObject moreReport;
        // 按权益状态索引的按钮样式
        public JSONObject cardStatusMap;

        /** 点击上屏相关参数  */
        public String useClickUrl; // 上屏点击按钮clickuri
    }

    /**
     * Holds only a pack id.
     */
    public static class PackInfo {
        public String packId;

    }

    /**
     * One benefit card. Its status picks its style entry in cardStatusMap. When status is "-200",
     * it also picks the fail color keys inside that entry.
     */
    public static class GiftBenefit {
        public String cartId;
        public String giftDesc;
        public String giftPrice;
        public String giftTitle;
        public String cardBg;
        public List<String> benefitImgList;
        public String benefitTag;
        public String benefitType;
        public String status;

        // 点击按钮的时候 需要使用的uri
        public String url;

        // 操作状态
        public String operateStatus;

        // 上屏文案
        public JSONArray deliveryInfo;

        // 权益卡片指定的埋点使用
        public JSONObject reportMap;


        // 用于权益按钮显示
        public transient String buttonText; // 按钮的展示文案
        /**
         * Like buttonText above, these are transient, so Java serialization skips them; only
         * updateStyle sets them.
         */
        public transient String buttonTextColor; // 按钮文本色值
        public transient String buttonStartBgColor;//领取按钮背景颜色
        public transient String buttonEndBgColor;//领取按钮背景颜色

        public transient String tips;

        public String report;

        /**
         * Copies the button text, tips and colors from one style entry. The entry must be
         * non-null, and a missing key leaves null in that field. For status "-200", the start and
         * end backgrounds both get deliverFailColor, so the fill is flat. Any other status,
         * including null, reads the three deliverUse keys, so start and end can differ.
         */
        public void updateStyle(JSONObject cardStatusMap) {
            buttonText = cardStatusMap.getString("buttonText");
            tips = cardStatusMap.getString("tips");
            // Calling equals on the literal keeps a null status from throwing.
            if ("-200".equals(status)) {
                buttonTextColor = cardStatusMap.getString("deliverFailTextColor");
                buttonStartBgColor = buttonEndBgColor = cardStatusMap.getString("deliverFailColor");
            } else {
                buttonTextColor = cardStatusMap.getString("deliverUseTextColor");
                buttonStartBgColor = cardStatusMap.getString("deliverUseStartColor");
                buttonEndBgColor = cardStatusMap.getString("deliverUseEndColor");
            }
        }

    }

    /**
     * Must run after videoPageLeft, cardList and cardStatusMap are set; if any of them is null,
     * nothing happens. Example: a card with status "1" and a map with key "1" gets that entry's
     * style, while a card whose status has no key keeps null button fields. Running it again
     * applies the same entries again.
     */
    public void afterParse() {
        if (videoPageLeft != null && videoPageLeft.cardList != null && videoPageLeft.cardStatusMap != null) {
            for (GiftBenefit cardInfo: videoPageLeft.cardList) {
                // Cards with a null status are skipped and keep null button fields.
                if (cardInfo.status != null) {
                    JSONObject cardStatusStyle = videoPageLeft.cardStatusMap.getJSONObject(cardInfo.status);
                    if (cardStatusStyle == null) {
                        continue;
                    } else {
                        cardInfo.updateStyle(cardStatusStyle);
                    }
                }
            }
        }
    }

}
