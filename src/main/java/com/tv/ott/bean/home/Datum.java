package com.tv.ott.bean.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One video of the home window: where it plays from, its cover and the product marks shown during
 * it. playing and progress are the window's own state, not the page's.
 */
public class Datum {

	@SerializedName("video_path")
	private String videoPath;
	private String cover;
	private List<Schedule> schedules;
	private transient boolean playing;
	private transient int progress;

	public String getVideoPath() {
		return videoPath;
	}

	public String getCover() {
		return cover;
	}

	public List<Schedule> getSchedules() {
		return schedules;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
