/*
 * Holds the fields of one mission that start and complete requests send, and maps its userAction
 * string to a TaskType. A static resolver shared by all instances decides the type when one is
 * set; otherwise a fixed table of known action names is used, with UNKNOWN as the fallback.
 */
package com.garvotra.game.dreamcity.core.lego.data.model;

public class MissionData {
    public String activityId;
    public String missionId;
    public String userAction;
    public String sceneValue;
    public int visitTime;
    public boolean needUserkeyAction = false;

    public void setSceneValue(String sceneValue){
        this.sceneValue = sceneValue;
    }

    /**
     * Resolved on every call from the current userAction and the current static resolver, so
     * changing either changes the result.
     */
    public TaskType getTaskType(){
        return resolveTaskType(userAction);
    }

    public enum TaskType{
        VISIT_PAGE, // 浏览页面.
        SHOP_VISIT, // 浏览店铺.
        VIDEO_VIEW, // 观看视频.
        SHOP_FOLLOW, // 关注店铺.
        ITEM_VISIT, // 浏览商品.
        ITEM_CART, // 加购.
        ITEM_FAV, // 收藏.
        UNKNOWN // 未知.
    }

    public interface ITypeResolver{
        TaskType resolveType(String type);
    }

    /**
     * When set, it replaces the built-in table for every input, including null.
     */
    private static ITypeResolver typeResolver;

    public static void setTypeResolver(ITypeResolver r){
        typeResolver = r;
    }

    public static TaskType resolveTaskType(String t){
        if(typeResolver != null){
            return typeResolver.resolveType(t);
        }else if(t != null){
            // With no resolver set, a null t skips the switch and resolves to UNKNOWN.
            // Several server action names map to the same type, and any
            // other name falls through to UNKNOWN.
            switch(t) {
                // Matching is exact and case-sensitive, so "follow_shop" resolves to UNKNOWN while
                // "FOLLOW_SHOP" gives SHOP_FOLLOW.
                case "SHOP_FOLLOW":
                case "FOLLOW_SHOP":
                    return TaskType.SHOP_FOLLOW;
                case "VIDEO_VIEW":
                    return TaskType.VIDEO_VIEW;
                case "VISIT_PAGE":
                case "VISIT_VENUE":
                case "VISIT_CURRENT_PAGE":
                    return TaskType.VISIT_PAGE;
                case "VISIT_SHOP":
                    return TaskType.SHOP_VISIT;
                case "SHOP_CART":
                case "ADDBAG":
                    return TaskType.ITEM_CART;
                case "ITEM_ADDFAV":
                    return TaskType.ITEM_FAV;
                case "VISIT_ITEM_DETAIL":
                case "VISIT_GOODS":
                    return TaskType.ITEM_VISIT;
            }
        }
        return TaskType.UNKNOWN;
    }
}
