/*
 * Empty stub container class for singleTop plugin activities, slot 7.
 */
package com.zalriria.android.puppet.framework.generated;

import com.zalriria.android.puppet.framework.PuppetContainerActivity;

public class PuppetContainerActivity$$Top7 extends PuppetContainerActivity {
}
