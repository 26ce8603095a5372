/*
 * Carries the outcome of starting a mission as a task result. Only the success flag and the
 * message come from the response, and every other getter returns null, so callers must treat task,
 * icon, rewards and extra data as absent.
 */
package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;

public class StartMissionResponse implements ITaskResult {

    public boolean success;

    public String message;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public ITaskItem getTask() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getRewards() {
        return null;
    }

    @Override
    public String getRewardsName() {
        return null;
    }

    @Override
    public String getRewardsUnit() {
        return null;
    }

    @Override
    public String getResultMessage() {
        return message;
    }

    @Override
    public Object getExtraData() {
        return null;
    }
}
