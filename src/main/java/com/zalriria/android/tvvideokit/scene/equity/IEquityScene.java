/*
 * Scene contract for equity content: it is updated or cleared from TVEquityInfo, bound to a video
 * item, and able to take focus and handle video key presses.
 */
package com.zalriria.android.tvvideokit.scene.equity;

import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.scene.IScene;

public interface IEquityScene extends IScene {
   void onUpdate(TVEquityInfo data);

   void onClear();

   void onActivityInfo();

   void bindVideoItem(TVVideoItem videoInfo);

   boolean focusNow();
   boolean onVideoKeyDownChanged(int keyCode);
}
