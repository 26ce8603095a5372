/*
 * Hosts a fullscreen panorama view that a subclass builds in createVRLibrary, and pans it with the
 * D-pad. onCreate builds the library and forwards every touch to it, and the lifecycle callbacks
 * forward to it in turn. A first key press queues a 200-step move on the single move thread. A
 * long press starts its own thread that steps every 3 ms until key up sets isUp, and key up queues
 * a slowing tail in the same direction. Each step goes through moveSomeSteps, which sleeps and
 * then calls handleKeyBoardEvent while holding the library's lock.
 */
package com.ixravan.panorama.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MDVRLibrary;
import com.ixravan.panorama.client.R;
import com.ixravan.panorama.tool.CoordinateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The layout set in onCreate must contain the touch_floor and progressbar views, which onCreate,
 * startBusy and cancelBusy look up by id.
 */
public abstract class SimpleMD360PlayerActivity extends Activity {

    /**
     * Step counts per burst: MIN_STEP is one turn of the long-press loop, SHORT_MOVE_STEP is what
     * a first key press queues, and LONG_MOVE_STEP doubled (30) is the first stage of the key-up
     * tail.
     */
    private static final int MIN_STEP = 1;
    private static final int SHORT_MOVE_STEP = 200;
    private static final int LONG_MOVE_STEP = 15;
    private MDVRLibrary mVRLibrary;
    /** Runs the key moves one after another, off the main thread. */
    private final ExecutorService moveExecutor = Executors.newSingleThreadExecutor();
    /**
     * Pause in ms before each step of a first-press move; the key-up tail starts at five times
     * this (5 ms) and doubles it twice.
     */
    private static final int MOVE_SLEEP_MILLI = 1;
    private static final int MOVE_BACK_SLEEP_MILLI = 5 * MOVE_SLEEP_MILLI;
    /**
     * When false, every key callback defers to the Activity defaults and no move is started.
     */
    private boolean isPlayerControl = true;
    /**
     * Queue of single steps, each a map holding "x" and "y"; enqueue refills it and doWork takes
     * from the front.
     */
    private List<Map<String, Integer>> workList = new ArrayList<Map<String, Integer>>();

    /**
     * Step count read by both move overloads; onKeyDown sets it before queuing a press move, and
     * the long-press loop sets it to one step before each turn.
     */
    private int times = 120;

    /**
     * Written by key callbacks on the main thread and read by the long-press thread, so volatile
     * lets that loop see the key-up stop.
     */
    private volatile boolean isUp = false;

    /**
     * Direction the long-press loop steps in: 1 left, 2 right, 3 up, 4 down; it keeps its last
     * value when some other key is long-pressed.
     */
    private int longpressType = 0;

    boolean isLongPress = false;

    /**
     * moveSomeSteps stops before its next step once this is true.
     */
    boolean interrupt = false;

    /**
     * Starts SimplePanoramaPlayerActivity with the URI as intent data, which getUri reads back,
     * and the id under the "videoId" extra.
     */
    public static void startVideo(Context context, Uri uri, String videoId) {
        start(context, uri, videoId, SimplePanoramaPlayerActivity.class);
    }

    private static void start(Context context, Uri uri, String videoId, Class<? extends Activity> clz) {
        Intent i = new Intent(context, clz);
        i.setData(uri);
        i.putExtra("videoId", videoId);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, since Android rejects feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_simple_panorama_player);
        mVRLibrary = createVRLibrary();
        // Each touch is handed to the library and consumed, so views beneath touch_floor do not
        // get it.
        findViewById(R.id.touch_floor).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVRLibrary.handleTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVRLibrary.onDestroy();
        // shutdown refuses new moves but lets the running and queued ones finish; it does not
        // interrupt them.
        moveExecutor.shutdown();
    }

    /**
     * Called once from onCreate after the content view is set, so the library can find its views
     * in that layout; every other method here uses the result.
     */
    protected abstract MDVRLibrary createVRLibrary();

    protected Uri getUri(){
        Intent i = getIntent();
        // Null when the activity was started without a data URI.
        return i!=null && i.getData()!=null? i.getData():null;
    }

    public void cancelBusy(){
        findViewById(R.id.progressbar).setVisibility(View.GONE);
    }

    public void startBusy(){
        findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = true;
        if(!isPlayerControl) {
            result = super.onKeyDown(keyCode, event);
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Only the first down event queues a move and calls startTracking, which Android
                // needs before it delivers onKeyLongPress; repeats of a held key only clear isUp,
                // so the long-press loop keeps going.
                if(event.getRepeatCount() == 0) {
                    event.startTracking();
                    times = SHORT_MOVE_STEP;
                    move(1);
                }else {
                    isUp = false;
                }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if(event.getRepeatCount() == 0) {
                    event.startTracking();
                    times = SHORT_MOVE_STEP;
                    move(2);
                }else  {
                    isUp  = false;
                }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.getRepeatCount() == 0) {
                    event.startTracking();
                    times = SHORT_MOVE_STEP;
                    move(3);
                }else  {
                    isUp  = false;
                }

        }else if(keyCode ==KeyEvent.KEYCODE_DPAD_DOWN) {
                if(event.getRepeatCount() == 0) {
                    event.startTracking();
                    times = SHORT_MOVE_STEP;
                    move(4);
                }else  {
                    isUp = false;
                }
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        // True for the four arrow keys marks the event as consumed.
        return result;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean result = true;
        if(!isPlayerControl) {
            result =  super.onKeyLongPress(keyCode, event);
        }else {
            isLongPress = true;
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                longpressType = 1;
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                longpressType = 2;
            }

            if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                longpressType = 3;
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                longpressType = 4;
            }
            // The loop runs on a new thread, not the move thread, and each move(type, 3) call
            // blocks for one 3 ms step, so a held key pans about one step per 3 ms until onKeyUp
            // sets isUp; it may overlap a queued press move, and the lock in moveSomeSteps keeps
            // their steps one at a time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!SimpleMD360PlayerActivity.this.isUp) {
                        times = MIN_STEP;
                        move(longpressType, 3);
                    }
                }
            }).start();
            result = super.onKeyLongPress(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if(! isPlayerControl) {
            result = super.onKeyUp(keyCode, event);
        }else {
                // With player control on, any key up sets isUp, which ends a running long-press
                // loop after its current step.
                isUp = true;
                // The arrow keys then queue the slowing tail, which runs after any press move
                // already waiting on the move thread.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    moveAndBack(1);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    moveAndBack(2);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    moveAndBack(3);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    moveAndBack(4);
                } else {
                    result = super.onKeyUp(keyCode, event);
                }
        }
                return result;

    }

    /**
     * Reads the current pan from the last director and returns whatever CoordinateUtils computes
     * for it against the target; the library must already be built.
     */
    public int validateTargetDirect(float targetX,float targetY){
        MD360Director md360Director = mVRLibrary.getLastDirector();
        float currentX = md360Director.getDeltaX();
        float currentY = md360Director.getDeltaY();
        return CoordinateUtils.getInstance().validateTargetDirect(currentX, currentY, targetX, targetY);
    }
    /**
     * Moves `times` steps with a 1 ms pause before each one, on the move thread, so the key
     * callbacks return at once.
     */
    private void move(int type){
        // Type maps to a unit step: 1 gives x -1, 2 gives x +1, 3 gives y -1, 4 gives y +1; any
        // other type gives (0, 0).
        int x = 0, y = 0;
        if (type == 1) {x = -1;}
        if (type == 2) {x = 1;}
        if (type == 3) {y = -1;}
        if (type == 4) {y = 1;}
        // The step count is copied now because times can change before the task runs; for a first
        // press that is 200 steps, at least 200 ms of sleeping.
        final int stepX = x, stepY = y, steps = times;
        moveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                moveSomeSteps(stepX, stepY, steps, MOVE_SLEEP_MILLI);
            }
        });
    }

    /**
     * Runs the steps on the caller's thread and blocks until they are done; the long-press loop is
     * the only caller.
     */
    private void move(int type, int moveSleepMilli){

        int x = 0, y = 0;
        if (type == 1) {x = -1;}
        if (type == 2) {x = 1;}
        if (type == 3) {y = -1;}
        if (type == 4) {y = 1;}
        moveSomeSteps(x, y, times, moveSleepMilli);
    }
    /**
     * Continues in the same direction while slowing down: 30 steps at 5 ms, then 10 at 10 ms, then
     * 5 at 20 ms, about 350 ms of sleeping in all, on the move thread after the press's own move.
     */
    private void moveAndBack(int type){
        int x = 0, y = 0;
        if (type == 1) {x = -1;}
        if (type == 2) {x = 1;}
        if (type == 3) {y = -1;}
        if (type == 4) {y = 1;}
        final int stepX = x, stepY = y;
        // The three stages use 30, 30/3 and 30/6 steps, so changing LONG_MOVE_STEP scales all of
        // them.
        final int localLongStep = LONG_MOVE_STEP * 2;
        moveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                moveSomeSteps(stepX, stepY, localLongStep, MOVE_BACK_SLEEP_MILLI);
                moveSomeSteps(stepX, stepY, localLongStep/3, MOVE_BACK_SLEEP_MILLI * 2);
                moveSomeSteps(stepX, stepY, localLongStep/6, MOVE_BACK_SLEEP_MILLI * 4);
            }
        });
    }

    /**
     * Replaces any pending steps with count copies of (x, y), then drains them on the caller's
     * thread.
     */
    private void newMove(int x,int y,int count){

        enqueue(x, y, count);
        doWork();

    }

    private void enqueue(int x,int y,int count){
            if (workList.size()!=0){
                workList.clear();
            }

            for (int i = 0; i < count; i++) {
                Map<String, Integer> work = new HashMap<String, Integer>();
                work.put("x", x);
                work.put("y", y);
                workList.add(work);
            }

    }

    private boolean workFinish = true;
    /**
     * The workFinish flag makes a call that comes while a drain is under way return at once
     * instead of draining a second time.
     */
    private void doWork(){

        if (workFinish) {
            workFinish = false;
        }else
            return;

        int x = 0, y = 0;
            // Each queued step sleeps 1 ms before moving; the last step's direction then carries
            // on in a tail of 30, 10 and 5 steps at 5, 10 and 20 ms, and that direction stays (0,
            // 0) when the queue was empty.
            while (workList.size() != 0) {
                try {
                    Map<String, Integer> work = workList.get(0);
                    workList.remove(0);
                    Thread.sleep(1);
                    x = work.get("x");
                    y = work.get("y");
                    mVRLibrary.handleKeyBoardEvent(x, y);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            moveSomeSteps(x, y, MIN_STEP*30,  5);
            moveSomeSteps(x, y, MIN_STEP*10, 10);
            moveSomeSteps(x, y, MIN_STEP*5, 20);
            workFinish = true;


    }

    /**
     * Each step sleeps first and then moves, so a call takes at least steps × sleepMillis ms; for
     * example 30 steps at 5 ms is 150 ms. An interrupted sleep is printed, that step's move is
     * skipped and the loop goes on.
     */
    private void   moveSomeSteps(int x, int y, int steps, int sleepMillis){
        for (int i =0;i<steps && !interrupt;i++){
            try {
                Thread.sleep(sleepMillis);
                // The long-press loop and the move thread both step the view, one at a time.
                synchronized (mVRLibrary) {
                    mVRLibrary.handleKeyBoardEvent(x,y);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every key callback reads this flag on each event, so a change takes effect from the next key
     * event.
     */
    public void setPlayerControl(boolean control) {
        isPlayerControl = control;
    }

    public boolean getPlayerControl() {
        return isPlayerControl;
    }

}
