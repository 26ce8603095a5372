/*
 * Reports the outcome of starting a mission as a task result. Only the success flag and message
 * carry data.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;

public class StartMissionResponse implements ITaskResult {

	public String message;
	
	public boolean success;
	
	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public String getResultMessage() {
		return message;
	}

	/**
	 * Every reward, icon, task and extra-data getter returns null, so callers must treat these as
	 * absent.
	 */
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
	public String getIcon() {
		return null;
	}

	@Override
	public ITaskItem getTask() {
		return null;
	}

	@Override
	public Object getExtraData() {
		return null;
	}

}
