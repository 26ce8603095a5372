// Stand-in for the Atlas plug-in runtime's Framework (a whole host runtime, not rebuilt here): there are no
// Atlas bundles, so there is no system class loader of its own (null; the caller falls back to the app's).
package android.taobao.atlas.framework;

public class Framework {

    public static ClassLoader getSystemClassLoader() {
        return null;
    }
}
