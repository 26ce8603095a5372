/*
 * Holds a serializable reply about an upgrade. upgradeSuccess and allowUpgrade are kept as
 * strings, not booleans, and an optional UpgradeConfig carries an image and a button text.
 */
package com.yunos.account.upgrade;

import java.io.Serializable;

public class AccountUpgradeMessage implements Serializable {

    private static final long serialVersionUID = -8026636869779753232L;

    /**
     * upgradeSuccess true：升级成功  false：升级失败
     */
    private String upgradeSuccess;
    /**
     * allowUpgrade true：允许升级  false：不允许升级
     */
    private String allowUpgrade;
    /**
     * upgradeConfig 请求升级接口需要展示的图片和按钮
     */
    private UpgradeConfig upgradeConfig;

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

    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public void setUpgradeConfig(UpgradeConfig upgradeConfig) {
        this.upgradeConfig = upgradeConfig;
    }

    @Override
    public String toString() {
        return "AccountUpgradeResult [upgradeSuccess=" + upgradeSuccess
                + ", allowUpgrade=" + allowUpgrade + ", upgradeConfig="
                + upgradeConfig + "]";
    }

    /**
     * A non-static inner class, so each instance needs an enclosing AccountUpgradeMessage and
     * holds a reference to it, which is serialized along with it.
     */
    public class UpgradeConfig implements Serializable {
        private static final long serialVersionUID = -3958516646718851134L;
        /**
         * Icon image of the client app.
         */
        private String img; //优酷手机客户端图标
        /**
         * Button text to show when calling the upgrade interface.
         */
        private String btnTxt;// 请求升级接口需要展示的按钮文案。

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        @Override
        public String toString() {
            return "UpgradeConfig [img=" + img + ", btnTxt=" + btnTxt + "]";
        }
    }
}
