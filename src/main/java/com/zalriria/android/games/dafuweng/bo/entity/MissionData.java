/*
 * Pairs a mission with its display data (texts, image and stamp URLs, target link); the image
 * getter builds a size-specific URL from the stored base.
 */
package com.zalriria.android.games.dafuweng.bo.entity;

public class MissionData {

    public MissionItem mission;
    public MissionVO missionVO;

    public static class MissionVO {
        public String btnText;
        public String caption;
        public String picUrl;
        public String picUrlCode;
        public String stampUrl;
        public String targetUrl;
        public String title;

        /**
         * Appends _WIDTHxHEIGHT to the base, e.g. picUrl "p.jpg" with 300 and 200 gives
         * "p.jpg_300x200"; a null picUrl stays null.
         */
        public String getPicUrl(int pageWidth, int pageHeight) {
            String pic_url = (picUrl == null) ? null : (picUrl + "_" + pageWidth + "x" + pageHeight);
            return pic_url;
        }

        /**
         * Returns the stored stampUrl unchanged, whatever sizes are passed.
         */
        public String getStampUrl(int pageWidth, int pageHeight) {
            String stampUrl = (this.stampUrl == null) ? null : (this.stampUrl);
            return stampUrl;
        }

    }
}
