/*
 * Holds a static list of non-empty order type strings shared between screens.
 */
package com.zalriria.android.tvorder;

import java.util.List;

public final class OrderConfig {

    public static List<String> h5OrderTypes;

}
