package com.zalriria.tvtangram.tangram.core.service;

/**
 * Where cells find the engine's services and the helpers the host registered.
 */
public interface ServiceManager {

    <T> void register(Class<T> type, T service);

    <T> T getService(Class<T> type);
}
