/*
 * Contract for handing a page its arguments as a Bundle.
 */
package com.zalriria.android.tvvideokit.home;

import android.os.Bundle;

public interface IHomeArgs {
    /**
     * 设置参数
     *
     * @param bundle
     */
    void setArguments(Bundle bundle);
}
