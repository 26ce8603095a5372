/*
 * Holds the mission list for one activity and wraps the mission requests of RequestHelper, turning
 * each RequestCallback into a Callback that carries a success flag, the result or an error
 * message. refreshMissionList changes state, replacing the list and report on success, while the
 * check, query and complete calls only forward outcomes. getMissionById looks first at the one
 * mission kept by storeMission and then searches the last loaded list.
 */
package com.garvotra.membership.data;

import android.text.TextUtils;

import com.garvotra.membership.Callback;
import com.garvotra.membership.data.model.CompleteMissionResult;
import com.garvotra.membership.data.model.MissionCheckResult;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.data.model.MissionListResult;
import com.garvotra.membership.data.model.TaskQueryResult;
import com.garvotra.membership.helper.RequestHelper;

import java.util.List;

public class MissionManager {

    private final RequestHelper requestHelper;

    private List<MissionInfo> missionList;
    private String report;
    /**
     * Checked before the list, so it is found even when no list is loaded or the list lacks it.
     */
    private MissionInfo cachedMission;

    public MissionManager(RequestHelper requestHelper) {
        this.requestHelper = requestHelper;
    }

    public void setMissionList(List<MissionInfo> missionList) {
        this.missionList = missionList;
    }

    public List<MissionInfo> getMissionList() {
        return missionList;
    }

    public String getReport() {
        return report;
    }

    /**
     * Returns null when nothing matches or no list is loaded. TextUtils.equals treats two nulls as
     * equal, so a null id matches a cached mission whose id is null.
     */
    public MissionInfo getMissionById(String missionId) {
        if (null != cachedMission && TextUtils.equals(missionId, cachedMission.missionId)) {
            return cachedMission;
        }
        if (null == missionList) {
            return null;
        }
        for (MissionInfo missionInfo : missionList) {
            if (missionInfo.missionId.equals(missionId)) {
                return missionInfo;
            }
        }
        return null;
    }

    public void refreshMissionList(String activityId, final Callback<MissionListResult> callback) {
        requestHelper.requestMissions(activityId, new RequestHelper.RequestCallback<MissionListResult>() {
            @Override
            public void onSuccess(MissionListResult entity) {
                // A response without a result list leaves missionList null, so only the cached
                // mission can still be found by id.
                missionList = entity.missionInfoList;
                report = entity.report;
                if (null != callback) {
                    callback.onCallback(true, entity, null);
                }
            }

            @Override
            public void onError(int code, String detail, String msg) {
                if (null != callback) {
                    callback.onCallback(false, null, msg);
                }
            }
        });
    }

    /**
     * A null callback makes this and the two calls below fire-and-forget, since the request still
     * goes out and nothing is stored.
     */
    public void checkMissionStatus(final MissionInfo missionInfo, final Callback<MissionCheckResult> callback) {
        requestHelper.requestCheckMission(missionInfo, new RequestHelper.RequestCallback<MissionCheckResult>() {
            @Override
            public void onSuccess(MissionCheckResult entity) {
                if (null != callback) {
                    callback.onCallback(true, entity, null);
                }
            }

            @Override
            public void onError(int code, String detail, String msg) {
                if (null != callback) {
                    callback.onCallback(false, null, msg);
                }
            }
        });
    }

    public void queryMissionResult(MissionInfo missionInfo, final Callback<TaskQueryResult> callback) {
        requestHelper.queryMissionResult(missionInfo, new RequestHelper.RequestCallback<TaskQueryResult>() {
            @Override
            public void onSuccess(TaskQueryResult entity) {
                if (null != callback) {
                    callback.onCallback(true, entity, null);
                }
            }

            @Override
            public void onError(int code, String detail, String msg) {
                if (null != callback) {
                    callback.onCallback(false, null, msg);
                }
            }
        });
    }

    public void completeMission(MissionInfo missionInfo, final Callback<CompleteMissionResult> callback) {
        requestHelper.completeMission(missionInfo, new RequestHelper.RequestCallback<CompleteMissionResult>() {
            @Override
            public void onSuccess(CompleteMissionResult entity) {
                if (null != callback) {
                    callback.onCallback(true, entity, null);
                }
            }

            @Override
            public void onError(int code, String detail, String msg) {
                if (null != callback) {
                    callback.onCallback(false, null, msg);
                }
            }
        });
    }

    /**
     * Passing null clears it, so lookups fall back to the list alone.
     */
    public void storeMission(MissionInfo missionInfo) {
        cachedMission = missionInfo;
    }
}
