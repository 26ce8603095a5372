/*
 * Shows the authorization protocol text in a scrollable view and closes with RESULT_OK when the
 * confirm button is pressed. The scroll view is made unfocusable so focus can stay on the button,
 * and dispatchKeyEvent scrolls the text from D-pad and space keys instead.
 */
package com.yunos.account.gamebox.authorize;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yunos.account.BaseActivity;
import com.yunos.account.R;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;

import java.util.Map;

public class AuthorizeProtocolActivity extends BaseActivity implements OnClickListener
{
    private static final String TAG = "AuthorizeProtocolActivity";
    private ScrollView mAuthorizeProtocolSV;
    private TextView mAuthorizeProtocolTV;
    private Button mGameboxConfirm;
    /**
     * Layout selector read from settings in onCreate: 3 picks the v3 layout, any other value the
     * gamebox layout. The initial 2 is overwritten before it is used.
     */
    private int settingVersion = 2;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        settingVersion = PublicLib.getSettingsVersion(this);
        // The theme or background choice follows the global SETTING_VERSION string, independently
        // of the settingVersion value read just above.
        if (GlobalVar.SETTING_VERSION.equalsIgnoreCase("1")) {
            this.setTheme(R.style.myFrostedGlassDialog);
        } else {
            Config.Logger.debug(TAG, "screen capture blur drawable is null");
            getWindow().setBackgroundDrawableResource(R.drawable.blur_bg);
        }
        if (settingVersion == 3) {
            this.setContentView(R.layout.v3_game_authorize_protocol);
        } else {
            this.setContentView(R.layout.gamebox_authorize_protocol);
        }
        mAuthorizeProtocolSV = (ScrollView) findViewById(R.id.account_authorize_protocol_sv);
        // With the scroll view unfocusable, focus rests on the confirm button, so scrolling has to
        // be driven from dispatchKeyEvent.
        mAuthorizeProtocolSV.setFocusable(false);
        mAuthorizeProtocolTV = (TextView) findViewById(R.id.account_authorize_protocol_content);
        mGameboxConfirm = (Button) findViewById(R.id.gamebox_authorize_protocol_confirm);
        mGameboxConfirm.requestFocus();
        mGameboxConfirm.setOnClickListener(this);
    }

    /**
     * Scrolls only on key-down: up and down move one step, or jump to the top or bottom with Alt
     * held; space pages down, or up with Shift. The event then still goes to normal dispatch, and
     * true is returned if either the scroll or normal dispatch handled it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean isKeyEventProcessed = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.isAltPressed()) {
                        isKeyEventProcessed = mAuthorizeProtocolSV.fullScroll(View.FOCUS_UP);
                    } else {
                        isKeyEventProcessed = mAuthorizeProtocolSV.arrowScroll(View.FOCUS_UP);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.isAltPressed()) {
                        isKeyEventProcessed = mAuthorizeProtocolSV.fullScroll(View.FOCUS_DOWN);
                    } else {
                        isKeyEventProcessed = mAuthorizeProtocolSV.arrowScroll(View.FOCUS_DOWN);
                    }
                    break;
                // The paging result is not recorded, so space counts as handled only if normal
                // dispatch handles it.
                case KeyEvent.KEYCODE_SPACE:
                        mAuthorizeProtocolSV
                                .pageScroll(event.isShiftPressed() ? View.FOCUS_UP : View.FOCUS_DOWN);
                    break;
            }
        }
        return super.dispatchKeyEvent(event) || isKeyEventProcessed;
    }

    public static final String PAGE_NAME = "protocol";

    @Override
    public void onClick(View v)
    {
        // The confirm button is the only view given this listener, so any click here means the
        // protocol was accepted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected String getPageTag() {
        return PAGE_NAME;
    }

    @Override
    protected Map<String, String> getProperties() {
        return null;
    }

    @Override
    public void onLoginStatusUpdated(int errCode, int loginState) {

    }
}
