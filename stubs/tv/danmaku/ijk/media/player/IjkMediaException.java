// Stand-in for the ijk player's IjkMediaException (outside code that no registry serves here).
package tv.danmaku.ijk.media.player;

public class IjkMediaException extends Exception {
    public IjkMediaException(String message) {
        super(message);
    }
}
