// Stand-in for the Blitz SDK's BzJsCallUTListener (outside code that no registry may serve here): the
// user-track calls of a Blitz page, each taking the JS parameter and answering a BzResult JSON.
package com.yunos.tv.blitz.listener;

import android.content.Context;

public interface BzJsCallUTListener {
    String onUserTrackClick(Context context, String param);

    String onUserTrackUpdatePageProperties(Context context, String param);

    String onUserTrackCommitEvent(Context context, String param);

    String onUserTrackPageEnter(Context context, String param);

    String onUserTrackPageLeave(Context context, String param);
}
