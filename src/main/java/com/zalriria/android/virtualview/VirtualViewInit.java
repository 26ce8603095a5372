/*
 * Declares a public class with no fields or methods, only the implicit default constructor.
 */
package com.zalriria.android.virtualview;

public class VirtualViewInit {
}
