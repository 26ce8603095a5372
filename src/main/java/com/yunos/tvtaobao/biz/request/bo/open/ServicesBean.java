package com.yunos.tvtaobao.biz.request.bo.open;

import java.io.Serializable;

/**
 * The "service" object of the open detail answer; nothing reads its fields.
 */
public class ServicesBean implements Serializable {
}
