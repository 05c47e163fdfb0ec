/*
 * Turn outcome: still playing, reached the open portal, or off the field.
 */
package ru.privitia.games.cockroach;

public enum GameState {
    ok, win, loose
}
