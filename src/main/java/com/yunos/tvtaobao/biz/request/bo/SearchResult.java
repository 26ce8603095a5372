package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * One entry of the add-to-cart answer; the TV-buy windows read only the answer's status.
 */
public class SearchResult implements Serializable {
}
