package com.zalriria.tvshortvideo.operation;

import android.content.Context;

/**
 * Set on OperationShortVideoUI by a host that opens the daren video page itself. Without one,
 * DarenHomeAdapter starts DarenShortVideoActivity.
 */
public interface DarenInitializor {

    void startDarenVideoActivity(Context context, String userId);
}
