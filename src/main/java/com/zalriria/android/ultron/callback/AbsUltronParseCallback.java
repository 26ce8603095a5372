package com.zalriria.android.ultron.callback;

import java.util.List;

/**
 * Told by the parser which extend blocks of the new answer it already holds.
 */
public abstract class AbsUltronParseCallback {

    public abstract void onProcessExtendBlock(List<String> matchedExtendBlockKeys);
}
