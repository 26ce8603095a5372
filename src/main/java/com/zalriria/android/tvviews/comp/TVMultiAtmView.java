/*
 * Builds a composite card view by inflating either a default layout or a caller-supplied layout id
 * into this FrameLayout, then fills its child views from a Data object in onBindData. Binding sets
 * the background (a loaded image with rounded corners, a two-color gradient, or nothing), the
 * dashed and vertical separator lines, HTML content parsed asynchronously, a price view, a label
 * view that swaps places with the llAtm row, an optional duck image with its tag, and type text. A
 * FocusScanLightHelper shares the size and draw passes, and startScanLight only starts its light
 * while the duck image is not GONE. Any child lookup can return null with a custom layout, so most
 * steps check for null first.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.drawable.DashedLineDrawable;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.focus.FocusScanLightHelper;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.zalriria.android.tvviews.view.TVDuckImageView;
import com.yunos.voice.R;

public class TVMultiAtmView extends FrameLayout implements IViewsLife {
    private View dasheLineView;
    private TVImageView backgroundImg;

    private ConstraintLayout clRoot;
    private Data data;
    private TVDuckImageView duckImage;
    private TVImageView ivTag;
    private LinearLayout llAtm;
    private LinearLayout llDuckImage;
    private View verticalLineView;
    private TVTextView tvType;
    private TVPriceView tvPrice;
    private TextView contentView;
    private TVAtmLabelView atmLabelView;
    private FocusScanLightHelper focusScanLightHelper;
    private int layoutId = -1;

    public TVMultiAtmView(Context context, int layoutId) {
        super(context);
        // The field must hold the id before init() runs, because init() picks the layout from
        // getLayoutId(); the other constructors leave it at -1 and get the default layout.
        this.layoutId = layoutId;
        init();
    }

    public TVMultiAtmView(Context context) {
        super(context);
        init();
    }

    public TVMultiAtmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVMultiAtmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDetach() {
        if (backgroundImg != null) {
            backgroundImg.setImageDrawable(null);
            backgroundImg.setBackground(null);
        }
        if (contentView != null) {
            contentView.setText("");
        }
        if (clRoot != null) {
            clRoot.setBackground(null);
        }
        if (tvPrice != null) {
            tvPrice.onDetach();
        }
        hideDuck();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData viewsData) {
        // Any ViewsData that is not this class's Data is ignored, and the view keeps what it
        // showed before.
        if (viewsData instanceof Data) {
            this.data = (Data) viewsData;
            // data is assigned first so hideDuck() acts on the new binding's duck path, and
            // stopScanLight() stops any light left running from an earlier binding.
            hideDuck();
            stopScanLight();
            // An image URL takes priority over the gradient colors, and all four corners get the
            // same bgRadius.
            if(!TextUtils.isEmpty(data.bgUrl) && backgroundImg != null){
                backgroundImg.setVisibility(VISIBLE);
                TVImage.Builder builder = TVImage.Builder.withString(getContext(), data.bgUrl)
                        .roundedCornerRadii(new int[]{data.bgRadius, data.bgRadius, data.bgRadius, data.bgRadius});
                TVImage.show(builder, new TVImageViewTarget(backgroundImg) {
                    @Override
                    public View getView() {
                        return backgroundImg;
                    }

                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        super.onResourceReady(resource);
                        if(backgroundImg != null){
                            backgroundImg.setImageDrawable(resource);
                        }
                    }
                });
            }else if(backgroundImg != null){
                // Clears any image from an earlier URL binding so the gradient or empty background
                // shows; the gradient needs both colors, otherwise there is no background at all.
                backgroundImg.setImageDrawable(null);
                if(!TextUtils.isEmpty(data.bgStartColor) && !TextUtils.isEmpty(data.bgEndColor)){
                    backgroundImg.setBackground(DrawableUtil.Builder.create().setStartColor(data.bgStartColor).setEndColor(data.bgEndColor).setRadii(data.bgRadius).build());
                }else{
                    backgroundImg.setBackground(null);
                }
            }

            // The dashed line is styled only when priceData exists, and INVISIBLE rather than GONE
            // keeps its space when no line color is given; the no-price case sets it GONE further
            // down.
            if (dasheLineView != null && data.priceData != null) {
                if (!TextUtils.isEmpty(data.lineColor)) {
                    DashedLineDrawable drawable = new DashedLineDrawable();
                    drawable.setLineColor(data.lineColor);
                    drawable.setLineWidth(ViewsUtil.getDimen(R.dimen.values_dp_1_3));
                    drawable.setDashPattern(ViewsUtil.getDimen(R.dimen.values_dp_5), ViewsUtil.getDimen(R.dimen.values_dp_2));

                    dasheLineView.setBackground(drawable);
                    dasheLineView.setVisibility(VISIBLE);
                } else {
                    dasheLineView.setVisibility(INVISIBLE);
                }
            }

            // The vertical line gets its color only when lineColor is set and there is type text
            // or a duck beside it; otherwise its background is left as it was.
            if(!TextUtils.isEmpty(data.lineColor) && (!TextUtils.isEmpty(data.typeText) || !TextUtils.isEmpty(data.tinyDuckPath))){
                if (verticalLineView != null) {
                    verticalLineView.setBackground(DrawableUtil.Builder.create()
                            .setStartColor(data.lineColor)
                            .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_1))
                            .build()
                    );

                }
            }
            if(contentView != null){
                // Cleared before the async parse so content from an earlier binding never shows
                // while the new HTML is pending.
                contentView.setText("");
                // -1 is Data's default and keeps the layout's own text size; any other value is
                // applied as pixels.
                if(data.contentTextSize != -1){
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.contentTextSize);
                }
                if(!TextUtils.isEmpty(data.htmlContent)){
                    final String html = data.htmlContent;
                    HtmlUtils.getAsyncHtml(data.htmlContent, new HtmlUtils.Callback() {
                        @Override
                        public void onResult(Spanned spanned) {
                            // The result is applied only if the view still holds the same HTML.
                            // For example, binding A and then B before A's parse returns drops A's
                            // result, because data.htmlContent is now B's.
                            if(contentView != null && data != null && TextUtils.equals(html, data.htmlContent)){
                                contentView.setText(spanned);
                            }
                        }
                    });
                }else{
                    contentView.setText("");
                }
            }
            if (tvPrice != null && data.priceData != null) {
                tvPrice.setGravity(Gravity.CENTER_VERTICAL);
                tvPrice.onBindData(data.priceData);
                tvPrice.setVisibility(VISIBLE);
            } else {
                if (tvPrice != null) {
                    tvPrice.setVisibility(GONE);
                }
                if (dasheLineView != null) {
                    dasheLineView.setVisibility(GONE);
                }
            }
            if (atmLabelView != null && data.atmLabelViewData != null) {
                // The label view and the llAtm row are exclusive: label data shows the label and
                // hides the row, otherwise the row shows and the label is GONE.
                llAtm.setVisibility(GONE);
                atmLabelView.setVisibility(VISIBLE);
                atmLabelView.onBindData(data.atmLabelViewData);
            } else {
                llAtm.setVisibility(VISIBLE);
                if (atmLabelView != null) {
                    atmLabelView.setVisibility(GONE);
                }
            }

            if (!TextUtils.isEmpty(data.tinyDuckPath)) { //大鸭子
                llDuckImage.setVisibility(View.VISIBLE);
                // Turning off child clipping lets the duck image draw beyond its bounds; the
                // no-duck branch turns clipping back on.
                setClipChildren(false);
                if (duckImage != null) {
                    // The global flag chooses between VISIBLE and INVISIBLE, and INVISIBLE still
                    // keeps the duck's space in the layout.
                    duckImage.setVisibility(TVDuckImageView.globalShowDuckWithInit ? VISIBLE : INVISIBLE);
                    duckImage.resetClipPercent();
                    // The cast requires the duck image's parent to be a LinearLayout; tinyDuckLeft
                    // and tinyDuckTop are written into its existing params.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) duckImage.getLayoutParams();
                    layoutParams.leftMargin = data.tinyDuckLeft;
                    layoutParams.topMargin = data.tinyDuckTop;
                    TVImage.Builder builder = TVImage.Builder.withString(getContext(), data.tinyDuckPath);
                    TVImage.show(builder, duckImage);
                }
                // The tag shows only alongside a duck, and only when its own path is set.
                if (ivTag != null && !TextUtils.isEmpty(data.tingDuckTagPath)) {
                    ivTag.setVisibility(View.VISIBLE);
                    TVImage.Builder builder = TVImage.Builder.withString(getContext(), data.tingDuckTagPath);
                    TVImage.show(builder, ivTag);
                } else if (ivTag != null) {
                    ivTag.setVisibility(View.GONE);
                }

            } else {
                llDuckImage.setVisibility(View.GONE);
                setClipChildren(true);
                if (duckImage != null) {
                    duckImage.setVisibility(GONE);
                }
                if (ivTag != null) {
                    ivTag.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(data.typeText)) { //其它类型的文案信息
                if (tvType != null) {
                    tvType.setVisibility(VISIBLE);
                    tvType.setText(data.typeText);
                    // A null color keeps whatever text color the view already has, possibly one
                    // from an earlier binding.
                    if (data.typeTextColor != null) {
                        tvType.setTextColor(ViewsUtil.parseColor(data.typeTextColor));
                    }
                }
            } else {
                if (tvType != null) {
                    tvType.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Re-runs the full binding with the current data, reloading images and re-parsing HTML; it
     * does nothing before the first bind.
     */
    public void requestContentLayout(){
        if(data != null){
            onBindData(data);
        }
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Holds the settings read by onBindData; each setter returns this so calls chain, and unset
     * strings switch the matching part off.
     */
    public static class Data extends ViewsData {
        private String lineColor;
        private String bgStartColor;
        private String bgEndColor;
        private String bgUrl;
        private int bgRadius;
        private TVAtmLabelView.Data atmLabelViewData;
        private TVPriceView.Data priceData;
        private String tinyDuckPath;
        private int tinyDuckLeft;
        private int tinyDuckTop;
        /**
         * -1 tells onBindData to keep the layout's text size.
         */
        private int contentTextSize = -1;
        private String typeText;
        private String typeTextColor;
        private String htmlContent;
        private String tingDuckTagPath;

        public Data() {
            super(20034);
        }

        public Data setAtmLabelViewData(TVAtmLabelView.Data atmLabelViewData) {
            this.atmLabelViewData = atmLabelViewData;
            return this;
        }

        public Data setPriceData(TVPriceView.Data priceData) {
            this.priceData = priceData;
            return this;
        }

        public Data setLineColor(String lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        public Data setBgStartColor(String bgStartColor) {
            this.bgStartColor = bgStartColor;
            return this;
        }

        public Data setBgEndColor(String bgEndColor) {
            this.bgEndColor = bgEndColor;
            return this;
        }

        public Data setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
            return this;
        }

        public Data setBgRadius(int bgRadius) {
            this.bgRadius = bgRadius;
            return this;
        }

        public Data setHtmlContent(String htmlContent) {
            this.htmlContent = htmlContent;
            return this;
        }

        public Data setTinyDuckPath(String tinyDuckPath) {
            this.tinyDuckPath = tinyDuckPath;
            return this;
        }

        public String getTinyDuckPath() {
            return tinyDuckPath;
        }


        public Data setTinyDuckLeft(int tinyDuckLeft) {
            this.tinyDuckLeft = tinyDuckLeft;
            return this;
        }

        public Data setTinyDuckTop(int tinyDuckTop) {
            this.tinyDuckTop = tinyDuckTop;
            return this;
        }

        public Data setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Data setTypeText(String typeText) {
            this.typeText = typeText;
            return this;
        }

        public Data setTypeTextColor(String typeTextColor) {
            this.typeTextColor = typeTextColor;
            return this;
        }

        public Data setTingDuckTagPath(String tingDuckTagPath) {
            this.tingDuckTagPath = tingDuckTagPath;
            return this;
        }

    }

    private void init() {
        // -1 selects the default layout; any other value is the constructor-supplied id, inflated
        // into this view.
        if (getLayoutId() == -1) {
            LayoutInflater.from(getContext()).inflate(R.layout.tvviews_multi_atm, this);
        } else {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }
        // The helper is created before any binding, so onSizeChanged and dispatchDraw can always
        // forward to it.
        focusScanLightHelper = new FocusScanLightHelper();
        focusScanLightHelper.onInit(this, "TVAtmosphereView");

        // An id missing from a custom layout leaves its field null, which is why the binding and
        // duck methods check before use.
        atmLabelView = findViewById(R.id.tv_atm_label);
        tvPrice = findViewById(rca.rc.zalriria.R.id.tv_price);
        dasheLineView = findViewById(R.id.tv_dashed_line);
        backgroundImg = findViewById(R.id.imgBg);
        clRoot = findViewById(R.id.cl_root);
        llAtm = findViewById(R.id.ll_atm);
        tvType = findViewById(R.id.tv_type);
        llDuckImage = findViewById(R.id.ll_duckImage);
        duckImage = findViewById(R.id.iv_duckImage);
        ivTag = findViewById(R.id.iv_tag);
        verticalLineView = findViewById(R.id.vi_line);
        contentView = findViewById(R.id.tv_content);


    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwards each size change so the helper works with the current width and height.
        if (focusScanLightHelper != null) {
            focusScanLightHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The helper is called on both sides of the children's drawing, so what it draws in
        // afterDispatchDraw lands on top of them.
        if (focusScanLightHelper != null) {
            focusScanLightHelper.beforeDispatchDraw(canvas);
        }
        super.dispatchDraw(canvas);
        if (focusScanLightHelper != null) {
            focusScanLightHelper.afterDispatchDraw(canvas);
        }
    }


    /**
     * Returns false when there is no duck to animate, or when opening while the global flag is
     * off. Opening first sets the clip percent to 1 and makes the duck visible. callbackOnEnd runs
     * right after the animation call returns, on the same thread.
     */
    public boolean toggleDuckAnim(boolean open, Runnable callbackOnEnd) {
        if (data != null && duckImage != null && !TextUtils.isEmpty(data.tinyDuckPath)) {
            if (open) {//然后开头动画
                if (!TVDuckImageView.globalShowDuckWithInit) {
                    return false;
                }
                duckImage.setClipPercent(1);
                duckImage.setVisibility(VISIBLE);
            }
            duckImage.toggleDuckAnim(open);
            if (callbackOnEnd != null) {
                callbackOnEnd.run();
            }
            return true;
        } else {
            return false;
        }
    }

    public void hideDuck() {
        // Acts only when the bound data has a duck; GONE also makes hasDuck() false and blocks
        // startScanLight().
        if (data != null && duckImage != null && !TextUtils.isEmpty(data.tinyDuckPath)) {
            duckImage.resetClipPercent();
            duckImage.setVisibility(GONE);
        }
    }

    public void showDuck() {
        // Unlike the open path of toggleDuckAnim, this ignores the global flag and shows the duck
        // with its clip reset.
        if (data != null && duckImage != null && !TextUtils.isEmpty(data.tinyDuckPath)) {
            duckImage.setVisibility(VISIBLE);
            duckImage.resetClipPercent();
        }
    }

    public boolean hasDuck() {
        // INVISIBLE still counts as having a duck; only GONE does not.
        return duckImage != null && duckImage.getVisibility() != GONE;
    }

    public void startScanLight() {
        // The light starts only while the duck is not GONE, the same rule hasDuck() uses.
        if(duckImage != null && duckImage.getVisibility() != GONE && focusScanLightHelper != null){
            focusScanLightHelper.onStart();
        }
    }

    public void stopScanLight() {
        if (focusScanLightHelper != null) {
            focusScanLightHelper.onStop();
        }
    }

    public boolean hasBackground(){
        // True only once the view has been laid out with a non-zero height and holds either an
        // image or a background drawable.
        return backgroundImg != null && (backgroundImg.getBackground() != null || backgroundImg.getDrawable() != null) && backgroundImg.getHeight() > 0;
    }

   public int getLayoutId() {
        return layoutId;
    }

}
