/*
 * Rounded tag view: it inflates a layout with an image and a count label, colors its own
 * background and the label's from a ZalriRiaTagItemBean, and rounds its four corners when it
 * draws. Corner sizes go from setRadius or setCorners into the corners array. invalidateDrawParams
 * then drops the cached path, and apply schedules a delayed redraw. draw picks one of two modes:
 * normal renders children into an offscreen layer and erases each corner with CLEAR-mode paths,
 * while poor clips the canvas to a rounded rectangle. Both modes size their area through
 * calculateFitRectF.
 */
package com.zalriria.android.tvviews.view;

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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import rca.rc.zalriria.R;

public class TagItemNewZalriRia extends ConstraintLayout {
    private Paint normalClearPaint;
    private Paint normalCopyPaint;
    private Path poorClipPath;
    private Path normalClearPath;
    /**
     * Selects the rounding technique used by draw; it starts as normal, so the offscreen-layer
     * path runs unless this is changed.
     */
    private DrawWay drawWay = DrawWay.normal;
    private float radius;
    /**
     * Eight values as x,y pairs for top-left, top-right, bottom-right and bottom-left. Each value
     * is a full oval diameter, twice the corner radius, which is why doPoorDraw halves them and
     * doNormalDraw uses them as oval widths.
     */
    private float[] corners = null;
    private RectF fitRectF;
    private ImageView ivTag;
    private TextView tvMsgNum;

    public enum DrawWay{
        poor,
        normal;
    }

    public TagItemNewZalriRia(Context context) {
        this(context, null);
    }

    public TagItemNewZalriRia(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagItemNewZalriRia(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Gives every corner the values_dp_3 dimension as radius, so corners is non-null from
        // construction on.
        setRadius(getResources().getDimensionPixelOffset(R.dimen.values_dp_3));
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.tvviews_tag_item,this);
        findViews();
    }

    private void findViews() {
        ivTag = findViewById(com.yunos.voice.R.id.iv_tag);
        tvMsgNum = findViewById(com.yunos.voice.R.id.tv_msg_num);
    }

    public void setItemBgDrawable(View tv, String startColor, int cornerRadius) {
        // Radii pairs follow GradientDrawable order top-left, top-right, bottom-right,
        // bottom-left, so only the top-right and bottom-left corners are rounded and the other two
        // stay square.
        float[] corner = new float[]{0, 0, cornerRadius, cornerRadius, 0, 0, cornerRadius, cornerRadius};
        tv.setBackgroundDrawable(getFillBg(startColor, startColor, corner));
    }

    public void setItemBgDrawable(View tv, String startColor, float[] corners) {
        tv.setBackgroundDrawable(getFillBg(startColor, startColor, corners));
    }

    /**
     * With equal start and end colors, as both callers pass, the gradient is a solid fill. An
     * empty color, or a string Color.parseColor rejects, returns null, and callers then set a null
     * background, removing any earlier one.
     */
    private GradientDrawable getFillBg(String startColor, String endColor, float[] corners) {
        if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
            return null;
        }
        try {
            GradientDrawable fillDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
            // More than one value is applied as per-corner radii, a single value rounds all
            // corners equally, and an empty array leaves the corners square.
            if (corners.length > 1) {
                fillDrawable.setCornerRadii(corners);
            } else if (corners.length == 1) {
                fillDrawable.setCornerRadius(corners[0]);
            }
            return fillDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ImageView getIvTag() {
        return ivTag;
    }

    public void setValues(ZalriRiaTagItemBean valueObj) {
        if (valueObj == null) {
            return;
        }
        // This local shadows the radius field; both backgrounds get uniform corners of this pixel
        // size.
        int radius = getResources().getDimensionPixelOffset(R.dimen.values_dp_3);
        setItemBgDrawable(this,valueObj.getTagBgColor(), new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
        if (!TextUtils.isEmpty(valueObj.getMsgNum())) {
            tvMsgNum.setText(valueObj.getMsgNum());
            // An empty or unparseable text color is ignored, and the label keeps whatever color it
            // had.
            try {
                tvMsgNum.setTextColor(Color.parseColor(valueObj.getMsgNumTxtColor()));
            }catch (Exception e) {
            }
            setItemBgDrawable(tvMsgNum,valueObj.getMsgNumBgColor(), new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
            tvMsgNum.setVisibility(VISIBLE);
        }else {
            tvMsgNum.setText(null);
            tvMsgNum.setVisibility(GONE);
        }
    }

    /**
     * 设置四个角为统一角度radius
     * @param radius
     */
    public void setRadius(float radius){
        this.radius = radius;
        setCorners(
                new float[]{2*radius,2*radius,2*radius,2*radius,
                2*radius,2*radius,2*radius,2*radius});
    }

    /**
     * 设置各个角的半径.
     * @param corners 长度为8的数组
     */
    public void setCorners(float[] corners){
        // A null array, or one whose length is not eight, is ignored and the previous corners are
        // kept, yet a redraw is still scheduled.
        if(corners !=null && corners.length == 8){
            this.corners = corners;
        }
        invalidateDrawParams();
    }

    private void invalidateDrawParams(){
        if(normalClearPath != null){
            normalClearPath.reset();
            normalClearPath = null;
        }
        apply();
    }


    Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };

    /**
     * Debounces redraws: removing the pending task before posting again means several corner
     * changes within 100 ms produce one redraw, 100 ms after the last call.
     */
    public void apply(){
        removeCallbacks(syncTask);
        postDelayed(syncTask,100);
    }


    @Override
    public void draw(Canvas canvas) {
        if(canvas == null){
            return;
        }
        try {
            if(drawWay == DrawWay.poor){
                doPoorDraw(canvas);
            }else if(drawWay == DrawWay.normal){
                doNormalDraw(canvas);
            }
        } catch (Throwable e) {
            super.draw(canvas);
        }
    }

    private void doNormalDraw(Canvas canvas) {
        if(normalClearPath == null){
            normalClearPath = new Path();
        }
        if(normalClearPaint == null){
            normalClearPaint = new Paint();
            normalClearPaint.setAntiAlias(true);
            //CLEAR这个模式就是一个让圆的外部和背景框框完全清零的模式。
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            normalClearPaint.setXfermode(mode);
        }
        if(normalCopyPaint == null){
            normalCopyPaint = new Paint();
            normalCopyPaint.setAntiAlias(true);
        }
        calculateFitRectF();

        if(normalClearPaint!=null && normalClearPath!=null ){
            // Children are drawn into an offscreen layer bounded by fitRectF, so the CLEAR paths
            // below erase only this view's pixels before restoreToCount composites the layer.
            int save = canvas.saveLayer(fitRectF, normalCopyPaint, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            super.draw(canvas);

            RectF ovalF = new RectF();
            //左上角
            if(!isInvalid(0,1)){
                float rx = corners[0];
                float ry = corners[1];
                normalClearPath.reset();
                normalClearPath.moveTo(0,ry/2);
                ovalF.set(0,0,rx,ry);
                normalClearPath.arcTo(ovalF,180,90);
                normalClearPath.lineTo(0,0);
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }

            //右上角
            if(!isInvalid(2,3)){
                float rx = corners[2];
                float ry = corners[3];

                normalClearPath.reset();
                normalClearPath.moveTo(getWidth()-rx/2,0);
                ovalF.set(getWidth()-rx,0,getWidth(),ry);
                normalClearPath.arcTo(ovalF,270,90);
                normalClearPath.lineTo(getWidth(),0);
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }

            // 右下角
            if(!isInvalid(4,5)){
                float rx = corners[4];
                float ry = corners[5];

                normalClearPath.reset();
                normalClearPath.moveTo(getWidth(),getHeight()-ry/2);
                ovalF.set(getWidth()-rx,getHeight()-ry,getWidth(),getHeight());
                normalClearPath.arcTo(ovalF,0,90);
                normalClearPath.lineTo(getWidth(),getHeight());
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }

            //左下角
            if(!isInvalid(6,7)){
                float rx = corners[6];
                float ry = corners[7];

                normalClearPath.reset();
                normalClearPath.moveTo(0,getHeight()-ry/2);
                ovalF.set(0,getHeight()-ry,rx,getHeight());
                normalClearPath.arcTo(ovalF,180,-90);
                normalClearPath.lineTo(0,getHeight());
                normalClearPath.close();
                canvas.drawPath(normalClearPath, normalClearPaint);
            }
            canvas.restoreToCount(save);
        }
    }

    private void doPoorDraw(Canvas canvas) {

        // save and restore bracket the clip so it does not carry over to later drawing on the same
        // canvas.
        canvas.save();
        calculateFitRectF();
        try {
            // addRoundRect takes radii, so each diameter is halved: 12 becomes a 6-pixel corner.
            float[] applyCorners = new float[corners.length];
            for(int index =0;index< corners.length;index++){
                applyCorners[index] = corners[index]/2;
            }
            if(poorClipPath == null){
                poorClipPath = new Path();
            }else{
                poorClipPath.reset();
            }
            poorClipPath.addRoundRect(fitRectF,applyCorners, Path.Direction.CW);
            canvas.clipPath(poorClipPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.draw(canvas);
        canvas.restore();
    }

    /**
     * True only when both values of the pair exist and equal zero, meaning that corner is square
     * and needs no clearing.
     */
    private boolean isInvalid(int i1, int i2){
        return corners != null && corners.length > i1 && corners.length > i2
                && corners[i1] ==  0 && corners[i2] == 0;
    }


    /**
     * Creates or resizes fitRectF to 0,0,width,height and returns true when it did so, or false
     * when the size is unchanged; running on every draw keeps it in step with layout changes.
     */
    private boolean calculateFitRectF() {
        if (fitRectF == null) {
            fitRectF = new RectF(0,0,getWidth(),getHeight());
            return true;
        }else if(fitRectF.width() != getWidth() || fitRectF.height()!=getHeight()){
            fitRectF.set(0,0,getWidth(),getHeight());
            return true;
        }
        return false;
    }

}
