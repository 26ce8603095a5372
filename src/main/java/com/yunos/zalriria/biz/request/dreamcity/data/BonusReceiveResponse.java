/*
 * Carries a bonus receive result that fastjson fills from the success and message keys and exposes
 * as an ITaskResult. Its task, icon, rewards and extra-data getters all return null.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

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
     * Returns null unconditionally, so callers reading task details through ITaskResult must
     * handle null.
     */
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
    public String getRewardsUnit() {
        return null;
    }

    @Override
    public String getRewardsName() {
        return null;
    }

    @Override
    public Object getExtraData() {
        return null;
    }
}
