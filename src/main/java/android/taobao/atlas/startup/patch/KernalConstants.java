// Stand-in for the Atlas plug-in runtime's start-up constants (a whole host runtime, not rebuilt here). This
// build has no Atlas start-up, so its base context is not there: reading it fails as it does without the
// runtime, and the caller (PluginManager) keeps the application context.
package android.taobao.atlas.startup.patch;

import android.content.Context;

public class KernalConstants {

    public static Context baseContext = noAtlasStartup();

    private static Context noAtlasStartup() {
        throw new IllegalStateException("no Atlas start-up in this build");
    }
}
