/*
 * Binds the bonus-claim reply to the task-result interface: only the success flag and the message
 * come from the JSON.
 */
package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;

public class BonusReceiveResponse implements ITaskResult {

    @JSONField(name = "success")
    public boolean success;
    @JSONField(name = "message")
    public String message;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getResultMessage() {
        return message;
    }

    /**
     * None of the reward, task, icon or extra accessors is backed by data here; each returns null.
     */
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
    public ITaskItem getTask() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public Object getExtraData() {
        return null;
    }
}
