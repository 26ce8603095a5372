/*
 * Renders QR code bitmaps away from the caller's thread and delivers them to an ImageView or a
 * TVQRCodeTarget, caching results in memory by builder hash. A show call checks the cache first
 * and, on a hit, posts the bitmap to the main thread. On a miss it queues work on a two-thread
 * pool. That work loads an optional center icon from a path via TVImage or from a resource id.
 * buildSync then encodes the content with ZXing, crops the blank border, scales the modules onto a
 * background and draws the icon in the middle, and the result is posted back to the main thread,
 * where it is cached and handed over.
 */
package com.zalriria.android.tvimage_loader.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class QRCodeLoader {

    /**
     * Shared by every loader and both worker threads; the constructor changes its style in place,
     * and buildSync draws with its own copy.
     */
    private final static Paint DEFAULT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Holds at most 5 * 1024 * 1024 = 5,242,880 bytes of finished codes. A 300x300 ARGB_8888
     * bitmap takes 360,000 bytes, so about 14 of that size fit before the least recently used
     * entry is dropped.
     */
    private final QRCodeLruMemoryCache memoryLruCache = new QRCodeLruMemoryCache(5 * 1024 * 1024);

    /**
     * Bound to the main looper, so every view or target callback, from both the cache-hit path and
     * buildQRCode, runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Two fixed worker threads with an unbounded queue: extra requests wait instead of being
     * rejected, and idle threads are kept because the core size equals the maximum.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(2, 2,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("TVQRCode"));

    public QRCodeLoader() {
        DEFAULT_PAINT.setStyle(Paint.Style.FILL); //设置画笔模式为填充
    }

    /**
     * Drops every cached bitmap, so the next show for any builder rebuilds it; eviction here does
     * not recycle bitmaps already handed to views.
     */
    public void clear() {
        memoryLruCache.evictAll();
    }

    /**
     * 显示二维码
     *
     * @param builder
     * @param imageView
     */
    public void show(final QRCodeBuilder builder, final ImageView imageView) {
        // The cache lookup runs on the caller's thread; even a hit is posted rather than set
        // directly, so the image is applied on the main thread in a later message.
        Bitmap bitmap = memoryLruCache.getBitmap(builder);
        if (bitmap != null && !bitmap.isRecycled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
            return;
        }
        // On a miss the build runs on a worker, and buildQRCode posts its result through the
        // main-thread handler, so onBitmap below runs on the UI thread and may touch the view.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                buildQRCode(builder, new BitmapRunnable() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        // Failed builds are logged and never cached, so the next show for the same
                        // builder tries again.
                        if (bitmap == null || bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                            Log.w("QRCode", "生成二维码失败: " + builder.toString());
                            return;
                        }
                        // Caching before display, keyed by builder hash, lets later show calls
                        // with an equal builder take the fast path above.
                        memoryLruCache.putBitmap(builder, bitmap);
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * 显示二维码
     *
     * @param builder
     * @param imageTarget
     */
    public void show(final QRCodeBuilder builder, final TVQRCodeTarget imageTarget) {
        // Same flow as the ImageView overload, but results go to onResourceReady and failures to
        // onLoadFailed.
        Bitmap bitmap = memoryLruCache.getBitmap(builder);
        if (bitmap != null && !bitmap.isRecycled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageTarget.onResourceReady(bitmap);
                }
            });
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                buildQRCode(builder, new BitmapRunnable() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            imageTarget.onLoadFailed();
                            Log.w("QRCode", "生成二维码失败: " + builder.toString());
                            return;
                        }
                        memoryLruCache.putBitmap(builder, bitmap);
                        imageTarget.onResourceReady(bitmap);
                    }
                });
            }
        });
    }

    /**
     * 构建二维码
     *
     * @param builder
     * @param bitmapRunnable
     */
    public void buildQRCode(final QRCodeBuilder builder, final BitmapRunnable bitmapRunnable) {
        // The code is built inside the icon callback, so buildSync runs on whichever thread
        // delivers the icon: the worker itself for a resource icon or no icon, or wherever TVImage
        // calls back for a path icon. A null icon still yields a code, just without the center
        // image.
        buildIconBitmap(builder, new BitmapRunnable() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                final Bitmap qrCodeBitmap = buildSync(builder, bitmap);
                // With a null bitmapRunnable the code is still built but nothing is posted.
                if (handler != null && bitmapRunnable != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bitmapRunnable.onBitmap(qrCodeBitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取二维码中间的图标
     *
     * @param builder
     * @param bitmapRunnable
     */
    private void buildIconBitmap(final QRCodeBuilder builder, final BitmapRunnable bitmapRunnable) {
        // A non-empty icon path takes priority; the resource id is consulted only when the path is
        // null or empty.
        String iconPath = builder.getIconPath();
        if (!TextUtils.isEmpty(iconPath)) {
            // Loaded at the icon size; success passes the decoded bitmap on, and failure passes
            // null so the code is still built without an icon.
            TVImage.show(TVImage.Builder.withString(TVImage.getInstance().getAppContext(), iconPath)
                    .size(builder.getIconWidth(), builder.getIconHeight()), new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    super.onResourceReady(resource);
                    if (bitmapRunnable != null) {
                        bitmapRunnable.onBitmap(resource.getBitmap());
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (bitmapRunnable != null) {
                        bitmapRunnable.onBitmap(null);
                    }
                }
            });
        } else {
            try {
                if (builder.getIconResId() != 0) {
                    int resIconWidth = builder.getIconWidth();
                    int resIconHeight = builder.getIconHeight();
                    // decodeResource returns null for a resource it cannot decode, which falls
                    // through to the null-icon branch below.
                    Bitmap iconBitmap = BitmapFactory.decodeResource(TVImage.getInstance().getAppContext().getResources(), builder.getIconResId());
                    // Rescales only when both requested sizes are positive and the decoded size
                    // differs; for example, a 96x96 resource with icon size 64x64 becomes 64x64.
                    if (iconBitmap != null && resIconWidth > 0 && resIconHeight > 0 &&
                            (iconBitmap.getWidth() != resIconWidth || iconBitmap.getHeight() != resIconHeight)) {
                        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, resIconWidth, resIconHeight, true);
                    }

                    if (null != iconBitmap) {
                        bitmapRunnable.onBitmap(iconBitmap);
                    } else {
                        bitmapRunnable.onBitmap(null);
                    }
                } else {
                    // No path and a resource id of 0 means no icon.
                    bitmapRunnable.onBitmap(null);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 同步构建二维码
     *
     * @param builder
     * @param iconBitmap
     * @return
     */
    private Bitmap buildSync(final QRCodeBuilder builder, final Bitmap iconBitmap) {
        Bitmap bitmap = null;
        Bitmap createBitmap;
        try {
            // Hints ask for UTF-8 encoding of the content and no quiet zone around the modules.
            Hashtable<EncodeHintType, Object> hsts = new Hashtable<EncodeHintType, Object>();
            hsts.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hsts.put(EncodeHintType.MARGIN, "0");
            // Levels 1 to 4 map to L, M, Q and H; any other value adds no error-correction hint
            // and leaves the library default.
            int level = builder.getErrorCorrectionLevel();
            if (level == 1) {
                hsts.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            } else if (level == 2) {
                hsts.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            } else if (level == 3) {
                hsts.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
            } else if (level == 4) {
                hsts.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            }

            int margin = builder.getMargin();
            int cacheWidth = builder.getWidth();
            int cacheHeight = builder.getHeight();
            // cacheWidth and cacheHeight are the output size, while encoding subtracts the margin
            // on both sides; 300x300 with margin 10 encodes at 280x280.
            int width = builder.getWidth();
            int height = builder.getHeight() - (2 * margin);

            BitMatrix bitMatrix = new MultiFormatWriter().encode(builder.getContent(),
                    BarcodeFormat.QR_CODE, width - (2 * margin) , height, hsts);

            // The matrix can differ from the requested size, so its actual dimensions drive the
            // cropping below.
            int trueWidth = bitMatrix.getWidth();
            int trueHeight = bitMatrix.getHeight();

            int top=0;
            int left=0;
            int right=0;
            int bottom=0;
            boolean check=false;
            // Scans rows top-down for the first dark module: that row gives the top offset and its
            // first dark column the left offset, both on the top-left finder pattern; a code
            // starting at (5,5) gives top=5, left=5.
            for(int i=0;i<trueHeight&&!check;i++){//获取截图区域的上偏移距离
                for(int j=0;j<trueWidth;j++){
                    if(bitMatrix.get(j, i)){
                        top=i;
                        left=j;
                        check=true;
                        break;
                    }
                }
            }
            check = false;
            // In the first row with any dark module, the rightmost dark column sets right as the
            // blank columns after it; last dark at j=284 in a 290-wide matrix gives right =
            // 290-284-1 = 5.
            for(int i=0;i<trueHeight&&!check;i++) {//获取截图区域的右偏移距离
                for (int j = trueWidth-1; j >= 0;j--) {
                    if(bitMatrix.get(j, i)){
                        right=trueWidth-j-1;
                        check=true;
                        break;
                    }
                }
            }
            check = false;
            // Walks columns left to right and, in the first with a dark module, takes the lowest
            // dark row, setting bottom to the count of blank rows below it.
            for(int i=0;i<trueWidth&&!check;i++) {//获取截图区域的下偏移距离
                for (int j = trueHeight-1; j >= 0;j--) {
                    if(bitMatrix.get(i, j)){
                        bottom=trueHeight-j-1;
                        check=true;
                        break;
                    }
                }
            }

            //获得截图区域图像大小
            int realw=bitMatrix.getWidth()-left-right;
            // realw and realh span only the module area; a 290x290 matrix with 5 on each side
            // crops to 280x280.
            int realh=bitMatrix.getHeight()-top-bottom;
            int[] pixels = new int[realw * realh];

            // Dark modules become opaque black; every other entry stays 0, fully transparent in
            // ARGB, so the background drawn later shows through.
            for (int y = 0; y < realh; y++) {
                for (int x = 0; x < realw; x++) {
                    if (bitMatrix.get(x+left, y+top)) {
                        pixels[y * realw + x] = 0xff000000;
                    }
                }
            }

            createBitmap = Bitmap.createBitmap(realw, realh,
                    Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(pixels, 0, realw, 0, 0, realw, realh);

            // The output has the full requested size, and the background fills it as a rounded
            // rect when radii are given, else as a plain rect.
            bitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(DEFAULT_PAINT);
            paint.setColor(builder.getBackgroundColor());//设置画笔颜色为从外面传进来的颜色
            if (builder.getRadiiArray() != null) {
                Path path = new Path();
                path.addRoundRect(new RectF(0, 0, cacheWidth, cacheHeight), builder.getRadiiArray(), Path.Direction.CW);
                canvas.drawPath(path, paint);
            } else {
                canvas.drawRect(0, 0, cacheWidth, cacheHeight, paint); //根据传进来的参数画背景
            }

            // Forcing alpha to 255 keeps a translucent background color from fading the code and
            // icon drawn with this same paint.
            paint.setAlpha(255);
            // The cropped modules are stretched into a box inset by 2*margin on every side, with
            // bitmap filtering from the shared paint flags; 300x300 with margin 10 places them in
            // 20..280.
            canvas.drawBitmap(createBitmap, null, new RectF(2 * margin, 2 * margin, cacheWidth - 2 * margin, cacheHeight - 2 * margin), paint);
            if (iconBitmap != null) {
                // Centers the icon: a 64x64 icon on a 300x300 output lands in 118..182 on both
                // axes.
                canvas.drawBitmap(iconBitmap, null, new RectF(((float)(cacheWidth - builder.getIconWidth())) / 2f, ((float)(cacheHeight - builder.getIconHeight())) / 2f,
                        ((float)(cacheWidth + builder.getIconWidth())) / 2f, ((float)(cacheHeight + builder.getIconHeight())) / 2f), paint);
            }
            canvas.setBitmap(null); // 解除画布与位图的关联
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Only the intermediate cropped bitmap is recycled, after it has been drawn onto the
        // output; the returned bitmap stays usable.
        try {
            if (createBitmap != null && !createBitmap.isRecycled()) {
                createBitmap.recycle();
            }
        } catch (Throwable t) {
        }

        return bitmap;
    }

    /**
     * Receives one bitmap, or null for a failure or a missing icon; used for both the icon step
     * and the finished code.
     */
    public static interface BitmapRunnable {

        void onBitmap(Bitmap bitmap);
    }


    /**
     * Names threads name#1, name#2 and so on from a per-factory counter, and gives each maximum
     * priority.
     */
    public static class NamedThreadFactory implements ThreadFactory {

        public static ThreadFactory newInstance(String name) {
            return new NamedThreadFactory(name);
        }

        public static ThreadFactory newInstance(ThreadFactory factory, String name) {
            return new NamedThreadFactory(factory, name);
        }

        private final ThreadGroup group;
        private final AtomicInteger counter = new AtomicInteger(1);

        private final String name;
        private final ThreadFactory factory;

        public NamedThreadFactory(ThreadFactory factory, String name) {
            this.factory = factory;
            this.name = name;
            group = Thread.currentThread().getThreadGroup();
        }

        public NamedThreadFactory(String name) {
            this(null, name);
        }

        @Override
        public Thread newThread(Runnable r) {
            String threadName = name + "#" + counter.getAndIncrement();
            Thread ret;
            if (factory == null) {
                // Without a delegate, threads join the group of the thread that built the factory,
                // get stack size 0 so the VM picks it, and are forced non-daemon.
                ret = new Thread(group, r, threadName, 0);
                if (ret.isDaemon()) {
                    ret.setDaemon(false);
                }
                ret.setPriority(Thread.MAX_PRIORITY);
            } else {
                // The delegate's thread is only used as the Runnable of a new named thread, so its
                // own name, priority and daemon setting do not carry over to the returned thread.
                ret = new Thread(factory.newThread(r), threadName);
                ret.setPriority(Thread.MAX_PRIORITY);
            }
            return ret;
        }
    }
}
