package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 店内搜索 (h5 host): the goods found in a shop for a keyword.
 */
public class ElemeInShopSearchHttpResponse implements Serializable {
    public List<ElemeShopDetail.Item> itemList;
}
