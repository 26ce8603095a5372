/*
 * Enumerates entry kinds, each holding a lowercase string that getName returns unchanged.
 */
package com.garvotra.game.dreamcity.core.data.model;

public enum  EntryType {

    Missions("missions"),
    Activity("activity"),
    Awards("awards"),
    BrandBoost("brandboost"),
    Exchange("exchange"),
    User("user");

    EntryType(String name){this.name = name;}

    private String name;

    public String getName() {
        return name;
    }
}
