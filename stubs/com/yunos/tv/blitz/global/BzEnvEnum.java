// Stand-in for the Blitz SDK's BzEnvEnum (outside code that no registry may serve here).
package com.yunos.tv.blitz.global;

public enum BzEnvEnum {
    ONLINE, DAILY
}
