/*
 * Abstract ANetCallback subtype that adds nothing to its base.
 */
package com.zalriria.android.tvmeson.dynamic;

import com.zalriria.android.tvanet.res.ANetCallback;

public abstract class TVANetCallback<T> extends ANetCallback<T>{
}
