/*
 * Four resolve outcomes: an error, a success and two kinds of redirect.
 */
package com.zalriria.android.tvdetail.util;

public enum ResolveResult {
    RESOLVE_ERROR, RESOLVE_SUCCESS,FEI_ZHU_REDIRECT,OTHER_REDIRECT;
}
