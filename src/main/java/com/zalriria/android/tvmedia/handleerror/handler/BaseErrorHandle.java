/*
 * Shared retry flow for the error-type handlers. handle() compares the number of errors recorded
 * for the current play hash with a limit for that type. It then either asks the controller to
 * replay with a config that may be adjusted, or lets the subclass show its failure view and clears
 * the history. Subclasses override the limit, the config change, the replay delay and the final
 * action.
 */
package com.zalriria.android.tvmedia.handleerror.handler;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.TVMediaView;
import com.zalriria.android.tvmedia.control.TVMediaController;
import com.zalriria.android.tvmedia.handleerror.ErrorDispatcher;
import com.zalriria.android.tvmedia.handleerror.GarvoTraPlayerError;

import java.util.List;

public abstract class BaseErrorHandle {
    protected TVMediaController controller;
    /**
     * Set at the start of each handle() call so subclass hooks can read it; one handler object
     * serves every error of its type.
     */
    protected GarvoTraPlayerError garvoTraPlayerError;

    public BaseErrorHandle() {
        controller = TVMediaController.getInstance();
    }

    public int getMaxRetryTimes(GarvoTraPlayerError garvoTraPlayerError) {
        if (garvoTraPlayerError != null) {
            return garvoTraPlayerError.getRetryTimes();
        }
        return 0;
    }

    public TVMediaConfig getTVMediaConfig() {
        TVMediaConfig tvMediaConfig = null;
        if (controller != null) {
            TVMediaView crtMediaView = controller.getCrtMediaView();
            if (crtMediaView != null) {
                tvMediaConfig = crtMediaView.getConfig();
            }
        }
        return tvMediaConfig;
    }

    /**
     * Counts attempts as the history size, so the first error for a hash gives 1. A null, empty or
     * non-current hash also gives 1.
     */
    public int getRetryTimes(String playHash) {
        ErrorDispatcher errorDispatcher = ErrorDispatcher.get();
        List<Integer> historyErrorList = errorDispatcher.getHistoryErrorList(playHash);
        if(historyErrorList != null){
            return historyErrorList.size();
        }
        return 1;
    }

    public final boolean handle(GarvoTraPlayerError garvoTraPlayerError) {
        if (garvoTraPlayerError != null && controller != null) {
            this.garvoTraPlayerError = garvoTraPlayerError;
            if(controller.getCrtMediaView() != null){
                // With a limit of 1, the first error gives 1 <= 1 and retries. A second error for
                // the same hash gives 2 > 1 and goes to the failure path.
                boolean needRetry = getRetryTimes(garvoTraPlayerError.getPlayHash()) <= getMaxRetryTimes(garvoTraPlayerError);
                TVLog.i("TVMedia","TVMediaTracker","handle errorCode="+garvoTraPlayerError.getErrorCode()+" needRetry="+needRetry);
                if(needRetry){
                    TVMediaConfig tvMediaConfig = getTVMediaConfig();
                    if (tvMediaConfig != null) {
                        changeMediaConfig(tvMediaConfig);
                        controller.retryPlay(garvoTraPlayerError.getPlayHash(), tvMediaConfig,delayTryTime(garvoTraPlayerError));
                    }
                    // Returns true even when no config is found and nothing is replayed.
                    return true;
                }
                // Runs before the history is cleared, so getTryHistory still sees the codes at
                // this point.
                handlePlayControl(garvoTraPlayerError);
                ErrorDispatcher.get().removeHistoryErrorList();
            }
        }
        return false;
    }

    /**
     * Joins the history with commas: [-110, 1004] gives "-110,1004". Returns "" when no history
     * matches the hash.
     */
    public String getTryHistory(String playHash){
        ErrorDispatcher errorDispatcher = ErrorDispatcher.get();
        List<Integer> historyErrorList = errorDispatcher.getHistoryErrorList(playHash);
        if(historyErrorList != null){
            StringBuilder sb = new StringBuilder();
            for(int i : historyErrorList){
                sb.append(i + ",");
            }
            if(sb.length() > 0){
                sb.deleteCharAt(sb.length()-1);
            }
            return sb.toString();
        }
        return "";
    }

    protected void changeMediaConfig(TVMediaConfig tvMediaConfig) {

    }

    public long delayTryTime(GarvoTraPlayerError garvoTraPlayerError){
        return 0;
    }

    protected abstract void handlePlayControl(GarvoTraPlayerError error);

}
