package com.yunos.tvtaobao.uuid;

/**
 * Where the device UUID that CloudUUID hands out was found.
 */
public class TVAppUUIDImpl {
    public enum UUID_FORM_WHERE {
        NONE,
        LOCAL
    }
}
