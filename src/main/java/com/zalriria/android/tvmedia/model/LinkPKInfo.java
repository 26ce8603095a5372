/*
 * Holds a link result with its parsed details: status, business code, version, width and height,
 * background colour, link id, link type and a list of Item entries. Each Item pairs role and track
 * masks with a LinkParams and a LinkPosition. The fields are package-private, so code in this
 * package can fill them directly as well as through the setters. toString renders every field, and
 * each Item through its own toString.
 */
package com.zalriria.android.tvmedia.model;

import java.util.LinkedList;
import java.util.List;

public class LinkPKInfo extends LinkInfo {
    int status;
    String bizCode;
    String version;
    /**
     * Both default to 0 until set.
     */
    int width, height;
    String bgColor;
    String linkId;
    String linkmicType;
    /**
     * Starts as an empty LinkedList, so getItemList returns a non-null list unless setItemList was
     * given null.
     */
    List<Item> itemList = new LinkedList<>();

    public LinkPKInfo(String data, boolean isSuc) {
        super(data, isSuc);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkmicType() {
        return linkmicType;
    }

    public void setLinkmicType(String linkmicType) {
        this.linkmicType = linkmicType;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    /**
     * Replaces the list reference itself; the passed list is stored, not copied.
     */
    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    @Override
    public String toString() {
        // The text starts with a bare brace and no class name, unlike Item's. Null strings print
        // as 'null' inside the quotes, and itemList prints through List's toString, which calls
        // each Item's toString.
        return "{" +
                "status=" + status +
                ", bizCode='" + bizCode + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", version='" + version + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", linkId='" + linkId + '\'' +
                ", linkmicType='" + linkmicType + '\'' +
                ", itemList=" + itemList +
                '}';
    }

    /**
     * Static nested class, so an Item can be created without a LinkPKInfo instance.
     */
    public static class Item {
        /**
         * Both masks are stored and returned unchanged; this class gives no meaning to their bits.
         */
        int roleMask;
        LinkParams params;
        LinkPosition location;
        int tracksMask;

        public int getRoleMask() {
            return roleMask;
        }

        public void setRoleMask(int roleMask) {
            this.roleMask = roleMask;
        }

        public int getTracksMask() {
            return tracksMask;
        }

        public void setTracksMask(int tracksMask) {
            this.tracksMask = tracksMask;
        }

        public LinkParams getParams() {
            return params;
        }

        public void setParams(LinkParams params) {
            this.params = params;
        }

        public LinkPosition getLocation() {
            return location;
        }

        public void setLocation(LinkPosition location) {
            this.location = location;
        }

        @Override
        public String toString() {
            // params and location print through their own toString, or as null when unset.
            return "Item{" +
                    "roleMask=" + roleMask +
                    ", params=" + params +
                    ", location=" + location +
                    ", tracksMask=" + tracksMask +
                    '}';
        }
    }
}
