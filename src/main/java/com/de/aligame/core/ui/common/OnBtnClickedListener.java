/*
 * A callback with no arguments, run when a button is clicked.
 */
package com.de.aligame.core.ui.common;

public interface OnBtnClickedListener {

    public void onClicked();
}
