/*
 * Shows a toast inside a FocusShadowLayout frame, in one of three shapes chosen from a Data
 * holder: up to two title rows with icons, a short tip, or a long main tip. The first two shapes
 * can also carry a bottom tip. The constructor inflates layoutId() into this view and caches each
 * child. setData later fills and reveals only the children the chosen shape uses. The stored Data
 * also drives getToastWidth, so the reported width follows the last accepted setData call.
 */
package com.zalriria.android.tvviews.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TVShadowToastView extends FocusShadowLayout implements IToastSize {

    private TextView tvMainTip;
    private TextView tvShortTip;
    private LinearLayout llTitle1;
    private TextView tvTitle1;
    private TextView tvSubTitle1;
    private LinearLayout llTitle2;
    private TextView tvTitle2;
    private TextView tvSubTitle2;
    private TVImageView ivTag1;
    private TVImageView ivTag2;
    private TVImageView ivStatus1;
    private TVImageView ivStatus2;
    private FrameLayout flTip;
    private TextView tvBottomTip;

    /**
     * Last Data accepted by setData; while it is null, getToastWidth falls through to the long
     * main tip width.
     */
    protected Data data;

    public TVShadowToastView(Context context) {
        super(context);
        // Lets children draw outside their own bounds instead of being clipped to them.
        setClipChildren(false);
        // layoutId() can be overridden, but a replacement layout must hold every id looked up
        // below, since setData uses these views without null checks.
        inflate(context, layoutId(), this);
        llTitle1 = findViewById(R.id.llTitle1);
        llTitle2 = findViewById(R.id.llTitle2);
        tvMainTip = findViewById(R.id.tvMainTip);
        tvShortTip = findViewById(R.id.tvShortTip);
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvSubTitle1 = findViewById(R.id.tvSubTitle1);
        tvTitle2 = findViewById(R.id.tvTitle2);
        tvSubTitle2 = findViewById(R.id.tvSubTitle2);
        ivTag1 = findViewById(R.id.ivTag1);
        ivTag2 = findViewById(R.id.ivTag2);
        ivStatus1 = findViewById(R.id.ivStatus1);
        ivStatus2 = findViewById(R.id.ivStatus2);
        flTip = findViewById(R.id.flTip);
        tvBottomTip = findViewById(R.id.tvBottomTip);
        attachFrame();
    }

    public int getVToastGravity() {
        return 0;
    }

    public int getHToastGravity() {
        return 0;
    }

    /**
     * Padding and corner radius share the same dimension, and the stroke width below is 0.
     */
    @Override
    protected int framePadding() {
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10);
    }

    @Override
    protected int shapeRadius() {
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_10);
    }

    @Override
    protected int strokeWidth() {
        return 0;
    }


    @Override
    protected float scaleFactorSize() {
        return 1.0f;
    }

    public void setData(Data data) {
        // A null argument is ignored and keeps the previous data and views.
        if (data == null) return;

        // Views are only ever switched to VISIBLE here, so anything revealed by an earlier call
        // stays shown after a later one.
        this.data = data;
        // An empty main tip selects the title-row shape; each row appears only when both its title
        // and subtitle are non-empty, e.g. title1 set with subTitle1 empty leaves row 1 untouched.
        if (TextUtils.isEmpty(data.mainTip)) {
            if (!TextUtils.isEmpty(data.title1) && !TextUtils.isEmpty(data.subTitle1)) {
                llTitle1.setVisibility(VISIBLE);
                tvTitle1.setText(data.title1);
                tvSubTitle1.setText(data.subTitle1);
                // Icon ids are 0 in Data when never set and are passed on as they are.
                ivTag1.setImageResource(data.imgTagID1);
                ivStatus1.setImageResource(data.imgTagStatus1);
            }
            if (!TextUtils.isEmpty(data.title2) && !TextUtils.isEmpty(data.subTitle2)) {
                llTitle2.setVisibility(VISIBLE);
                tvTitle2.setText(data.title2);
                tvSubTitle2.setText(data.subTitle2);
                ivTag2.setImageResource(data.imgTagID2);
                ivStatus2.setImageResource(data.imgTagStatus2);
            }
            if (!TextUtils.isEmpty(data.bottomTip)) {
                flTip.setVisibility(VISIBLE);
                tvBottomTip.setText(data.bottomTip);
            }
        } else {
            // With a main tip, the short shape shows tvShortTip plus an optional bottom tip, while
            // the long shape shows tvMainTip and ignores bottomTip.
            if (data.isShort) {
                if (!TextUtils.isEmpty(data.bottomTip)) {
                    flTip.setVisibility(VISIBLE);
                    tvBottomTip.setText(data.bottomTip);
                }
                tvShortTip.setVisibility(VISIBLE);
                tvShortTip.setText(data.mainTip);
            } else {
                tvMainTip.setVisibility(VISIBLE);
                tvMainTip.setText(data.mainTip);
            }
        }
        onFrameFocus(true);
    }

    public int layoutId() {
        return R.layout.tvviews_shadow_toast_view;
    }

    /**
     * Order matters: an empty main tip gives the 386 dimension even when isShort is set; otherwise
     * short gives 262, and a long tip or no data gives 320.
     */
    @Override
    public int getToastWidth() {
        if (data != null && TextUtils.isEmpty(data.mainTip)) {
            return getResources().getDimensionPixelSize(R.dimen.values_dp_386);
        } else if (data != null && data.isShort) {
            return getResources().getDimensionPixelSize(R.dimen.values_dp_262);
        } else {
            return getResources().getDimensionPixelSize(R.dimen.values_dp_320);
        }
    }

    @Override
    public int getToastHeight() {
        // Height is left to the content through WRAP_CONTENT.
        return LayoutParams.WRAP_CONTENT;
    }

    public int getOffsetTop() {
        return ViewsUtil.getDimen(R.dimen.values_dp_f12);
    }

    public int getOffsetLeft() {
        return 0;
    }


    /**
     * Fluent holder for setData; each setter returns this so calls chain, and unset texts stay
     * null, which TextUtils.isEmpty treats as empty.
     */
    public static class Data {
        private CharSequence mainTip;
        private CharSequence title1;
        private CharSequence subTitle1;
        private CharSequence title2;
        private CharSequence subTitle2;
        private String bottomTip;
        private int imgTagID1;
        private int imgTagStatus1;
        private int imgTagID2;
        private int imgTagStatus2;
        private boolean isShort;

        public Data setMainTip(CharSequence mainTip) {
            this.mainTip = mainTip;
            return this;
        }

        public Data setTitle1(CharSequence title1) {
            this.title1 = title1;
            return this;
        }

        public Data setSubTitle1(CharSequence subTitle1) {
            this.subTitle1 = subTitle1;
            return this;
        }

        public Data setTitle2(CharSequence title2) {
            this.title2 = title2;
            return this;
        }

        public Data setSubTitle2(CharSequence subTitle2) {
            this.subTitle2 = subTitle2;
            return this;
        }

        public Data setBottomTip(String bottomTip) {
            this.bottomTip = bottomTip;
            return this;
        }

        public Data setImgTagID1(int imgTagID1) {
            this.imgTagID1 = imgTagID1;
            return this;
        }

        public Data setImgTagStatus1(int imgTagStatus1) {
            this.imgTagStatus1 = imgTagStatus1;
            return this;
        }

        public Data setImgTagID2(int imgTagID2) {
            this.imgTagID2 = imgTagID2;
            return this;
        }

        public Data setImgTagStatus2(int imgTagStatus2) {
            this.imgTagStatus2 = imgTagStatus2;
            return this;
        }

        /**
         * Matters only when a main tip is set, where it picks the short tip view and the 262
         * width.
         */
        public Data setShort(boolean aShort) {
            isShort = aShort;
            return this;
        }

        public CharSequence getMainTip() {
            return mainTip;
        }

        public int getImgTagID1() {
            return imgTagID1;
        }

        public CharSequence getTitle1() {
            return title1;
        }

        public int getImgTagStatus1() {
            return imgTagStatus1;
        }

        public CharSequence getSubTitle1() {
            return subTitle1;
        }

        public int getImgTagID2() {
            return imgTagID2;
        }

        public CharSequence getTitle2() {
            return title2;
        }

        public int getImgTagStatus2() {
            return imgTagStatus2;
        }

        public CharSequence getSubTitle2() {
            return subTitle2;
        }

        public String getBottomTip() {
            return bottomTip;
        }

        public boolean isShort() {
            return isShort;
        }
    }
}
