/*
 * Shows a blank screen that, when the intent's game name is the dafuweng value, passes the
 * optional ad id and ad type extras to a GameLinker and launches the game; any other game name
 * launches nothing. The screen finishes on every pause and plays key sounds on every key event.
 */
package com.zalriria.android.games;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.games.dafuweng.GameLinker;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

public class WelcomeActivity extends Activity {
    private static final String PARAMS_GAME_NAME = "gamename";
    private static final String VALUE_GAME_NAME_DAFUWENG = "dafuweng";
    String zpAdCT;
    String zpAdId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View serves as content, so nothing is drawn while the game starts.
        setContentView(new View(this));
        this.zpAdId = getIntent().getStringExtra("zpAdId");
        this.zpAdCT = getIntent().getStringExtra("zpAdCT");
        String gameName = getIntent().getStringExtra(PARAMS_GAME_NAME);
        if (VALUE_GAME_NAME_DAFUWENG.equals(gameName)) {
            GameLinker dfwLinker = new GameLinker(this);
            // Each ad extra is forwarded only when non-empty, leaving the linker's own value
            // otherwise.
            if (!TextUtils.isEmpty(this.zpAdId)) {
                dfwLinker.setZpAdId(this.zpAdId);
            }
            if (!TextUtils.isEmpty(this.zpAdCT)) {
                dfwLinker.setZpAdCT(this.zpAdCT);
            }
            dfwLinker.launchGame();
        }
    }

    protected void onPause() {
        super.onPause();
        // Finishing on every pause removes this screen from the back stack once the game covers
        // it.
        finish();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Plays the key sound first, then dispatches the event as usual.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
