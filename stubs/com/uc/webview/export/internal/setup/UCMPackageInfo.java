// Stand-in for the UC web core SDK's core package info (outside code that no registry may serve here):
// where a core's files lie.
package com.uc.webview.export.internal.setup;

import android.content.Context;

public class UCMPackageInfo {
    public String dataDir;

    public String getDirAlias(Context context) {
        return dataDir == null ? "null" : dataDir;
    }
}
