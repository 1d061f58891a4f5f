package com.lorlero.cuber.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;
import java.util.Stack;

/**
 * The grid model and data behind an instance of the picture.
 * 
 * @see PictureGridSurfaceView
 * @see PictureManager
 *
 */
public class GridModel {
    /**
     * The model keeps two lists: squareArrayList maps each grid position to the index of the image
     * piece shown there, and rectArrayList holds the fixed on-screen rectangle of each position.
     * Both always have rows * columns entries.
     */
    private final Context context;
    private int width=-1;
    private int height=-1;
    private int squareWidth=-1;
    private int squareHeight=-1;
    private int rows=-1;
    private int columns=-1;
    private int level=0;
    private int maxRows = -1;
    private int maxColumns = -1;

    private Bitmap bitmap;
    private ArrayList<Integer> squareArrayList=null;
    private ArrayList<Rect> rectArrayList=null;
    /**
     * Each harder() step pushes the previous (rows, columns) here, so easier() can pop back to
     * exactly that size even when only one dimension was still allowed to grow.
     */
    private final Stack<Point> stackHarderEasier = new Stack<>();

    public GridModel(Context context) {
        this.context = context;
    }

    public ArrayList<Integer> getSquares() {
        return squareArrayList;
    }

    /**
     * Checks if a position is valid and therefore can be used to get a square.
     *
     * @param squarePosition position in the grid
     * @return boolean
     */
    public boolean isValidPosition(int squarePosition) {
        if (null==squareArrayList) {
            return false;
        }
        // The range is 0 to size - 1. Returning false when the squares are not yet built lets
        // callers pass -1 or any stale index without a null check.
        return !(squarePosition<0 ) && !(squarePosition >= squareArrayList.size());
    }

    /**
     * Saves state of model for system generated re-creates.
     *
     * @param outState Bundle
     */
    public void saveState(Bundle outState) {
        outState.putInt("rows", rows);
        outState.putInt("columns", columns);
        outState.putInt("maxColumns", maxColumns);
        outState.putInt("maxRows", maxRows);
        outState.putInt("level", level);
        // The square order is saved only once the squares exist. restoreState can still read the
        // other keys if "squares" is absent.
        if (null != squareArrayList) {
            //Cannot store Integer as extra, convert to primitive type of int
            int[] squares = new int[squareArrayList.size()];
            for (int iCount=0; iCount < squareArrayList.size(); iCount++) {
                squares[iCount] = squareArrayList.get(iCount);
            }
            outState.putIntArray("squares", squares);
        }
    }

    /**
     * Restores from a previous state.
     *
     * @param savedInstanceState Bundle
     */
    public void restoreState(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            return;
        }

        // The "started" flag is never written by saveState, so another owner must put it into the
        // same Bundle.
        if (savedInstanceState.getBoolean("started", false)) {
            rows = savedInstanceState.getInt("rows");
            columns = savedInstanceState.getInt("columns");
            maxColumns = savedInstanceState.getInt("maxColumns");
            maxRows = savedInstanceState.getInt("maxRows");
            level = savedInstanceState.getInt("level");
            // Square sizes use width and height, so setBitmap must have run on this instance
            // before a started state is restored.
            calculateSquareSize();
            initializeSquares();
            if (savedInstanceState.containsKey("squares")) {
                int[] squares = savedInstanceState.getIntArray("squares");
                // The saved order replaces the identity order that initializeSquares just built,
                // while the rectangles built there are kept.
                squareArrayList = new ArrayList<>();
                for (int square : Objects.requireNonNull(squares)) {
                    squareArrayList.add(square);
                }
            }
            // These start values are the base grid that calculateMinMaxValues sets, with rows and
            // columns swapped for portrait. The loop replays harder() up to the restored size,
            // pushing one point per step, so easier() can later undo each step.
            int rowCount=3;
            int columnCount=4;
            if (width <= height) {
                columnCount=3;
                rowCount=4;
            }
            //Rebuild the stack
            while ((rowCount < rows) || (columnCount < columns)) {
                stackHarderEasier.push(new Point(rowCount, columnCount));
                if (columnCount < columns) {
                    columnCount++;
                }
                if (rowCount < rows) {
                    rowCount++;
                }
            }
        }
        else {
            int savedLevel = savedInstanceState.getInt("level");
            //Make the puzzle harder until the saved level is reached
            for (int iCount=level; iCount < savedLevel; iCount++)  {
                harder();
            }
        }
    }

    /**
     * Set the bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        // The order matters here: maxRows and maxColumns need the bitmap, the square size needs
        // rows and columns, and the rectangles need the square size.
        calculateMinMaxValues();
        calculateSquareSize();
        initializeSquares();
    }

    public int getSquareWidth() {
        return squareWidth;
    }

    public int getSquareHeight() {
        return squareHeight;
    }

    private void calculateMinMaxValues() {
        if (width > height) {
            //Base value uses the landscape widths
            rows=3;
            columns=4;
        }
        else {
            rows=4;
            columns=3;
        }
        //Limit the rows/columns so that a square is at least 40dp
        int desiredPixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        maxRows = bitmap.getHeight()/desiredPixelSize;
        maxColumns = bitmap.getWidth()/desiredPixelSize;
    }

    private void calculateSquareSize() {
        // Integer division drops the remainder, so up to columns - 1 pixels on the right and rows
        // - 1 pixels at the bottom are never drawn. For example, 1000/7 gives 142, which leaves
        // 6px unused.
        squareWidth = width/columns;
        squareHeight = height/rows;
    }

    /**
     * Make harder.  Increase number of squares and decrease size of squares.
     *
     * @return boolean
     */
    public boolean harder() {
        Log.d(getClass().getSimpleName(), "GridModel: harder enter");
        // Harder stops only when both limits are reached (a small picture's limits can be below
        // the base grid); until then, any dimension still under its limit grows by one.
        if ((rows >= maxRows) && (columns >= maxColumns)) {
            return false;
        }
        // The pre-change size is pushed before either dimension grows, so easier() can restore it.
        stackHarderEasier.push(new Point(rows, columns));
        if (columns < maxColumns) {
            columns++;
        }
        if (rows < maxRows) {
            rows++;
        }
        Log.d(getClass().getSimpleName(), "GridModel: harder calculate");
        //Calculate new square size
        calculateSquareSize();
        Log.d(getClass().getSimpleName(), "GridModel: harder initialize");
        //Initialize squares
        initializeSquares();
        Log.d(getClass().getSimpleName(), "GridModel: harder end");
        level++;
        return true;
    }

    /**
     * Make easier.  Decrease number of squares and increase size of squares.
     *
     * @return boolean
     */
    public boolean easier() {
        // With an empty stack the grid is already at the size it had before the first harder()
        // call, so easier() does nothing.
        if (0==stackHarderEasier.size()) {
            return false;
        }
        Point p = stackHarderEasier.pop();
        rows = p.x;
        columns = p.y;
        //Calculate new square size
        calculateSquareSize();
        //Initialize squares
        initializeSquares();
        level--;
        return true;
    }

    /**
     * Called when the puzzle starts; scrambles the squares.
     */
    public void start() {
        scrambleSquares();
    }

    /**
     * Called when the puzzle is completed.
     */
    public void end() {
        //Reset the squares to their initial state
        initializeSquares();
    }

    /**
     * @return number of squares in the grid
     */
    public int numberOfSquares() {
        return this.squareArrayList.size();
    }

    /**
     * Must be called before use.  It performs several initializations for calculating square drawing positions
     * Initializes the rectangle array list.  The rectangle array list holds the points or rectangles created
     * with the calculated positions.
     */
    private void initializeSquares() {
        // Both lists are indexed by grid position in row-major order. For a 3-column grid,
        // position 4 is at row 1, column 1.
        int numberOfSquares = rows * columns;
        this.squareArrayList = new ArrayList<>(numberOfSquares);
        this.rectArrayList = new ArrayList<>(numberOfSquares);
        for (int iCount = 0; iCount < numberOfSquares; iCount++) {
            //Add the index of the bitmap in the array list
            squareArrayList.add(iCount);
            Point pt = getPointForPosition(iCount);
            Rect rect = new Rect(pt.x, pt.y, pt.x + this.squareWidth, pt.y + this.squareHeight);
            rectArrayList.add(rect);
        }
    }

    public int getPositionContainingPoint(int x, int y) {
        for (int iCount = 0; iCount < rectArrayList.size(); iCount++) {
            if (contains(iCount, x, y)) {
                return iCount;
            }
        }
        return -1;
    }

    private boolean contains(int nPosition, int x, int y) {
        return rectArrayList.get(nPosition).contains(x, y);
    }

    /**
     * The list is rebuilt before shuffling so the scramble always starts from a complete identity
     * list of the current size.
     */
    private void scrambleSquares() {
        //Invoke initializeSquares() to insure the squares are in their default order
        initializeSquares();
        //Get nano time and create a seed for shuffle
        long timeNanoSecInSys = System.nanoTime();
        Random rnd = new Random(timeNanoSecInSys);
        Collections.shuffle(squareArrayList, rnd);
        //Determine if any of the positions of the random shuffle match their default destination; if so, perform a
        //secondary shuffle on the number.
        for (int iCount=0; iCount < squareArrayList.size(); iCount++) {
            if (iCount == squareArrayList.get(iCount)) { //Match
                secondaryShuffle(iCount);
            }
        }
    }

    //Perform a secondary swap of the value with the item next to it
    private void secondaryShuffle(int nPosition) {
        // For the last position the swap wraps around to position 0, which was already checked
        // earlier in the loop.
        int valuePosition = squareArrayList.get(nPosition);
        if (nPosition == squareArrayList.size() - 1) {
            //Use the 0 position
            squareArrayList.set(nPosition, squareArrayList.get(0));
            squareArrayList.set(0, valuePosition);
        }
        else {
            squareArrayList.set(nPosition, squareArrayList.get(nPosition + 1));
            squareArrayList.set(nPosition + 1, valuePosition);
        }
    }

    /**
     * Determine the left hand top point for the bitmap square.
     *
     * @param squarePosition square position in the grid
     * @return Point containing the left, top position of where to draw the bitmap
     */
    public Point getPointForPosition(int squarePosition) {
        Point pt = new Point();
        //Determine column
        int col = squarePosition % columns;
        //Determine row
        int row = squarePosition / columns;
        pt.x = col * this.squareWidth;
        pt.y = row * this.squareHeight;
        return pt;
    }

    /**
     * Get a bitmap for the actual grid square.
     *
     * @param squarePosition square position in the grid
     * @return Bitmap square
     * @see #getBitmapForPosition
     */
    public Bitmap getBitmapInSquare(int squarePosition) {
        // The index shown at a grid position is a piece index. The piece is cut from where it sits
        // in the solved image, not from the grid position.
        int actualPosition = squareArrayList.get(squarePosition);
        return getBitmapForPosition(actualPosition);
    }

    /**
     * Get a bitmap for a real position in the grid model.
     *
     * @param position real position in the grid model
     * @return Bitmap
     */
    public Bitmap getBitmapForPosition(int position) {
        // Once the bitmap has been recycled, callers receive null and must handle it.
        if (this.bitmap.isRecycled()) {
            return null;
        }
        Point pt = getPointForPosition(position);
        return Bitmap.createBitmap(this.bitmap, pt.x, pt.y, this.squareWidth, this.squareHeight);
    }

    /**
     * Swap positions of squares
     * 
     * @param startPosition square position in the grid or -1
     * @param endPosition square position in the grid or -1 if no position accepted
     */
    public void swapSquares(int startPosition, int endPosition) {
        // A -1 from getPositionContainingPoint, meaning outside every square, cancels the swap.
        // Other out-of-range values are not checked here.
        if ((-1 == startPosition) || (-1 ==endPosition)) {
            return;
        }
        int start = squareArrayList.get(startPosition);
        int end = squareArrayList.get(endPosition);
        squareArrayList.set(startPosition, end);
        squareArrayList.set(endPosition, start);
    }

    /**
     * Checks if the squares match their default order.
     * 
     * @return boolean
     */
    public boolean isComplete() {
        //Check each square to verify it is positioned at itself
        for (int iCount=0; iCount < squareArrayList.size(); iCount++) {
            if (squareArrayList.get(iCount) != iCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return number of squares that are not in their default order
     */
    public int incompleteSquares() {
        int counter=0;
        //count each square to not match itself
        for (int iCount=0; iCount < squareArrayList.size(); iCount++) {
            if (squareArrayList.get(iCount) != iCount) {
                counter++;
            }
        }
        return counter;
    }

}
