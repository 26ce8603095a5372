/*
 * Lifecycle callbacks for the game activity. They time the visit, rerun pending tips and refresh
 * config on resume, and tear down listeners and caches on stop and destroy. onActivityCreated
 * stores the start time that onActivityDestroyed uses to report how long the page stayed open
 * through GameRequest.utPage. onActivityResumed posts the linker's queued tip tasks and notifies
 * the task-list handler. It also re-queries the game config when the last query is older than one
 * second, then sends message 1 to dfwHandler on success. Each callback acts on the activity it is
 * handed.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.yunos.tv.core.account.LoginHelperImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OnGameActLifeCircleHandler implements Application.ActivityLifecycleCallbacks{
    GameLinker              gameLinker;

    /**
     * Weak reference, so this callback object does not keep the activity from being
     * garbage-collected.
     */
    WeakReference<Activity> gameAct;
    /**
     * Wall-clock milliseconds at creation; subtracted from the destroy time to get the stay
     * duration.
     */
    long                    startTime;
    public OnGameActLifeCircleHandler(GameLinker gameLinker){
        this.gameLinker = gameLinker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();

        this.gameAct = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Task i is delayed (i + 1) * 1000 ms, so three tasks run at 1 s, 2 s and 3 s. The list is
        // not cleared here, so every resume posts them again.
        if(gameLinker.onResumeTipTaskList.size() > 0){
            for(int i = 0; i < gameLinker.onResumeTipTaskList.size(); i++){
                activity.getWindow().getDecorView().postDelayed(gameLinker.onResumeTipTaskList.get(i), (i + 1) * 1000);
            }
        }

        if(null != gameLinker.btnTaskListClickHandler){
            gameLinker.btnTaskListClickHandler.onActivityResume();
        }


        {
            // The refresh runs only when a Long is stored under lastDoCfgQryTime; a missing key or
            // another type skips it. Example: resuming 800 ms after the last query skips it, and
            // 1500 ms after runs it.
            if (gameLinker.valuesHelper.get("lastDoCfgQryTime") instanceof Long) {
                Long lastDoCfgQryTime = (Long) gameLinker.valuesHelper.get("lastDoCfgQryTime");
                if ((System.currentTimeMillis() - lastDoCfgQryTime) > 1000) {
                    gameLinker.doCfgQry(new IDataRequest.IDRCallBack<IBoGameData>() {
                        @Override
                        public void onSuccess(IBoGameData o) {
                            // dfwHandler may not exist yet; failures are ignored and trigger no
                            // message.
                            if (null != gameLinker.dfwHandler) {
                                gameLinker.dfwHandler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onFailed(String info) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // The login listener is detached whenever the activity stops, not only when it is
        // destroyed.
        LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(gameLinker.loginListener);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Each cleanup step has its own try so one failure does not skip the rest; the null token
        // removes every pending callback and message on that handler.
        try{
            gameLinker.dfwHandler.removeCallbacksAndMessages(null);
        }catch (Throwable e){e.printStackTrace();}

        try{
            Glide.with(activity).onDestroy();
        }catch (Throwable e){}
        try{
            Glide.get(activity).clearMemory();
        }catch (Throwable e){e.printStackTrace();}

        try{
            if(null != gameLinker && null != gameLinker.gameConfigResponse){
                long stopTime = System.currentTimeMillis();

                HashMap args = new HashMap();

                args.put("activity_id", "" + gameLinker.getActivityId());

                // Duration in milliseconds as a decimal string, e.g. destroyed 5000 ms after
                // creation gives "5000"; skipped when there is no config.
                GameRequest.utPage("" + gameLinker.gameConfigResponse.pageName, String.format("%d", stopTime - startTime)
                        , args, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
