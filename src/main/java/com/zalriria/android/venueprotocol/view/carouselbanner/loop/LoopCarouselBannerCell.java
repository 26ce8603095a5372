/*
 * Hosts a looping, auto-scrolling banner inside a focusable frame and fills it from the bound
 * cell's "list" parameter. The constructor builds and configures the banner once. Later,
 * cellInited parses the cell's items into LoopCarouselModel objects and passes them, with the
 * scroll interval, to the banner, but only while the enclosing list is idle. Focus, key, detach,
 * background and unbind events are forwarded to the banner, which pauses or resumes auto-scroll.
 * The banner's child creator sends exposure and click reports through the cell's UTHelper and
 * routes clicks to VenueProtocolUtil.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner.loop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.banner.loopbanner.LoopCarouselBanner;
import com.zalriria.android.tvviews.banner.loopbanner.model.IBannerMO;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import java.util.ArrayList;
import java.util.List;

public class LoopCarouselBannerCell extends FrameLayout implements ITangramViewLifeCycle, IRecyclableView, FocusContainer {

    private LoopCarouselBanner carouselBanner;
    private BaseCell cell;
    private boolean isInit = false;
    private UTHelper utHelper;
    /**
     * Last state passed to onScrollStateChanged. It starts at 0, which the code treats as idle, so
     * data can be applied before any scroll callback arrives.
     */
    private int scrollState;

    public LoopCarouselBannerCell(Context context) {
        this(context, null);
    }

    public LoopCarouselBannerCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init runs once per instance. By that point the
     * field initializers have already assigned bannerCreator.
     */
    public LoopCarouselBannerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (carouselBanner != null) {
            carouselBanner.onDetach();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (carouselBanner != null) {
            carouselBanner.focusChange(gainFocus);
        }
    }

    @Override
    public boolean handlesEvent(KeyEvent event) {
        // Claims every key event for this focus container, and dispatchKeyEvent then hands them to
        // the banner.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (carouselBanner != null) {
            return carouselBanner.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onSwitchedToBackground() {
        if (carouselBanner != null) {
            carouselBanner.stopAutoScroll();
        }
    }

    @Override
    public void onSwitchedToForeGround() {
        if (carouselBanner != null) {
            carouselBanner.startAutoScroll();
        }
    }

    @Override
    public void cellInited(BaseCell cell) {
        if (cell == null) {
            return;
        }
        boolean cellChanged = this.cell != cell;
        this.cell = cell;
        // Banner items are read on the first cellInited and again whenever a reused view is bound
        // to a different cell, so the list always matches the cell used for reporting and clicks.
        if (!isInit || cellChanged) {
            initCellData(cell);
        }
        isInit = true;
    }

    @Override
    public void postBindView(BaseCell cell) {
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        if (carouselBanner != null) {
            carouselBanner.stopAutoScroll();
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // Recorded so that setupVideoData can tell whether the list is in the middle of a scroll.
        scrollState = newState;
        // 0: idle
        if (newState == 0) {
            if (carouselBanner != null) {
                carouselBanner.startAutoScroll();
            }
        }
    }

    private void init(Context context) {
        // The frame is focusable so it receives focus and key events itself. Clipping is turned
        // off on both the frame and the banner so content drawn outside their bounds is not cut
        // off.
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);

        carouselBanner = new LoopCarouselBanner(context);
        carouselBanner.setClipChildren(false);
        carouselBanner.setClipToPadding(false);
        addView(carouselBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // This configuration is fixed for every cell: looping is forced on, auto-scroll is on, and
        // at most 3 items are visible. Items and interval are set per cell later in
        // setupVideoData.
        LoopCarouselBanner.Data data = new LoopCarouselBanner.Data()
                .setLoop(true)
                .setForceLoop(true)
                .setAutoScroll(true)
                .setClipChildren(false)
                .setMaxVisibleCount(3);
        carouselBanner.onBindData(data);

        // bannerCreator is already non-null here because instance field initializers run before
        // the constructor body calls init.
        carouselBanner.setOnBannerChildCreator(bannerCreator);
    }

    private void initCellData(BaseCell cell) {
        // The "list" parameter holds one JSON object per banner item. utHelper is refreshed from
        // the new cell's service manager and keeps its old value when that manager is null.
        JSONArray array = cell.optJsonArrayParam("list");
        if (cell.serviceManager != null) {
            utHelper = cell.serviceManager.getService(UTHelper.class);
        }
        int carouselScrollInterval = cell.optIntParam("carouselScrollInterval");
        setupVideoData(getCarouselList(array), carouselScrollInterval);
    }

    private List<LoopCarouselModel> getCarouselList(JSONArray array) {
        List<LoopCarouselModel> models = new ArrayList<>();
        // A missing list gives an empty model list, which is still passed on to the banner.
        if (array == null) {
            return models;
        }
        for (int i = 0; i < array.length(); i++) {
            // resolveFromJson returns null for a null object, and that null is still added, so the
            // model list keeps the array's length and order.
            LoopCarouselModel model = LoopCarouselModel.resolveFromJson(array.optJSONObject(i));
            models.add(model);
        }
        return models;
    }

    private void setupVideoData(List<LoopCarouselModel> models, int carouselScrollInterval) {
        // only while the list is idle
        if (scrollState == 0) {
            if (carouselBanner != null) {
                carouselBanner.setBannerItems(models);
                // An interval of 0 falls back to 5000. Any other value is widened unchanged, for
                // example 3000 becomes 3000L.
                carouselBanner.setAutoScrollInterval(carouselScrollInterval == 0 ? 5000L : carouselScrollInterval);
            }
        }
    }

    private void exposeBannerReport(LoopCarouselModel mo) {
        // No report is sent before a cell is bound. utHelper can still be null here if the cell
        // had no service manager.
        if (cell == null || mo == null) {
            return;
        }
        ComponentUtUtil.utExpose(utHelper, mo.getReport());
    }

    private void clickBannerReport(LoopCarouselModel mo) {
        if (cell == null || mo == null) {
            return;
        }
        ComponentUtUtil.utClick(utHelper, mo.getReport());
    }

    /**
     * Receives selection and click callbacks for each banner child. The super calls keep
     * BannerCoverChild's own handling before this cell adds its reporting.
     */
    private BannerCoverChild bannerCreator = new BannerCoverChild() {

        @Override
        public void onBannerChildSelectChange(View item, IBannerMO mo, int position, boolean selected, boolean isAttach) {
            super.onBannerChildSelectChange(item, mo, position, selected, isAttach);
            // Exposure is reported on every selection-change callback, whatever the value of
            // selected.
            if (mo instanceof LoopCarouselModel) {
                exposeBannerReport((LoopCarouselModel) mo);
            }
        }

        @Override
        public void onBannerClick(View button, IBannerMO mo, int position) {
            super.onBannerClick(button, mo, position);
            if (mo instanceof LoopCarouselModel) {
                clickBannerReport((LoopCarouselModel) mo);
                // Navigation needs the cell's service manager. Without it, only the model-level
                // click report above is sent.
                if (cell != null && cell.serviceManager != null) {
                    ComponentUtUtil.utClick(cell);
                    // handlerClick receives the model's clickUri and action JSON, together with
                    // this view and the bound cell.
                    VenueProtocolUtil.handlerClick(LoopCarouselBannerCell.this.getContext(),
                            ((LoopCarouselModel) mo).getClickUri(),
                            ((LoopCarouselModel) mo).getAction(),
                            LoopCarouselBannerCell.this,
                            cell);
                }
            }
        }
    };
}
