package com.zalriria.tvvideofun.livegift.model;

import com.zalriria.android.tvvideokit.model.TVGoodInfo;

/**
 * A goods item of the live-gift page's lists: the video kit's goods info under this page's name.
 */
public class LiveGiftVideoItemInfo extends TVGoodInfo {
}
