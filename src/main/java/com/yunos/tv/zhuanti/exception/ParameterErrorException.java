/*
 * Checked exception that carries only a message; serialVersionUID is fixed at 1.
 */
package com.yunos.tv.zhuanti.exception;

/**
 * 页面参数（如 TMS 地址）缺失或不合法。
 */
public class ParameterErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterErrorException(String message) {
		super(message);
	}
}
