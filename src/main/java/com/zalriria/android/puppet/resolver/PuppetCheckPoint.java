/*
 * Data holder that fastjson maps using short JSON keys. It holds a resource name plus a list of
 * points, and each point pairs an offset position with a resource value string. Getters and
 * setters only store and return this state; nothing here validates the points or applies them.
 */
package com.zalriria.android.puppet.resolver;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PuppetCheckPoint {

    /**
     * 资源名称
     */
    @JSONField(name = "r")
    private String resName;

    /**
     * 定位信息
     */
    @JSONField(name = "d")
    private List<PointData> pointDataList;

    /**
     * 获取resName
     */
    public String getResName() {
        return resName;
    }

    /**
     * 设置resName
     */
    public void setResName(String resName) {
        this.resName = resName;
    }


    /**
     * 获取PointData列表
     */
    public List<PointData> getPointDataList() {
        // Returns the stored list reference itself, so changes made through it alter this object;
        // it stays null while the JSON has no "d" key.
        return pointDataList;
    }

    /**
     * 设置PointData列表
     */
    public void setPointDataList(List<PointData> pointDataList) {
        this.pointDataList = pointDataList;
    }

    public static class PointData {
        /**
         * Keeps a no-argument constructor available for fastjson, because declaring the
         * two-argument constructor below removes Java's implicit default one.
         */
        public PointData() {
        }

        public PointData(int position, String resValue) {
            this.position = position;
            this.resValue = resValue;
        }

        /**
         * offset后的偏移位置
         */
        @JSONField(name = "p")
        private int position;

        /**
         * 修改的资源值
         */
        @JSONField(name = "v")
        private String resValue;

        /**
         * 获取偏移位置
         */
        public int getPosition() {
            return position;
        }

        /**
         * 设置偏移位置
         */
        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * 获取资源值
         */
        public String getResValue() {
            return resValue;
        }

        /**
         * 设置资源值
         */
        public void setResValue(String resValue) {
            this.resValue = resValue;
        }
    }
}
