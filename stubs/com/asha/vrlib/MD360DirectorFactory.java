// Stand-in for the MD360Player4Android VR library (com.asha.vrlib), not taken from a registry here. No GL 360
// renderer: the video surface of the given SurfaceView is handed out as is; key/touch moves only turn the director.
package com.asha.vrlib;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);
}
