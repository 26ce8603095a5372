// Stand-in for the mtop SDK's SwitchConfig (outside code that no registry may serve here): holds the
// switches that the app sets.
package mtopsdk.mtop.global;

public class SwitchConfig {

    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private volatile boolean globalSpdySwitchOpen = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public SwitchConfig setGlobalSpdySwitchOpen(boolean open) {
        globalSpdySwitchOpen = open;
        return this;
    }

    public boolean isGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }
}
