/*
 * Takes its data source, image loader and event listener from DfwLauncher, and closes at once if
 * the data source or the listener is missing. After building views it loads the game data behind a
 * loading cover, then refresh draws from it. A roll asks the data source for a dice value, and
 * move steps playerPos one cell every STEP_MILLIS on the DfwHandler. Meanwhile rolling stays true,
 * so refresh leaves the player where it is and further rolls are ignored. The last step calls
 * onJumpDone and refreshes. Each lifecycle callback is passed on to the listener.
 */
package com.zalriria.android.marketgames.dfw;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.marketgames.dfw.wares.IBoDiceResult;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IEventListener;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;

import java.util.List;

/**
 * The board: the scene picture with the player on its cell, the rolls left, and the buttons for
 * awards, tasks, rolling the dice and the rules. A roll moves the player cell by cell along the
 * path (wrapping at its end) and then tells the host where the player stopped. The host's
 * listener sees the screen's life and each button first; a button hook that returns true has been
 * handled by the host.
 */
public class DfwActivity extends Activity {

    /** Positions are given in the pixels of a 1920 x 1080 scene. */
    private static final float SCENE_WIDTH = 1920f;
    /**
     * Delay between two cell steps: a roll of 4 places the player four times and reports after 4 x
     * 300 = 1200 ms.
     */
    private static final int STEP_MILLIS = 300;

    private IDataRequest request;
    private IImageLoader loader;
    private IEventListener listener;
    private IBoGameData data;
    private DfwHandler handler;

    private FrameLayout board;
    private ImageView scene;
    private ImageView player;
    private TextView remain;
    private TextView dice;
    private View loading;
    private Button rollButton;
    /**
     * Index of the player's cell. During a roll it runs ahead of the host's data, which refresh
     * reloads only when not rolling.
     */
    private int playerPos;
    /**
     * True from a roll's request until its last step or its failure. It blocks new rolls and stops
     * refresh from moving the player.
     */
    private boolean rolling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = DfwLauncher.getDataRequest();
        loader = DfwLauncher.getImageLoader();
        listener = DfwLauncher.getEventListener();
        if (request == null || listener == null) {
            // Started without the host's hooks (e.g. restored after the process died).
            finish();
            return;
        }
        buildViews();
        // The listener hears onActivityCreated, then receives the handler, then the loading view,
        // all before the data request starts.
        listener.onActivityCreated(this, savedInstanceState);
        handler = new DfwHandler(this);
        listener.onDfwHandlerPrepared(handler);
        listener.onLoadingShow(this, loading);
        // Data is set and the cover removed only on success. Until then roll returns early and
        // refresh draws nothing.
        request.reqGameSceneCfg(new IDataRequest.IDRCallBack<IBoGameData>() {
            @Override
            public void onSuccess(IBoGameData gameData) {
                data = gameData;
                loading.setVisibility(View.GONE);
                listener.onLoadingDismiss(DfwActivity.this, loading);
                refresh();
                if (data.isNewGamer()) {
                    showGuide();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ((TextView) loading).setText(errorMsg);
            }
        });
    }

    private void buildViews() {
        board = new FrameLayout(this);
        board.setBackgroundColor(Color.BLACK);
        scene = new ImageView(this);
        scene.setScaleType(ImageView.ScaleType.FIT_XY);
        board.addView(scene, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        player = new ImageView(this);
        player.setBackgroundColor(Color.rgb(0xE0, 0x40, 0x30));
        // The player marker is 48 x 48 px at the top-left; placePlayer moves it by translation.
        board.addView(player, new FrameLayout.LayoutParams(48, 48));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        remain = new TextView(this);
        remain.setTextColor(Color.WHITE);
        remain.setTextSize(20);
        bar.addView(remain);
        dice = new TextView(this);
        dice.setTextColor(Color.YELLOW);
        dice.setTextSize(28);
        dice.setPadding(24, 0, 24, 0);
        bar.addView(dice);
        addButton(bar, "我的奖品", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnAwardListClick(DfwActivity.this, v);
            }
        });
        addButton(bar, "做任务", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnTaskListClick(DfwActivity.this, v);
            }
        });
        rollButton = addButton(bar, "掷骰子", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listener.onBtnRollDiceClick(DfwActivity.this, v)) {
                    roll();
                }
            }
        });
        addButton(bar, "规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnGameRuleClick(DfwActivity.this, v);
            }
        });
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        board.addView(bar, barParams);

        TextView loadingText = new TextView(this);
        loadingText.setText("加载中...");
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(24);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setBackgroundColor(Color.rgb(0x20, 0x20, 0x30));
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoadingClick(DfwActivity.this, v);
            }
        });
        loading = loadingText;
        board.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(board);
        // Focus starts on the roll button, which lies under the loading cover until the data
        // arrives.
        rollButton.requestFocus();
    }

    private Button addButton(LinearLayout bar, String text, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(click);
        bar.addView(button);
        return button;
    }

    /** Redraws from the host's game data: background, scene, rolls left and the player's cell. */
    void refresh() {
        if (data == null) {
            return;
        }
        board.setBackgroundColor(DfwLauncher.parseColor(data.getBgColor(), Color.BLACK));
        if (loader != null) {
            loader.loadInto(this, data.getGameSceneImgUrl(), scene);
            loader.loadInto(this, data.getGamePlayerImgUrl(), player);
        }
        remain.setText("剩余次数: " + data.getRemainTime());
        // During a roll, move owns playerPos, so the host's position is taken only between rolls.
        // move calls refresh after its last step.
        if (!rolling) {
            playerPos = data.getPlayerPos();
            placePlayer(playerPos);
        }
    }

    private void placePlayer(final int pos) {
        final List<PointF> cells = data.getPositions();
        if (cells == null || cells.isEmpty()) {
            return;
        }
        // Posted to the board, so the position is worked out later from the sizes at that time,
        // rather than now while a freshly built board may not be laid out yet.
        board.post(new Runnable() {
            @Override
            public void run() {
                // Wraps any index, negative ones too, into the list: with 20 cells, 23 gives 3 and
                // -1 gives 19.
                PointF cell = cells.get(((pos % cells.size()) + cells.size()) % cells.size());
                // Scene pixels scale by the board's width over 1920, e.g. a 1280-wide board gives
                // 2/3, so cell (960, 540) lands at (640, 360). Half the marker's size is taken off
                // to centre it.
                float scale = board.getWidth() / SCENE_WIDTH;
                player.setTranslationX(cell.x * scale - player.getWidth() / 2f);
                player.setTranslationY(cell.y * scale - player.getHeight() / 2f);
            }
        });
    }

    private void roll() {
        // A second press while moving, or one before the data is loaded, is ignored.
        if (rolling || data == null) {
            return;
        }
        rolling = true;
        // Disabled at once so the button cannot start another request. It is enabled again on
        // failure or after the last step.
        rollButton.setEnabled(false);
        request.reqRock(new IDataRequest.IDRCallBack<IBoDiceResult>() {
            @Override
            public void onSuccess(IBoDiceResult result) {
                int steps = result.getDiceResult();
                dice.setText(String.valueOf(steps));
                move(steps);
            }

            @Override
            public void onFailed(String errorMsg) {
                rolling = false;
                rollButton.setEnabled(true);
                Toast.makeText(DfwActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Moves one cell at a time, then reports the cell reached. */
    private void move(final int stepsLeft) {
        List<PointF> cells = data.getPositions();
        // With no cell list the count is 1, so playerPos stays 0.
        int count = cells == null || cells.isEmpty() ? 1 : cells.size();
        if (stepsLeft <= 0) {
            rolling = false;
            rollButton.setEnabled(true);
            // The host hears the cell walked to. refresh then resets playerPos from the host's
            // data, now that rolling is false.
            listener.onJumpDone(this, playerPos);
            refresh();
            return;
        }
        // One cell forward, wrapping to 0 at the end, e.g. with 20 cells 19 goes to 0.
        playerPos = (playerPos + 1) % count;
        placePlayer(playerPos);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the walk if the activity is finishing; onDestroy also clears the handler's
                // pending steps.
                if (!isFinishing()) {
                    move(stepsLeft - 1);
                }
            }
        }, STEP_MILLIS);
    }

    private void showGuide() {
        final TextView guide = new TextView(this);
        guide.setText("按确定键掷骰子, 走到格子上赢取奖品");
        guide.setTextColor(Color.WHITE);
        guide.setTextSize(24);
        guide.setGravity(Gravity.CENTER);
        // Uses the guide's own colour if the data has one, else black at alpha 0xC0.
        guide.setBackgroundColor(DfwLauncher.parseColor(data.getGuideData() != null ? data.getGuideData().getBgColor() : null,
                Color.argb(0xC0, 0, 0, 0)));
        guide.setFocusable(true);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host can keep the guide up by returning true from the click hook. Otherwise
                // the guide is removed and focus goes back to the roll button.
                if (!listener.onNewGamerGuideClick(DfwActivity.this, v)) {
                    board.removeView(guide);
                    listener.onNewGamerGuideDismiss(DfwActivity.this, v);
                    rollButton.requestFocus();
                }
            }
        });
        board.addView(guide, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Focus moves to the guide so the remote's OK key clicks it first.
        guide.requestFocus();
        listener.onNewGamerGuideShow(this, guide);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            // Back while loading goes to onLoadingExit, and later to onExitGame; in both, true
            // from the host keeps the activity open. Back is always consumed here when a listener
            // exists.
            if (loading.getVisibility() == View.VISIBLE) {
                if (!listener.onLoadingExit(this, loading)) {
                    finish();
                }
            } else if (!listener.onExitGame(this)) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) listener.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null) listener.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null) listener.onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listener != null) listener.onActivityStopped(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listener != null) listener.onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        // Pending move steps are dropped before destruction, so none runs on a closed activity.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (listener != null) listener.onActivityDestroyed(this);
        super.onDestroy();
    }
}
