// Stand-in for the smart link SDK's ALSLContext (outside code that no registry may serve here).
package com.alibaba.alibclinkpartner.smartlink.config;

public class ALSLContext {
    private static final ALSLContext INSTANCE = new ALSLContext();
    private volatile boolean init;

    public static ALSLContext instance() {
        return INSTANCE;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isInit() {
        return init;
    }
}
