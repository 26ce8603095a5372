/*
 * Hosts a TVALayoutView atom layout inside a focusable frame for a tangram cell, and shows a
 * tinted placeholder until that layout has rendered. cellInited reads the cell's structData and
 * scale params and builds the placeholder and content views once through initialize. It also
 * installs a focus listener that scales the frame and passes the focus state on to the child
 * atoms. postBindView and onScrollStateChanged queue a render on the main thread 150 ms later, but
 * only while scrollState is idle; starting a drag or unbinding cancels it. The layout's
 * onAfterRender callback then swaps the placeholder for the content, and clicks report a tracking
 * event before dispatching the cell's clickUri and action.
 */
package com.zalriria.android.venueprotocol.view.atom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.atoms.layout.TVALayoutView;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.core.ScaleResourceWrapper;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;

import rca.rc.zalriria.R;

public class AtomLayoutCell extends BaseFocusFrame implements ITangramViewLifeCycle, View.OnClickListener, IStyleable,
        TVALayoutView.OnCallback {
    /**
     * Pending delayed render task, kept so it can be removed from renderHandler on drag, on unbind
     * or when a new render is queued; this leaves at most one queued per cell.
     */
    private Runnable delayShowRunnable = null;
    /**
     * Limits the default-focus request to the first cellInited on this view instance, so a
     * recycled view does not grab focus again.
     */
    protected boolean isFirstCellInit = true;
    protected TVALayoutView contentView;
    protected View placeHolderView;
    protected JSONObject structData;
    protected BaseCell cell;
    protected Context styleContext;
    protected ScaleResourceWrapper resourcesWrapper;
    /**
     * Set by applyStyle; 1 means unscaled, and getResources also treats 0 as unscaled.
     */
    protected double styleScale = 1;
    protected IStyleSupport styleSupport;
    protected int placeHolderCorners = 0;
    /**
     * Tracks whether the placeholder is showing; renderView and onScrollStateChanged render only
     * while this is true, so an already rendered cell is not rebuilt.
     */
    protected boolean showPlaceHolderNow = true;
    /**
     * Left, top, right, bottom margins in px, set only when structData carries placeHolderMargin;
     * initialize applies them only when there are exactly four.
     */
    protected int[] placeHolderMargin;
    // 0: idle, 1: dragging
    protected int scrollState = 0;
    protected ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();
    protected float unFocusScale = 1.0f;
    /**
     * Taken from the cell's scale param in cellInited, with defaultScale() as the fallback;
     * unFocusScale stays 1.0, so losing focus restores normal size.
     */
    protected float focusScale = 1.0f;
    /**
     * Bound to the main looper so the delayed render touches views on the UI thread.
     */
    private Handler renderHandler = new Handler(Looper.getMainLooper());

    public AtomLayoutCell(Context context) {
        super(context);
        // Starts as the constructor context; configScaleResource replaces it with a scaled wrapper
        // when applyStyle gives a scale other than 1.
        this.styleContext = context;
        init();
    }

    protected void init() {
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
        this.setFocusable(true);
        // Keeps focus on the frame instead of the child atoms; focusableViewAvailable also filters
        // out descendants.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void applyStyle(IStyleSupport IStyleSupport, double styleScale) {
        this.styleSupport = IStyleSupport;
        this.styleScale = styleScale;
        // initialize builds its views with whatever styleContext is set at that moment, and it
        // does so only once, so a style applied after the first cellInited does not reach them.
        configScaleResource();
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        this.structData = cell.optJsonObjectParam("structData");
        this.focusScale = ViewsUtil.parseFloat(cell.optStringParam("scale"), defaultScale());
        // Runs before initialize so the placeholder margins are already parsed when its layout
        // params are built.
        applyStructConfig();
        // While the placeholder shows, the focus light is fixed to the full cell width and height.
        applyFocusLightHelper(true);
        initialize();
        if (styleSupport != null) {
            styleSupport.applySupportStyle(this, this.styleSupport, styleScale);
        } else {
            // Without a style support, the default compat is applied and receives the null
            // styleSupport.
            new DefaultStyleCompat().applySupportStyle(this, this.styleSupport, styleScale);
        }
        setClickable(true);
        this.setOnClickListener(this);
        if (isFirstCellInit) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                // Posted so the focus request runs after the current message instead of during
                // cellInited.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        AtomLayoutCell.this.requestFocus();
                    }
                });
            }
            isFirstCellInit = false;
        }
        // Replaced on every cellInited: gaining focus scales to focusScale and losing it scales to
        // unFocusScale, and then the children are notified either way.
        getFocusChangeDispatcher().setListener(new ExtFocusChangeListener() {
            @Override
            public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusedChild) {
                if (gainFocus) {
                    focusChanged();
                } else {
                    unFocusChanged();
                }
                startShowFocusChanged();

            }
        });
    }


    private void applyStructConfig() {
        // Default radius from the 8dp dimen, read through getResources and therefore scaled by
        // styleScale; structData may override it below.
        placeHolderCorners = ViewsUtil.getDimen(getResources(), R.dimen.values_dp_8);
        if (this.structData == null) {
            return;
        }
        try {
            // Each parsed margin is converted from 1920-based dp to px; any exception is swallowed
            // so a malformed value does not stop cell setup.
            String marginStr = this.structData.optString("placeHolderMargin");
            if (!TextUtils.isEmpty(marginStr)) {
                placeHolderMargin = ViewsUtil.parseMargin(marginStr);
                for (int i = 0; i < placeHolderMargin.length; i++) {
                    placeHolderMargin[i] = ViewsUtil.dpTpx1920(placeHolderMargin[i]);
                }
            }
        } catch (Exception e) {}

        try {
            String placeHolderCornersStr = this.structData.optString("placeHolderCorners");
            if (!TextUtils.isEmpty(placeHolderCornersStr)) {
                // The current radius is passed as the parse fallback, so an unparsable value still
                // yields the 8dp default converted again.
                placeHolderCorners = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseInt(placeHolderCornersStr, placeHolderCorners));
            }
        } catch (Exception e) {}
    }

    @Override
    public void postBindView(BaseCell cell) {
        this.cell = cell;
        applyFocusLightHelper(true);
        // Each bind first shows the placeholder and hides the content; if the list is dragging,
        // rendering waits until onScrollStateChanged reports idle.
        togglePlaceHolderView(true);
        if (scrollState == 0) {
            startRenderView();
        }
    }


    @Override
    public void onScrollStateChanged(int newState) {
        this.scrollState = newState;
        // When scrolling stops, only cells still showing their placeholder are rendered.
        if (this.scrollState == 0 && isShowPlaceholderView()) {
            startRenderView();
        }
        // Only state 1 cancels; any other non-zero state leaves a queued render in place.
        if (this.scrollState == 1) {
            if (delayShowRunnable != null) {
                renderHandler.removeCallbacks(delayShowRunnable);
            }
            delayShowRunnable = null;
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Stops a queued render from firing after this view has been unbound.
        if (delayShowRunnable != null) {
            renderHandler.removeCallbacks(delayShowRunnable);
        }
        delayShowRunnable = null;
    }

    /**
     * Child atoms implementing ITVALife get state 3 when focused and 0 otherwise; contentView
     * exists by then because initialize runs before the listener is installed.
     */
    private void handleATomViewFocusChanged(boolean hasFocus) {
        int childCount = contentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof ITVALife) {
                ((ITVALife) child).onStateChanged(hasFocus ? 3 : 0);
            }
        }
    }

    /**
     * Runs after the scale animation starts; the no-arg onFocusChanged(boolean) is the subclass
     * hook.
     */
    protected void startShowFocusChanged() {
        boolean newFocus = isFocused();
        handleATomViewFocusChanged(isFocused());
        onFocusChanged(newFocus);
    }


    protected void focusChanged() {
        VMUtil.startScale(this, focusScale);
    }

    protected void unFocusChanged() {
        VMUtil.startScale(this, unFocusScale);
    }

    protected void onFocusChanged(boolean newFocus) {

    }

    /**
     * Example: a bind at time t renders at t+150 ms, but a rebind at t+100 ms removes the first
     * task and renders at t+250 ms.
     */
    protected void startRenderView() {
        if (delayShowRunnable != null) {
            renderHandler.removeCallbacks(delayShowRunnable);
        }
        delayShowRunnable = new Runnable() {
            @Override
            public void run() {
                renderView();
            }
        };
        renderHandler.postDelayed(delayShowRunnable, 150);
    }

    protected void renderView() {
        // Skips cells already rendered or without structData; otherwise it passes the structData
        // JSON text to contentView, which reports back through onAfterRender.
        if (!isShowPlaceholderView()) {
            return;
        }
        if (this.structData == null) {
            return;
        }
        contentView.onCreate(this.structData.toString());
        contentView.onShow();
    }

    @Override
    public void onBeforeRender() {

    }

    @Override
    public void onAfterRender() {
        // Shows the content in place of the placeholder and sets the focus light height to -1
        // instead of the cell height.
        togglePlaceHolderView(false);
        applyFocusLightHelper(false);
    }

    @Override
    public void onClick(View v) {
        // Without a cell or service manager, neither tracking nor navigation happens.
        if (cell == null || cell.serviceManager == null) {
            return;
        }

        ComponentUtUtil.utClick(cell);
        String uri = null;
        JSONObject actionMap = null;
        actionMap = this.cell.optJsonObjectParam("actionMap");
        // When an actionMap param exists, the click is tracked but not dispatched here.
        if (actionMap != null) {

            return;
        }
        JSONObject action = this.cell.optJsonObjectParam("action");
        uri = this.cell.optStringParam("clickUri");
        // The cell-level clickUri and action go to VenueProtocolUtil.handlerClick, with this frame
        // as the source view.
        VenueProtocolUtil.handlerClick(getContext(), uri, action, this, this.cell);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Forwards every framework focus change to the dispatcher, which calls the listener set in
        // cellInited.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    @Override
    public void focusableViewAvailable(View v) {
        // Focusable descendants are dropped; the frame itself still passes through to the parent.
        if (VMUtil.isBinA(this, v) && v != this) {
            return;
        }
        super.focusableViewAvailable(v);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    protected boolean isShowPlaceholderView() {
        return showPlaceHolderNow;
    }

    public void togglePlaceHolderView(boolean show) {
        if (placeHolderView != null) {
            placeHolderView.setVisibility(show ? VISIBLE : INVISIBLE);
            if (show) {
                if (placeHolderView.getBackground() == null) {
                    // Built only when no background is present: translucent white with
                    // placeHolderCorners radius, cached under the atom type. Hiding clears it, so
                    // the next show rebuilds it.
                    placeHolderView.setBackground(DrawableUtil.Builder.create().setStartColor(Color.parseColor("#1affffff")).setRadii(placeHolderCorners).cache(getAtomType()).build());
                }
            } else {
                placeHolderView.setBackground(null);
            }
        }
        if (contentView != null) {
            // The content is GONE while the placeholder is INVISIBLE, so the placeholder keeps its
            // layout space when hidden.
            contentView.setVisibility(show ? GONE : VISIBLE);
        }
        showPlaceHolderNow = show;
    }


    protected void initialize() {
        // Views are created once per instance and reused on rebind; only the rendered content
        // changes.
        if (contentView == null) {
            int[] material_size = getCellSize();
            contentView = new TVALayoutView(styleContext);
            contentView.setOnCallback(this);
            placeHolderView = new View(styleContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(material_size[0], material_size[1]);
            if (placeHolderMargin != null && placeHolderMargin.length == 4) {
                layoutParams.setMargins(placeHolderMargin[0], placeHolderMargin[1], placeHolderMargin[2], placeHolderMargin[3]);
            }
            // Added first, so the content view draws above it.
            addView(placeHolderView, layoutParams);
            int layoutWidth = material_size[1] >= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : material_size[1];
            addView(contentView, new FrameLayout.LayoutParams(material_size[0], layoutWidth));
            if (contentView != null) {
                ScaleUtils.processDimensions(contentView, styleScale);
            }
        }
    }

    /**
     * true fixes the light to the full cell height during the placeholder phase; false passes -1
     * as the height after render.
     */
    protected void applyFocusLightHelper(boolean hasFocus) {
        if (focusLightHelper instanceof FocusLightHelper) {
            int[] defaultCellSize = getCellSize();
            if (hasFocus) {
                ((FocusLightHelper) focusLightHelper).setFixSize(defaultCellSize[0], defaultCellSize[1]);
            } else {
                ((FocusLightHelper) focusLightHelper).setFixSize(defaultCellSize[0], -1);
            }
        }
    }

    public BaseCell getCell() {
        return cell;
    }

    /**
     * Null without structData; used as the cache key for the placeholder drawable.
     */
    public String getAtomType() {
        if (this.structData == null) {
            return null;
        }
        return this.structData.optString("type");
    }


    /**
     * Width is always MATCH_PARENT; height stays MATCH_PARENT unless the cell style height is
     * positive, in which case it is converted with dpTpx1920.
     */
    public int[] getCellSize() {
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (this.cell != null && this.cell.style != null && this.cell.style.height > 0) {
            height = ViewsUtil.dpTpx1920(getContext(), this.cell.style.height);
        }
        int[] material_size = {width, height};
        return material_size;
    }

    /**
     * Only a scale other than 1 wraps the context, so views built afterwards get scaled
     * dimensions.
     */
    private void configScaleResource() {
        if (styleScale != 1) {
            ScaleContextWrapper scaleContext = new ScaleContextWrapper(getContext());
            scaleContext.setScale(styleScale);
            this.styleContext = scaleContext;
        } else {
            this.styleContext = getContext();
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // The wrapper is created lazily and then reused, with the current scale set again on each
        // call.
        if (styleScale != 1 && styleScale != 0) {
            if (resourcesWrapper == null) {
                resourcesWrapper = new ScaleResourceWrapper(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
            }
            resourcesWrapper.setScaleDimens(styleScale);
            return resourcesWrapper;
        }
        return resources;
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    protected float defaultScale() {
        // Default focus enlargement of 6%; subclasses override it.
        return 1.06f;
    }
}
