/*
 * A full-screen dialog that lists recommended accounts in a horizontal RecyclerView, with a
 * background and a title above it. The constructor creates the adapter right away, so every later
 * setter can pass its helper or listener straight to the adapter; the per-item work happens in the
 * adapter. setData fills the background and title and hands the DTO's button list to the adapter.
 * show() reports an exposure, and dismiss() notifies an optional callback after the window closes.
 * Key events also go to the shared key sound player.
 */
package com.zalriria.android.tvngame.recaccount.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvngame.R;
import com.zalriria.android.tvngame.recaccount.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvngame.recaccount.adapter.RecAccountAdapter;
import com.zalriria.android.tvngame.recaccount.request.Callback;
import com.zalriria.android.tvngame.recaccount.request.OpenListener;
import com.zalriria.android.tvngame.recaccount.request.ZxwjRequestHelper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.QRImageLoaderHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

public class RecAccountDialog extends Dialog {

    private Context context;
    private QRImageLoaderHelper imageLoadV2Helper;
    private UserManagerV3Helper userManagerV3Helper;
    private UTHelper utHelper;
    private ImageView ivDialogBg;
    private ImageView ivTitle;
    private TextView tvMessage;
    private RecyclerView rcyAccount;
    private LinearLayoutManager lm;
    private RecAccountAdapter recAccountAdapter;
    /**
     * Runs on every dismiss() of this dialog, whoever calls it.
     */
    private Callback dismissCallback;
    private ZxwjFloatDTO zxwjFloatDTO;
    private ZxwjRequestHelper zxwjRequestHelper;
    private MtopRequestHelper mtopRequestHelper;

    public void setDismissCallback(Callback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public RecAccountDialog(@NonNull Context context) {
        super(context, R.style.ui3wares_dialogB);
        this.context = context;
        setContentView(R.layout.tvngame_zxwj_rec_account);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();
    }

    /**
     * The adapter exists from the constructor on, so this check passes once the dialog is built.
     * Set the image loader before setData, or the background and image title are skipped.
     */
    public void setImageLoadV2Helper(QRImageLoaderHelper imageLoadV2Helper) {
        this.imageLoadV2Helper = imageLoadV2Helper;
        if (recAccountAdapter != null) {
            recAccountAdapter.setImageLoadV2Helper(imageLoadV2Helper);
        }
    }

    public void setUserManagerV3Helper(UserManagerV3Helper userManagerV3Helper) {
        this.userManagerV3Helper = userManagerV3Helper;
        if (recAccountAdapter != null) {
            recAccountAdapter.setUserManagerV3Helper(userManagerV3Helper);
        }
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
        if (recAccountAdapter != null) {
            recAccountAdapter.setUtHelper(utHelper);
        }
    }

    private void findViews() {
        ivDialogBg = findViewById(R.id.iv_dialog_bg);
        ivTitle = findViewById(R.id.iv_title);
        tvMessage = findViewById(R.id.tv_message);
        rcyAccount = findViewById(R.id.rcy_account);
        lm = new LinearLayoutManager(context);
        // Horizontal orientation lays out the account cards in one row for left and right remote
        // navigation.
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyAccount.setLayoutManager(lm);
        // Each item gets the same margin on both sides, so neighbours are separated by twice that
        // value. If the dimension resolves to 8 px, cards are 16 px apart and the outer cards sit
        // 8 px from the list edges.
        rcyAccount.addItemDecoration(new RecyclerView.ItemDecoration() {
            // The dimension is read once when the decoration is created, not on each item layout.
            private final int dp_8 = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_8);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = dp_8;
                outRect.right = dp_8;
            }
        });

        // The adapter is created and attached here, so setters called later forward to it instead
        // of being lost.
        recAccountAdapter = new RecAccountAdapter(getContext());
        recAccountAdapter.setRecAccountDialog(this);
        rcyAccount.setAdapter(recAccountAdapter);
    }

    /**
     * A null DTO changes nothing, so the previous contents stay. The title rule matches the
     * current-account dialog: type "img" loads the text as an image only when the loader is set,
     * and any other type shows it as plain text.
     */
    public void setData(ZxwjFloatDTO data) {
        zxwjFloatDTO = data;
        if (zxwjFloatDTO != null) {
            if (imageLoadV2Helper != null) {
                imageLoadV2Helper.disPlayImage(zxwjFloatDTO.getBgPic(), ivDialogBg);
            }
            if ("img".equals(data.getTextType())) {
                if (imageLoadV2Helper != null) {
                    imageLoadV2Helper.disPlayImage(zxwjFloatDTO.getText(), ivTitle);
                    ivTitle.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);

                }
            } else {
                ivTitle.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(zxwjFloatDTO.getText());
            }
            // The button list goes to the adapter as it is; the adapter builds the cards from it.
            recAccountAdapter.setData(data.getButtons());
        }
    }

    /**
     * The listener is not kept by the dialog; only the adapter holds it.
     */
    public void setOpenCallback(OpenListener listener) {
        if (recAccountAdapter != null) {
            recAccountAdapter.setOpenListener(listener);
        }
    }

    public void setRefreshIndexListener(Callback listener) {
        if (recAccountAdapter != null) {
            recAccountAdapter.setRefreshIndexListener(listener);
        }
    }

    public void setZxwjRequestHelper(ZxwjRequestHelper zxwjRequestHelper) {
        this.zxwjRequestHelper = zxwjRequestHelper;
        if (recAccountAdapter != null) {
            recAccountAdapter.setZxwjRequestHelper(zxwjRequestHelper);
        }
    }

    @Override
    public void show() {
        // The exposure is reported after showing, and only when the DTO has a report. Bad report
        // JSON skips the exposure.
        super.show();
        try {
            if (zxwjFloatDTO != null && zxwjFloatDTO.getReport() != null) {
                ComponentUtUtil.utExpose(utHelper, new JSONObject(zxwjFloatDTO.getReport()), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The callback runs after the window is dismissed, so it sees the dialog already closed.
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onCallback();
        }
    }

    /**
     * The flag is only forwarded; the adapter decides when it matters.
     */
    public void setShowToast(boolean isShowToast) {
        if (recAccountAdapter != null) {
            recAccountAdapter.setShowToast(isShowToast);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event is passed to the sound player before normal dispatch, and its return
        // value is kept.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
