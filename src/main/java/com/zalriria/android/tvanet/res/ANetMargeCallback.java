/*
 * Callback that receives several responses together as one array.
 */
package com.zalriria.android.tvanet.res;

public abstract class ANetMargeCallback {
    public boolean beforeResult(AResponse[] responses){
        return false;
    }

    public abstract void onMargeResult(AResponse[] responses);
}
