/*
 * Holds navigation state for the whole process: the selected nav id, a listener that reports the
 * nav bar's position and default tab, and two de-duplicated lists of tracker strings that are
 * exposed in one batch. A single instance is created on first use of getIns through the
 * holder-class idiom, so every caller shares the same state. Focus changes are posted on
 * OceanEventBus instead of going through the listener. release puts every mutable field back to
 * its starting value.
 */
package com.zalriria.android.tvvideokit.nav;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;

import java.util.ArrayList;

public class NavHelper {


    public static final String PARAMS_NAV_Home_Data = "marketNavData";
    public static final String PARAMS_CHANNEL_ID = "channelId";
    public static final String PARAMS_NAV_ID = "navId";
    private OnNavViewListener navViewListener;

    private String selectNavID;


    private NavHelper() {
    }

    public boolean isSelect(String tab) {
        // A null or empty tab is never selected, even when selectNavID is itself empty.
        if (TextUtils.isEmpty(tab)) return false;
        return tab.equals(selectNavID);
    }

    public String getSelectNavID() {
        return selectNavID;
    }

    public void setSelectNavID(String selectNavID) {
        this.selectNavID = selectNavID;
    }


    public void setNavViewListener(OnNavViewListener navViewListener) {
        this.navViewListener = navViewListener;
    }

    public void sendNavFocusLostEvent(int position) {
        // Goes through OceanEventBus instead of navViewListener, so it is posted even when no
        // listener is set.
        OceanEvent event = new OceanEvent("onNavFocusLostMarket", position);
        OceanEventBus.get().post(event);
    }

    public void sendNavFocusEvent(int position) {
        OceanEvent event = new OceanEvent("onNavFocusMarket", position);
        OceanEventBus.get().post(event);
    }

    /**
     * Insertion order is kept and each string appears at most once, because the add methods skip
     * empty and repeated values.
     */
    private final ArrayList<String> exposeNavFunctionTrackerList = new ArrayList<>();
    private final ArrayList<String> exposeNavTrackerList = new ArrayList<>();

    public void addNavFunctionTracker(String tracker) {
        if (TextUtils.isEmpty(tracker)) return;
        if (!exposeNavFunctionTrackerList.contains(tracker)) {
            exposeNavFunctionTrackerList.add(tracker);
        }
    }


    public void clearNavTracker() {
        exposeNavTrackerList.clear();
        exposeNavFunctionTrackerList.clear();
    }

    public void addNavTracker(String tracker) {
        if (TextUtils.isEmpty(tracker)) return;
        if (!exposeNavTrackerList.contains(tracker)) {
            exposeNavTrackerList.add(tracker);
        }
    }

    /**
     * Gates sendTracker: until this is true, collected trackers are kept but not exposed.
     */
    private boolean hasExposeBaseArgs = false;

    public void setHasExposeBaseArgs(boolean hasExposeBaseArgs) {
        this.hasExposeBaseArgs = hasExposeBaseArgs;
    }

    /**
     * Navigation trackers are exposed before function trackers. The lists are not cleared here, so
     * a second call exposes the same strings again.
     */
    public void sendTracker(Context context) {
        if (hasExposeBaseArgs) {
            for (String tracker : exposeNavTrackerList) {
                TVMarkerTracker.expose_navigation(context, tracker);
            }
            for (String tracker : exposeNavFunctionTrackerList) {
                TVMarkerTracker.expose_navigation_function(context, tracker);
            }
        }
    }


    public boolean isLastNav() {
        // True only when the current position is the last child, for example position 4 with 5
        // children. It is false with no listener, and with 0 children the last index works out to
        // -1.
        return navViewListener != null && navViewListener.currentPosition() == (navViewListener.getChildCount() - 1);
    }

    public boolean isDefaultTab() {
        if (navViewListener != null) {
           return navViewListener.isDefaultTab();
        }
        return false;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void selectDefaultTab() {
        if (navViewListener != null) {
            navViewListener.selectDefaultTab();
        }
    }

    public void release() {
        clearNavTracker();
        navViewListener = null;
        hasExposeBaseArgs = false;
        selectNavID = null;
    }

    public interface OnNavViewListener {
        boolean isDefaultTab();

        void selectDefaultTab();

        int getChildCount();


        int currentPosition();
    }

    private static final class Holder {
        private static final NavHelper INSTANCE = new NavHelper();
    }

    public static NavHelper getIns() {
        return Holder.INSTANCE;
    }


}
