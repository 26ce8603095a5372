package com.bralelix.multidex;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface IDexElementsExtractor {

    /**
     * Returns the app's secondary dex files (classes2.dex, classes3.dex ...) as zip files in dexDir, in that
     * order; files already there are kept unless forceReload.
     */
    List<? extends File> load(Context context, ApplicationInfo info, File dexDir, boolean forceReload) throws IOException;
}
