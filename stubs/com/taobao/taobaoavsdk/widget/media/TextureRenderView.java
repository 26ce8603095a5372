// Stand-in for the live video SDK's TextureRenderView (outside code that no registry may serve here): a
// plain TextureView.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class TextureRenderView extends TextureView implements IRenderView {
    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
