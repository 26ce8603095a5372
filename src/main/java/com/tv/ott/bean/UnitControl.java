/*
 * Serializable holder of three string fields: buySupport, cartSupport and limitCount.
 */
package com.tv.ott.bean;

import java.io.Serializable;

public class UnitControl implements Serializable {

	private static final long serialVersionUID = 1L;
	public String buySupport;
	public String cartSupport;
	public String limitCount;
}
