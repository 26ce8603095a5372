/*
 * Builds a floating tip card for a toast host. initView inflates the layout, styles the tvNewTip
 * text with buildTip and puts a rounded, shadowed background behind it; bindData later fills in
 * the text from a Data object. The IToastSize methods give the host a fixed size from dimension
 * resources, independent of the tip's length.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.toast.IToastSize;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVShadowDrawable;
import com.yunos.voice.R;

public class TVNewTipsFloatView extends FrameLayout implements IToastSize {


    private TextView tvNewTip;

    public TVNewTipsFloatView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The size comes from resources rather than from measuring the text, so the host gets the same
     * box for every tip.
     */
    @Override
    public int getToastWidth() {
        return ViewsUtil.getDimen(R.dimen.values_dp_300);
    }

    @Override
    public int getToastHeight() {
        return ViewsUtil.getDimen(R.dimen.values_dp_60);
    }

    /**
     * A null Data is ignored; a Data whose tip was never set passes null to setText.
     */
    public void bindData(Data data) {
        if (data == null)
            return;
        tvNewTip.setText(data.tip);
    }

    /**
     * Returns the same TextView it received, with a pixel text size taken from a dimension
     * resource and padding applied, so subclasses can override the styling.
     */
    protected TextView buildTip(TextView tvTip) {
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(R.dimen.values_sp_16));
        tvTip.setPadding(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_24),
                ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20),
                ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_24),
                ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_22)
        );

        return tvTip;
    }

    /**
     * Rounded fill with a drop shadow offset downward; the corner radius and the shadow radius use
     * the same dimension.
     */
    protected Drawable buildShadowBg() {
        Drawable shadowDrawable = new TVShadowDrawable.Builder()
                .setBgColor(Color.parseColor("#FD1C65"))
                .setShapeRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8))
                .setShadowRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8))
                .setShadowColor(Color.parseColor("#99000000"))
                .setOffsetY(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4))
                .builder();
        return shadowDrawable;
    }

    private void initView(Context context) {
        // Inflation must come first, because tvNewTip is looked up among the inflated children;
        // the background is built and applied after the text styling.
        inflate(context, rca.rc.zalriria.R.layout.tvvideokit_view_float_new_tips, this);

        tvNewTip = (TextView) findViewById(rca.rc.zalriria.R.id.tvNewTip);
        buildTip(tvNewTip);
        Drawable tipBgDrawable = buildShadowBg();
        TVShadowDrawable.showShadow(tvNewTip, tipBgDrawable);
    }

    /**
     * Fluent holder; tip is private but is read directly by bindData in the enclosing class.
     */
    public static class Data {
        private String tip;

        public Data setTip(String tip) {
            this.tip = tip;
            return this;
        }
    }
}
