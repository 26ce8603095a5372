/*
 * Lists the four request kinds: GET, POST, DOWNLOAD and SYNCHTTP.
 */
package com.zalriria.android.tvanet.config;

public enum RequestType {
    GET,
    POST,
    DOWNLOAD,
    SYNCHTTP
}
