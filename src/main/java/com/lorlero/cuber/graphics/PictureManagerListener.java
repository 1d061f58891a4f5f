/*
 * Callbacks through which PictureManager reports the puzzle's end and the squares left.
 */
package com.lorlero.cuber.graphics;

public interface PictureManagerListener
{
    void startPuzzle();

    void endPuzzle();

    void squaresRemaining(int squaresRemaining);
}
