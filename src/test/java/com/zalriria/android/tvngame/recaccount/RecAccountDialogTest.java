/*
 * Shows RecAccountDialog with two accounts, wired to the recording Gateway from
 * CurrentAccountDialogTest, and clicks the second account's row. The open API must be called with
 * that account's params. A success answer must then close the dialog and reach the open callback.
 */
package com.zalriria.android.tvngame.recaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvcommon.zxwj.Bean.UserInfo;
import com.zalriria.android.tvngame.R;
import com.zalriria.android.tvngame.recaccount.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvngame.recaccount.dialog.RecAccountDialog;
import com.zalriria.android.tvngame.recaccount.request.ZxwjRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import rca.rc.zalriria.host.Frames;

/** The recommend dialog lists the accounts; choosing one sends the open request, closes on the answer and tells a success. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class RecAccountDialogTest {

    /**
     * Each account carries its nick twice: in the user info the row shows, and in the action
     * params the request sends.
     */
    private static AccountItem account(String type, String nick) {
        ActionBean action = new ActionBean();
        action.setType(type);
        HashMap<String, Serializable> params = new HashMap<>();
        params.put("nick", nick);
        action.setRequestParams(params);
        UserInfo user = new UserInfo();
        user.setUserNick(nick);
        AccountItem item = new AccountItem();
        item.setAction(action);
        item.setUserInfo(user);
        return item;
    }

    @Test
    public void choosingARecommendedAccountOpensItAndClosesOnTheAnswer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Shares the recording gateway, so only the last request can be inspected.
        CurrentAccountDialogTest.Gateway gateway = new CurrentAccountDialogTest.Gateway();
        RecAccountDialog dialog = new RecAccountDialog(host);
        dialog.setZxwjRequestHelper(new ZxwjRequestHelper(gateway));
        ZxwjFloatDTO dto = new ZxwjFloatDTO();
        dto.setText("Who is watching?");
        // The first account is typed currentUser and the second other; both must still get rows.
        dto.setButtons(Arrays.asList(account("currentUser", "me"), account("other", "grandpa")));
        dialog.setData(dto);
        final boolean[] opened = {false};
        // Only success is checked, so onError stays empty.
        dialog.setOpenCallback(new com.zalriria.android.tvngame.recaccount.request.OpenListener() {
            @Override
            public void onSuccess() {
                opened[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        dialog.show();
        // Lets the list lay out its rows before they are read.
        Frames.idleFor(200);

        RecyclerView list = dialog.findViewById(R.id.rcy_account);
        // Two rows, one per account, so none is dropped for being the current user.
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("grandpa", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // The click goes to the row's info area.
        second.findViewById(R.id.cl_account_item_info).performClick();

        assertEquals(com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper.ZXWJ_OPEN_API, gateway.api);
        // The sent params are the clicked account's action params.
        assertEquals("grandpa", gateway.params.get("nick"));
        // The answer reports success true; the dialog must close and the callback must hear it.
        gateway.listener.onSuccess(0, "{\"success\":true,\"message\":\"ok\"}");
        assertFalse(dialog.isShowing());
        assertTrue("the server's success is told", opened[0]);
    }
}
