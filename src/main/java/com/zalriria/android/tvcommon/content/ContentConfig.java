/*
 * A chainable options object that sets the size, padding, background, focus and key behaviour of a
 * content panel. ContentViewGroup reads it in init and setContentBackground to size and pad its
 * two layers and pick a background, and in focusSearch to decide whether focus may leave the
 * panel. Callers start from create() and chain the setters, most of which return this. In
 * horizontal layout the panel fills its parent. In vertical layout it is given a fixed pixel
 * width, either customWidth or a fraction of screenWidth, and is anchored left or right.
 */
package com.zalriria.android.tvcommon.content;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.zalriria.android.tvcommon.util.CommonConstans;
import com.yunos.voice.R;

public class ContentConfig{

    private String appKey = CommonConstans.appkey;
    private String subAppKey = CommonConstans.subAppkey;
    private String model;
    private int screenWidth;
    private int screenHeight;
    /**
     * Fraction of screenWidth used as the vertical panel width when customWidth is not positive;
     * setScreenRadio keeps it between 0.33 and 1.
     */
    private float screenRadio = 0.33F;
    private boolean horizontalLayout = true;
    private boolean verticalGravityRight = true;
    private Rect paddingHRect = new Rect(0, 0, 0, 0);
    private Rect paddingVRect = new Rect(0, 0, 0, 0);
    private int floatBackgroundResource = 0;
    private int backgroundHResource = 0;
    /**
     * Default vertical background; setContentBackground uses backgroundVDrawable instead whenever
     * that is non-null.
     */
    private int backgroundVResource = R.drawable.tvcommon_content_v_bg;
    private Drawable backgroundVDrawable;
    private int windowsType = 1000;
    private boolean mEnableAnimation;
    private boolean isSupportTouchTV;
    private boolean isVideoSDK;
    private boolean showCloseView = false;
    private boolean focusSearchInsideExceptLeft;
    private boolean focusSearchInside;

    /**
     * -1 means unset; any value of 0 or below makes the width fall back to screenRadio times
     * screenWidth.
     */
    private int customWidth = -1;
    /**
     * The four margins are read only by getLoadingWidth's customWidth branch.
     */
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    private boolean showHeader = true;

    public static ContentConfig create() {
        return new ContentConfig();
    }

    public ContentConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ContentConfig setSubAppKey(String subAppKey) {
        this.subAppKey = subAppKey;
        return this;
    }

    /**
     * screenWidth must be set before the width getters run in vertical mode; with the default of
     * 0, the fraction path yields width 0.
     */
    public ContentConfig setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        return this;
    }

    public ContentConfig setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    public ContentConfig setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
        return this;
    }

    public ContentConfig setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public ContentConfig setMarginRight(int marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    public ContentConfig setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }

    public ContentConfig setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * ContentViewGroup.focusSearch consults focusSearchInside only when this flag is true, so
     * setting focusSearchInside alone has no effect.
     */
    public ContentConfig focusSearchInsideExceptLeft(boolean focusSearchInsideExceptLeft){
        this.focusSearchInsideExceptLeft = focusSearchInsideExceptLeft;
        return this;
    }

    public ContentConfig focusSearchInside(boolean focusSearchInside){
        this.focusSearchInside = focusSearchInside;
        return this;
    }

    public ContentConfig setMode(String model) {
        this.model = model;
        return this;
    }
    /**
     * Clamps to the range 0.33 to 1. For example, 0.2 becomes 0.33, 0.5 stays 0.5 and 1.5 becomes
     * 1. NaN fails the comparison and also becomes 0.33.
     */
    public ContentConfig setScreenRadio(float screenRadio) {
        this.screenRadio = screenRadio > 0.33 ? screenRadio : 0.33F;
        this.screenRadio = Math.min(this.screenRadio, 1);
        return this;
    }

    public ContentConfig setHorizontalLayout(boolean horizontalLayout) {
        this.horizontalLayout = horizontalLayout;
        return this;
    }

    public ContentConfig setVerticalGravityRight(boolean verticalGravityRight) {
        this.verticalGravityRight = verticalGravityRight;
        return this;
    }

    public ContentConfig setPaddingHRect(Rect paddingHRect) {
        this.paddingHRect = paddingHRect;
        return this;
    }

    /**
     * Stores the caller's Rect and changes it in place: top and bottom are capped at 24, so top 40
     * becomes 24. Left and right are kept as given, and a null argument throws.
     */
    public ContentConfig setPaddingVRect(Rect paddingVRect) {
        this.paddingVRect = paddingVRect;
        paddingVRect.top = Math.min(24, paddingVRect.top);
        paddingVRect.bottom = Math.min(24, paddingVRect.bottom);
        return this;
    }

    public ContentConfig setFloatBackgroundResource(int resource) {
        this.floatBackgroundResource = resource;
        return this;
    }

    /**
     * ContentViewGroup passes this value to setBackgroundResource, so it is a resource id. The
     * default 0 sets no background.
     */
    public ContentConfig setBackgroundHResource(int backgroundHResource) {
        this.backgroundHResource = backgroundHResource;
        return this;
    }

    public ContentConfig setBackgroundVResource(int backgroundVResource) {
        this.backgroundVResource = backgroundVResource;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setBackgroundVDrawable(Drawable backgroundVDrawable) {
        this.backgroundVDrawable = backgroundVDrawable;
    }

    public ContentConfig setEnableAnimation(boolean mEnableAnimation) {
        this.mEnableAnimation = mEnableAnimation;
        return this;
    }

    public ContentConfig setWindowsType(int windowsType) {
        this.windowsType = windowsType;
        return this;
    }

    public ContentConfig setSupportTouchTV(boolean supportTouchTV) {
        isSupportTouchTV = supportTouchTV;
        return this;
    }

    public ContentConfig setVideoSDK(boolean VideoSDK) {
        isVideoSDK = VideoSDK;
        return this;
    }

    public ContentConfig setShowCloseView(boolean showCloseView) {
        this.showCloseView = showCloseView;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSubAppKey() {
        return subAppKey;
    }

    public boolean isFocusSearchInsideExceptLeft() {
        return focusSearchInsideExceptLeft;
    }

    public boolean isFocusSearchInside(){
        return focusSearchInside;
    }

    /**
     * Width of the content layers. Horizontal layout gives MATCH_PARENT. Otherwise a positive
     * customWidth wins. Failing that, the result is screenRadio times screenWidth, truncated: 0.33
     * times 1920 is 633.6, which gives 633.
     */
    public int getDisplayPixel() {
        if (horizontalLayout) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if(customWidth > 0){
            return customWidth;
        }

        return (int)(screenRadio * screenWidth);
    }

    /**
     * Same as getDisplayPixel except that the customWidth branch adds both side margins:
     * customWidth 500, marginLeft 20 and marginRight 30 give 550. The fraction branch ignores the
     * margins.
     */
    public int getLoadingWidth() {
        if (horizontalLayout) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if(customWidth > 0){
            return customWidth + marginLeft + marginRight;
        }

        return (int)(screenRadio * screenWidth);
    }

    public boolean isHorizontalLayout() {
        return horizontalLayout;
    }

    public boolean isVerticalGravityRight() {
        return verticalGravityRight;
    }

    public Rect getPaddingHRect() {
        return paddingHRect;
    }

    public Rect getPaddingVRect() {
        return paddingVRect;
    }

    public int getFloatBackgroundResource() {
        return floatBackgroundResource;
    }

    public int getBackgroundHResource() {
        return backgroundHResource;
    }

    public int getBackgroundVResource() {
        return backgroundVResource;
    }

    public Drawable getBackgroundVDrawable() {
        return backgroundVDrawable;
    }

    public boolean isEnableAnimation() {
        return mEnableAnimation;
    }

    public int getWindowsType() {
        return windowsType;
    }

    public String getModel() {
        return model;
    }

    public boolean isSupportTouchTV() {
        return isSupportTouchTV;
    }

    public boolean isVideoSDK() {
        return isVideoSDK;
    }

    public boolean isShowCloseView() {
        return showCloseView;
    }
}
