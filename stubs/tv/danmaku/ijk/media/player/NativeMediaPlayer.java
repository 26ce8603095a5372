// Stand-in for the live video SDK's system-player wrapper (outside code that no registry may serve
// here): the same decoder-less player as the ijk stand-in, with the audio stream it is given.
package tv.danmaku.ijk.media.player;

import android.content.Context;

import com.taobao.adapter.ConfigAdapter;

public class NativeMediaPlayer extends IjkMediaPlayer {
    private int audioStreamType;

    public NativeMediaPlayer(Context context, ConfigAdapter configAdapter) {
        super(context, configAdapter);
    }

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }
}
