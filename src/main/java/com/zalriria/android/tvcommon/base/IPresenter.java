/*
 * Presenter contract declaring onStart and onDestroy lifecycle methods to implement.
 */
package com.zalriria.android.tvcommon.base;

public interface IPresenter {

    void onStart();

    void onDestroy();
}
