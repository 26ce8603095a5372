/*
 * Fills the static PointsDelegates slots with this package's request, user-info, transition and
 * tracking delegates; each call replaces the previous instances.
 */
package com.zalriria.android.pts;

import com.zalriria.android.tvpoints.delegate.PointsDelegates;

public class PtsHelper {
    public static void init(){
        PointsDelegates.TYPE = 2;
        PointsDelegates.setRequestDelegate(new PTSReqeustDelegate());
        PointsDelegates.setUserInfoDelegate(new PtsUserInfo());
        PointsDelegates.setTransitionDelegate(new APKTransitionDelegate());
        PointsDelegates.setUtDelegate(new UtDelegate());
    }

}
