/*
 * Holds one loop-banner item parsed from a JSON object: an image URL, a click URI, action and
 * report objects, a scale factor and a nested size style. resolveFromJson builds an instance and
 * returns null for a null object. If reading the fields throws, the exception is printed and the
 * partly filled model is still returned.
 */
package com.zalriria.android.venueprotocol.view.carouselbanner.loop;

import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvviews.banner.loopbanner.model.IBannerMO;
import com.zalriria.android.tvviews.json.JSONObject;

public class LoopCarouselModel implements IBannerMO {
    private String imgUrl;
    private String clickUri;
    private JSONObject action;
    private JSONObject report;
    private float scale;
    /**
     * Non-null whenever resolveFromJson finishes normally, since Style.resolveFromJson always
     * returns an instance.
     */
    private Style style;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public JSONObject getReport() {
        return report;
    }

    public void setReport(JSONObject report) {
        this.report = report;
    }

    public JSONObject getAction() {
        return action;
    }

    public void setAction(JSONObject action) {
        this.action = action;
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public static LoopCarouselModel resolveFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LoopCarouselModel model = new LoopCarouselModel();
        // If an exception is thrown, fields set before it keep their values and later ones stay at
        // their Java defaults.
        try {
            model.imgUrl = jsonObject.optString("imgUrl");
            model.clickUri = jsonObject.optString("clickUri");
            model.action = jsonObject.optJSONObject("action");
            model.report = jsonObject.optJSONObject("report");
            // "scale" is read as a string with "1" as the default, so a missing key gives 1.0.
            // 1.0F is also passed to parseFloat as the fallback value.
            model.scale = TVUtils.parseFloat(jsonObject.optString("scale", "1"), 1.0F);
            JSONObject styleJson = jsonObject.optJSONObject("style");
            model.style = Style.resolveFromJson(styleJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Holds the item's size values as plain ints, with no unit conversion here.
     */
    public static class Style {
        private int height;
        private int width;
        private int hgap;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHgap() {
            return hgap;
        }

        public void setHgap(int hgap) {
            this.hgap = hgap;
        }

        public static Style resolveFromJson(JSONObject jsonObject) {
            Style style = new Style();
            // A null style object gives height, width and hgap of 0 (the int defaults). An object
            // missing a key gives -1 for that key instead.
            if (jsonObject == null) {
                return style;
            }
            style.height = jsonObject.optInt("height", -1);
            style.width = jsonObject.optInt("width", -1);
            style.hgap = jsonObject.optInt("hgap", -1);
            return style;
        }
    }
}
