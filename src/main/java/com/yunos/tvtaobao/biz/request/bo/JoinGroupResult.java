package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The answer to joining a group-buy before its SKU page opens; the old detail page only needs
 * that it succeeded.
 */
public class JoinGroupResult implements Serializable {
}
