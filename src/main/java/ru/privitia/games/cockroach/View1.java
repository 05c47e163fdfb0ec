/*
 * A custom View that draws a square playfield for the current level and turns swipes into one-cell
 * moves on that level. Tile bitmaps are scaled to the cell size, and the player strip is cut into
 * three animation frames. A MovingThread, started while the window is visible, is given each new
 * position after a turn. The level list, category, current level index and counter labels live on
 * CockroachActivity.instance, which this view both reads and writes.
 */
package ru.privitia.games.cockroach;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class View1 extends View {
    protected Level level;
    Levels levels;

    /**
     * Loaded from drawables at full size, then replaced by scaled copies in setSize, so later
     * rescales start from already scaled bitmaps.
     */
    private Bitmap actBlockImg, disactBlockImg, movBlockImg, playerImg, targetCloseImg, targetOpenImg;
    /**
     * Three square frames cut from playerImg; onDraw cycles through them.
     */
    private Bitmap[] playerImgs;

    /**
     * Pixel offsets that centre the field in the view; size is the edge of one cell in pixels.
     */
    private int left, top;
    private int size;
    protected int angle;
    int frame;

    private MovingThread movingThread;
    /**
     * An x of -1 means no swipe start is pending.
     */
    private PointF touchPos = new PointF(-1, -1);

    private final Paint texturesP = new Paint(), borderP = new Paint(), netP = new Paint();
    protected final Matrix matrix = new Matrix();


    public View1(Context context) {
        super(context);
        createPlayfield();
    }

    public View1(Context context, AttributeSet attrs) {
        super(context, attrs);
        createPlayfield();
    }

    public View1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createPlayfield();
    }

    /**
     * Registers this view on the activity singleton before anything else, and calls initField last
     * so a level is set before the first layout reaches setSize.
     */
    private void createPlayfield() {
        CockroachActivity.instance.view1 = this;
        Context context = getContext();
        borderP.setColor(ContextCompat.getColor(context, R.color.field_border));
        borderP.setStrokeWidth(3);

        netP.setColor(ContextCompat.getColor(context, R.color.net));
        netP.setStrokeWidth(2);

        // The casts require each drawable to be a BitmapDrawable.
        actBlockImg = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.dark_blue)).getBitmap();
        disactBlockImg = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.blue)).getBitmap();
        movBlockImg = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.green)).getBitmap();

        targetCloseImg = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.dis_portal)).getBitmap();
        targetOpenImg = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.portal)).getBitmap();

        playerImg = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.player)).getBitmap();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleMotion(event);
                return true;
            }
        });
        initField();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A new thread is made on each show because a finished Thread cannot be started again. On
        // hide, the flag stops the loop, interrupt wakes a waiting thread, and join blocks until
        // it ends.
        if (visibility == VISIBLE) {
            movingThread = new MovingThread(this);
            movingThread.clearMoves();
            movingThread.start();
        } else if (movingThread != null) {
            movingThread.shouldContinue = false;
            movingThread.interrupt();
            try {
                movingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setSize();
    }

    private void setSize() {
        // For example, a 1080x1500 view with fieldSize 6 gives dw 180 and dh 250, so newSize is
        // 180, left is 0 and top is (1500-1080)/2 = 210.
        int dw = getWidth() / level.fieldSize;
        int dh = getHeight() / level.fieldSize;
        int newSize = dw < dh ? dw : dh;

        if (newSize != 0) {
            this.left = (getWidth() - newSize * level.fieldSize) / 2;
            this.top = (getHeight() - newSize * level.fieldSize) / 2;
        }
        // Bitmaps are rescaled only when the cell size really changes; a zero size, from a view
        // smaller than the field, is ignored.
        if ((newSize != 0) && (newSize != this.size)) {
            this.size = newSize;
            this.actBlockImg = Bitmap.createScaledBitmap(actBlockImg, this.size, this.size, true);
            this.disactBlockImg = Bitmap.createScaledBitmap(disactBlockImg, this.size, this.size, true);
            this.movBlockImg = Bitmap.createScaledBitmap(movBlockImg, this.size, this.size, true);

            this.targetCloseImg = Bitmap.createScaledBitmap(targetCloseImg, this.size, this.size, true);
            this.targetOpenImg = Bitmap.createScaledBitmap(targetOpenImg, this.size, this.size, true);

            // The sprite strip becomes three cells wide and one cell high, so each frame is
            // exactly one cell square.
            this.playerImg = Bitmap.createScaledBitmap(playerImg, this.size * 3, this.size, true);
            playerImgs = new Bitmap[3];
            int frameWidth = this.playerImg.getWidth() / 3;
            for (int i = 0; i < this.playerImgs.length; i++) {
                this.playerImgs[i] = Bitmap.createBitmap(playerImg, i * frameWidth, 0, frameWidth,
                        playerImg.getHeight());
            }
        }
    }


    void initField() {
        levels = CockroachActivity.instance.levels;
        level = levels.levels.get(CockroachActivity.instance.category).get(CockroachActivity.instance.currentLevelId);
        level.start();
        angle = 0;
        frame = 0;
    }

    void prevLevel() {
        // Bounds are checked with level.id, but currentLevelId is the index that moves; on the
        // first level the current level is only reset.
        if (level.id - 1 >= 0) {
            CockroachActivity.instance.currentLevelId--;
            level = levels.levels.get(CockroachActivity.instance.category).get(CockroachActivity.instance.currentLevelId);
            level.start();
        } else {
            level.reset();
        }
        initLevel();
    }

    void nextLevel() {
        if (level.id + 1 < levels.levels.get(CockroachActivity.instance.category).size()) {
            CockroachActivity.instance.currentLevelId++;
            level = levels.levels.get(CockroachActivity.instance.category).get(CockroachActivity.instance.currentLevelId);
            level.start();
        } else {
            level.reset();
        }
        initLevel();
    }

    /**
     * Calls setSize because the new level may have a different fieldSize.
     */
    private void initLevel() {
        movingThread.clearMoves();
        angle = 0;
        frame = 0;
        CockroachActivity.instance.textLevelId.setText(String.format("%d", level.id + 1));
        CockroachActivity.instance.textVTurnsCount.setText(String.format("%d", level.turnsCount));
        CockroachActivity.instance.textVTurnsCount.setTextColor(ContextCompat.getColor(getContext(), R.color.turns));
        setSize();
        invalidate();
    }

    /**
     * Unlike initLevel, it keeps the level number label and the geometry, since the level is the
     * same.
     */
    void resetLevel() {
        level.reset();
        movingThread.clearMoves();
        angle = 0;
        frame = 0;
        CockroachActivity.instance.textVTurnsCount.setText(String.format("%d", level.turnsCount));
        CockroachActivity.instance.textVTurnsCount.setTextColor(ContextCompat.getColor(getContext(), R.color.turns));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The net covers the whole view and is shifted by left%size and top%size so its lines meet
        // the field's cells; with top 210 and size 180, dy is 30 and the lines fall at 30, 210,
        // 390 and so on.
        int horizontalLinesCnt = getHeight() / size + 1;
        int vertikalLinesCnt = getWidth() / size + 1;
        int dx = left % size;
        int dy = top % size;

        int i;

        for (i = 0; i < horizontalLinesCnt; i++)
            canvas.drawLine(0, i * size + dy, getWidth(), i * size + dy, netP);

        for (i = 0; i < vertikalLinesCnt; i++)
            canvas.drawLine(i * size + dx, 0, i * size + dx, getHeight(), netP);

        // Only the top and bottom borders are drawn; the bottom one sits one pixel below the last
        // row.
        canvas.drawLine(left, top, left + size * level.fieldSize, top, borderP);
        canvas.drawLine(left, top + size * level.fieldSize + 1, left + size * level.fieldSize,
                top + size * level.fieldSize + 1, borderP);

        // рисуем блоки
        for (Block block : level.blocksToDraw) {
            // A block value of 3 uses actBlockImg, 4 uses movBlockImg, and any other value uses
            // disactBlockImg.
            if (block.value == 3) {
                canvas.drawBitmap(actBlockImg, left + size * block.x, top + size * block.y, texturesP);
            } else if (block.value == 4) {
                canvas.drawBitmap(movBlockImg, left + size * block.x, top + size * block.y, texturesP);
            } else {
                canvas.drawBitmap(disactBlockImg, left + size * block.x, top + size * block.y, texturesP);
            }

        }

        // The open portal image is used only when the target value is 2.
        if (level.targetToDraw.value == 2) {
            canvas.drawBitmap(targetOpenImg, left + size * level.targetToDraw.x, top + size * level.targetToDraw.y,
                    texturesP);
        } else {
            canvas.drawBitmap(targetCloseImg, left + size * level.targetToDraw.x, top + size * level.targetToDraw.y,
                    texturesP);
        }

        matrix.setTranslate(left + this.size * level.posToDraw.x, top + this.size * level.posToDraw.y);
        // preRotate applies the turn in cell-local coordinates, about the cell centre, before the
        // translation moves it into place.
        matrix.preRotate(angle, this.size / 2, this.size / 2);

        // рисуем саму таракашу
        if ((level.posToDraw.x >= 0) && (level.posToDraw.x < level.fieldSize) &&
                (level.posToDraw.y >= 0) && (level.posToDraw.y < level.fieldSize)) {
            canvas.drawBitmap(this.playerImgs[frame], matrix, texturesP);
        }

        // Advancing the frame here ties the animation to redraws: 0, 1, 2, 0 and so on.
        frame++;
        frame = frame % playerImgs.length;
    }

    private void handleMotion(MotionEvent motionEvent) {
        // When the thread is WAITING, any touch after a win goes to the next level and any touch
        // after a loss restarts the level, before swipes are looked at.
        if (movingThread.getState() == Thread.State.WAITING) {
            if (level.gameState == GameState.win) {
                nextLevel();
                return;
            } else if (level.gameState == GameState.loose) {
                resetLevel();
                return;
            }
        }
        if (level.gameState == GameState.ok) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touchPos = new PointF(motionEvent.getX(), motionEvent.getY());
                return;
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (touchPos.x == -1)
                    return;

                float x2 = motionEvent.getX();
                float y2 = motionEvent.getY();
                float dx = x2 - touchPos.x;
                float dy = y2 - touchPos.y;
                int dir = -1;

                // The larger axis decides the direction; for example dx -50 and dy 20 gives dir 0
                // and then course (-1, 0). Equal movement on both axes is dropped, and the start
                // point is kept.
                if (Math.abs(dx) > Math.abs(dy))
                    if (dx < 0)
                        dir = 0;
                    else
                        dir = 1;
                else if (Math.abs(dx) < Math.abs(dy))
                    if (dy < 0)
                        dir = 2;
                    else
                        dir = 3;
                else
                    return;

                // Clearing the start means a later ACTION_UP without a new ACTION_DOWN is ignored.
                touchPos.x = -1;

                Point course = new Point(0, 0);
                if (dir == 0)
                    course.x = -1;
                else if (dir == 1)
                    course.x = 1;
                else if (dir == 2)
                    course.y = -1;
                else
                    course.y = 1;

                // A new block with value -1 is passed into level.turn and then carried into the
                // Move given to the thread.
                Block sourceBlock = new Block(-1);
                level.turn(course, sourceBlock);
                if (level.gameState == GameState.win)
                    Toast.makeText(getContext(), R.string.win_message, Toast.LENGTH_SHORT).show();

                if (level.gameState == GameState.loose)
                    Toast.makeText(getContext(), R.string.losing_message, Toast.LENGTH_SHORT).show();

                CockroachActivity.instance.textVTurnsCount.setText(String.format("%d", level.turnsCount));
                // The counter changes colour when the turn count equals the number of blocks plus
                // two.
                if (level.turnsCount == level.blocks.length + 2)
                    CockroachActivity.instance.textVTurnsCount.setTextColor(ContextCompat.getColor(getContext(), R.color.turns_over));

                // notify must be called while holding the moves monitor; it wakes the thread
                // waiting there so that it animates toward the new position.
                movingThread.setDestination(new Move(level.pos.x, level.pos.y, sourceBlock));
                synchronized (movingThread.moves) {
                    movingThread.moves.notify();
                }
            }
        }
    }
}
