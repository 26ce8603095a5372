/*
 * Holds fixed SDK values: a default user id, an SDK type tag, two version strings chosen by
 * getVersion, and three lookup tables that turn server response codes into negative integer codes.
 * The tables take integer account codes, string pay codes and string "Baodian" codes, and any code
 * missing from a table becomes -1000. The tables are filled once in static initializers and only
 * read afterwards. The file also declares payment option bit flags, promotion and award type
 * numbers, and a leaderboard score enum that carries a display string.
 */
package com.de.aligame.core.api;

import java.util.HashMap;

public class McConstants {

    public static final String DEFAULT_USERID = "000000"; // default display case uid, is 000000

    public static final String SDK_TYPE = "OsTvRelease";

    private static final String SDK_API_VERSION = "ostv_3.2.0";

    private static final String SDK_CORE_VERSION = "ostv_5.3.1.0";

    /**
     * true returns the core version string and false returns the API version string, so callers
     * pass the same isCore flag they use elsewhere.
     */
    public static String getVersion(boolean isCore) {
        return isCore?SDK_CORE_VERSION:SDK_API_VERSION;
    }

    public static class AccountRespCode {
        // 鉴权错误
        private static HashMap<Integer, Integer> AccountRespCodeMap = new HashMap<Integer, Integer>();

        static {
            // Seven account codes map here: -1001 to -1006 go to -2200 to -2205 in order, and
            // -1007 jumps to -2211.
            AccountRespCodeMap.put(-1001,
                    -2200);
            AccountRespCodeMap.put(-1002,
                    -2201);
            AccountRespCodeMap.put(-1003,
                    -2202);

            AccountRespCodeMap.put(-1004,
                    -2203);

            AccountRespCodeMap.put(-1005,
                    -2204);
            AccountRespCodeMap.put(-1006,
                    -2205);
            AccountRespCodeMap.put(-1007,
                    -2211);
        }

        /**
         * A code absent from the map gives a null lookup, which is caught before unboxing: -1003
         * returns -2202, while -1008, 0 or any positive code returns -1000.
         */
        public static int convertMcErrCode(int respCode) {
            Integer errCode = AccountRespCodeMap.get(respCode);
            if (errCode == null) {
                return -1000;
            }
            return errCode;
        }
    }

    public static class PayRspCode {
        // 支付错误

        private static HashMap<String, Integer> PayRespCodeMap = new HashMap<String, Integer>();

        static {
            // 花呗非有效授信状态
            PayRespCodeMap.put("USER_ALIPAY_STATUS_ERROR",
                    -2154);

            PayRespCodeMap.put("USER_CANNT_LOAN",
                    -2153);

            PayRespCodeMap.put("USER_UNENABLED_EXCESSIVE",
                    -2152);

            PayRespCodeMap.put("CTEK_APP_NOT_SUPPORT_CREDIT",
                    -2151);

            PayRespCodeMap.put("USER_BILL_PERIOD",
                    -2155);

            PayRespCodeMap.put("USER_NOT_BOUND_PAY_ACCOUNT",
                    -2156);
        }

        /**
         * Keys match exactly and case-sensitively, so "user_cannt_loan" returns -1000, and a null
         * respCode also finds nothing in a HashMap and returns -1000.
         */
        public static int convertMcErrCode(String respCode) {
            Integer errCode = PayRespCodeMap.get(respCode);
            if (errCode == null) {
                return -1000;
            }
            return errCode;
        }
    }

    public static class BaodianRespCode {
        /**
         * These two keys are not final, so reassigning them after class initialization leaves the
         * map keyed by the original strings.
         */
        public static String IS_LUCKY_TRUE = "is_lucky:true";
        public static String IS_LUCKY_FALSE = "is_lucky:false";

        public static final String ISV_INVALID_PARAM = "isv.invalid-parameter";

        public static final String ISV_INVALID_SERVICE_BUSY = "isv.system-service-busy";

        public static final String ISV_INVALID_BIZ_PARAM = "isv.invalid-biz-parameter";

        public static final String ISV_INVALID_LIMIT_OVERFLOW = "isv.invalid-limit-overflow";

        public static final String ISV_AWARD_USEUP = "isv.award-useup";

        public static final String ISV_INVALID_ALIPAY_ID = "isv.invalid-alipay-id";

        public static final String SESSION_INVALID = "session-expired";

        public static final String USER_AUTH_KEY_INVALID = "sessionkey-not-generated-by-server";

        private static HashMap<String, Integer> BaodianRespCodeMap = new HashMap<String, Integer>();

        static {
            // A lucky result maps to -1, which sits outside the -2101 to -2107 range used by the
            // other entries in this table.
            BaodianRespCodeMap.put(IS_LUCKY_TRUE, -1);
            BaodianRespCodeMap.put(IS_LUCKY_FALSE, -2101);

            BaodianRespCodeMap.put(ISV_INVALID_PARAM, -2102);
            BaodianRespCodeMap.put(ISV_INVALID_BIZ_PARAM, -2103);
            BaodianRespCodeMap.put(ISV_INVALID_LIMIT_OVERFLOW, -2104);
            BaodianRespCodeMap.put(ISV_AWARD_USEUP, -2105);
            BaodianRespCodeMap.put(ISV_INVALID_ALIPAY_ID, -2106);
            BaodianRespCodeMap.put(ISV_INVALID_SERVICE_BUSY, -2107);

            // Session failures map into the -22xx range, the same range the account table
            // produces.
            BaodianRespCodeMap.put(SESSION_INVALID, -2209);
            BaodianRespCodeMap.put(USER_AUTH_KEY_INVALID, -2210);
        }

        /**
         * Any string not listed above, null included, returns -1000.
         */
        public static int convertMcErrCode(String respCode) {
            Integer errCode = BaodianRespCodeMap.get(respCode);
            if (errCode == null) {
                return -1000;
            }
            return errCode;
        }
    }

    public static class OPTION {
        /**
         * Each option takes its own bit (1, 2, 4, 8, 16), so options combine with OR and are
         * tested with AND: OPTION_CREDIT | OPTION_ALIPAY is 17, and 17 & OPTION_TCOIN is 0.
         */
        public static final int OPTION_DEFAULT = 0x00000000;
        public static final int OPTION_CREDIT  = (1 << 0);                     //花呗
        public static final int OPTION_TCOIN   = (1 << 1);                     //t币
        public static final int OPTION_TMALL   = (1 << 2);                     //天猫超市余额
        public static final int OPTION_DEPOSIT = (1 << 3);                     //天猫超市余额
        public static final int OPTION_ALIPAY  = (1 << 4);                     //支付宝余额
    }

    public static class PromotionType {
        public static final int LOTTERY = 1; // 抽奖
        public static final int ALL_REWARD = 2; // 全中奖
    }

    public static class AwardType {
        public static final int VIRTUAL_GOODS = 1; //　虚拟商品
        public static final int ENTITY_GOODS = 2; //　实物商品
    }

    /**
     * getName returns the string given to the constructor, which can differ from the enum's own
     * name: METHOD_CUSTOMS_PASS gives "customs pass", with a space.
     */
    public enum LeaderboardScoreType {
        METHOD_CUSTOMS_PASS ("customs pass"),
        METHOD_LEVEL        ("level"),
        METHOD_RESULT       ("result"),
        METHOD_PROP         ("prop"),
        METHOD_STATE        ("state"),
        METHOD_OTHER        ("other");

        private final String name;

        private LeaderboardScoreType(String s) {
            name = s;
        }
        public String getName() {
            return name;
        }
    };
}
