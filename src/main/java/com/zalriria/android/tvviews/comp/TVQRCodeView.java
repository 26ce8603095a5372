/*
 * Shows a QR code image, either a supplied Bitmap or one loaded from a URL with rounded corners,
 * and draws a gradient scan bar moving down over it. A Runnable posted every 100 ms advances
 * scanOffsetTop by scanSpeed and invalidates, and onDraw reads that offset to place the bar. When
 * the bar reaches the bottom it is hidden, and a second Runnable waits scanDuration and restarts
 * it from the top. isScanning is set by startScan and cleared by stopScan; it blocks duplicate
 * loops and ends the cycle, and onAttach and onDetach start and stop it.
 */
package com.zalriria.android.tvviews.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;

// 默认支持动画、支援图片二维码、也支持两个颜色
// 也支持自定义Bitmap

public class TVQRCodeView extends TVImageView implements IViewsLife {
    private Data data;
    private LinearGradient linearGradient;
    private Matrix matrix;
    /**
     * -1 hides the bar, and onDraw only draws at offsets above 0.
     */
    private int scanOffsetTop = -1;
    private Runnable scanRunnbale;
    private Runnable resetRunnable;
    private Paint paint;
    private boolean isScanning = false;
    private GradientDrawable gradientDrawable;
    /**
     * When false, startScan returns at once; changing it does not stop a loop that is already
     * running.
     */
    private boolean scan = true;

    public TVQRCodeView(Context context) {
        super(context);
        initView();
    }

    public TVQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVQRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setScaleType(ImageView.ScaleType.FIT_XY);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setScan(boolean scan){
        this.scan = scan;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offsets 0 and -1 skip drawing, so the bar is absent from the moment it reaches the
        // bottom until the first tick after the reset.
        if (data == null || paint == null || scanOffsetTop <= 0) {
            return;
        }
        // The gradient is built lazily and dropped in onBindData, so a new color pair or height
        // takes effect on the next draw; it spans 0 to scanHeight, and the matrix then shifts it
        // down to the bar.
        if (linearGradient == null) {
            linearGradient = new LinearGradient(0, 0, 0, data.scanHeight, data.scanLineStartColor, data.scanLineEndColor, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            matrix = new Matrix();
        }
        matrix.setTranslate(0, scanOffsetTop);
        linearGradient.setLocalMatrix(matrix);
        // scanWidth 0 means full width; otherwise the bar is centred, so a width of 300 with
        // scanWidth 200 gives left 50 and right 250.
        int left = data.scanWidth == 0 ? 0 : (getWidth() - data.scanWidth) / 2;
        int right = data.scanWidth == 0 ? getWidth() : left + data.scanWidth;
        canvas.drawRect(left, scanOffsetTop, right, scanOffsetTop + data.scanHeight, paint);
    }

    public static class Data extends ViewsData {
        private Bitmap bitmap;
        private int picRound;
        private String picUrl;

        /**
         * Both colors must be non-zero and scanHeight positive for onBindData to start scanning.
         */
        private int scanLineStartColor;
        private int scanLineEndColor;
        private int scanWidth = 0;
        private int scanHeight = 0;
        /**
         * Pixels moved per 100 ms tick; scanDuration is the pause at the bottom and startDelay the
         * wait before the first tick, both in milliseconds.
         */
        private int scanSpeed = 4;
        private int scanDuration = 0;
        private int startDelay = 0;

        public Data() {
            super(20025);
        }

        public Data setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Data setPicRound(int picRound) {
            this.picRound = picRound;
            return this;
        }

        public Data setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Data setScanLineStartColor(int scanLineStartColor) {
            this.scanLineStartColor = scanLineStartColor;
            return this;
        }

        public Data setScanLineEndColor(int scanLineEndColor) {
            this.scanLineEndColor = scanLineEndColor;
            return this;
        }

        public Data setScanWidth(int scanWidth) {
            this.scanWidth = scanWidth;
            return this;
        }

        public Data setScanHeight(int scanHeight) {
            this.scanHeight = scanHeight;
            return this;
        }

        public Data setScanSpeed(int scanSpeed) {
            this.scanSpeed = scanSpeed;
            return this;
        }

        public Data setScanDuration(int scanDuration) {
            this.scanDuration = scanDuration;
            return this;
        }

        public Data setStartDelay(int startDelay) {
            this.startDelay = startDelay;
            return this;
        }
    }

    @Override
    public void onAttach() {
        // Restarts the scan on reattach, and startScan's guards prevent a second loop.
        if (data != null) {
            startScan();
        }
    }

    @Override
    public void onDetach() {
        stopScan();
    }

    @Override
    public void onBindData(ViewsData viewsData) {
        if (viewsData instanceof Data) {
            this.data = (Data) viewsData;
            // Dropped so that onDraw rebuilds the gradient from the new data.
            linearGradient = null;
            // A supplied bitmap takes priority over picUrl.
            if(data.bitmap != null){
                setImageBitmap(data.bitmap);
            }else{
                TVImage.Builder builder = TVImage.Builder.withString(getContext(), data.picUrl)
                        .roundedCorners(data.picRound)
                        .placeholder(-2);
                TVImage.show(builder, this);
            }

            if (data.scanLineStartColor != 0 && data.scanLineEndColor != 0 && data.scanHeight > 0) {
                // The paint is created once and reused across bindings.
                if(paint == null){
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                }
                startScan();
            }
        }
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public ViewsData getData() {
        return data;
    }

    private void startScan() {
        if(!scan){
            return;
        }
        // Prevents a second chain of postDelayed callbacks, which would move the bar twice as
        // fast.
        if (isScanning) {
            return;
        }
        isScanning = true;
        // Created once and reused; it reads the data field on each tick, so a rebind changes speed
        // and height without a new Runnable.
        if(scanRunnbale == null){
            scanRunnbale = new Runnable() {
                @Override
                public void run() {
                    // 每100毫秒移动scanSpeed距离，到底后等待scanDuration再从头开始
                    if (getDrawable() != null && getHeight() > 0 && data != null) {
                        // For example, with height 200, scanHeight 20 and speed 4, the offsets
                        // from 0 run 4, 8 … 180, and the tick that finds 180 hides the bar and
                        // schedules the reset.
                        if (scanOffsetTop >= (getHeight() - data.scanHeight)) {
                            resetRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    scanOffsetTop = 0;
                                    // The reset runnable also checks isScanning itself before
                                    // restarting the loop.
                                    if (isScanning) {
                                        postDelayed(scanRunnbale, 100);
                                    }
                                }
                            };
                            postDelayed(resetRunnable, data.scanDuration);
                            // Setting -1 hides the bar during the pause; returning without
                            // reposting leaves the reset Runnable as the only thing that restarts
                            // the loop.
                            scanOffsetTop = -1;
                            postInvalidate();
                            return;
                        }
                        scanOffsetTop += data.scanSpeed;
                        postInvalidate();
                    }
                    // Also reposts while the image or height is not ready, so the loop waits
                    // without moving the bar.
                    if (isScanning) {
                        postDelayed(scanRunnbale, 100);
                    }
                }
            };
        }
        // Only the first tick waits startDelay, and later ticks use 100 ms. scanOffsetTop is not
        // reset here, so a restart continues from the last offset.
        postDelayed(scanRunnbale, data.startDelay);
    }

    private void stopScan() {
        // Clearing the flag also stops a tick that is already running from reposting itself.
        isScanning = false;
        removeCallbacks(scanRunnbale);
        removeCallbacks(resetRunnable);
    }
}
