package com.yunos.tv.newactivity.bonus;

/** The kind of server a DataRequest goes to. */
public enum DataRequestType {
	TVAPI
}
