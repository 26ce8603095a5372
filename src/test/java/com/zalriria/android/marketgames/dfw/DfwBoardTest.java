/*
 * The test launches the game through DfwLauncher with an IDataRequest that calls back at once with
 * proxy-built game data and a dice result of 3, and with a proxy IEventListener that records where
 * a jump ended. Launching records a started DfwActivity on the application, which the test builds;
 * it then finds the roll button by its text, clicks it and idles. With the player on index 28 of
 * 30 cells, the expected stop is index 1.
 */
package com.zalriria.android.marketgames.dfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import rca.rc.zalriria.host.Frames;

import android.content.Intent;
import android.graphics.PointF;
import android.widget.Button;

import com.zalriria.android.marketgames.dfw.wares.IBoDiceResult;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The board game as the host launches it: the player stands on its cell and a roll moves it on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DfwBoardTest {

    /** A host's game data: 30 cells, the player on the 29th (index 28), 2 rolls left. */
    private static IBoGameData gameData() {
        // The cells are 50 apart on one line at y 500, with x running from 100 to 1550.
        final List<PointF> cells = new ArrayList<PointF>();
        for (int i = 0; i < 30; i++) {
            cells.add(new PointF(100 + 50 * i, 500));
        }
        return (IBoGameData) Proxy.newProxyInstance(IBoGameData.class.getClassLoader(), new Class<?>[]{IBoGameData.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getPositions")) return cells;
                        if (name.equals("getPlayerPos")) return 28;
                        if (name.equals("getRemainTime")) return 2;
                        // Every other method gets a type default, because a Proxy handler that
                        // returned null for a boolean or int return would throw
                        // NullPointerException on unboxing.
                        if (method.getReturnType() == boolean.class) return false;
                        if (method.getReturnType() == int.class) return 0;
                        return null;
                    }
                });
    }

    @Test
    public void rollMovesThePlayerRoundThePathAndTellsTheHostWhereItStopped() {
        final int[] jumpedTo = {-1};
        IEventListener host = (IEventListener) Proxy.newProxyInstance(IEventListener.class.getClassLoader(),
                new Class<?>[]{IEventListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onJumpDone")) {
                            // The second argument of onJumpDone is read as the cell the player
                            // stopped on.
                            jumpedTo[0] = (Integer) args[1];
                        }
                        // Callbacks that return boolean answer false, and all others get null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        final IBoGameData data = gameData();
        DfwLauncher.launchGame(RuntimeEnvironment.getApplication(), new IDataRequest() {
            @Override
            public void reqGameSceneCfg(IDRCallBack<IBoGameData> callBack) {
                // Both requests call back inside the call itself, so the game gets its data and
                // its roll without waiting.
                callBack.onSuccess(data);
            }

            @Override
            public void reqRock(IDRCallBack<IBoDiceResult> callBack) {
                callBack.onSuccess(new IBoDiceResult() {
                    @Override
                    public int getDiceResult() {
                        return 3;
                    }
                });
            }
        }, null, host);
        // Robolectric records the start rather than running it, so the activity is built from the
        // recorded intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DfwActivity.class.getName(), started.getComponent().getClassName());
        DfwActivity board = Robolectric.buildActivity(DfwActivity.class, started).setup().get();
        Button roll = null;
        for (Button b : buttonsOf(board.getWindow().getDecorView())) {
            // Matches the button by its text 掷骰子; if several match, the last one found wins.
            if ("掷骰子".equals(b.getText().toString())) roll = b;
        }
        roll.performClick();
        // Idles for 2000 so the move has time to end before the recorded stop is read.
        Frames.idleFor(2000);
        // From index 28 a roll of 3 reaches 31, past the last index 29; the expected stop 1 is 31
        // − 30, the path wrapping round.
        assertEquals(1, jumpedTo[0]);
    }

    /**
     * Walks the view tree depth first, the given view before its children, and returns every
     * Button found in that order.
     */
    private static List<Button> buttonsOf(android.view.View view) {
        List<Button> found = new ArrayList<Button>();
        if (view instanceof Button) found.add((Button) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(buttonsOf(group.getChildAt(i)));
        }
        return found;
    }
}
