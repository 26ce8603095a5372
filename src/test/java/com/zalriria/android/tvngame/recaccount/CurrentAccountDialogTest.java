/*
 * Shows CurrentAccountDialog with a nick and two buttons whose actions carry zxwjUid u7, and wires
 * its ZxwjRequestHelper to a recording Gateway instead of the network. A button click must call
 * the channel with the expected API and params. The dialog must close only once the test answers
 * through the captured listener, on an error as well as on a success.
 */
package com.zalriria.android.tvngame.recaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvngame.R;
import com.zalriria.android.tvngame.recaccount.Bean.UserInfo;
import com.zalriria.android.tvngame.recaccount.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvngame.recaccount.dialog.CurrentAccountDialog;
import com.zalriria.android.tvngame.recaccount.request.ZxwjRequestHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The current-account dialog shows who is on the screen; its buttons send the switch / leave requests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class CurrentAccountDialogTest {

    /** The page's request channel, answering each call with what the test sets. */
    static class Gateway implements MtopRequestHelper {
        /**
         * Only the last call is kept; each request overwrites all three fields.
         */
        String api;
        Map<String, String> params;
        MtopRequestListener listener;

        @Override
        public void mtopRequest(String api, String key, Map<String, String> paramHolder, MtopRequestListener listener) {
            // The short form falls through to the long one with encoding and wua off, so both
            // forms are recorded alike.
            mtopRequest(api, key, paramHolder, false, false, listener);
        }

        @Override
        public void mtopRequest(String api, String version, Map<String, String> paramHolder, boolean isNeedEncode,
                                boolean useWua, MtopRequestListener listener) {
            // Nothing is sent; the listener is kept so the test decides when and how the call is
            // answered.
            this.api = api;
            this.params = paramHolder;
            this.listener = listener;
        }
    }

    /**
     * Both buttons carry the same zxwjUid, so the params check shows that the action's request
     * params reach the call.
     */
    private static AccountItem button(String text) {
        ActionBean action = new ActionBean();
        HashMap<String, Serializable> params = new HashMap<>();
        params.put("zxwjUid", "u7");
        action.setRequestParams(params);
        AccountItem item = new AccountItem();
        item.setText(text);
        item.setAction(action);
        return item;
    }

    /**
     * Data is set before show, so the views are filled once the dialog is up.
     */
    private CurrentAccountDialog dialog(Gateway gateway) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CurrentAccountDialog dialog = new CurrentAccountDialog(host);
        dialog.setZxwjRequestHelper(new ZxwjRequestHelper(gateway));
        ZxwjFloatDTO dto = new ZxwjFloatDTO();
        dto.setText("Someone else is watching");
        dto.setExchangeButton(button("Switch"));
        dto.setExitButton(button("Leave"));
        UserInfo user = new UserInfo();
        user.setUserNick("grandma");
        dialog.setData(dto, user);
        dialog.show();
        return dialog;
    }

    @Test
    public void leavingTheAccountSendsTheExitRequestAndClosesOnTheAnswer() {
        Gateway gateway = new Gateway();
        CurrentAccountDialog dialog = dialog(gateway);
        assertEquals("grandma", ((TextView) dialog.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("Leave", ((TextView) dialog.findViewById(R.id.btn_exit)).getText().toString());

        dialog.findViewById(R.id.btn_exit).performClick();

        // The API constant comes from the tvcommon helper of the same name, not from the
        // recaccount helper wired in above.
        assertEquals(com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_EXIT_API, gateway.api);
        assertEquals("u7", gateway.params.get("zxwjUid"));
        // The dialog is still open after the click, because closing waits for the answer.
        assertTrue(dialog.isShowing());
        // An empty JSON object is enough of a success to close it.
        gateway.listener.onSuccess(0, "{}");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchingAsksForAnotherAccountFromThisDialogAndClosesOnAFailureToo() {
        Gateway gateway = new Gateway();
        CurrentAccountDialog dialog = dialog(gateway);

        // The switch button sends the select API with login params of its own, beyond the button's
        // uid.
        dialog.findViewById(R.id.btn_change).performClick();

        assertEquals(com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_SELECT_API, gateway.api);
        assertEquals("zxwj_otherslogin", gateway.params.get("frameAct"));
        assertEquals("true", gateway.params.get("isLogin"));
        // An error answer closes the dialog just as a success does.
        gateway.listener.onError(0, "url", "offline");
        assertFalse(dialog.isShowing());
    }
}
