/*
 * Draws a focus frame around a TV view and scales the view on focus changes. onInit must run
 * first: it sets up the paints, sizes, padding and the two scale animators. onSizeChanged then
 * builds a mask bitmap, which is kept in a static pool keyed by size. While the view is focused,
 * beforeDispatchDraw runs each frame. It masks the view's content with that bitmap, then paints a
 * ring in an offscreen layer: an opaque outer shape, a sweep gradient kept only inside it
 * (SRC_IN), and the inner shape erased (DST_OUT). The ring's gradient either rotates by a fixed
 * step every 48 ms, driven by a self-reposting invalidate on the main looper, or stays static when
 * the device or caller does not allow the dynamic border.
 */
package com.zalriria.android.tvviews.tools;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.zalriria.android.tvviews.focus.IFocusLightHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import rca.rc.zalriria.R;

/***
 * Description 焦点流光边框绘制
 ****/
public class CHFlowingLightHelper implements IFocusLightHelper {
    public static final String TAG = "FlowingLightHelper***";
    /**
     * Shape codes stored in shapeType; createClip, drawStaticBorder and dispatchDraw each switch
     * on them, and codes 3 to 6 go through getRoundRadiusFloatArray to pick which two corners are
     * rounded.
     */
    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;
    public static final int SHAPE_LEFT_ROUND_RECT = 3;//左面两个圆角
    public static final int SHAPE_TOP_ROUND_RECT = 4;//上面两个圆角
    public static final int SHAPE_RIGHT_ROUND_RECT = 5;//右面两个圆角
    public static final int SHAPE_BOTTOM_ROUND_RECT = 6;//下面两个圆角

    public static final float DEFAULT_INSERTEDGE_WITDH=3.0f;
    public static final float DEFAULT_HALO_STROKE_WIDTH=1.0f;

    //光线频率
    public static final int DEFAULT_HALO_DURATION=8000;

    // 控件实例
    private View mView;

    // 是否禁用
    private boolean disabled = false;

    /**
     * When true, the mask is applied even if the view has no background drawable.
     */
    private boolean mNeedClip;
    /**
     * Main-looper handler that carries both the padding runnable and the periodic invalidate
     * runnable.
     */
    private Handler handler;

    // 0：rect 1:round rect
    private int shapeType;
    // 圆角大小
    private int cornerRadius;

    // 裁剪区域内部插入边
    private int insertEdge;
    // halo宽度
    private float haloStrokeWidth;

    // 是否进行了用户自定义
    private boolean isChangeHaloColor;
    /**
     * Only read on the dynamic path: when true, a 1 px stroke outline is drawn before the rotating
     * ring; the lego style turns it off.
     */
    private boolean drawHaloBorder;

    /**
     * Colour of the two bright arcs in the rotating gradient; the default -1 is the int
     * 0xFFFFFFFF, which is opaque white.
     */
    private int haloColor;
    /**
     * The static ring alternates between these two colours around the centre, with colour 1 at 0,
     * 180 and 360 degrees.
     */
    private int haloStaticColor1;
    private int haloStaticColor2;
    private float centerX;
    private float centerY;

    // 焦点放大倍数
    private float animScale = 1.05f;

    private static final int DEFAULT_HALO_COLOR = -1;

    /**
     * SRC_IN paint that carries the gradient shader, so the gradient only shows where the layer
     * already holds the opaque outer shape.
     */
    private Paint holePaint;
    /**
     * DST_OUT fill that erases the inner shape from the layer, leaving a ring haloStrokeWidth
     * wide.
     */
    private Paint holeRectPaint;
    /**
     * Stroke paint for the optional outline, created lazily on the first dynamic frame and then
     * reused.
     */
    private Paint haloBgPaint;
    /**
     * Opaque fill used to lay down the outer shape that the gradient is later kept inside.
     */
    private Paint haloOutRectPaint;
    /**
     * DST_IN paint: when the mask bitmap is drawn with it, existing pixels survive only where the
     * mask is opaque.
     */
    private Paint clipPaint;

    private ValueAnimator mFocusAnimator = null;
    private ValueAnimator mUnFocusAnimator = null;

    /**
     * Subtracted from the view width in every mask, ring and gradient-centre calculation. The mask
     * picks up a new value only when createClip builds it again.
     */
    private int rightOffset = 0;//右边外扩宽度

    /**
     * ARGB_8888 mask, (width - rightOffset) by height, transparent except for an opaque white
     * shape inset by insertEdge.
     */
    private Bitmap clipBitmap;

    // 是否支持DrawDynamicBorder标记位
    private boolean deviceSupport = true;

    /**
     * Static pool shared by every helper instance, holding at most 10 entries keyed by getClipKey.
     * Soft references let the garbage collector reclaim idle bitmaps. createClip removes an entry
     * when it takes one, so a pooled bitmap belongs to only one helper at a time.
     */
    private static final LruCache<String, SoftReference<Bitmap>> mBitmapPool = new LruCache<>(10);

    /**
     * Cached pool key for the current mask; release clears it so the next createClip computes it
     * from the current size.
     */
    private String clipKey;

    /**
     * One RectF reused by the pre-Lollipop branches so that drawing does not allocate; each caller
     * uses it straight away.
     */
    private RectF drawRectF;

    /**
     * Cached sweep gradient centred on the drawing area. Both the static and the rotating path
     * build it when it is null and reuse it after that. onSizeChanged nulls it so the centre
     * follows the new size.
     */
    private SweepGradient dynamicHaloGradient;
    /**
     * Milliseconds per full turn of the rotating gradient; onInit sets it to 3000.
     */
    private int haloDuration;
    /**
     * Caller switch for the rotating border; beforeDispatchDraw ANDs it with deviceSupport and
     * stores the result back.
     */
    private boolean drawDynamicBorder = true;
    private RectF staticBorderRect;
    private Path path;
    private Matrix haloRotateMatrix;
    /**
     * Current rotation of the gradient in degrees, kept within 0 to 360 by the modulo in
     * dispatchDraw.
     */
    private float degrees;
    /**
     * Set by onStart and cleared by onStop; beforeDispatchDraw draws nothing and schedules nothing
     * while it is false.
     */
    private boolean start = false;

    /**
     * Binds the helper to its view and fills in every size, colour, paint and animator for the
     * given style; the other methods assume this has run. A style equal to "lego", in any case,
     * gets an 8 dp corner, a 2 dp halo and a 4 dp inset with no outline; any other style gets 4
     * dp, 1 dp and 3 dp with the outline.
     */
    @Override
    public void onInit(View view, String styleUri) {
        mView = view;
        // A hardware layer gives the view its own offscreen buffer, so the DST_IN mask drawn in
        // clip() acts only on the view's own pixels.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        handler =  new Handler(Looper.getMainLooper());

        // mView is assigned above, so the null guard inside shouldDrawDynamicBorder passes and the
        // memory and CPU check really runs.
        deviceSupport = shouldDrawDynamicBorder();//机器符合条件才会画动态border，不然就画静态border

        shapeType = SHAPE_ROUND_RECT;

        if(CHFlowingLightHelper.STYLE_LEGO_URI.equalsIgnoreCase(styleUri)){
            //积木的配置
            cornerRadius = ViewsUtil.getDimen(R.dimen.values_dp_8);
            haloStrokeWidth = view.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_2);
            drawHaloBorder = false;
        }else {
            cornerRadius = ViewsUtil.getDimen(R.dimen.values_dp_4);
            haloStrokeWidth = view.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1);
            drawHaloBorder = true;
        }

        // With the 48 ms frame interval, 3000 ms gives 62.5 steps per turn, that is 5.76 degrees
        // per step.
        haloDuration = 3000;


        isChangeHaloColor = true;

        holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        holeRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holeRectPaint.setColor(Color.WHITE);
        holeRectPaint.setStyle(Paint.Style.FILL);
        holeRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        haloOutRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloOutRectPaint.setColor(Color.WHITE);
        haloOutRectPaint.setStyle(Paint.Style.FILL);

        if(CHFlowingLightHelper.STYLE_LEGO_URI.equalsIgnoreCase(styleUri)) {
            insertEdge = ViewsUtil.getDimen(R.dimen.values_dp_4);
        }else {
            insertEdge = ViewsUtil.getDimen(R.dimen.values_dp_3);
        }

        haloColor = DEFAULT_HALO_COLOR;
        // Default static pair: a grey for colour 1, and white (DEFAULT_HALO_COLOR) for colour 2.
        haloStaticColor1 = Color.parseColor("#9B9DA2");
        haloStaticColor2 = DEFAULT_HALO_COLOR;

        // Applies insertEdge as padding, posted to the main looper, and only when the view is a
        // ViewGroup.
        setupInsertEdge();

        // Both animators read animScale at creation, so they start with the 1.05 default until
        // setAnimScale rewrites their ranges.
        initFocusAnimator();
        initUnFoucsAnimator();

    }

    /**
     * Most public entry points and draw methods return at once while this is true. The animators
     * are not built if it is already set when onInit runs.
     */
    public void setDisabled(boolean value) {
        disabled = value;
    }

    /**
     * Checks the shape against the new size, then gives the old mask back to the pool under its
     * old key and builds a mask for the new size. Example: w 200, h 100, rightOffset 20 gives the
     * key "180_100_ARGB_8888".
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(disabled)
            return;
        // A circle needs a square view; any other size throws instead of drawing an oval.
        if (shapeType == SHAPE_CIRCLE && w != h) {
            throw new RuntimeException("The shape type is circle, the width must be the same as height!");
        }
        if (shapeType == SHAPE_ROUND_RECT && cornerRadius == 0) {
            Log.w(TAG, "Are you sure not set the corner radius?");
        }
        centerX = (w - rightOffset) / 2f;
        centerY = h / 2f;
        // The gradient centre depends on the size, so it is dropped here and rebuilt on the next
        // draw.
        dynamicHaloGradient = null;
        release();

        createClip();
    }

    /**
     * 设置动画缩放比例
     * @param scale
     */
    public void setAnimScale(float scale, float over){
        animScale = scale;
        // Rewrites the ranges of the existing animators rather than building new ones. over
        // becomes the overshoot tension of the focus animator only; the unfocus animator keeps its
        // own interpolator.
        if (mFocusAnimator != null) {
            mFocusAnimator.setFloatValues(1.0f, animScale);
            mFocusAnimator.setInterpolator(new OvershootInterpolator(over));
        }
        if (mUnFocusAnimator != null) {
            mUnFocusAnimator.setFloatValues(animScale, 1.0f);
        }
    }

    /**
     * Plays the scale change first, then starts or stops the ring loop; stopping also removes any
     * pending invalidate.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if(disabled)
            return;
        playAnimation(gainFocus);
        if(gainFocus){
            onStart();
        }else{
            onStop();
        }
    }


    public void setDrawDynamicBorder(boolean drawDynamic){
        drawDynamicBorder = drawDynamic;
    }

    /**
     * Lazily created matrix, reused each frame for the gradient rotation.
     */
    private final Matrix getHaloRotateMatrix() {
        if (haloRotateMatrix == null) {
            haloRotateMatrix = new Matrix();
        }
        return haloRotateMatrix;
    }

    /**
     * A single shared Path; each user calls reset before adding its shape, so shapes never pile up
     * across draws.
     */
    private Path getPath() {
        if (path == null) {
            path = new Path();
        }
        return path;
    }


    public final int getInsertEdge() {
        return insertEdge;
    }

    /**
     * Runs checkHaloWidth, which can throw, then posts the new padding. The mask keeps its old
     * inset until createClip runs again.
     */
    public final void setInsertEdge(int insertEdge) {
        if(disabled)
            return;
        this.insertEdge = insertEdge;
        checkHaloWidth();
        setupInsertEdge();
    }

    public final float getHaloStrokeWidth() {
        return haloStrokeWidth;
    }

    /**
     * Throws through checkHaloWidth when the new width is larger than a non-zero insertEdge.
     */
    public final void setHaloStrokeWidth(float haloStrokeWidth) {
        if(disabled)
            return;
        this.haloStrokeWidth = haloStrokeWidth;
        checkHaloWidth();
    }

    public void setRightOffset(int right){
        rightOffset = right;
    }

    public final int getHaloColor() {
        return haloColor;
    }

    /**
     * Only stores the value; a cached gradient or outline paint keeps its old colour until it is
     * rebuilt.
     */
    public final void setHaloColor(int haloColor) {
        this.haloColor = haloColor;
    }

    public final int getHaloStaticColor1() {
        return haloStaticColor1;
    }

    public final void setHaloStaticColor1(int mHaloStaticColor1) {
        this.haloStaticColor1 = mHaloStaticColor1;
    }

    public final int getHaloStaticColor2() {
        return haloStaticColor2;
    }

    public final void setHaloStaticColor2(int mHaloStaticColor2) {
        this.haloStaticColor2 = mHaloStaticColor2;
    }

    /**
     * Padding is posted rather than set here. The runnable reads insertEdge when it runs, so
     * several quick calls end with the latest value.
     */
    private final void setupInsertEdge() {
        if (insertEdge != 0 && mView instanceof ViewGroup) {
            if (handler != null) {
                handler.post(setupEdgeRunnable);
            }
        }
    }

    private Runnable setupEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time because the helper can be disabled between the post and
            // the run.
            if (disabled) {
                return;
            }
            if (mView != null) {
                int edge = getInsertEdge();
                mView.setPadding(edge, edge, edge, edge);
            }
        }
    };

    /**
     * Built once from the current size, then cached until release clears it; the config name is
     * part of the key so only ARGB_8888 masks match.
     */
    private String getClipKey(){
        if(TextUtils.isEmpty(clipKey)) {
            clipKey = (mView.getWidth() - rightOffset) + "_" + mView.getHeight() + "_" + Bitmap.Config.ARGB_8888.name();
        }
        return clipKey;
    }
    /**
     * Fills the mask with an opaque white shape inset by insertEdge on every side. Example: view
     * 200x100, rightOffset 20 and insertEdge 3 give a rect from (3,3) to (177,97), or for a circle
     * a diameter of 174 and a radius of 87.
     */
    private void createClip() {
        if (disabled)
            return;
        if (null == mView) {
            return;
        }
        // Before layout the size is zero and no mask is built; clip() retries later.
        if (mView.getWidth() <= 0 || mView.getHeight() <= 0) {
            return;
        }

        final float clipLeft = insertEdge;
        final float clipTop = insertEdge;
        final float clipRight = mView.getWidth() - rightOffset - insertEdge;
        final float clipBottom = mView.getHeight() - insertEdge;
        final float diameter = mView.getWidth() - rightOffset - (insertEdge * 2);

        // The entry is removed from the pool rather than read, so no other helper can take the
        // same bitmap. A cleared or recycled reference is ignored.
        SoftReference<Bitmap> bitmapRef = mBitmapPool.remove(getClipKey());
        if(bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled()){
            clipBitmap = bitmapRef.get();
        }
        // A bitmap already held by this helper is reused as is; a new one is allocated only when
        // none is held or pooled.
        if (null == clipBitmap) {
            clipBitmap = Bitmap.createBitmap(mView.getWidth() - rightOffset, mView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap still holds its previous shape, so it is cleared before the new one is
        // drawn.
        clipBitmap.eraseColor(Color.TRANSPARENT);
        Canvas clipCanvas = new Canvas(clipBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        switch (shapeType) {
            case SHAPE_RECT:
                clipCanvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, paint);
                break;
            case SHAPE_ROUND_RECT:
                // The float-coordinate overload exists from API 21; older devices go through the
                // shared RectF instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    clipCanvas.drawRoundRect(clipLeft, clipTop, clipRight, clipBottom, cornerRadius, cornerRadius, paint);
                } else {
                    RectF clipDrawRectF = getDrawRectF(clipLeft, clipTop, clipRight, clipBottom);
                    clipCanvas.drawRoundRect(clipDrawRectF, cornerRadius, cornerRadius, paint);
                }
                break;
            case SHAPE_CIRCLE:
                clipCanvas.drawCircle((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f, diameter / 2f, paint);
                break;
            case SHAPE_LEFT_ROUND_RECT:
            case SHAPE_TOP_ROUND_RECT:
            case SHAPE_RIGHT_ROUND_RECT:
            case SHAPE_BOTTOM_ROUND_RECT:
                Path rgnPath = new Path();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rgnPath.addRoundRect(clipLeft, clipTop, clipRight, clipBottom, getRoundRadiusFloatArray(shapeType, cornerRadius, cornerRadius), Path.Direction.CW);
                } else {
                    RectF clipDrawRectF = getDrawRectF(clipLeft, clipTop, clipRight, clipBottom);
                    rgnPath.addRoundRect(clipDrawRectF, getRoundRadiusFloatArray(shapeType, cornerRadius, cornerRadius), Path.Direction.CW);
                }
                clipCanvas.drawPath(rgnPath, paint);
                break;
        }
    }

    /**
     * An insertEdge of zero skips the check. Otherwise the halo must fit inside the padding: for
     * example a halo of 4 with an inset of 3 throws.
     */
    private void checkHaloWidth() {
        if(disabled)
            return;
        if (insertEdge != 0 && haloStrokeWidth > insertEdge) {
            throw new RuntimeException("The halo width must be smaller than insertEdge, current haloWidth is " + haloStrokeWidth + ", insertEdge is " + insertEdge + ".");
        }
    }

    /**
     * Path radii come in pairs for top-left, top-right, bottom-right and bottom-left. For example
     * the left shape rounds the top-left and bottom-left corners only; any other code gives all
     * zeros.
     */
    private float[] getRoundRadiusFloatArray(int type, int widthRadius, int heightRadius) {
        switch (type) {
            case SHAPE_LEFT_ROUND_RECT:
                // 左边两个角都是圆角，其他都是正常角
                return new float[]{widthRadius, heightRadius, 0, 0, 0, 0, widthRadius, heightRadius};
            case SHAPE_TOP_ROUND_RECT:
                // 上边两个角都是圆角, 其他都是正常角
                return new float[]{widthRadius, heightRadius, widthRadius, heightRadius, 0, 0, 0, 0};
            case SHAPE_RIGHT_ROUND_RECT:
                // 右边两个角都是圆角, 其他都是正常角
                return new float[]{0, 0, widthRadius, heightRadius, widthRadius, heightRadius, 0, 0};
            case SHAPE_BOTTOM_ROUND_RECT:
                // 底边两个角都是圆角，其他都是正常角
                return new float[]{0, 0, 0, 0, widthRadius, heightRadius, widthRadius, heightRadius};
            default:
                return new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
    }

    /**
     * One frame of the ring loop: both the invalidate delay and the rotation step use it, about
     * 20.8 frames per second.
     */
    private static final long DEFAULT_UPDATE_TIME_DELTA = 48; // 刷新间隔（毫秒）
    /**
     * A second reused RectF for the static path; the four values go straight to RectF as left,
     * top, right and bottom.
     */
    private RectF getStaticBorderRect(float left, float top, float width, float height) {
        if (staticBorderRect == null) {
            staticBorderRect = new RectF(left, top, width, height);
        } else {
            staticBorderRect.set(left, top, width, height);
        }
        return staticBorderRect;
    }

    /**
     * Paints a ring that does not rotate. The outer shape fills the whole drawing area with a
     * radius of cornerRadius + 1. The two-colour gradient is kept inside it, then the inner shape,
     * inset by haloStrokeWidth, is erased.
     */
    private void drawStaticBorder(Canvas canvas) {
        if (this.disabled) {
            return;
        }
        if (canvas == null) {
            return;
        }
        // The layer keeps the SRC_IN and DST_OUT passes away from the view content beneath;
        // restoreToCount composites only the finished ring.
        int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        switch (shapeType) {
            case SHAPE_RECT:
                canvas.drawRect(0f, 0f, mView.getWidth() - rightOffset - 0f, mView.getHeight() - 0f, haloOutRectPaint);
                break;
            case SHAPE_ROUND_RECT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(0f, 0f, mView.getWidth() - rightOffset - 0f, mView.getHeight() - 0f, cornerRadius + 1, cornerRadius + 1, haloOutRectPaint);
                } else {
                    RectF haloBgDrawRectF = getDrawRectF(0f, 0f, mView.getWidth() - rightOffset - 0f, mView.getHeight() - 0f);
                    canvas.drawRoundRect(haloBgDrawRectF, cornerRadius + 1, cornerRadius + 1, haloOutRectPaint);
                }
                break;
            case SHAPE_CIRCLE:
                canvas.drawCircle((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f, (mView.getWidth() - rightOffset - 0f) / 2f, haloOutRectPaint);
                break;
            case SHAPE_LEFT_ROUND_RECT:
            case SHAPE_TOP_ROUND_RECT:
            case SHAPE_RIGHT_ROUND_RECT:
            case SHAPE_BOTTOM_ROUND_RECT: {
                getPath().reset();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getPath().addRoundRect(0f, 0f, mView.getWidth() - rightOffset - 0f, mView.getHeight() - 0f,
                            getRoundRadiusFloatArray(shapeType, cornerRadius + 1, cornerRadius + 1), Path.Direction.CW);
                } else {
                    RectF haloBgDrawRectF = getStaticBorderRect(0f, 0f, mView.getWidth() - rightOffset - 0f, mView.getHeight() - 0f);
                    getPath().addRoundRect(haloBgDrawRectF, getRoundRadiusFloatArray(shapeType, cornerRadius + 1, cornerRadius + 1), Path.Direction.CW);

                }
                canvas.drawPath(getPath(), haloOutRectPaint);
            }
            break;
        }

        // The diagonal of the drawing area, which is at least twice the distance from the centre
        // to any corner. Example: 180x100 gives sqrt(42400), which becomes 205. The gradient
        // circle therefore covers every pixel of the outer shape.
        int radius = (int) Math.sqrt((mView.getWidth() - rightOffset) * (mView.getWidth() - rightOffset) + mView.getHeight() * mView.getHeight());
        // Colour 1 sits at 0, 180 and 360 degrees, and colour 2 holds from 45 to 135 and from 225
        // to 315 degrees. The colours blend in between, and this path never sets a rotation on the
        // gradient.
        if (dynamicHaloGradient == null) {
            dynamicHaloGradient = new SweepGradient((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f,
                new int[]{haloStaticColor1, haloStaticColor2, haloStaticColor2, haloStaticColor1, haloStaticColor2, haloStaticColor2, haloStaticColor1},
                new float[]{0.0f, 1.0f / 8f, 3f / 8f, 0.5f, 5f / 8f, 7f / 8f, 8.f / 8f});

        }
        holePaint.setShader(dynamicHaloGradient);
        canvas.drawCircle((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f, radius, holePaint);


        // An inset equal to haloStrokeWidth makes that the ring's width. Example: stroke 1 on
        // 180x100 leaves a hole from (1,1) to (179,99).
        final float clipLeft = 0f + haloStrokeWidth;
        final float clipTop = 0f + haloStrokeWidth;
        final float clipRight = mView.getWidth() - rightOffset - haloStrokeWidth - 0f;
        final float clipBottom = mView.getHeight() - haloStrokeWidth - 0f;
        switch (shapeType) {
            case SHAPE_RECT:
                canvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, holeRectPaint);
                break;
            case SHAPE_ROUND_RECT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(clipLeft, clipTop, clipRight, clipBottom, cornerRadius, cornerRadius, holeRectPaint);
                } else {
                    RectF clipDrawRectF = getDrawRectF(clipLeft, clipTop, clipRight, clipBottom);
                    canvas.drawRoundRect(clipDrawRectF, cornerRadius, cornerRadius, holeRectPaint);
                }
                break;
            case SHAPE_CIRCLE:
                canvas.drawCircle((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f, (clipRight - clipLeft) / 2f, holeRectPaint);
                break;
            case SHAPE_LEFT_ROUND_RECT:
            case SHAPE_TOP_ROUND_RECT:
            case SHAPE_RIGHT_ROUND_RECT:
            case SHAPE_BOTTOM_ROUND_RECT: {
                getPath().reset();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getPath().addRoundRect(clipLeft, clipTop, clipRight, clipBottom, getRoundRadiusFloatArray(shapeType, cornerRadius, cornerRadius), Path.Direction.CW);
                } else {
                    RectF clipDrawRectF = getDrawRectF(clipLeft, clipTop, clipRight, clipBottom);
                    getPath().addRoundRect(clipDrawRectF, getRoundRadiusFloatArray(shapeType, cornerRadius, cornerRadius), Path.Direction.CW);

                }
                canvas.drawPath(getPath(), holeRectPaint);
            }
            break;
        }
        canvas.restoreToCount(count);
    }

    private final void changeHaloColor(String colorArray) {
        if (colorArray == null || colorArray.length() == 0) {
            if (haloColor != DEFAULT_HALO_COLOR) {
                haloBgPaint = null;
                dynamicHaloGradient = null;
                setHaloColor(DEFAULT_HALO_COLOR);
            }
        } else {
            if (haloColor != Color.parseColor(colorArray)){
                haloBgPaint = null;
                dynamicHaloGradient = null;
                setHaloColor(Color.parseColor(colorArray));
            }
        }
    }

    private final void changeHaloStaticColors(ArrayList<String> colorArray) {
        if (colorArray == null || colorArray.size() == 0) {
            if (this.haloStaticColor1 != Color.parseColor("#9B9DA2")
                || this.haloStaticColor2 != -1) {
                this.dynamicHaloGradient = null;
                this.setHaloStaticColor1(Color.parseColor("#9B9DA2"));
                this.setHaloStaticColor2(DEFAULT_HALO_COLOR);
            }
        } else if (colorArray.size() == 1) {
            if (this.haloStaticColor1 != Color.parseColor(colorArray.get(0))) {
                this.dynamicHaloGradient = null;
                this.setHaloStaticColor1(Color.parseColor(colorArray.get(0)));
                this.setHaloStaticColor2(Color.parseColor(colorArray.get(0)));
            }
        } else if (this.haloStaticColor1 != Color.parseColor(colorArray
            .get(0))
            || this.haloStaticColor2 != Color.parseColor(colorArray
            .get(1))) {
            this.dynamicHaloGradient = null;
            this.setHaloStaticColor1(Color.parseColor(colorArray
                .get(0)));
            this.setHaloStaticColor2(Color.parseColor(colorArray
                .get(1)));
        }
    }

    /**
     * Milliseconds per turn; a smaller value turns faster. Zero gives an infinite step, and the
     * angle becomes NaN.
     */
    public final void setDuration(int duration) {
        this.haloDuration = duration;
    }


    public final void setDrawHaloBorder(boolean drawHaloBorder) {
        this.drawHaloBorder = drawHaloBorder;
    }

    public final void setChangeHaloColor(boolean isChangeHaloColor) {
        this.isChangeHaloColor = isChangeHaloColor;
    }

    /**
     * Lets clip() apply the mask to views that have no background drawable.
     */
    public final void setNeedClip(boolean need) {
        mNeedClip = need;
    }

    /**
     * 按裁剪图形裁剪已绘制的内容
     * @param canvas
     */
    public final void clip(Canvas canvas) {
        if (disabled)
            return;

        if (canvas == null) {
            return;
        }

        // The mask is only needed when something fills the view behind the ring. It is built here
        // if onSizeChanged ran before layout gave the view a size.
        if (mView.getBackground() != null || mNeedClip) {
            if (null == clipBitmap) {
                createClip();
            }
            // createClip can still leave no bitmap, for example while the size is zero; drawing is
            // skipped then.
            if (null == clipBitmap) {
                return;
            }
            // DST_IN at the origin clears every content pixel outside the inset shape, so corners
            // and the padding band become transparent.
            canvas.drawBitmap(clipBitmap, 0, 0, clipPaint);
        }
    }

    /**
     * Shared with the mask and outline code. The returned object changes on the next call, so
     * callers must use it before calling again.
     */
    private RectF getDrawRectF(float left, float top, float width, float height) {
        if (drawRectF == null) {
            drawRectF = new RectF(left, top, width, height);
        } else {
            drawRectF.set(left, top, width, height);
        }
        return drawRectF;
    }

    /**
     * The rotating counterpart of drawStaticBorder. The first flag (allowed and supported) picks
     * between the two ring paths. needNewDegrees only controls whether the angle advances after
     * this frame, so a redraw between steps repaints the same angle.
     */
    private void dispatchDraw(Canvas canvas, boolean isPixelOutTime, boolean needNewDegrees) {
        if (disabled) {
            return;
        }
        if(canvas == null){
            return;
        }
        // Falls back to the static ring whenever the device check failed, whatever the caller
        // passed.
        isPixelOutTime &= deviceSupport;
        if (!isPixelOutTime) {
            drawStaticBorder(canvas);
            return;
        }

        // The 1 px outline is centred at haloStrokeWidth - 0.5. With a stroke of 1 that is 0.5,
        // covering the same 0 to 1 band as the ring.
        if (drawHaloBorder) {
            if (haloBgPaint == null) {
                haloBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                haloBgPaint.setStyle(Paint.Style.STROKE);
                haloBgPaint.setStrokeWidth(1);
                // ANDing with 0x59FFFFFF limits alpha to at most 0x59 and keeps the RGB, so white
                // becomes a translucent white. The paint is built once, so later colour changes do
                // not reach it.
                haloBgPaint.setColor(haloColor & Color.parseColor("#59FFFFFF"));
            }
	        switch (shapeType) {
	            case SHAPE_RECT: {
		            float left = (haloStrokeWidth - 0.5f);
                    float top = (haloStrokeWidth - 0.5f);
                    float right = mView.getWidth() - rightOffset - (haloStrokeWidth - 0.5f);
		            float bottom = mView.getHeight() - (haloStrokeWidth - 0.5f);
		            if (haloBgPaint == null)
			            return;
		            canvas.drawRect(left, top, right, bottom, haloBgPaint);
	            }
		            break;
	            case SHAPE_ROUND_RECT: {
                    float left = (haloStrokeWidth - 0.5f);
                    float top = (haloStrokeWidth - 0.5f);
                    float right = mView.getWidth() - rightOffset - (haloStrokeWidth - 0.5f);
                    float bottom = mView.getHeight() - (haloStrokeWidth - 0.5f);
		            if (haloBgPaint == null)
			            return;
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, haloBgPaint);
		            } else {
			            RectF haloBgDrawRectF = getDrawRectF(left, top, right, bottom);
			            canvas.drawRoundRect(haloBgDrawRectF, cornerRadius, cornerRadius, haloBgPaint);
		            }
	            }
		            break;
	            case SHAPE_CIRCLE: {
                    float cx = (mView.getWidth() - rightOffset) / 2f;
		            float cy = mView.getHeight() / 2f;
                    float radius = (mView.getWidth() - rightOffset - (haloStrokeWidth - 0.5f) * 2) / 2f;
		            if (haloBgPaint == null)
			            return;
		            canvas.drawCircle(cx, cy, radius, haloBgPaint);
	            }
		            break;
	            case SHAPE_LEFT_ROUND_RECT:
	            case SHAPE_TOP_ROUND_RECT:
	            case SHAPE_RIGHT_ROUND_RECT:
	            case SHAPE_BOTTOM_ROUND_RECT: {
                    float left = (haloStrokeWidth - 0.5f);
                    float top = (haloStrokeWidth - 0.5f);
                    float right = mView.getWidth() - rightOffset - (haloStrokeWidth - 0.5f);
                    float bottom = mView.getHeight() - (haloStrokeWidth - 0.5f);
		            getPath().reset();
		            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			            getPath().addRoundRect(left, top, right, bottom, getRoundRadiusFloatArray(shapeType, cornerRadius, cornerRadius), Path.Direction.CW);
		            } else {
			            RectF haloBgDrawRectF = getDrawRectF(left, top, right, bottom);
			            getPath().addRoundRect(haloBgDrawRectF, getRoundRadiusFloatArray(shapeType, cornerRadius, cornerRadius), Path.Direction.CW);
		            }
		            if (haloBgPaint == null)
			            return;
		            canvas.drawPath(getPath(), haloBgPaint);
	            }
		            break;
            }
        }

        // Same three passes as the static ring, in their own layer, but the gradient here is
        // rotated each frame.
        int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        switch (shapeType) {
            case SHAPE_RECT:
                canvas.drawRect(0f, 0f, mView.getWidth() - rightOffset, mView.getHeight(), haloOutRectPaint);
                break;
            case SHAPE_ROUND_RECT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(0f, 0f, mView.getWidth() - rightOffset, mView.getHeight(), cornerRadius + 1, cornerRadius + 1, haloOutRectPaint);
                } else {
                    RectF haloBgDrawRectF = getDrawRectF(0f, 0f, mView.getWidth() - rightOffset, mView.getHeight());
                    canvas.drawRoundRect(haloBgDrawRectF, cornerRadius + 1, cornerRadius + 1, haloOutRectPaint);
                }
                break;
            case SHAPE_CIRCLE:
                canvas.drawCircle((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f,
                    (mView.getWidth() - rightOffset) / 2f, haloOutRectPaint);
                break;
            case SHAPE_LEFT_ROUND_RECT:
            case SHAPE_TOP_ROUND_RECT:
            case SHAPE_RIGHT_ROUND_RECT:
            case SHAPE_BOTTOM_ROUND_RECT: {
                getPath().reset();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getPath().addRoundRect(0f, 0f, mView.getWidth() - rightOffset, mView.getHeight(), getRoundRadiusFloatArray(shapeType, cornerRadius + 1, cornerRadius + 1), Path.Direction.CW);
                } else {
                    RectF haloBgDrawRectF = getDrawRectF(0f, 0f, mView.getWidth() - rightOffset, mView.getHeight());
                    getPath().addRoundRect(haloBgDrawRectF, getRoundRadiusFloatArray(shapeType, cornerRadius + 1, cornerRadius + 1), Path.Direction.CW);

                }
                canvas.drawPath(getPath(), haloOutRectPaint);
            }
            break;
        }

        int radius = (int) Math.sqrt((mView.getWidth() - rightOffset) * (mView.getWidth() - rightOffset) + mView.getHeight() * mView.getHeight());
        // haloColor at 0, 180 and 360 degrees fades to transparent by 45 and 225 degrees and back
        // from 135 and 315. This gives two opposite bright arcs about 90 degrees wide.
        if (dynamicHaloGradient == null) {
            dynamicHaloGradient = new SweepGradient((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f,
                    new int[] { haloColor, 0x00000000, 0x00000000, haloColor, 0x00000000, 0x00000000, haloColor },
                    new float[] { 0.f, 1.0f / 8f, 3f / 8f, 1.f / 2f, 5f / 8f, 7f / 8f, 8.f / 8f });

        }
        // Rotates about the drawing centre by the current angle. The local matrix only changes the
        // gradient lookup, so the ring shape itself stays put.
        getHaloRotateMatrix().setRotate(degrees, (mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f);
        if (dynamicHaloGradient != null) {
            dynamicHaloGradient.setLocalMatrix(getHaloRotateMatrix());
        }
        holePaint.setShader(dynamicHaloGradient);
        canvas.drawCircle((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f, radius, holePaint);


        float clipLeft = haloStrokeWidth;
        float clipTop = haloStrokeWidth;
        float clipRight = mView.getWidth() - rightOffset - haloStrokeWidth;
        float clipBottom = mView.getHeight() - haloStrokeWidth;
        switch (shapeType) {
            case SHAPE_RECT:
                canvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, holeRectPaint);
                break;
            case SHAPE_ROUND_RECT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    canvas.drawRoundRect(clipLeft, clipTop, clipRight, clipBottom, cornerRadius, cornerRadius, holeRectPaint);
                } else {
                    RectF clipDrawRectF = getDrawRectF(clipLeft, clipTop, clipRight, clipBottom);
                    canvas.drawRoundRect(clipDrawRectF, cornerRadius, cornerRadius, holeRectPaint);
                }
                break;
            case SHAPE_CIRCLE:
                canvas.drawCircle((mView.getWidth() - rightOffset) / 2f, mView.getHeight() / 2f, (clipRight - clipLeft) / 2f, holeRectPaint);
                break;
            case SHAPE_LEFT_ROUND_RECT:
            case SHAPE_TOP_ROUND_RECT:
            case SHAPE_RIGHT_ROUND_RECT:
            case SHAPE_BOTTOM_ROUND_RECT: {
                getPath().reset();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getPath().addRoundRect(clipLeft, clipTop, clipRight, clipBottom, getRoundRadiusFloatArray(shapeType, cornerRadius, cornerRadius), Path.Direction.CW);
                } else {
                    RectF clipDrawRectF = getDrawRectF(clipLeft, clipTop, clipRight, clipBottom);
                    getPath().addRoundRect(clipDrawRectF, getRoundRadiusFloatArray(shapeType, cornerRadius, cornerRadius), Path.Direction.CW);

                }

	            canvas.drawPath(getPath(), holeRectPaint);
            }
            break;
        }
        canvas.restoreToCount(count);
        if (needNewDegrees) {
            // 每次刷新旋转的角度，haloDuration 毫秒转一圈
            degrees += (360.0f / (haloDuration / (float) DEFAULT_UPDATE_TIME_DELTA));
            // Example for haloDuration 3000: 360 / (3000 / 48) = 360 / 62.5 = 5.76 degrees per
            // step; the modulo keeps the angle below 360.
            degrees = degrees % 360;
        }
    }

    /**
     * The mask is only redrawn in createClip, so a new shape reaches the mask on the next size
     * change. The circle size check also runs only then.
     */
    public final void setShapeType(int type) {
        shapeType = type;
    }

    private static final String STYLE_LEGO_URI="lego";
    /**
     * Hands the mask back to the shared pool under its key and forgets both, so the next
     * createClip takes a pooled bitmap or allocates one. With no key, the bitmap stays with this
     * helper.
     */
    public final void release() {
        if (clipBitmap != null) {
            if (clipBitmap == null) {
                return;
            }
            if (!clipBitmap.isRecycled()) {
                if (TextUtils.isEmpty(clipKey)) {
                    return;
                }
                mBitmapPool.put(clipKey, new SoftReference<>(clipBitmap));
                clipBitmap = null;
                clipKey = null;
            }
        }
    }

    public final View getMView() {
        return mView;
    }

    /**
     * Read by every draw straight away, but by the mask only when createClip runs again.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }


    /**
     * 内存和CPU满足条件时才绘制动态边框
     */
    private boolean shouldDrawDynamicBorder() {
        if(mView == null)
            return false;
        return CHUtils.getMemorySizeGb(mView.getContext()) > 1.7 && CHUtils.getCpuLevel() != 2;
    }

    @Override
    public void onStart() {
        start = true;
    }

    /**
     * Resetting the timestamp makes the first frame after a restart paint without advancing the
     * angle. Removing the pending runnable ends the invalidate loop.
     */
    @Override
    public void onStop() {
        start = false;
        updateTimeMillis = -1L;
        if (handler != null) {
            handler.removeCallbacks(invalidateRunnable);
        }
    }

    /**
     * Uptime of the last rotation step, or -1 when no frame has been drawn since the last stop.
     */
    private long updateTimeMillis = -1L;
    /**
     * Requests a redraw; that redraw runs beforeDispatchDraw, which posts this again, so the loop
     * runs until onStop or start turns false.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.postInvalidate();
            }
        }
    };


    public void onViewAttchedToWindow() {
    }

    /**
     * Ends the invalidate loop so no redraw is scheduled for a view that is off screen.
     */
    public void onViewDetachedFromWindow() {
        onStop();
    }


    // 初始化获取焦点放大动画
    private void initFocusAnimator() {
        if(disabled)
            return;

        mFocusAnimator = new ValueAnimator();
        mFocusAnimator.setFloatValues(1,animScale);
        mFocusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(mView != null){
                        mView.setScaleX((float)animation.getAnimatedValue());
                        mView.setScaleY((float)animation.getAnimatedValue());
                    }
                }
            });
        mFocusAnimator.setDuration(400);
        mFocusAnimator.setInterpolator(new OvershootInterpolator(5));
    }

    // 初始化失去焦点还原动画
    private void initUnFoucsAnimator() {
        if(disabled)
            return;
        mUnFocusAnimator = new ValueAnimator();
        mUnFocusAnimator.setFloatValues(animScale,1);
        mUnFocusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(mView != null){
                        mView.setScaleX((float)animation.getAnimatedValue());
                        mView.setScaleY((float)animation.getAnimatedValue());
                    }
                }
            });
        mUnFocusAnimator.setDuration(200);
    }

    /**
     * At anim level 0 both animators are cancelled first, so a quick focus change cannot leave the
     * other one still writing the scale; then the matching one starts. At a level above 0 the
     * scale jumps straight to its end value. Losing focus always clears any translation.
     */
    protected void playAnimation(boolean gainFocus){
        if (disabled)
            return;

        if (mView == null) {
            return;
        }

        Log.v("focus", "playAnimation");
        if (CHUtils.getCHAnimLevel() == 0) {
            mFocusAnimator.cancel();
            mUnFocusAnimator.cancel();
        }

        if (gainFocus) {
            float scale = animScale;
            if(CHUtils.getCHAnimLevel() > 0) {
                mView.setScaleX(scale);
                mView.setScaleY(scale);
            }else{
                mFocusAnimator.start();
            }

        } else {
            mView.setTranslationX(0);
            mView.setTranslationY(0);
            if(CHUtils.getCHAnimLevel() == 0){
                mUnFocusAnimator.start();
            }
            else{
                mView.setScaleX(1.0f);
                mView.setScaleY(1.0f);
            }

        }
        if(mView instanceof FrameLayout){
            mView.postInvalidate();
        }
    }

    /**
     * Drops the hardware layer and returns the mask to the pool; onStop is not called here.
     */
    @Override
    public void onRelease() {
        if(mView != null){
            mView.setLayerType(View.LAYER_TYPE_NONE,null);
        }
        release();
    }

    /**
     * The per-frame driver. While started, it masks the content, decides whether a full interval
     * has passed, draws the ring and queues the next frame. Nothing is drawn until onStart has set
     * start.
     */
    @Override
    public void beforeDispatchDraw(Canvas canvas) {
        if(disabled)
            return;
        if((canvas == null) || (mView == null)) {
            return;
        }
        if (!start) {
            return;
        } else {
            // clip background
            if (mView.getBackground() != null || mNeedClip) {
                clip(canvas);
            }
            boolean isPixelOutTime = false;
            // A step is due once at least 48 ms have passed since the last step. Example: last at
            // 1000 and now 1030 means no step; now 1050 means a step.
            if (updateTimeMillis != -1L) {
                long deltaTimeMillis = SystemClock.uptimeMillis() - updateTimeMillis;
                if (deltaTimeMillis < DEFAULT_UPDATE_TIME_DELTA) {
                    isPixelOutTime = false;
                } else if (deltaTimeMillis == DEFAULT_UPDATE_TIME_DELTA) {
                    isPixelOutTime = true;
                } else if (deltaTimeMillis > DEFAULT_UPDATE_TIME_DELTA) {
                    isPixelOutTime = true;
                }
            }

            // The compound assignment stores its result back, so once deviceSupport is false,
            // drawDynamicBorder stays false until setDrawDynamicBorder is called again. The last
            // argument is true only once DEFAULT_UPDATE_TIME_DELTA has passed, so the rotation
            // advances at most once per interval.
            dispatchDraw(canvas, drawDynamicBorder &= deviceSupport, isPixelOutTime);

            // The timestamp moves only on a step or the first frame. Redraws sooner than 48 ms
            // therefore count toward the next step instead of pushing it back.
            if (isPixelOutTime || updateTimeMillis == -1L) {
                updateTimeMillis = SystemClock.uptimeMillis();
            }
            // Removing before posting keeps at most one invalidate pending, however many times the
            // view redraws.
            if (handler != null) {
                handler.removeCallbacks(invalidateRunnable);
                handler.postDelayed(invalidateRunnable, DEFAULT_UPDATE_TIME_DELTA);
            }
        }
    }

    /**
     * Left empty; all of this helper's drawing happens before the view's children are dispatched.
     */
    @Override
    public void afterDispatchDraw(Canvas canvas) {

    }
}
