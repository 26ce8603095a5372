package com.tv.ott.mvp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The box's area: its id, or when to ask again.
 */
public class Data {

	@SerializedName("area_id")
	private String areaId;
	@SerializedName("polling_next_time")
	private int pollingNextTime;

	public String getAreaId() {
		return areaId;
	}

	public int getPollingNextTime() {
		return pollingNextTime;
	}

	@Override
	public String toString() {
		return "Data{areaId=" + areaId + ", pollingNextTime=" + pollingNextTime + "}";
	}
}
