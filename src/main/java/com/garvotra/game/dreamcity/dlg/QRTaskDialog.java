/*
 * Shows a QR code for a task so the player can complete it on a phone, then checks whether the
 * task was done when the dialog is closed by key. applyConfig loads the configured background and
 * encodes the task's jump URL, with the user id added as a uid query parameter, into a bitmap.
 * Releasing back, escape, centre or enter asks TaskManager for the task status, and the dialog
 * itself receives the answer through the TaskQueryCallback. The requesting flag allows one query
 * at a time. When the answer arrives, the dialog shows any result text as a toast and dismisses
 * itself.
 */
package com.garvotra.game.dreamcity.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.ImageLoaderManager;
import com.garvotra.game.dreamcity.core.data.TaskManager;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.garvotra.game.dreamcity.core.data.model.TaskQueryResult;
import com.garvotra.game.dreamcity.core.ui.DCBaseDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.HashMap;

import rca.rc.zalriria.R;

/**
 * 物理任务二维码图片
 */

public class QRTaskDialog extends DCBaseDialog implements TaskManager.TaskQueryCallback {
    private ImageView qrView;
    private ImageView backGround;
    /**
     * Made visible only after a QR bitmap has been generated. If no QR code is produced, it keeps
     * the visibility set by the layout.
     */
    private ImageView icon;
    /**
     * Must be set through setTaskItem before applyConfig runs. Otherwise no QR code is built, and
     * key presses close nothing because queryTaskResult returns early.
     */
    private ITaskItem taskItem;

    public QRTaskDialog(@NonNull Context context) {
        super(context);
    }

    public void setTaskItem(ITaskItem taskItem) {
        this.taskItem = taskItem;
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dreamcity_ui_dialog_qr, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void findViews() {
        backGround = (ImageView) findViewById(R.id.bg);
        qrView = (ImageView) findViewById(R.id.qrImage);
        icon = (ImageView) findViewById(R.id.icon);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(XycConfig.getAnalyticDelegate() != null) {
            HashMap<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_phonetask", params);
        }
    }

    @Override
    protected void applyConfig(@Nullable SceneConfig config) {
        if (config != null && config.styles != null && !TextUtils.isEmpty(config.styles.qrMissionDialogBg)) {
            ImageLoaderManager.loadInto(getContext(), config.styles.qrMissionDialogBg, false, backGround);
        }

        // With no task or an empty jump URL, the QR view stays blank.
        if (taskItem != null && !TextUtils.isEmpty(taskItem.getJumpUrl())) {
            // The same pixel size is used for width and height, so the QR image is square.
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_480);

            String uri = taskItem.getJumpUrl();

            // If getting the user id or rebuilding the URI throws, uri keeps the plain jump URL.
            // The QR code then encodes the URL without a uid parameter.
            try {

                String userId = XycConfig.getUserInfoDelegate().getUserId();
                Uri uriObj = Uri.parse(uri);
                // buildUpon keeps the existing query parameters and appends uid after them.
                uri = uriObj.buildUpon().appendQueryParameter("uid", userId).build().toString();

            } catch (Exception e) {
            }

            ImageLoaderManager.generateQRImage(getContext(), uri, dimensionPixelSize, dimensionPixelSize, new IImageLoader.ImgLoadListener() {
                @Override
                public void onSuccess(Bitmap resource) {
                    // This runs only on success. A failed generation leaves the QR view empty and
                    // the icon unchanged.
                    qrView.setImageBitmap(resource);
                    icon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back and escape also trigger the status query. Only centre and enter are additionally
        // counted as a click.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_ESCAPE
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                clickUt();
            }

            // The dialog is not dismissed here. Closing waits for onQueryTaskResult, so the status
            // check always comes before the dialog disappears.
            queryTaskResult();
        }
        // The event is always passed on to the base class, including for the four keys handled
        // above.
        return super.onKeyUp(keyCode, event);
    }

    private void clickUt() {
        if(XycConfig.getAnalyticDelegate() != null) {
            HashMap<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
            XycConfig.getAnalyticDelegate().utControlHit("click_DreamCity_phonetask", params);
        }
    }

    /**
     * Stays true from sending a query until its callback arrives, so repeated key releases in
     * between do not start a second query.
     */
    boolean requesting = false;

    void queryTaskResult() {
        if (taskItem == null) {
            return;
        }

        if (!requesting) {
            requesting = true;

            TaskManager.getInstance().queryMissionStatus(taskItem, this);
        }
    }

    @Override
    public void onQueryTaskResult(ITaskItem item, boolean success, TaskQueryResult result) {
        // The flag is cleared before anything else so that a later query is possible again.
        requesting = false;

        // The toast depends only on the result text being non-empty. The success flag is not read,
        // and the dialog dismisses in either case.
        if (!TextUtils.isEmpty(result.data)) {
            UI3Toast toast = UI3Toast.makeToast(getContext(), result.data);
            // Centres the message text inside the toast.
            toast.getTextView().setGravity(Gravity.CENTER);
            toast.show();

            if (XycConfig.getAnalyticDelegate() != null) {
                HashMap<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                XycConfig.getAnalyticDelegate().utExposeHit("Expose_DreamCity_phonetask_success", params);
            }
        }

        dismiss();
    }
}
