/*
 * Follows the account picker from request to close. ZxwjAccountManager asks the select API and
 * starts ZxwjActivity with the server's float DTO. The activity lists the accounts, and CENTER on
 * one calls the open API and finishes the page. Answers come from a LocalGateway set per API name,
 * and each test stops it in a finally block so it is stopped even when an assertion fails. The
 * first test sends accounts as JSON so request parameter types are checked after parsing and
 * Serializable transport; the others build them with the account helper.
 */
package com.zalriria.android.tvcommon.zxwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rca.rc.zalriria.host.InWindow.assertInWindow;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.yunos.voice.R;
import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvcommon.zxwj.Bean.OpenBean;
import com.zalriria.android.tvcommon.zxwj.Bean.UserInfo;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.LocalGateway;
import rca.rc.zalriria.host.ProgramHost;

/** The account picker as ZxwjAccountManager opens it with the accounts the server recommended. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ZxwjActivityTest {

    /**
     * Builds the smallest account the picker needs: a nickname and a select action, with no
     * request parameters and no user type.
     */
    private static AccountItem account(String nick) {
        UserInfo user = new UserInfo();
        user.setUserNick(nick);
        ActionBean action = new ActionBean();
        action.setType("select");
        AccountItem item = new AccountItem();
        item.setAction(action);
        item.setUserInfo(user);
        return item;
    }

    @Test
    public void loginOpensThePickerWithTheServersAccountsAndTheirRequests() throws Exception {
        // Two buttons with select actions whose requestParams carry a userId; only the first also
        // carries a numeric order.
        LocalGateway gateway = new LocalGateway().answer(ZxwjRequestHelper.ZXWJ_SELECT_API,
                "{\"floatDTO\":{\"text\":\"Who?\",\"buttons\":["
                        + "{\"userInfo\":{\"userNick\":\"me\"},\"action\":{\"type\":\"select\",\"requestParams\":{\"userId\":\"7\",\"order\":1}}},"
                        + "{\"userInfo\":{\"userNick\":\"grandpa\"},\"action\":{\"type\":\"select\",\"requestParams\":{\"userId\":\"8\"}}}]}}");
        try {
            // No callback is passed, so the outcome is read from the activity that gets started.
            ZxwjAccountManager.get().toLogin(RuntimeEnvironment.getApplication(), null);
            // The next line relies on the picker having been started once the select request has
            // been asked.
            gateway.waitForAsked(ZxwjRequestHelper.ZXWJ_SELECT_API);
            Intent picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ZxwjActivity.class.getName(), picker.getComponent().getClassName());
            // The DTO travels as a Serializable extra under zxwjFloatDTO, the same key the later
            // tests put in themselves.
            ZxwjFloatDTO dto = (ZxwjFloatDTO) picker.getSerializableExtra("zxwjFloatDTO");
            assertEquals("7", dto.getButtons().get(0).getAction().getRequestParams().get("userId"));
            // assertEquals boxes 1 as an Integer, so an order that came back as a Long or a String
            // would fail here.
            assertEquals(1, dto.getButtons().get(0).getAction().getRequestParams().get("order"));
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void pickerListsTheRecommendedAccounts() {
        ZxwjFloatDTO dto = new ZxwjFloatDTO();
        dto.setText("Who is watching?");
        dto.setButtons(Arrays.asList(account("me"), account("grandpa")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxwjActivity.class);
        // The type and the DTO are placed as the manager's intent carries them: type as an extra,
        // the DTO inside a Bundle under zxwjFloatDTO.
        intent.putExtra("type", ZxwjAccountManager.TYPE_LOGIN);
        Bundle bundle = new Bundle();
        bundle.putSerializable("zxwjFloatDTO", dto);
        intent.putExtras(bundle);

        ZxwjActivity page = Robolectric.buildActivity(ZxwjActivity.class, intent).setup().get();
        // The idle lets the RecyclerView bind and lay out its rows before children are counted.
        Frames.idleFor(300);

        assertFalse(page.isFinishing());
        assertEquals("Who is watching?", ((TextView) page.findViewById(R.id.tv_message)).getText().toString());
        RecyclerView list = page.findViewById(R.id.rcy_account);
        assertEquals(2, list.getAdapter().getItemCount());
        assertInWindow(page.findViewById(R.id.tv_message));
        // Unlike the adapter count above, getChildCount counts rows actually laid out, so both
        // rows must be bound and on screen.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertInWindow(list.getChildAt(i).findViewById(R.id.cl_account_item));
            assertInWindow(list.getChildAt(i).findViewById(rca.rc.zalriria.R.id.tv_name));
        }
        // Rows keep the DTO order, so the second row shows the second account.
        assertEquals("grandpa", ((TextView) list.getChildAt(1).findViewById(rca.rc.zalriria.R.id.tv_name)).getText().toString());
        assertInWindow(page.findViewById(R.id.tv_customer_service));
    }

    /** On a box, CENTER on a recommended account (its 切换账号) asks the server to open it, and the picker closes on the answer. */
    @Test
    @Config(shadows = ProgramHost.BoxResources.class)
    public void choosingAnAccountOpensItAndClosesThePicker() throws Exception {
        // Only the open API is answered; no select call happens because the DTO goes straight into
        // the intent.
        LocalGateway gateway = new LocalGateway().answer(ZxwjRequestHelper.ZXWJ_OPEN_API, "{\"success\":true,\"message\":\"Hello\"}");
        try {
            AccountItem grandpa = account("grandpa");
            // The account placed first gets a user type, and it is the row focused below.
            grandpa.getUserInfo().setUserType("zxwj");
            ZxwjFloatDTO dto = new ZxwjFloatDTO();
            dto.setButtons(Arrays.asList(grandpa, account("me")));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxwjActivity.class).putExtra("type", ZxwjAccountManager.TYPE_LOGIN);
            // Here the DTO is put with putExtra directly instead of through a Bundle; both end as
            // the same Serializable extra.
            intent.putExtra("zxwjFloatDTO", dto);
            ZxwjActivity page = Robolectric.buildActivity(ZxwjActivity.class, intent).setup().get();
            Frames.idleFor(300);
            RecyclerView list = page.findViewById(R.id.rcy_account);
            // The row must hold focus so the CENTER key is delivered to it.
            list.getChildAt(0).requestFocus();
            // Both halves of the press are sent, DOWN then UP, as a remote delivers them.
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
            // gateway.toString() is the failure message, so a missing open call reports what the
            // gateway did see.
            assertTrue(gateway.toString(), gateway.waitForAsked(ZxwjRequestHelper.ZXWJ_OPEN_API));
            // The test relies on the page having handled the open answer by the time waitForAsked
            // returns.
            assertTrue(page.isFinishing());
        } finally {
            gateway.stop();
        }
    }

    /** An open answer without message text still reaches the caller as a success. */
    @Test
    public void openWithoutMessageStillTellsTheCallerOfSuccess() throws Exception {
        LocalGateway gateway = new LocalGateway().answer(ZxwjRequestHelper.ZXWJ_OPEN_API, "{\"success\":true}");
        try {
            // A one-element array lets the anonymous callback set a flag the method reads
            // afterwards, since a plain local boolean cannot be assigned from inside it.
            final boolean[] opened = {false};
            ZxwjRequestHelper.getInstance().requestZxwjOpen(RuntimeEnvironment.getApplication(), new HashMap<String, Serializable>(),
                    new ZxwjRequestHelper.RequestCallback<OpenBean>() {
                        @Override
                        public void onSuccess(OpenBean data) {
                            opened[0] = true;
                        }

                        // Errors are ignored here; a failure shows as opened staying false.
                        @Override
                        public void onError(int code, String errorCode, String errorMsg) {
                        }
                    });
            assertTrue(gateway.toString(), gateway.waitForAsked(ZxwjRequestHelper.ZXWJ_OPEN_API));
            assertTrue(opened[0]);
        } finally {
            gateway.stop();
        }
    }
}
