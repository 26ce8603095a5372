// Stand-in for the live video SDK's SurfaceRenderView (outside code that no registry may serve here): a
// plain SurfaceView.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceRenderView extends SurfaceView implements IRenderView {
    public SurfaceRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
