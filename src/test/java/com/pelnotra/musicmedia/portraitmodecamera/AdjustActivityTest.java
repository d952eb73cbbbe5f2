/*
 * Robolectric tests of the adjust, save and share flow. Each test starts from a fresh
 * AdjustActivity showing a 60x40 picture placed in AppState.sourceBitmap and drives it through its
 * views. It reads the outcome from the shown bitmap's pixels, the views' filters and visibility,
 * the saved JPEG and the intents started. next() is the shared path for tests that need the save
 * to finish, and the share test passes results back up the chain by hand.
 */
package com.pelnotra.musicmedia.portraitmodecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotra.musicmedia.portraitmodecamera.activity.AdjustActivity;
import com.pelnotra.musicmedia.portraitmodecamera.activity.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import common.AppState;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics does real pixel arithmetic, so getPixel on the computed preview returns actual
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustActivityTest {
    private static final int GREY = Color.rgb(100, 100, 100);
    private static final int RED = Color.rgb(200, 30, 30);
    private Bitmap picture;
    private AdjustActivity adjust;

    @Before
    public void openWithACapture() {
        // What a capture puts there: a picture, grey on the left and red on the right.
        picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREY);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                picture.setPixel(x, y, RED);
            }
        }
        // Set before the activity is built, since the picture is shown as the activity is created.
        AppState.sourceBitmap = picture;
        adjust = Robolectric.buildActivity(AdjustActivity.class).setup().get();
    }

    /**
     * setProgress reaches the bar's change listener with fromUser false, and fires nothing when
     * the value is unchanged.
     */
    private void slide(int id, int progress) {
        ((SeekBar) adjust.findViewById(id)).setProgress(progress);
    }

    /**
     * Row 20 is the middle of the 40-row picture; x 10 falls in the grey half and x 50 in the red
     * half.
     */
    private int preview(int x) {
        ImageView image = adjust.findViewById(R.id.adjust_iv_Original_Image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(x, 20);
    }

    private static void assertGrey(int color) {
        assertEquals(Color.red(color), Color.green(color), 2);
        assertEquals(Color.green(color), Color.blue(color), 2);
    }

    private ShadowActivity.IntentForResult next() throws InterruptedException {
        adjust.findViewById(R.id.adjust_Next).performClick();
        // The save runs on a background thread; the share screen opens on the main one.
        for (int i = 0; i < 200 && shadowOf(adjust).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(adjust).getNextStartedActivityForResult();
    }

    @Test
    public void opensWithTheCaptureAndHidesTheAdOverlayAfterTheAdError() {
        ImageView image = adjust.findViewById(R.id.adjust_iv_Original_Image);
        assertSame(picture, ((BitmapDrawable) image.getDrawable()).getBitmap());
        View progress = adjust.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The overlay is still up at 1900 ms and gone by 2100 ms, so the switch must fall between
        // the two.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, progress.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void eachTabHighlightsItselfAndShowsOnlyItsPanel() {
        // Each row holds the clickable tab, its icon, its label and its panel.
        int[][] tabs = {
                {R.id.lll_Hue, R.id.ll_Hue, R.id.tv_Hue, R.id.ll_Hue_Panel},
                {R.id.lll_Sat, R.id.ll_Sat, R.id.tv_Sat, R.id.ll_Saturation_Panel},
                {R.id.lll_Br, R.id.ll_Br, R.id.tv_Br, R.id.ll_Bright_Panel},
                {R.id.lll_Cont, R.id.ll_Cont, R.id.tv_Cont, R.id.ll_Contrast_Panel},
                {R.id.lll_Temp, R.id.ll_Temp, R.id.tv_Temp, R.id.ll_Temp_Panel},
                {R.id.lll_Glow, R.id.ll_Glow, R.id.tv_Glow, R.id.ll_Glow_Panel},
                {R.id.lll_Lightness, R.id.ll_Lightness, R.id.tv_Lightness, R.id.ll_Lightness_Panel},
                {R.id.lll_Vibrance, R.id.ll_Vibrance, R.id.tv_Vibrance, R.id.ll_Vibrance_Panel},
                {R.id.lll_RGB, R.id.ll_RGB, R.id.tv_RGB, R.id.ll_RGB_Panel}};
        int main = adjust.getResources().getColor(R.color.custom_main);
        for (int[] tab : tabs) {
            adjust.findViewById(tab[0]).performClick();
            for (int[] other : tabs) {
                int color = other == tab ? main : Color.WHITE;
                // Filters compare by colour and mode, so a new PorterDuffColorFilter serves as the
                // expected value.
                assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ((ImageView) adjust.findViewById(other[1])).getColorFilter());
                assertEquals(color, ((TextView) adjust.findViewById(other[2])).getCurrentTextColor());
                assertEquals(other == tab ? View.VISIBLE : View.GONE, adjust.findViewById(other[3]).getVisibility());
            }
        }
    }

    @Test
    public void eachSliderRecomputesThePreviewAsItsNameSays() {
        // Moving the hue bar away and back forces one recompute at 225, the value the later checks
        // treat as no shift, so the grey and red read next are the baseline.
        slide(R.id.huebar, 226);
        slide(R.id.huebar, 225);
        int grey = preview(10);
        int red = preview(50);

        // Each slider is moved off its resting value and then returned, so the next check starts
        // from the baseline: lightness 300 over rest 200 adds 100 to the grey's green.
        slide(R.id.lightbar, 300);
        assertEquals(Color.green(grey) + 100, Color.green(preview(10)), 2);
        slide(R.id.lightbar, 200);
        // Brightness 130 over rest 65 adds 65. Contrast 100 over rest 0 doubles the green. Glow 50
        // multiplies it by 300 / 250, so 100 would become 120.
        slide(R.id.brightbar, 130);
        assertEquals(Color.green(grey) + 65, Color.green(preview(10)), 2);
        slide(R.id.brightbar, 65);
        slide(R.id.contbar, 100);
        assertEquals(Color.green(grey) * 2, Color.green(preview(10)), 3);
        slide(R.id.contbar, 0);
        slide(R.id.glowbar, 50);
        assertEquals(Color.green(grey) * 300 / 250, Color.green(preview(10)), 2);
        slide(R.id.glowbar, 0);

        // A hue step of 120 leaves a colourless pixel grey but takes more than 100 off the red
        // pixel's red channel.
        slide(R.id.huebar, 225 + 120);
        assertGrey(preview(10));
        assertTrue(Color.red(preview(50)) < Color.red(red) - 100);
        slide(R.id.huebar, 225);
        // Saturation 0 brings red and green within 20 of each other; 237 is its rest.
        slide(R.id.satbar, 0);
        assertEquals(Color.red(preview(50)), Color.green(preview(50)), 20);
        slide(R.id.satbar, 237);
        // Red 0 removes the red channel and leaves green alone. 255 gives the picture back
        // exactly, and so does 512, so values past 255 add no red to this pixel.
        slide(R.id.redbar, 0);
        assertEquals(0, Color.red(preview(50)));
        assertEquals(Color.green(red), Color.green(preview(50)), 2);
        slide(R.id.redbar, 255);
        assertEquals(red, preview(50));
        slide(R.id.redbar, 512);
        assertEquals(red, preview(50));
        slide(R.id.redbar, 255);
        // Vibrance 10 leaves grey grey but makes the red pixel redder and less green; 0 brings it
        // back within 3.
        slide(R.id.Vibrancebar, 10);
        assertGrey(preview(10));
        assertTrue(Color.red(preview(50)) > Color.red(red) + 5);
        assertTrue(Color.green(preview(50)) < Color.green(red));
        slide(R.id.Vibrancebar, 0);
        assertEquals(Color.red(red), Color.red(preview(50)), 3);
        assertEquals(Color.green(red), Color.green(preview(50)), 3);
    }

    @Test
    public void temperatureSetsThePreviewFilterFromItsPresets() {
        slide(R.id.tempbar, 0);
        ColorMatrix matrix = new ColorMatrix();
        ImageView image = adjust.findViewById(R.id.adjust_iv_Original_Image);
        ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(matrix);
        // In the 4x5 colour matrix, indices 0, 6 and 12 are the red, green and blue scales. At 0
        // they are 161, 183 and 255 over 255; at 100 the blue scale drops to 72 over 255.
        assertEquals(161 / 255.0f, matrix.getArray()[0], 1e-6f);
        assertEquals(183 / 255.0f, matrix.getArray()[6], 1e-6f);
        assertEquals(1.0f, matrix.getArray()[12], 1e-6f);
        slide(R.id.tempbar, 100);
        ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(matrix);
        assertEquals(72 / 255.0f, matrix.getArray()[12], 1e-6f);
    }

    @Test
    public void compareShowsTheOriginalWhileHeldAndBackCloses() {
        View compare = adjust.findViewById(R.id.adjust_iv_Compare);
        ImageView original = adjust.findViewById(R.id.adjust_iv_CompareImage);
        // Holding the compare button shows the original bitmap object itself, and lifting the
        // finger hides it again.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, original.getVisibility());
        assertSame(picture, ((BitmapDrawable) original.getDrawable()).getBitmap());
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, original.getVisibility());

        adjust.findViewById(R.id.adjust_Back).performClick();
        assertTrue(adjust.isFinishing());
    }

    @Test
    public void nextSavesThePictureCroppedToItsContentAndOpensTheShareScreen() throws Exception {
        View frame = adjust.findViewById(R.id.adjust_fl_Main);
        ShadowActivity.IntentForResult share = next();
        // 300 is the request code for the share screen. The file sits in AppState.folderName under
        // external storage, and savedFile and savedFilePath name the same file.
        assertEquals(300, share.requestCode);
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        File saved = new File(AdjustActivity.savedFilePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppState.folderName), saved.getParentFile());
        assertEquals(AdjustActivity.savedFile, saved);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG takes the frame's width and the picture's 60:40 shape: a 480-wide frame gives
        // 320 rows, fewer than the frame's, so the empty margins are cut away.
        assertEquals(frame.getWidth(), jpeg.getWidth());
        assertEquals(frame.getWidth() * 40 / 60, jpeg.getHeight(), 1);
        assertTrue(jpeg.getHeight() < frame.getHeight());
        // The first broadcast asks the media scanner to index the new file by its file Uri.
        Intent scan = shadowOf(adjust).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void nextStaysAndSaysSoWhenThePictureCannotBeWritten() throws Exception {
        // A file stands where the folder should be, so the picture can't be written.
        File folder = new File(Environment.getExternalStorageDirectory(), AppState.folderName);
        folder.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was there, which makes sure the blocking file
        // is this test's own.
        assertTrue(folder.createNewFile());
        // No activity started within the polling time and a toast appeared, so the screen stayed
        // open.
        assertNull(next());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareSendsTheSavedPictureAndItsOkClosesTheAdjustScreen() throws Exception {
        ShadowActivity.IntentForResult opened = next();
        // The share screen is built from the very intent adjust started; the chooser it opens
        // wraps the send intent in EXTRA_INTENT.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened.intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_iv_Image)).getDrawable()).getBitmap();
        assertEquals(BitmapFactory.decodeFile(AdjustActivity.savedFilePath).getWidth(), shown.getWidth());
        share.findViewById(R.id.share_Share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(new File(AdjustActivity.savedFilePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(share.isFinishing());

        // Even a cancelled chooser ends the share screen with RESULT_OK.
        shadowOf(share).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // Handed on by hand, the OK makes adjust finish with RESULT_OK as well, passing the same
        // code further up.
        shadowOf(adjust).receiveResult(opened.intent, shadowOf(share).getResultCode(), null);
        assertTrue(adjust.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
    }
}
