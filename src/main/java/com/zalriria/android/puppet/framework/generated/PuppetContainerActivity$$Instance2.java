/*
 * Stub container class for singleInstance plugin activities at slot 2, adding only a no-arg
 * constructor.
 */
package com.zalriria.android.puppet.framework.generated;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

public class PuppetContainerActivity$$Instance2 extends PuppetContainerActivity {

    public PuppetContainerActivity$$Instance2() {
        super();
    }
}
