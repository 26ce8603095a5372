/*
 * Holds one page of a reward list decoded from JSON by fastjson, with each JSONField annotation
 * mapping a JSON key onto a public field. The same object serves as both the list response and its
 * own page info, so getPageInfo returns this and the paging getters read the decoded fields
 * directly. Each reward entry takes its display text, icon, jump link and button text from its
 * nested awardVO, its benefit type from award, and its item, shop and seller ids from report,
 * returning null whenever that nested object is absent.
 */
package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.RewardListResponse;

import java.util.List;

public class RewardsInfo implements RewardListResponse, RewardManager.RewardPageInfo {


    @JSONField(name = "hasNextPage")
    public boolean hasNextPage;

    /**
     * The JSON key is "data", not "items", so changing this annotation would leave the list null
     * after decoding.
     */
    @JSONField(name = "data")
    public List<RewardItem> items;

    @JSONField(name = "pageNum")
    public int pageNum;

    @JSONField(name = "pageSize")
    public int pageSize;

    /**
     * Returned by getTotalNum, and only the JSON key "total" fills it.
     */
    @JSONField(name = "total")
    public int total;

    @JSONField(name = "pages")
    public int pages;

    @JSONField(name = "size")
    public int size;

    @Override
    public List getRewardList() {
        return items;
    }

    @Override
    public boolean hasNextPage() {
        return hasNextPage;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getTotalNum() {
        return total;
    }

    @Override
    public RewardManager.RewardPageInfo getPageInfo() {
        // Returning this works because the class itself implements the page-info interface, so the
        // paging values come from the same decoded fields.
        return this;
    }

    /**
     * Every getter null-checks its nested object first, so an entry without awardVO yields null
     * text instead of failing. Id, exchange icon and address need are fixed values (null, null,
     * false) and are not read from JSON.
     */
    public static class RewardItem implements IRewardItem {
        @JSONField(name = "award")
        public Award award;
        @JSONField(name = "awardVO")
        public AwardVO awardVO;
        @JSONField(name = "report")
        public Report report;

        @Override
        public String getName() {
            return awardVO == null ? null : awardVO.title;
        }

        @Override
        public String getCaption() {
            return awardVO == null ? null : awardVO.caption;
        }

        @Override
        public String getIconUrl() {
            return awardVO == null ? null : awardVO.picUrl;
        }

        @Override
        public String getDesc() {
            return awardVO == null ? null : awardVO.desc;
        }

        @Override
        public String getJumpUrl() {
            return awardVO == null ? null : awardVO.targeturl;
        }

        @Override
        public String getId() {
            return null;
        }

        @Override
        public String exchangeIcon() {
            return null;
        }

        @Override
        public String getButtonText() {
            return awardVO == null ? null : awardVO.btnText;
        }

        @Override
        public boolean needAddress() {
            return false;
        }

        @Override
        public String getLabelText() {
            return awardVO == null ? null : awardVO.labelText;
        }

        @Override
        public String getType() {
            return award == null ? null : award.benefitType;
        }

        public String getItemId() {
            return report == null ? null : report.itemId;
        }

        public String getShopId() {
            return report == null ? null : report.shopId;
        }

        public String getSellerId() {
            return report == null ? null : report.sellerId;
        }
    }


    public static class AwardVO {
        @JSONField(name = "btnText")
        public String btnText;

        @JSONField(name = "caption")
        public String caption;

        @JSONField(name = "desc")
        public String desc;
        @JSONField(name = "labelText")
        public String labelText;

        @JSONField(name = "picUrl")
        public String picUrl;

        /**
         * The JSON key is "targetUrl" with a capital U while the field name is lowercase, and
         * getJumpUrl reads this field.
         */
        @JSONField(name = "targetUrl")
        public String targeturl;

        @JSONField(name = "title")
        public String title;
    }

    public static class Award {

        @JSONField(name = "benefitType")
        public String benefitType;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "title")
        public String title;
    }

    public static class Report {

        /**
         * These keys are snake_case ("item_id", "seller_id", "shop_id"), unlike the camelCase keys
         * elsewhere, so the annotations are what lets these fields be filled.
         */
        @JSONField(name = "item_id")
        public String itemId;

        @JSONField(name = "seller_id")
        public String sellerId;

        @JSONField(name = "shop_id")
        public String shopId;
    }
}
