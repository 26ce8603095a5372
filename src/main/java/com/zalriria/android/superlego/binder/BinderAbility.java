/*
 * Holds the set of helper objects that one host shares, one field per helper, each with a getter
 * and setter. LegoHelperBinder creates these instances and hands them out per host key. Callers
 * fill the fields with the setters and read them back through the getters. Only bizParamsHelper
 * has a value at construction; every other getter returns null until its setter has been called.
 */
package com.zalriria.android.superlego.binder;

import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;
import com.zalriria.android.venueprotocol.helpers.BizParamsHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;

public class BinderAbility {

    /**
     * Created eagerly, so a fresh instance returns a non-null BizParamsHelper unless
     * setBizParamsHelper is later given null.
     */
    private BizParamsHelper bizParamsHelper = new BizParamsHelper();
    /**
     * Starts as null like the fields below it; LegoImageLoaderAdapter calls loadImage on the
     * helper it is given, so this must be set before such an adapter is built from it.
     */
    private ImageLoadV2Helper imageLoadHelper;
    private MtopRequestHelper mtopRequestHelper;
    private UTHelper utHelper;
    private UriHandleHelper uriHandleHelper;
    private UserManagerHelper userManagerHelper;
    private ApkUpdateHelper apkUpdateHelper;
    private ExposureSupport exposureSupport;

    public BizParamsHelper getBizParamsHelper() {
        return bizParamsHelper;
    }

    /**
     * LegoHelperBinder returns the same instance to every lookup with the same key, so replacing a
     * helper here changes it for all of those callers.
     */
    public void setBizParamsHelper(BizParamsHelper bizParamsHelper) {
        this.bizParamsHelper = bizParamsHelper;
    }

    public ImageLoadV2Helper getImageLoadHelper() {
        return imageLoadHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    public MtopRequestHelper getMtopRequestHelper() {
        return mtopRequestHelper;
    }

    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public UriHandleHelper getUriHandleHelper() {
        return uriHandleHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public UserManagerHelper getUserManagerHelper() {
        return userManagerHelper;
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public ApkUpdateHelper getApkUpdateHelper() {
        return apkUpdateHelper;
    }

    public void setApkUpdateHelper(ApkUpdateHelper apkUpdateHelper) {
        this.apkUpdateHelper = apkUpdateHelper;
    }

    public ExposureSupport getExposureSupport() {
        return exposureSupport;
    }

    public void setExposureSupport(ExposureSupport exposureSupport) {
        this.exposureSupport = exposureSupport;
    }
}
