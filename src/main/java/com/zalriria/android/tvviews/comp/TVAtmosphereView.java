/*
 * Draws a promotional block made of a background image, a text label, a price view and a small
 * duck image, all built in code by init and filled from Data in onBindData. The background image
 * and the duck image load asynchronously through TVImage, and the HTML text is converted
 * asynchronously by HtmlUtils. The htmlBindToken counter makes late HTML results from an older
 * bind, or results arriving after detach, do nothing. FocusScanLightHelper follows size changes
 * and draws before and after the children; startScanLight only starts it while the duck is not
 * GONE. Duck visibility is driven by hideDuck, showDuck and toggleDuckAnim, together with the
 * static flag TVDuckImageView.globalShowDuckWithInit.
 */
package com.zalriria.android.tvviews.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusScanLightHelper;
import com.zalriria.android.tvviews.scheduler.TVSplitFrameLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.zalriria.android.tvviews.view.TVDuckImageView;

import rca.rc.zalriria.R;

/**
 * 氛围图 View
 */
public class TVAtmosphereView extends TVSplitFrameLayout implements IViewsLife {

    private static final String SPLIT_RENDER = "split_render_atmosphere";

    private FocusScanLightHelper focusScanLightHelper;
    private TVImageView backgroundImg;
    private TextView contentView;
    private TVPriceView priceView;
    private TVDuckImageView duckImage;
    private Data data;
    /**
     * Generation counter for HTML requests. For example, bind A captures 1 and bind B captures 2;
     * when A's callback arrives later, 1 != 2, so it does not overwrite B's text.
     */
    private int htmlBindToken;

    public TVAtmosphereView(@NonNull Context context) {
        super(context);
        init();
    }

    public TVAtmosphereView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVAtmosphereView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        // Clearing both the drawable and the background makes hasBackground return false after
        // detach.
        if (backgroundImg != null) {
            backgroundImg.setImageDrawable(null);
            backgroundImg.setBackground(null);
        }
        // Bumping the token invalidates any HTML conversion still pending from the last bind.
        htmlBindToken++;
        if (contentView != null) {
            contentView.setText("");
        }
        if (priceView != null) {
            priceView.onDetach();
        }

        hideDuck();
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;

            // Each bind starts with the duck hidden and the scan light stopped, so nothing carries
            // over from the previous data; the duck comes back only if tinyDuckPath is set.
            hideDuck();
            stopScanLight();

            if (!TextUtils.isEmpty(this.data.backImgUrl) && null != backgroundImg) {
                backgroundImg.setVisibility(VISIBLE);
                TVImage.show(TVImage.Builder.withString(getContext(), this.data.backImgUrl)
                        , new TVImageViewTarget(backgroundImg) {
                            @Override
                            public View getView() {
                                return backgroundImg;
                            }

                            @Override
                            public void onResourceReady(BitmapDrawable bitmap) {
                                super.onResourceReady(bitmap);
                                if (backgroundImg != null) {
                                    backgroundImg.setImageDrawable(bitmap);
                                }
                            }

                        });
            } else if (backgroundImg != null) {
                backgroundImg.setVisibility(GONE);
            }
            // The text's bottom margin is half of Data.labelBottom. For example, labelBottom 40px
            // gives a 20px margin, and the -1 default gives 0.
            int labelBottom = 0;
            if (this.data.labelBottom != -1) {
                labelBottom = this.data.labelBottom / 2;
            }
            if (contentView != null) {
                contentView.setText("");
                // The token is captured before the request so the callback can tell whether a
                // newer bind or a detach has happened since.
                final int token = ++htmlBindToken;
                // A defaultTextSize of -1 keeps the current size; any other value is applied in
                // pixels.
                if (this.data.defaultTextSize != -1) {
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.data.defaultTextSize);
                }
                contentView.setLineSpacing(this.data.lineSpacing, 1);
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) contentView.getLayoutParams();
                // A leftMargin of -1 means 0; top and right margins are always reset to 0.
                if (this.data.leftMargin != -1) {
                    layoutParams.setMargins(this.data.leftMargin, 0, 0, labelBottom);
                } else {
                    layoutParams.setMargins(0, 0, 0, labelBottom);
                }
                contentView.setLayoutParams(layoutParams);
                if (!TextUtils.isEmpty(this.data.htmlContent)) {
                    HtmlUtils.getAsyncHtml(this.data.htmlContent,
                            new HtmlUtils.Callback() {
                                @Override
                                public void onResult(Spanned spanned) {
                                    if (contentView != null && token == htmlBindToken) {
                                        contentView.setText(spanned);
                                    }
                                }
                            });
                } else {
                    contentView.setText("");
                }
            }

            // Without priceData, the price view keeps its earlier layout params and contents.
            if (priceView != null && this.data.priceData != null) {
                FrameLayout.LayoutParams priceViewParams = (FrameLayout.LayoutParams) priceView.getLayoutParams();
                // With priceBottom set, the price is anchored to the bottom and spans up to
                // labelBottom. For example, labelBottom 60px and priceBottom 10px give a height of
                // 50px and a bottom margin of 10px. Otherwise only the left margin is set, to
                // 20dp, and gravity and height keep their values.
                if (this.data.priceBottom != -1) {
                    priceViewParams.gravity = Gravity.BOTTOM;
                    priceViewParams.height = this.data.labelBottom - this.data.priceBottom;
                    priceViewParams.bottomMargin = this.data.priceBottom;
                    priceViewParams.leftMargin = this.data.priceLeftMargin;
                } else {
                    priceViewParams.leftMargin = ViewsUtil.getDimen(R.dimen.values_dp_20);
                }

                priceView.setGravity(Gravity.CENTER_VERTICAL);
                priceView.onBindData(this.data.priceData);
            }

            // Clipping is turned off only when a duck is shown, so the duck can draw outside this
            // view's bounds.
            if (TextUtils.isEmpty(this.data.tinyDuckPath)) {
                setClipChildren(true);

                if (null != duckImage) {
                    duckImage.setVisibility(GONE);
                }

            } else {
                setClipChildren(false);

                if (null != duckImage) {
                    // INVISIBLE hides the duck while keeping it not GONE, so hasDuck,
                    // startScanLight and toggleDuckAnim still treat it as present.
                    duckImage.setVisibility(TVDuckImageView.globalShowDuckWithInit ? VISIBLE : INVISIBLE);
                    duckImage.resetClipPercent();
                    FrameLayout.LayoutParams ivDuckParams = (FrameLayout.LayoutParams) duckImage.getLayoutParams();
                    // The margins are in pixels, already converted from dp by the Data setters.
                    ivDuckParams.leftMargin = this.data.tinyDuckLeft;
                    ivDuckParams.topMargin = this.data.tinyDuckTop;

                    TVImage.show(TVImage.Builder.withString(getContext(), this.data.tinyDuckPath), duckImage);
                }
            }
        }
    }

    /**
     * Re-runs the full bind with the current Data, restarting the image loads and issuing a new
     * HTML request; it does nothing before the first bind.
     */
    public void requestContentLayout() {
        if (this.data != null) {
            onBindData(this.data);
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Children are added background, text, price, duck, so each later child draws over the earlier
     * ones.
     */
    private void init() {
        focusScanLightHelper = new FocusScanLightHelper();
        focusScanLightHelper.onInit(this, "TVAtmosphereView");

        //背景宫图
        backgroundImg = new TVImageView(getContext());
        // Width matches the parent and height wraps, so adjustViewBounds lets the height follow
        // the image's aspect ratio; CENTER_CROP fills the bounds.
        backgroundImg.setAdjustViewBounds(true);
        backgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(backgroundImg, backgroundParams);

        //标题
        contentView = new TVTextView(getContext());
        contentView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER_VERTICAL;
        addView(contentView, contentParams);

        //价格
        priceView = new TVPriceView(getContext());
        FrameLayout.LayoutParams priceParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceParams.gravity = Gravity.BOTTOM;
        addView(priceView, priceParams);

        //鸭子
        duckImage = new TVDuckImageView(getContext());
        FrameLayout.LayoutParams ivDuckParams = new FrameLayout.LayoutParams(
                ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_68), ViewsUtil.getDimen(com.yunos.voice.R.dimen.values_dp_44));
        // A fixed 68dp by 44dp box pinned top-left; its position comes only from the margins set
        // in onBindData.
        ivDuckParams.gravity = Gravity.LEFT | Gravity.TOP;
        addView(duckImage, ivDuckParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != this.focusScanLightHelper) {
            this.focusScanLightHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper draws both before and after the children, so its effect can sit under and
        // over them.
        if (null != this.focusScanLightHelper) {
            this.focusScanLightHelper.beforeDispatchDraw(canvas);
        }
        super.dispatchDraw(canvas);
        if (null != this.focusScanLightHelper) {
            this.focusScanLightHelper.afterDispatchDraw(canvas);
        }
    }

    /**
     * Does nothing while the duck is GONE. Turning on also requires the global flag and otherwise
     * returns without running cb. When it proceeds, cb runs synchronously after the toggle call.
     */
    public void toggleDuckAnim(boolean isOn, Runnable cb) {
        if (duckImage != null && duckImage.getVisibility() != View.GONE) {
            if (isOn) {
                if (!TVDuckImageView.globalShowDuckWithInit) {
                    return;
                }
                duckImage.setClipPercent(1.0f);
                duckImage.setVisibility(VISIBLE);
            }

            duckImage.toggleDuckAnim(isOn);

            if (null != cb) {
                cb.run();
            }
        }
    }

    public void hideDuck() {
        if (null == duckImage) {
            return;
        }
        // Resetting the clip and setting GONE makes hasDuck false and turns startScanLight into a
        // no-op.
        duckImage.resetClipPercent();
        duckImage.setVisibility(GONE);
    }

    public void showDuck() {
        if (null == duckImage) {
            return;
        }
        // Shows the duck fully, with clip percent 1.0, regardless of the global flag.
        duckImage.setClipPercent(1.0f);
        duckImage.setVisibility(VISIBLE);
    }

    public boolean hasDuck() {
        // INVISIBLE counts as having a duck; only GONE does not.
        return duckImage != null && duckImage.getVisibility() != View.GONE;
    }

    public void startScanLight() {
        if (duckImage != null && duckImage.getVisibility() != View.GONE) {
            if (focusScanLightHelper != null) {
                focusScanLightHelper.onStart();
            }
        }
    }

    public void stopScanLight() {
        if (focusScanLightHelper != null) {
            focusScanLightHelper.onStop();
        }
    }

    /**
     * 是否设置背景 true 有背景
     */
    public boolean hasBackground() {
        // Also requires a height above 0, so it returns false before layout even if an image is
        // set.
        return backgroundImg != null && (backgroundImg.getBackground() != null || backgroundImg.getDrawable() != null)
                && backgroundImg.getHeight() > 0;
    }

    /**
     * Settings for TVAtmosphereView. A value of -1 marks an unset field. leftMargin, lineSpacing,
     * labelBottom, priceBottom and the duck offsets are converted from dp to px by their setters,
     * while defaultTextSize and priceLeftMargin are stored and used as given.
     */
    public static class Data extends ViewsData {
        private String backImgUrl;
        private String htmlContent;
        private int leftMargin = -1;
        private int lineSpacing = 0;//行间距
        private int labelBottom = -1;//标签底部高度
        private int defaultTextSize = -1;//默认字体大小
        private int priceBottom = -1;
        private TVPriceView.Data priceData;
        /**
         * Used only when priceBottom is set; the other branch always uses 20dp.
         */
        private int priceLeftMargin = ViewsUtil.getDimen(R.dimen.values_dp_20);

        private String tinyDuckPath;
        private int tinyDuckLeft;
        private int tinyDuckTop;

        public Data() {
            super(20031);
        }

        public Data setBackImgUrl(String backImgUrl) {
            this.backImgUrl = backImgUrl;
            return this;
        }

        public Data setHtmlContent(String htmlContent) {
            this.htmlContent = htmlContent;
            return this;
        }

        /**
         * 左侧间距
         */
        public Data setLeftMargin(int leftMargin) {
            this.leftMargin = ViewsUtil.dpTpx(leftMargin);
            return this;
        }

        public Data setLineSpacing(int lineSpacing) {
            this.lineSpacing = ViewsUtil.dpTpx(lineSpacing);
            return this;
        }

        public Data setLabelBottom(int labelBottom) {
            this.labelBottom = ViewsUtil.dpTpx(labelBottom);
            return this;
        }

        public Data setPriceBottom(int priceBottom) {
            this.priceBottom = ViewsUtil.dpTpx(priceBottom);
            return this;
        }

        public Data setDefaultTextSize(int defaultTextSize) {
            // Stored unconverted and applied with COMPLEX_UNIT_PX, so it is a pixel value.
            this.defaultTextSize = defaultTextSize;
            return this;
        }

        public Data setPriceData(TVPriceView.Data priceData) {
            this.priceData = priceData;
            return this;
        }

        public Data setPriceLeftMargin(int priceLeftMargin) {
            this.priceLeftMargin = priceLeftMargin;
            return this;
        }

        public Data setTinyDuckPath(String tinyDuckPath) {
            this.tinyDuckPath = tinyDuckPath;
            return this;
        }

        public Data setTinyDuckLeft(int tinyDuckLeft) {
            this.tinyDuckLeft = ViewsUtil.dpTpx(tinyDuckLeft);
            return this;
        }

        public Data setTinyDuckTop(int tinyDuckTop) {
            this.tinyDuckTop = ViewsUtil.dpTpx(tinyDuckTop);
            return this;
        }
    }
}
