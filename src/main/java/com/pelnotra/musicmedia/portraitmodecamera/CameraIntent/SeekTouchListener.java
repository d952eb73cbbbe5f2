/*
 * Shares the dragging flag with SeekGestureListener and feeds its detector every event.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touching a slider shows the overlay through onTouchFade. A touch starts a drag, which the slider
 * itself handles, until a double tap ends it; the rest of that touch is kept from the slider.
 */
public class SeekTouchListener implements View.OnTouchListener {
    private final CameraActivity activity;
    private final boolean[] dragging;
    private final GestureDetector detector;

    public SeekTouchListener(CameraActivity activity, boolean[] dragging, GestureDetector detector) {
        this.activity = activity;
        this.dragging = dragging;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every new touch starts as a drag, so the effect of a double tap lasts only until the
        // next finger down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging[0] = true;
        }
        detector.onTouchEvent(event);
        activity.onTouchFade(event);
        // False passes the event on to the SeekBar's own handling; true swallows it.
        return !dragging[0];
    }
}
