/*
 * Lists local error cases, each holding a code string from "10001" to "10006" that getErrCode
 * returns; callers in this package use the constant's name as the error message.
 */
package com.de.aligame.core.tv.exception;

/**
 * 本地异常信息枚举类
 * 
 */
public enum BaodianBzExceptionInfo {
	/** 获取uniqueId失败 */
	BE_UNIQUE_ID_ERR("10001"),
	
	/** 抽奖或活动查询失败 */
	BE_GET_LOTTERY_RESULT_ERR("10002"), 
	
	/** 抽奖查询时无活动关键字 */
	BE_GET_LOTTERY_NO_EVENT_KEY("10003"), 
	
	/** 抽奖或活动查询时无用户信息 */
	BE_GET_LOTTERY_NO_ACCOUNT_ID("10004"),
	
	/** 抽奖时无法获得上下文信息 */
	BE_GET_LOTTERY_INVALID_CONTEXT("10005"),
	
	/** 版本名获取失败 */
	BE_UPDATE_VERSION_NAME_ERROR("10006");	
	
	BaodianBzExceptionInfo(String errCode) {
		mErrCode = errCode;
	}

	String mErrCode;
	
	public String getErrCode() {
		return mErrCode;
	}
}
