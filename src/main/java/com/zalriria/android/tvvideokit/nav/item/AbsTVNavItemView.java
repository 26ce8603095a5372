/*
 * Base for navigation item views and the data model they display. A host passes a ViewsData
 * through onBindData. Only the nested Data type is accepted: it is stored and forwarded to the
 * subclass's bindData, and other types are ignored. onStatus records the latest status on the view
 * and copies it into the bound Data, so the two agree once data is bound. Data holds a title,
 * per-state logo and text color strings, request settings and a select listener, and getLogo and
 * getTxtColor regroup those strings into StatusData objects keyed by sleep, focus, wake and other
 * states.
 */
package com.zalriria.android.tvvideokit.nav.item;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;

import java.util.Map;

public abstract class AbsTVNavItemView extends BaseDynamicView implements IViewsLife {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Last Data accepted by onBindData. It is null until then, and a bind that passes some other
     * ViewsData type leaves it unchanged.
     */
    protected Data data;
    /**
     * Most recent value from onStatus, kept even while data is null. A later bind does not copy it
     * into the new Data, whose status stays as it was until the next onStatus call.
     */
    protected int currentStatus;

    public AbsTVNavItemView(Context context) {
        super(context);
    }

    public AbsTVNavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsTVNavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onStatus(int status) {
        currentStatus = status;
        if (data != null) {
            data.setStatus(status);
        }
    }

    /**
     * Empty: there is no work on attach or detach at this level.
     */
    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        // The instanceof check rejects null and every other ViewsData subtype, so bindData only
        // ever gets a non-null Data. The field is assigned first, so bindData can also reach the
        // same object through this.data.
        if (data instanceof Data) {
            this.data = (Data) data;
            bindData((Data) data);
        }
    }

    /**
     * Package-private and abstract, so only subclasses in this package can implement it. It runs
     * once per accepted bind, after the data field is updated.
     */
    abstract void bindData(Data data);

    @Override
    public ViewsData getData() {
        // Returns null even after a bind; the bound Data is held only in the protected data field.
        return null;
    }


    /**
     * Describes one navigation item as plain strings and flags set by the caller. Nothing here
     * validates colors, logos or ids, and every boolean starts false except isShowSuffixLogo,
     * which starts true.
     */
    public static class Data extends ViewsData {
        private String title;
        private boolean isNeedFocused;
        private boolean isDefaultFocused;
        /**
         * Mirrors the owning view's status; onStatus writes it each time it runs while this object
         * is bound.
         */
        private int status;
        private Map<String, String> requestParams;
        private String type;
        private boolean isButton;
        private boolean hasLogo;
        private boolean isWake;

        private String normalLogo;
        private String focusPrefixLogo;
        private String prefixLogo;
        private String focusLogo;
        private String selectLogo;
        private String sleepLogo;
        private String normalTxtColor;
        private String selectTxtColor;
        private String sleepTxtColor;
        private String id;

        /**
         * Stored and handed back through getOnItemSelectListener; nothing in this class invokes
         * it.
         */
        private OnNavItemSelectListener onItemSelectListener;
        private boolean isShowSuffixLogo = true;
        private String suffixLogo;
        private String requestApi;
        private String requestApiVersion;
        private String clickUri;

        private String selectEndTxtColor;
        private String selectStartTxtColor;
        private String focusEndBgColor;
        private String focusStartBgColor;

        public Data() {
            super(-1000);
        }

        /**
         * 控制View 类型
         *
         * @return
         */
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

        /**
         * 是否需要video布局获取焦点
         *
         * @return true 就自动获取焦点
         */
        public boolean isNeedFocused() {
            return isNeedFocused;
        }

        public void setFocusPrefixLogo(String focusPrefixLogo) {
            this.focusPrefixLogo = focusPrefixLogo;
        }

        public String getFocusPrefixLogo() {
            return focusPrefixLogo;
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

        public void setOnItemSelectListener(OnNavItemSelectListener onItemSelectListener) {
            this.onItemSelectListener = onItemSelectListener;
        }

        public OnNavItemSelectListener getOnItemSelectListener() {
            return onItemSelectListener;
        }

        /**
         * Builds a new StatusData on each call: sleep takes sleepLogo, focus takes focusLogo, wake
         * takes normalLogo and other takes selectLogo. The prefix, focus-prefix and suffix logos
         * are not part of it.
         */
        public StatusData<String> getLogo() {
            return new StatusData<String>().setSleep(sleepLogo).setFocus(focusLogo).setWake(normalLogo).setOther(selectLogo);
        }

        /**
         * Same shape as getLogo, but focus and wake both take normalTxtColor. The select start/end
         * text colors and the focus start/end background colors are left out.
         */
        public StatusData<String> getTxtColor() {
            return new StatusData<String>().setSleep(sleepTxtColor).setFocus(normalTxtColor).setWake(normalTxtColor).setOther(selectTxtColor);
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
    }

    /**
     * Abstract with empty default bodies, so a subclass overrides only the callbacks it needs.
     */
    public static abstract class OnNavItemSelectListener {
        public void onSelected(TVNavVerticalItemView navVerticalItemView, Data data, boolean isClick) {

        }

        public void onFocus(TVNavVerticalItemView navVerticalItemView, Data data) {

        }
    }
}
