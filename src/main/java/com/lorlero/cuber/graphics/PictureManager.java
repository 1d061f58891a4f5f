/*
 * Draws a sliding-square picture puzzle on a SurfaceView and keeps its picture in step with a
 * GridModel. A picture given to setPicture, or reloaded from the app's private storage when none
 * is held, is scaled to fit the view on the next drawOnCanvas call. The scaled copy goes to the
 * model, and the original is written back to storage through the handler. Each frame paints the
 * background, then either the whole picture while peeking or each square in model order with grid
 * and drag highlights. Drawing, scaling, difficulty changes and cleanup share one monitor, and
 * saved state reaches the model only after the scaled bitmap exists.
 */
package com.lorlero.cuber.graphics;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.lorlero.cuber.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PictureManager
{
    private final SurfaceView view;

    /**
     * Unscaled source picture, set by setPicture or loaded from storage and cleared right after
     * scaling, so a non-null value means a rescale is due on the next draw.
     */
    private Bitmap bitmapOriginal;

    /**
     * Picture scaled to fit the view; null until the first scale and again after cleanup().
     */
    private Bitmap bitmapConverted;

    private boolean isPeekActive;
    private final GridModel model;

    /**
     * Screen position of the square where a drag began, -1 for none; drawn positions start at 0,
     * so -1 never matches and nothing is highlighted.
     */
    private int startDragSquare = -1;

    private int currentDragSquare = -1;

    /**
     * Position under the drop point of a drag, -1 for none; it is highlighted only when it differs
     * from startDragSquare.
     */
    private int dropDragSquare = -1;

    private PictureManagerListener listener;

    private final Context context;

    private final HashMap<String, Paint> mapPaints = new HashMap<>(4);

    private static final String PAINT_DROP = "Drop",
                                PAINT_BACKGROUND = "Background",
                                PAINT_GRID = "Grid",
                                PAINT_START = "Start",
                                PAINT_TEXT = "Text";

    private boolean bStarted = false;

    /**
     * Placeholder with zero squares until start() replaces it with one sized to the model.
     */
    private PuzzleStatistics stats = new PuzzleStatistics(0);

    /**
     * Created in the constructor, so it posts to the looper of the thread that built this object;
     * used here only to write the original picture to storage.
     */
    private final Handler handler;

    private boolean harderPending = false;

    /**
     * Whether no square was incomplete when end() ran; read back through getCompletedWhenEnded().
     */
    private boolean completeWhenEnded;

    private final String BITMAP_PATH = "SLIVER_IMAGES", BITMAP_NAME = "SliverOriginal.png";

    /**
     * State passed to restoreState, held until createScaledBitmap can apply it, because the model
     * must have its bitmap first.
     */
    private Bundle bundleRestore = null;

    /**
     * This is a shared monitor for the model and the bitmaps. cleanup() takes it too, so it never
     * frees the scaled bitmap while a frame is being drawn.
     */
    private final String LOCK = "LOCK";

    public PictureManager(Context context, SurfaceView view)
    {
        this.handler = new Handler();

        this.context = context;

        this.view = view;

        model = new GridModel(context);

        mapPaints.put(PAINT_DROP, getDragDropPaint());

        mapPaints.put(PAINT_START, getDragStartPaint());

        mapPaints.put(PAINT_BACKGROUND, getBackgroundPaint());

        mapPaints.put(PAINT_GRID, getGridPaint());

        mapPaints.put(PAINT_TEXT, getMessagePaint());
    }

    /**
     * Only the model's state and the started flag go into the bundle; statistics, peek and drag
     * state are not saved.
     */
    public void saveState(Bundle bundle)
    {
        model.saveState(bundle);

        bundle.putBoolean("started", bStarted);
    }

    /**
     * Nothing is applied here: the bundle is read on the next scale in drawOnCanvas, and its
     * started flag then replaces any value bStarted has at that time.
     */
    public void restoreState(Bundle bundle)
    {
        this.bundleRestore = bundle;
    }

    /**
     * Holds LOCK so a frame in progress keeps its bitmap; afterwards the next draw finds no scaled
     * bitmap and, unless a new picture was set, reloads from storage.
     */
    public void cleanup()
    {
        synchronized (LOCK)
        {
            if (bitmapConverted != null)
            {
                bitmapConverted.recycle();

                bitmapConverted = null;
            }
        }
    }

    public PuzzleStatistics getStats()
    {
        return stats;
    }

    public void setPictureListener(PictureManagerListener listener)
    {
        this.listener = listener;
    }

    public void setPicture(Bitmap bitmap)
    {
        this.bitmapOriginal = bitmap;
    }

    public boolean getCompletedWhenEnded()
    {
        return completeWhenEnded;
    }

    public boolean isValidPosition(int position)
    {
        return model.isValidPosition(position);
    }

    public GridModel getModel()
    {
        return this.model;
    }

    /**
     * Each call with true counts one peek, even if peek was already on; this method does not
     * invalidate the view.
     */
    public void setPeekActive(boolean active)
    {
        this.isPeekActive = active;

        if (active)
        {
            getStats().incrementPeek();
        }
    }

    public boolean isPeekActive()
    {
        return this.isPeekActive;
    }

    /**
     * Stores the screen position and invalidates the view so the highlight is repainted; passing
     * -1 clears it.
     */
    public void setStartDragSquare(int square)
    {
        this.startDragSquare = square;

        this.view.invalidate();
    }

    public void setDropDragSquare(int square)
    {
        this.dropDragSquare = square;

        this.view.invalidate();
    }

    /**
     * The model change runs under LOCK so a frame never draws a half-changed grid, and invalidate
     * is requested only after the lock is released; the model's result is returned unchanged.
     */
    public boolean harder()
    {
        Log.d(getClass().getSimpleName(), "Picture manager: harder lock enter");

        boolean value;

        synchronized (LOCK)
        {
            value = model.harder();
        }

        Log.d(getClass().getSimpleName(), "Picture manager: harder lock exit");

        Log.d(getClass().getSimpleName(), "Picture manager: invalidate");

        this.view.invalidate();

        return value;
    }

    public boolean easier()
    {
        Log.d(getClass().getSimpleName(), "Picture manager: easier lock enter");

        boolean value;

        synchronized (LOCK)
        {
            value = model.easier();
        }

        Log.d(getClass().getSimpleName(), "Picture manager: easier lock exit");

        this.view.invalidate();

        return value;
    }

    /**
     * Set a listener first, because squaresRemaining calls it directly. Statistics are replaced
     * after model.start(), so move and peek counts restart at zero and timing begins here.
     */
    public void start()
    {
        this.bStarted = true;

        this.model.start();

        this.squaresRemaining();

        stats = new PuzzleStatistics( this.model.numberOfSquares() );
    }

    public void end()
    {
        // Completeness is read before model.end() is called.
        this.completeWhenEnded = this.model.incompleteSquares() == 0;

        this.bStarted = false;

        this.model.end();

        this.stats.end();

        // endPuzzle comes last, after stats.end() has set the end time, so the listener can read
        // final figures through getStats().
        if ( this.listener != null)
        {
            this.listener.endPuzzle();
        }
    }

    public void squaresRemaining()
    {
        this.listener.squaresRemaining( getModel().incompleteSquares() );
    }

    public boolean isStarted()
    {
        return this.bStarted;
    }

    /**
     * Centres the scaled bitmap horizontally and returns -1 while there is no view or scaled
     * bitmap; drawOnCanvas stops drawing squares on -1.
     */
    public int getOffsetX()
    {
        if ( this.view != null && this.bitmapConverted != null)
        {
            return  (this.view.getWidth() -  this.bitmapConverted.getWidth()) / 2;
        }

        return -1;
    }

    public int getOffsetY()
    {
        if ( this.view != null && this.bitmapConverted != null)
        {
            return (this.view.getHeight() -  this.bitmapConverted.getHeight()) / 2;
        }

        return -1;
    }

    /**
     * Must run under LOCK with bitmapOriginal non-null; both callers in drawOnCanvas hold the lock
     * and check the field.
     */
    private void createScaledBitmap()
    {
        // The save is posted with the bitmap itself captured, so clearing bitmapOriginal below
        // does not cancel the write.
        saveCurrentBitmap();

        int h; // Height of the view
        int w; // Width of the view

        h = view.getHeight();
        w = view.getWidth();

        boolean rotated = ( w < h );

        int originalH = bitmapOriginal.getHeight();

        double originalW = bitmapOriginal.getWidth();

        // Fits the whole picture while keeping its aspect ratio; both divisions are floating
        // point. For example, a 2000x1500 picture in a 1080x1920 view gives min(0.54, 1.28) = 0.54
        // and a 1080x810 result.
        final double scale = Math.min(w / originalW, h / (double) originalH);

        if ( rotated )
        {
            bitmapConverted = Bitmap.createScaledBitmap(this.bitmapOriginal, (int) (originalW * scale),
                                                                             (int) (originalH * scale), false);
        }
        else
        {
            bitmapConverted = Bitmap.createScaledBitmap(this.bitmapOriginal, (int) (originalW * scale),
                                                                             (int) (originalH * scale), false);
        }

        // The model gets the scaled bitmap before any restore, so a saved square order is applied
        // to a grid that already has its picture.
        this.model.setBitmap(this.bitmapConverted);

        // Clearing the original marks the scale as done; otherwise every draw would rescale and
        // save again.
        this.bitmapOriginal = null;

        if (this.bundleRestore != null)
        {
            this.model.restoreState(this.bundleRestore);

            this.bStarted = this.bundleRestore.getBoolean("started", false);

            this.bundleRestore = null;
        }

    }

    /**
     * Unlike getOffsetX, this clamps to 0 instead of returning -1 and needs bitmapConverted to be
     * non-null. With the 1080x810 example in a 1080x1920 view, x is 0 and getYOffset gives (1920 -
     * 810) / 2 = 555.
     */
    private int getXOffset()
    {
        int bitmapWidth = this.bitmapConverted.getWidth(),
                viewWidth  = this.view.getWidth() ;

        if ( bitmapWidth < viewWidth)
        {
            return (viewWidth - bitmapWidth) / 2;
        }

        return 0;
    }

    private int getYOffset()
    {
        int bitmapHeight = this.bitmapConverted.getHeight(),
                viewHeight  = this.view.getHeight() ;

        if ( bitmapHeight < viewHeight)
        {
            return (viewHeight - bitmapHeight) / 2;
        }

        return 0;
    }

    protected void drawOnCanvas(Canvas canvas)
    {
        Log.d(getClass().getSimpleName(), "Picture manager: drawOnCanvas");

        synchronized (LOCK)
        {
            // A newly set picture takes priority and replaces any scaled bitmap that already
            // exists.
            if ( bitmapOriginal != null )
            {
                createScaledBitmap();
            }
            else
            {
                // No picture in memory at all, as after cleanup(): reload the saved original, or
                // the bundled default if none can be opened.
                if ( bitmapConverted == null )
                {
                    /* from file */
                    bitmapOriginal = loadCurrentOriginal();

                    if ( bitmapOriginal != null )
                    {
                        createScaledBitmap();
                    }
                }
            }

            Log.d(getClass().getSimpleName(), "Picture manager: past create bitmap - enter lock");

            Log.d(getClass().getSimpleName(), "Picture manager: draw background");

            canvas.drawRect(0, 0, this.view.getWidth(), this.view.getHeight(), this.mapPaints.get(PAINT_BACKGROUND));

            // The background is painted first, so even a zero-sized canvas is cleared before
            // returning.
            if (canvas.getWidth() == 0 || canvas.getHeight() == 0)
            {
                Log.d(getClass().getSimpleName(), "Picture manager: canvas no sign");

                return;
            }

            if ( bitmapConverted != null )
            {
                if ( isPeekActive() )
                {
                    canvas.drawBitmap(this.bitmapConverted, getXOffset(), getYOffset(), null);
                }
                else
                {
                    int squareIndex = 0;

                    Log.d(getClass().getSimpleName(), "Picture manager: getting squares");

                    // Entry i is the square shown at screen position squareIndex: the position
                    // gives where to draw and i gives which bitmap the model returns.
                    ArrayList<Integer> squares = this.model.getSquares();

                    Log.d(getClass().getSimpleName(), "Picture manager: drawing");

                    if ( squares != null )
                    {
                        for (Integer i : squares)
                        {
                            Point p = this.model.getPointForPosition(squareIndex);

                            Bitmap currentSquare = this.model.getBitmapForPosition(i);

                            // A missing square bitmap ends the frame, leaving the remaining
                            // positions unpainted.
                            if ( currentSquare == null )
                            {
                                return;
                            }

                            canvas.drawBitmap(currentSquare, getXOffset() + p.x, getYOffset() + p.y, null);

                            // Each square bitmap is recycled as soon as it is drawn, so it serves
                            // this frame only.
                            currentSquare.recycle();

                            int offsetX = getOffsetX(),
                                offsetY = getOffsetY();

                            if ( offsetX != -1 && offsetY != -1)
                            {
                                // Grid outlines appear only while the puzzle is not started.
                                if ( !this.bStarted )
                                {
                                    canvas.drawRect(p.x + offsetX, p.y + offsetY,
                                            p.x + this.model.getSquareWidth() + offsetX - 1, p.y + this.model.getSquareHeight() + offsetY - 1,
                                            this.mapPaints.get(PAINT_GRID));
                                }

                                // The start outline is inset 5 pixels at the right and bottom,
                                // half of its 10-pixel stroke.
                                if ( squareIndex == this.startDragSquare )
                                {
                                    canvas.drawRect(p.x + offsetX, p.y + offsetY,
                                            p.x + this.model.getSquareWidth() + offsetX - 5, p.y + this.model.getSquareHeight() + offsetY - 5,
                                            this.mapPaints.get(PAINT_START));
                                }

                                if ( squareIndex == this.dropDragSquare )
                                {
                                    // The drop outline is skipped over the start square, so a drag
                                    // that has not moved shows only the start outline.
                                    if (this.dropDragSquare != this.startDragSquare )
                                    {
                                        canvas.drawRect(p.x + getOffsetX(), p.y + getOffsetY(),
                                                p.x + this.model.getSquareWidth() + offsetX - 5, p.y + this.model.getSquareHeight() + offsetY - 5,
                                                this.mapPaints.get(PAINT_DROP));
                                    }
                                }
                            }
                            else
                            {
                                return;
                            }

                            squareIndex++;
                        }
                    }
                }
            }
            else
            {
                // Shown while no picture has been scaled: the loading text is centred horizontally
                // by its measured width, with its baseline at mid-height.
                Paint text = this.mapPaints.get(PAINT_TEXT);

                String calculating = this.context.getResources().getString(R.string.loading_picture);

                Rect r = new Rect();

                text.getTextBounds( calculating, 0, calculating.length(), r);

                int y = canvas.getHeight() / 2;

                canvas.drawText( calculating, canvas.getWidth() / 2 - r.width() / 2, y, text );
            }
        }
    }

    public Bitmap getBitmapForPosition( int position )
    {
        return model.getBitmapForPosition(position);
    }

    private Paint getBackgroundPaint()
    {
        Paint newPaint = new Paint();

        newPaint.setColor(this.context.getResources().getColor(R.color.default_background));

        newPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        return newPaint;
    }

    private Paint getDragStartPaint()
    {
        Paint newPaint = new Paint();

        newPaint.setColor(Color.parseColor("#EE8888"));

        newPaint.setStrokeWidth(10);

        newPaint.setStyle(Paint.Style.STROKE);

        return newPaint;
    }

    private Paint getDragDropPaint()
    {
        Paint newPaint = new Paint();

        newPaint.setColor(Color.parseColor("#88EE88"));

        newPaint.setStrokeWidth(10);

        newPaint.setStyle(Paint.Style.STROKE);

        return newPaint;
    }

    private Paint getGridPaint()
    {
        Paint newPaint = new Paint();

        newPaint.setColor(Color.parseColor("#88FFFFFF"));

        newPaint.setStrokeWidth(1);

        newPaint.setStyle(Paint.Style.STROKE);

        return newPaint;
    }

    private Paint getMessagePaint()
    {
        Paint newPaint = new Paint();

        newPaint.setColor(Color.parseColor("#DDFFFFFF"));

        newPaint.setStrokeWidth(1);

        newPaint.setTextSize(48);

        newPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        return newPaint;
    }

    /**
     * Always returns true, also when there is nothing to save. Compression is posted to the
     * handler instead of running inline, so the draw holding LOCK does not wait for it; each save
     * overwrites the same file.
     */
    private boolean saveCurrentBitmap()
    {
        Log.d(getClass().getSimpleName(), "Saving Original");

        // Copied into a final local for the runnable, because the field is set to null right after
        // scaling.
        final Bitmap bitmap = this.bitmapOriginal;

        if ( bitmap == null)
        {
            return true;
        }

        Runnable bitmapSaver = new Runnable()
        {
            public void run()
            {
                try
                {
                    ContextWrapper cw = new ContextWrapper(context.getApplicationContext());

                    // private app directory for saved images
                    File directory = cw.getDir(BITMAP_PATH, Context.MODE_PRIVATE);

                    File mypath = new File(directory, BITMAP_NAME);

                    // Try-with-resources closes the stream even if compress throws; any error is
                    // only printed and leaves the in-memory picture unaffected.
                    try (FileOutputStream fos = new FileOutputStream(mypath))
                    {
                        // Use the compress method on the BitMap object to write image to the OutputStream
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        handler.post(bitmapSaver);

        return true;
    }

    /**
     * Returns the saved original, or the bundled pic1 drawable when the file cannot be opened;
     * decodeStream can still return null if the data does not decode.
     */
    private Bitmap loadCurrentOriginal()
    {
        Log.d(getClass().getSimpleName(), "Picture Manager:Loading Original");

        FileInputStream fileInputStream = null;

        try
        {
            ContextWrapper cw = new ContextWrapper(this.context.getApplicationContext());

            // private app directory for saved images
            File directory = cw.getDir(BITMAP_PATH, Context.MODE_PRIVATE);

            File mypath = new File(directory, BITMAP_NAME);

            // A missing file throws here, which leaves fileInputStream null and selects the
            // bundled fallback below.
            fileInputStream = new FileInputStream(mypath);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        Bitmap bitmap = null;

        if (fileInputStream == null)
        {
            Log.d(getClass().getSimpleName(), "Picture Manager: FIS Null reading pic1");

            bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.pic1);
        }
        else
        {
            Log.d(getClass().getSimpleName(), "Picture Manager:Requesting input stream from fis");
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Saved pictures decode as RGB_565, two bytes per pixel with no alpha, half the memory
            // of ARGB_8888; the fallback resource uses default options.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            bitmap = BitmapFactory.decodeStream(fileInputStream, new Rect(0, 0, 0, 0), options);

            try
            {
                fileInputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        Log.d(getClass().getSimpleName(), "Picture Manager:Bitmap fetched:" + bitmap);

        return bitmap;
    }
}
