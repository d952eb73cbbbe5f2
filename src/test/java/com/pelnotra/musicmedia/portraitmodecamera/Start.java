/*
 * Builds CameraActivity from a full launcher intent, with only the manifest's PicassoProvider and
 * one back camera supplied. It waits until Picasso has delivered the gallery thumbnail, then draws
 * the decor view into a bitmap and writes it as a PNG, printing the file's absolute path.
 */
package com.pelnotra.musicmedia.portraitmodecamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import com.pelnotra.musicmedia.portraitmodecamera.CameraIntent.CameraActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches CameraActivity under Robolectric as the launcher intent does, doing only the
 * host's part (the manifest's PicassoProvider, one back camera), and draws its window into a PNG.
 * Run by the README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The explicit component and the launcher category match the way a home screen starts the
        // app, unlike the bare ACTION_MAIN used by CameraActivityTest.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pelnotra.musicmedia.portraitmodecamera", CameraActivity.class.getName());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, launcher).setup().get();
        // Picasso shows its picture after a 200 ms batch delay on its own thread.
        for (int i = 0; i < 10; i++) {
            // Sleeping lets Picasso's own thread run, and idling then delivers what it posted to
            // the main looper; ten rounds allow 500 ms against its 200 ms delay.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View window = activity.getWindow().getDecorView();
        // setup made the window visible and laid it out, so its width and height are non-zero
        // here.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream creates no folders,
        // so target must already exist.
        File png = new File("target/camera-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Camera screen: " + png);
    }
}
