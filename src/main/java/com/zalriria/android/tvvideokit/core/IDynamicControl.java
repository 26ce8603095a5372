/*
 * Declares the create, show, hide and destroy hooks of a dynamic view.
 */
package com.zalriria.android.tvvideokit.core;

public interface IDynamicControl {

    void handleCreate();
    void handleShow();
    void handleHide();
    void handleDestroy();
}
