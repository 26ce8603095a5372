/*
 * Process-wide singleton that forwards every ITVSharedMemory call to the implementation installed
 * through register. Until one is registered, reads and removals return null and release does
 * nothing.
 */
package com.zalriria.android.tvmeson.market.shared;

public class TVSharedMemory implements ITVSharedMemory {

    private ITVSharedMemory sharedMemory;

    /**
     * Replaces any earlier implementation; passing null brings back the no-op behavior.
     */
    public void register(ITVSharedMemory sharedMemory) {
        this.sharedMemory = sharedMemory;
    }

    private TVSharedMemory() {
    }

    public static TVSharedMemory getInstance() {
        return TVSharedMemory.Holder.instance;
    }

    @Override
    public byte[] readMemory(String key) {
        if (null != sharedMemory) {
            return sharedMemory.readMemory(key);
        }
        return null;
    }

    @Override
    public byte[] removeMemory(String key) {
        if (null != sharedMemory) {
            return sharedMemory.removeMemory(key);
        }
        return null;
    }

    @Override
    public void release() {
        if (null != sharedMemory) {
            sharedMemory.release();
        }
    }


    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely the first time
     * getInstance runs.
     */
    private static final class Holder {
        private static final TVSharedMemory instance = new TVSharedMemory();
    }
}
