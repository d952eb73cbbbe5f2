/*
 * Reads and writes the static CameraActivity.rangeBar on every scale step.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.view.ScaleGestureDetector;
import android.widget.SeekBar;

/**
 * A pinch widens or narrows the band: the range slider's progress times the scale factor.
 */
public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    // The band and its sliders are CameraActivity's static fields.
    public ZoomListener(CameraActivity activity) {
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        SeekBar rangeBar = CameraActivity.rangeBar;
        // Steps compound: 200 with factor 1.1 becomes 220, then 242. Progress 0 stays 0, and small
        // values round back: 4 * 1.1 = 4.4 gives 4.
        rangeBar.setProgress(Math.round(rangeBar.getProgress() * detector.getScaleFactor()));
        return true;
    }
}
