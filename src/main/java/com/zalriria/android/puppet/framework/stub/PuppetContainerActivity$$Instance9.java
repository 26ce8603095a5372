/*
 * Empty subclass that inherits all behaviour from PuppetContainerActivity; only its class name
 * differs.
 */
package com.zalriria.android.puppet.framework.stub;

public class PuppetContainerActivity$$Instance9 extends PuppetContainerActivity {
}
