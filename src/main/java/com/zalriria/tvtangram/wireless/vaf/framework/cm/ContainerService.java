package com.zalriria.tvtangram.wireless.vaf.framework.cm;

import android.view.View;

import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.container.ClickHelper;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.IContainer;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.view.nlayout.NativeLayoutImpl;

/**
 * Builds a template's view tree and puts it in a native container that a list can show.
 */
public class ContainerService {
    private final VafContext mContext;

    public ContainerService(VafContext context) {
        mContext = context;
    }

    /** A container with the tree of the type attached, or null when no template has that type. */
    public View getContainer(String type) {
        ViewBase root = mContext.getViewManager().getView(type);
        if (root == null) {
            return null;
        }
        if (root.getNativeView() instanceof IContainer) {
            // a root layout with a native layout of its own is its own container
            IContainer own = (IContainer) root.getNativeView();
            own.attachViews();
            new ClickHelper(own);
            return own.getHolderView();
        }
        NativeLayoutImpl container = new NativeLayoutImpl(mContext.forViewConstruction());
        container.setVirtualView(root);
        container.attachViews();
        return container;
    }

    public void recycle(IContainer container) {
        if (container != null) {
            container.destroy();
        }
    }
}
