/*
 * Camera frames arrive in onPreviewFrame, are turned from NV21 into a bitmap and trigger a redraw.
 * onDraw then asks render for the finished picture, letterboxes it into the view and records where
 * it went in shownRect, which OverlayView and TapListener read to place the band on screen. render
 * takes its source in a fixed order: video frame, then the set picture, then the preview frame. So
 * a loaded video or picture hides the live camera until setBitmap(null) clears it. A video
 * advances through the self-reposting nextVideoFrame, which stopVideo cancels before releasing the
 * retriever. releaseCamera must run before openCamera opens another, since openCamera drops its
 * reference without releasing.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Shows the live camera preview, a picture given by setBitmap or a video given by loadVideo,
 * always through the portrait effect: a horizontal band centred at positionOffset (-1 the top, 1
 * the bottom) stays sharp for rangeValue of the height either side of its centre; beyond it the
 * picture is blurred by blurAmount and its saturation scaled by saturationValue. It draws in
 * software from the preview frames, so that the screen and a capture show the same effect.
 */
public class CameraView extends View implements Camera.PreviewCallback {
    // One video frame every 40 ms, 25 frames a second.
    private static final long FRAME_MS = 40L;
    public static Camera activeCamera;
    /**
     * Taken modulo the camera count, so it can keep growing: with two cameras, 3 opens camera 1.
     */
    public static int switchCount;
    public Camera camera;
    public Bitmap bitmap;
    public int rotation;
    public float positionOffset;
    public float blurAmount;
    public float rangeValue;
    public float saturationValue = 1.0f;
    public boolean touching;
    // Where the last frame was drawn; OverlayView shades around the band inside it.
    public final RectF shownRect = new RectF();
    private Bitmap previewFrame;
    private MediaMetadataRetriever video;
    private Bitmap videoFrame;
    private long videoDuration;
    private long videoTime;
    private final Runnable nextVideoFrame = new Runnable() {
        @Override
        public void run() {
            videoFrame = video.getFrameAtTime(videoTime * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            // Wraps to the start: for a 100 ms video the times go 0, 40, 80, then 120 % 100 = 20.
            // The max keeps the divisor at least 40, so a zero duration gives time 0 every time
            // instead of a division by zero.
            videoTime = (videoTime + FRAME_MS) % Math.max(videoDuration, FRAME_MS);
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens camera number switchCount (modulo the number of cameras) and starts its preview. camera
     * stays null where there is none or it fails.
     */
    public void openCamera() {
        camera = null;
        try {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                return;
            }
            Camera opened = Camera.open(switchCount % count);
            // Preview frames need a target; this one is never shown, onDraw shows the frames.
            opened.setPreviewTexture(new SurfaceTexture(0));
            opened.setPreviewCallback(this);
            opened.startPreview();
            camera = opened;
            activeCamera = opened;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        if (camera == null) {
            return;
        }
        // The callback is removed before stopping and releasing, so onPreviewFrame is not handed
        // this camera once it is released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Cleared only when it points at this camera, so a camera opened by another CameraView
        // stays reachable through startPreview.
        if (activeCamera == camera) {
            activeCamera = null;
        }
        camera = null;
    }

    public void startPreview() {
        activeCamera.startPreview();
    }

    public void requestRender() {
        invalidate();
    }

    /**
     * Shows the picture instead of the preview; null clears the picture or the video.
     */
    public void setBitmap(Bitmap bitmap) {
        stopVideo();
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Shows the video's frames in turn instead of the preview, looping.
     */
    public void loadVideo(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), uri);
        // The duration is read before anything is replaced, so if setDataSource or the parse
        // throws, the exception reaches the caller and the view keeps what it showed.
        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        setBitmap(null);
        video = retriever;
        videoDuration = duration;
        videoTime = 0L;
        nextVideoFrame.run();
    }

    private void stopVideo() {
        removeCallbacks(nextVideoFrame);
        try {
            if (video != null) {
                video.release();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        video = null;
        videoFrame = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        previewFrame = fromNv21(data, size.width, size.height);
        invalidate();
    }

    // NV21: the full-size luma plane, then one V, U pair for each 2x2 block.
    private static Bitmap fromNv21(byte[] data, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = data[y * width + x] & 255;
                // The chroma plane starts after the luma, and each of its rows covers two luma
                // rows and holds width bytes; x & ~1 rounds down to the pair's V byte. For width
                // 4, height 2, pixel (3, 1): 8 + 0 * 4 + 2 = 10, so V is byte 10 and U byte 11.
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int v = (data[chroma] & 255) - 128;
                int u = (data[chroma + 1] & 255) - 128;
                pixels[y * width + x] = Color.rgb(channel(luma + 1.402f * v), channel(luma - 0.344f * u - 0.714f * v), channel(luma + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * What the view shows, turned by rotation and with its effect, at the picture's own size; null
     * when nothing is shown.
     */
    public Bitmap render() {
        // A loaded video wins even when its frame is null, and then render returns null rather
        // than showing the picture or preview.
        Bitmap source = video != null ? videoFrame : bitmap != null ? bitmap : previewFrame;
        if (source == null) {
            return null;
        }
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(saturationValue);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(shrink(source), null, new Rect(0, 0, width, height), paint);
        // Maps -1..1 onto 0..height: offset 0 and range 0.1 on a 1000-row picture give centre 500
        // and a sharp strip from row 400 to 600, drawn unpainted over the blurred copy.
        float centre = (positionOffset + 1.0f) / 2.0f * height;
        canvas.clipRect(0.0f, centre - rangeValue * height, width, centre + rangeValue * height);
        canvas.drawBitmap(source, 0.0f, 0.0f, null);
        return result;
    }

    /**
     * Blurs by halving the picture, each halving averaging 2x2 pixels, down to 1 / (1 + 100 *
     * blurAmount) of its width; drawn back at full size, it is smoothed. 0 leaves it as it is.
     */
    private Bitmap shrink(Bitmap source) {
        // For width 800 and blurAmount 0.1 the target is 800 / 11, about 72.7; halving gives 400,
        // 200, 100 and stops there, because 50 is below 72.7. With blurAmount 0 the target is the
        // full width, so nothing is halved.
        float smallest = source.getWidth() / (1.0f + 100.0f * blurAmount);
        Bitmap small = source;
        while (small.getWidth() / 2 >= Math.max(1.0f, smallest) && small.getHeight() >= 2) {
            small = Bitmap.createScaledBitmap(small, small.getWidth() / 2, small.getHeight() / 2, true);
        }
        return small;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = render();
        if (frame == null) {
            return;
        }
        // Fits without cropping: a 480x640 frame in a 1080x1920 view takes scale min(2.25, 3) =
        // 2.25, is drawn 1080x1440 and sits 240 pixels from top and bottom.
        float scale = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
        float left = (getWidth() - frame.getWidth() * scale) / 2.0f;
        float top = (getHeight() - frame.getHeight() * scale) / 2.0f;
        shownRect.set(left, top, getWidth() - left, getHeight() - top);
        canvas.drawBitmap(frame, null, shownRect, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
