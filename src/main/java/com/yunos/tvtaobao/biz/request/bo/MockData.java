package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The mock data of a V6 detail answer (its mockData text), as DetailV6Utils.getMockdata binds
 * it. No caller reads a field of it yet.
 */
public class MockData implements Serializable {
}
