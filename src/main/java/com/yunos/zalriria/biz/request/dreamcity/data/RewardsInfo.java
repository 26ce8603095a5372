/*
 * Holds one page of reward data parsed from JSON by fastjson, with each JSONField annotation
 * mapping a JSON key onto a public field, and exposes that page through the reward list and page
 * info interfaces. The outer object acts as its own page info. Each RewardItem takes its display
 * text and links from its nested awardVO, its type from award, and its item, shop and seller ids
 * from report, returning null whenever that nested object is absent.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.RewardManager;
import com.garvotra.game.dreamcity.core.data.model.IRewardItem;
import com.garvotra.game.dreamcity.core.data.model.RewardListResponse;

import java.util.List;

public class RewardsInfo implements RewardListResponse, RewardManager.RewardPageInfo{

    /**
     * The JSON key "data" fills this list; if the key is missing it stays null, and getRewardList
     * hands it back unchanged.
     */
    @JSONField(name = "data")
    public List<RewardItem> items;

    @JSONField(name = "hasNextPage")
    public boolean hasNextPage;

    @JSONField(name = "pageNum")
    public int pageNum;

    @JSONField(name = "pageSize")
    public int pageSize;

    @JSONField(name = "pages")
    public int pages;

    @JSONField(name = "size")
    public int size;

    @JSONField(name = "total")
    public int total;

    @Override
    public RewardManager.RewardPageInfo getPageInfo() {
        // Returns this object itself, so the page info and the list response share the same parsed
        // fields.
        return this;
    }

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

    /**
     * Reports the JSON "total" value; the parsed pages and size fields are not read by any method
     * here.
     */
    @Override
    public int getTotalNum() {
        return total;
    }

    public static class Award{
        @JSONField(name = "benefitType")
        public String benefitType;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "title")
        public String title;
    }

    public static class AwardVO{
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
         * The JSON key "targetUrl" lands in the field spelled targeturl, which getJumpUrl reads.
         */
        @JSONField(name = "targetUrl")
        public String targeturl;

        @JSONField(name = "title")
        public String title;
    }

    public static class Report{

        @JSONField(name = "item_id")
        public String itemId;

        @JSONField(name = "seller_id")
        public String sellerId;

        @JSONField(name = "shop_id")
        public String shopId;

    }

    public static class RewardItem implements IRewardItem
    {
        @JSONField(name = "award")
        public Award award;

        @JSONField(name = "awardVO")
        public AwardVO awardVO;

        @JSONField(name = "report")
        public Report report;

        @Override
        public String getName() {
            // Every awardVO getter uses the same null check, so an item whose JSON lacks awardVO
            // yields null for name, caption, icon, description, jump URL, button text and label
            // text.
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
        public String getId() {
            // Returns null whatever award.id was parsed; exchangeIcon and needAddress likewise
            // return fixed values.
            return null;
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
        public String exchangeIcon() {
            return null;
        }

        @Override
        public boolean needAddress() {
            return false;
        }

        @Override
        public String getButtonText() {
            return awardVO == null ? null : awardVO.btnText;
        }

        @Override
        public String getLabelText() {
            return awardVO == null ? null : awardVO.labelText;
        }

        @Override
        public String getType() {
            // The type comes from award.benefitType rather than awardVO, so it is null when award
            // is absent even if awardVO is present.
            return award == null ? null : award.benefitType;
        }

        /**
         * These three accessors carry no Override annotation and read the snake_case report keys;
         * a missing report gives null.
         */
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
}
