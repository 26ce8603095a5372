/*
 * Abstract stack operations that push or pop a ContentView page and release stored state.
 */
package com.zalriria.android.tvcommon.content;

public abstract class ContentViewTransfer {

    public abstract ContentViewTransfer add(boolean isTopActivity, ContentView contentView);

    public abstract ContentViewTransfer remove(ContentView contentView, boolean update);

    public abstract void destroy();

}
