/*
 * Waits up to ten seconds for the thumbnails but ignores the result, so the screen is drawn even
 * if they never arrive. The decor view is rendered into an ARGB_8888 bitmap of its own laid-out
 * size. The PNG path is resolved against the working directory, and the target directory must
 * already exist or FileOutputStream throws.
 */
package com.mivorio.dev230101.app315617;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host: starts the launcher activity that the manifest names, lets it
 * settle and draws the screen into target/start.png. Run by the README's start command; its name
 * keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppTestSupport.launch().get();
        AppTestSupport.thumbnailsShown((RecyclerView) activity.findViewById(R.id.recycler));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen drawn to " + png);
    }
}
