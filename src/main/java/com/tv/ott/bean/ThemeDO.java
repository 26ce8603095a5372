/*
 * Theme data read by Gson: two background image URLs and a first-page flag, plus two getters that
 * return bundled default drawables.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import rca.rc.zalriria.R;

/**
 * 主题
 */
public class ThemeDO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName("container_background_url")
	public String blurbgImgUrl;
	
	@SerializedName("container_background_special_url")
	public String bgImgUrl;
	
	/**
	 * Stays false when the key is absent from the JSON.
	 */
	@SerializedName("is_frist_page_special")
	public boolean isFirstPageSpecial = false;
	
	
	public int getDefaultBlurbgImgResId(){
		return R.drawable.jhs_themebg_blur;
	}
	
	public int getDefaultBgImgResId(){
		return R.drawable.jhs_themebg;
	}
}
