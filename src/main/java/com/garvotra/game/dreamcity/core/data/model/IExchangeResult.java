package com.garvotra.game.dreamcity.core.data.model;

/**
 * TaskManager wraps this as an ITaskResult that carries only message and success.
 */
public interface IExchangeResult {
    boolean isSuccess();
    String getMessage();
}
