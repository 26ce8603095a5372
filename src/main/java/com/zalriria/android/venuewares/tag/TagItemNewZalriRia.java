/*
 * Shows a tag made of a name, a count badge and a tip inflated from a layout, and rounds the
 * corners of the whole view when it draws. setValues reads a ZalriRiaTagItemMO and gives each
 * shown child a solid GradientDrawable background whose per-corner radii depend on which children
 * are present. Rounding of the view itself is driven by the corners array: setRadius or setCorners
 * store it and schedule a delayed redraw. draw then either erases the corners from an offscreen
 * layer or clips to a rounded rectangle, chosen by drawWay.
 */
package com.zalriria.android.venuewares.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;

import rca.rc.zalriria.R;

public class TagItemNewZalriRia extends RelativeLayout {

    private ImageView ivTag;
    private TextView tvMsgName;
    private TextView tvMsgNum;
    private TextView tvMsgTip;

    /**
     * Chooses the corner technique used in draw; it starts as normal, which erases the corners
     * from a saved layer.
     */
    private DrawWay drawWay = DrawWay.normal;

    public enum DrawWay{poor, normal}

    /**
     * The children are inflated first; then the view gets a 3dp radius, which setRadius doubles
     * into the corners array before posting a redraw.
     */
    public TagItemNewZalriRia(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        float radius = getResources().getDimensionPixelOffset(R.dimen.values_dp_3);
        setRadius(radius);
    }

    public TagItemNewZalriRia(Context context) {
        this(context, null);
    }

    public TagItemNewZalriRia(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout with this view as its parent and attaches it, so the lookups in
     * findViews can find the ids.
     */
    public void init(){
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.venuewares_essence_tag_item_zalriria, this);
        findViews();
    }

    private void findViews(){
        ivTag = (ImageView) findViewById(com.yunos.voice.R.id.iv_tag);
        tvMsgName = (TextView) findViewById(com.yunos.voice.R.id.tv_msg_name);
        tvMsgNum = (TextView) findViewById(com.yunos.voice.R.id.tv_msg_num);
        tvMsgTip = (TextView) findViewById(com.yunos.voice.R.id.tv_msg_tip);
    }

    /**
     * Passing the same color as gradient start and end gives a solid fill. In GradientDrawable
     * radii order (top-left, top-right, bottom-right, bottom-left, each an x,y pair), this rounds
     * only the top-right and bottom-left corners.
     */
    public void setItemBgDrawable(View view, String bgStartColor, int bgRadius){
        float[] rids = new float[]{
                0, 0,
                bgRadius, bgRadius,
                0, 0,
                bgRadius, bgRadius
        };

        view.setBackgroundDrawable(getFillBg(bgStartColor, bgStartColor, rids));
    }

    /**
     * Takes radii already in GradientDrawable order: an 8-value array sets each corner, and a
     * 1-value array gives one radius for all corners.
     */
    public void setItemBgDrawable(View view, String bgStartColor, float[] rids){
        view.setBackgroundDrawable(getFillBg(bgStartColor, bgStartColor, rids));
    }

    /**
     * 圆角背景:渐变效果
     */
    private GradientDrawable getFillBg(String bgStartColor, String bgEndColor, float[] bgRadius) {
        // Returns null when either color is empty or cannot be parsed, so callers clear the view's
        // background instead of keeping the old one.
        GradientDrawable fillBg = null;
        try {
            if (!TextUtils.isEmpty(bgStartColor) && !TextUtils.isEmpty(bgEndColor)) {
                int bgStart = Color.parseColor(bgStartColor);
                int bgEnd = Color.parseColor(bgEndColor);
                int[] fillColors = {bgStart, bgEnd};
                fillBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, fillColors);

                // More than one value goes to setCornerRadii, which expects eight; a single value
                // becomes a uniform radius, and an empty array leaves square corners.
                if (bgRadius.length > 1) {
                    fillBg.setCornerRadii(bgRadius);
                }else if (bgRadius.length == 1){
                    fillBg.setCornerRadius(bgRadius[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fillBg = null;
        }

        return fillBg;
    }

    public ImageView getIvTag() {
        return ivTag;
    }

    /**
     * Applies one tag model: an outer background, then the name, count and tip, each shown only
     * when its text is non-empty. A null model leaves the view as it was.
     */
    public void setValues(ZalriRiaTagItemMO tagItemMO){
        if (tagItemMO == null){
            return;
        }

        // 3dp in pixels; every rounded corner below uses this one value.
        int bgRadius = getResources().getDimensionPixelOffset(R.dimen.values_dp_3);
        float[] rids = new float[]{
                bgRadius, bgRadius,
                bgRadius, bgRadius,
                bgRadius, bgRadius,
                bgRadius, bgRadius
        };
        // The whole tag gets all four corners rounded in the model's tag background color.
        setItemBgDrawable(this, tagItemMO.getTagBgColor(), rids);

        if (!TextUtils.isEmpty(tagItemMO.getMsgName())){
            tvMsgName.setText(tagItemMO.getMsgName());
            // An unparsable name color is logged and the previous text color stays.
            try {
                tvMsgName.setTextColor(Color.parseColor(tagItemMO.getMsgNameTxtColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvMsgName.setVisibility(View.VISIBLE);

            // With a name shown, the count badge keeps square left corners and rounds only its
            // top-right and bottom-right.
            rids = new float[]{
                    0,0,
                    bgRadius, bgRadius,
                    bgRadius, bgRadius,
                    0,0
            };
        }

        else {
            tvMsgName.setVisibility(View.GONE);

            // Without a name, the count badge is rounded on all four corners.
            rids = new float[]{
                    bgRadius, bgRadius,
                    bgRadius, bgRadius,
                    bgRadius, bgRadius,
                    bgRadius, bgRadius
            };
        }

        if (!TextUtils.isEmpty(tagItemMO.getMsgNum())){

            if (tagItemMO.getMsgNumStyle() != null) {
                // The style's padding array is read as top, right, bottom, left. For example
                // {2,4,2,8} gives left 8, top 2, right 4 and bottom 2.
                tvMsgNum.setPadding(tagItemMO.getMsgNumStyle().padding[3],
                        tagItemMO.getMsgNumStyle().padding[0],
                        tagItemMO.getMsgNumStyle().padding[1],
                        tagItemMO.getMsgNumStyle().padding[2]);
            }

            tvMsgNum.setText(tagItemMO.getMsgNum());
            try {
                // Here a color parse failure is dropped without logging, and the old text color
                // stays.
                tvMsgNum.setTextColor(Color.parseColor(tagItemMO.getMsgNumTxtColor()));
            } catch (Exception e) {}
            setItemBgDrawable(tvMsgNum, tagItemMO.getMsgNumBgColor(), rids);
            tvMsgNum.setVisibility(View.VISIBLE);
        }else {
            tvMsgNum.setText(null);
            tvMsgNum.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tagItemMO.getMsgTip())){
            tvMsgTip.setVisibility(View.VISIBLE);
            tvMsgTip.setText(tagItemMO.getMsgTip());
            try {
                tvMsgTip.setTextColor(Color.parseColor(tagItemMO.getMsgTipTxtColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The int overload rounds only the tip's top-right and bottom-left corners.
            setItemBgDrawable(tvMsgTip, tagItemMO.getMsgTipBgColor(), bgRadius);
        }else {
            tvMsgTip.setVisibility(View.GONE);
        }
    }

    /**
     * Rectangle from (0,0) to the view's width and height, reused between draws and resized by
     * calculateFitRectF.
     */
    private RectF fitRectF;

    /**
     * One path reused for each of the four corner shapes; invalidateDrawParams drops it and the
     * next normal draw recreates it.
     */
    private Path normalClearPath;

    /**
     * Paint with the CLEAR transfer mode: drawing with it makes the covered pixels of the saved
     * layer fully transparent.
     */
    private Paint normalClearPaint;

    /**
     * Paint given to saveLayer; its default settings composite the layer back without added alpha
     * or blending changes.
     */
    private Paint normalCopyPaint;

    /**
     * Last radius passed to setRadius; drawing reads corners, not this value.
     */
    private float radius;

    /**
     * Eight values, two per corner in the order top-left, top-right, bottom-right, bottom-left.
     * Each pair is the width and height of the box the corner's arc is drawn in, so it is twice
     * the visible radius.
     */
    private float[] corners = null;

    /**
     * Example: radius 3 puts 6 in all eight slots, which gives a 6×6 arc box and so a 3px rounded
     * corner.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        float[] radi = new float[8];
        radi[0] = radi[1] = radi[2] = radi[3] = radi[4] = radi[5] = radi[6] = radi[7] = 2 * radius;
        setCorners(radi);
    }

    /**
     * A null array or one of another length is ignored and the previous corners stay, but a redraw
     * is still scheduled.
     */
    public void setCorners(float[] corners) {
        // 长度必须是8
        if (corners != null && corners.length == 8) {
            this.corners = corners;
        }
        invalidateDrawParams();
    }

    /**
     * Drops the cached path so the next normal draw builds a fresh one, then schedules the redraw.
     */
    private void invalidateDrawParams() {
        if (normalClearPath != null) {
            normalClearPath.reset();
            normalClearPath = null;
        }
        apply();

    }

    /**
     * 生效
     */
    public void apply() {
        // Cancelling the pending task before posting merges calls made within 100 ms into a single
        // postInvalidate, 100 ms after the last call.
        removeCallbacks(syncTask);
        postDelayed(syncTask, 100);
    }

    Runnable syncTask = new Runnable() {

        @Override
        public void run() {
            postInvalidate();
        }
    };

    @Override
    public void draw(Canvas cas) {
        if(cas == null ){
            return ;
        }
        // Any Throwable from the rounded drawing falls back to a plain super.draw.
        try {
            if(drawWay == DrawWay.poor){
                doPoorDraw(cas);
            }else if(drawWay == DrawWay.normal){
                doNormalDraw(cas);
            }
        } catch (Throwable e) {
            super.draw(cas);
        }
    }

    /*
     * 在图层上绘制后清除四个角，形成圆角
     */
    private void doNormalDraw(Canvas cas) {
        // Drawing objects are created lazily, so a path dropped by invalidateDrawParams is rebuilt
        // here.
        if (normalClearPath == null) {
            normalClearPath = new Path();
        }
        if (normalClearPaint == null) {
            normalClearPaint = new Paint();
            normalClearPaint.setAntiAlias(true);
            normalClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (normalCopyPaint == null) {
            normalCopyPaint = new Paint();
            normalCopyPaint.setAntiAlias(true);
        }
        calculateFitRectF();
        if (normalClearPaint == null || normalClearPath == null) {
            return;
        }
        // Background and children are drawn into an offscreen layer the size of the view. The
        // CLEAR paths below erase only the corner areas of that layer, and restoreToCount
        // composites the result onto the canvas with transparent corners.
        int sc = cas.saveLayer(fitRectF, normalCopyPaint, Canvas.ALL_SAVE_FLAG);
        // 绘制原始图形
        super.draw(cas);

        // Each corner is skipped when both of its values are zero, meaning a square corner.
        RectF rect = new RectF();
        if (!isInvalid(0, 1)) {
            float x = corners[0];
            float y = corners[1];
            normalClearPath.reset();
            // Top-left: start on the left edge halfway down the arc box, follow the quarter arc
            // from 180° to 270° to the top edge, then return to (0,0). Closing gives the sliver
            // between arc and corner, which is cleared; with x=y=6 the arc runs from (0,3) to
            // (3,0).
            normalClearPath.moveTo(0, y / 2);
            rect.set(0, 0, x, y);
            normalClearPath.arcTo(rect, 180, 90);
            normalClearPath.lineTo(0, 0);
            normalClearPath.close();
            cas.drawPath(normalClearPath, normalClearPaint);
        }
        if (!isInvalid(2, 3)) {
            float x = corners[2];
            float y = corners[3];
            normalClearPath.reset();
            // Top-right mirrors this: the arc from 270° to 360° ends on the right edge, and the
            // shape closes at (width,0).
            normalClearPath.moveTo(getWidth() - x / 2, 0);
            rect.set(getWidth() - x, 0, getWidth(), y);
            normalClearPath.arcTo(rect, 270, 90);
            normalClearPath.lineTo(getWidth(), 0);
            normalClearPath.close();
            cas.drawPath(normalClearPath, normalClearPaint);
        }
        if (!isInvalid(4, 5)) {
            float x = corners[4];
            float y = corners[5];
            normalClearPath.reset();
            // Bottom-right: the arc from 0° to 90° runs from the right edge to the bottom edge,
            // and the shape closes at (width,height).
            normalClearPath.moveTo(getWidth(), getHeight() - y / 2);
            rect.set(getWidth() - x, getHeight() - y, getWidth(), getHeight());
            normalClearPath.arcTo(rect, 0, 90);
            normalClearPath.lineTo(getWidth(), getHeight());
            normalClearPath.close();
            cas.drawPath(normalClearPath, normalClearPaint);
        }
        if (!isInvalid(6, 7)) {
            float x = corners[6];
            float y = corners[7];
            normalClearPath.reset();
            normalClearPath.moveTo(0, getHeight() - y / 2);
            rect.set(0, getHeight() - y, x, getHeight());
            // Bottom-left sweeps −90° from 180° back to 90°, running from the left edge to the
            // bottom edge and closing at (0,height).
            normalClearPath.arcTo(rect, 180, -90);
            normalClearPath.lineTo(0, getHeight());
            normalClearPath.close();
            cas.drawPath(normalClearPath, normalClearPaint);
        }
        cas.restoreToCount(sc);
    }

    private Path poorClipPath;
    /*
     * 裁剪为圆角矩形后绘制
     */
    private void doPoorDraw(Canvas cas){
        // Clips the canvas to a rounded rectangle and draws inside it; save and restore keep the
        // clip from affecting later drawing.
        cas.save();
        calculateFitRectF();
        try{
            // addRoundRect takes radii, while corners holds twice the radius, so each value is
            // halved: 6 becomes 3.
            float crds[] = new float[corners.length];
            for (int i=0;i<corners.length;i++) {
                crds[i] = corners[i]/2;
            }
            if(poorClipPath == null){
                poorClipPath = new Path();
            }else {
                poorClipPath.reset();
            }
            poorClipPath.addRoundRect(fitRectF,crds,Path.Direction.CW);
            cas.clipPath(poorClipPath);
        }catch (Throwable e){
            e.printStackTrace();
        }
        super.draw(cas);
        cas.restore();
    }

    /**
     * True only when both values of a corner are zero, so that corner stays square. It is false
     * when corners is null or shorter than the indexes.
     */
    private boolean isInvalid(int index0, int index1) {
        return corners != null && corners.length > index0 && corners.length > index1 && corners[index0] == 0
                && corners[index1] == 0;
    }

    /**
     * Keeps fitRectF equal to (0,0,width,height) and allocates it only once. It returns true when
     * the rectangle was created or resized, and false when the size is unchanged.
     */
    private boolean calculateFitRectF() {
        if (fitRectF == null) {
            fitRectF = new RectF(0, 0, getWidth(), getHeight());
            return true;
        } else if (fitRectF.width() != getWidth() || fitRectF.height() != getHeight()) {
            fitRectF.set(0, 0, getWidth(), getHeight());
            return true;
        }
        return false;
    }
}
