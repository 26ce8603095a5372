/*
 * Parses a GameConfigResponse with fastjson and hands it to GameConfigParser. The tests then check
 * the board cells, the player's cell and the remaining plays. A cell whose pos cannot be read as
 * two numbers is left out of the positions list.
 */
package com.zalriria.android.games.dafuweng;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The server's game config, read as GameConfigRequest reads it, becomes the board the game draws. */
@RunWith(RobolectricTestRunner.class)
public class GameConfigParserTest {

    private static GameConfigParser parse(String json) {
        return new GameConfigParser(JSONObject.parseObject(json, GameConfigResponse.class));
    }

    @Test
    public void badCellIsDroppedAndSeqBecomesIndex() {
        // "x,y" drops cell seq 2, leaving 10,20 and 30,40. The expected player position for
        // lastPlayCellSeq 3 is 2, and playTimes 2 gives 2 remaining.
        GameConfigParser parser = parse("{\"activity\":{\"mapPaths\":[{\"seq\":1,\"pos\":\"10,20\"},"
                + "{\"seq\":2,\"pos\":\"x,y\"},{\"seq\":3,\"pos\":\"30,40\"}]},"
                + "\"user\":{\"lastPlayCellSeq\":3,\"playTimes\":2}}");
        List<PointF> cells = parser.getPositions();
        assertEquals(2, cells.size());
        assertEquals(30f, cells.get(1).x, 0f);
        assertEquals(40f, cells.get(1).y, 0f);
        assertEquals(2, parser.getPlayerPos());
        assertEquals(2, parser.getRemainTime());
    }

    @Test
    public void newPlayerStandsOnFirstCell() {
        // With no activity block, the position list is empty, and lastPlayCellSeq 0 puts the
        // player at 0.
        GameConfigParser parser = parse("{\"user\":{\"lastPlayCellSeq\":0}}");
        assertEquals(0, parser.getPlayerPos());
        assertEquals(0, parser.getPositions().size());
    }
}
