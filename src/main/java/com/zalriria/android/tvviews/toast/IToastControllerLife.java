/*
 * Adds binding and unbinding of an IToastController to the show and dismiss hooks.
 */
package com.zalriria.android.tvviews.toast;

public interface IToastControllerLife extends IToastLife {

    void onBinder(IToastController toastController);

    void onUnBinder();
}
