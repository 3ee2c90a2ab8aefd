/*
 * Reuses the AppStart launch and, in its onStarted hook, lays out the decor view at a fixed 720 by
 * 1280 pixels, draws it into an ARGB_8888 bitmap and writes it as a PNG. A write failure is
 * printed instead of failing the test.
 */
package com.daltarel.flashlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltarel.flashlight.ui.FlashlightActivity;

import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start with Robolectric's native graphics, saving the main screen to
 * target/start-screenshot.png (run where that library loads: x86_64).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartScreenshot extends AppStart {

    @Override
    protected void onStarted(FlashlightActivity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the view tree to the size of the bitmap, so measure, layout and draw
        // cover the whole canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if target does not exist,
        // opening the stream throws and the catch prints the error.
        File file = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("== screenshot: " + file.getAbsolutePath());
        } catch (IOException e) {
            System.out.println("== no screenshot: " + e);
        }
    }
}
