/*
 * Holds view attributes as raw strings and turns some of them into numbers when read: alpha goes
 * through ViewsUtil.parseFloat, and translation, rotation, scale and pivot are read as
 * comma-separated integer pairs by getSplitAttr. The nested DrawableAttr carries background
 * settings, also as strings, and is attached with setBackground. Setters return the object so
 * calls can be chained, and the outer setters are generic so a subclass chain keeps its own type.
 * Nothing is checked when a value is set, so bad text only shows up as a null or fallback result
 * when it is read.
 */
package com.zalriria.android.tvviews.atoms;

import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVAAttr {
    private DrawableAttr background;
    private String alpha;
    private String translation;
    private String rotation;
    private String scale;
    private String pivot;
    /**
     * Starts as "visible" rather than null, so a newly built object reports that value until
     * setVisible replaces it.
     */
    private String visible = "visible";


    public static TVAAttr build(){
        return new TVAAttr();
    }
    
    public static class DrawableAttr{
        private String color;
        private String roundCorners;
        private String strokeColor;
        private String strokeWidth;
        private String padding;
        private String width;
        private String height;
        /**
         * Defaults to "LEFT_RIGHT", while every other DrawableAttr field starts as null.
         */
        private String orientation = "LEFT_RIGHT";
        
        public static DrawableAttr build(){
            return new DrawableAttr();
        }

        public String getOrientation() {
            return orientation;
        }

        public DrawableAttr setOrientation(String orientation) {
            this.orientation = orientation;
            return this;
        }

        public String getColor() {
            return color;
        }

        public DrawableAttr setColor(String color) {
            this.color = color;
            return this;
        }

        public String getRoundCorners() {
            return roundCorners;
        }

        public DrawableAttr setRoundCorners(String roundCorners) {
            this.roundCorners = roundCorners;
            return this;
        }

        public String getStrokeColor() {
            return strokeColor;
        }

        public DrawableAttr setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public String getStrokeWidth() {
            return strokeWidth;
        }

        public DrawableAttr setStrokeWidth(String strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public String getPadding() {
            return padding;
        }

        public DrawableAttr setPadding(String padding) {
            this.padding = padding;
            return this;
        }


        public String getWidth() {
            return width;
        }

        public DrawableAttr setWidth(String width) {
            this.width = width;
            return this;
        }

        public String getHeight() {
            return height;
        }

        public DrawableAttr setHeight(String height) {
            this.height = height;
            return this;
        }
    }

    /**
     * Passes the raw alpha string, which may be null, to ViewsUtil.parseFloat together with 0, 1
     * and 1f, and the result comes entirely from that call.
     */
    public float getAlphaFloat(){
        return ViewsUtil.parseFloat(alpha,0, 1, 1f);
    }

    public int[] getTranslationValue(){

        return getSplitAttr(translation);
    }
    public int[] getRotationValue(){

        return getSplitAttr(rotation);
    }
    public int[] getScaleValue(){
        return getSplitAttr(scale);
    }
    public int[] getPivotValue(){
        return getSplitAttr(pivot);
    }
    /**
     * Splits on commas and parses the first two parts as ints, ignoring any parts past the second,
     * so "10,20,30" gives [10, 20]. Any failure returns null instead of throwing, including a null
     * attribute, a single part such as "10", or text that Integer.parseInt rejects. Spaces count
     * as such text, so "10, 20" yields null. Callers of the four get...Value methods must
     * therefore check for null.
     */
    public int[] getSplitAttr(String attrValue) {
        try{
            String[] attrs = attrValue.split(",");
            int[] values = new int[2];
            values[0] = Integer.parseInt(attrs[0]);
            values[1] = Integer.parseInt(attrs[1]);
            return values;
        }catch (Exception e){
            return null;
        }
    }


    public DrawableAttr getBackground() {
        return background;
    }

    /**
     * Returns this cast to whatever D the caller's context infers, which lets a subclass keep
     * chaining its own setters. The cast is unchecked, so assigning the result to an unrelated
     * TVAAttr subclass fails with a ClassCastException at the call site.
     */
    public <D extends TVAAttr> D setBackground(DrawableAttr background) {
        this.background = background;
        return (D) this;
    }

    public String getAlpha() {
        return alpha;
    }

    public <D extends TVAAttr> D setAlpha(String alpha) {
        this.alpha = alpha;
        return (D) this;
    }

    public String getTranslation() {
        return translation;
    }

    public <D extends TVAAttr> D setTranslation(String translation) {
        this.translation = translation;
        return (D) this;
    }

    public String getRotation() {
        return rotation;
    }

    public <D extends TVAAttr> D setRotation(String rotation) {
        this.rotation = rotation;
        return (D) this;
    }

    public String getScale() {
        return scale;
    }

    public <D extends TVAAttr> D setScale(String scale) {
        this.scale = scale;
        return (D) this;
    }

    public String getPivot() {
        return pivot;
    }

    public <D extends TVAAttr> D setPivot(String pivot) {
        this.pivot = pivot;
        return (D) this;
    }

    public String getVisible() {
        return visible;
    }

    public <D extends TVAAttr> D setVisible(String visible) {
        this.visible = visible;
        return (D) this;
    }
}
