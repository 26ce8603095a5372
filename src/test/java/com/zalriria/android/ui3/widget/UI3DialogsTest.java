/*
 * Exercises UI3Toast, CustomDialog and ErrorDialog inside a fresh resumed activity for each test.
 * UI3Toast keeps a static balance that goes up when a toast shows and back down when it hides, so
 * each toast test reads it first and compares against that. Frames.idleFor advances time to
 * trigger the timed closes of toasts and button-less dialogs. The dialog tests click buttons by
 * view id, then check which listener ran, which buttons are hidden and whether the dialog is still
 * open.
 */
package com.zalriria.android.ui3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import rca.rc.zalriria.host.Frames;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.yunos.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The UI3 toast and confirm dialog as the screens use them: UI3Toast.makeToast(...).show() and
 * new CustomDialog.Builder(...).setType(...)...create().show().
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
public class UI3DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void toastShowsItsTextAndGoesAwayAfterItsDuration() {
        // The balance is static and shared by every test in the run, so only the change from this
        // reading is asserted.
        long before = UI3Toast.getBalance();
        UI3Toast toast = UI3Toast.makeToast(activity, "兑换成功", 3000);
        toast.show();
        assertTrue(toast.isShowing());
        assertEquals("兑换成功", toast.getTextView().getText().toString());
        assertEquals(before + 1, UI3Toast.getBalance());

        // At 2900 ms of the 3000 ms duration the toast is still up; another 200 ms, 3100 in all,
        // passes its end.
        Frames.idleFor(2900);
        assertTrue(toast.isShowing());
        Frames.idleFor(200);
        assertFalse(toast.isShowing());
        assertEquals(before, UI3Toast.getBalance());
    }

    @Test
    public void toastShownAgainWhileShowingCountsOnce() {
        long before = UI3Toast.getBalance();
        UI3Toast toast = UI3Toast.makeToast(activity, "兑换成功", 3000);
        toast.show();
        // A second show while already showing must not raise the balance again, so a single
        // dismiss brings it back to the starting value.
        toast.show();
        toast.dismiss();
        assertFalse(toast.isShowing());
        assertEquals(before, UI3Toast.getBalance());
    }

    @Test
    public void toastOfAFinishedScreenIsNotShown() {
        // The screen is finished before the toast is made, and the toast then refuses to show.
        activity.finish();
        UI3Toast toast = UI3Toast.makeLongToast(activity, "前方拥挤");
        toast.show();
        assertFalse(toast.isShowing());
    }

    @Test
    public void confirmDialogCallsTheButtonThatIsClicked() {
        final AtomicInteger clicked = new AtomicInteger();
        // Two buttons: the negative listener dismisses the dialog itself and the positive one does
        // not, which is why the dialog survives the first click.
        CustomDialog dialog = new CustomDialog.Builder(activity).setType(CustomDialog.Type.double_btn)
                .setMessage("是否退出当前账号?")
                .setNegativeButton("暂不退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked.set(which);
                        d.dismiss();
                    }
                })
                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked.set(which);
                    }
                })
                .create();
        dialog.show();
        TextView message = dialog.findViewById(R.id.tv_message);
        assertEquals("是否退出当前账号?", message.getText().toString());
        // No main copywriter was set, so its view stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_main_copywriter).getVisibility());

        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked.get());
        // When a listener is given, closing is left to it; the positive one only records the
        // click, so the dialog stays open.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resultDialogWithoutButtonsClosesByItself() {
        CustomDialog dialog = new CustomDialog.Builder(activity).setType(CustomDialog.Type.no_btn)
                .setOneLineResultMessage("该商品不需要收货地址").create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_positive).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        assertTrue(dialog.isShowing());
        // Waits 100 ms past the dialog's own auto-close delay.
        Frames.idleFor(CustomDialog.NO_BTN_DURATION + 100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonDialogWithoutListenerDismissesOnClick() {
        CustomDialog dialog = new CustomDialog.Builder(activity).setType(CustomDialog.Type.one_btn)
                .setMainCopywriter("今日已签到").setPositiveButton("知道了", null).create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        dialog.findViewById(R.id.btn_positive).performClick();
        // With no listener, a click on the one button closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorDialogShowsItsMessageAndItsButtonCallsBack() {
        ErrorDialog dialog = new ErrorDialog(activity);
        dialog.setErrorMessage("前方拥堵，刷新一下试试");
        dialog.setButtonText("刷新");
        final AtomicInteger clicked = new AtomicInteger();
        // The listener takes only the dialog, and counting its calls shows it runs exactly once
        // per click.
        dialog.setOnClickListener(d -> clicked.incrementAndGet());
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("前方拥堵，刷新一下试试", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        TextView button = dialog.findViewById(R.id.btn_Button);
        assertEquals("刷新", button.getText().toString());
        button.performClick();
        assertEquals(1, clicked.get());
    }
}
