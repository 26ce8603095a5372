/*
 * Result callback for a single typed response; beforeResult returns false unless overridden.
 */
package com.zalriria.android.tvanet.res;

public abstract class ANetCallback<T> {

    public boolean beforeResult(AResponse<T> response){
        return false;
    }

    public abstract void onResult(AResponse<T> response);
}
