/*
 * Offers a static hack() method whose body is empty.
 */
package com.zalriria.android.puppet;

public class PuppetPreVerify {
    public static void hack(){
    }
}
