/*
 * Callbacks that drive a component through create, show, hide and destroy.
 */
package com.zalriria.android.tvmeson.dynamic;

public interface IDynamicControl {

    void handleShow();

    void handleHide();

    void handleCreate();

    void scrollToLifecycle(int lifecycle);

    void handleDestroy();


}
