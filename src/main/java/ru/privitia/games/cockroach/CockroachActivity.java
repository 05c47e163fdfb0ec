/*
 * Hosts the game screen: it builds the levels, shows the level number and the turn count, and
 * hands the prev, reset and next buttons to view1. The static instance points at the most recently
 * created activity.
 */
package ru.privitia.games.cockroach;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CockroachActivity extends Activity {
    static CockroachActivity instance;

    View1 view1;
    Levels levels;
    int category = 0;
    int currentLevelId = 0;
    TextView textLevelId, textVTurnsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View1's constructor reads instance and levels, so both are set before the layout.
        instance = this;
        levels = new Levels(this);
        setContentView(R.layout.activity_cockroach);
        textLevelId = findViewById(R.id.textLevelId);
        textVTurnsCount = findViewById(R.id.textVTurnsCount);
        // currentLevelId counts from 0, so the first level shows as 1.
        textLevelId.setText(String.format("%d", currentLevelId + 1));
        // view1 is not assigned in this class, so it must already be set when setContentView
        // returns, or this call throws.
        textVTurnsCount.setText(String.format("%d", view1.level.turnsCount));
    }

    /**
     * The button argument is ignored; each handler passes the action on to view1.
     */
    public void prevLevel(View button) {
        view1.prevLevel();
    }

    public void resetLevel(View button) {
        view1.resetLevel();
    }

    public void nextLevel(View button) {
        view1.nextLevel();
    }
}
