/*
 * Callback contract that receives a message string to show as a toast.
 */
package com.zalriria.android.ui3.helper;

public interface IToastHelper {

    void onShowToast(String message);
}
