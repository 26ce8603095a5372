/*
 * Empty marker interface that bounds the view type a market presenter accepts.
 */
package com.zalriria.android.tvvideokit.core;

public interface IMarketViews {

}
