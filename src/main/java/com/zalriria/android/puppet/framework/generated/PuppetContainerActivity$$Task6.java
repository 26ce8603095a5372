/*
 * Empty stub container class for singleTask plugin activities, slot 6.
 */
package com.zalriria.android.puppet.framework.generated;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

public class PuppetContainerActivity$$Task6 extends PuppetContainerActivity {
}
