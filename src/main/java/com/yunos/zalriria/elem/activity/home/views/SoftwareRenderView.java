/*
 * A plain view that switches itself to a software layer in every constructor. Whichever way it is
 * created, its drawing goes through a software bitmap rather than a hardware layer.
 */
package com.yunos.zalriria.elem.activity.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SoftwareRenderView extends View {
    public SoftwareRenderView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public SoftwareRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public SoftwareRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public SoftwareRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
}
