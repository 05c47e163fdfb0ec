package ru.privitia.games.cockroach;

public class Block {
    // value: 1 a block not hit yet, 3 a hit block, 4 the block the cockroach runs at (drawn only);
    // for the portal 1 closed, 2 open; -1 no block.
    int x, y, value;

    public Block(int value) {
        this.value = value;
    }
}
