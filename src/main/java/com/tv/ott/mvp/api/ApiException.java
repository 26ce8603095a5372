package com.tv.ott.mvp.api;

/**
 * An error of a server call with its code: an HTTP status, or one of the codes below.
 */
public class ApiException extends Exception {

	/** The connection failed or the answer could not be read. */
	public static final int NETWORK_ERROR = 1000;
	/** The answer was read but is not what the call expects. */
	public static final int PARSE_ERROR = 1001;
	/** The server's certificate was refused. */
	public static final int CERTIFICATE_ERROR = 1003;

	private final int code;

	public ApiException(Throwable cause, int code) {
		super(cause == null ? "code " + code : cause.getMessage(), cause);
		this.code = code;
	}

	public ApiException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
