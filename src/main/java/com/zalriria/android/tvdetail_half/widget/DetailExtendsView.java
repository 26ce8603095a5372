/*
 * Builds a panel of label and value rows such as delivery, tax, weight, shipping time, promotions,
 * coupons and services, and each setter appends one row to llHdetailOnlyOne. On the first pre-draw
 * pass it shortens an over-long service row, counts the text lines of every row and moves each row
 * past the line budget into a second vertical layout. If nothing overflows, the single list is
 * shown; otherwise both layouts are drawn into bitmaps for HDetailExtendsSurfaceView, which
 * startAnimation then runs. Because the pre-draw listener removes itself, isVertical, serveLayout
 * and all setters must be applied before the first draw.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;

public class DetailExtendsView extends LinearLayout implements ViewTreeObserver.OnPreDrawListener {

    private static final String TAG = "DetailExtendsView";

    private LinearLayout llDstbRebate;
    private TextView tvDstbRebateValue;
    protected HDetailExtendsSurfaceView sfHdetailExtends;
    protected LinearLayout llHdetailOnlyOne;
    private Paint paint;

    //所有view的宽度
    private int viewWidth = getResources().getDimensionPixelOffset(R.dimen.values_dp_432);
    /**
     * getMaxAbleLineCount divides the height left after subtracting dp88 by dp28 to get the
     * vertical line budget.
     */
    private int dp28;
    private int dp88;

    /**
     * Running total of value-text lines, added to in onPreDraw; rows go to the second layout once
     * it passes the budget.
     */
    private int lineCount = 0;

    /**
     * -1 selects the built-in item layouts and 18sp measuring text. Any other value is a layout
     * resource inflated for every row, and it switches measuring to 14sp.
     */
    public  int serveLayout = -1;

    private boolean isVertical;

    /**
     * Affects only rows added after this call, plus the budget and bitmap height chosen in
     * onPreDraw.
     */
    public void setVertical(boolean vertical) {
        TvBuyLog.d("DetailExtendsView", "setVertical vertical:" + vertical);
        this.isVertical = vertical;
    }

    public DetailExtendsView(Context context) {
        this(context, null);
    }

    public DetailExtendsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The isVertical XML attribute defaults to false and is read before init, so the layout code
     * that follows sees it.
     */
    public DetailExtendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.yunos.zalriria.R.styleable.DetailExtendsView);
            isVertical = typedArray.getBoolean(com.yunos.zalriria.R.styleable.DetailExtendsView_isVertical,false);
            typedArray.recycle();
        }
        init();
    }

    /**
     * The row split runs on the first pre-draw pass, after layout, when row widths and line counts
     * are known.
     */
    private void init() {

        View inflate = LayoutInflater.from(getContext()).inflate(rca.rc.zalriria.R.layout.tvdetail_half_layout_detail_extends, this);
        llDstbRebate = (LinearLayout) inflate.findViewById(rca.rc.zalriria.R.id.ll_dstb_rebate);
        tvDstbRebateValue = (TextView) inflate.findViewById(rca.rc.zalriria.R.id.tv_dstb_rebate_value);
        sfHdetailExtends = (HDetailExtendsSurfaceView) inflate.findViewById(rca.rc.zalriria.R.id.sf_hdetail_extends);
        llHdetailOnlyOne = (LinearLayout) inflate.findViewById(rca.rc.zalriria.R.id.ll_hdetail_only_one);
        dp28 = getContext().getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_28);
        dp88 = getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_88);

        registerForPreDraw();
    }

    /**
     * Only toggles whether the surface may draw; its visibility is left to realShow.
     */
    public void hideSfHdetailExtends() {
        TvBuyLog.v(TAG, " hideSfHdetailExtends  ");
        if (null != sfHdetailExtends) {
            sfHdetailExtends.setCanDraw(false);
        }
    }

    public void showSfHdetailExtends() {
        if (null != sfHdetailExtends) {
            sfHdetailExtends.setCanDraw(true);
        }
    }

    /**
     * Builds the overflow container: a vertical layout whose width is the measured list width.
     */
    private LinearLayout getLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.width = viewWidth;
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }

    public void setDstbRebate(String dstbRebate) {
        if (TextUtils.isEmpty(dstbRebate)) {
            llDstbRebate.setVisibility(GONE);
        } else {
            llDstbRebate.setVisibility(VISIBLE);
            tvDstbRebateValue.setText(dstbRebate);
        }
    }

    /**
     * Each setter ignores empty values and otherwise appends one new row, so calling a setter
     * twice adds two rows. Rows added after the first pre-draw pass are not redistributed.
     */
    public void setDelivery(String delivery) {
        if (TextUtils.isEmpty(delivery)) {
            return;
        }
        ViewHolder viewHolder = new ViewHolder(getContext(),isVertical,serveLayout);
        setValue(viewHolder, "快递", delivery);
        fillView(viewHolder);
    }

    public void setTax(String tax) {
        if (TextUtils.isEmpty(tax)) {
            return;
        }
        ViewHolder viewHolder = new ViewHolder(getContext(),isVertical,serveLayout);
        setValue(viewHolder, "进口税", tax);
        fillView(viewHolder);
    }

    public void setWeight(String weight) {
        if (TextUtils.isEmpty(weight)) {
            return;
        }
        ViewHolder viewHolder = new ViewHolder(getContext(),isVertical,serveLayout);
        setValue(viewHolder, "重量", weight);
        fillView(viewHolder);
    }

    public void setDeliverTime(String deliverTime) {
        if (TextUtils.isEmpty(deliverTime)) {
            return;
        }
        ViewHolder viewHolder = new ViewHolder(getContext(),isVertical,serveLayout);
        setValue(viewHolder, "发货", deliverTime);
        fillView(viewHolder);
    }

    /**
     * name may be null, which hides the label in setValue.
     */
    public void setSalesPromotionContents(String name, String detail) {
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        ViewHolder viewHolder = new ViewHolder(getContext(),isVertical,serveLayout);
        setValue(viewHolder, name, detail);
        fillView(viewHolder);
    }

    /**
     * Both strings must be non-empty. name is passed to MImageLoader as the image source for the
     * row's icon, not shown as label text.
     */
    public void setGoodsCoupons(String name, String detail) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(detail)) {
            ViewHolder viewHolder = new ViewHolder(getContext(),isVertical,serveLayout);
            setImageValue(viewHolder, name, detail);
            fillView(viewHolder);
        }
    }

    /**
     * Joins the items with " · ", so [A, B, C] becomes "A · B · C". onPreDraw recognises this row
     * by its label and may trim the last item.
     */
    public void setGuarantees(List<String> guarantees) {
        if(guarantees ==null || guarantees.size() == 0){
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < guarantees.size(); i++) {
            String temp = guarantees.get(i);
            if(i > 0){
                stringBuilder.append(" · ");
            }
            stringBuilder.append(temp);
        }
        TvBuyLog.d(TAG, "setGuarantees:"+stringBuilder.toString());

        ViewHolder viewHolder = new ViewHolder(getContext(),isVertical,serveLayout);
        setValue(viewHolder, "服务", stringBuilder.toString());
        fillView(viewHolder);
    }

    private void setValue(ViewHolder viewHolder, String name, String detail) {
        viewHolder.tvTag.setText(name);
        viewHolder.tvTag.setVisibility(name == null ? GONE : VISIBLE);
        viewHolder.tvValue.setText(detail);
    }

    /**
     * The icon keeps its layout-defined visibility and is shown only when the loader delivers a
     * non-null drawable. The label text is left untouched.
     */
    private void setImageValue(final ViewHolder viewHolder, String name, String detail) {
        MImageLoader.getInstance().displayImage(getContext(), name, new TVImageViewTarget(viewHolder.imgTag) {
            @Override
            public void onResourceReady(BitmapDrawable bitmapDrawable) {
                if (bitmapDrawable != null) {
                    viewHolder.imgTag.setVisibility(VISIBLE);
                }
            }
        });
        viewHolder.tvValue.setText(detail);
    }

    /**
     * Measures with a private Paint created on first use. Its text size is fixed from serveLayout
     * at that moment, so later serveLayout changes do not affect it.
     */
    private float getValueWidth(String text) {
        TvBuyLog.d(TAG, "getValueWidth   value:"+text);
        if (paint == null) {
            paint = new Paint();
            int textSizeResId = R.dimen.values_sp_18;
            if(serveLayout != -1){
                textSizeResId = R.dimen.values_sp_14;
            }
            int textSize = getResources().getDimensionPixelSize(textSizeResId);
            TvBuyLog.d(TAG, "getValueWidth   textSize:"+textSize+"   serveLayout:"+serveLayout);
            paint.setTextSize(textSize);
        }
        float width = paint.measureText(text);
        return width;
    }

    private void fillView(ViewHolder viewHolder) {
        llHdetailOnlyOne.addView(viewHolder.getView());
    }

    /**
     * Inflates one row with a null parent, so the root's XML layout params are dropped and addView
     * supplies defaults. Every row layout, including a custom serveLayout, needs tv_tag and
     * tv_tag_value, because onPreDraw reads both from each row.
     */
    public static class ViewHolder {
        public TextView tvTag;
        public TextView tvValue;
        public ImageView imgTag;
        private View view;

        public ViewHolder(Context context, boolean isVertical,int serveLayout) {
            TvBuyLog.d(TAG, "ViewHolder     isVertical:" + isVertical);
            if(serveLayout != -1){
                view = LayoutInflater.from(context).inflate(serveLayout,null);
            }else{
                 if(isVertical){
                     view = LayoutInflater.from(context).inflate(rca.rc.zalriria.R.layout.tvdetail_half_layout_detail_extends_item_v, null);
                 }else{
                     view = LayoutInflater.from(context).inflate(rca.rc.zalriria.R.layout.tvdetail_half_layout_detail_extends_item_h, null);
                 }
            }
            imgTag = view.findViewById(rca.rc.zalriria.R.id.img_tag);
            tvTag = view.findViewById(rca.rc.zalriria.R.id.tv_tag);
            tvValue = view.findViewById(rca.rc.zalriria.R.id.tv_tag_value);
        }

        public View getView() {
            return view;
        }
    }

    /**
     * A null second layout means every row fit, so the plain list is shown. Otherwise the list is
     * hidden and both layouts are captured as bitmaps for the surface view.
     */
    protected void realShow(LinearLayout linearLayout1, LinearLayout linearLayout2) {
        if (linearLayout1 == null) {
            return;
        }

        if (linearLayout2 == null) {
            llHdetailOnlyOne.setVisibility(VISIBLE);
            sfHdetailExtends.setVisibility(GONE);
            TvBuyLog.d(TAG, "realShow linearLayout2 == null");
        } else {
            TvBuyLog.d(TAG, "realShow animation");
            llHdetailOnlyOne.setVisibility(GONE);
            sfHdetailExtends.setVisibility(VISIBLE);
            Bitmap bitmap1 = getBitmapForView(linearLayout1);
            Bitmap bitmap2 = getBitmapForView(linearLayout2);
            sfHdetailExtends.setBitmaps(bitmap1, bitmap2);
        }
    }

    public void startAnimation() {
        if (sfHdetailExtends != null) {
            sfHdetailExtends.startAnimation();
        }
    }

    /**
     * Height is a fixed dimension chosen by orientation and by whether the rebate row is visible.
     * Width is the field that onPreDraw sets to the list's measured width. A zero in either
     * returns a null bitmap.
     */
    private Bitmap getBitmapForView(View view) {
        int viewWidth = this.viewWidth;
        int viewHeight =0;

        if(isVertical){
            if(llDstbRebate.getVisibility() == View.VISIBLE){
                viewHeight = getResources().getDimensionPixelOffset(R.dimen.values_dp_72);
            }else{
                viewHeight = getResources().getDimensionPixelOffset(R.dimen.values_dp_96);
            }
        }else{
            if(llDstbRebate.getVisibility() ==View.VISIBLE){
                viewHeight = getResources().getDimensionPixelOffset(R.dimen.values_dp_114);
            }else{
                viewHeight = getResources().getDimensionPixelOffset(R.dimen.values_dp_136);
            }
        }

        Bitmap bitmap = null;
        if (viewWidth != 0 && viewHeight != 0) {
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
        }
        return bitmap;
    }


    /**
     * Removes all rows, then stops and releases the surface.
     */
    public void onDestroy() {
        llHdetailOnlyOne.removeAllViews();
        sfHdetailExtends.stopAnimation();
        sfHdetailExtends.onDestroy();
    }

    /**
     * Unregisters itself first so the split runs only once. Returning true lets the current frame
     * draw.
     */
    @Override
    public boolean onPreDraw() {
        unregisterForPreDraw();
        viewWidth = llHdetailOnlyOne.getWidth();

        int childCount = llHdetailOnlyOne.getChildCount();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View view = llHdetailOnlyOne.getChildAt(i);
            TextView tvTag = view.findViewById(rca.rc.zalriria.R.id.tv_tag);
            String tag = tvTag.getText().toString();
            // Only the service row is trimmed, and by at most one item, and only once its TextView
            // has a width. For "A · B · C" the last "·" is found and everything from it is
            // deleted, leaving "A · B " with its trailing space.
            if ("服务".equals(tag)) {
                TextView tvValue = view.findViewById(rca.rc.zalriria.R.id.tv_tag_value);
                String value = tvValue.getText().toString();

                StringBuilder stringBuilder = new StringBuilder(value);
                float valueWidth = getValueWidth(value);
                int width = tvValue.getWidth();
                TvBuyLog.d(TAG, "onPreDraw"+ "    valueWidth:"+ valueWidth+"textViewWidth:"+width+"  textSize:"+tvValue.getTextSize());

                // 过长时去掉最后一项服务
                int lastDot = stringBuilder.lastIndexOf("·");
                if(valueWidth> width && width > 0 && lastDot >= 0){
                   stringBuilder = stringBuilder.delete(lastDot, stringBuilder.length());
                }

                tvValue.setText(stringBuilder.toString());

            }
            views.add(view);
        }

        // Every row is detached here because a view can have only one parent, and overflow rows
        // are re-added to linearLayout2 below.
        llHdetailOnlyOne.removeAllViews();

        LinearLayout linearLayout2 = null;
        int usedHeight = 0;
        int maxAbleHeight =0;
        // Vertical panels compute the budget from the list height. Horizontal ones allow 3 lines
        // with the rebate row and 4 without.
        if (llDstbRebate.getVisibility() == View.VISIBLE) {
            if(isVertical){
               maxAbleHeight = getMaxAbleLineCount(llHdetailOnlyOne);
            }else {
                maxAbleHeight = 3;
            }
        } else {
            if(isVertical){
                maxAbleHeight =getMaxAbleLineCount(llHdetailOnlyOne);
            }else{
                maxAbleHeight = 4;
            }
        }

        for (View view : views) {

            TvBuyLog.d(TAG, "lineCount pre:"+lineCount);
            TextView tvValue = view.findViewById(rca.rc.zalriria.R.id.tv_tag_value);
            // lineCount only grows, so once a row overflows, every later row overflows too.
            lineCount += tvValue.getLineCount();

            TvBuyLog.d(TAG, "lineCount after:"+lineCount);

            if(lineCount <= (maxAbleHeight)) {

                // usedHeight ends as the bottom of the last row that fit.
                usedHeight = view.getTop() +view.getHeight() ;
                llHdetailOnlyOne.addView(view);
            }else {

                if (linearLayout2 == null) {
                    linearLayout2 = getLinearLayout();
                }

                // Overflow rows are shifted up by the height of the fitted rows, so they start
                // near the top of the second layout.
                int top = view.getTop() - usedHeight;
                view.setTop(top);

                linearLayout2.addView(view);
            }

        }
        realShow(llHdetailOnlyOne, linearLayout2);
        return true;
    }

    /**
     * Where dp88 is 88px and dp28 is 28px, a 328px list gives (328 - 88) / 28 = 8 lines. A list
     * shorter than dp88 + dp28 yields 0 or less, so every row with text overflows.
     */
    private int getMaxAbleLineCount(ViewGroup viewGroup) {
        int height = viewGroup.getHeight();
        int maxLine = (height - dp88) / dp28;
        TvBuyLog.d(TAG, "maxLine:"+maxLine);
        return maxLine;
    }

    /**
     * Removes the pre-draw listener in case it never ran, and releases the surface.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterForPreDraw();
        if(sfHdetailExtends != null){
            sfHdetailExtends.onDestroy();
        }
    }

    private void registerForPreDraw() {
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    private void unregisterForPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
    }
}
