/*
 * Holds a long pointer value and an int size, both public and mutable.
 */
package com.tencent.tvmmkv;

public final class NativeBuffer {
    public long pointer;
    public int  size;

    public NativeBuffer(long pointer, int size) {
        this.pointer = pointer;
        this.size = size;
    }
}
