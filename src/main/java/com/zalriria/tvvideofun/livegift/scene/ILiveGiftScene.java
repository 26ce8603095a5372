/*
 * Scene contract: on top of the inherited page lifecycle callbacks, a scene receives its parameter
 * and video item through setData and is told when the owned score changes.
 */
package com.zalriria.tvvideofun.livegift.scene;

import com.zalriria.android.tvviews.page.IPageLifecycleCallback;
import com.zalriria.tvvideofun.livegift.model.LiveGiftParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;

public interface ILiveGiftScene extends IPageLifecycleCallback {
    
    /**
     * 赋值
     */
    void setData(LiveGiftParameter parameter, TVVideoItem videoItemBean);
    
    /**
     * 积分变化
     */
    void onOwnedScoreChanged(int ownedScore);
    
}
