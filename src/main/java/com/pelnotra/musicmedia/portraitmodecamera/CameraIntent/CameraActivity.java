/*
 * Runs a capture-and-edit screen built around a CameraView. onCreate inflates the layout and
 * bindViews wires every control; refreshUi then maps four seek bars onto the view's effect fields
 * and swaps the toolbar according to whether cameraView.camera is set. A gallery pick (request 7)
 * either loads a video straight into the view or starts a CropImage crop. The crop result (request
 * 203) is scaled to the screen, stored in AppState.previewBitmap and set on the view. The camera
 * is released in onPause and when the gallery opens, and onResume reopens it when
 * cameraView.camera is null. Static fields hold the view, the bars and the save naming state at
 * class level.
 */
package com.pelnotra.musicmedia.portraitmodecamera.CameraIntent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelnotra.musicmedia.portraitmodecamera.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import common.AppState;

import java.io.File;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in bindViews; being static, it points at the view of the most recently created
     * activity.
     */
    public static CameraView cameraView;
    public static boolean videoMode;
    public static boolean frontCamera;
    public static File photoFile;
    /**
     * Default save directory; saveDir and the close button fall back to it.
     */
    public static File storageDir = Environment.getExternalStorageDirectory();
    /**
     * Base name, without extension, of the last picked file when its folder is writable; null
     * otherwise.
     */
    public static String fileBaseName;
    public static SeekBar positionBar;
    public static SeekBar blurBar;
    public static SeekBar rangeBar;
    public static SeekBar saturationBar;
    private FrameLayout cameraContainer;
    private LinearLayout seekContainer;
    private LinearLayout blurLabel, positionLabel, rangeLabel, saturationLabel;
    private ImageView openButton, settingButton, closeButton;
    private OverlayView overlayView;
    private MediaActionSound shutterSound;
    private ImageView rotateButton;
    /**
     * The running overlay fade, if any; it is cancelled before a new touch or fade starts.
     */
    AlphaAnimation overlayFade;
    private ImageView cameraRotateButton, cameraSwitchButton;
    private LinearLayout seekPanels, seekTitle;
    public File saveDir = storageDir;

    /**
     * Fits the bitmap to the display along its longer side and keeps the aspect ratio. Example: a
     * 3000x4000 portrait image on a 1080x1920 display takes the first branch and becomes
     * 3000*1920/4000 = 1440 by 1920. A 4000x3000 landscape image becomes 1080 by 3000*1080/4000 =
     * 810. A square image takes the width branch. Multiplication happens before division, so the
     * integer result loses less precision.
     */
    private Bitmap scaleToScreen(final Bitmap bitmap) {
        final Display display = getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        int scaledWidth;
        int scaledHeight;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            scaledWidth = bitmap.getWidth() * height / bitmap.getHeight();
            scaledHeight = height;
        } else {
            scaledHeight = bitmap.getHeight() * width / bitmap.getWidth();
            scaledWidth = width;
        }
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
    }

    private void startCrop(final Uri uri) {
        // The outcome comes back to onActivityResult under request code 203 and is read there
        // through CropImage.a(intent).
        CropImage.a(uri).a(10, 16).a(this);
    }

    private void bindViews() {
        cameraView = findViewById(R.id.cameraView);
        cameraContainer = findViewById(R.id.camera_container);
        overlayView = findViewById(R.id.overlayView);
        seekContainer = findViewById(R.id.seek);
        seekPanels = findViewById(R.id.ll_Seek_Panels);
        seekTitle = findViewById(R.id.ll_Seek_Title);
        positionBar = findViewById(R.id.sb_Position);
        blurBar = findViewById(R.id.sb_Blur);
        rangeBar = findViewById(R.id.sb_Range);
        saturationBar = findViewById(R.id.sb_Saturation);
        // Starting values, as refreshUi maps them: position 450 gives -0.1, blur 500 gives 0.125,
        // range 100 gives 0.1, saturation 500 gives 1.0.
        positionBar.setProgress(450);
        blurBar.setProgress(500);
        rangeBar.setProgress(100);
        saturationBar.setProgress(500);
        // Every progress change, from the user or from code, recomputes the effect values at once.
        SeekBar[] seekBars = {blurBar, positionBar, rangeBar, saturationBar};
        for (SeekBar seekBar : seekBars) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                    refreshUi();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        positionLabel = findViewById(R.id.tv_Position);
        rangeLabel = findViewById(R.id.tv_Range);
        saturationLabel = findViewById(R.id.tv_Saturation);
        blurLabel = findViewById(R.id.tv_Blur);
        positionLabel.setOnClickListener(this);
        rangeLabel.setOnClickListener(this);
        saturationLabel.setOnClickListener(this);
        blurLabel.setOnClickListener(this);
        // Each bar gets its own one-element boolean array, shared as a mutable flag between its
        // gesture listener and its touch listener. The progress passed in is the value just set
        // above.
        for (final SeekBar seekBar : new SeekBar[]{blurBar, positionBar, rangeBar, saturationBar}) {
            final boolean[] seekDragging = {false};
            final SeekGestureListener gestureListener = new SeekGestureListener(this, seekBar, seekBar.getProgress(), seekDragging);
            final GestureDetector detector = new GestureDetector(gestureListener);
            seekBar.setOnTouchListener(
                    new SeekTouchListener(this, seekDragging, detector)
            );
        }
        // The shutter sound is loaded once, and a single CaptureClickListener serves both the
        // photo button and the save button.
        shutterSound = new MediaActionSound();
        shutterSound.load(MediaActionSound.SHUTTER_CLICK);
        CaptureClickListener captureClickListener = new CaptureClickListener(this, shutterSound, findViewById(R.id.flashView));
        findViewById(R.id.photo).setOnClickListener(captureClickListener);
        findViewById(R.id.save).setOnClickListener(captureClickListener);
        openButton = findViewById(R.id.open);
        openButton.setOnClickListener(this);
        settingButton = findViewById(R.id.setting);
        settingButton.setOnClickListener(this);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        rotateButton = findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);
        // Touches on the preview feed a pinch detector (ZoomListener) and a tap detector
        // (TapListener), both through CameraTouchListener.
        cameraView.setOnTouchListener(new CameraTouchListener(this, new ScaleGestureDetector(this, new ZoomListener(this)), new GestureDetector(this, new TapListener(this))));
        overlayView.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(R.drawable.gallery1)
                .into(openButton);
        cameraRotateButton = findViewById(R.id.camera_Rotate);
        cameraSwitchButton = findViewById(R.id.camera_Switch);
        cameraRotateButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        if (!AppState.hasPreview) {
            cameraView.setBitmap(AppState.previewBitmap);
        }
        // This must come last, because refreshUi reads the bars and toggles the buttons bound
        // above; called earlier, those fields would still be null.
        refreshUi();
    }

    /**
     * Hides only the bars, not their labels; each label click calls this and then shows one bar,
     * so at most one bar stays visible.
     */
    private void hideSeekBars() {
        positionBar.setVisibility(View.GONE);
        blurBar.setVisibility(View.GONE);
        rangeBar.setVisibility(View.GONE);
        saturationBar.setVisibility(View.GONE);
    }

    private void rotateImage() {
        // With a camera and a bitmap present, the bitmap is replaced by a copy turned 90 degrees,
        // which swaps its width and height. Otherwise only the view's rotation field grows by 90,
        // with no wrap at 360.
        if (cameraView.camera != null && cameraView.bitmap != null) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(90.0f);
            cameraView.setBitmap(Bitmap.createBitmap(cameraView.bitmap, 0, 0, cameraView.bitmap.getWidth(), cameraView.bitmap.getHeight(), matrix, false));
            return;
        }
        cameraView.rotation += 90;
    }

    /**
     * Besides pushing the effect values, this switches the toolbar between two sets. With
     * cameraView.camera set it shows close, rotate and save; without it, photo, camera rotate and
     * camera switch.
     */
    private void refreshUi() {
        // Map the seek bar positions onto the view's effect parameters.
        cameraView.positionOffset = -1.0f + 2.0f * (0.001f * positionBar.getProgress());
        // Progress is scaled by 0.001, so 1000 maps to 1.0. Position then spans -1 to 1 (0 gives
        // -1, 500 gives 0), blur spans 0 to 0.25, and saturation spans 0 to 2 with 500 giving 1.0.
        cameraView.blurAmount = 0.25f * (0.001f * this.blurBar.getProgress());
        cameraView.rangeValue = 0.001f * this.rangeBar.getProgress();
        cameraView.saturationValue = 2.0f * (0.001f * this.saturationBar.getProgress());
        overlayView.invalidate();
        if (cameraView.camera != null) {
            closeButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            cameraRotateButton.setVisibility(View.GONE);
            cameraSwitchButton.setVisibility(View.GONE);
            findViewById(R.id.save).setVisibility(View.VISIBLE);
            findViewById(R.id.photo).setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            cameraRotateButton.setVisibility(View.VISIBLE);
            cameraSwitchButton.setVisibility(View.VISIBLE);
            findViewById(R.id.photo).setVisibility(View.VISIBLE);
            findViewById(R.id.save).setVisibility(View.GONE);
        }
        // A render is requested only when a camera is set; otherwise the new values just wait in
        // the view's fields.
        if (cameraView.camera != null) {
            cameraView.requestRender();
        }
    }

    public String getRealPathFromUri(final Uri contentUri) {
        // The first column of the first row is read, and the text after its last colon is used as
        // the media _id. A null or empty cursor throws here; an open cursor is closed either way.
        final Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        String s;
        try {
            cursor.moveToFirst();
            s = cursor.getString(0);
        } finally {
            cursor.close();
        }
        // Keeps the text after the last colon, so "image:42" gives "42". Without a colon,
        // lastIndexOf returns -1, the start index becomes 0, and the whole string is kept.
        s = s.substring(s.lastIndexOf(":") + 1);
        // Looks up that _id among external images and returns its _data column. When no row
        // matches, the read throws, and the catch in onActivityResult absorbs it.
        final Cursor cursor2 = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ? ", new String[]{s}, null);
        try {
            cursor2.moveToFirst();
            s = cursor2.getString(cursor2.getColumnIndex("_data"));
        } finally {
            cursor2.close();
        }
        return s;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are handled; moves and ACTION_CANCEL change nothing.
     */
    public void onTouchFade(final MotionEvent motionEvent) {
        // The overlay is shown at half alpha while touching.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (overlayFade != null) {
                // The listener is detached before cancel so that the old fade's end callback
                // cannot run and clear touching in the middle of the new touch.
                overlayFade.setAnimationListener(null);
                overlayFade.cancel();
                overlayFade = null;
            }
            overlayView.clearAnimation();
            overlayView.setAlpha(0.5f);
            overlayView.setVisibility(View.VISIBLE);
            cameraView.touching = true;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (overlayFade != null) {
                overlayFade.setAnimationListener(null);
                overlayFade.cancel();
                overlayFade = null;
            }
            overlayView.clearAnimation();
            // The fade lasts 500 ms and has no fill-after, so the view returns to its own alpha at
            // the end. The end callback then clears touching and resets alpha to 0.5, leaving the
            // overlay visible at half alpha.
            overlayFade = new AlphaAnimation(0.5f, 0.0f);
            overlayFade.setDuration(500L);
            overlayFade.setStartOffset(0L);
            overlayFade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    overlayView.setVisibility(View.VISIBLE);
                    cameraView.touching = false;
                    overlayView.setAlpha(0.5f);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationStart(final Animation animation) {
                }
            });
            overlayView.startAnimation(overlayFade);
        }
    }

    void logStep(final String s) {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // finish() does not return from this method, so the checks below and the final refreshUi
        // still run.
        if (requestCode == 111) {
            setResult(RESULT_OK);
            finish();
        }
        // A failed video load falls through to the image branch below, which starts a crop on the
        // same URI.
        if (videoMode && requestCode == 7 && resultCode == RESULT_OK) {
            try {
                cameraView.loadVideo(intent.getData());
                refreshUi();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 7 && resultCode == RESULT_OK) {
            try {
                startCrop(intent.getData());
                // The save location is reset to the defaults first, so any failure in the lookup
                // below leaves storageDir and no base name.
                saveDir = storageDir;
                fileBaseName = null;
                try {
                    logStep(intent.toString());
                    final Uri data = intent.getData();
                    logStep(data.toString());
                    final File file = new File(getRealPathFromUri(data));
                    logStep(file.toString());
                    final File parentFile = file.getParentFile();
                    // If the file has no parent, this line throws; the inner catch keeps the
                    // defaults set above.
                    logStep(parentFile.toString());
                    // The picked file's folder is used only if the file exists and the folder is a
                    // writable directory. The base name drops the last extension: "IMG_001.jpg"
                    // gives "IMG_001", "archive.tar.gz" gives "archive.tar", and "photo" or
                    // ".nomedia" (dot at index -1 or 0) is kept whole.
                    if (file.exists() && parentFile.isDirectory() && parentFile.canWrite()) {
                        saveDir = parentFile;
                        final String name = file.getName();
                        final int lastIndex = name.lastIndexOf(".");
                        if (lastIndex > 0) {
                            fileBaseName = name.substring(0, lastIndex);
                        } else {
                            fileBaseName = name;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 203) {
            final CropImage.ActivityResult result = CropImage.a(intent);
            // A failure to load or scale the bitmap leaves the previous bitmap in place and says so.
            if (resultCode == RESULT_OK) {
                final Uri uri = result.b();
                try {
                    // The same scaled bitmap is both kept in AppState.previewBitmap and set on the
                    // view.
                    AppState.previewBitmap = scaleToScreen(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                    cameraView.setBitmap(AppState.previewBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not open the picture", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == 204) {
                result.c();
            }
        }
        // This runs for every request code, including cancelled picks, so the toolbar follows
        // whatever camera state the branches above left.
        refreshUi();
    }

    @Override
    public void onClick(final View view) {
        // One slide-up animation, starting 200 pixels below its resting place, is built per click;
        // only the settings and label cases use it.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (view.getId()) {
            case R.id.camera_Switch: {
                // The switch counter is bumped and the camera reopened before frontCamera flips.
                // Only the change from back to front also turns the image 180 degrees, either the
                // bitmap or the rotation field. Switching back adjusts nothing.
                CameraView.switchCount++;
                cameraView.releaseCamera();
                cameraView.openCamera();
                if (frontCamera) {
                    frontCamera = false;
                    return;
                }
                frontCamera = true;
                if (cameraView.camera != null && cameraView.bitmap != null) {
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(180.0f);
                    cameraView.setBitmap(Bitmap.createBitmap(cameraView.bitmap, 0, 0, cameraView.bitmap.getWidth(), cameraView.bitmap.getHeight(), matrix, false));
                    return;
                }
                cameraView.rotation += 180;
                return;
            }
            case R.id.setting: {
                seekPanels.setVisibility(View.VISIBLE);
                seekTitle.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(true);
                seekContainer.startAnimation(translateAnimation);
                return;
            }
            case R.id.close: {
                // The bitmap and save location are cleared and the toolbar refreshed before the
                // camera is reopened.
                cameraView.setBitmap(null);
                saveDir = storageDir;
                fileBaseName = null;
                refreshUi();
                cameraView.openCamera();
                return;
            }
            case R.id.open: {
                // Both pickers use request code 7; onActivityResult tells them apart by videoMode.
                // Because the camera is released here, onResume reopens it on return if
                // cameraView.camera is still null.
                cameraView.releaseCamera();
                if (videoMode) {
                    final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    startActivityForResult(intent, 7);
                    return;
                } else {
                    final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 7);
                    return;
                }
            }
            case R.id.tv_Position: {
                // The four label cases differ only in which bar they show. Fill-after keeps the
                // panel at the end of its slide.
                this.hideSeekBars();
                positionBar.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(true);
                seekPanels.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                seekPanels.startAnimation(translateAnimation);
                return;
            }
            case R.id.tv_Range: {
                this.hideSeekBars();
                rangeBar.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(true);
                seekPanels.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                seekPanels.startAnimation(translateAnimation);
                return;
            }
            case R.id.tv_Saturation: {
                this.hideSeekBars();
                saturationBar.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(true);
                seekPanels.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                seekPanels.startAnimation(translateAnimation);
                return;
            }
            case R.id.tv_Blur: {
                this.hideSeekBars();
                blurBar.setVisibility(View.VISIBLE);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(true);
                seekPanels.setBackgroundColor(getResources().getColor(R.color.blacktrans));
                seekPanels.startAnimation(translateAnimation);
                return;
            }
            case R.id.rotate: {
                rotateImage();
                return;
            }
            case R.id.camera_Rotate: {
                // Same as the rotate button; as the last case it needs no return.
                rotateImage();
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_FULLSCREEN is set as both value and mask.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // Must follow setContentView, because bindViews looks its views up in the inflated layout.
        bindViews();
    }

    @Override
    protected void onPause() {
        // The camera is released before the pause completes, and a "starttime" timestamp is
        // written to this activity's private preferences.
        cameraView.releaseCamera();
        getPreferences(MODE_PRIVATE).edit().putLong("starttime", System.currentTimeMillis()).apply();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A camera is opened only if none is held; the preview starts only when the static
        // CameraView.activeCamera is set.
        if (cameraView.camera == null) {
            cameraView.openCamera();
        }
        if (CameraView.activeCamera != null) {
            cameraView.startPreview();
        }
    }
}
