/*
 * Holds one level parsed from a line of numbers and plays its turns. turn changes the logic state
 * (pos, blocks, target) at once, while the ...ToDraw copies are what MovingThread walks towards
 * it; here only reset syncs them. start or reset must run before turn, since they set pos and
 * gameState.
 */
package ru.privitia.games.cockroach;

import android.graphics.Point;
import android.graphics.PointF;

public class Level {
    final int id, fieldSize;
    final Block[] blocks, blocksToDraw;
    final Block target, targetToDraw;
    private final Point startPos;
    final Point pos = new Point();
    final PointF posToDraw = new PointF();
    int turnsCount;
    GameState gameState;

    // data: "fieldSize startX startY portalX portalY", then "x y" of each block.
    Level(int id, String data) {
        String[] v = data.split(" ");
        this.id = id;
        fieldSize = Integer.parseInt(v[0]);
        startPos = new Point(Integer.parseInt(v[1]), Integer.parseInt(v[2]));
        target = block(v, 3);
        targetToDraw = block(v, 3);
        // Five leading numbers come first, then two per block; an odd leftover number is dropped
        // by the integer division.
        blocks = new Block[(v.length - 5) / 2];
        blocksToDraw = new Block[blocks.length];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = block(v, 5 + 2 * i);
            blocksToDraw[i] = block(v, 5 + 2 * i);
        }
    }

    private static Block block(String[] v, int i) {
        Block block = new Block(1);
        block.x = Integer.parseInt(v[i]);
        block.y = Integer.parseInt(v[i + 1]);
        return block;
    }

    void start() {
        reset();
    }

    void reset() {
        pos.set(startPos.x, startPos.y);
        posToDraw.set(pos.x, pos.y);
        for (int i = 0; i < blocks.length; i++)
            blocks[i].value = blocksToDraw[i].value = 1;
        target.value = targetToDraw.value = 1;
        turnsCount = 0;
        gameState = GameState.ok;
    }

    // Runs the cockroach along course until a block stops it, it reaches the open portal or it
    // runs off the field. A hit block is copied into sourceBlock.
    void turn(Point course, Block sourceBlock) {
        // A turn counts even when the cockroach cannot move, as when a block sits right next to
        // it.
        turnsCount++;
        while (true) {
            int x = pos.x + course.x;
            int y = pos.y + course.y;
            if (x < 0 || y < 0 || x >= fieldSize || y >= fieldSize) {
                pos.set(x, y);
                gameState = GameState.loose;
                return;
            }
            for (Block block : blocks) {
                // The cockroach stops in the cell before the block, so pos is not advanced onto
                // it.
                if (block.x == x && block.y == y) {
                    block.value = 3;
                    sourceBlock.x = x;
                    sourceBlock.y = y;
                    sourceBlock.value = 3;
                    // The portal opens only once every block has been hit: with blocks at (3,2)
                    // and (0,3) in the first level, hitting (0,3) first leaves it closed.
                    target.value = 2;
                    for (Block b : blocks)
                        if (b.value != 3)
                            target.value = 1;
                    return;
                }
            }
            pos.set(x, y);
            // A closed portal is passed like an empty cell.
            if (target.value == 2 && target.x == x && target.y == y) {
                gameState = GameState.win;
                return;
            }
        }
    }
}
