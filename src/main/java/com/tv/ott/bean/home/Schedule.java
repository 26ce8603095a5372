package com.tv.ott.bean.home;

import com.google.gson.annotations.SerializedName;

/**
 * A product mark of a video: shown from offset_start to offset_end (seconds). status is the
 * window's: 0 not shown, 1 shown, 2 clicked.
 */
public class Schedule {

	@SerializedName("episode_schedule_id")
	private String episodeScheduleId;
	@SerializedName("offset_start")
	private int offsetStart;
	@SerializedName("offset_end")
	private int offsetEnd;
	private transient int status;

	public String getEpisodeScheduleId() {
		return episodeScheduleId;
	}

	public int getOffsetStart() {
		return offsetStart;
	}

	public int getOffsetEnd() {
		return offsetEnd;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
