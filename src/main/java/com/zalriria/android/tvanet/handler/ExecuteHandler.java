/*
 * A single step in the request chain that acts on a shared ExecuteFuture.
 */
package com.zalriria.android.tvanet.handler;

import com.zalriria.android.tvanet.model.ExecuteFuture;

/**
 * 责任节点处理
 */
public interface ExecuteHandler {
    boolean onHandler(ExecuteFuture execute);
}
