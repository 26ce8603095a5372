/*
 * Empty marker interface for views; it declares no methods.
 */
package com.zalriria.android.tvcommon.base;

public interface IView {


}
