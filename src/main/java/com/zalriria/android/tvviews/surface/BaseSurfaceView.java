/*
 * Runs a drawing loop for a translucent, top-ordered SurfaceView on its own HandlerThread and
 * hands each locked canvas to a subclass. Drawing runs only while three conditions all hold:
 * toggleFlag is true, the surface exists, and the window is visible. Surface callbacks, window
 * visibility changes and toggleShowSelf update these conditions and start or stop the loop.
 * aliveAtomic says whether a loop should run, and drawingNowAtomic marks a frame in progress. The
 * main-thread hide check polls drawingNowAtomic before it shrinks the surface and calls
 * onDrawFinish.
 */
package com.zalriria.android.tvviews.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本类用于TVTao的SurfaceView基类，子类需要实现绘制逻辑
 * 绘制在独立的HandlerThread中按frameDuration间隔进行
 */
public abstract class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    //默认的刷新时间 30ms
    public static final int DEFAULT_FRAME_DURATION_MILLISECOND = 30;
    /**
     * True from just before lockCanvas until onFrameDrawFinish returns. It is written on the draw
     * thread and read by the main-thread hide check, which is why it is atomic.
     */
    private final AtomicBoolean drawingNowAtomic = new AtomicBoolean(false);
    /**
     * startDrawThread sets this and stopDrawThread clears it. The draw thread reads it between
     * frames and again after lockCanvas.
     */
    private final AtomicBoolean aliveAtomic = new AtomicBoolean(false);
    /**
     * Non-null only between a start and the next stop, so startDrawThread builds one thread per
     * start cycle.
     */
    private DrawRunnable drawRunnable;
    private Runnable checkDrawRunnable;
    private HandlerThread handlerThread;
    /**
     * Volatile because stopDrawThread nulls it on the caller's thread while the draw thread reads
     * it to decide whether to post the next frame.
     */
    protected volatile Handler handler;
    /**
     * Starts true so nothing draws until surfaceCreated has run.
     */
    private boolean surfaceDestroy = true;
    private boolean surfaceVisible = false;
    /**
     * true 当前动画是显示状态
     * false 当前动画不是显示的
     */
    private boolean toggleFlag = true;
    /**
     * 默认的刷新时间 30ms
     * 如果绘制的时间 小于这个时间 可以考虑将这个时间设置大一些
     * 如果绘制的时间 大于这个时间 或者接近这个时间 或者渲染多个view 可以考虑设置小一些
     * 子view 可以在onDrawStart中设置
     */
    protected int frameDuration = DEFAULT_FRAME_DURATION_MILLISECOND;
    /**
     * 主要是处理surface销毁后再次创建surface需要一点时间
     * 如果出现这个时间之前就调用了lockCanvas，就可能会出现无法绘制的情况
     */
    private long surfaceDestroyTime = 0;

    /**
     * mainHandler is already assigned when init runs, because field initializers run before the
     * constructor body.
     */
    public BaseSurfaceView(Context context) {
        super(context);
        init();
    }

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        getHolder().addCallback(this);

        setBackgroundTransparent();
    }

    public void setBackgroundTransparent() {
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    /**
     * @param toggleFlag true - 输出刷新线程到屏幕上；false - 不执行子类的刷新线程
     */
    public void setToggleFlag(boolean toggleFlag) {
        // Only stores the flag and starts or stops nothing. surfaceDestroyed resets it to false,
        // so after the surface is recreated the flag must be set again before drawing can resume.
        this.toggleFlag = toggleFlag;
    }

    /**
     * 子类需要执行动画时，先setToggleFlag(true)再调用本方法
     *
     * @param bResume true - 输出刷新线程到屏幕上；false - 不执行子类的刷新线程
     */
    public void toggleShowSelf(boolean bResume) {
        log("toggleShowSelf", bResume + "");

        // Until the surface exists and the window is visible, showing does nothing. A later
        // surfaceCreated with toggleFlag true, or a visibility change, starts drawing instead.
        if (bResume) {
            //自己在前台展示
            if (surfaceDestroy || !surfaceVisible) {
                return;
            }
            // Undoes the 1x1 size set by the hide check. Any failure is swallowed and the
            // remaining show steps still run.
            try {
                //恢复surface的实际显示区域
                getHolder().setFixedSize(0, 0);
            } catch (Throwable e) {

            }
            // Alpha changes only on Android Q and later. On older versions translationY alone
            // hides and shows the view.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                setAlpha(1);
            }
            setTranslationY(0);

            // Queued as a later UI-thread message rather than called here. startDrawThread
            // rechecks every condition when it runs.
            post(() -> {
                log("toggleShowSelf", " after show");
                startDrawThread();
            });
        } else {
            hideSurfaceView();
        }
    }

    /**
     * Stops the loop at once and moves the view two heights down. It then polls on the main thread
     * until no frame is in progress, and only then shrinks the surface to 1x1 and calls
     * onDrawFinish. For example, with frameDuration 30 and a frame still drawing, the check
     * repeats every 30 ms.
     */
    private void hideSurfaceView() {
        //不展示
        //停止子类调用
        stopDrawThread();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            setAlpha(0);
        }
        setTranslationY(getHeight() * 2);

        //等待正在进行的绘制结束(drawingNowAtomic为false)后再收起surface
        if (checkDrawRunnable == null) {
            // Built once and reused. removeCallbacks below keeps at most one copy queued when hide
            // is requested repeatedly.
            checkDrawRunnable = new Runnable() {
                @Override
                public void run() {
                    // The surface is collapsed only while toggleFlag is false. If the flag is
                    // true, polling ends without calling onDrawFinish.
                    if (toggleFlag) {
                        //又显示了
                        return;
                    }
                    final boolean draw = drawingNowAtomic.get();
                    log("toggleShowSelf", " check", "" + draw);

                    if (!draw) {
                        //等待“最后一次绘制”执行完毕
                        try {
                            //surface无实际区域
                            getHolder().setFixedSize(1, 1);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                setAlpha(0);
                            }
                            setTranslationY(getHeight() * 2);
                        } catch (Throwable e) {

                        }
                        onDrawFinish();

                        log("toggleShowSelf", " after check");
                    } else {
                        mainHandler.postDelayed(this, frameDuration);
                    }
                }
            };
        }
        mainHandler.removeCallbacks(checkDrawRunnable);
        mainHandler.post(checkDrawRunnable);
    }

    public boolean isAlive() {
        return aliveAtomic.get();
    }

    /**
     * If toggleFlag is still true and no loop is alive, showing and drawing start through
     * toggleShowSelf.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        log("surfaceCreated", holder.toString());
        surfaceDestroy = false;
        if (toggleFlag) {
            if (aliveAtomic.get()) {
                return;
            }
            toggleShowSelf(true);
        }
    }

    /**
     * Clearing toggleFlag here means a later surfaceCreated will not restart drawing by itself.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("surfaceDestroyed", holder.toString());
        // DrawRunnable waits 100 ms after this time before it locks the canvas of a recreated
        // surface.
        surfaceDestroyTime = SystemClock.uptimeMillis();
        surfaceDestroy = true;
        //动画不能显示
        toggleFlag = false;
        stopDrawThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        log("surfaceChanged", holder.toString());
        //纯展示
        if (!toggleFlag) {
            toggleShowSelf(false);
        }
    }

    /**
     * Drawing stops before the superclass handles the change and starts after it. INVISIBLE and
     * GONE both count as not visible.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        log("onWindowVisibilityChanged", visibility + "");

        surfaceVisible = visibility == VISIBLE;
        if (!surfaceVisible) {
            stopDrawThread();
        }

        super.onWindowVisibilityChanged(visibility);

        if (surfaceVisible && toggleFlag && !surfaceDestroy) {
            startDrawThread();
        }
    }

    /**
     * The first frame is posted frameDuration ms after the thread starts, and onDrawStart runs
     * after that post. A frameDuration change made in onDrawStart therefore applies only from the
     * second frame on.
     */
    protected void startDrawThread() {
        if (!toggleFlag || surfaceDestroy || !surfaceVisible) {
            return;
        }
        if (aliveAtomic.get()) {
            return;
        }
        log("startDrawThread");
        aliveAtomic.set(true);

        if (drawRunnable == null) {
            handlerThread = new HandlerThread("GarvoTraSurfaceView");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            // 拿到刷新画布的runnable
            drawRunnable = new DrawRunnable();
            handler.postDelayed(drawRunnable, frameDuration);

            // 告诉子类开始执行绘制线程
            onDrawStart();
        }
    }

    /**
     * A frame already running still finishes. Its finally block then sees handler as null and
     * schedules nothing more.
     */
    public void stopDrawThread() {
        if (!aliveAtomic.get()) {
            return;
        }
        log("stopDrawThread");
        aliveAtomic.set(false);

        // Read once so the null check and removeCallbacks use the same handler even if the field
        // changes meanwhile.
        final Handler handler = this.handler;
        if (handler != null && drawRunnable != null) {
            try {
                //此时如果drawRunnable在执行,会执行完毕,并通知子类绘制结束
                handler.removeCallbacks(drawRunnable);
            } catch (Throwable e) {

            }
        }
        drawRunnable = null;
        final HandlerThread handlerThread = this.handlerThread;

        this.handler = null;
        this.handlerThread = null;

        if (handlerThread != null) {
            try {
                // quitSafely still runs messages that are already due before the looper ends,
                // while quit drops them.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
            } catch (Throwable ignore) {

            }
        }

        //onDrawFinish不在这里调用，由hideSurfaceView中的检查任务在绘制结束后调用
    }

    //每一帧的绘制任务，在绘制线程中循环执行
    private class DrawRunnable implements Runnable {
        /**
         * Checked after lockCanvas so that a stopped loop or an interrupted thread still unlocks
         * the canvas without drawing. Thread.interrupted also clears the interrupt flag.
         */
        private boolean isFinished() {
            return Thread.interrupted() || !aliveAtomic.get() || !isSurfaceValid();
        }

        @Override
        public void run() {
            if (!aliveAtomic.get()) {
                // 线程结束
                return;
            }
            if (drawingNowAtomic.get()) {
                // 当前正在绘制，跳过本次绘制
                return;
            }
            if (handler == null) {
                // 线程结束
                return;
            }
            // surfaceDestroyTime starts at 0, so before any destroy only the validity check can
            // delay a frame.
            if (SystemClock.uptimeMillis() - surfaceDestroyTime < 100 || !isSurfaceValid()) {
                // surface 未有效
                // 100毫秒后再尝试
                handler.postDelayed(this, 100);
                return;
            }
            //准备开始绘制
            drawingNowAtomic.set(true);

            Canvas canvas = null;
            SurfaceHolder holder = null;
            long drawStarts = System.currentTimeMillis();
            try {
                holder = getHolder();
                if (holder != null) {
                    canvas = holder.lockCanvas();
                    if (canvas == null || isFinished()) {
                        //未处理canvas 在finally中进行canvas资源释放，防止黑屏
                    } else {
                        // 把canvas传递给子类进行绘制
                        onFrameDrawStart(canvas);
                    }
                }
            } catch (Throwable t) {
                // 错误
                t.printStackTrace();
            } finally {
                // Posting back every canvas that was locked, even after a subclass exception or a
                // skipped draw, keeps the surface from staying locked.
                if (canvas != null && holder != null) {
                    try {
                        // 释放画布内容
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Throwable e) {

                    }
                }

                // 统计绘制时间
                long curT = System.currentTimeMillis();
                long costT = curT - drawStarts;

                try {
                    // Runs after every attempt that passed the checks, including attempts that got
                    // no canvas. Its exceptions are swallowed.
                    onFrameDrawFinish();
                } catch (Throwable e1) {
                }
                //准备结束绘制
                drawingNowAtomic.set(false);

                // 当绘制中断时，不再传递消息
                try {
                    if (handler != null) {
                        // The next frame aims at frameDuration ms after this one started, but
                        // never waits less than 10 ms. With frameDuration 30, a 12 ms frame waits
                        // 18 ms, and a 25 ms frame waits 10 ms instead of 5.
                        handler.postDelayed(this, Math.max(frameDuration - costT, 10L));
                    }
                } catch (Throwable e) {

                }

            }
        }
    }

    private boolean isSurfaceValid() {
        final SurfaceHolder surfaceHolder = getHolder();
        return surfaceHolder != null
                && surfaceHolder.getSurface() != null
                && surfaceHolder.getSurface().isValid();
    }

    /**
     * 开始每一帧前，通知子类绘制，canvas获取画布
     */
    protected abstract void onFrameDrawStart(Canvas canvas);

    /**
     * Called on the thread that ran startDrawThread, once for each new draw thread.
     */
    protected abstract void onDrawStart();

    /**
     * Called on the draw thread after each frame attempt, before drawingNowAtomic is cleared.
     */
    protected abstract void onFrameDrawFinish();

    /**
     * Called on the main thread by the hide check, once no frame is in progress and toggleFlag is
     * false.
     */
    protected abstract void onDrawFinish();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Appends a space after every part, so log("a", "b") writes "a b " under the view's tag.
     */
    private void log(String... str) {
        if (str == null || str.length == 0) {
            return;
        }
        final StringBuilder sb = new StringBuilder();
        for (String s : str) {
            sb.append(s);
            sb.append(" ");
        }
        Log.i("GarvoTraSurfaceView", sb.toString());
    }
}
