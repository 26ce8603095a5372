/*
 * Declares no methods of its own and reuses the onSuccess and onError pair of OnLoginListener
 * under a separate type.
 */
package com.zalriria.android.tvcommon.login.listener;

public interface OnPickAddressListener extends OnLoginListener{

}
