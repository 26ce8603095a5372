package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;

/**
 * 饿了么账号: the user's takeout account id.
 */
public class ElemeGetUserInfoResponse implements Serializable {
    public String id;
}
