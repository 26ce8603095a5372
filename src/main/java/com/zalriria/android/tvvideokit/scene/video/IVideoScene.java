/*
 * Adds focus control and the video width to the scene contract for video scenes.
 */
package com.zalriria.android.tvvideokit.scene.video;

import com.zalriria.android.tvvideokit.scene.IScene;

public interface IVideoScene extends IScene {

    boolean focusNow();

    int getVideoWidth();

    void setShouldDefaultFocus(boolean shouldDefaultFocus);

}
