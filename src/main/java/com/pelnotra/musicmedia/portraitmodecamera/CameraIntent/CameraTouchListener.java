/*
 * Every touch on the preview goes, in this order, to the pinch detector, the tap detector and the
 * activity's onTouchFade. Nothing here filters the events, so all three see the whole stream.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Hands each touch on the preview to the pinch and tap detectors and to the overlay's fade.
 */
public class CameraTouchListener implements View.OnTouchListener {
    private final CameraActivity activity;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public CameraTouchListener(CameraActivity activity, ScaleGestureDetector scaleDetector, GestureDetector tapDetector) {
        this.activity = activity;
        this.scaleDetector = scaleDetector;
        this.tapDetector = tapDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        activity.onTouchFade(event);
        // True claims the gesture from its down event, so the moves and the up that follow keep
        // arriving here.
        return true;
    }
}
