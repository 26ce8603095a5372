/*
 * Adapts one task entry from JSON to ITaskItem by combining three parts: the raw mission, the
 * display data in missionVO, and an optional point exchange. The outer getters take display text
 * from missionVO and fall back to mission and its promotion for open state, icon and reward text.
 * The nested Mission also implements ITaskItem alone, with its display getters returning null. A
 * scene value set through setCustomSceneValue is stored on Mission and takes precedence over the
 * decoded sceneValue when request parameters are built. Action strings map to TaskType in two
 * identical chains, Mission.getType and resolveAction, which need to change together.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.StepInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionItem implements ITaskItem {

    public static class ExchangePromotion {
        @JSONField(name = "targetBenefitvalue")
        public String targetBenefitvalue;
        @JSONField(name = "targetBenefitDesc")
        public String targetBenefitDesc;
    }

    /**
     * Point-exchange details. The promotion's target value and description are exposed as the
     * benefit value and name, and both are null without a promotion.
     */
    public static class Exchange implements IExchange {
        @JSONField(name = "activityId")
        public String activityId;
        @JSONField(name = "exchangeId")
        public String exchangeId;
        @JSONField(name = "groupId")
        public String groupId;
        @JSONField(name = "promotion")
        public ExchangePromotion promotion;

        @Override
        public String getActivityId() {
            return activityId;
        }

        @Override
        public String getExchangeId() {
            return exchangeId;
        }

        @Override
        public String getGroupId() {
            return groupId;
        }

        @Override
        public String getBenefitValue() {
            return promotion == null ? null : promotion.targetBenefitvalue;
        }

        @Override
        public String getBenefitName() {
            return promotion == null ? null : promotion.targetBenefitDesc;
        }
    }

    /**
     * Display part of a task. missionComplete and btnDisable decide the outer isOpen, cases feed
     * check-in extra data, and posList feeds the surprise positions.
     */
    public static class MissionVO {
        @JSONField(name = "missionComplete")
        public boolean missionComplete;

        @JSONField(name = "picUrl")
        public String picUrl;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "caption")
        public String caption;

        @JSONField(name = "brief")
        public String brief;

        @JSONField(name = "btnText")
        public String btnText;

        @JSONField(name = "shop")
        public ShopInfo shop;

        @JSONField(name = "posList")
        public String[] posList;

        @JSONField(name = "targetUrl")
        public String targetUrl;

        @JSONField(name = "cases")
        public List<CheckinCase> cases;

        @JSONField(name = "value")
        public String value;

        @JSONField(name = "valueIconUrl")
        public String valueIconUrl;

        @JSONField(name = "btnDisabled")
        public boolean btnDisable;
    }

    /**
     * One check-in step. getInfo exposes the value field, while iconUrl, name and unit have no
     * getter here.
     */
    public static class CheckinCase implements StepInfo {
        @JSONField(name = "checked")
        public boolean checked;
        @JSONField(name = "iconUrl")
        public String iconUrl;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "summary")
        public String summary;
        @JSONField(name = "value")
        public String value;
        @JSONField(name = "days")
        public String days;
        @JSONField(name = "unit")
        public String unit;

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
            return value;
        }

        @Override
        public String getSummary() {
            return summary;
        }
    }

    public static class DeliverBenefit {
        @JSONField(name = "benefitList")
        public List<Benefit> benefitList;
    }

    public static class Benefit {
        @JSONField(name = "benefitValue")
        public String benefitValue;

        @JSONField(name = "benefitUnit")
        public String benefitUnit;

        @JSONField(name = "benefitName")
        public String benefitName;
    }

    /**
     * Promotion data, kept as strings. visitTime is parsed by dwellingTime, progress is compared
     * with "NOT_JOIN", id is sent as promotionId, and logo, benefitValue and benefitAmount feed
     * the outer icon and reward text.
     */
    public static class Promotion {

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "logo")
        public String logo;

        @JSONField(name = "benefitImage")
        public String benefitImage;

        @JSONField(name = "benefitValue")
        public String benefitValue;

        @JSONField(name = "benefitAmount")
        public String benefitAmount;

        @JSONField(name = "description")
        public String description;

        @JSONField(name = "activityScenDTO")
        public ActivityScene activityScenDTO;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "total")
        public String total;

        @JSONField(name = "dailyLimit")
        public String dailyLimit;

        @JSONField(name = "done")
        public String done;

        @JSONField(name = "todayDone")
        public String todayDone;

        @JSONField(name = "progress")
        public String progress;

        @JSONField(name = "action")
        public String action;

        @JSONField(name = "deliverBenefit")
        public DeliverBenefit deliverBenefit;

        @JSONField(name = "visitTime")
        public String visitTime;
    }

    public static class ActivityScene {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "logo")
        public String logo;

        @JSONField(name = "involveValue")
        public String involveValue;

        @JSONField(name = "involveType")
        public String involveType;
    }

    /**
     * No JSONField names here, so fastjson binds the JSON keys shopId and title by field name.
     */
    public static class ShopInfo {
        public String shopId;

        public String title;
    }

    public static class Mission implements ITaskItem {
        @JSONField(name = "activityId")
        public String activityId;

        @JSONField(name = "missionAction")
        public String missionAction;

        @JSONField(name = "missionType")
        public String missionType;

        @JSONField(name = "missionId")
        public String missionId;

        @JSONField(name = "promotion")
        public Promotion promotion;

        @JSONField(name = "report")
        public String report;

        @JSONField(name = "sceneValue")
        public String sceneValue;

        /**
         * Set at runtime rather than from a JSON key. The transient modifier keeps it out of Java
         * serialization.
         */
        private transient String customSceneValue = null;

        @Override
        public String getSceneValue() {
            // TextUtils.isEmpty treats both null and "" as empty, so an empty custom value falls
            // back to the decoded sceneValue.
            return !TextUtils.isEmpty(customSceneValue) ? customSceneValue : sceneValue;
        }

        @Override
        public void setCustomSceneValue(String sceneValue) {
            this.customSceneValue = sceneValue;
        }

        @Override
        public TaskType getType() {
            // Exact, case-sensitive match, e.g. "VISIT_SHOP" gives SHOP_VISIT; null or any other
            // string gives UNKNOWN. This chain matches the outer resolveAction.
            if ("FOLLOW_SHOP".equals(missionAction)) {
                return TaskType.SHOP_FOLLOW;
            } else if ("CHECK_INS".equals(missionAction)) {
                return TaskType.CHECKIN;
            } else if ("VISIT_SHOP".equals(missionAction)) {
                return TaskType.SHOP_VISIT;
            } else if ("SHOP_CART".equals(missionAction)) {
                return TaskType.ITEM_CART;
            } else if ("SURPRISE".equals(missionAction)) {
                return TaskType.EASTER_EGG;
            } else if ("VISIT_ITEM_DETAIL".equals(missionAction)) {
                return TaskType.ITEM_VISIT;
            } else if ("VISIT_MOBILE_PAGE".equals(missionAction)) {
                return TaskType.QR_MOBILE;
            }
            return TaskType.UNKNOWN;
        }

        @Override
        public String taskId() {
            return missionId;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public Object getExtraData() {
            return null;
        }

        @Override
        public String getBrief() {
            return null;
        }

        @Override
        public String getBtnText() {
            return null;
        }

        @Override
        public String getJumpUrl() {
            return null;
        }

        @Override
        public boolean isDone() {
            // A bare Mission never reports itself done; completion comes only from the outer
            // missionVO.
            return false;
        }

        @Override
        public boolean isOpen() {
            // Open only while the promotion exists and its progress is exactly "NOT_JOIN".
            return promotion != null && "NOT_JOIN".equals(promotion.progress);
        }

        @Override
        public String getDeskTopIcon() {
            return null;
        }

        @Override
        public String getRewardIcon() {
            return null;
        }

        @Override
        public String getRewardExt() {
            return null;
        }

        @Override
        public int dwellingTime() {
            int time = 0;
            // Any failure keeps 0: a null promotion, a null visitTime or non-numeric text. For
            // example, "15" gives 15 and "abc" gives 0.
            try {
                time = Integer.parseInt(promotion.visitTime);
            } catch (Exception e) {
            }
            return time;
        }

        @Override
        public String getReport() {
            return report;
        }

        @Override
        public IExchange getExchangeInfo() {
            return null;
        }

        @Override
        public Map<String, String> getParams() {
            // HashMap accepts null values, so promotionId is present but null without a promotion.
            // The sceneValue key is added only when the custom or decoded value is non-empty, with
            // the custom one preferred.
            Map<String, String> params = new HashMap<String, String>();
            params.put("activityId", activityId);
            params.put("promotionId", promotion == null ? null : promotion.id);
            params.put("missionId", missionId);
            params.put("missionAction", missionAction);

            if(!TextUtils.isEmpty(customSceneValue)){
                params.put("sceneValue", customSceneValue);
            } else if(!TextUtils.isEmpty(sceneValue)){
                params.put("sceneValue", sceneValue);
            }
            return params;
        }
    }

    /**
     * Present for point-exchange entries, which getType reports as POINT_EXCHANGE when mission is
     * absent.
     */
    @JSONField(name = "exchange")
    public Exchange exchange;
    @JSONField(name = "missionVO")
    public MissionVO missionVO;
    @JSONField(name = "mission")
    public Mission mission;
    @JSONField(name = "report")
    public String report;

    @Override
    public String getSceneValue() {
        // Returns the decoded sceneValue directly, without the custom override that
        // Mission.getSceneValue applies.
        return mission == null ? null : mission.sceneValue;
    }

    @Override
    public void setCustomSceneValue(String sceneValue) {
        if (mission != null) {
            mission.setCustomSceneValue(sceneValue);
        }
    }

    @Override
    public TaskType getType() {
        // POINT_EXCHANGE is chosen only when there is no mission and an exchange is present;
        // otherwise missionAction decides the type.
        if (mission == null && exchange != null) {
            return TaskType.POINT_EXCHANGE;
        }
        return resolveAction(mission.missionAction);
    }

    @Override
    public String taskId() {
        return mission == null ? null : mission.missionId;
    }

    @Override
    public String getTitle() {
        return missionVO == null ? null : missionVO.title;
    }

    @Override
    public String getDescription() {
        return missionVO == null ? null : missionVO.caption;
    }

    @Override
    public String getIconUrl() {
        return missionVO == null ? null : missionVO.picUrl;
    }

    @Override
    public Object getExtraData() {
        if (mission == null) {
            return null;
        }
        // Extra data depends on the action: CHECK_INS returns the CheckinCase list, SURPRISE
        // returns an int array of positions, and any other action returns null.
        if ("CHECK_INS".equals(mission.missionAction)) {
            return missionVO == null ? null : missionVO.cases;
        }
        if ("SURPRISE".equals(mission.missionAction)) {
            if (missionVO != null && missionVO.posList != null) {
                int posList[] = new int[missionVO.posList.length];
                for (int i = 0; i < missionVO.posList.length; ++i) {
                    String pos = missionVO.posList[i];
                    try {
                        // A non-numeric entry becomes -1 while the rest still parse, e.g.
                        // ["3","x","7"] gives [3, -1, 7].
                        posList[i] = Integer.parseInt(pos);
                    } catch (Exception e) {
                        posList[i] = -1;
                    }
                }
                return posList;
            }
        }
        return null;
    }

    @Override
    public String getBrief() {
        return missionVO == null ? null : missionVO.brief;
    }

    @Override
    public String getBtnText() {
        return missionVO == null ? null : missionVO.btnText;
    }

    @Override
    public String getJumpUrl() {
        return missionVO == null ? null : missionVO.targetUrl;
    }

    @Override
    public boolean isDone() {
        return missionVO == null ? false : missionVO.missionComplete;
    }

    @Override
    public boolean isOpen() {
        // With missionVO, the task is open unless it is complete or its button is disabled, e.g.
        // complete false and btnDisable true gives false. Without missionVO, it is open only when
        // the promotion's progress is "NOT_JOIN".
        return missionVO == null ? (mission == null ? false : (mission.promotion == null ? false : (mission.promotion != null && "NOT_JOIN".equals(mission.promotion.progress)))) : !(missionVO.missionComplete || missionVO.btnDisable);
    }

    @Override
    public String getDeskTopIcon() {
        return mission == null ? null : (mission.promotion == null ? null : mission.promotion.logo);
    }

    @Override
    public String getRewardIcon() {
        // A reward icon from missionVO wins. Otherwise the energy icon comes from the scene config
        // held by ConfigManager, and the result is null while that config is null.
        if (missionVO != null && missionVO.valueIconUrl != null) {
            return missionVO.valueIconUrl;
        }
        return ConfigManager.getInstance().getXycSceneConfig() == null ? null : ConfigManager.getInstance().getXycSceneConfig().styles.energyIconM;
    }

    @Override
    public String getRewardExt() {
        String ext = null;
        // Priority is missionVO.value when non-empty, then a non-empty promotion benefitValue,
        // then benefitAmount. The method returns "" instead of null.
        if (missionVO != null && !TextUtils.isEmpty(missionVO.value)) {
            ext = missionVO.value;
        } else if (mission != null && mission.promotion != null) {
            ext = (!TextUtils.isEmpty(mission.promotion.benefitValue) ? mission.promotion.benefitValue : mission.promotion.benefitAmount);
        }
        return ext == null ? "" : ext;
    }

    /**
     * Shared action-to-type map for the outer getType, kept identical to Mission.getType.
     */
    private TaskType resolveAction(String action) {
        if ("FOLLOW_SHOP".equals(action)) {
            return TaskType.SHOP_FOLLOW;
        } else if ("CHECK_INS".equals(action)) {
            return TaskType.CHECKIN;
        } else if ("VISIT_SHOP".equals(action)) {
            return TaskType.SHOP_VISIT;
        } else if ("SHOP_CART".equals(action)) {
            return TaskType.ITEM_CART;
        } else if ("SURPRISE".equals(action)) {
            return TaskType.EASTER_EGG;
        } else if ("VISIT_ITEM_DETAIL".equals(action)) {
            return TaskType.ITEM_VISIT;
        } else if ("VISIT_MOBILE_PAGE".equals(action)) {
            return TaskType.QR_MOBILE;
        }
        return TaskType.UNKNOWN;
    }

    @Override
    public int dwellingTime() {
        // Delegates the parse to Mission, giving 0 when there is no mission.
        return mission == null ? 0 : mission.dwellingTime();
    }

    @Override
    public String getReport() {
        return report;
    }

    @Override
    public IExchange getExchangeInfo() {
        return exchange;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null without a mission. Otherwise it builds the same keys as Mission.getParams,
        // reading the private customSceneValue directly because nested classes share access with
        // their outer class.
        if (mission == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", mission.activityId);
        params.put("promotionId", mission.promotion == null ? null : mission.promotion.id);
        params.put("missionId", mission.missionId);
        params.put("missionAction", mission.missionAction);
        if(!TextUtils.isEmpty(mission.customSceneValue)){
            params.put("sceneValue", mission.customSceneValue);
        } else if(!TextUtils.isEmpty(mission.sceneValue)){
            params.put("sceneValue", mission.sceneValue);
        }
        return params;
    }
}
