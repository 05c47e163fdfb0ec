/*
 * Runs the game under Robolectric from words. Each word becomes a swipe on view1 or a click on a
 * button. The helper then waits for MovingThread to finish drawing and reports the level, turns,
 * drawn cell, outcome and any new toast. The play test reads its words from the play system
 * property, and CockroachActivityTest calls start, play and swipe directly.
 */
package ru.privitia.games.cockroach;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

// Starts the game under Robolectric and plays the words of -Dplay:
// mvn -q test -Dtest=Play -Dplay="down right left tap"
@RunWith(RobolectricTestRunner.class)
public class Play {
    CockroachActivity activity;

    @Test
    public void play() throws Exception {
        start();
        System.out.println(state("start", ""));
        // An empty property splits into one empty word, which is skipped, so only the start state
        // is printed.
        for (String word : System.getProperty("play", "").trim().split("\\s+"))
            if (!word.isEmpty())
                System.out.println(play(word));
    }

    void start() {
        activity = Robolectric.buildActivity(CockroachActivity.class).setup().get();
    }

    String play(String word) throws Exception {
        // The toast count taken before the action tells whether this word showed a new toast.
        int toasts = ShadowToast.shownToastCount();
        if (word.equals("left"))
            swipe(-100, 0);
        else if (word.equals("right"))
            swipe(100, 0);
        else if (word.equals("up"))
            swipe(0, -100);
        else if (word.equals("down"))
            swipe(0, 100);
        else if (word.equals("tap"))
            swipe(0, 0);
        else if (word.equals("prev"))
            activity.findViewById(R.id.prev).performClick();
        else if (word.equals("reset"))
            activity.findViewById(R.id.reset).performClick();
        else if (word.equals("next"))
            activity.findViewById(R.id.next).performClick();
        else
            return word + ": unknown word; the words are left right up down tap prev reset next";
        awaitRun();
        return state(word, ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : "");
    }

    void swipe(float dx, float dy) {
        View1 view = activity.view1;
        // A gesture starts at the view's centre and ends offset by (dx, dy) 50 ms later; tap is
        // sent as a zero offset.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    // Waits until the moving thread has drawn every run and waits for the next one.
    void awaitRun() throws Exception {
        Field field = View1.class.getDeclaredField("movingThread");
        field.setAccessible(true);
        MovingThread thread = (MovingThread) field.get(activity.view1);
        // Polls up to 500 times with 10 ms sleeps, idling the main looper each time so that posted
        // work such as invalidations and toasts runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean drawn;
            synchronized (thread.moves) {
                drawn = thread.moves.isEmpty();
            }
            // An empty queue alone is not enough: the thread must also be back in moves.wait(),
            // which shows as WAITING, while its 40 ms sleep shows as TIMED_WAITING.
            if (drawn && thread.getState() == Thread.State.WAITING)
                return;
            Thread.sleep(10);
        }
        throw new IllegalStateException("the run was not drawn");
    }

    private String state(String word, CharSequence toast) {
        Level level = activity.view1.level;
        return String.format("%s: level %s, turns %s, cell %d %d, %s %s", word, activity.textLevelId.getText(),
                activity.textVTurnsCount.getText(), (int) level.posToDraw.x, (int) level.posToDraw.y,
                level.gameState, toast);
    }
}
