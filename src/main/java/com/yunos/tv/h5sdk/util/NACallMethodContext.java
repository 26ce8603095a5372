package com.yunos.tv.h5sdk.util;

/**
 * One call from a page into native code: what it names (a class and method, or an MTOP api), its
 * parameters and the sequence id under which the answer goes back to the page.
 */
public class NACallMethodContext {

	private final String className;
	private final String methodName;
	private final String params;
	private final String seqId;

	public NACallMethodContext(String className, String methodName, String params, String seqId) {
		this.className = className;
		this.methodName = methodName;
		this.params = params;
		this.seqId = seqId;
	}

	/** An MTOP call: the api and its parameters. */
	public NACallMethodContext(String api, String params, String seqId) {
		this(null, api, params, seqId);
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getParams() {
		return params;
	}

	public String getSeqId() {
		return seqId;
	}
}
