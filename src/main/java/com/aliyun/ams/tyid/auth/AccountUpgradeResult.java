/*
 * Serializable holder for an account upgrade reply. It keeps the success and allow flags as
 * strings, plus a nested UpgradeResult with source and target VIP days and renewal support, also
 * as strings.
 */
package com.aliyun.ams.tyid.auth;

import java.io.Serializable;

public class AccountUpgradeResult implements Serializable {

    private static final long serialVersionUID = 5431395814117935582L;
    private String upgradeSuccess;
    private String allowUpgrade;
    private UpgradeResult upgradeResult;

    public String getUpgradeSuccess() {
        return upgradeSuccess;
    }

    public void setUpgradeSuccess(String upgradeSuccess) {
        this.upgradeSuccess = upgradeSuccess;
    }

    public String getAllowUpgrade() {
        return allowUpgrade;
    }

    public void setAllowUpgrade(String allowUpgrade) {
        this.allowUpgrade = allowUpgrade;
    }

    /**
     * Despite the config name, this getter and its setter read and write the upgradeResult field.
     */
    public UpgradeResult getUpgradeConfig() {
        return upgradeResult;
    }

    public void setUpgradeConfig(UpgradeResult upgradeConfig) {
        this.upgradeResult = upgradeConfig;
    }

    @Override
    public String toString() {
        // Calls UpgradeResult.toString for the nested value and prints "null" when none is set.
        return "AccountUpgradeResult [upgradeSuccess=" + upgradeSuccess + ", allowUpgrade="
                + allowUpgrade + ", upgradeResult=" + upgradeResult + "]";
    }

    /**
     * An inner, non-static class, so it is created through an outer instance (outer.new
     * UpgradeResult()). Serializing it also writes that enclosing AccountUpgradeResult.
     */
    public class UpgradeResult implements Serializable {
        private static final long serialVersionUID = 8782711215507675400L;

        private String sourceVipDays;
        private String targetVipDays;
        private String renewalSupport;

        public String getSourceVipDays() {
            return sourceVipDays;
        }

        public void setSourceVipDays(String sourceVipDays) {
            this.sourceVipDays = sourceVipDays;
        }

        public String getTargetVipDays() {
            return targetVipDays;
        }

        public void setTargetVipDays(String targetVipDays) {
            this.targetVipDays = targetVipDays;
        }

        public String getRenewalSupport() {
            return renewalSupport;
        }

        public void setRenewalSupport(String renewalSupport) {
            this.renewalSupport = renewalSupport;
        }

        @Override
        public String toString() {
            return "UpgradeResult [sourceVipDays=" + sourceVipDays + ", targetVipDays="
                    + targetVipDays + ", renewalSupport=" + renewalSupport + "]";
        }

    }
}
