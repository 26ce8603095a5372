package com.yunos.zalriria.biz.request.utils;

/**
 * The same price reader under the module's other name (com.yunos.zalriria and com.yunos.tvtaobao
 * are one module): its static methods are com.yunos.tvtaobao.biz.request.utils.PriceUtil's.
 */
public class PriceUtil extends com.yunos.tvtaobao.biz.request.utils.PriceUtil {
}
