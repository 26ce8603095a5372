/*
 * Draws frames of a bitmap cross-fade onto a transparent, top-layered surface from a dedicated
 * worker thread. Construction starts a HandlerThread and posts this view's own run loop to it, so
 * frames begin at once. Each frame clears the surface and, while drawing is enabled, lets the
 * animator from setBitmaps paint itself. The loop runs until isDestroy is set by stopAnimation,
 * onDestroy or surface destruction. stopAnimation then hides the view on the UI thread and reports
 * completion a single time. The listener's start callback runs on the worker thread and its finish
 * callback on the UI thread.
 */
package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import com.zalriria.android.tvcommon.util.TvBuyLog;

public class HDetailExtendsSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable{

    private final static String TAG = HDetailExtendsSurfaceView.class.getSimpleName();

    private SurfaceHolder mSurfaceHolder;

    private boolean isSurfaceCreated = false;

    private HandlerThread mWorkHandlerThread = new WorkHandlerThread(TAG);
    private Handler mWorkHandler;

    private HDetailExtendsViewAnimator currentAnimator;

    /**
     * Used as frames per second: the loop sleeps 1000 / drawInterval ms between frames, so 30
     * gives 33 ms.
     */
    private int drawInterval = 30;

    /**
     * volatile because it is written from the UI thread and read by the worker loop on each pass.
     */
    private volatile boolean isDestroy = false;

    /**
     * Guards the finish post so the view is hidden and onAnimationFinished fires at most once,
     * however many paths call stopAnimation.
     */
    private final AtomicBoolean isFinishPosted = new AtomicBoolean(false);

    private boolean canDraw = true;

    public HDetailExtendsSurfaceView(Context context) {
        super(context);
        init();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mWorkHandlerThread.start();
        mWorkHandler = new WorkHandle(mWorkHandlerThread.getLooper());
        setVisibility(VISIBLE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The posted runnable is this view's run method, so the draw loop starts on the worker
        // thread right away; draw does nothing until surfaceCreated has run.
        mWorkHandler.post(this);
    }


    /**
     * Read by the worker loop on its next frame; while false, each frame only clears the surface
     * to transparent.
     */
    public void setCanDraw(boolean value) {
        TvBuyLog.v("TAG", " setCanDraw:" + value);
        canDraw = value;
        postInvalidate();
    }

    public void setDrawInterval(int interval){
        drawInterval = interval;
    }

    /**
     * Replaces the animator that draw uses; until startAnimation runs, the new one paints bitmap1
     * fully opaque and bitmap2 fully transparent.
     */
    public void setBitmaps(Bitmap bitmap1, Bitmap bitmap2){
        currentAnimator = new HDetailExtendsViewAnimator(bitmap1, bitmap2);
    }

    public void startAnimation(){
        if(currentAnimator != null){
            currentAnimator.start();
        }
    }

    public void stopAnimation(){
        // Only the first caller gets past this check; later calls just make sure the loop flag is
        // set.
        if(!isFinishPosted.compareAndSet(false, true)){
            isDestroy = true;
            return;
        }
        // View.post runs this on the UI thread, since this method is also called from the worker
        // loop and from surface callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
                setLayerType(View.LAYER_TYPE_NONE, null);
                notifyFinished();
            }
        });

        isDestroy = true;
    }

    /**
     * Sets the flag so the loop ends after its current frame, stops the animator and recycles its
     * bitmaps, drops a not yet started run from the queue, and quits the worker looper.
     */
    public void onDestroy(){
        isDestroy = true;
        if(currentAnimator != null){
            currentAnimator.stop();
        }
        if(mWorkHandler != null){
            mWorkHandler.removeCallbacks(this);
        }
        if(mWorkHandlerThread != null){
            Looper looper = mWorkHandlerThread.getLooper();
            if(looper != null){
                looper.quit();
            }
        }
    }

    private OnAnimationListener mListener;

    public void setListener(OnAnimationListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        TvBuyLog.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TvBuyLog.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TvBuyLog.d(TAG, "surfaceDestroyed");
        // Ends the loop before the surface goes away; the loop's own trailing stopAnimation call
        // then finds the finish already posted.
        isDestroy = true;
        stopAnimation();
    }

    @Override
    public void run() {
        // Called on the worker thread, not the UI thread.
        notifyStart();
        while (!isDestroy){
            try{
                draw();
                // InterruptedException is swallowed, so only isDestroy ends the loop.
                Thread.sleep(1000 / drawInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Makes sure the finish is posted even when the loop ended through onDestroy, which sets
        // the flag without posting.
        stopAnimation();
    }

    private void draw() {
        if(isSurfaceCreated){
            try{
                // lockCanvas may return null, in which case the clear and draw are skipped.
                Canvas canvas = mSurfaceHolder.lockCanvas();
                if (canvas != null) {
                    // Refresh the screen with a transparent color and
                    // with mode CLEAR
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // canDraw only gates the animator; the clear above still runs, leaving an
                    // empty transparent surface.
                    if(canDraw) {
                        currentAnimator.draw(canvas);
                    }
                }
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e){
                // A failure in one frame is logged and the loop carries on with the next frame.
                TvBuyLog.e(TAG, e.toString());
            }
        }
    }

    private void notifyStart(){
        if(mListener != null){
            mListener.onAnimationStart();
        }
    }

    private void notifyFinished(){
        if(mListener != null){
            mListener.onAnimationFinished();
        }
    }

    private static class WorkHandlerThread extends HandlerThread{

        public WorkHandlerThread(String name) {
            super(name);
        }
    }

    private static class WorkHandle extends Handler{
        public WorkHandle(Looper looper) {
            super(looper);
        }
    }

    /**
     * Callbacks for the loop start and the single finish; they arrive on different threads as
     * described above.
     */
    public interface OnAnimationListener{

        void onAnimationStart();

        void onAnimationFinished();
    }

}
