/*
 * Extracts dex files into a directory by choosing a parallel or a serial extractor from a flag
 * bit, then returns the extractor's list.
 */
package com.bralelix.multidex;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class MultiDexExtractor  {

    // it's the entry function for other class to extract dex.
    public static List<? extends File> load(Context context, ApplicationInfo info, File dexDir, boolean forceReload)
            throws IOException {

        // Both branches pass the same arguments and return the extractor's result unchanged, and
        // an IOException from either reaches the caller.
        final List<? extends File> unpackedDexes;
        // bit 0 of OPT_FLAG selects parallel extraction
        if ((MultiDex.OPT_FLAG & 1) != 0) {
            IDexElementsExtractor extractor = new DexElementsParallelExtractor();
            unpackedDexes = extractor.load(context, info, dexDir, forceReload);
        } else {
            // Used whenever bit 0 of the flag is clear.
            IDexElementsExtractor extractor =  new DexElementsSerialExtractor();
            unpackedDexes = extractor.load(context, info, dexDir, forceReload);
        }

        return unpackedDexes;
    }
}
