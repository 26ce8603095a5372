// Stand-in for the live video SDK's own player core (outside code that no registry may serve here): the
// same decoder-less player as the ijk stand-in.
package tv.danmaku.ijk.media.player;

import android.content.Context;

import com.taobao.adapter.ConfigAdapter;

public class TaobaoMediaPlayer extends IjkMediaPlayer {
    public TaobaoMediaPlayer(Context context, ConfigAdapter configAdapter) {
        super(context, configAdapter);
    }
}
