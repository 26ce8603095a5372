/*
 * Plain holder of the public string fields STBID, SN and SPID.
 */
package com.tv.ott.bean;

public class StbInfoRequest {
	public String STBID;
	public String SN;
	public String SPID;
}
