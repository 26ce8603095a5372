/*
 * Holds a serializable upgrade outcome. upgradeSuccess and allowUpgrade are kept as strings, and a
 * nested UpgradeResult carries the day counts and renewalSupport, all also as strings.
 */
package com.yunos.account.upgrade;

import java.io.Serializable;

public class AccountUpgradeResult implements Serializable {
    private static final long serialVersionUID = 5431395814117935582L;

    /**
     * upgradeSuccess true：升级成功  false：升级失败
     */
    private String upgradeSuccess;
    /**
     * allowUpgrade true：允许升级  false：不允许升级
     */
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
     * Despite the Config name, this accessor pair reads and writes the upgradeResult field.
     */
    public UpgradeResult getUpgradeConfig() {
        return upgradeResult;
    }

    public void setUpgradeConfig(UpgradeResult upgradeConfig) {
        this.upgradeResult = upgradeConfig;
    }

    @Override
    public String toString() {
        return "AccountUpgradeResult [upgradeSuccess=" + upgradeSuccess
                + ", allowUpgrade=" + allowUpgrade + ", upgradeResult="
                + upgradeResult + "]";
    }

    /**
     * A non-static inner class, so an enclosing AccountUpgradeResult is needed to create one, and
     * it is serialized along with it.
     */
    public class UpgradeResult implements Serializable {
        private static final long serialVersionUID = 8782711215507675400L;
        /**
         * Days the user had left when applying for the upgrade.
         */
        private String sourceVipDays; // 申请升级时，用户当前剩余天数
        /**
         * Days assigned when the upgrade succeeds.
         */
        private String targetVipDays; // 升级成功时，分配的天数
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
            return "UpgradeResult [sourceVipDays=" + sourceVipDays
                    + ", targetVipDays=" + targetVipDays + ", renewalSupport="
                    + renewalSupport + "]";
        }
    }
}
