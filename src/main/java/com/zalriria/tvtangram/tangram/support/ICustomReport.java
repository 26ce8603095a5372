package com.zalriria.tvtangram.tangram.support;

/**
 * 类名称：ICustomReport
 * 类描述：自定义打点接口
 */
public interface ICustomReport {
}
