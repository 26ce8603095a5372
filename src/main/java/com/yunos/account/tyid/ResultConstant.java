/*
 * Shared keys for result bundles and integer result codes. Success is 200, and 201–203 are fail,
 * logout and initial. The negative values mark parameter, network and server errors, and a token
 * peek that found none.
 */
package com.yunos.account.tyid;

public interface ResultConstant {
    public static final String KEY_CODE="code";
    public static final String YUNOS_KP="primaryKey";
    public static final String YUNOS_EXIST_ID="yunos_exist_id";
    public static final String YUNOS_ID_SITE="yunos_id_site";
    /**
     * An integer code, unlike the neighbouring constants, which are bundle key names.
     */
    public static final int YUNOS_ID_EXIST=71016;
    public static final String YUNOS_LOGIN_ID="yunos_loginid";
    public static final String YUNOS_APP_TOKEN = "yunos_app_token";
    public static final String YUNOS_BELONG_TO="yunos_belongto";
    public static final String YUNOS_MOBILE_CHECK_CODE = "yunos_mobile_code";
    public static final String YUNOS_CHECK_CODE = "yunos_data";
    public static final String YUNOS_BAR_CODE="yunos_barcode";
    public static final String YUNOS_CHECK_CODE_SESSION = "yunos_session";
    public static final int YUNOS_SUCCESS=200;
    public static final String YUNOS_TOKEN_EXPIRE_IN="yunos_expirein";
    public static final String YUNOS_REFRESH_TOKEN_EXPIRE_IN="yunos_refresh_expirein";
    public static final int YUNOS_FAIL=201;
    public static final int YUNOS_LOGOUT=202;
    public static final int YUNOS_INITIAL=203;
    /**
     * Negative codes sit apart from the 2xx status codes above.
     */
    public static final int YUNOS_PARAM=-100;
    public static final int YUNOS_RSP_NET=-101;
    public static final int YUNOS_RSP_SERVER=-102;
    public static final int YUNOS_PEEK_TOKEN_NONE=-103;
}
