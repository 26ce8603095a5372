package com.tv.ott.request;

/**
 * Declares a class with no fields or methods.
 */
public class ZPHttpRequestMethods {
}
