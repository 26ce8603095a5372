/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.garvotra.game.dreamcity.core.lego;

public class GlobalConfig {
}
