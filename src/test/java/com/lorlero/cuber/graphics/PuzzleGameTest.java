/*
 * Drives CuberHomeActivity under Robolectric the way a player would, then checks the screen, the
 * menu, the grid model and drawn frames. Helpers turn each action into real input: taps become
 * MotionEvents sent to views, menu choices go through onOptionsItemSelected followed by draining
 * the main looper, and piece moves become a touch down on one piece plus a DragEvent drop on
 * another. The surface's offsets and grid are only set once a frame is drawn, so most tests call
 * frame() first. State across restarts is checked by recreating the activity or by launching a
 * fresh one.
 */
package com.lorlero.cuber.graphics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlero.cuber.CuberHomeActivity;
import com.lorlero.cuber.GameStatisticsDialog;
import com.lorlero.cuber.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each thing the player can do, then the activity's rules, through the app as it
 * joins itself: taps as MotionEvents, menu items through the activity, drops as DragEvents, and
 * frames drawn with drawOnCanvas as the drawing thread does (Robolectric's SurfaceHolder gives no
 * canvas).
 * The bundled pictures are 160x120, so each is drawn 320x240 on the 320 px wide surface.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleGameTest {
    /**
     * Colours the tests expect at fixed points of the bundled pictures pic1 and pic5.
     */
    private static final int PIC1_GROUND = 0xFF87CEEB, PIC1_DISC = 0xFFFFD700, PIC5_GROUND = 0xFF6A0DAD;

    private ActivityController<CuberHomeActivity> controller;
    private CuberHomeActivity activity;
    private Menu menu;

    @Before
    public void launch() {
        // setup takes the activity through create, start and resume and makes it visible, so views
        // have their sizes before the first frame.
        controller = Robolectric.buildActivity(CuberHomeActivity.class).setup();
        bind();
    }

    /** Hands the activity an options menu that the test can read, as the framework would. */
    private void bind() {
        activity = controller.get();
        // The activity fills this menu itself, and the tests read each item's visibility and
        // enabled state from it.
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
    }

    private void recreate() {
        // The recreated activity is a new object with new views, so activity and menu must be
        // bound again before any helper is used.
        controller.recreate();
        bind();
    }

    private PictureGridSurfaceView surface() {
        return activity.findViewById(R.id.picture_render);
    }

    private PictureManager manager() {
        return surface().getPictureManager();
    }

    private Bitmap frame() {
        // Drawing a frame is also what places the picture on the surface, so offsets and grid size
        // read before it are not yet set.
        Bitmap frame = Bitmap.createBitmap(surface().getWidth(), surface().getHeight(), Bitmap.Config.ARGB_8888);
        manager().drawOnCanvas(new Canvas(frame));
        return frame;
    }

    /** The pixel at (x, y) of the picture as drawn in the frame. */
    private int picturePixel(Bitmap frame, int x, int y) {
        return frame.getPixel(manager().getOffsetX() + x, manager().getOffsetY() + y);
    }

    /** The 320x240 pixels of a bitmap from (x, y). */
    private static int[] pixels(Bitmap bitmap, int x, int y) {
        int[] pixels = new int[320 * 240];
        // A stride of 320 packs the block's rows one after another, so two blocks compare as plain
        // arrays.
        bitmap.getPixels(pixels, 0, 320, x, y, 320, 240);
        return pixels;
    }

    private static void assertColour(int expected, int actual) {
        // Each colour channel may differ by less than 8; on failure the message shows the actual
        // colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0 and there is no meta state; recycling returns the event
        // to the pool once the view has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        // The point (1, 1) is in the view's own coordinates, just inside its top-left corner.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int[] grid() {
        Bundle state = new Bundle();
        manager().getModel().saveState(state);
        return new int[] {state.getInt("rows"), state.getInt("columns")};
    }

    /** The centre on the surface of the piece at a grid position. */
    private Point centre(int position) {
        GridModel model = manager().getModel();
        // The corner from the model is relative to the picture, so the surface offsets are added
        // before moving half a piece in.
        Point corner = model.getPointForPosition(position);
        return new Point(manager().getOffsetX() + corner.x + model.getSquareWidth() / 2,
                manager().getOffsetY() + corner.y + model.getSquareHeight() / 2);
    }

    /** Drags the piece at one grid position and drops it on another. */
    private void drop(int from, int to) {
        Point start = centre(from), end = centre(to);
        // The drag begins with a touch down on the source piece, and then only the drop event is
        // sent; no drag-started or drag-ended events are dispatched.
        touch(surface(), MotionEvent.ACTION_DOWN, start.x, start.y);
        surface().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(end.x).setY(end.y).build());
    }

    private void select(int menuItem) {
        // Draining the looper lets fragment transactions and other work posted by the menu handler
        // finish before the test looks.
        activity.onOptionsItemSelected(menu.findItem(menuItem));
        idle();
    }

    private Dialog dialog(String tag) {
        // Fragments are found by the tag they were shown with, such as "picture", "alter" or
        // "stats".
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsPic1ScaledIntoTheSurfaceAndCutIntoTheBaseGrid() {
        // The offset is -1 until the first frame. After it, the 320 px wide picture fills the
        // width and sits centred vertically.
        assertEquals(-1, manager().getOffsetX());
        Bitmap frame = frame();
        assertEquals("Start", text(R.id.begin_end_puzzle));
        assertArrayEquals(new int[] {3, 4}, grid());
        assertEquals(0, manager().getOffsetX());
        assertEquals((surface().getHeight() - 240) / 2, manager().getOffsetY());
        // This surface pixel lies outside the picture, so it shows the background colour.
        assertEquals(activity.getColor(R.color.default_background), frame.getPixel(5, 2));
        assertEquals(PIC1_GROUND, picturePixel(frame, 5, 5));
        assertEquals(PIC1_DISC, picturePixel(frame, 150, 110));
        // x = 80 is where the first and second of four 80 px columns meet, and the frame there
        // must not be in the ground colour.
        assertNotEquals(PIC1_GROUND, picturePixel(frame, 80, 5));
    }

    @Test
    public void startScramblesAndStopPutsThePictureBack() {
        frame();
        tap(R.id.begin_end_puzzle);
        // All 12 pieces of the 3x4 grid start away from home, and the pieces panel shows the same
        // count.
        assertEquals(12, manager().getModel().incompleteSquares());
        assertEquals("12", text(R.id.pieces));
        assertEquals(View.VISIBLE, visibility(R.id.info_panel));
        assertEquals(View.GONE, visibility(R.id.harder));
        assertEquals(View.GONE, visibility(R.id.easier));
        assertEquals("Stop", text(R.id.begin_end_puzzle));
        // While a puzzle runs, both picture menu items are hidden, the grid size buttons are gone
        // and the screen is held in portrait.
        assertFalse(menu.findItem(R.id.included).isVisible());
        assertFalse(menu.findItem(R.id.alternative).isVisible());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        tap(R.id.begin_end_puzzle);
        assertTrue(manager().getModel().isComplete());
        assertEquals(View.VISIBLE, visibility(R.id.harder));
        assertEquals(View.VISIBLE, visibility(R.id.easier));
        assertEquals("Start", text(R.id.begin_end_puzzle));
        assertTrue(menu.findItem(R.id.included).isVisible());
        assertTrue(menu.findItem(R.id.alternative).isVisible());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // Stopping by hand leaves the moves panel hidden; only a solving drop shows it.
        assertEquals(View.GONE, visibility(R.id.moves));
    }

    @Test
    public void dropsSwapPiecesAndTheSolvingDropShowsTheStatistics() {
        frame();
        tap(R.id.begin_end_puzzle);
        GridModel model = manager().getModel();
        int first = model.getSquares().get(0), second = model.getSquares().get(1);
        // Dropping the piece at position 0 on position 1 swaps the two entries of the model's
        // list.
        drop(0, 1);
        assertEquals(second, (int) model.getSquares().get(0));
        assertEquals(first, (int) model.getSquares().get(1));
        assertEquals(String.valueOf(model.incompleteSquares()), text(R.id.pieces));
        ArrayList<Integer> order = new ArrayList<>(model.getSquares());
        // A drop on the piece's own position leaves the order unchanged. Yet drops starts at 2
        // below, so the moves shown count this drop as a move.
        drop(2, 2);
        assertEquals(order, model.getSquares());

        int drops = 2;
        // For each position in turn, the piece that belongs there is found and dropped home.
        // Earlier positions already hold their pieces, so each swap only disturbs a later
        // position, and the last drop solves the puzzle.
        for (int position = 0; position < 12; position++) {
            int from = model.getSquares().indexOf(position);
            if (from != position) {
                drop(from, position);
                drops++;
            }
        }
        // The solving drop shows the moves panel with 12 squares, the counted drops and no peeks,
        // and it sets the button back to Start.
        assertEquals(View.VISIBLE, visibility(R.id.moves));
        assertEquals("12", text(R.id.squares_in_puzzle));
        assertEquals(String.valueOf(drops), text(R.id.moves_to_complete));
        assertEquals("0", text(R.id.times_peeked));
        assertEquals("Start", text(R.id.begin_end_puzzle));
        idle(); // lays out the panel that OK sits in, as before any finger can reach it
        tap(R.id.done);
        assertEquals(View.GONE, visibility(R.id.moves));
    }

    @Test
    public void harderAndEasierStepTheGridToastAtTheLimitsAndWaitForPeek() {
        frame();
        // A touch down alone on easier at the base grid is enough to show the toast.
        touch(activity.findViewById(R.id.easier), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("No easier puzzle", ShadowToast.getTextOfLatestToast());
        tap(R.id.harder);
        assertArrayEquals(new int[] {4, 5}, grid());
        tap(R.id.easier);
        assertArrayEquals(new int[] {3, 4}, grid());
        // Four harder steps from 3x4 reach 6x8, and since only one toast has been shown so far,
        // none of these steps was refused.
        for (int step = 0; step < 4; step++) {
            tap(R.id.harder);
        }
        assertArrayEquals(new int[] {6, 8}, grid());
        assertEquals(1, ShadowToast.shownToastCount());
        tap(R.id.harder);
        assertEquals("No harder puzzle", ShadowToast.getTextOfLatestToast());

        // Peek is pressed and not released, and while it is held the easier tap leaves the grid at
        // 6x8.
        touch(activity.findViewById(R.id.peek), MotionEvent.ACTION_DOWN, 1, 1);
        tap(R.id.easier);
        assertArrayEquals(new int[] {6, 8}, grid());
    }

    @Test
    public void peekShowsTheWholePictureWhileHeldAndIsCounted() {
        frame();
        tap(R.id.begin_end_puzzle);
        // The exact array match shows that peek draws the whole picture at 320x240, the same as an
        // unfiltered scale of pic1.
        Bitmap picture = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic1), 320, 240, false);
        View peek = activity.findViewById(R.id.peek);
        touch(peek, MotionEvent.ACTION_DOWN, 1, 1);
        assertArrayEquals(pixels(picture, 0, 0), pixels(frame(), manager().getOffsetX(), manager().getOffsetY()));
        touch(peek, MotionEvent.ACTION_UP, 1, 1);
        // Once peek is released the scrambled pieces are drawn again, and the one press is counted
        // in the statistics.
        assertFalse(Arrays.equals(pixels(picture, 0, 0), pixels(frame(), manager().getOffsetX(), manager().getOffsetY())));
        assertEquals(1, manager().getStats().peekCount);
    }

    @Test
    public void anIncludedPictureLoadsIntoThePuzzleAndCancelCloses() {
        frame();
        select(R.id.included);
        Dialog dialog = dialog("picture");
        assertTrue(dialog.isShowing());
        // The included item is disabled while the picture dialog is open.
        assertFalse(menu.findItem(R.id.included).isEnabled());
        for (int picture = 1; picture <= 14; picture++) {
            // Each of the 14 image views in the dialog is looked up by the names pic1 to pic14 and
            // must hold a drawable.
            int id = activity.getResources().getIdentifier("pic" + picture, "id", activity.getPackageName());
            assertNotNull(((ImageView) dialog.findViewById(id)).getDrawable());
        }
        dialog.findViewById(R.id.pic5).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(PIC5_GROUND, picturePixel(frame(), 5, 5));
        // The menu items are checked only after 500 ms of posted delays have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(menu.findItem(R.id.included).isEnabled());
        assertTrue(menu.findItem(R.id.alternative).isEnabled());

        select(R.id.included);
        dialog = dialog("picture");
        tap(dialog.findViewById(R.id.cancel));
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPictureFromAnotherAppBecomesThePuzzlePicture() {
        // A made-up package reports one activity for ACTION_PICK on external images, so the
        // alternative dialog has exactly one row, labelled from nonLocalizedLabel.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.gallery";
        picker.activityInfo.name = "com.example.gallery.Pick";
        picker.activityInfo.applicationInfo = new ApplicationInfo();
        picker.activityInfo.applicationInfo.packageName = "com.example.gallery";
        picker.nonLocalizedLabel = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), picker);
        frame();
        select(R.id.alternative);
        ListView list = dialog("alter").findViewById(R.id.list_selection);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gallery", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        // Clicking the row starts that activity for a result, with its component set explicitly.
        list.performItemClick(row, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(new ComponentName("com.example.gallery", "com.example.gallery.Pick"), pick.getComponent());

        Uri picked = Uri.parse("content://com.example.gallery/picked");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A plain blue 200x150 PNG is served for the picked URI through the content resolver.
        Bitmap blue = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // A cancelled result leaves pic1 in place even though it carries data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(picked));
        assertEquals(PIC1_GROUND, picturePixel(frame(), 5, 5));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Color.BLUE, picturePixel(frame(), 5, 5));

        // A file URI with no file behind it shows an error dialog.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Error loading picture", shadowOf(error).getTitle().toString());
    }

    @Test
    public void feedbackOpensAnEmailChooser() {
        // Feedback sends a chooser wrapping a SENDTO email intent whose mailto address matches
        // EXTRA_EMAIL and whose subject is fixed.
        select(R.id.feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@example.com", email.getDataString());
        assertArrayEquals(new String[] {"feedback@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Cuber feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aboutShowsTheAboutDialog() {
        select(R.id.about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.about_message), shadowOf(about).getMessage().toString());
    }

    @Test
    public void aRunningPuzzleComesBackRunningAndAStoppedOneAtItsLevel() {
        frame();
        // After one harder step and a recreation without starting, the grid comes back at 4x5 and
        // stopped.
        tap(R.id.harder);
        recreate();
        frame();
        assertArrayEquals(new int[] {4, 5}, grid());
        assertFalse(manager().isStarted());

        tap(R.id.begin_end_puzzle);
        // The scrambled order is kept across recreation, and the controls come back in their
        // running state.
        ArrayList<Integer> order = new ArrayList<>(manager().getModel().getSquares());
        recreate();
        frame();
        assertTrue(manager().isStarted());
        assertEquals(order, manager().getModel().getSquares());
        assertEquals("Stop", text(R.id.begin_end_puzzle));
        assertEquals(View.GONE, visibility(R.id.harder));

        // Stopped again, the puzzle comes back at its 4x5 level.
        tap(R.id.begin_end_puzzle);
        recreate();
        frame();
        assertArrayEquals(new int[] {4, 5}, grid());
    }

    @Test
    public void theChosenPictureIsShownOnTheNextLaunch() {
        frame();
        // Loads pic5 directly and lets posted work run, then launches a new activity with no saved
        // bundle, which shows the choice is kept outside instance state. The colour is compared
        // with a tolerance.
        activity.loadSelectedPicture(R.drawable.pic5);
        frame();
        idle();
        controller = Robolectric.buildActivity(CuberHomeActivity.class).setup();
        bind();
        assertColour(PIC5_GROUND, picturePixel(frame(), 5, 5));
    }

    @Test
    public void theStatisticsDialogShowsTheGivenStatistics() {
        PuzzleStatistics stats = new PuzzleStatistics(20);
        stats.movesCompleted = 31;
        stats.peekCount = 2;
        // 65432 ms is shown as 65 seconds, with the fraction dropped.
        stats.endTimeMilliseconds = stats.startTimeMilliseconds + 65432;
        GameStatisticsDialog statistics = new GameStatisticsDialog();
        statistics.setStats(stats);
        statistics.show(activity.getFragmentManager(), "stats");
        idle();
        Dialog dialog = statistics.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("20", ((TextView) dialog.findViewById(R.id.squares_in_puzzle)).getText().toString());
        assertEquals("65 Seconds", ((TextView) dialog.findViewById(R.id.time_to_complete)).getText().toString());
        assertEquals("31", ((TextView) dialog.findViewById(R.id.moves_to_complete)).getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.times_peeked)).getText().toString());

        Bundle saved = new Bundle();
        // The new activity is built from the saved bundle, and its fragment manager brings back
        // the "stats" dialog with the same figures.
        controller.saveInstanceState(saved);
        Dialog restored = ((DialogFragment) Robolectric.buildActivity(CuberHomeActivity.class).setup(saved).get()
                .getFragmentManager().findFragmentByTag("stats")).getDialog();
        assertEquals("31", ((TextView) restored.findViewById(R.id.moves_to_complete)).getText().toString());
        tap(restored.findViewById(R.id.done));
        idle();
        assertFalse(restored.isShowing());
    }

    /** The live threads running a PictureGridSurfaceView's drawing loop. */
    private static long drawingThreads() {
        // Counts live threads whose stack holds a frame of a class whose name ends in
        // RunnableDrawingThread.
        return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().endsWith("RunnableDrawingThread"))).count();
    }

    @Test
    public void oneDrawingThreadOutlivesTheSurfaceAndStopsWithTheActivity() throws InterruptedException {
        PictureManager manager = manager();
        frame();
        SurfaceHolder holder = surface().getHolder();
        // Robolectric does not call the surface callbacks itself, so the first registered one is
        // called directly to create the surface, destroy it and create it again.
        SurfaceHolder.Callback callback = shadowOf(surface()).getFakeSurfaceHolder().getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        callback.surfaceDestroyed(holder);
        callback.surfaceCreated(holder);
        // Waits up to 100 times 20 ms for a thread to appear, then 300 ms more so that a second
        // thread would have time to show.
        for (int wait = 0; wait < 100 && drawingThreads() == 0; wait++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertEquals(1, drawingThreads());

        // Destroying the activity must end the drawing thread, and the manager kept from before
        // reports -1 again.
        controller.pause().stop().destroy();
        for (int wait = 0; wait < 100 && drawingThreads() > 0; wait++) {
            Thread.sleep(20);
        }
        assertEquals(0, drawingThreads());
        assertEquals(-1, manager.getOffsetX());
    }

    @Test
    public void aTallPictureIsScaledToTheSurfaceHeightAndCutUpright() {
        manager().setPicture(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        frame();
        // A 100x400 picture is scaled to the full surface height, so its width is 100 * height /
        // 400, centred across. The grid turns upright to 4 rows of 3.
        int width = (int) (100 * (surface().getHeight() / 400.0));
        assertEquals(0, manager().getOffsetY());
        assertEquals((surface().getWidth() - width) / 2, manager().getOffsetX());
        assertArrayEquals(new int[] {4, 3}, grid());
    }
}
