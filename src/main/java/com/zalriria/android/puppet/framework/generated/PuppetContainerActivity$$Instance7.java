/*
 * Stub container class for singleInstance plugin activities at slot 7, adding only a no-arg
 * constructor.
 */
package com.zalriria.android.puppet.framework.generated;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

public class PuppetContainerActivity$$Instance7 extends PuppetContainerActivity {

    public PuppetContainerActivity$$Instance7() {
        super();
    }
}
