/*
 * Wraps a VerticalBean in a Serializable holder under the public field verticals.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import java.io.Serializable;

public class Vertical implements Serializable {

    public VerticalBean verticals;
}
