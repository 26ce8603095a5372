/*
 * Holds the base URL that several requests put in front of their paths, taken directly from
 * Constants.HOST.
 */
package com.tv.ott.request;

import com.tv.ott.constant.Constants;

public class HttpConstant {
    public static final String BaseURL = Constants.HOST;
}
