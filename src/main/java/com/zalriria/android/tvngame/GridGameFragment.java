/*
 * Drives a grid lottery screen. onViewCreated starts loadIndex, whose answer styles the page and
 * is kept in indexBean; loadSlot then uses indexBean's lottery id to fetch the grid, and fills the
 * cells, tips and button texts and keeps the answer in slotBean. A draw click checks slotBean for
 * login and playability, starts the grid animation, then sends the draw request and hands its
 * answer or failure to the grid; the grid's finish callback toasts win or lose and reloads the
 * slot. Each load callback checks isAdded first, and the toolbar's login change restarts the whole
 * chain from loadIndex.
 */
package com.zalriria.android.tvngame;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvngame.gridgame.NGridGameView;
import com.zalriria.android.tvngame.request.RequestHelper;
import com.zalriria.android.tvngame.request.bean.DrawResult;
import com.zalriria.android.tvngame.request.bean.GridItemBean;
import com.zalriria.android.tvngame.request.bean.HermesIndexBean;
import com.zalriria.android.tvngame.request.bean.HermesSlotBean;
import com.zalriria.android.tvngame.view.ToolBarView;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;

import rca.rc.zalriria.R;

/**
 * The grid lottery (FULIBAO): loads the activity (ngg.load: background, login and rule buttons,
 * grid colours), then its grid (ngg.slot.load: prizes, chances, the draw / my awards / tasks
 * buttons; the tasks button waits for the task list dialog). A draw runs the grid's highlight while ngg.slot.draw answers, stops on the prize won
 * and reloads the grid. The activity id comes from the page's "id" extra or uri parameter.
 */
public class GridGameFragment extends Fragment {
    /**
     * Number of grid columns, handed to the grid view before any data arrives.
     */
    private static final int COLUMNS = 7;

    private ImageView ivBg;
    private ToolBarView toolBar;
    private NGridGameView gridGame;
    private TextView tvState;
    private TextView tvTips;
    private TextView btnDraw;
    private TextView btnMyAward;

    /**
     * Set by a successful loadIndex; loadSlot, draw and openMyAwards read its lottery or activity
     * id, and loadSlot returns early while it is null.
     */
    private HermesIndexBean indexBean;
    /**
     * Set by a successful loadSlot; draw does nothing until it exists.
     */
    private HermesSlotBean slotBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tvngame_fragment_gridgame, container, false);
        ivBg = view.findViewById(R.id.iv_bg);
        toolBar = view.findViewById(R.id.toolbar);
        gridGame = view.findViewById(R.id.grid_game);
        tvState = view.findViewById(R.id.tv_state);
        tvTips = view.findViewById(R.id.tv_tips);
        btnDraw = view.findViewById(R.id.btn_draw);
        btnMyAward = view.findViewById(R.id.btn_myaward);
        // Set here, before any setDataList call from loadSlot.
        gridGame.setColumn(COLUMNS);
        btnDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draw();
            }
        });
        btnMyAward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyAwards();
            }
        });
        // Any login change reruns the full load chain, index then slot.
        toolBar.setOnCallback(new ToolBarView.OnCallback() {
            @Override
            public void onChangeLogin(boolean isLogin) {
                loadIndex();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the load chain once the view exists, because the callbacks of loadIndex use
        // getView and the bound widgets.
        loadIndex();
    }

    /** The activity id: the "id" extra, else the "id" parameter of the uri that opened the page. */
    private String getGameId() {
        // With no attached activity there is no intent, and no id is returned.
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        if (intent == null) {
            return null;
        }
        String id = intent.getStringExtra("id");
        Uri data = intent.getData();
        // The extra wins; the uri parameter is read only when the extra is null or empty and the
        // uri is hierarchical, since getQueryParameter throws on opaque uris.
        if (TextUtils.isEmpty(id) && data != null && data.isHierarchical()) {
            id = data.getQueryParameter("id");
        }
        return id;
    }

    private RequestHelper requestHelper() {
        // May be null; each caller checks before sending.
        return NGameManager.getRequestHelper(getActivity());
    }

    private void showState(String text) {
        tvState.setText(text);
        // A null text hides the state line; loadSlot passes null once the grid has loaded.
        tvState.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void loadIndex() {
        RequestHelper helper = requestHelper();
        if (helper == null) {
            showState(getString(R.string.tvngame_load_failed));
            return;
        }
        showState(getString(R.string.tvngame_loading));
        helper.requestIndex(getGameId(), new RequestHelper.RequestCallback<HermesIndexBean>() {
            @Override
            public void onSuccess(HermesIndexBean index) {
                // Drops answers that arrive after the fragment was removed, because getView and
                // getString need it attached; a null body leaves the loading text on screen.
                if (!isAdded() || index == null) {
                    return;
                }
                indexBean = index;
                if (!TextUtils.isEmpty(index.getBgColor())) {
                    // An unparsable colour falls back to black instead of throwing.
                    getView().setBackgroundColor(parseColor(index.getBgColor(), Color.BLACK));
                }
                if (!TextUtils.isEmpty(index.getBgPic())) {
                    TVImage.show(TVImage.Builder.withString(getContext(), index.getBgPic()), ivBg);
                }
                toolBar.showUI(index.getLogin(), index.getRule());
                // Only an explicit TRUE turns the music on; null counts as off.
                gridGame.setBgmSwitch(Boolean.TRUE.equals(index.getBgmStatus()));
                // The slot request needs this index's lottery id, so it is chained here instead of
                // being sent in parallel.
                loadSlot();
            }

            @Override
            public void onError(int requestType, String errorCode, String errorMessage) {
                if (isAdded()) {
                    showState(TextUtils.isEmpty(errorMessage) ? getString(R.string.tvngame_load_failed) : errorMessage);
                }
            }
        });
    }

    private void loadSlot() {
        RequestHelper helper = requestHelper();
        // Without a helper or before any index has loaded, nothing is requested and the state text
        // stays as it is.
        if (helper == null || indexBean == null) {
            return;
        }
        helper.requestSlot(indexBean.getLotteryId(), new RequestHelper.RequestCallback<HermesSlotBean>() {
            @Override
            public void onSuccess(HermesSlotBean slot) {
                if (!isAdded() || slot == null) {
                    return;
                }
                slotBean = slot;
                showState(null);
                if (slot.getGridList() != null) {
                    for (GridItemBean item : slot.getGridList()) {
                        // Each cell gets its own new pair of gradients, a normal one and an active
                        // one, built from the index colours.
                        item.setBgDrawable(gradient(indexBean.getGridBeginColor(), indexBean.getGridEndColor()));
                        item.setBgActDrawable(gradient(indexBean.getGridActBeginColor(), indexBean.getGridActEndColor()));
                    }
                    gridGame.setDataList(slot.getGridList());
                }
                // The tips object's title wins; without it the slot's draw tip is shown, which may
                // be null.
                tvTips.setText(slot.getTips() != null ? slot.getTips().getTitleTxt() : slot.getDrawTips());
                if (slot.getButtonDraw() != null) {
                    btnDraw.setText(slot.getButtonDraw().getText());
                }
                if (slot.getButtonMyaward() != null) {
                    btnMyAward.setText(slot.getButtonMyaward().getText());
                }
                // Focus lands on the draw button after every slot load, including the reload that
                // follows a draw.
                btnDraw.requestFocus();
            }

            @Override
            public void onError(int requestType, String errorCode, String errorMessage) {
                if (isAdded()) {
                    showState(TextUtils.isEmpty(errorMessage) ? getString(R.string.tvngame_load_failed) : errorMessage);
                }
            }
        });
    }

    /** Logs in first when the grid asks for it; a grid that can't be played shows its draw tip. */
    private void draw() {
        // Ignores clicks before the slot has loaded and while a draw animation is running, so only
        // one draw is in flight at a time.
        if (slotBean == null || gridGame.isDraw()) {
            return;
        }
        UserManagerV2Helper user = NGameManager.getUserManagerV3Helper(getActivity());
        // Without a user helper the login check is skipped. After a login, everything reloads from
        // the index and the draw is not retried; a failed login does nothing.
        if (slotBean.isNeedLogin() && user != null && !user.isLogin()) {
            user.doLogin(null, new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    loadIndex();
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
            return;
        }
        // A grid that can't be played toasts its draw tip, if there is one, and sends no request.
        if (!slotBean.isPlayable()) {
            if (!TextUtils.isEmpty(slotBean.getDrawTips())) {
                UI3Toast.makeToast(getContext(), slotBean.getDrawTips()).show();
            }
            return;
        }
        RequestHelper helper = requestHelper();
        if (helper == null) {
            return;
        }
        // The animation is started before the request is sent, so it runs while the answer is
        // pending.
        gridGame.startDraw(new NGridGameView.OnDrawCallback() {
            @Override
            public void onFinish(DrawResult drawResult) {
                if (!isAdded()) {
                    return;
                }
                // A null result gives no win or lose toast, but the slot is still reloaded.
                if (drawResult != null) {
                    UI3Toast.makeToast(getContext(), getString(Boolean.TRUE.equals(drawResult.getWin())
                            ? R.string.tvngame_draw_win : R.string.tvngame_draw_lose)).show();
                }
                loadSlot();
            }
        });
        // indexBean is not null here, because slotBean is only set by loadSlot, which returns
        // early without an index.
        helper.requestSlotDraw(indexBean.getLotteryId(), new RequestHelper.RequestCallback<DrawResult>() {
            @Override
            public void onSuccess(DrawResult result) {
                // No isAdded check is needed here because the answer only feeds the grid; the page
                // work happens in onFinish, which checks it.
                gridGame.setDrawResult(result);
            }

            @Override
            public void onError(int requestType, String errorCode, String errorMessage) {
                // A failure still hands the grid a null result, which onFinish receives as no
                // result; the server's message is toasted when present.
                gridGame.setDrawResult(null);
                if (isAdded() && !TextUtils.isEmpty(errorMessage)) {
                    UI3Toast.makeToast(getContext(), errorMessage).show();
                }
            }
        });
    }

    /** The rewards page of this program's kind (SDK or APK), for the activity shown. */
    private void openMyAwards() {
        if (indexBean == null || getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        // The reward activity class is chosen by whether the program runs as an SDK; setClassName
        // looks it up in the current package.
        intent.setClassName(getActivity(), NGameManager.isSDK(getActivity())
                ? "com.zalriria.android.tvngame.myreward.NgameRewardActivity"
                : "com.zalriria.android.games.ngame.APKNgameRewardActivity");
        // The reward page gets the activity id, not the lottery id used by the slot requests.
        intent.putExtra("activityId", indexBean.getActivityId());
        startActivity(intent);
    }

    private static GradientDrawable gradient(String begin, String end) {
        // A missing or bad begin colour becomes dark gray, and the end colour falls back to the
        // begin colour, giving a flat fill; for example, begin "#FF0000" with end null paints red
        // to red.
        int from = parseColor(begin, Color.DKGRAY);
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{from, parseColor(end, from)});
    }

    private static int parseColor(String color, int fallback) {
        try {
            // Color.parseColor throws IllegalArgumentException on unknown text, so both empty and
            // unparsable input return the fallback.
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
