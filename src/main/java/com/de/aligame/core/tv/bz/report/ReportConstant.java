/*
 * Holds the fixed string codes for report fields. Each enum wraps a string that getName returns,
 * and that string can differ from the constant's name: METHOD_CUSTOMS_PASS gives "customs pass"
 * with a space, and PAY_DIANSHU gives lowercase "dianshu". Code that builds reports should use
 * getName rather than name() or toString, which return the Java identifier.
 */
package com.de.aligame.core.tv.bz.report;

public class ReportConstant {
    /**
     * Has a single business type, whose code is "OsTvType".
     */
    public enum ReportType {
        BIZ_TYPE_OSTV("OsTvType");

        private final String name;
        ReportType(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }
    }

    public enum ReportPVSceneType {
        AUTH("auth");

        private final String name;
        ReportPVSceneType(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }
    }

    /**
     * Auth step keys come in launch and return pairs for the H5 and Taobao routes, each as a
     * lowercase string.
     */
    public enum ReportAuthActionKey {
        H5_LAUNCH("h5_launch"),
        TAOBAO_LAUNCH("taobao_launch"),
        H5_RETURN("h5_return"),
        TAOBAO_RETURN("taobao_return");
        private final String name;
        ReportAuthActionKey(String name) {
            this.name = name;
        }

        public String getName () {
            return name;
        }
    }

    /**
     * Uses the same three strings as ReportPayResult, but as a separate type, so an auth outcome
     * and a pay outcome cannot be swapped by mistake.
     */
    public enum ReportAuthActionValue {
        SUCCESS("success"),
        CANCEL("cancel"),
        FAIL("fail");
        private final String name;
        ReportAuthActionValue(String name) {
            this.name = name;
        }

        public String getName () {
            return name;
        }
    }

    public enum ReportProfileSceneType {
        METHOD_CUSTOMS_PASS("customs pass"),
        METHOD_LEVEL("level"),
        METHOD_RESULT("result"),
        METHOD_PROP("prop"),
        METHOD_STATE("state"),
        METHOD_OTHER("other");

        private final String name;

        ReportProfileSceneType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Currency codes are uppercase ISO-style for CNY and USD, but lowercase for dianshu.
     */
    public enum ReportPayType {
        PAY_CNY("CNY"),
        PAY_USD("USD"),
        PAY_DIANSHU("dianshu");

        private final String name;

        ReportPayType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The codes are digit strings, so CHARGE_AND_CONSUME gives "2" as text, not the number 2.
     */
    public enum ReportPayActionType {
        CHARGE("0"),            //充值
        CONSUME("1"),            //消费
        CHARGE_AND_CONSUME("2");    //充值和消费

        private final String name;

        ReportPayActionType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Wire names mix cases, such as "TMPoints" and "TaoJinBi" next to "pay_sms_mobile", so compare
     * them exactly.
     */
    public enum ReportPayMethod {
        METHOD_BAODIAN("baodian"),        //保点
        METHOD_CREDIT("credit"),            // 信用
        METHOD_CASH("cash"),                //现金
        METHOD_TM_POINTS("TMPoints"),        // tm积分
        METHOD_TAO_JIN_BI("TaoJinBi"),        // 淘金币
        METHOD_PAY_SMS_TELECOM("pay_sms_telecom"),        // 电信短信
        METHOD_PAY_SMS_MOBILE("pay_sms_mobile"),        // 移动短信
        METHOD_PAY_SMS_UNICOM("pay_sms_unicom"),        // 联通短信
        METHOD_PAY_CARD("pay_card");

        private final String name;

        ReportPayMethod(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum ReportPayResult {
        SUCCESS("success"),
        CANCEL("cancel"),
        FAIL("fail");

        private final String name;

        ReportPayResult(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
