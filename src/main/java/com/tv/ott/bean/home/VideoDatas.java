package com.tv.ott.bean.home;

import java.util.List;

/**
 * The home page's video list, handed over as JSON by the page ({"data":[...]}).
 */
public class VideoDatas {

	private List<Datum> data;

	public List<Datum> getData() {
		return data;
	}
}
