/*
 * Reads the static CameraActivity.cameraView and positionBar, which must both be set before a tap
 * arrives.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the preview moves the band to the tap's height on the shown picture.
 */
public class TapListener extends GestureDetector.SimpleOnGestureListener {
    // The band and its sliders are CameraActivity's static fields.
    public TapListener(CameraActivity activity) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        RectF shown = CameraActivity.cameraView.shownRect;
        // Progress runs 0 to 1000 down the shown picture: with top 240 and height 1440, a tap at
        // 960 gives 500.
        CameraActivity.positionBar.setProgress(Math.round(1000.0f * (event.getY() - shown.top) / shown.height()));
        return true;
    }
}
