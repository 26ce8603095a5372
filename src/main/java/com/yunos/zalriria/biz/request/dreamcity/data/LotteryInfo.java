/*
 * One decoded JSON object serves as both the lottery state (ILottery) and the draw result
 * (ILotteryResult). The status code drives the started, complete and over checks. Prize details
 * come from benefitDeliver, and each getter returns null when that object is absent. getDesc
 * builds the popup text from the prize subtext and the benefit name on a win, or uses the server
 * message otherwise.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.ILottery;
import com.garvotra.game.dreamcity.core.data.model.ILotteryResult;

public class LotteryInfo implements ILottery, ILotteryResult {

    /**
     * Source of the id, icon, name, value, unit and tip getters.
     */
    @JSONField(name = "benefitDeliverDTO")
    public BenefitDeliver benefitDeliver;

    // 文案结果
    @JSONField(name = "message")
    public String message;

    // 状态: -1 未开始，1 已完成，-2 已结束
    @JSONField(name = "status")
    public int status;

    // 开始时间
    @JSONField(name = "startTime")
    public String startTime;

    // 结束时间
    @JSONField(name = "endTime")
    public String endTime;

    // 是否中奖
    @JSONField(name = "win")
    public boolean win;

    // 倒计时
    @JSONField(name = "countdown")
    public int countDown;

    // 结果弹框文案
    @JSONField(name = "dcUltimatePrizeVO")
    public PrizeVO prizeVo;

    /**
     * Delivered prize details, all kept as the strings received from JSON.
     */
    public static class BenefitDeliver {
        @JSONField(name = "benefitDesc")
        public String benefitDesc;
        @JSONField(name = "benefitId")
        public String benefitId;
        @JSONField(name = "receiveId")
        public String receiveId;
        @JSONField(name = "benefitImage")
        public String benefitImage;
        @JSONField(name = "benefitName")
        public String benefitName;
        @JSONField(name = "benefitType")
        public String benefitType;
        @JSONField(name = "benefitUnit")
        public String benefitUnit;
        @JSONField(name = "benefitValue")
        public String benefitValue;
        @JSONField(name = "tips")
        public String tips;
        @JSONField(name = "effectiveStart")
        public String effectiveStart;
        @JSONField(name = "effectiveEnd")
        public String effectiveEnd;
    }

    /**
     * Popup text for the final prize; getDesc reads only popupFinalSubtext.
     */
    public static class PrizeVO {
        @JSONField(name = "popupFinalSubtext")
        public String popupFinalSubtext;
        @JSONField(name = "popupFinalTitle")
        public String popupFinalTitle;
    }

    @Override
    public boolean isStarted() {
        // True for every status except -1. That includes 1, -2, and 0 when the status key is
        // missing. A status of -2 therefore counts as both started and over.
        return status != -1;
    }

    @Override
    public boolean isComplete() {
        // Only status 1 counts as complete; -2 and 0 do not.
        return status == 1;
    }

    @Override
    public boolean isOver() {
        return status == -2;
    }

    @Override
    public long getCountDownSeconds() {
        // The int countdown is widened to long unchanged.
        return countDown;
    }

    @Override
    public String getId() {
        return benefitDeliver == null ? null : benefitDeliver.benefitId;
    }

    @Override
    public boolean isSuccess() {
        return win;
    }

    @Override
    public String getIcon() {
        return benefitDeliver == null ? null : benefitDeliver.benefitImage;
    }

    @Override
    public String getName() {
        return benefitDeliver == null ? null : benefitDeliver.benefitName;
    }

    @Override
    public String getDesc() {
        // On a win, the two parts are joined by a newline, e.g. "Congrats" and "Coupon" give
        // "Congrats\nCoupon". String.format prints a missing part as the text "null". On a loss,
        // the message is returned as is.
        return win ? String.format("%s\n%s", prizeVo == null ? null : prizeVo.popupFinalSubtext,
                benefitDeliver == null ? null : benefitDeliver.benefitName) : message;
    }

    @Override
    public String getValue() {
        return benefitDeliver == null ? null : benefitDeliver.benefitValue;
    }

    @Override
    public String getUnit() {
        return benefitDeliver == null ? null : benefitDeliver.benefitUnit;
    }

    @Override
    public String getTip() {
        return benefitDeliver == null ? null : benefitDeliver.tips;
    }

    @Override
    public String getTitle() {
        // No title is supplied by this type; it is always null.
        return null;
    }
}
