/*
 * One click runs in order. It renders the effect at the picture's size and stops on null, then
 * sounds and flashes, then writes the JPEG. It then publishes the file through
 * CameraActivity.photoFile and the bitmap through AppState.sourceBitmap, and only then starts
 * AdjustActivity, which shows the bitmap it finds there.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.pelnotra.musicmedia.portraitmodecamera.activity.AdjustActivity;

import common.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo and save: plays the shutter, flashes, writes what is shown with its effect as a JPEG into
 * the activity's saveDir and opens the adjust screen with it. With nothing shown it does nothing.
 */
public class CaptureClickListener implements View.OnClickListener {
    private final CameraActivity activity;
    private final MediaActionSound shutterSound;
    private final View flashView;

    public CaptureClickListener(CameraActivity activity, MediaActionSound shutterSound, View flashView) {
        this.activity = activity;
        this.shutterSound = shutterSound;
        this.flashView = flashView;
    }

    @Override
    public void onClick(View view) {
        Bitmap picture = CameraActivity.cameraView.render();
        if (picture == null) {
            return;
        }
        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
        // An animated view is drawn while it fades, then stays invisible.
        AlphaAnimation flash = new AlphaAnimation(1.0f, 0.0f);
        flash.setDuration(300L);
        flashView.startAnimation(flash);
        flashView.setVisibility(View.INVISIBLE);
        // A picked file's name gets a suffix, so its own file is never written over.
        String name = CameraActivity.fileBaseName != null
                ? CameraActivity.fileBaseName + "_portrait"
                : "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // A timestamp name only resolves to the second, so two captures in one second share a name
        // and the later overwrites the earlier; a repeated fileBaseName does the same.
        File file = new File(activity.saveDir, name + ".jpg");
        // The stream closes itself. A failed write is only printed, and the adjust screen still
        // opens with the picture held in memory.
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CameraActivity.photoFile = file;
        AppState.sourceBitmap = picture;
        // 111 is the request code that comes back with the adjust screen's result.
        activity.startActivityForResult(new Intent(activity, AdjustActivity.class), 111);
    }
}
