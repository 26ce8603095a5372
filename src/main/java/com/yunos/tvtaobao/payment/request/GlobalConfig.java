package com.yunos.tvtaobao.payment.request;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The app's global switches and settings, sent by the server with the switch answer
 * (TvTaoBaoSwitchBean) and bound from its JSON by field name.
 */
public class GlobalConfig implements Serializable {

    public Coupon coupon;
    public JSONObject userAgreement;
    public JSONObject elemebg;
    public boolean privacyOn;
    public boolean is_show_video_follow;
    public boolean taobaoPay;
    public List<FallBackItem> videoFallback;

    private String cancelLationBg;
    private String jhsConfig;
    private String plugins;
    private String tradeUltronPatch;
    private boolean handleTradeException;
    private boolean beta;
    private Tvacr tvacr;
    private Afp afp;
    private Detail detail;
    private Double11Action double11Action;
    private CustomLauncherScreen custom_launcher_screen;

    public String getCancelLationBg() {
        return cancelLationBg;
    }

    /** The group-buy page's style, as JSON text. */
    public String getJhsConfig() {
        return jhsConfig;
    }

    /** The plugin list, as JSON text. */
    public String getPlugins() {
        return plugins;
    }

    public String getTradeUltronPatch() {
        return tradeUltronPatch;
    }

    public boolean isHandleTradeException() {
        return handleTradeException;
    }

    public boolean isBeta() {
        return beta;
    }

    public Tvacr getTvacr() {
        return tvacr;
    }

    public Afp getAfp() {
        return afp;
    }

    public Detail getDetail() {
        return detail;
    }

    public Double11Action getDouble11Action() {
        return double11Action;
    }

    public CustomLauncherScreen getCustom_launcher_screen() {
        return custom_launcher_screen;
    }

    public static class Coupon implements Serializable {
        private boolean showH5Coupon;

        public boolean isShowH5Coupon() {
            return showH5Coupon;
        }
    }

    /** Audio recognition (the TV-buy overlay listens for it only when shown). */
    public static class Tvacr implements Serializable {
        private boolean acrShow;

        public boolean isAcrShow() {
            return acrShow;
        }
    }

    /** Splash ads: back to home after one, and how long the ad screen stays. */
    public static class Afp implements Serializable {
        private boolean isbackhome;
        private Screen screen;

        public boolean isIsbackhome() {
            return isbackhome;
        }

        public Screen getScreen() {
            return screen;
        }
    }

    public static class Screen implements Serializable {
        private int timeout;

        public int getTimeout() {
            return timeout;
        }
    }

    public static class Detail implements Serializable {
        private Presell presell;

        public Presell getPresell() {
            return presell;
        }
    }

    public static class Presell implements Serializable {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    public static class Double11Action implements Serializable {
        private boolean acting;

        public boolean isActing() {
            return acting;
        }
    }

    public static class CustomLauncherScreen implements Serializable {
        private boolean showLoading;

        public boolean isShowLoading() {
            return showLoading;
        }
    }

    /**
     * Where the video pages are not to be played on some devices: type (live, short or all), the
     * hint shown, the page opened instead, and the device models it applies to (none: all).
     */
    public static class FallBackItem implements Serializable {
        public String type;
        public String hint;
        public String targetUri;
        public List<String> models;

        /** The first item that applies to this device, or null. */
        public static FallBackItem getMatch(List<FallBackItem> items) {
            if (items == null) {
                return null;
            }
            for (FallBackItem item : items) {
                if (item == null) {
                    continue;
                }
                if (item.models == null || item.models.isEmpty()) {
                    return item;
                }
                for (String model : item.models) {
                    if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(Build.MODEL)) {
                        return item;
                    }
                }
            }
            return null;
        }
    }
}
