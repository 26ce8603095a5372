package com.tv.ott.request;

/**
 * 商品可用性测试
 */
@Deprecated
public class TestProductAvailabilityRequest {
}
