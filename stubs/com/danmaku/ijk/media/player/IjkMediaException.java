// Stand-in for the live SDK's ijk fork IjkMediaException (outside code that no registry may serve here).
package com.danmaku.ijk.media.player;

public class IjkMediaException extends Exception {
    public IjkMediaException(String message) {
        super(message);
    }
}
