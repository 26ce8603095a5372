/*
 * Drives NGridGameView the way its fragment does, inside a real activity window: it sets 7
 * columns, hands over the prizes, then starts a draw and feeds a result. The prize helper gives
 * each prize three ids sharing one number, so a result naming b8, s8 and u8 points at exactly one
 * prize.
 */
package com.zalriria.android.tvngame.gridgame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalriria.android.tvngame.request.bean.DrawResult;
import com.zalriria.android.tvngame.request.bean.GridItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/** The lottery grid as GridGameFragment drives it: 7 columns, a prize list, then draws. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class NGridGameViewTest {

    private static NGridGameView grid(List<GridItemBean> prizes) {
        // Attaching the view before configuring it gives it a window to lay out and animate in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NGridGameView grid = new NGridGameView(activity);
        activity.setContentView(grid);
        grid.setColumn(7);
        grid.setDataList(prizes);
        return grid;
    }

    /**
     * Prize n gets the ids bn, sn and un; for example, prize(8) carries b8, s8 and u8.
     */
    private static GridItemBean prize(int n) {
        GridItemBean prize = new GridItemBean();
        prize.setBenefitId("b" + n);
        prize.setStockId("s" + n);
        prize.setUnqid("u" + n);
        return prize;
    }

    @Test
    public void aSlotWithoutPrizesShowsAnEmptyGrid() {
        NGridGameView grid = grid(new ArrayList<GridItemBean>());
        // Five seconds of frames pass with an empty list, and no draw may start on its own.
        Frames.idleFor(5000);
        assertFalse(grid.isDraw());
    }

    @Test
    public void theDrawStopsOnTheDrawnPrizeWithTenPrizes() {
        List<GridItemBean> prizes = new ArrayList<>();
        for (int n = 0; n < 10; n++) {
            prizes.add(prize(n));
        }
        // Index 8 holds the prize with the b8/s8/u8 ids that the result below carries.
        GridItemBean drawn = prizes.get(8);
        NGridGameView grid = grid(prizes);
        // One-element array, so the anonymous callback can write the finished result back.
        final DrawResult[] finished = new DrawResult[1];
        grid.startDraw(new NGridGameView.OnDrawCallback() {
            @Override
            public void onFinish(DrawResult drawResult) {
                finished[0] = drawResult;
            }
        });
        DrawResult result = new DrawResult();
        result.setBenefitId("b8");
        result.setStockId("s8");
        result.setUnqid("u8");
        // The result is given after startDraw, as a server answer would arrive while the grid is
        // already spinning.
        grid.setDrawResult(result);
        // Thirty seconds of frames leave the draw time to stop, so the callback must have fired by
        // now.
        Frames.idleFor(30000);

        assertSame(result, finished[0]);
        assertTrue(drawn.isSelect());
        // Exactly one prize stays selected: the drawn one.
        for (GridItemBean prize : prizes) {
            assertTrue(prize == drawn || !prize.isSelect());
        }
    }
}
