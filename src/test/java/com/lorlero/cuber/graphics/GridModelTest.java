/*
 * Checks GridModel through its public calls, with each test on a fresh model given a blank 320x240
 * bitmap. Grid size and level are never read from getters. saveState writes them into a Bundle
 * under "rows", "columns" and "level", and the helpers read them back from there. The restore
 * tests build a second model the same way and hand it the first one's bundle.
 */
package com.lorlero.cuber.graphics;

import android.graphics.Bitmap;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The grid's rules: difficulty steps and limits, the scramble, swaps, completion, hit tests and
 * the saved state. A 320x240 picture at mdpi allows at most 6 rows and 8 columns of 40dp.
 */
@RunWith(RobolectricTestRunner.class)
public class GridModelTest {
    private GridModel model;

    @Before
    public void setUp() {
        model = newModel();
    }

    private static GridModel newModel() {
        GridModel grid = new GridModel(RuntimeEnvironment.getApplication());
        grid.setBitmap(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return grid;
    }

    private static int[] size(GridModel grid) {
        Bundle state = new Bundle();
        grid.saveState(state);
        return new int[] {state.getInt("rows"), state.getInt("columns")};
    }

    @Test
    public void harderStopsAtBothLimitsAndEasierWalksBackToTheBase() {
        // Index 0 is the base grid. Rows and columns each grow by one per step until rows reach 6,
        // and after that only columns grow: 3x4, 4x5, 5x6, 6x7, 6x8.
        int[][] steps = {{3, 4}, {4, 5}, {5, 6}, {6, 7}, {6, 8}};
        for (int step = 1; step < steps.length; step++) {
            assertTrue(model.harder());
            assertArrayEquals(steps[step], size(model));
        }
        assertFalse(model.harder());
        // Walking back from index 3 expects 6x7 first, so the refused harder step above must have
        // left 6x8 as it was; easier then retraces each earlier size.
        for (int step = steps.length - 2; step >= 0; step--) {
            assertTrue(model.easier());
            assertArrayEquals(steps[step], size(model));
        }
        assertFalse(model.easier());
        assertArrayEquals(steps[0], size(model));
    }

    @Test
    public void aScrambleLeavesNoPieceHome() {
        // The scramble is random, so it runs 50 times, and every run must move all 12 base pieces
        // off their home positions.
        for (int run = 0; run < 50; run++) {
            model.start();
            assertEquals(model.numberOfSquares(), model.incompleteSquares());
            assertFalse(model.isComplete());
        }
        model.end();
        assertTrue(model.isComplete());
    }

    @Test
    public void swapsIgnoreMinusOneAndCompletionCountsPiecesAway() {
        // A position of -1, which is what a miss in the hit test gives, leaves the grid untouched
        // on either side of the swap.
        model.swapSquares(-1, 3);
        model.swapSquares(3, -1);
        assertTrue(model.isComplete());
        // One swap takes two pieces away from home, because completion counts the positions whose
        // piece differs from the position.
        model.swapSquares(0, 5);
        assertEquals(5, (int) model.getSquares().get(0));
        assertEquals(0, (int) model.getSquares().get(5));
        assertFalse(model.isComplete());
        assertEquals(2, model.incompleteSquares());
    }

    @Test
    public void aPointOutsideTheGridHasNoPosition() {
        // With 80x80 pieces in the 3x4 grid, (100, 100) falls in row 1, column 1, which row-major
        // numbering makes 1 * 4 + 1 = 5. y = 240 is one past the last row, so it has no position.
        assertEquals(5, model.getPositionContainingPoint(100, 100));
        assertEquals(-1, model.getPositionContainingPoint(-1, 10));
        assertEquals(-1, model.getPositionContainingPoint(10, 240));
    }

    @Test
    public void aRunningStateKeepsItsOrderAndEachStepCanBeUndone() {
        model.harder();
        model.harder();
        model.start();
        ArrayList<Integer> order = new ArrayList<>(model.getSquares());
        Bundle state = new Bundle();
        model.saveState(state);
        // The test sets the started flag itself so that restoreState takes the running path and
        // keeps the saved scramble.
        state.putBoolean("started", true);

        GridModel restored = newModel();
        restored.restoreState(state);
        assertEquals(order, restored.getSquares());
        Bundle again = new Bundle();
        restored.saveState(again);
        assertEquals(2, again.getInt("level"));
        assertTrue(restored.easier());
        assertArrayEquals(new int[] {4, 5}, size(restored));
        assertTrue(restored.easier());
        assertArrayEquals(new int[] {3, 4}, size(restored));
        assertFalse(restored.easier());
    }

    @Test
    public void aStoppedStateReplaysItsLevel() {
        model.harder();
        model.harder();
        Bundle state = new Bundle();
        model.saveState(state);

        GridModel restored = newModel();
        // Without the started flag, the restored model is rebuilt at the saved 5x6 level with
        // every piece home.
        restored.restoreState(state);
        assertArrayEquals(new int[] {5, 6}, size(restored));
        assertTrue(restored.isComplete());
    }
}
