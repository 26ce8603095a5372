package com.zalriria.android.venueprotocol.uitl;

import com.zalriria.tvtangram.tangram.core.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The services of a cell built outside a Tangram page (a header, a float layer, a dialog): the
 * caller registers the helpers that the cell looks up.
 */
public class CustomServiceManager implements ServiceManager {

    private final Map<Class<?>, Object> services = new HashMap<>();

    @Override
    public <T> void register(Class<T> type, T service) {
        if (type != null) {
            services.put(type, service);
        }
    }

    @Override
    public <T> T getService(Class<T> type) {
        Object service = services.get(type);
        return type.isInstance(service) ? type.cast(service) : null;
    }
}
