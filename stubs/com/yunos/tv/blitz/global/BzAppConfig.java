// Stand-in for the Blitz SDK's BzAppConfig (outside code that no registry may serve here).
package com.yunos.tv.blitz.global;

import android.content.Context;

public class BzAppConfig {
    public static Context context;
}
