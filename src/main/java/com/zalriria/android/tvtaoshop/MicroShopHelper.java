/*
 * Holds the services one micro shop page uses (in-app navigation, cross-app URI handling, image
 * loading, user and login, tracking, MTOP requests and component exposure), plus cached page data
 * and the from/cnt/url tracking values. Each service is injected through its setter and read back
 * through its getter. A getter returns null until its setter runs and again after onDestroy. The
 * goods adapter holds this object only weakly and null-checks each service it reads, or passes
 * null on to the card.
 */
package com.zalriria.android.tvtaoshop;

import com.zalriria.android.tvtaoshop.model.MicroShopPageData;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;

public class MicroShopHelper {

    /**
     * Static, so shared by every instance and not reset by onDestroy.
     */
    public static boolean lowMemMode;
    public static boolean isDebug;

    /**
     * PAGENAME, SPM and SCENE are sent with each goods click tracking event that the adapter
     * builds.
     */
    public static final String PAGENAME = "Page_Shop";
    public static final String SPM = "a2o0j.13871097";
    public static final String SCENE = "activity_microShop";

    private ActionHandleHelper actionHandleHelper;//作用：本APP内页面跳转或者类型的操作
    private UriHandleHelper uriHandleHelper;//作用：使用协议做跨APP的操作
    private ImageLoadV2Helper imageLoadHelper;//作用：图片加载
    private UserManagerHelper userManagerHelper;//作用：登录、用户信息
    private UTHelper utHelper;//作用：处理UT打点
    private MtopRequestHelper mtopRequestHelper;//作用：MTOP请求
    private ExposureSupport exposureSupport;//作用：组件曝光

    /**
     * Public and written from outside this class; onDestroy sets it back to null.
     */
    public MicroShopPageData cacheData;

    public String cnt;//分发给本Activity指向本页面的cnt
    public String from;//分发给本Activity指向本页面的from
    public String url;//分发给本Activity指向本页面的url

    /**
     * Sets all three tracking values in one call. onDestroy leaves them untouched, so they outlive
     * the services.
     */
    public void setUTParams(String from, String cnt, String url) {
        this.from = from;
        this.cnt = cnt;
        this.url = url;
    }

    public ActionHandleHelper getActionHandleHelper() {
        return actionHandleHelper;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setExposureSupport(ExposureSupport exposureSupport) {
        this.exposureSupport = exposureSupport;
    }

    public ExposureSupport getExposureSupport() {
        return exposureSupport;
    }

    public ImageLoadV2Helper getImageLoadHelper() {
        return imageLoadHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    public UserManagerHelper getUserManagerHelper() {
        return userManagerHelper;
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public UriHandleHelper getUriHandleHelper() {
        return uriHandleHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public MtopRequestHelper getMtopRequestHelper() {
        return mtopRequestHelper;
    }

    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    /**
     * Drops every service reference and the cached page data so this object no longer keeps them
     * reachable. Afterwards every getter returns null, so any later caller must tolerate null.
     * from, cnt, url and the static flags keep their values.
     */
    public void onDestroy() {
        this.actionHandleHelper = null;
        this.imageLoadHelper = null;
        this.userManagerHelper = null;
        this.uriHandleHelper = null;
        this.utHelper = null;
        this.mtopRequestHelper = null;
        this.exposureSupport = null;
        this.cacheData = null;
    }
}
