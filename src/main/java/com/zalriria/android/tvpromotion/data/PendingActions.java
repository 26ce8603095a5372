/*
 * Keeps a single process-wide pending action as a static type code plus payload. setPendingAction
 * overwrites both, getType and getPayLoad read them, and clear resets them, so only the latest
 * action survives.
 */
package com.zalriria.android.tvpromotion.data;

public final class PendingActions {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_AWARDS = 1;
    public static final int TYPE_RECEIVE = 2;
    public static final int TYPE_USEAWARD = 3;
    public static final int TYPE_DQB_AWARDS = 4;
    public static final int TYPE_DQB_EXCHANGE_RESULT = 5;
    public static final int TYPE_DQB_SCROll = 6;

    /**
     * Starts at -1, equal to TYPE_NONE, so nothing is pending before the first set.
     */
    public static int type = -1;
    public static Object payLoad;

    public static <T> void setPendingAction(int type, T payLoad) {
        PendingActions.type = type;
        PendingActions.payLoad = payLoad;
    }

    public static int getType() {
        return type;
    }

    public static <T> T getPayLoad() {
        T r = null;
        try {
            r = (T) payLoad;
        } catch (Exception e) {

        }
        return r;
    }

    public static void clear() {
        type = TYPE_NONE;
        payLoad = null;
    }
}
