/*
 * Holds plain data for one navigation entry: its identity, title, colors and logos for each
 * status, request details, and flags that steer how an item view draws and reports it. getLogo and
 * getTxtColor regroup the per-status strings into StatusData objects for the renderer. cloneModel
 * makes an independent copy, and equals and hashCode define value identity over the configuration
 * fields only, leaving out the runtime state that item views change while the nav bar is used.
 */
package com.zalriria.android.tvvideokit.nav.model;

import com.zalriria.android.tvvideokit.nav.item.TVBaseNavItemView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class TVNavItemModel extends ViewsData {
    private String id;
    private String type;
    /**
     * With focusStartBgColor, the end and start colors of the gradient TVNavVerticalItemView
     * builds as its focus background when the strategy supplies none.
     */
    private String focusEndBgColor;
    private String focusStartBgColor;
    /**
     * getTxtColor uses this for both the focus and the wake slot.
     */
    private String normalTxtColor;
    private String selectTxtColor;
    private String sleepTxtColor;
    /**
     * getTxtColor leaves this and selectEndTxtColor out; they are read only through their own
     * getters.
     */
    private String selectStartTxtColor;
    private String selectEndTxtColor;
    private String title;
    private boolean isNeedFocused;
    /**
     * cloneModel copies this into a new map, so entries put into the clone's map do not appear
     * here.
     */
    private Map<String, String> requestParams;
    /**
     * Makes the item view take the image path instead of the text path, both when loading and on
     * each status render.
     */
    private boolean hasLogo;
    private String normalLogo;
    private String focusLogo;
    private String selectLogo;
    private String sleepLogo;
    private String suffixLogo;
    private String prefixLogo;
    private String focusPrefixLogo;
    private String clickUri;
    /**
     * Runtime callback; cloneModel does not copy it and equals ignores it.
     */
    private TVBaseNavItemView.OnNavItemSelectListener onItemSelectListener;
    /**
     * Read at bind time to start the item in the selected status; wakeNav clears it.
     */
    private boolean isDefaultFocused;
    /**
     * Sends the item's report to the function tracker list instead of the nav list, and limits
     * focus to onFocus without onSelected.
     */
    private boolean isButton;
    /**
     * Mirror of the item view's latest status, written by its onStatus.
     */
    private int status;
    private String requestApi;
    private String requestApiVersion;
    /**
     * When true and the item is not default-focused, binding starts it awake (1) instead of asleep
     * (0).
     */
    private boolean isWake;
    private String bgColor;
    private String bgImage;
    /**
     * True unless a caller turns it off.
     */
    private boolean isShowSuffixLogo = true;

    public TVNavItemModel() {
        super(-1000);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFocusEndBgColor() {
        return focusEndBgColor;
    }

    public void setFocusEndBgColor(String focusEndBgColor) {
        this.focusEndBgColor = focusEndBgColor;
    }

    public String getFocusStartBgColor() {
        return focusStartBgColor;
    }

    public void setFocusStartBgColor(String focusStartBgColor) {
        this.focusStartBgColor = focusStartBgColor;
    }

    public String getNormalTxtColor() {
        return normalTxtColor;
    }

    public void setNormalTxtColor(String normalTxtColor) {
        this.normalTxtColor = normalTxtColor;
    }

    public String getSelectTxtColor() {
        return selectTxtColor;
    }

    public void setSelectTxtColor(String selectTxtColor) {
        this.selectTxtColor = selectTxtColor;
    }

    public String getSleepTxtColor() {
        return sleepTxtColor;
    }

    public void setSleepTxtColor(String sleepTxtColor) {
        this.sleepTxtColor = sleepTxtColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFocusPrefixLogo(String focusPrefixLogo) {
        this.focusPrefixLogo = focusPrefixLogo;
    }

    public String getFocusPrefixLogo() {
        return focusPrefixLogo;
    }

    public boolean isNeedFocused() {
        return isNeedFocused;
    }

    public void setNeedFocused(boolean needFocused) {
        isNeedFocused = needFocused;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public boolean isHasLogo() {
        return hasLogo;
    }

    public void setSelectEndTxtColor(String selectEndTxtColor) {
        this.selectEndTxtColor = selectEndTxtColor;
    }

    public void setSelectStartTxtColor(String selectStartTxtColor) {
        this.selectStartTxtColor = selectStartTxtColor;
    }

    public String getSelectEndTxtColor() {
        return selectEndTxtColor;
    }

    public String getSelectStartTxtColor() {
        return selectStartTxtColor;
    }

    public void setHasLogo(boolean hasLogo) {
        this.hasLogo = hasLogo;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getNormalLogo() {
        return normalLogo;
    }

    public void setNormalLogo(String normalLogo) {
        this.normalLogo = normalLogo;
    }

    public String getFocusLogo() {
        return focusLogo;
    }

    public void setFocusLogo(String focusLogo) {
        this.focusLogo = focusLogo;
    }

    public String getSelectLogo() {
        return selectLogo;
    }

    public void setSelectLogo(String selectLogo) {
        this.selectLogo = selectLogo;
    }

    public String getSleepLogo() {
        return sleepLogo;
    }

    public void setSleepLogo(String sleepLogo) {
        this.sleepLogo = sleepLogo;
    }

    public boolean isDefaultFocused() {
        return isDefaultFocused;
    }

    public void setDefaultFocused(boolean defaultFocused) {
        isDefaultFocused = defaultFocused;
    }

    public String getSuffixLogo() {
        return suffixLogo;
    }

    public String getPrefixLogo() {
        return prefixLogo;
    }

    public void setPrefixLogo(String prefixLogo) {
        this.prefixLogo = prefixLogo;
    }

    public void setSuffixLogo(String suffixLogo) {
        this.suffixLogo = suffixLogo;
    }

    public boolean isWake() {
        return isWake;
    }

    public void setWake(boolean wake) {
        isWake = wake;
    }

    public boolean isShowSuffixLogo() {
        return isShowSuffixLogo;
    }

    public void setShowSuffixLogo(boolean showSuffixLogo) {
        isShowSuffixLogo = showSuffixLogo;
    }

    public void setOnItemSelectListener(TVBaseNavItemView.OnNavItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public TVBaseNavItemView.OnNavItemSelectListener getOnItemSelectListener() {
        return onItemSelectListener;
    }

    /**
     * Builds a new StatusData on each call; normalLogo fills the wake slot and selectLogo the
     * other slot, so changes to the returned object do not reach this model.
     */
    public StatusData<String> getLogo() {
        return new StatusData<String>()
                .setSleep(sleepLogo)
                .setFocus(focusLogo)
                .setWake(normalLogo)
                .setOther(selectLogo);
    }

    /**
     * Focus and wake both take normalTxtColor, so those two statuses share one text color here;
     * selectTxtColor fills the other slot.
     */
    public StatusData<String> getTxtColor() {
        return new StatusData<String>()
                .setSleep(sleepTxtColor)
                .setFocus(normalTxtColor)
                .setWake(normalTxtColor)
                .setOther(selectTxtColor);
    }


    public boolean isButton() {
        return isButton;
    }

    public void setButton(boolean button) {
        isButton = button;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    /**
     * Copies every field except onItemSelectListener, so the clone starts without a callback;
     * strings are shared because they cannot change, while requestParams gets its own map.
     */
    public TVNavItemModel cloneModel() {
        TVNavItemModel data = new TVNavItemModel();
        data.id = this.id;
        data.type = this.type;
        data.focusEndBgColor = this.focusEndBgColor;
        data.focusStartBgColor = this.focusStartBgColor;
        data.normalTxtColor = this.normalTxtColor;
        data.selectTxtColor = this.selectTxtColor;
        data.selectStartTxtColor = this.selectStartTxtColor;
        data.selectEndTxtColor = this.selectEndTxtColor;
        data.sleepTxtColor = this.sleepTxtColor;
        data.title = this.title;
        data.isNeedFocused = this.isNeedFocused;
        data.isDefaultFocused = this.isDefaultFocused;
        data.isWake = this.isWake;
        // A null map stays null in the clone rather than becoming an empty one.
        if (null != requestParams) {
            data.requestParams = new HashMap<>(this.requestParams);
        }
        data.hasLogo = this.hasLogo;
        data.normalLogo = this.normalLogo;
        data.focusLogo = this.focusLogo;
        data.selectLogo = this.selectLogo;
        data.sleepLogo = this.sleepLogo;
        data.suffixLogo = this.suffixLogo;
        data.prefixLogo = this.prefixLogo;
        data.focusPrefixLogo = this.focusPrefixLogo;
        data.isButton = this.isButton;
        // status is copied even though equals ignores it.
        data.status = this.status;
        data.clickUri = this.clickUri;
        data.requestApi = this.requestApi;
        data.requestApiVersion = this.requestApiVersion;
        data.bgColor = this.bgColor;
        data.bgImage = this.bgImage;
        data.isShowSuffixLogo = this.isShowSuffixLogo;
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals a plain TVNavItemModel,
        // even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        TVNavItemModel data = (TVNavItemModel) o;
        // Leaves out isDefaultFocused, isWake, status and the listener, so an item compares equal
        // before and after it is focused, woken or selected; fields held by ViewsData are not
        // compared either, and requestParams compare by entries whatever the map class.
        return isNeedFocused == data.isNeedFocused &&
                hasLogo == data.hasLogo &&
                isButton == data.isButton &&
                isShowSuffixLogo == data.isShowSuffixLogo &&
                Objects.equals(id, data.id) && Objects.equals(type, data.type) && Objects.equals(focusEndBgColor, data.focusEndBgColor) && Objects.equals(focusStartBgColor, data.focusStartBgColor) && Objects.equals(normalTxtColor, data.normalTxtColor) && Objects.equals(selectTxtColor, data.selectTxtColor) && Objects.equals(selectStartTxtColor, data.selectStartTxtColor) && Objects.equals(selectEndTxtColor, data.selectEndTxtColor) && Objects.equals(sleepTxtColor, data.sleepTxtColor) && Objects.equals(title, data.title) && Objects.equals(requestParams, data.requestParams) && Objects.equals(normalLogo, data.normalLogo) && Objects.equals(focusLogo, data.focusLogo) && Objects.equals(selectLogo, data.selectLogo) && Objects.equals(sleepLogo, data.sleepLogo) && Objects.equals(suffixLogo, data.suffixLogo) && Objects.equals(prefixLogo, data.prefixLogo) && Objects.equals(focusPrefixLogo, data.focusPrefixLogo) && Objects.equals(clickUri, data.clickUri) && Objects.equals(requestApi, data.requestApi) && Objects.equals(requestApiVersion, data.requestApiVersion) && Objects.equals(bgColor, data.bgColor) && Objects.equals(bgImage, data.bgImage);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal models give equal hashes in a
        // HashMap or HashSet.
        return Objects.hash(id, type, focusEndBgColor, focusStartBgColor, normalTxtColor, selectTxtColor, selectStartTxtColor, selectEndTxtColor, sleepTxtColor, title, isNeedFocused, requestParams, hasLogo, normalLogo, focusLogo, selectLogo, sleepLogo, suffixLogo, prefixLogo, focusPrefixLogo, isButton, clickUri, requestApi, requestApiVersion, bgColor, bgImage, isShowSuffixLogo);
    }
}
