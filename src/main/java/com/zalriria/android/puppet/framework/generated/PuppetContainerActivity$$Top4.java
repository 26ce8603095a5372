/*
 * Empty stub container class for singleTop plugin activities, slot 4.
 */
package com.zalriria.android.puppet.framework.generated;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

public class PuppetContainerActivity$$Top4 extends PuppetContainerActivity {
}
