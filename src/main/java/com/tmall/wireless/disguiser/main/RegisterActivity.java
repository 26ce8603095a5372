/*
 * A plain class with no members that extends nothing.
 */
package com.tmall.wireless.disguiser.main;

public class RegisterActivity {
    
}
