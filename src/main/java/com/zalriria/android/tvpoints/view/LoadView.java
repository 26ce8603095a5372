/*
 * Shows and hides a loading indicator around ExchangeView's exchange request.
 */
package com.zalriria.android.tvpoints.view;

public interface LoadView {

    void showLoad();

    void hideLoad();

}
