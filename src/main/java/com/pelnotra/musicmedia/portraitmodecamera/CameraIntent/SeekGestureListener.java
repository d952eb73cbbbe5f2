/*
 * Works with SeekTouchListener through the shared one-element dragging array, a flag both objects
 * read and write.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A double tap on a slider resets it to the progress it had at bind, and ends the drag so the rest
 * of the touch does not move it again.
 */
public class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final SeekBar seekBar;
    private final int defaultProgress;
    private final boolean[] dragging;

    public SeekGestureListener(CameraActivity activity, SeekBar seekBar, int defaultProgress, boolean[] dragging) {
        this.seekBar = seekBar;
        this.defaultProgress = defaultProgress;
        this.dragging = dragging;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        seekBar.setProgress(defaultProgress);
        // Clearing the flag makes SeekTouchListener return true from this event on, so the slider
        // sees no more of this touch and cannot move off the reset value.
        dragging[0] = false;
        return true;
    }
}
