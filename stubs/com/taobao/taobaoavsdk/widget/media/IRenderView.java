// Stand-in for the live video SDK's IRenderView (outside code that no registry may serve here).
package com.taobao.taobaoavsdk.widget.media;

import android.view.View;

public interface IRenderView {
    View getView();
}
