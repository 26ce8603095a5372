package com.yunos.tv.core.config;

/**
 * The server environment that requests go to.
 */
public enum RunMode {
	DAILY,
	PREDEPLOY,
	PRODUCTION
}
