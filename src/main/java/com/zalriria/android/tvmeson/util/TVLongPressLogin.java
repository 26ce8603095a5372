/*
 * Keeps one image toast per activity instance, cached in a map keyed by the activity's class name
 * and hash code. showLoginPressTip builds the toast on first use from an image string and shows
 * it. hideLoginPressTip only dismisses it, so the same toast can be shown again, while
 * removeLoginPressTip dismisses it and drops it from the cache. The single instance is created on
 * the first getInstance call through the holder class.
 */
package com.zalriria.android.tvmeson.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.toast.TVToast;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;

public class TVLongPressLogin {

    private static final class Holder {
        /**
         * The JVM initializes Holder on first access, so the instance is created once without
         * explicit locking.
         */
        private static final TVLongPressLogin INSTANCE = new TVLongPressLogin();
    }

    private TVLongPressLogin() {
    }

    public static TVLongPressLogin getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Not synchronized; an entry stays until removeLoginPressTip runs for that activity.
     */
    private Map<String, TVToast> toastMap = new HashMap<>();


    public void showLoginPressTip(Activity activity, String myLoginBelow) {
        TVToast toast = toastMap.get(getActivityKey(activity));
        // With an empty myLoginBelow and no cached toast, nothing is built and nothing is shown.
        if (toast == null && !TextUtils.isEmpty(myLoginBelow)) {
            toast = addLoginPressTip(activity, myLoginBelow);
            if (toast != null) {
                toastMap.put(getActivityKey(activity), toast);
            }
        }
        if (toast != null && !toast.isShowing()) {
            toast.show();
        }
    }

    public TVToast addLoginPressTip(Activity activity, String myLoginBelow) {
        if (!TextUtils.isEmpty(myLoginBelow)) {
            if (toastMap != null && toastMap.size() > 0) {
                // Returns the cached toast when one exists, so calling this twice for an activity
                // builds only one.
                if (toastMap.containsKey(getActivityKey(activity))) {
                    return toastMap.get(getActivityKey(activity));
                }
            }
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image is loaded at the full screen width and the values_dp_200 height, skipping
            // the memory cache.
            TVImage.show(TVImage.Builder.withString(activity, myLoginBelow).size(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDimensionPixelSize(R.dimen.values_dp_200)).skipMemoryCache(true), imageView);
            // The toast uses the same values_dp_200 height as the image.
            TVToast toast = TVToast.buildCustom(activity, imageView).size(-1, activity.getResources().getDimensionPixelSize(R.dimen.values_dp_200)).gravity(2, 3).duration(10000000L).build();
            toastMap.put(getActivityKey(activity), toast);
            return toast;
        }
        return null;
    }

    public void removeLoginPressTip(Activity activity) {
        if (toastMap != null && toastMap.size() > 0) {
            String key = getActivityKey(activity);
            TVToast toast = toastMap.remove(key);
            if (toast != null) {
                toast.dismiss();
            }
        }
    }

    public boolean isContainLoginPressTip(Activity activity) {
        if (toastMap != null && toastMap.size() > 0) {
            String key = getActivityKey(activity);
            TVToast toast = toastMap.get(key);
            if (toast != null) {
                return true;
            }
        }
        return false;
    }

    public void hideLoginPressTip(Activity activity) {
        if (toastMap != null && toastMap.size() > 0) {
            String key = getActivityKey(activity);
            TVToast toast = toastMap.get(key);
            if (toast != null) {
                // The entry stays cached, so a later showLoginPressTip shows this same toast
                // again.
                toast.dismiss();
            }
        }
    }

    private String getActivityKey(Activity activity) {
        // The key includes hashCode, so two instances of the same activity class get separate
        // toasts.
        return activity.getClass().getName() + "@" + activity.hashCode();
    }

}
