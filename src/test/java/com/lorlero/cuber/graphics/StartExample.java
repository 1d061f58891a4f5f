/*
 * Launches the home activity under Robolectric, draws one frame of the picture surface into a
 * bitmap and writes it as a PNG under target. It then prints the start button's label, the grid
 * size read back through saveState, and the image's path. It asserts nothing; the output is for a
 * person to read.
 */
package com.lorlero.cuber.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.Button;

import com.lorlero.cuber.CuberHomeActivity;
import com.lorlero.cuber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would and draws its first frame the way the drawing thread does
 * (Robolectric's SurfaceHolder hands out no canvas), then prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        CuberHomeActivity activity = Robolectric.buildActivity(CuberHomeActivity.class).setup().get();
        PictureGridSurfaceView surface = activity.findViewById(R.id.picture_render);
        Bitmap frame = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
        surface.getPictureManager().drawOnCanvas(new Canvas(frame));
        // The path is relative, so the PNG lands under the working directory the test runs in.
        File png = new File("target/start-frame.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle grid = new Bundle();
        // Rows and columns are read back from the bundle that saveState writes.
        surface.getPictureManager().getModel().saveState(grid);
        System.out.println("Button: " + ((Button) activity.findViewById(R.id.begin_end_puzzle)).getText());
        System.out.println("Grid: " + grid.getInt("rows") + " rows x " + grid.getInt("columns") + " columns");
        System.out.println("First frame: " + png.getAbsolutePath());
    }
}
