/*
 * Keeps one process-wide navigation state shared by a nav bar and its item views: the selected nav
 * ID, the listener the nav bar registers, and two duplicate-free lists of exposure report strings.
 * Item views add their reports as they bind, and sendTracker later sends both lists, but only once
 * setHasExposeBaseArgs(true) has been called. Focus changes go out as events on the Ocean event
 * bus, not through the listener. Because the instance lives as long as the process, release must
 * run when the nav bar goes away, or its listener, selection and reports carry over to the next
 * one.
 */
package com.zalriria.android.tvvideokit.nav;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;

import java.util.ArrayList;

public class TVNavHelper {
    /**
     * Registered by the nav bar; while it is null, each query below gives a neutral answer (false)
     * and each command does nothing.
     */
    private OnNavViewListener navViewListener;
    private final ArrayList<String> exposeNavFunctionTrackerList = new ArrayList<>();
    private final ArrayList<String> exposeNavTrackerList = new ArrayList<>();
    /**
     * Gate for sendTracker; reports collected while it is false stay queued and go out on a later
     * call once it is true.
     */
    private boolean hasExposeBaseArgs = false;
    private String selectNavID;

    public static final String PARAMS_CHANNEL_ID = "channelId";
    public static final String PARAMS_NAV_Home_Data = "marketNavData";
    public static final String PARAMS_NAV_ID = "navId";
    public static final String PARAMS_NAV_TYPE = "navType";

    /**
     * Null or empty IDs always give false, and a null selectNavID also gives false through equals.
     */
    public boolean isSelect(String navID) {
        if (TextUtils.isEmpty(navID)) {
            return false;
        }
        return navID.equals(selectNavID);
    }

    public String getSelectNavID() {
        return selectNavID;
    }

    /**
     * Only records the ID; selectNavItem also records it and tells the nav view to move.
     */
    public void setSelectNavID(String currentNavID) {
        this.selectNavID = currentNavID;
    }

    public void selectNavItem(String navID) {
        this.selectNavID = navID;
        if (null != navViewListener) {
            navViewListener.selectNavItem(navID);
        }
    }

    public void setNavViewListener(OnNavViewListener navViewListener) {
        this.navViewListener = navViewListener;
    }

    /**
     * Posts the position on the event bus so any subscriber can react without holding a reference
     * to the nav bar.
     */
    public void sendNavFocusLostEvent(int position) {
        OceanEventBus.get().post(new OceanEvent("onNavFocusLostMarket",
                position));
    }

    public void sendNavFocusEvent(int position) {
        OceanEventBus.get().post(new OceanEvent("onNavFocusMarket",
                position));
    }

    /**
     * Empty and repeated reports are dropped, so an item bound many times is reported once per
     * send; contains is a linear scan of the list.
     */
    public void addNavFunctionTracker(String report) {
        if (!TextUtils.isEmpty(report)) {
            if (!exposeNavFunctionTrackerList.contains(report)) {
                this.exposeNavFunctionTrackerList.add(report);
            }
        }
    }

    public void clearNavTracker() {
        exposeNavTrackerList.clear();
        exposeNavFunctionTrackerList.clear();
    }

    public void addNavTracker(String report) {
        if (!TextUtils.isEmpty(report)) {
            if (!exposeNavTrackerList.contains(report)) {
                this.exposeNavTrackerList.add(report);
            }
        }
    }

    public void setHasExposeBaseArgs(boolean hasExposeBaseArgs) {
        this.hasExposeBaseArgs = hasExposeBaseArgs;
    }

    /**
     * Navigation reports go out before function-button reports, each list in insertion order;
     * nothing is removed here, so a second call sends the same reports again until clearNavTracker
     * or release empties the lists.
     */
    public void sendTracker(Context context) {
        if (hasExposeBaseArgs) {
            for (String report : exposeNavTrackerList) {
                TVMarkerTracker.expose_navigation(context, report);
            }

            for (String report : exposeNavFunctionTrackerList) {
                TVMarkerTracker.expose_navigation_function(context, report);
            }
        }
    }

    public boolean isLastNav() {
        if (null == navViewListener) return false;
        // With 5 children, position 4 is the last and gives true, position 3 gives false.
        return navViewListener.currentPosition() == navViewListener.getChildCount() - 1;
    }

    public boolean isDefaultTab() {
        return null != navViewListener && navViewListener.isDefaultTab();
    }

    public void selectDefaultTab() {
        if (null != navViewListener) {
            navViewListener.selectDefaultTab();
        }
    }

    /**
     * Resets every field to its starting value so the shared instance behaves as new for the next
     * nav bar.
     */
    public void release() {
        clearNavTracker();
        this.navViewListener = null;
        this.hasExposeBaseArgs = false;
        this.selectNavID = null;
    }


    private TVNavHelper() {

    }

    /**
     * Holder is initialized on the first call, so the single instance is created lazily, and class
     * initialization makes that creation thread-safe.
     */
    public static TVNavHelper getIns() {
        return TVNavHelper.Holder.INSTANCE;
    }

    private static final class Holder {
        private final static TVNavHelper INSTANCE = new TVNavHelper();
    }

    /**
     * Implemented by the nav bar so this helper can query and move it without depending on its
     * view class.
     */
    public interface OnNavViewListener {
        public int currentPosition();

        public int getChildCount();

        public boolean isDefaultTab();

        public void selectDefaultTab();

        public void selectNavItem(String navID);

    }
}
