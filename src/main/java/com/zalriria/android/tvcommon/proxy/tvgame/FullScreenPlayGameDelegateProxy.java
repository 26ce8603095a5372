/*
 * Contract that a module registers and others fetch through the proxy manager to pass a
 * GameDetail.
 */
package com.zalriria.android.tvcommon.proxy.tvgame;

import com.zalriria.android.tvcommon.bean.GameDetail;
import com.zalriria.android.tvcommon.proxy.ModuleProxyHelper;

public interface FullScreenPlayGameDelegateProxy extends ModuleProxyHelper {

    void setData(GameDetail game);
}
