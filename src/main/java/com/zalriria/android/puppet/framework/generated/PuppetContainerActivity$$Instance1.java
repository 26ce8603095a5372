/*
 * Stub container class for singleInstance plugin activities at slot 1, adding only a no-arg
 * constructor.
 */
package com.zalriria.android.puppet.framework.generated;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

public class PuppetContainerActivity$$Instance1 extends PuppetContainerActivity {

    public PuppetContainerActivity$$Instance1() {
        super();
    }
}
