package com.tv.ott.mvp.bean;

/**
 * Answer of the area call: status -1 when the server found no area.
 */
public class Area {

	private int status;
	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "Area{status=" + status + ", data=" + data + "}";
	}
}
