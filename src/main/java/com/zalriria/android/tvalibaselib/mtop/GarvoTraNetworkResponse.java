package com.zalriria.android.tvalibaselib.mtop;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

/**
 * The answer of a gateway request sent through the SDK's own network, which keeps, beside the
 * plain response, the gateway's statistics (trace id ...) and the HTTP header fields.
 */
public class GarvoTraNetworkResponse extends NetworkResponse {

    public MtopStatistics mTopState;

    public Map<String, List<String>> headerFields;
}
