package ru.privitia.games.cockroach;

public class Move {
    // The cell where a run ends, and the block it hit.
    final int x, y;
    final Block sourceBlock;

    public Move(int x, int y, Block sourceBlock) {
        this.x = x;
        this.y = y;
        this.sourceBlock = sourceBlock;
    }
}
