/*
 * Drives CameraActivity under Robolectric with native graphics and checks its gallery thumbnail,
 * sliders, camera preview, touch gestures, gallery pick and crop, video playback and capture. Each
 * test begins from a fresh launcher start made in startFromLauncher, which first resets the static
 * fields of CameraActivity, CameraView and AppState. Those fields are shared by every activity
 * instance, so a test's changes would otherwise carry into the next test. Input goes in through
 * the helpers: checkerboard builds images whose neighbouring pixels differ, touch and pinch send
 * synthetic motion events, and PickedFiles answers content requests for a picked picture. Results
 * are read back through the activity's static sliders and through cameraView's fields and render
 * output.
 */
package com.pelnotra.musicmedia.portraitmodecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelnotra.musicmedia.portraitmodecamera.CameraIntent.CameraActivity;
import com.pelnotra.musicmedia.portraitmodecamera.CameraIntent.CameraView;
import com.pelnotra.musicmedia.portraitmodecamera.activity.AdjustActivity;
import com.squareup.picasso.PicassoProvider;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import common.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    private CameraActivity activity;
    /**
     * Copied from CameraActivity's static cameraView once setup has run, so it refers to the view
     * of the activity this test built.
     */
    private CameraView cameraView;

    /** The picked file of a gallery pick, served as the picker's document and the media store's row. */
    public static class PickedFiles extends ContentProvider {
        /**
         * Must be set before the provider is queried or opened, because query under the media
         * authority and openFile both dereference it.
         */
        static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One class serves two authorities. Under "media" it answers as the media store, with
            // the file's path in the _data column. Under any other authority it answers as the
            // document picker, with a document_id of image:7 that matches the id in the result Uri
            // the open test hands back.
            boolean media = "media".equals(uri.getAuthority());
            MatrixCursor cursor = new MatrixCursor(new String[]{media ? "_data" : "document_id"});
            cursor.addRow(new Object[]{media ? picked.getPath() : "image:7"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only, so nothing that reads the picture through this
            // provider can change it; the open test checks this by comparing the file's length.
            return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are refused: insert gives no Uri, and delete and update touch no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startFromLauncher() {
        // The host's part: the manifest's provider and one back camera.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // These statics outlive an activity, so each is set back to the launcher defaults before
        // the activity is built: photo mode, back camera, no picked base name, no preview bitmap
        // and a switch count of zero.
        CameraActivity.storageDir = Environment.getExternalStorageDirectory();
        CameraActivity.videoMode = false;
        CameraActivity.frontCamera = false;
        CameraActivity.fileBaseName = null;
        CameraView.switchCount = 0;
        AppState.previewBitmap = null;
        // setup runs create, start, postCreate, resume and visible, so the camera is already open
        // and the views are laid out when a test body begins.
        activity = Robolectric.buildActivity(CameraActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        cameraView = CameraActivity.cameraView;
    }

    /**
     * Even (x + y) gets first and odd gets second, so (0,0) is first and (1,0) is second.
     * Neighbouring pixels therefore always differ, which lets a test tell blurred pixels from
     * sharp ones; passing one colour twice gives a flat image.
     */
    private static Bitmap checkerboard(int width, int height, int first, int second) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, (x + y) % 2 == 0 ? first : second);
            }
        }
        return bitmap;
    }

    /**
     * Sends a one-pointer event at (x, y) with a down time of 0 and the given event time. The
     * event is recycled after dispatch, so the receiving view must not keep it.
     */
    private static void touch(View view, int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // Two fingers, one above the other, span apart.
    private static void pinch(View view, int action, long time, float span) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = 100;
            // Pointer 0 sits span/2 above y = 200 and pointer 1 sits span/2 below it, both at x =
            // 100; for example, span 200 puts them at y 100 and 300.
            coords[i].y = 200 + (i == 0 ? -span : span) / 2;
        }
        // DOWN and UP carry only the first pointer and every other action carries both. A pinch
        // must therefore start with DOWN, add index 1 with POINTER_DOWN, and then move.
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent event = MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Grey means red, green and blue agree within 2 of each other, which leaves room for rounding.
     */
    private static void assertGrey(int color) {
        assertEquals(Color.red(color), Color.green(color), 2);
        assertEquals(Color.green(color), Color.blue(color), 2);
    }

    @Test
    public void launcherShowsTheGalleryPictureAndControlsFollowRefreshUi() throws Exception {
        // Picasso shows its picture after a 200 ms batch delay on its own thread.
        for (int i = 0; i < 10; i++) {
            // The real sleep lets Picasso's own thread make progress, and idling the main looper
            // by 100 ms then delivers what it posted back. Ten rounds give 500 ms of wall time
            // against the 200 ms delay.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The cast assumes Picasso has already set a BitmapDrawable; if the wait above falls
        // short, this line fails with a ClassCastException or a NullPointerException rather than a
        // colour mismatch.
        Bitmap gallery = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.open)).getDrawable()).getBitmap();
        assertEquals(0xFF8E24AA, gallery.getPixel(1, 1));
        // bindViews ran before onResume opened the camera: capture controls.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());
        assertNotNull(cameraView.camera);
        // A slider change alone is enough to swap the capture controls for the edit set that the
        // asserts below check.
        CameraActivity.rangeBar.setProgress(200);
        assertEquals(View.GONE, activity.findViewById(R.id.photo).getVisibility());
        for (int id : new int[]{R.id.save, R.id.close, R.id.rotate}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.camera_Switch).getVisibility());
    }

    @Test
    public void previewFramesShowASharpBandAndBlurAndGreyTheRest() {
        Camera.Size size = cameraView.camera.getParameters().getPreviewSize();
        // NV21 holds a full luma plane followed by interleaved chroma at quarter resolution, so it
        // needs width*height*3/2 bytes; for example, 640x480 needs 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // A luma checkerboard with a red chroma.
            nv21[i] = (byte) (i < size.width * size.height ? ((i % size.width + i / size.width) % 2 == 0 ? 60 : 200) : 200);
        }
        // The band is centred at position 500 of 1000 with range 100, with full blur and zero
        // saturation. The expected result is sharp, coloured pixels inside the band and smoothed,
        // grey pixels outside it.
        CameraActivity.positionBar.setProgress(500);
        CameraActivity.rangeBar.setProgress(100);
        CameraActivity.blurBar.setProgress(1000);
        CameraActivity.saturationBar.setProgress(0);
        // Hands the frame to the preview callback the activity registered on the camera, as a real
        // camera frame would arrive.
        shadowOf(cameraView.camera).invokePreviewCallback(nv21);
        Bitmap shown = cameraView.render();
        int middle = size.height / 2;
        // Row middle is inside the band, and columns 10 and 11 are checkerboard neighbours, so
        // their differing shows that this row was not blurred.
        int inside = shown.getPixel(10, middle);
        assertNotEquals(inside, shown.getPixel(11, middle));
        assertTrue(Color.red(inside) > Color.green(inside) + 50);
        // middle/4 is an eighth of the way down the frame, well outside a band of range 100
        // centred on the middle. Red values of neighbours within 3 of each other show the
        // checkerboard was evened out there.
        int outside = shown.getPixel(10, middle / 4);
        assertEquals(255, Color.alpha(outside));
        assertEquals(Color.red(outside), Color.red(shown.getPixel(11, middle / 4)), 3);
        assertGrey(outside);
        // At full range the whole frame is in the band, and the inside pixel must come out
        // identical, so widening the band leaves already sharp pixels untouched.
        CameraActivity.rangeBar.setProgress(1000);
        assertEquals(inside, cameraView.render().getPixel(10, middle));
        // With blur at 0, the outside neighbours keep their difference even though they are still
        // greyed, so the smoothing comes from the blur slider and not from the greying.
        CameraActivity.blurBar.setProgress(0);
        CameraActivity.rangeBar.setProgress(100);
        assertNotEquals(cameraView.render().getPixel(10, middle / 4), cameraView.render().getPixel(11, middle / 4));
    }

    @Test
    public void settingOpensTheSlidersAndEachLabelShowsItsOwn() {
        activity.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_Seek_Panels).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_Seek_Title).getVisibility());
        int[][] labels = {{R.id.tv_Position, R.id.sb_Position}, {R.id.tv_Range, R.id.sb_Range},
                {R.id.tv_Saturation, R.id.sb_Saturation}, {R.id.tv_Blur, R.id.sb_Blur}};
        for (int[] label : labels) {
            // Each label click must leave exactly its own slider visible and hide the other three.
            activity.findViewById(label[0]).performClick();
            for (int[] other : labels) {
                assertEquals(other == label ? View.VISIBLE : View.GONE, activity.findViewById(other[1]).getVisibility());
            }
        }
        CameraActivity.positionBar.setProgress(1000);
        CameraActivity.rangeBar.setProgress(300);
        CameraActivity.saturationBar.setProgress(0);
        CameraActivity.blurBar.setProgress(1000);
        // Position, range and saturation read progress/1000, for example 300 gives 0.3. Full blur
        // progress gives 0.25 rather than 1.0, so blur uses its own scale.
        assertEquals(1.0f, cameraView.positionOffset, 1e-6f);
        assertEquals(0.3f, cameraView.rangeValue, 1e-6f);
        assertEquals(0.0f, cameraView.saturationValue, 1e-6f);
        assertEquals(0.25f, cameraView.blurAmount, 1e-6f);
    }

    @Test
    public void doubleTapResetsASliderAndTouchShowsTheOverlayUntilItFades() {
        activity.findViewById(R.id.setting).performClick();
        activity.findViewById(R.id.tv_Position).performClick();
        // Runs pending main-looper work so that the bar shown by the label click is laid out
        // before it is touched at (5, 5).
        ShadowLooper.idleMainLooper();
        SeekBar bar = CameraActivity.positionBar;
        View overlay = activity.findViewById(R.id.overlayView);
        touch(bar, MotionEvent.ACTION_DOWN, 0, 5, 5);
        assertTrue(cameraView.touching);
        assertEquals(0.5f, overlay.getAlpha(), 0.0f);
        touch(bar, MotionEvent.ACTION_UP, 50, 5, 5);
        // x = 5 is at the bar's left end, so the single tap pulls position close to 0.
        assertTrue(bar.getProgress() < 100);
        // The second tap comes 100 ms after the first release, inside the double-tap timeout, and
        // resets position to its default of 450.
        touch(bar, MotionEvent.ACTION_DOWN, 150, 5, 5);
        touch(bar, MotionEvent.ACTION_UP, 200, 5, 5);
        assertEquals(450, bar.getProgress());
        // Releasing the bar starts the overlay's fade, and one second of idle lets the fade end
        // and clear touching.
        assertNotNull(overlay.getAnimation());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(cameraView.touching);
    }

    @Test
    public void tapMovesTheBandAndPinchWidensItWhileTheOverlayShows() {
        cameraView.setBitmap(checkerboard(100, 160, Color.WHITE, Color.BLACK));
        Bitmap screen = Bitmap.createBitmap(cameraView.getWidth(), cameraView.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn once before shownRect is read, because the tap below is placed
        // relative to where the picture is shown.
        cameraView.draw(new Canvas(screen));
        float top = cameraView.shownRect.top;
        float height = cameraView.shownRect.height();
        // A tap a quarter of the way down the shown picture moves position to 250 of 1000, give or
        // take 1 for rounding.
        touch(cameraView, MotionEvent.ACTION_DOWN, 0, 50, top + height / 4);
        touch(cameraView, MotionEvent.ACTION_UP, 30, 50, top + height / 4);
        assertEquals(250, CameraActivity.positionBar.getProgress(), 1);

        // Well after the tap, so that it is no double tap's quick scale.
        pinch(cameraView, MotionEvent.ACTION_DOWN, 1000, 200);
        // The second finger goes down as pointer index 1, which is encoded into the action's
        // pointer-index bits.
        pinch(cameraView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1010, 200);
        // The span grows from 200 to 300 and then to 600, three times the starting span. The pinch
        // ends with range at 200.
        pinch(cameraView, MotionEvent.ACTION_MOVE, 1020, 300);
        pinch(cameraView, MotionEvent.ACTION_MOVE, 1030, 600);
        assertEquals(200, CameraActivity.rangeBar.getProgress());
        assertTrue(cameraView.touching);
        View overlay = activity.findViewById(R.id.overlayView);
        Bitmap shade = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shade));
        // The overlay shades outside the band. A pixel just inside the picture's top must have
        // some alpha, and the band's centre, a quarter of the way down, must be fully clear.
        assertTrue(Color.alpha(shade.getPixel(5, (int) top + 1)) > 0);
        assertEquals(0, Color.alpha(shade.getPixel(5, (int) (top + height / 4))));
    }

    @Test
    public void switchOpensTheOtherCameraAndRotateTurnsThePreviewOrPicture() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Adds a front-facing camera as id 1, so the switch has a second camera to open; without
        // it only camera 0 exists.
        ShadowCamera.addCameraInfo(1, front);
        activity.findViewById(R.id.camera_Switch).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(CameraActivity.frontCamera);
        assertEquals(180, cameraView.rotation);
        activity.findViewById(R.id.camera_Switch).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(CameraActivity.frontCamera);
        // The rotate button on the camera side turns the live preview's rotation and does not
        // touch any bitmap.
        activity.findViewById(R.id.camera_Rotate).performClick();
        assertEquals(270, cameraView.rotation);

        cameraView.setBitmap(checkerboard(100, 160, Color.WHITE, Color.BLACK));
        // With a picture shown, the other rotate button turns the picture itself a quarter turn,
        // so 100x160 becomes 160x100.
        activity.findViewById(R.id.rotate).performClick();
        assertEquals(160, cameraView.bitmap.getWidth());
        assertEquals(100, cameraView.bitmap.getHeight());
    }

    @Test
    public void openedPictureIsCroppedFittedAndSavedBesideThePickedFile() throws Exception {
        // The picked file is placed in DCIM, and saving is expected to land beside it in the same
        // folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        folder.mkdirs();
        PickedFiles.picked = new File(folder, "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(PickedFiles.picked)) {
            checkerboard(200, 200, Color.RED, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The length is kept so the end of the test can show that saving wrote a new file and did
        // not overwrite the picked one.
        long pickedLength = PickedFiles.picked.length();
        // The same provider class is registered under the picker's authority and the media
        // store's, and both serve PickedFiles.picked.
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        Robolectric.setupContentProvider(PickedFiles.class, "media");
        ShadowActivity camera = shadowOf(activity);

        activity.findViewById(R.id.open).performClick();
        assertNull(cameraView.camera);
        Intent pick = camera.getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // The document id image%3A7 decodes to image:7, matching what the provider answers. The
        // asserts that follow show the activity turned it into the file's folder and its base name
        // without the extension.
        camera.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/document/image%3A7")));
        assertEquals(folder, activity.saveDir);
        assertEquals("picked", CameraActivity.fileBaseName);

        // The crop request follows the pick. The cropper is built directly from that intent and
        // finishes during setup, so its result is ready at once.
        Intent crop = camera.getNextStartedActivityForResult().intent;
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get());
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(CropImage.a(cropper.getResultIntent()).b().getPath());
        // Cropping a 200x200 source to 125x200 means a 5:8 ratio was asked for: width = min(200,
        // 200*5/8) = 125 and height = min(200, 125*8/5) = 200.
        assertEquals(125, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        camera.receiveResult(crop, Activity.RESULT_OK, cropper.getResultIntent());
        // The host's media store hands back a square picture: its width fits the screen.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), cameraView.bitmap.getWidth());
        // The fitted picture is also published as the shared previewBitmap.
        assertEquals(AppState.previewBitmap, cameraView.bitmap);

        activity.findViewById(R.id.save).performClick();
        // The saved name is the base name with _portrait added, placed in the picked file's
        // folder.
        assertTrue(new File(folder, "picked_portrait.jpg").exists());
        assertEquals(pickedLength, PickedFiles.picked.length());

        // Closing drops the picture, restores the default save folder, clears the base name and
        // reopens the camera.
        activity.findViewById(R.id.close).performClick();
        assertNull(cameraView.bitmap);
        assertEquals(CameraActivity.storageDir, activity.saveDir);
        assertNull(CameraActivity.fileBaseName);
        assertNotNull(cameraView.camera);
    }

    @Test
    public void openedVideoPlaysItsFramesInTurn() {
        CameraActivity.videoMode = true;
        Uri video = Uri.parse("content://videos/1");
        // Robolectric's retriever keys metadata and frames by this DataSource, so it must be built
        // from the same Uri the pick returns.
        DataSource source = DataSource.toDataSource(activity, video);
        // The duration is 80 ms and the frames sit at 0 and 40000 µs, which is 40 ms. Each 40 ms
        // of idle steps one frame, and at 80 ms playback wraps back to red.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "80");
        ShadowMediaMetadataRetriever.addFrame(source, 0, checkerboard(10, 10, Color.RED, Color.RED));
        ShadowMediaMetadataRetriever.addFrame(source, 40000, checkerboard(10, 10, Color.BLUE, Color.BLUE));
        activity.findViewById(R.id.open).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(Color.RED, cameraView.render().getPixel(5, 5));
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertEquals(Color.BLUE, cameraView.render().getPixel(5, 5));
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertEquals(Color.RED, cameraView.render().getPixel(5, 5));
    }

    @Test
    public void captureSavesWhatIsShownAndOpensTheAdjustScreen() {
        // With no picture or frame shown yet, pressing capture starts nothing.
        activity.findViewById(R.id.photo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        cameraView.setBitmap(checkerboard(100, 160, Color.WHITE, Color.BLACK));
        activity.findViewById(R.id.photo).performClick();
        // Once a picture is shown, one press plays the shutter sound once and starts the flash
        // animation.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertNotNull(activity.findViewById(R.id.flashView).getAnimation());
        // The saved file is named IMG_ and placed in storageDir at the shown picture's size,
        // 100x160. The source is also kept in AppState for the next screen.
        assertTrue(CameraActivity.photoFile.getName().startsWith("IMG_"));
        assertEquals(CameraActivity.storageDir, CameraActivity.photoFile.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(CameraActivity.photoFile.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(160, saved.getHeight());
        assertEquals(160, AppState.sourceBitmap.getHeight());
        ShadowActivity.IntentForResult adjust = shadowOf(activity).getNextStartedActivityForResult();
        // The adjust screen is started for a result with request code 111.
        assertEquals(111, adjust.requestCode);
        assertEquals(AdjustActivity.class.getName(), adjust.intent.getComponent().getClassName());

        // An OK result from the adjust screen finishes this activity with OK, passing the result
        // on to its own caller.
        shadowOf(activity).receiveResult(adjust.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
