package com.lorlero.cuber.graphics;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Continuously refreshes the grid image in the surface.
 * 
 * @see GridModel
 * @see PictureManager
 *
 */
public class PictureGridSurfaceView extends SurfaceView {
    /**
     * This view owns the PictureManager, creating it in init(). The drawing thread reads it every
     * 200 ms until done() is called.
     */
    private final Context context;
    private PictureManager managerPic;

    private Bitmap bitmapTemp;

    private RunnableDrawingThread runnable = null;
    private Handler handler;

    private int positionStartDrag=-1;

    /**
     * Create the dragable area.
     *
     * @param context Context
     */
    public PictureGridSurfaceView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Create the surface view
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public PictureGridSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PictureGridSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Cleanup is called to attempt to terminate the thread of the surface view.
     */
    public void cleanup() {
        if (null != runnable) {
            runnable.done();
        }
    }

    public PictureManager getPictureManager() {
        return this.managerPic;
    }

    /**
     * Initialize the picture manager, touch and drag event handlers
     */
    private void init() {
        managerPic = new PictureManager(context, this);
        getHolder().addCallback(new CallbackHandler());
        setOnTouchListener(new OnTouchPuzzleSquare());
        setOnDragListener(new OnDragEventProcessing());
    }

    /**
     * Stores the picture (bitmap).
     * 
     * @param bmp Bitmap
     */
    public void setImage(Bitmap bmp) {
        this.bitmapTemp = bmp;
    }

    private void drawImage(Canvas canvas) {
        managerPic.drawOnCanvas(canvas);
    }

    private void startDrag(MotionEvent motionEvent) {
        // If the manager and model are not in place, return.
        if (-1==managerPic.getOffsetX()) {
            return;
        }
        // Get the position
        int startPosition = managerPic.getModel().getPositionContainingPoint(
                (int) motionEvent.getX() - managerPic.getOffsetX(),
                (int) motionEvent.getY() - managerPic.getOffsetY());
        // Set the start position
        positionStartDrag = startPosition;
        // If the start position is not valid (puzzle square) -> return.
        if (!managerPic.isValidPosition(positionStartDrag)) {
            return;
        }
        // If the manager's puzzle is not in the 'start' state -> return
        if (!managerPic.isStarted()) {
            return;
        }
        // Start the drag with empty clip data and a shadow of the current square.
        startDrag(ClipData.newPlainText("",""), new CustomDragShadowBuilder(positionStartDrag), PictureGridSurfaceView.this, 0);
        //Set the start drag square
        managerPic.setStartDragSquare(positionStartDrag);
        //Play sound effect
        playSoundEffect(SoundEffectConstants.CLICK);
    }

    /**
     * The custom drag shadow for the picture change.
     */
    class CustomDragShadowBuilder extends DragShadowBuilder {
        final Bitmap bitmap;        // Bitmap of the actual puzzle piece.
        int positionStartDrag = -1; // Puzzle piece position in the grid

        /**
         * Create a custom drag shadow builder for the piece moved in the grid
         *
         * @param startPosition position of the piece in the grid
         */
        CustomDragShadowBuilder(int startPosition) {
            positionStartDrag = startPosition;
            bitmap = managerPic.getModel().getBitmapInSquare(startPosition);
        }

        @Override
        public void onDrawShadow(Canvas onDrawCanvas) {
            super.onDrawShadow(onDrawCanvas);
            onDrawCanvas.drawBitmap(bitmap, 0, 0, null);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outTouchPoint) {
            // The shadow is drawn at 90% of the piece size, and the finger point is placed at 65%
            // across and down, so the finger sits slightly inside the lower right of the shadow.
            outShadowSize.set((int)(bitmap.getWidth() * 0.9), (int)(bitmap.getHeight() * 0.9));
            outTouchPoint.set((int)(bitmap.getWidth() * 0.65), (int)(bitmap.getHeight() * 0.65));
        }
    }

    /**
     * Drag event listener, dragging photos around and dropping them into place.
     */
    class OnDragEventProcessing implements OnDragListener {
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    //No-OP
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    processEntered(view, dragEvent);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    processExit(view);
                    break;
                case DragEvent.ACTION_DROP:
                    processDrop(view, dragEvent);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    processEnd(view);
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                default:
                    break;
            }
            //Compute the new position in the list of squares
            int currentPosition = PictureGridSurfaceView.this.managerPic.getModel().getPositionContainingPoint(
                    (int) dragEvent.getX() - managerPic.getOffsetX(),
                    (int) dragEvent.getY() - managerPic.getOffsetY());
            //Set the current drop drag square
            PictureGridSurfaceView.this.managerPic.setDropDragSquare(currentPosition);
            Log.d(getClass().getSimpleName(), "Drag event:" + currentPosition);
            return true;
        }

        //Process the drop of the view
        private void processDrop(View view, DragEvent dragEvent) {
            //Swap the squares in the model
            int endPosition = PictureGridSurfaceView.this.managerPic.getModel().getPositionContainingPoint(
                    (int) dragEvent.getX() - managerPic.getOffsetX(),
                    (int) dragEvent.getY() - managerPic.getOffsetY());
            // Dropping onto the start square is not a swap and makes no sound, but it is still
            // counted as a move below.
            if (endPosition != positionStartDrag) {
                PictureGridSurfaceView.this.managerPic.getModel().swapSquares(positionStartDrag, endPosition);
                //Play sound effect
                playSoundEffect(SoundEffectConstants.CLICK);
            }
            //Reset methods on manager, model, and stats
            PictureGridSurfaceView.this.managerPic.setStartDragSquare(-1);
            PictureGridSurfaceView.this.managerPic.setDropDragSquare(-1);
            PictureGridSurfaceView.this.managerPic.getStats().incrementMove();
            // Completion is checked after the swap, so the move that solves the puzzle ends it.
            if (PictureGridSurfaceView.this.managerPic.getModel().isComplete()) {
                PictureGridSurfaceView.this.managerPic.end();
            }
            PictureGridSurfaceView.this.managerPic.squaresRemaining();
        }

        //Processed when a view is dragged (moved over) another view
        private void processEntered(View view, DragEvent dragEvent) {
            Log.d(getClass().getSimpleName(), "Dnd Entered");
        }

        //Process when the drag event exits an area
        private void processExit(View view) {
            Log.d(getClass().getSimpleName(), "Dnd Exit");
        }

        //Process the final drop of the drag when the user no longer moves the items
        private void processEnd(View view) {
            Log.d(getClass().getSimpleName(), "Dnd End");
        }
    }

    class CallbackHandler implements SurfaceHolder.Callback {
        //Get the current running thread for stopping
        public RunnableDrawingThread getRunningThread() {
            return runnable;
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            //Start a thread to draw the actual puzzle
            if (runnable == null) {
                // Only one drawing thread exists at a time. surfaceDestroyed keeps the reference,
                // so the thread goes on drawing once the surface is back, until cleanup() stops it.
                runnable = new RunnableDrawingThread();
                new Thread(runnable).start();
            }
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The drawing thread is kept: it skips frames while there is no surface, and cleanup()
            // can still reach it to stop it.
        }
    }


    class OnTouchPuzzleSquare implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { //intercept drag action
                PictureGridSurfaceView.this.startDrag(motionEvent);
            }
            // Returning false leaves the touch unconsumed, so the view's normal touch handling
            // still runs after a drag has started.
            return false;
        }
    }

    /**
     * Draws the puzzle on the surface until done is called.
     */
    class RunnableDrawingThread implements Runnable {
        /**
         * This flag is written by the caller's thread and read by the drawing thread, so it is
         * volatile for the drawing thread to see the change.
         */
        volatile boolean bRunning = true;

        void done() {
            Log.d(getClass().getSimpleName(), "PictureGridSurfaceView done called");
            bRunning = false;
        }
        @Override
        public void run() {
            while(bRunning) {
                // lockCanvas returns null while no surface is available, so the loop skips drawing
                // and keeps polling.
                Canvas canvas = getHolder().lockCanvas();
                if (canvas != null) {
                    drawImage(canvas);
                    getHolder().unlockCanvasAndPost(canvas);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    //No-OP
                }
            }
            // The manager's cleanup runs on this drawing thread only after the loop has exited.
            managerPic.cleanup();
        }
    }


}
