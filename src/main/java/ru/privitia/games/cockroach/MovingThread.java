/*
 * Animates the runs that Level.turn has already decided. Runs queue in moves, and run waits on
 * that list as its monitor and draws the head. The head is removed only when the drawn cockroach
 * reaches the run's end cell. clearMoves, under the same lock, empties the queue and copies the
 * logic state into the drawn copies. draw re-checks before each step that its run is still the
 * head.
 */
package ru.privitia.games.cockroach;

import android.graphics.PointF;

import java.util.ArrayList;

public class MovingThread extends Thread {
    private final View1 view;
    volatile boolean shouldContinue = true;
    // The runs still to draw, the first one being drawn; also the monitor View1 notifies.
    final ArrayList<Move> moves = new ArrayList<>();

    public MovingThread(View1 view) {
        this.view = view;
    }

    void setDestination(Move move) {
        synchronized (moves) {
            moves.add(move);
        }
    }

    // Drops the runs still to draw and shows the level as it stands.
    void clearMoves() {
        synchronized (moves) {
            moves.clear();
            Level level = view.level;
            level.posToDraw.set(level.pos.x, level.pos.y);
            for (int i = 0; i < level.blocks.length; i++)
                level.blocksToDraw[i].value = level.blocks[i].value;
            level.targetToDraw.value = level.target.value;
        }
    }

    @Override
    public void run() {
        try {
            while (shouldContinue) {
                Move move;
                synchronized (moves) {
                    while (moves.isEmpty())
                        moves.wait();
                    move = moves.get(0);
                }
                draw(move);
            }
        } catch (InterruptedException e) {
            // View1 hid its window.
        }
    }

    // Draws one run a quarter cell at a time; it stops when clearMoves has dropped the run.
    private void draw(Move move) throws InterruptedException {
        Level level = view.level;
        PointF pos = level.posToDraw;
        Block source = move.sourceBlock;
        // A sourceBlock value of -1 means the run hit nothing, so hit stays null.
        Block hit = null;
        for (Block block : level.blocksToDraw)
            if (source.value != -1 && block.x == source.x && block.y == source.y)
                hit = block;
        float dx = Math.signum(move.x - pos.x);
        float dy = Math.signum(move.y - pos.y);
        // A run that hits an adjacent block does not move, so the facing comes from the block's
        // direction instead.
        if (dx == 0 && dy == 0 && hit != null) {
            dx = Math.signum(hit.x - pos.x);
            dy = Math.signum(hit.y - pos.y);
        }
        synchronized (moves) {
            if (moves.indexOf(move) != 0)
                return;
            // Right is 90, left 270, down 180 and up 0.
            view.angle = dx > 0 ? 90 : dx < 0 ? 270 : dy > 0 ? 180 : 0;
            if (hit != null)
                hit.value = 4;
        }
        while (true) {
            synchronized (moves) {
                if (moves.indexOf(move) != 0)
                    return;
                // Quarter steps are exact in float, so a position that starts on whole cells lands
                // exactly on the end cell. The portal's drawn state is only updated here, after
                // the run is drawn.
                if (pos.x == move.x && pos.y == move.y) {
                    if (hit != null)
                        hit.value = source.value;
                    level.targetToDraw.value = level.target.value;
                    moves.remove(0);
                    view.postInvalidate();
                    return;
                }
                pos.offset(Math.signum(move.x - pos.x) / 4, Math.signum(move.y - pos.y) / 4);
            }
            view.postInvalidate();
            sleep(40);
        }
    }
}
