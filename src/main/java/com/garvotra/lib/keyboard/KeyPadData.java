package com.garvotra.lib.keyboard;

/**
 * One key of the nine-key pad: its main key and the keys it expands to.
 */
public class KeyPadData {
    public String mainKey;
    public String[] extensionKeys;
}
