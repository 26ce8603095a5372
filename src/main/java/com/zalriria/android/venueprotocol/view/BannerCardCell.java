/*
 * Shows a focusable banner image cell whose picture comes from the bound cell's "imgUrl" and whose
 * click is handed to VenueProtocolUtil. Binding puts up a placeholder and schedules the real image
 * load 100 ms later, but only while the list scroll state is 0. Scroll changes cancel that pending
 * load and schedule it again on idle. A load result is shown only if its URL still matches
 * currentImageUrl. Going to the background clears the image and cancels loading, and coming back
 * reloads the remembered URL. applyStyle sets the scale and corner radius before inflating the
 * content, because inflation reads both.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.focus.IFocusLightHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.tools.CHFlowingLightHelper;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.ContextImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.RoundImageLoadHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.videoad.VideoAdUtil;
import com.zalriria.android.venuewares.ImageCard;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceImageCard;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.card.OnePlusNCard;
import com.zalriria.tvtangram.tangram.structure.view.IRecyclableView;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import rca.rc.zalriria.R;

public class BannerCardCell extends ImageCard implements ITangramViewLifeCycle, View.OnClickListener,
        ImageLoadV2Helper.SimpleLoadListener, IRecyclableView, IStyleable {
    private static final String TAG = "BannerCardCell";
    /**
     * Cell from the last cellInited; onClick, the delayed render and the foreground reload read
     * it, and each of them checks it for null.
     */
    private BaseCell cell;
    /**
     * 图片loader到通知onLoadingComplete回调的时间较长，这期间图片url可能发生了变更
     * 所以在展示图片时需要判断imageUrl是不是匹配当前的数据
     */
    private String currentImageUrl;
    private IStyleSupport styleSupport;

    public BannerCardCell(Context context) {
        super(context);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.cell = cell;
        if(cell!=null){
            String scaleParam = cell.optStringParam("scale");
            if (!TextUtils.isEmpty(scaleParam)) {
                try {
                    // If parsing throws, the exception is swallowed and scaleXY keeps its previous
                    // value.
                    scaleXY = TVUtils.parseFloat(scaleParam, 1.01f);
                } catch (Exception e) {
                }
            }
        }
        // A flowing-light helper animates the zoom itself; otherwise the listener scales to
        // scaleXY on focus gain and back to 1 on loss, reading scaleXY at each focus change, so a
        // later value set by renderView still takes effect.
        if(focusLightHelper instanceof CHFlowingLightHelper){
            ((CHFlowingLightHelper) focusLightHelper).setAnimScale(scaleXY, 0);
        }else {
            getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
                @Override
                public void onFocusChanged(boolean hasFocus, int direction, Rect previously, View previouslyFocusedChild) {
                    if(hasFocus){
                        VMUtil.startScale(BannerCardCell.this, scaleXY);
                    }else{
                        VMUtil.startScale(BannerCardCell.this, 1);
                    }
                }
            });
        }
        this.setClickable(true);
        this.setOnClickListener(this);
        // 设置是否可获取焦点
        if (cell.extras.has("focusable")) {
            this.setFocusable(cell.optBoolParam("focusable"));
        } else {
            this.setFocusable(true);
        }

        // Default focus is taken only on the first bind of this view instance, so a recycled view
        // rebound later cannot steal focus; post defers requestFocus until the current UI-thread
        // work finishes.
        if (isFirstCellInited) {
            if (cell.optBoolParam(VMConfig.KEY_CELL_DEFAULT_FOCUSED)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
            isFirstCellInited = false;
        }
    }

    private boolean isFirstCellInited = true;

    /**
     * Default zoom factor for focus, restored by postUnBindView so a previous cell's "scale" does
     * not carry over.
     */
    private float scaleXY = 1.05f;

    /**
     * Corner radius in pixels for round image loading; applyStyle replaces it when the style gives
     * a radius other than -1.
     */
    private int radius = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_8);

    /**
     * Last list scroll state; images are requested only while it is 0.
     */
    private int scrollState = 0;

    /**
     * Arms placeHolder so the next renderView will issue exactly one image request.
     */
    private void showPlaceholder() {
        placeHolder.set(true);
        getImage().setImageResource(com.yunos.voice.R.drawable.venuewares_image_card_bg);
    }

    @Override
    public void postBindView(BaseCell cell) {

        // removeCallbacks drops any render still pending from an earlier bind or scroll event
        // before a new one is queued.
        showPlaceholder();

        delayHandler.removeCallbacks(delayShowRunnable);
        if (scrollState == 0) {
            delayHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    private Runnable delayShowRunnable = new Runnable() {
        @Override
        public void run() {
            // The state is checked again here because scrolling may have started during the 100 ms
            // delay.
            if (scrollState == 0) {
                renderView(cell);
            }
        }
    };

    @Override
    public void onScrollStateChanged(int newState) {
        // For example, a fling sets a non-zero state and cancels the pending render; when it
        // settles to 0 the render is queued again for 100 ms later.
        scrollState = newState;

        delayHandler.removeCallbacks(delayShowRunnable);
        if (scrollState == 0) {
            delayHandler.postDelayed(delayShowRunnable, 100);
        }
    }

    /**
     * True while the placeholder is shown and no image has been requested for the current bind.
     */
    private AtomicBoolean placeHolder = new AtomicBoolean(false);
    /**
     * Layout scale from applyStyle, used when choosing the inflater and when scaling inflated
     * dimensions.
     */
    private double scale = 1d;

    private void renderView(BaseCell cell) {
        // compareAndSet keeps the load to one request per bind: the first run flips the flag and
        // loads, and a later run from another idle event finds it false and returns.
        if (placeHolder.compareAndSet(true, false)) {

            getImage().setVisibility(View.VISIBLE);

            if (cell != null) {
                if ("1".equals(cell.optStringParam("videoAnimationTarget")) && getImage() != null) {
                    VideoAdUtil.recordCloseAnimationDestination(getImage());
                }

                // Unlike cellInited, this parse uses Float.parseFloat, so an invalid value leaves
                // scaleXY unchanged.
                String scaleParam = cell.optStringParam("scale");
                if (!TextUtils.isEmpty(scaleParam)) {
                    try {
                        scaleXY = Float.parseFloat(scaleParam);
                    } catch (NumberFormatException e) {
                    }
                }

                String imgUrl = cell.optStringParam("imgUrl");
                // Clears the placeholder drawable, leaving the image empty until onLoadingComplete
                // supplies the bitmap.
                getImage().setImageDrawable(null);// 先将图像设置为null
                if (cell.serviceManager != null && !TextUtils.isEmpty(imgUrl)) {
                    ImageLoadV2Helper helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
                    // Width and height stay 0 when the cell has no style.
                    int w = 0;
                    int h = 0;
                    if (cell.style != null) {
                        w = cell.style.width;
                        h = cell.style.height;

                    }
                    // Recorded before the request so onLoadingComplete can reject results from an
                    // older URL.
                    currentImageUrl = imgUrl;
                    if (helper instanceof RoundImageLoadHelper) {
                        ((RoundImageLoadHelper) helper).loadRoundImage(imgUrl, w, h, radius, this);
                    } else {
                        helper.loadImage(imgUrl, w, h, this);
                    }
                }
            }
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Resets zoom and re-arms the placeholder so the next bind starts fresh.
        scaleXY = 1.05f;
        showPlaceholder();
        ImageLoadV2Helper mHelper = cell.serviceManager.getService(ImageLoadV2Helper.class);
        if (mHelper instanceof ContextImageLoadHelper) {
            ((ContextImageLoadHelper) mHelper).cancelLoading(null, getImage());
        }

        // Removes every pending callback on delayHandler, including a queued delayShowRunnable, so
        // an unbound cell is not rendered.
        delayHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created during construction, so its callbacks run on the thread that built the view.
     */
    private Handler delayHandler = new Handler();

    @Override
    public void onClick(View view) {
        // Records the click and then hands "clickUri" and "action" to the shared click handler;
        // nothing happens without a service manager.
        if (cell != null && cell.serviceManager != null) {
            ComponentUtUtil.utClick(cell);
            JSONObject action = cell.optJsonObjectParam("action");
            String clickUri = cell.optStringParam("clickUri");
            VenueProtocolUtil.handlerClick(getContext(), clickUri, action, this, cell);
        }
    }

    @Override
    public void onLoadingFailed(String imageUrl, View view, Bitmap loadedBitmap) {
    }

    @Override
    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedBitmap) {
        // Example: a request for URL A is issued, the cell is rebound and requests B, and then A
        // completes; A no longer equals currentImageUrl, so it is dropped.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(this.currentImageUrl)) {
            getImage().setImageBitmap(loadedBitmap);
        }
    }

    public boolean isOnePlusNCard() {
        return cell != null && cell.parent instanceof OnePlusNCard;
    }

    @Override
    public void onSwitchedToBackground() {
        // Drops the bitmap while in the background; currentImageUrl is kept so
        // onSwitchedToForeGround can reload it.
        getImage().setImageDrawable(null);

        if (cell != null && cell.serviceManager != null) {
            ImageLoadV2Helper mHelper = this.cell.serviceManager.getService(ImageLoadV2Helper.class);
            if (mHelper instanceof ContextImageLoadHelper) {
                ((ContextImageLoadHelper) mHelper).cancelLoading(null, getImage());
            }
        }
    }

    @Override
    public void onSwitchedToForeGround() {
        // Reloads with the same size and radius rules as renderView, without going through the
        // placeholder or delay path.
        if (cell != null && cell.serviceManager != null) {
            if (!TextUtils.isEmpty(currentImageUrl)) {
                ImageLoadV2Helper mHelper = this.cell.serviceManager.getService(ImageLoadV2Helper.class);
                int w = 0;
                int h = 0;
                if (this.cell.style != null) {
                    w = this.cell.style.width;
                    h = this.cell.style.height;
                }

                if (mHelper instanceof RoundImageLoadHelper) {
                    ((RoundImageLoadHelper) mHelper).loadRoundImage(currentImageUrl, w, h, radius, this);
                } else {
                    mHelper.loadImage(currentImageUrl, w, h, this);
                }
            }

            // The exposure is reported whenever a cell and service manager exist, even if no image
            // URL was remembered.
            ComponentUtUtil.utExpose(cell, true);
        }
    }

    @Override
    public void applyStyle(IStyleSupport supportStyle, double scale) {
        // Scale and radius are stored before initialize, because initialize inflates through
        // getInflater and inflateContent, which read scale.
        this.scale = scale;
        this.styleSupport = supportStyle;
        if (supportStyle != null) {
            // A corner radius of -1 leaves the default radius in place.
            if (supportStyle.getCornerRadius() != -1.0d) {
                this.radius = (int) supportStyle.getCornerRadius();
            }
        }
        this.initialize(getInflater());
        if (supportStyle != null) {
            supportStyle.applySupportStyle(this, supportStyle, scale);
        } else {
            new DefaultStyleCompat().applySupportStyle(this, supportStyle, scale);
        }
    }

    @Override
    protected View inflateContent(LayoutInflater inflater) {
        // Inflated dimensions are multiplied by the style scale so the content matches the scaled
        // layout.
        View v = super.inflateContent(inflater);
        if (v != null) {
            ScaleUtils.processDimensions(v, scale);
        }
        return v;
    }

    @Override
    protected void initFocusStyle() {
        // When no focus-light helper is present, a CHFlowingLightHelper is requested; either kind
        // of helper gets a 12 dp corner radius, except a FocusLightHelper whose frame style is not
        // round.
        super.initFocusStyle();

        IFocusLightHelper focusLightHelper = getFocusLightHelper();
        if (focusLightHelper == null) {
            focusLightHelper = this.getFocusLightHelper(CHFlowingLightHelper.class);
        }

        if (focusLightHelper instanceof FocusLightHelper) {
            if (focusFrameStyle == EssenceImageCard.FocusFrameStyle.round) {
                ((FocusLightHelper) focusLightHelper).setRadius(
                        ViewsUtil.getDimen(getResources(), R.dimen.values_dp_12));
            }

            // 2: rect shape, 3: round rect shape
            ((FocusLightHelper) focusLightHelper).setShapeStyle(focusFrameStyle == EssenceImageCard.FocusFrameStyle.rect ?
                    2 : 3);
        } else if (focusLightHelper instanceof CHFlowingLightHelper) {
            ((CHFlowingLightHelper) focusLightHelper).setCornerRadius(
                    ViewsUtil.getDimen(getResources(), R.dimen.values_dp_12));
        }
    }

    private LayoutInflater getInflater() {
        // A scale of exactly 1 uses the plain inflater; any other value clones it over a
        // ScaleContextWrapper carrying that scale.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (scale != 1) {
            ScaleContextWrapper wrapper = new ScaleContextWrapper(getContext());
            wrapper.setScale(scale);
            layoutInflater = layoutInflater.cloneInContext(wrapper);
        }
        return layoutInflater;
    }

    @Override
    protected boolean needDelayInit() {
        return true;
    }

}
