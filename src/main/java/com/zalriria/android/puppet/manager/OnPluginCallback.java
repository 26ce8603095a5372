/*
 * Result callback for plugin install and load, giving one of the type codes below together with a
 * readable message.
 */
package com.zalriria.android.puppet.manager;

public interface OnPluginCallback {

    int TYPE_FAIL = -1;

    int TYPE_INSTALL_SUC = 1000;
    int TYPE_INSTALL_FAIL = 1001;
    int TYPE_UNINSTALL_SUC = 1002;
    int TYPE_UNINSTALL_FAIL = 1003;
    int TYPE_LOAD_SUC = 2000;
    int TYPE_LOAD_FAIL = 2001;

    void onResult(int type, String msg);
}
