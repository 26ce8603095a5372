package com.zalriria.android.ocean_anno;

/**
 * An event for OceanEventBus: handlers are picked by name; fromClassName tells a handler which
 * screen posted it, for posters that pass it.
 */
public class OceanEvent<T> {

    private final String name;
    private final String fromClassName;
    private final T data;

    public OceanEvent(String name) {
        this(name, null, null);
    }

    public OceanEvent(String name, T data) {
        this(name, null, data);
    }

    public OceanEvent(String name, String fromClassName, T data) {
        this.name = name;
        this.fromClassName = fromClassName;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getFromClassName() {
        return fromClassName;
    }

    public T getData() {
        return data;
    }
}
