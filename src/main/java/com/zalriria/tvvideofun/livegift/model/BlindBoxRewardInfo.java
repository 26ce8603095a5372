/*
 * Result model for a blind-box reward: success flag, a list of RewardInfo, tips, a countdown and a
 * report. The positional getters treat a list of exactly three entries as center, left and right
 * in that order; any other size gives null for all three. RewardInfo wraps a RewardInfoAction,
 * whose setRequestParams parses a JSON object string into a map with fastjson. changeMobile keeps
 * that map's "mobile" entry in step with the field.
 */
package com.zalriria.tvvideofun.livegift.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BlindBoxRewardInfo {

    /**
     * Type string that can be compared with RewardInfo.getRewardType().
     */
    public static final String TYPE_EXCHANGE_MEMBERSHIP = "exchangeMembership";
    private boolean success;
    private List<RewardInfo> list;
    private List<String> tips;
    private int boxCountdown;
    private String report;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<RewardInfo> getList() {
        return list;
    }

    public void setList(List<RewardInfo> list) {
        this.list = list;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    /**
     * Example: for the list [A, B, C], center is A, left is B and right is C. A list of two
     * entries makes all three getters return null.
     */
    public RewardInfo getCenterReward() {
        if (list != null && list.size() == 3) {
            return list.get(0);
        }
        return null;
    }

    public RewardInfo getLeftReward() {
        if (list != null && list.size() == 3) {
            return list.get(1);
        }
        return null;
    }

    public RewardInfo getRightReward() {
        if (list != null && list.size() == 3) {
            return list.get(2);
        }
        return null;
    }

    public int getBoxCountdown() {
        return boxCountdown;
    }

    public void setBoxCountdown(int boxCountdown) {
        this.boxCountdown = boxCountdown;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * For a red packet, returns the top-level report. Otherwise it returns the center reward's
     * report when exactly three rewards exist, even if that report is null, and falls back to the
     * top-level report otherwise.
     */
    public String getRealReport(boolean isRedPacket) {
        if (isRedPacket) {
            return report;
        } else if (getCenterReward() != null) {
            return getCenterReward().getReport();
        }
        return report;
    }

    public static class RewardInfo {
        private String title;
        private String detail1;
        private String detail2;
        private String moneyValue;
        private String moneyUnit;
        private String recordId;
        private String report;
        private RewardInfoAction action;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail2() {
            return detail2;
        }

        public void setDetail2(String detail2) {
            this.detail2 = detail2;
        }

        public String getDetail1() {
            return detail1;
        }

        public void setDetail1(String detail1) {
            this.detail1 = detail1;
        }

        public String getMoneyValue() {
            return moneyValue;
        }

        public void setMoneyValue(String moneyValue) {
            this.moneyValue = moneyValue;
        }

        public String getMoneyUnit() {
            return moneyUnit;
        }

        public void setMoneyUnit(String moneyUnit) {
            this.moneyUnit = moneyUnit;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public RewardInfoAction getAction() {
            return action;
        }

        public void setAction(RewardInfoAction action) {
            this.action = action;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        /**
         * Null when no action is set.
         */
        public String getRewardType() {
            if (action != null) {
                return action.getType();
            }
            return null;
        }

        /**
         * Reads the action's mobile field, which changeMobile keeps in step with the request map.
         */
        public String getMobile() {
            if (action != null) {
                return action.getMobile();
            }
            return null;
        }
    }

    public static class RewardInfoAction {
        private String type;
        private String requestParams;
        private Map<String, Serializable> requestParamsMap;
        private String mobile;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRequestParams() {
            return requestParams;
        }

        /**
         * Built only by setRequestParams; it stays null until a non-empty string is set.
         */
        public Map<String, Serializable> getRequestParamsMap() {
            return requestParamsMap;
        }

        /**
         * A null or empty string updates the raw field but leaves any earlier map in place.
         */
        public void setRequestParams(String requestParams) {
            this.requestParams = requestParams;
            if (!TextUtils.isEmpty(requestParams)) {
                // fastjson parses into a generic map; malformed JSON makes it throw.
                requestParamsMap = JSON.parseObject(requestParams, new TypeReference<Map<String,Serializable>>(){});
            }
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Unlike setMobile, also overwrites the "mobile" entry of the parsed map when it exists.
         * The raw requestParams string is left unchanged.
         */
        public void changeMobile(String mobile) {
            setMobile(mobile);
            if (requestParamsMap != null) {
                requestParamsMap.put("mobile", mobile);
            }
        }
    }
}
