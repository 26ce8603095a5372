/*
 * Declares the registration steps a protocol implementation performs against Tangram's builder,
 * engine and view factory: registering native cells, marking virtual-view names, registering those
 * names, binding template bytes to the engine, and adding element builders.
 */
package com.zalriria.android.venueprotocol;

import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.TangramEngine;
import com.zalriria.tvtangram.wireless.vaf.virtualview.ViewFactory;

/**
 * 协议注册接口
 */
public interface IVenueProtocol {
    /**
     * 注册Cell
     */
    void cellRegister(TangramBuilder.InnerBuilder builder);
    /**
     * 注册VirtualView Template
     */
    void registerVirtualViewTemplate(String virtualViewName, byte[] templateByte);
    /**
     * 注册VirtualView
     */
    void virtualViewRegister(TangramBuilder.InnerBuilder builder);
    /**
     * 设置VirtualView Template
     */
    void setVirtualViewTemplate(TangramEngine engine);
    /**
     * Adds custom element builders to the virtual-view factory.
     */
    void registerBuilder(ViewFactory viewFactory);
}
