/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixravan.panorama.controller;

public class ControllerFactory {
}
