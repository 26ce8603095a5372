/*
 * Holds a table-style reply: it extends TdcResponse with a CsvMetaData object and a list of string
 * arrays, each set and read through plain accessors with no checks on either.
 */
package com.taobao.api.internal.tdc;

import java.util.List;

/**
 * Tdc查询
 * 
 * 
 */
public class CsvTdcResponse extends TdcResponse {
	
	private static final long serialVersionUID = -6669330314804951303L;
	private CsvMetaData metaData;
	private List<String[]> csvResult;
	public CsvMetaData getMetaData() {
		return metaData;
	}
	public void setMetaData(CsvMetaData metaData) {
		this.metaData = metaData;
	}
	public List<String[]> getCsvResult() {
		return csvResult;
	}
	public void setCsvResult(List<String[]> csvResult) {
		this.csvResult = csvResult;
	}
	

}
