/*
 * Stub container class for singleInstance plugin activities at slot 5, adding only a no-arg
 * constructor.
 */
package com.zalriria.android.puppet.framework.generated;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

public class PuppetContainerActivity$$Instance5 extends PuppetContainerActivity {

    public PuppetContainerActivity$$Instance5() {
        super();
    }
}
