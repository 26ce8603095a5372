/*
 * Shows the signed-in account in a dialog-style screen and lets the user switch accounts or exit.
 * Each time the view is created, it requests account data over the network. The callback stores
 * the returned float data and reports an exposure. It then calls setData, which fills the
 * background, the title (as an image or as text) and the button labels, and loads the nickname and
 * avatar from UserManager. A click on the change button hands the action's request parameters to
 * the registered OnAccountChangeListener. A click on the exit button sends an exit request
 * instead. Both buttons do nothing until setData has stored their AccountItem.
 */
package com.zalriria.android.tvcommon.zxwj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvcommon.zxwj.Bean.RecommendBean;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjFloatDTO;
import com.zalriria.android.tvcommon.zxwj.request.ZxwjRequestHelper;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.yunos.voice.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CurrentAccountFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Set by the host. While it is null, change clicks are still tracked but their request
     * parameters go nowhere.
     */
    private OnAccountChangeListener onAccountChangeListener;

    public interface OnAccountChangeListener {
        /**
         * Receives the request parameters taken from the change button's action.
         */
        void onAccountChange(Map<String, Serializable> requestParams);
    }

    public void setOnAccountChangeListener(OnAccountChangeListener onAccountChangeListener) {
        this.onAccountChangeListener = onAccountChangeListener;
    }

    private View rootView;

    private ImageView ivDialogBg;

    private ImageView ivHead;

    private TextView tvMessage;

    private TextView tvAccount;

    private Button btnExit;

    private Button btnChange;

    private ImageView ivTitle;

    private ZxwjFloatDTO zxwjFloatDTO;

    private AccountItem exchangeButton;

    private AccountItem exitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so inflation and listener wiring happen only
        // once, even when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tvcommon_zxwj_cur_account, container, false);
            findViews(rootView);
        }
        // This runs on every onCreateView, so each recreation fetches the data again and reports
        // the exposure again.
        requestCurAccount(getContext());
        return rootView;
    }

    private void findViews(View rootView) {
        ivDialogBg = rootView.findViewById(R.id.iv_dialog_bg);
        ivHead = rootView.findViewById(R.id.iv_head);
        tvMessage = rootView.findViewById(R.id.tv_message);
        tvAccount = rootView.findViewById(R.id.tv_account);
        btnExit = rootView.findViewById(R.id.btn_exit);
        btnChange = rootView.findViewById(R.id.btn_change);
        ivTitle = rootView.findViewById(R.id.iv_title);

        // One listener serves both buttons; onClick tells them apart by view id.
        btnExit.setOnClickListener(this);
        btnChange.setOnClickListener(this);

        btnExit.setOnFocusChangeListener(this);
        btnChange.setOnFocusChangeListener(this);
    }

    /**
     * Sends an empty header map. The response's float data is stored even when it is null, and the
     * exposure is reported only when both the data and its report exist.
     */
    public void requestCurAccount(Context context) {
        HashMap<String, Serializable> headParams = new HashMap<>();
        ZxwjRequestHelper.getInstance().requestZxwjExitUserAccount(context, headParams, new ANetCallback<RecommendBean>() {
            @Override
            public void onResult(AResponse<RecommendBean> response) {
                RecommendBean recommendBean = response.getData();
                if (recommendBean != null) {
                    zxwjFloatDTO = recommendBean.getFloatDTO();
                    if (recommendBean != null) {
                        if (zxwjFloatDTO != null && zxwjFloatDTO.getReport() != null) {
                            TVTracker.onExpose()
                                    .withArgs1("expose_pop_open_zxwj_change")
                                    .withReport(zxwjFloatDTO.getReport())
                                    .send();
                        }
                        setData(zxwjFloatDTO);
                    }
                }
            }
        });
    }

    /**
     * When the data is null, only the nickname and avatar are refreshed. The stored button items
     * then keep any earlier values.
     */
    public void setData(ZxwjFloatDTO zxwjFloatDTO) {
        this.zxwjFloatDTO = zxwjFloatDTO;
        if (zxwjFloatDTO != null) {
            TVImage.show(TVImage.Builder.withString(getContext(), zxwjFloatDTO.getBgPic()), ivDialogBg);
            // With a text type of "img", the text field is loaded as an image into ivTitle and the
            // message view is hidden. Any other type shows the text as plain text.
            if ("img".equals(zxwjFloatDTO.getTextType())) {
                TVImage.show(TVImage.Builder.withString(getContext(), zxwjFloatDTO.getText()), ivTitle);
                ivTitle.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);
            } else {
                ivTitle.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(zxwjFloatDTO.getText());
            }
            // Stored for onClick. A null item leaves the label from the layout and makes clicks on
            // that button do nothing.
            exchangeButton = zxwjFloatDTO.getExchangeButton();
            if (exchangeButton != null) {
                btnChange.setText(exchangeButton.getText());
            }

            exitButton = zxwjFloatDTO.getExitButton();
            if (exitButton != null) {
                btnExit.setText(exitButton.getText());
            }
        }

        // The nickname and avatar come from UserManager, not from the response, so they are set
        // even when the data is null.
        String nickName = UserManager.get().getNickName(200);
        tvAccount.setText(nickName);

        String profilePhoto = UserManager.get().getProfilePhoto(200);
        // The avatar is drawn with a circular crop.
        TVImage.show(TVImage.Builder.withString(getContext(), profilePhoto).circle(true), ivHead);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change) {
            if (exchangeButton != null) {
                ActionBean actionBean = exchangeButton.getAction();
                if (actionBean != null) {
                    TVTracker.onClick()
                            .withPage("page_gonggegame_v2")
                            .withArgs1("click_pop_open_zxwj_change_change")
                            .withReport(actionBean.getReport())
                            .send();
                    if (onAccountChangeListener != null) {
                        onAccountChangeListener.onAccountChange(actionBean.getRequestParams());
                    }
                }
            }
        } else if (v.getId() == R.id.btn_exit) {
            if (exitButton != null) {
                ActionBean actionBean = exitButton.getAction();
                if (actionBean != null) {
                    TVTracker.onClick()
                            .withArgs1("click_pop_open_zxwj_change_quit")
                            .withReport(actionBean.getReport())
                            .send();
                    // The callback is null, so the result of the exit request is not handled here.
                    ZxwjRequestHelper.getInstance().requestZxwjExitAccount(getActivity(), actionBean.getRequestParams(), null);
                }

            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused button grows to 1.15 times its size and goes back to normal size when it
        // loses focus.
        if (hasFocus) {
            v.setScaleX(1.15f);
            v.setScaleY(1.15f);
        } else {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
    }
}
