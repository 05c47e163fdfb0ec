/*
 * Loads each entry of the levels string array as one Level, numbered by its position, into a
 * single category at index 0.
 */
package ru.privitia.games.cockroach;

import android.content.Context;

import java.util.ArrayList;

public class Levels {
    // Categories of levels; the string-array "levels" is category 0.
    final ArrayList<ArrayList<Level>> levels = new ArrayList<>();

    public Levels(Context context) {
        ArrayList<Level> category = new ArrayList<>();
        for (String data : context.getResources().getStringArray(R.array.levels))
            category.add(new Level(category.size(), data));
        levels.add(category);
    }
}
