/*
 * On each draw it reads the band from the static CameraActivity.cameraView and maps it onto
 * shownRect, the area CameraView last drew into, so the shade lines up with the letterboxed
 * picture.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * While CameraActivity.cameraView is touching, shades what lies outside the band, so the band
 * shows; otherwise it draws nothing.
 */
public class OverlayView extends View {
    private final Paint shade = new Paint();

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraView cameraView = CameraActivity.cameraView;
        if (cameraView == null || !cameraView.touching) {
            return;
        }
        RectF shown = cameraView.shownRect;
        // With shownRect top 240, height 1440, offset 0 and range 0.1: centre 960 and half 144, so
        // rows 816 to 1104 stay clear.
        float centre = shown.top + (cameraView.positionOffset + 1.0f) / 2.0f * shown.height();
        float half = cameraView.rangeValue * shown.height();
        canvas.drawRect(0.0f, 0.0f, getWidth(), centre - half, shade);
        canvas.drawRect(0.0f, centre + half, getWidth(), getHeight(), shade);
    }
}
