/*
 * Registers the app's implementations of the image, request, tracking, URI, update and user
 * helpers on the default binder ability.
 */
package com.yunos.tvtaobao.delegate;

import android.app.Application;

import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.superlego.binder.BinderAbility;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvcommon.imageloader.MImageLoadV2HelperImpl;

public class LegoInit {
    public static void init(Application application) {
        // initDefault returns the BinderAbility that all helpers below are set on.
        BinderAbility ability = LegoHelperBinder.initDefault();
        ability.setExposureSupport(new DuplicateExposureSupport());
        ability.setImageLoadHelper(new MImageLoadV2HelperImpl(application));
        ability.setMtopRequestHelper(new APKMTopRequestHelperImpl());
        ability.setUtHelper(new APKUTHelperImpl());
        // Given the Application, so URI handling adds FLAG_ACTIVITY_NEW_TASK when it starts
        // activities.
        ability.setUriHandleHelper(new APKUriHandleHelperImpl(application));
        ability.setApkUpdateHelper( new APKUpdateHelperImpl());
        ability.setUserManagerHelper( new APKUserManagerImpl(application));
    }
}
