package com.tv.ott.mvp.bean;

/**
 * The server's clock: status 0 and time in seconds.
 */
public class ServerTime {

	private int status;
	private int time;

	public int getStatus() {
		return status;
	}

	public int getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "ServerTime{status=" + status + ", time=" + time + "}";
	}
}
