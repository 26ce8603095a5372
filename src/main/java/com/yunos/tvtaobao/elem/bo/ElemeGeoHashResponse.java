package com.yunos.tvtaobao.elem.bo;

import java.io.Serializable;

/**
 * 逆地理编码: the answer of the takeout host's reverse geo coding for a point. The pages keep it
 * (ElemeSession caches it per point) and read none of its fields.
 */
public class ElemeGeoHashResponse implements Serializable {
}
