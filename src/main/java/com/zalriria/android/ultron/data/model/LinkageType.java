package com.zalriria.android.ultron.data.model;

/**
 * How a component takes part in linkage: REQUEST marks the components that linkage.request names,
 * whose changes go to the server.
 */
public enum LinkageType {
    REQUEST
}
