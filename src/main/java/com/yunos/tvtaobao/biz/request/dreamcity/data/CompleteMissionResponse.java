/*
 * Binds the reply of a completed mission and turns it into the text, icon and reward values the
 * game shows. Most values come from the modal block when present and fall back to the mission's
 * promotion, and the mission type picks which text is built. Missing parts yield empty strings
 * rather than null for messages and reward labels.
 */
package com.yunos.tvtaobao.biz.request.dreamcity.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.ITaskResult;
import com.garvotra.game.dreamcity.core.data.model.StepInfo;

import com.yunos.zalriria.biz.request.dreamcity.data.MissionItem;

import java.util.List;

public class CompleteMissionResponse implements ITaskResult {
	@JSONField(name = "success")
	public boolean success;
	@JSONField(name = "earnCoins")
	public int earnCoins;
	/**
	 * Reads the JSON key "modalVO" although the field is named modelVO.
	 */
	@JSONField(name = "modalVO")
	public ModalVO modelVO;
	@JSONField(name = "mission")
	public MissionItem.Mission mission;
	private String resultMsg;

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public String getResultMessage() {
		// Check-in shows the modal title, else the promotion name, else "". Easter eggs show title
		// and caption on two lines, or "" without a modal.
		if (mission != null) {
			if (mission.getType() == ITaskItem.TaskType.CHECKIN) {
				if (modelVO != null) {
					return modelVO.title;
				} else if (mission.promotion != null) {
					return mission.promotion.name;
				}
				return "";
			} else if (mission.getType() == ITaskItem.TaskType.EASTER_EGG) {
				return modelVO != null ? String.format("%s\n%s", modelVO.title, modelVO.caption) : "";
			}
		}

		String msg = null;
		if (modelVO != null) {
			// Other types join title, caption and value with spaces; a null part prints as "null",
			// e.g. title "Done", caption null, value "5" gives "Done null 5".
			msg = String.format("%s %s %s", modelVO.title, modelVO.caption, modelVO.value);
		} else if (mission != null && mission.promotion != null) {
			msg = mission.promotion.description;
		}

		return msg != null ? msg : "";
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	@Override
	public String getIcon() {
		// The modal icon wins only when its URL is non-null; otherwise the promotion logo is used,
		// and null when neither exists.
		if (modelVO != null && modelVO.iconUrl != null) {
			return modelVO.iconUrl;
		} else if (mission != null && mission.promotion != null) {
			return mission.promotion.logo;
		}

		return null;
	}

	@Override
	public String getRewards() {
		// Always a decimal string, so no coins earned gives "0".
		return earnCoins + "";
	}

	@Override
	public ITaskItem getTask() {
		return mission;
	}

	@Override
	public String getRewardsUnit() {
		String unit = null;
		// Reads only the first benefit in the list; an absent or empty list gives "".
		if (mission != null && mission.promotion != null
				&& mission.promotion.deliverBenefit != null
				&& mission.promotion.deliverBenefit.benefitList != null
				&& !mission.promotion.deliverBenefit.benefitList.isEmpty()) {
			unit = mission.promotion.deliverBenefit.benefitList.get(0).benefitUnit;
		}
		return unit == null ? "" : unit;
	}

	@Override
	public String getRewardsName() {
		String name = null;
		if (mission != null && mission.promotion != null
				&& mission.promotion.deliverBenefit != null
				&& mission.promotion.deliverBenefit.benefitList != null
				&& !mission.promotion.deliverBenefit.benefitList.isEmpty()) {
			name = mission.promotion.deliverBenefit.benefitList.get(0).benefitName;
		}
		return name == null ? "" : name;
	}

	@Override
	public Object getExtraData() {
		// Check-in step cases are exposed only for check-in missions with a modal; every other
		// case yields null.
		if (mission != null && mission.getType() == ITaskItem.TaskType.CHECKIN && modelVO != null) {
			return modelVO.cases;
		}
		return null;
	}

	public static class ModalVO {
		@JSONField(name = "title")
		public String title;
		@JSONField(name = "caption")
		public String caption;
		@JSONField(name = "value")
		public String value;
		@JSONField(name = "iconUrl")
		public String iconUrl;
		@JSONField(name = "cases")
		public List<CheckinCase> cases;
	}

	public static class CheckinCase implements StepInfo {
		@JSONField(name = "iconUrl")
		public String iconUrl;
		@JSONField(name = "name")
		public String name;
		@JSONField(name = "value")
		public 	String value;
		@JSONField(name = "unit")
		public String unit;
		@JSONField(name = "summary")
		public String summary;
		@JSONField(name = "days")
		public String days;
		@JSONField(name = "checked")
		public boolean checked;

		@Override
		public boolean isChecked() {
			return checked;
		}

		@Override
		public String getDays() {
			return days;
		}

		@Override
		public String getInfo() {
			// Shows value, falling back to name only when value is null.
			return value == null?name:value;
		}

		@Override
		public String getSummary() {
			return summary;
		}
	}
}
