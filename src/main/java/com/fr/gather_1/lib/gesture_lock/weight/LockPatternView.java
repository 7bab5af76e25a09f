/*
 * Square 3x3 touch grid that records which dots a finger passes over and reports the sequence to a
 * PatternListener. Touch events go through detectCell and addCell, which keep the pattern list and
 * the patternDrawLookup matrix in step; onDraw reads both, with displayMode and the last finger
 * position, to paint lines and circles. Patterns convert to and from digit strings 1–9 (row by
 * row), used both by callers and by the saved instance state. The cell size comes from
 * onSizeChanged and is zero until the first layout, so hit tests and centres only make sense after
 * it.
 */
package com.fr.gather_1.lib.gesture_lock.weight;

import app.gesturelock.parcel.LockPatternStateCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格控件：手指依次连接3x3的点，抬起时把连接的点交给监听器
 */
public class LockPatternView extends View {

    /**
     * 手势密码至少连接的点数
     */
    public static final int MIN_LOCK_PATTERN_SIZE = 4;

    /**
     * 九宫格中的一个点；同一行列总是同一个对象，所以列表可以直接比较
     */
    public static class Cell {
        /**
         * The private constructor means this static block creates the only nine instances; Cell
         * does not override equals, so list comparisons rely on every cell coming from this table.
         */
        public static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * No range check: a row or column outside 0–2 throws ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * 显示方式：正常、动画、错误（红色）
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /**
     * Callbacks follow the touch order: onPatternStart before the first cell, onPatternCellAdded
     * after each cell, onPatternDetected on lift with a non-empty pattern, and onPatternCleared
     * only for a cancelled gesture. The list passed is the view's live pattern field, which the
     * next touch-down empties.
     */
    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public PatternListener listener;
    public ArrayList<Cell> pattern = new ArrayList<>(9);
    /**
     * Mirrors the pattern list: true for each cell already used, so detectCell skips it and onDraw
     * fills it; clearPattern replaces the array instead of zeroing it.
     */
    public boolean[][] patternDrawLookup = new boolean[3][3];
    public DisplayMode displayMode = DisplayMode.Correct;
    public boolean inputEnabled = true;
    /**
     * True from the first cell until lift; while set, onDraw draws a trailing line from the last
     * cell to inProgressX and inProgressY.
     */
    public boolean patternInProgress = false;
    public float inProgressX = -1;
    public float inProgressY = -1;
    /**
     * A third of the padded width or height, set in onSizeChanged and zero before it.
     */
    public float squareWidth;
    public float squareHeight;

    public Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStrokeWidth(2 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * The view only reports this minimum; its touch handling accepts a pattern of any length from
     * one dot up.
     */
    public int getMinLockPatternSize() {
        return MIN_LOCK_PATTERN_SIZE;
    }

    /**
     * Redraws at once. Only Wrong changes colours (to red); Animate draws like Correct, and
     * clearPattern and each touch-down reset the mode to Correct.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Does not notify the listener; the cancel branch of onTouchEvent sends onPatternCleared
     * itself after calling this.
     */
    public void clearPattern() {
        pattern.clear();
        patternDrawLookup = new boolean[3][3];
        displayMode = DisplayMode.Correct;
        patternInProgress = false;
        invalidate();
    }

    /**
     * While disabled, onTouchEvent returns false for every event, so a gesture already under way
     * stops updating, and the dots drawn so far stay.
     */
    public void disableInput() {
        inputEnabled = false;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    /**
     * 点按行优先编号为1到9，手势密码保存为这些数字连成的字符串
     */
    public static String toPatternString(List<Cell> pattern) {
        // For cells (0,0), (1,1), (2,2) this builds "159"; a null or empty list gives an empty
        // string.
        StringBuilder builder = new StringBuilder();
        if (pattern != null) {
            for (Cell cell : pattern) {
                builder.append(cell.row * 3 + cell.column + 1);
            }
        }
        return builder.toString();
    }

    /**
     * Reverses toPatternString: each character minus '1' gives an index 0–8, split into row
     * index/3 and column index%3, so "159" yields (0,0), (1,1), (2,2). Any character outside
     * '1'–'9' makes Cell.of throw, an empty or null string gives an empty list, and repeated
     * digits produce repeated cells.
     */
    public static List<Cell> fromPatternString(String string) {
        List<Cell> result = new ArrayList<>();
        if (string != null) {
            for (int i = 0; i < string.length(); i++) {
                int index = string.charAt(i) - '1';
                result.add(Cell.of(index / 3, index % 3));
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square: both sides take the smaller default size, so 1080x1500 measures as
        // 1080x1080.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With w = 1080 and 30px padding on each side, each cell is (1080 - 60) / 3 = 340 wide.
        squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    public float getCenterX(int column) {
        // In that example, column 1 centres at 30 + 340 + 170 = 540.
        return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
    }

    public float getCenterY(int row) {
        return getPaddingTop() + row * squareHeight + squareHeight / 2f;
    }

    /**
     * 触点落在某个点的圆内时返回该点，否则返回null
     */
    public Cell detectCell(float x, float y) {
        // The hit radius is a third of the smaller cell side (340 / 3 ≈ 113px), under half a cell,
        // so the circles never overlap and at most one can match. Only the current point is
        // tested, so a fast move that jumps past a dot does not add it.
        float radius = Math.min(squareWidth, squareHeight) / 3f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - getCenterX(j);
                float dy = y - getCenterY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    // Returns null both for a miss and for a dot already used, so passing back
                    // over a dot adds nothing.
                    return patternDrawLookup[i][j] ? null : Cell.of(i, j);
                }
            }
        }
        return null;
    }

    public void addCell(Cell cell) {
        // The first cell sets patternInProgress and fires onPatternStart before it is stored.
        // Callers pass only unused cells, so the list holds at most nine.
        if (pattern.isEmpty()) {
            patternInProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        patternDrawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(pattern);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns without consuming the event, so the view gets no further events of that gesture.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch-down wipes the previous pattern and any Wrong mode before hit
                // testing.
                clearPattern();
                inProgressX = x;
                inProgressY = y;
                Cell first = detectCell(x, y);
                if (first != null) {
                    addCell(first);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                inProgressX = x;
                inProgressY = y;
                Cell cell = detectCell(x, y);
                if (cell != null) {
                    addCell(cell);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no dot touched sends no callback, and patternInProgress stays false
                // because no cell set it. After onPatternDetected the dots stay drawn until the
                // next touch or clearPattern.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(pattern);
                    }
                }
                invalidate();
                return true;
            // No invalidate is needed here, because clearPattern already requests a redraw.
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
        }
        // Other actions, such as the pointer events of a second finger, are not consumed.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Red for Wrong and light blue otherwise; unused dots are drawn as grey rings below.
        int selectedColor = displayMode == DisplayMode.Wrong ? Color.rgb(0xFF, 0x52, 0x52) : Color.rgb(0x4F, 0xC3, 0xF7);
        float radius = Math.min(squareWidth, squareHeight) / 3f;

        // 已连接的点之间的连线，以及最后一点到手指的连线
        pathPaint.setColor(selectedColor);
        // Segments join consecutive cells in list order, so n cells give n - 1 lines, drawn before
        // the circles so the circles sit on top.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(getCenterX(a.column), getCenterY(a.row), getCenterX(b.column), getCenterY(b.row), pathPaint);
        }
        // The trailing line follows the finger only during the gesture and disappears once lift
        // clears patternInProgress.
        if (patternInProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(getCenterX(last.column), getCenterY(last.row), inProgressX, inProgressY, pathPaint);
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float cx = getCenterX(j);
                float cy = getCenterY(i);
                // A used dot gets a filled centre one third of the ring radius (about 38px for a
                // 113px ring) plus a ring in the selected colour.
                if (patternDrawLookup[i][j]) {
                    circlePaint.setStyle(Paint.Style.FILL);
                    circlePaint.setColor(selectedColor);
                    canvas.drawCircle(cx, cy, radius / 3f, circlePaint);
                    circlePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                } else {
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setColor(Color.rgb(0xB0, 0xBE, 0xC5));
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                }
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The mode is stored as its ordinal, so reordering DisplayMode changes what saved values
        // mean. Neither patternInProgress nor the finger position is saved.
        return new SavedState(super.onSaveInstanceState(), toPatternString(pattern), displayMode.ordinal(), inputEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast is unchecked, so only state produced by onSaveInstanceState above may arrive
        // here.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        clearPattern();
        // Cells are put back directly, without addCell, so no listener callbacks fire, and
        // patternInProgress stays false after clearPattern.
        for (Cell cell : fromPatternString(savedState.serializedPattern)) {
            patternDrawLookup[cell.row][cell.column] = true;
            pattern.add(cell);
        }
        displayMode = DisplayMode.values()[savedState.displayMode];
        inputEnabled = savedState.inputEnabled;
        invalidate();
    }

    /**
     * 保存的状态：已连接的点、显示方式、是否可输入
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Values are written as pattern string, mode ordinal, then the input flag as an int, and
         * the Parcel constructor reads them back in that same order; a change to one must be
         * matched in the other.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new LockPatternStateCreator();

        public final String serializedPattern;
        public final int displayMode;
        public final boolean inputEnabled;

        public SavedState(Parcelable superState, String serializedPattern, int displayMode, boolean inputEnabled) {
            super(superState);
            this.serializedPattern = serializedPattern;
            this.displayMode = displayMode;
            this.inputEnabled = inputEnabled;
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            serializedPattern = in.readString();
            displayMode = in.readInt();
            // The boolean travels as an int, and any non-zero value reads as true.
            inputEnabled = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(serializedPattern);
            dest.writeInt(displayMode);
            dest.writeInt(inputEnabled ? 1 : 0);
        }
    }
}
