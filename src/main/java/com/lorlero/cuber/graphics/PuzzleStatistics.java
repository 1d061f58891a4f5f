/*
 * Counts moves and peeks for one puzzle and records start and end times in epoch milliseconds.
 */
package com.lorlero.cuber.graphics;

import java.io.Serializable;

public class PuzzleStatistics implements Serializable
{
    public long movesCompleted = 0;

    public long peekCount = 0;

    public long startTimeMilliseconds = 0;

    public long endTimeMilliseconds = 0;

    public final long squaresInPuzzle;

    /**
     * The start time is taken here, so each start() in PictureManager restarts timing;
     * endTimeMilliseconds stays 0 until end().
     */
    public PuzzleStatistics( int squareCount )
    {
        this.startTimeMilliseconds = System.currentTimeMillis();

        this.squaresInPuzzle = squareCount;
    }

    public void end()
    {
        this.endTimeMilliseconds = System.currentTimeMillis();
    }

    public void incrementPeek()
    {
        this.peekCount++;
    }

    public void incrementMove()
    {
        this.movesCompleted++;
    }
}
