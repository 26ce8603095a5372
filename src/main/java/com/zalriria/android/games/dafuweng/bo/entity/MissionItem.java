/*
 * Describes a mission's promotion as plain strings, with checks that read its progress and action
 * codes.
 */
package com.zalriria.android.games.dafuweng.bo.entity;

public class MissionItem {

    public String missionId;
    public Promotion promotion;

    public static class Promotion {
        public String action;
        public String benefitType;
        public String id;        public String name;
        public String progress;
        public String targetUrl;        public String total;
        public String involveType;
        public String involveValue;

        /**
         * True only while progress equals NOT_JOIN; any other or null progress gives false.
         */
        public boolean isJoinOK() {
            return "NOT_JOIN".equals(progress);
        }

        public boolean isCompleted() {

            // Counts a mission as completed whether or not its reward has been delivered; a null
            // progress gives false.
            return "COMPLETED_NOT_DELIVER".equals(progress) || "COMPLETED_DELIVERED".equals(progress);
        }

        public boolean isVisitShop() {
            return "VISIT_SHOP".equals(action);
        }
    }
}
