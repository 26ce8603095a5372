/*
 * Empty stub container class for singleTask plugin activities, slot 1.
 */
package com.zalriria.android.puppet.framework.generated;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

public class PuppetContainerActivity$$Task1 extends PuppetContainerActivity {
}
