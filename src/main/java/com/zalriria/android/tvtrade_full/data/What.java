/*
 * Event tags carried by Msg to say which result or UI event a message reports. Several requests
 * have a matching Success and Error pair.
 */
package com.zalriria.android.tvtrade_full.data;

/**
 * 程序内的消息定义
 */
public enum What {
    /**
     * 地址列表获取成功
     */
    qryAddressListSuccess,
    /**
     * 地址列表获取失败
     */
    qryAddressListError,
    /**
     * 确认订单请求成功
     */
    reqConfirmOrderSuccess,
    /**
     * 确认订单请求失败
     */
    reqConfirmOrderError,
    /**
     * adjustBuildOrder 请求成功
     */
    reqAdjustBuildOrderSuccess,
    /**
     * adjustBuildOrder 请求失败
     */
    reqAdjustBuildOrderError,
    /**
     * 返利查询成功
     */
    qryRebateSuccess,
    /**
     * 返利查询失败
     */
    qryRebateError,
    /**
     * 支付成功
     */
    payDone,
    /**
     * 刷新对应的条目
     */
    refresh,
    /**
     * 选项列表加载完成
     */
    optionsInflateOver,
    /**
     * 显示分期选择组件
     */
    installmentPickerComponentShow,

    preSellProtocolStateChange,

    loadingDismiss,

    /**
     * Unlike the request pairs above, this error tag has no matching success constant.
     */
    reqInputOrderError
}
