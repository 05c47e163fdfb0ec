/*
 * Plays turns directly on Level, with no view or thread, and checks the hit block, the position,
 * the portal and the outcome.
 */
package ru.privitia.games.cockroach;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    private Level level;

    private void start(int id) {
        level = new Levels(RuntimeEnvironment.getApplication()).levels.get(0).get(id);
        level.start();
    }

    // Returns the hit block as "x y value", and the cockroach's cell and the portal after the turn.
    private String turn(int x, int y) {
        // The hit starts at -1, so an untouched result reads 0 0 -1, meaning no block was hit.
        Block hit = new Block(-1);
        level.turn(new Point(x, y), hit);
        return hit.x + " " + hit.y + " " + hit.value + ", " + level.pos.x + " " + level.pos.y + ", " + level.target.value;
    }

    @Test
    public void runsOverTheClosedPortalHitsBlocksAndWinsOnTheOpenPortal() {
        start(0);
        assertEquals("0 3 3, 0 2, 1", turn(0, 1));
        // turn changes only the logic state; the drawn copies keep their start values.
        assertEquals(1, level.blocksToDraw[1].value);
        assertEquals(1f, level.posToDraw.y, 0);
        assertEquals("3 2 3, 2 2, 2", turn(1, 0));
        assertEquals(GameState.ok, level.gameState);
        // From (2,2), left moves onto (0,2), where the now open portal wins.
        assertEquals("0 0 -1, 0 2, 2", turn(-1, 0));
        assertEquals(GameState.win, level.gameState);
        assertEquals(3, level.turnsCount);
    }

    @Test
    public void hitsAnAdjacentBlockWithoutMoving() {
        start(2);
        // Down takes the cockroach to (4,4), next to the block at (3,4), so the left turn hits
        // that block in place.
        turn(0, 1);
        assertEquals("3 4 3, 4 4, 1", turn(-1, 0));
    }

    @Test
    public void runsOffTheFieldAndResets() {
        start(0);
        turn(0, 1);
        // Up from (0,2) crosses the start cell and leaves the field at (0,-1).
        assertEquals("0 0 -1, 0 -1, 1", turn(0, -1));
        assertEquals(GameState.loose, level.gameState);
        level.reset();
        assertEquals(new Point(0, 1), level.pos);
        assertEquals(0, level.turnsCount);
        assertEquals(GameState.ok, level.gameState);
        assertEquals(1, level.blocks[1].value);
    }
}
