/*
 * Declares callbacks for reporting expose, control and custom analytics hits, each named by a
 * string key with optional arguments.
 */
package com.garvotra.game.dreamcity.core;

import java.util.Map;

public interface AnalyticDelegate {

    void utExposeHit(String key);

    void utExposeHit(String key, String args);

    void utExposeHit(String key, Map<String, String> args);

    void utControlHit(String key);

    void utControlHit(String key, String args);

    void utControlHit(String key, Map<String, String> args);

    /**
     * Custom hits take parameters only as a map.
     */
    void utCustomHit(String key, Map<String, String> params);
}
