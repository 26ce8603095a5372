/*
 * Full-size frame view that sets up a shared content wrapper as a right-aligned vertical panel and
 * gives its owner add-to-bag and show and dismiss callbacks. newInstanceAndAttach creates the
 * view, configures the wrapper against the container, and then adds the view to that container.
 * Show and dismiss events from the wrapper are passed to whatever listener is set at that moment.
 * clear unregisters and destroys the wrapper. After onDestroyWrapper nulls the reference,
 * isShowing returns false and clear does nothing.
 */
package com.zalriria.android.tvpromotion.microDetail.view.buyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.ocean_letter.OceanMapper;
import com.zalriria.android.tvcommon.content.ContentConfig;
import com.zalriria.android.tvcommon.content.ContentWrapper;
import com.zalriria.android.tvcommon.content.ContentWrapperManager;
import com.zalriria.android.tvcommon.content.IDestroyWrapper;
import com.zalriria.android.tvcommon.listener.GarvoTraUIListener;
import com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper;
import com.yunos.voice.R;

public class TvBuyView extends FrameLayout implements IDestroyWrapper {

    private ContentWrapper contentWrapper;
    private GarvoTraUIListener uiStatusListener;

    public TvBuyView(Context context) {
        super(context);
    }

    public TvBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvBuyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The wrapper is configured and attached before the view is added, and the view then fills the
     * container in both directions.
     */
    public static TvBuyView newInstanceAndAttach(ViewGroup container) {
        TvBuyView v = new TvBuyView(container.getContext());
        v.initInnerDirect(container);
        container.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return v;
    }

    private void initInnerDirect(ViewGroup container) {
        // The wrapper comes from the manager keyed by this view's context, not from a new
        // instance.
        contentWrapper = ContentWrapperManager.getInstance().getContentWrapper(getContext());
        ContentConfig config = new ContentConfig();
        config.setEnableAnimation(false);
        config.setHorizontalLayout(false);
        config.setVerticalGravityRight(true);
        config.setScreenRadio(0.366f);
        config.setBackgroundVResource(R.color.tvcommon_black);
        contentWrapper.setContentConfig(config);
        // The wrapper is attached to the container passed in, not to this view.
        contentWrapper.attachToView(container);
        // This forwarding listener is registered once and reads uiStatusListener only when an
        // event arrives, so setUiStatusListener may be called after creation or replaced later.
        contentWrapper.registerUIStatusListener(new GarvoTraUIListener() {
            @Override
            public void onShow(int viewType) {
                if (uiStatusListener != null) uiStatusListener.onShow(viewType);
            }

            @Override
            public void onDismiss(int viewType, boolean b) {
                if (uiStatusListener != null) uiStatusListener.onDismiss(viewType, b);
            }
        });
    }

    public void setUiStatusListener(GarvoTraUIListener uiStatusListener) {
        this.uiStatusListener = uiStatusListener;
    }

    public boolean isShowing() {
        if (contentWrapper != null) return contentWrapper.isShowing();
        return false;
    }

    /**
     * The mapper is looked up at call time; if none is registered for that class, the call does
     * nothing.
     */
    public void addBag(String itemId, String skuId) {
        DetailHalfContentMapper mapper = (DetailHalfContentMapper) OceanMapper.get().getMapper(DetailHalfContentMapper.class);
        if (mapper != null) {
            mapper.businessOneKeyAddBag(getContext(), itemId, skuId, true);
        }
    }

    /**
     * Both steps run only while the wrapper reference is still held.
     */
    public void clear() {
        if (contentWrapper != null) {
            contentWrapper.unRegisterUIStatusListener();
            contentWrapper.onDestroy();
        }
    }

    @Override
    public void onDestroyWrapper() {
        contentWrapper = null;
    }
}
