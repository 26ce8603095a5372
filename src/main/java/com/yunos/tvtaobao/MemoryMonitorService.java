/*
 * Service that shows a floating overlay with the app's heap figures in megabytes. onCreate
 * inflates the layout and attaches a SurfaceView callback that starts a drawing thread when the
 * surface is created and stops it when the surface is destroyed. It also prepares overlay window
 * params anchored at the top left. onStart adds the view to the window manager or updates it,
 * refreshView moves it, and onDestroy removes it, with viewAdded keeping add and remove paired.
 */
package com.yunos.tvtaobao;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.yunos.tv.core.common.AppDebug;

public class MemoryMonitorService extends Service {

    private WindowManager wm;// 窗口管理器
    private WindowManager.LayoutParams params;

    /**
     * Guards addView against repeat calls, so a second onStart updates the layout rather than
     * adding the view twice.
     */
    private boolean viewAdded = false;// 表示view是否被添加在屏幕上.
    private View view;
    private SurfaceView sv;
    /**
     * Cached by refreshView on first use; zero means not yet measured.
     */
    private int statusBarHeight;

    @Override
    public IBinder onBind(Intent it) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        view = LayoutInflater.from(this).inflate(R.layout.memory_monitor, null);
        sv = (SurfaceView) view.findViewById(R.id.surface_view);
        sv.setMinimumWidth(100);
        sv.setMinimumHeight(200);
        // The drawing thread lives only while the surface exists: it is created in surfaceCreated
        // and stopped through isRun in surfaceDestroyed.
        sv.getHolder().addCallback(new SurfaceHolder.Callback() {
            private DrawThread dt;

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                dt.isRun = false;// 当surface被销毁的时候通知线程停止。
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                dt = new DrawThread(holder);// 因为surface已经创建好所以这是创建的线程
                dt.isRun = true;// 将标记为置为true
                dt.start();// 开始线程
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            /**
             * 绘制线程，在这里进行lockcanvas绘制操作
             */
            class DrawThread extends Thread {
                private SurfaceHolder holder;// 用于锁定画布进行绘制
                /**
                 * Volatile so that the false written from surfaceDestroyed on another thread ends
                 * the loop; the thread still finishes its current pass first.
                 */
                private volatile boolean isRun;// 当前线程的标志;

                public DrawThread(SurfaceHolder h) {
                    this.holder = h;
                    this.isRun = true;
                }

                @Override
                public void run() {
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setARGB(0xff, 0xff, 0x00, 0x00);
                    p.setTextSize(20);
                    Paint.FontMetrics fontMetrics = p.getFontMetrics();
                    // Each pass sleeps 1 s, draws, then posts the canvas and sleeps another 1 s,
                    // so the figures refresh about every 2 s.
                    while (isRun) {
                        Canvas c = null;
                        try {
                            Thread.sleep(1000);
                            synchronized (holder) {// 对holder限定同步块。
                                // Figures are in MB: all is the max heap, used is total minus
                                // free, and left is max minus used. For example, max 256, total
                                // 100 and free 20 give used 80 and left 176.
                                int heapsize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
                                int usedsize = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024);
                                int leftsize = heapsize - usedsize;
                                // Lines are drawn upward from y 150, and each step subtracts the
                                // font height plus 10. With a font height of 24 the lines land at
                                // 150, 116 and 82, and the warning at 48.
                                int y = 150;
                                c = holder.lockCanvas(); // 获取画布
                                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                // The color is reset to white on each pass so the red of an
                                // earlier warning doesn't carry over.
                                p.setColor(Color.WHITE);
                                p.setTextSize(20);
                                c.drawText("all:" + heapsize, 20, y, p);
                                y += -(fontMetrics.bottom - fontMetrics.top + 10);
                                c.drawText("used:" + usedsize, 20, y, p);
                                y += -(fontMetrics.bottom - fontMetrics.top + 10);
                                c.drawText("left:" + leftsize, 20, y, p);
                                AppDebug.i("MemoryMonitorService", "MemoryMonitorService heapsize=" + heapsize + " usedsize=" + usedsize
                                        + " leftsize=" + leftsize);
                                // Warns in red above the other lines once fewer than 10 MB remain.
                                if (leftsize < 10) {
                                    p.setColor(Color.RED);
                                    c.drawText("CAUSION: running out!!!!", 20, (int) (y + -(fontMetrics.bottom - fontMetrics.top + 10)), p);
                                }
                                holder.unlockCanvasAndPost(c);// 将画布解锁，并且显示到界面上。
                                // Nulled after posting so the finally block doesn't post the same
                                // canvas twice.
                                c = null;
                            }
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Posts a canvas that is still locked because an exception hit between
                            // lock and post.
                            if (c != null) {
                                holder.unlockCanvasAndPost(c);// 将画布解锁，并且显示到界面上。
                            }
                        }
                    }
                }
            }
        });// 为SurfaceView添加状态监听
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 初始化浮动窗口参数
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 系统级覆盖窗口TYPE_SYSTEM_OVERLAY,显示在所有应用程序顶层。
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        // 设置浮动窗口不可获取焦点
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /**
     * 刷新浮动窗口
     */
    protected void refreshView(int x, int y) {
        // Measured once from the top of the visible display frame; if that top is 0, the
        // measurement repeats on later calls.
        if (statusBarHeight == 0) {
            View rootView = this.view.getRootView();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            statusBarHeight = r.top;
        }
        this.params.x = x;
        // The status bar height is subtracted from y before the window is moved.
        this.params.y = y - statusBarHeight;
        refresh();
    }

    private void refresh() {
        if (viewAdded) {
            wm.updateViewLayout(view, params);
        } else {
            wm.addView(view, params);
            viewAdded = true;
        }
    }

    private void removeView() {
        if (viewAdded) {
            wm.removeView(view);
            viewAdded = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppDebug.v("floating window", "on destroy");
        removeView();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        AppDebug.v("floating window", "onstart");
        refresh();
    }

}
