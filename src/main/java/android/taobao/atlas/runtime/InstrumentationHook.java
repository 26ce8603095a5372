// Stand-in for the Atlas plug-in runtime's InstrumentationHook (a whole host runtime, not rebuilt here): the
// Instrumentation that Atlas puts in front of the system one, keeping it in mBase. Nothing installs it here.
package android.taobao.atlas.runtime;

import android.app.Instrumentation;

public class InstrumentationHook extends Instrumentation {

    private Instrumentation mBase;

    public InstrumentationHook(Instrumentation base) {
        mBase = base;
    }
}
