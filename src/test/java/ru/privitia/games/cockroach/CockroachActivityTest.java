/*
 * Drives the whole activity through Play, using swipes and button clicks, and checks the level
 * number, turn count, drawn position, facing and drawn values once each run has been drawn. The
 * first level starts at (0,1), with blocks at (3,2) and (0,3) and the portal at (0,2); the second
 * level starts at (4,0).
 */
package ru.privitia.games.cockroach;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CockroachActivityTest {
    private final Play play = new Play();

    @Before
    public void start() {
        play.start();
    }

    private void assertShows(String levelText, String turnsText, float x, float y) {
        assertEquals(levelText, play.activity.textLevelId.getText().toString());
        assertEquals(turnsText, play.activity.textVTurnsCount.getText().toString());
        assertEquals(new PointF(x, y), play.activity.view1.level.posToDraw);
    }

    @Test
    public void runsAreDrawnAndSolvingShowsTheWinAndATapTheNextLevel() throws Exception {
        assertShows("1", "0", 0, 1);
        // Down stops at (0,2) against the block at (0,3); the portal stays closed because (3,2) is
        // not hit yet.
        play.play("down");
        assertShows("1", "1", 0, 2);
        Level level = play.activity.view1.level;
        assertEquals(180, play.activity.view1.angle);
        assertEquals(3, level.blocksToDraw[1].value);
        assertEquals(1, level.blocksToDraw[0].value);
        assertEquals(1, level.targetToDraw.value);
        // Right stops before (3,2), and the portal is drawn open once that run has been drawn.
        play.play("right");
        assertEquals(90, play.activity.view1.angle);
        assertEquals(2, level.targetToDraw.value);
        assertEquals("left: level 1, turns 3, cell 0 2, win You won! Tap to go on.", play.play("left"));
        // After a win, a tap moves to the next level.
        play.play("tap");
        assertShows("2", "0", 4, 0);
    }

    @Test
    public void aHitWithoutMovingFacesTheBlock() throws Exception {
        play.play("next");
        // The second level has a block right of its start, so this turn moves nowhere and the
        // facing comes from the block.
        play.play("right");
        assertShows("2", "1", 4, 0);
        assertEquals(90, play.activity.view1.angle);
        assertEquals(3, play.activity.view1.level.blocksToDraw[1].value);
    }

    @Test
    public void losesAndATapStartsTheLevelAgain() throws Exception {
        assertEquals("up: level 1, turns 1, cell 0 -1, loose The cockroach ran away. Tap to try again.",
                play.play("up"));
        play.play("tap");
        assertShows("1", "0", 0, 1);
    }

    @Test
    public void theCounterTurnsToTurnsOverAtBlocksPlusTwo() throws Exception {
        // The first level has two blocks, so after three turns the counter keeps the turns colour
        // and the fourth turn switches it over; each extra down hits (0,3) again without moving.
        int turns = ContextCompat.getColor(play.activity, R.color.turns);
        for (int i = 0; i < 3; i++)
            play.play("down");
        assertEquals(turns, play.activity.textVTurnsCount.getCurrentTextColor());
        play.play("down");
        assertEquals(ContextCompat.getColor(play.activity, R.color.turns_over),
                play.activity.textVTurnsCount.getCurrentTextColor());
        play.play("reset");
        assertEquals(turns, play.activity.textVTurnsCount.getCurrentTextColor());
    }

    @Test
    public void buttonsGoBetweenLevelsAndStartTheEndsAgain() throws Exception {
        play.play("down");
        // Prev on the first level and next on the last (the third) both start that level again.
        play.play("prev");
        assertShows("1", "0", 0, 1);
        play.play("next");
        play.play("next");
        play.play("down");
        play.play("next");
        assertShows("3", "0", 4, 1);
        play.play("prev");
        assertShows("2", "0", 4, 0);
    }

    @Test
    public void resetDuringARunStopsItsDrawing() throws Exception {
        // Right from the start runs five cells and off the field; Reset comes while it is drawn.
        play.swipe(100, 0);
        play.play("reset");
        assertShows("1", "0", 0, 1);
        assertEquals(GameState.ok, play.activity.view1.level.gameState);
    }

    @Test
    public void aViewHiddenBeforeItIsShownDoesNotCrash() {
        new View1(play.activity).dispatchWindowVisibilityChanged(View.GONE);
    }
}
