/*
 * Lets the user adjust a shared source bitmap with colour sliders, then saves the result as a JPEG
 * and opens ShareActivity. Every slider except temperature calls applyAllFilters. It runs four
 * stages in a fixed order, and each stage reads the bitmap field the one before it wrote:
 * editBitmap, hueSatBitmap, brightContBitmap, glowBitmap, then adjustedBitmap, which is shown in
 * previewImage. Temperature instead sets a colour filter directly on previewImage. Tab taps in
 * onClick show one slider panel at a time. Saving runs in SaveImageTask, which draws the frame on
 * the main thread, then crops it to its visible pixels and writes it to external storage in the
 * background, leaving the path in the static savedFilePath.
 */
package com.pelnotra.musicmedia.portraitmodecamera.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.h_2;
import com.facebook.ads.k_2;
import com.pelnotra.musicmedia.portraitmodecamera.R;

import common.AppState;
import model.RgbColor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements View.OnClickListener itself, so the back button, the next button and the nine tab
 * buttons all route through onClick, which switches on the view id.
 */
public class AdjustActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Public and static so the saved location outlives this instance and can be read from other
     * classes; saveBitmap sets both fields, and savedFilePath is set back to null when the write
     * fails.
     */
    public static File savedFile;
    public static String savedFilePath;
    /**
     * Output of applyHueSaturation and input of applyBrightnessContrast; it stays null until the
     * first slider change runs the pipeline.
     */
    private Bitmap hueSatBitmap;
    /**
     * Identity 4x5 colour matrix with rows for red, green, blue and alpha; the fifth entry of each
     * row is an offset. applyRgbLighting overwrites only the offsets at indices 4, 9 and 14, so
     * every scale entry stays at 1.
     */
    public float[] matrixValues = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private RelativeLayout adProgress;
    private FrameLayout listPanel;
    private HorizontalScrollView footerScroll;
    private ImageView hueIcon;
    private ImageView satIcon;
    private ImageView brIcon;
    private ImageView contIcon;
    private ImageView tempIcon;
    private ImageView glowIcon;
    private ImageView lightnessIcon;
    private ImageView vibranceIcon;
    private ImageView rgbIcon;
    private TextView rgbLabel;
    private TextView hueLabel;
    private TextView satLabel;
    private TextView brLabel;
    private TextView contLabel;
    private TextView tempLabel;
    private TextView glowLabel;
    private TextView lightnessLabel;
    private TextView vibranceLabel;
    private ImageView backButton;
    private ImageView nextButton;
    private FrameLayout mainFrame;
    private ImageView previewImage;
    private ImageView compareImage;
    private ImageView compareButton;
    private LinearLayout hueButton;
    private LinearLayout satButton;
    private LinearLayout brButton;
    private LinearLayout contButton;
    private LinearLayout tempButton;
    private LinearLayout glowButton;
    private LinearLayout lightnessButton;
    private LinearLayout vibranceButton;
    private LinearLayout rgbButton;
    private LinearLayout huePanel;
    private LinearLayout saturationPanel;
    private LinearLayout brightPanel;
    private LinearLayout contrastPanel;
    private LinearLayout tempPanel;
    private LinearLayout glowPanel;
    private LinearLayout lightnessPanel;
    private LinearLayout vibrancePanel;
    private LinearLayout rgbPanel;
    private SeekBar hueBar;
    private SeekBar satBar;
    private SeekBar brightBar;
    private SeekBar contBar;
    private SeekBar tempBar;
    private SeekBar glowBar;
    private SeekBar lightBar;
    private SeekBar vibranceBar;
    private SeekBar redBar;
    private SeekBar blueBar;
    private SeekBar greenBar;
    /**
     * originalBitmap and editBitmap both refer to AppState.sourceBitmap from onCreate, and
     * editBitmap is the pipeline input. The next four fields each hold one stage's output and are
     * replaced with new bitmaps on every run.
     */
    private Bitmap originalBitmap;
    private Bitmap adjustedBitmap;
    private Bitmap editBitmap;
    private Bitmap brightContBitmap;
    private Bitmap glowBitmap;
    /**
     * Rebuilt on every call: hueSatMatrix by applyHueSaturation, contrastMatrix by
     * applyBrightnessContrast and tempMatrix by applyTemperature.
     */
    private ColorMatrix hueSatMatrix;
    private ColorMatrix contrastMatrix;
    private ColorMatrix tempMatrix;
    /**
     * Index into AppState.colorPresets, chosen from the temperature slider.
     */
    private int tempIndex;
    /**
     * Red, green and blue multipliers, each capped at 255, which applyRgbLighting packs into its
     * LightingColorFilter.
     */
    private int redValue;
    private int blueValue;
    private int greenValue;
    /**
     * Created and loaded in loadInterstitialAd; its callbacks hide adProgress.
     */
    private h_2 interstitialAd;

    // applyTemperature: تعديل درجة حرارة الألوان
    private void applyTemperature() {
        // Maps the slider range 0..100 onto indices 0..36: 100 / 2.78 is about 35.97, which rounds
        // to 36, and initColorPresets appends 37 entries. The default of 50 gives 17.99, which
        // rounds to 18, the nineteenth entry added.
        tempIndex = (int) Math.round(tempBar.getProgress() / 2.78);
        int r = AppState.colorPresets.get(tempIndex).red();
        int g = AppState.colorPresets.get(tempIndex).green();
        int b = AppState.colorPresets.get(tempIndex).blue();
        // Scales each channel by its preset value over 255. For the preset (161, 183, 255), red is
        // multiplied by about 0.63, green by about 0.72 and blue is left unchanged; for (255, 255,
        // 255) the matrix is the identity.
        tempMatrix = new ColorMatrix();
        tempMatrix.set(new float[]{
                r / 255.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, g / 255.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, b / 255.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        // The filter lives on the ImageView, not in adjustedBitmap, and each call replaces the
        // previous filter instead of stacking on it.
        previewImage.setColorFilter(new ColorMatrixColorFilter(tempMatrix));
    }

    // setupVibrance: إعداد شريط الحيوية
    private void setupVibrance() {
        // Range 0..10 with a default of 1; applyHueSaturation reads the raw progress. setProgress
        // runs before the listener is attached, so setting the default does not start a filter
        // pass.
        vibrancePanel = findViewById(R.id.ll_Vibrance_Panel);
        vibranceBar = findViewById(R.id.Vibrancebar);
        vibranceBar.setMax(10);
        vibranceBar.setProgress(1);
        vibranceBar.setOnSeekBarChangeListener(new SeekListener());
    }

    // saveAndShare: حفظ ومشاركة الصورة المعدلة
    private void saveAndShare() {
        // Passes an empty argument array; SaveImageTask does not read its arguments and captures
        // the frame itself in onPreExecute.
        new SaveImageTask().execute(new String[0]);
    }

    // loadInterstitialAd: تحميل الإعلان البيني
    private void loadInterstitialAd() {
        interstitialAd = new h_2(this, getString(R.string.fb_inter));
        interstitialAd.a(new k_2() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
                // Hides the overlay and calls c() only when the field is still set and b() returns
                // true.
                if (interstitialAd != null && interstitialAd.b()) {
                    adProgress.setVisibility(View.GONE);
                    interstitialAd.c();
                }
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c_2 adError) {
                // On error, both parts of the error are logged and the overlay is hidden after two
                // seconds rather than at once.
                Log.e("hik", "onError:n " + adError.a() + " " + adError.b());
                // تأخير إخفاء شريط التقدم
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adProgress.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void e(com.facebook.ads.a_2 ad) {
            }
        });
        interstitialAd.a();
    }

    // initColorPresets: إنشاء قائمة الألوان المتاحة
    private void initColorPresets() {
        // إضافة مجموعة من ألوان RGB
        AppState.colorPresets.add(new RgbColor(161, 183, 255));
        AppState.colorPresets.add(new RgbColor(166, 187, 255));
        AppState.colorPresets.add(new RgbColor(171, 191, 255));
        AppState.colorPresets.add(new RgbColor(176, 195, 255));
        AppState.colorPresets.add(new RgbColor(181, 199, 255));
        AppState.colorPresets.add(new RgbColor(186, 203, 255));
        AppState.colorPresets.add(new RgbColor(191, 207, 255));
        AppState.colorPresets.add(new RgbColor(196, 210, 255));
        AppState.colorPresets.add(new RgbColor(201, 214, 255));
        AppState.colorPresets.add(new RgbColor(206, 217, 255));
        AppState.colorPresets.add(new RgbColor(211, 221, 255));
        AppState.colorPresets.add(new RgbColor(216, 224, 255));
        AppState.colorPresets.add(new RgbColor(221, 228, 255));
        AppState.colorPresets.add(new RgbColor(227, 232, 255));
        AppState.colorPresets.add(new RgbColor(236, 238, 255));
        AppState.colorPresets.add(new RgbColor(241, 241, 255));
        AppState.colorPresets.add(new RgbColor(247, 245, 255));
        AppState.colorPresets.add(new RgbColor(254, 250, 255));
        // The neutral (255, 255, 255) entry that the temperature default selects. Entries added
        // before it lower red and green, and entries after it lower green and blue.
        AppState.colorPresets.add(new RgbColor(255, 255, 255));
        AppState.colorPresets.add(new RgbColor(255, 248, 248));
        AppState.colorPresets.add(new RgbColor(255, 244, 242));
        AppState.colorPresets.add(new RgbColor(255, 243, 234));
        AppState.colorPresets.add(new RgbColor(255, 240, 228));
        AppState.colorPresets.add(new RgbColor(255, 235, 220));
        AppState.colorPresets.add(new RgbColor(255, 232, 213));
        AppState.colorPresets.add(new RgbColor(255, 231, 204));
        AppState.colorPresets.add(new RgbColor(255, 223, 194));
        AppState.colorPresets.add(new RgbColor(255, 219, 186));
        AppState.colorPresets.add(new RgbColor(255, 215, 177));
        AppState.colorPresets.add(new RgbColor(255, 209, 163));
        AppState.colorPresets.add(new RgbColor(255, 204, 153));
        AppState.colorPresets.add(new RgbColor(255, 199, 143));
        AppState.colorPresets.add(new RgbColor(255, 193, 132));
        AppState.colorPresets.add(new RgbColor(255, 187, 120));
        AppState.colorPresets.add(new RgbColor(255, 177, 101));
        AppState.colorPresets.add(new RgbColor(255, 169, 87));
        AppState.colorPresets.add(new RgbColor(255, 161, 72));
    }

    /**
     * Limits value to [-limit, limit]: clamp(225, 180) = 180 and clamp(-225, 180) = -180.
     */
    private static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    // captureView: التقاط صورة للعرض لإعداد الصورة النهائية
    private Bitmap captureView(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. ARGB_8888 has an alpha channel, so pixels the view does not paint stay fully
        // transparent for cropToContent to trim.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // cropToContent: قص الصورة لتناسب المحتوى
    Bitmap cropToContent(Bitmap original) {
        // The bounds start inverted (minimums at the size, maximums at -1), so the first visible
        // pixel sets all four. If no pixel is found they stay inverted and the method returns
        // null.
        int minX = original.getWidth();
        int minY = original.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < original.getHeight(); y++) {
            for (int x = 0; x < original.getWidth(); x++) {
                // Shifts the alpha byte down out of the ARGB int; any pixel that is not fully
                // transparent counts as content.
                if (((original.getPixel(x, y) >> 24) & 255) > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        // Example: in a 4 by 3 bitmap whose only visible pixels are (1, 1) and (2, 1), the bounds
        // are x 1..2 and y 1..1, which gives a 2 by 1 crop at (1, 1). Every pixel is read with
        // getPixel, so the cost grows with width times height.
        return (maxX < minX || maxY < minY) ? null : Bitmap.createBitmap(original, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    // saveBitmap: حفظ الصورة في ملف
    private void saveBitmap(Bitmap bitmap) {
        // The folder sits under external storage and is named by AppState.folderName; mkdirs also
        // creates any missing parent folders.
        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd.getAbsolutePath() + "/" + AppState.folderName);
        dir.mkdirs();
        // The name is the local time down to the second, so two saves within the same second share
        // a name, and the later FileOutputStream replaces the earlier file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        savedFile = new File(dir, fileName);
        savedFile.renameTo(savedFile);
        // imageUri is only logged; savedFilePath holds the same path without the file scheme.
        String imageUri = "file://" + sd.getAbsolutePath() + "/" + AppState.folderName + "/" + fileName;
        savedFilePath = sd.getAbsolutePath() + "/" + AppState.folderName + "/" + fileName;
        Log.d("cache uri=", imageUri);
        try {
            OutputStream fout = new FileOutputStream(savedFile);
            // Quality 100 is the JPEG maximum; JPEG stores no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            // Asks the media scanner to index the new file so that media apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved: a null bitmap or a write that failed.
            savedFilePath = null;
        }
    }

    // applyAllFilters: تطبيق جميع الفلاتر على الصورة
    private void applyAllFilters() {
        // The order is required because each stage reads the field the previous stage wrote, and
        // only the last stage updates the preview. Each run allocates eight full-size bitmaps, two
        // per stage.
        applyHueSaturation();
        applyBrightnessContrast();
        applyGlow();
        applyRgbLighting();
    }

    // bindViews: ربط العناصر الرسومية بالكود
    @SuppressLint({"ClickableViewAccessibility"})
    private void bindViews() {
        backButton = findViewById(R.id.adjust_Back);
        backButton.setOnClickListener(this);
        nextButton = findViewById(R.id.adjust_Next);
        nextButton.setOnClickListener(this);
        mainFrame = findViewById(R.id.adjust_fl_Main);
        previewImage = findViewById(R.id.adjust_iv_Original_Image);
        // Needs originalBitmap to be set already by onCreate; the preview shows it unfiltered
        // until the first slider change.
        previewImage.setImageBitmap(originalBitmap);
        compareImage = findViewById(R.id.adjust_iv_CompareImage);
        // The unedited source image, used as an overlay for before-and-after comparison.
        compareImage.setImageBitmap(AppState.sourceBitmap);
        compareButton = findViewById(R.id.adjust_iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing shows the source above the preview and lifting hides it. Returning true
                // for ACTION_DOWN consumes the gesture so that ACTION_UP is delivered here; all
                // other actions return false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        compareImage.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        compareImage.setVisibility(View.GONE);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        listPanel = findViewById(R.id.fl_ListPanel);
        footerScroll = findViewById(R.id.adjust_ll_Footer);
        hueButton = findViewById(R.id.lll_Hue);
        hueButton.setOnClickListener(this);
        satButton = findViewById(R.id.lll_Sat);
        satButton.setOnClickListener(this);
        brButton = findViewById(R.id.lll_Br);
        brButton.setOnClickListener(this);
        contButton = findViewById(R.id.lll_Cont);
        contButton.setOnClickListener(this);
        tempButton = findViewById(R.id.lll_Temp);
        tempButton.setOnClickListener(this);
        glowButton = findViewById(R.id.lll_Glow);
        glowButton.setOnClickListener(this);
        lightnessButton = findViewById(R.id.lll_Lightness);
        lightnessButton.setOnClickListener(this);
        vibranceButton = findViewById(R.id.lll_Vibrance);
        vibranceButton.setOnClickListener(this);
        rgbButton = findViewById(R.id.lll_RGB);
        rgbButton.setOnClickListener(this);
        hueIcon = findViewById(R.id.ll_Hue);
        satIcon = findViewById(R.id.ll_Sat);
        brIcon = findViewById(R.id.ll_Br);
        contIcon = findViewById(R.id.ll_Cont);
        tempIcon = findViewById(R.id.ll_Temp);
        glowIcon = findViewById(R.id.ll_Glow);
        lightnessIcon = findViewById(R.id.ll_Lightness);
        vibranceIcon = findViewById(R.id.ll_Vibrance);
        rgbIcon = findViewById(R.id.ll_RGB);
        rgbLabel = findViewById(R.id.tv_RGB);
        hueLabel = findViewById(R.id.tv_Hue);
        satLabel = findViewById(R.id.tv_Sat);
        brLabel = findViewById(R.id.tv_Br);
        contLabel = findViewById(R.id.tv_Cont);
        tempLabel = findViewById(R.id.tv_Temp);
        glowLabel = findViewById(R.id.tv_Glow);
        lightnessLabel = findViewById(R.id.tv_Lightness);
        vibranceLabel = findViewById(R.id.tv_Vibrance);
        // Each setup finds its panel and slider, sets the range and default, and attaches the
        // listener last, so no filter pass runs during setup. setupTemperature also fills the
        // colour presets before its slider can read them.
        setupHue();
        setupSaturation();
        setupBrightness();
        setupContrast();
        setupTemperature();
        setupGlow();
        setupLightness();
        setupVibrance();
        setupRgbSliders();
    }

    // setupRgbSliders: إعداد شرائط RGB
    private void setupRgbSliders() {
        rgbPanel = findViewById(R.id.ll_RGB_Panel);
        redBar = findViewById(R.id.redbar);
        blueBar = findViewById(R.id.bluebar);
        greenBar = findViewById(R.id.greenbar);
        // The default of 255 sits near the middle of 0..512 and is already the neutral multiplier,
        // so the image starts unchanged.
        redBar.setMax(512);
        redBar.setProgress(255);
        redBar.setOnSeekBarChangeListener(new SeekListener());
        blueBar.setMax(512);
        blueBar.setProgress(255);
        blueBar.setOnSeekBarChangeListener(new SeekListener());
        greenBar.setMax(512);
        greenBar.setProgress(255);
        greenBar.setOnSeekBarChangeListener(new SeekListener());
    }

    // hidePanels: إخفاء جميع اللوحات
    private void hidePanels() {
        // There are nine panels. onClick hides all of them before showing the chosen one, so
        // exactly one is visible after a tab tap.
        huePanel.setVisibility(View.GONE);
        saturationPanel.setVisibility(View.GONE);
        brightPanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        tempPanel.setVisibility(View.GONE);
        glowPanel.setVisibility(View.GONE);
        lightnessPanel.setVisibility(View.GONE);
        vibrancePanel.setVisibility(View.GONE);
        rgbPanel.setVisibility(View.GONE);
    }

    // setupBrightness: إعداد شريط السطوع
    private void setupBrightness() {
        brightPanel = findViewById(R.id.ll_Bright_Panel);
        brightBar = findViewById(R.id.brightbar);
        // Range 0..130 with a default of 65, which applyBrightnessContrast turns into a zero
        // offset.
        brightBar.setMax(130);
        brightBar.setProgress(65);
        brightBar.setOnSeekBarChangeListener(new SeekListener());
    }

    // applyBrightnessContrast: تطبيق السطوع والتباين على الصورة
    private void applyBrightnessContrast() {
        // The offset b runs from -65 to 65 and is added to each colour channel. Contrast c runs
        // from 1.0 to 2.0 and scales each channel about zero. Example: brightness 80 and contrast
        // 50 give b = 15 and c = 1.5, so a channel of 100 becomes 165; results above 255 are
        // clamped.
        float b = brightBar.getProgress() - 65.0f;
        float c = 1.0f + (contBar.getProgress() / 100.0f);
        // Stores the raw slider progress in the shared AppState, not the derived b and c.
        AppState.brightnessValue = brightBar.getProgress();
        AppState.contrastValue = contBar.getProgress();
        contrastMatrix = new ColorMatrix(new float[]{c, 0.0f, 0.0f, 0.0f, b,
                0.0f, c, 0.0f, 0.0f, b,
                0.0f, 0.0f, c, 0.0f, b,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        // Same two-draw pattern as applyHueSaturation, reading hueSatBitmap and writing
        // brightContBitmap.
        Bitmap resultBmp = Bitmap.createBitmap(hueSatBitmap.getWidth(), hueSatBitmap.getHeight(), hueSatBitmap.getConfig());
        Canvas canvas = new Canvas(resultBmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));
        canvas.drawBitmap(hueSatBitmap, 0.0f, 0.0f, paint);
        brightContBitmap = Bitmap.createBitmap(hueSatBitmap.getWidth(), hueSatBitmap.getHeight(), hueSatBitmap.getConfig());
        Canvas imageCanvas = new Canvas(brightContBitmap);
        ColorMatrix imageMatrix = new ColorMatrix();
        Paint src = new Paint();
        src.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        imageCanvas.drawBitmap(resultBmp, 0.0f, 0.0f, src);
    }

    // resetTabColors: إعادة ضبط ألوان التبويبات
    private void resetTabColors() {
        // Returns all nine icons and all nine labels to white. Each tab case in onClick calls this
        // before colouring its own pair with custom_main.
        rgbIcon.setColorFilter(getResources().getColor(R.color.white));
        hueIcon.setColorFilter(getResources().getColor(R.color.white));
        satIcon.setColorFilter(getResources().getColor(R.color.white));
        brIcon.setColorFilter(getResources().getColor(R.color.white));
        contIcon.setColorFilter(getResources().getColor(R.color.white));
        tempIcon.setColorFilter(getResources().getColor(R.color.white));
        glowIcon.setColorFilter(getResources().getColor(R.color.white));
        vibranceIcon.setColorFilter(getResources().getColor(R.color.white));
        lightnessIcon.setColorFilter(getResources().getColor(R.color.white));
        hueLabel.setTextColor(getResources().getColor(R.color.white));
        rgbLabel.setTextColor(getResources().getColor(R.color.white));
        satLabel.setTextColor(getResources().getColor(R.color.white));
        brLabel.setTextColor(getResources().getColor(R.color.white));
        contLabel.setTextColor(getResources().getColor(R.color.white));
        tempLabel.setTextColor(getResources().getColor(R.color.white));
        glowLabel.setTextColor(getResources().getColor(R.color.white));
        lightnessLabel.setTextColor(getResources().getColor(R.color.white));
        vibranceLabel.setTextColor(getResources().getColor(R.color.white));
    }

    // applyHueSaturation: تطبيق درجة اللون والتشبع والحيوية على الصورة
    private void applyHueSaturation() {
        // The hue slider runs 0..450 and is centred at 225, giving -225..225 degrees. applyHue
        // clamps to ±180, so progress 0..45 all gives -180 and 405..450 all gives 180.
        int hueValue = hueBar.getProgress() - 225;
        int vibranceValue = vibranceBar.getProgress();
        hueSatMatrix = new ColorMatrix();
        // Saturation factor is (progress + 18) / 256: 0 gives about 0.07, the default 237 gives
        // 255 / 256 (just under 1), and 475 gives about 1.93. A factor of 0 is full grey and 1 is
        // the identity.
        hueSatMatrix.setSaturation((satBar.getProgress() + 18) / 256.0f);
        // postConcat applies each added matrix after the current one, so pixels get saturation
        // first, then hue, then vibrance.
        applyHue(hueSatMatrix, hueValue);
        applyVibrance(hueSatMatrix, vibranceValue);
        // Draws editBitmap through the combined matrix into a scratch bitmap, then copies that
        // through an identity matrix into hueSatBitmap. editBitmap itself is never written, so
        // every run starts from the same source.
        Bitmap resultBmp = Bitmap.createBitmap(editBitmap.getWidth(), editBitmap.getHeight(), editBitmap.getConfig());
        Canvas canvas = new Canvas(resultBmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(hueSatMatrix));
        canvas.drawBitmap(editBitmap, 0.0f, 0.0f, paint);
        hueSatBitmap = Bitmap.createBitmap(editBitmap.getWidth(), editBitmap.getHeight(), editBitmap.getConfig());
        Canvas imageCanvas = new Canvas(hueSatBitmap);
        ColorMatrix imageMatrix = new ColorMatrix();
        Paint src = new Paint();
        src.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        imageCanvas.drawBitmap(resultBmp, 0.0f, 0.0f, src);
    }

    // setupContrast: إعداد شريط التباين
    private void setupContrast() {
        contrastPanel = findViewById(R.id.ll_Contrast_Panel);
        contBar = findViewById(R.id.contbar);
        // Range 0..100 with a default of 0, which is a multiplier of 1 in applyBrightnessContrast.
        contBar.setMax(100);
        contBar.setProgress(0);
        contBar.setOnSeekBarChangeListener(new SeekListener());
    }

    // setupGlow: إعداد شريط التوهج
    private void setupGlow() {
        glowPanel = findViewById(R.id.ll_Glow_Panel);
        glowBar = findViewById(R.id.glowbar);
        // Range 0..50 with a default of 0; even at this default, applyGlow scales every colour
        // channel by 250 / 255.
        glowBar.setMax(50);
        glowBar.setProgress(0);
        glowBar.setOnSeekBarChangeListener(new SeekListener());
    }

    // applyGlow: تطبيق التوهج على الصورة
    private void applyGlow() {
        // Glow is a uniform scale of (progress + 250) / 255 on red, green and blue: about 0.98 at
        // 0 and about 1.18 at 50, so a channel of 200 becomes about 235 at the top. Indices 0, 6
        // and 12 form the colour diagonal and 18 is the alpha scale.
        int glowValue = glowBar.getProgress() + 250;
        ColorMatrix glowMatrix = new ColorMatrix();
        float[] glowValues = new float[20];
        glowValues[6] = glowValues[12] = glowValues[0] = glowValue / 255.0f;
        glowValues[1] = glowValues[2] = glowValues[3] = glowValues[4] = glowValues[5] = 0.0f;
        glowValues[7] = glowValues[8] = glowValues[9] = glowValues[10] = glowValues[11] = 0.0f;
        glowValues[13] = glowValues[14] = glowValues[15] = glowValues[16] = glowValues[17] = 0.0f;
        glowValues[18] = 1.0f;
        glowValues[19] = 0.0f;
        glowMatrix.set(glowValues);
        // Same two-draw pattern, reading brightContBitmap and writing glowBitmap.
        Bitmap resultBmp = Bitmap.createBitmap(brightContBitmap.getWidth(), brightContBitmap.getHeight(), brightContBitmap.getConfig());
        Canvas canvas = new Canvas(resultBmp);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(glowMatrix));
        canvas.drawBitmap(brightContBitmap, 0.0f, 0.0f, paint);
        glowBitmap = Bitmap.createBitmap(brightContBitmap.getWidth(), brightContBitmap.getHeight(), brightContBitmap.getConfig());
        Canvas imageCanvas = new Canvas(glowBitmap);
        ColorMatrix imageMatrix = new ColorMatrix();
        Paint src = new Paint();
        src.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        imageCanvas.drawBitmap(resultBmp, 0.0f, 0.0f, src);
    }

    // setupHue: إعداد شريط اللون
    private void setupHue() {
        huePanel = findViewById(R.id.ll_Hue_Panel);
        hueBar = findViewById(R.id.huebar);
        // Range 0..450 with a default of 225, which applyHueSaturation maps to zero degrees, so no
        // hue matrix is added.
        hueBar.setMax(450);
        hueBar.setProgress(225);
        hueBar.setOnSeekBarChangeListener(new SeekListener());
    }

    // setupLightness: إعداد شريط الإضاءة
    private void setupLightness() {
        lightnessPanel = findViewById(R.id.ll_Lightness_Panel);
        lightBar = findViewById(R.id.lightbar);
        // Range 0..400 with a default of 200, which applyRgbLighting turns into a zero offset.
        lightBar.setMax(400);
        lightBar.setProgress(200);
        lightBar.setOnSeekBarChangeListener(new SeekListener());
    }

    // applyRgbLighting: تطبيق إضاءة RGB
    private void applyRgbLighting() {
        // 0..400 becomes -200..200, with 0 at the default 200.
        float lightValue = lightBar.getProgress() - 200.0f;
        // Only the offsets change, so every colour channel gets the same shift while the scales
        // stay 1. At -200, a channel of 150 clamps to 0.
        this.matrixValues[4] = lightValue;
        this.matrixValues[9] = lightValue;
        this.matrixValues[14] = lightValue;
        // Each channel holds 8 bits, so the sliders' upper half (256..512) counts as 255.
        redValue = Math.min(redBar.getProgress(), 255);
        greenValue = Math.min(greenBar.getProgress(), 255);
        blueValue = Math.min(blueBar.getProgress(), 255);
        // Packs an opaque ARGB int, since -16777216 is 0xFF000000; red 255, green 128 and blue 255
        // give 0xFFFF80FF. LightingColorFilter multiplies each channel by its part over 255 and
        // then adds its second colour, here 1 (0x000001), which adds 1 to blue only.
        int colorFilter = redValue * 65536 - 16777216 + greenValue * 256 + blueValue;
        // The multiply is applied first and the lightness offset matrix second, when copying into
        // adjustedBitmap; this stage is the only one that updates previewImage.
        Bitmap resultBmp = Bitmap.createBitmap(glowBitmap.getWidth(), glowBitmap.getHeight(), glowBitmap.getConfig());
        Canvas canvas = new Canvas(resultBmp);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(colorFilter, 1));
        canvas.drawBitmap(glowBitmap, 0.0f, 0.0f, paint);
        adjustedBitmap = Bitmap.createBitmap(glowBitmap.getWidth(), glowBitmap.getHeight(), glowBitmap.getConfig());
        Canvas imageCanvas = new Canvas(adjustedBitmap);
        ColorMatrix imageMatrix = new ColorMatrix(matrixValues);
        Paint src = new Paint();
        src.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        imageCanvas.drawBitmap(resultBmp, 0.0f, 0.0f, src);
        previewImage.setImageBitmap(adjustedBitmap);
    }

    // setupSaturation: إعداد شريط التشبع
    private void setupSaturation() {
        saturationPanel = findViewById(R.id.ll_Saturation_Panel);
        satBar = findViewById(R.id.satbar);
        // Range 0..475 with a default of 237; applyHueSaturation derives the factor from it.
        satBar.setMax(475);
        satBar.setProgress(237);
        satBar.setOnSeekBarChangeListener(new SeekListener());
    }

    // setupTemperature: إعداد شريط درجة الحرارة
    private void setupTemperature() {
        // Fills AppState.colorPresets before the slider listener exists, so applyTemperature never
        // reads the list before entries are added.
        initColorPresets();
        tempPanel = findViewById(R.id.ll_Temp_Panel);
        tempBar = findViewById(R.id.tempbar);
        tempBar.setMax(100);
        tempBar.setProgress(50);
        // This listener runs only applyTemperature, not applyAllFilters, so temperature changes
        // never rebuild the pipeline bitmaps.
        tempBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyTemperature();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // applyHue: تطبيق تعديل الهو(درجة اللون)
    public void applyHue(ColorMatrix cm, float degrees) {
        // Clamps to ±180 and converts to radians; for example, 90 becomes pi / 2, which gives cos
        // 0 and sin 1. At zero nothing is concatenated and cm is left as it was.
        degrees = clamp(degrees, 180.0f) / 180.0f * (float) Math.PI;
        if (degrees != 0.0f) {
            float cosVal = (float) Math.cos(degrees);
            float sinVal = (float) Math.sin(degrees);
            // Rotates hue around the grey axis using luminance weights 0.213, 0.715 and 0.072.
            // With cos 1 and sin 0, each diagonal entry sums to 1 and each off-diagonal entry to
            // 0, so angle zero is the identity.
            cm.postConcat(new ColorMatrix(new float[]{
                    ((0.213f + (cosVal * 0.787f)) + (sinVal * -0.213f)), ((0.715f + (cosVal * -0.715f)) + (sinVal * -0.715f)), ((0.072f + (cosVal * -0.072f)) + (sinVal * 0.928f)), 0.0f, 0.0f,
                    ((0.213f + (cosVal * -0.213f)) + (sinVal * 0.143f)), (0.28500003f * cosVal) + 0.715f + (sinVal * 0.140f), ((0.072f + (cosVal * -0.072f)) + (sinVal * -0.283f)), 0.0f, 0.0f,
                    ((0.213f + (cosVal * -0.213f)) + (sinVal * -0.787f)), ((0.715f + (cosVal * -0.715f)) + (sinVal * 0.715f)), ((0.072f + (cosVal * 0.928f)) + (sinVal * 0.072f)), 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 0.0f, 1.0f}));
        }
    }

    // applyVibrance: تطبيق الحيوية على الصورة
    public void applyVibrance(ColorMatrix cm, float amount) {
        // amount arrives as the raw vibrance progress 0..10 and gives the saturation factor
        // s = 1 + amount / 100, so scale = 1 - s is -amount / 100, for example -0.01 at the
        // default 1. Each row sums to about 1, so greys stay grey.
        float s = 1.0f + (amount / 100.0f);
        float scale = 1.0f - s;
        float redTerm = 0.2999f * scale;
        float greenTerm = 0.587f * scale;
        float blueTerm = 0.114f * scale;
        cm.postConcat(new ColorMatrix(new float[]{
                redTerm + s, greenTerm, blueTerm, 0.0f, 0.0f,
                redTerm, greenTerm + s, blueTerm, 0.0f, 0.0f,
                redTerm, greenTerm, blueTerm + s, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 1.0f}));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 matches the request code used for ShareActivity, so a finished share closes this
        // screen too and passes OK back to its caller.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // onClick: معالجة النقر على الأقسام المختلفة
    @Override
    public void onClick(View v) {
        // Created on every click but used only by the tab cases; it slides the panel list up 200
        // pixels into place.
        Animation slideUp = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (v.getId()) {
            case R.id.adjust_Back:
                // Back closes the screen without setting a result. Next starts the save task and
                // returns before the panel animation.
                finish();
                return;
            case R.id.adjust_Next:
                saveAndShare();
                return;
            case R.id.lll_Sat:
                resetTabColors();
                satIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                satLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                saturationPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.lll_Br:
                resetTabColors();
                brIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                brLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                brightPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.lll_Hue:
                resetTabColors();
                hueIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                hueLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                huePanel.setVisibility(View.VISIBLE);
                break;
            case R.id.lll_Glow:
                resetTabColors();
                glowIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                glowLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                glowPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.lll_Lightness:
                resetTabColors();
                lightnessIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                lightnessLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                lightnessPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.lll_RGB:
                resetTabColors();
                rgbIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                rgbLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                rgbPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.lll_Temp:
                resetTabColors();
                tempIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                tempLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                tempPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.lll_Vibrance:
                resetTabColors();
                vibranceIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                vibranceLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                vibrancePanel.setVisibility(View.VISIBLE);
                break;
            case R.id.lll_Cont:
                resetTabColors();
                contIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                contLabel.setTextColor(getResources().getColor(R.color.custom_main));
                hidePanels();
                contrastPanel.setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }
        // A half-second slide; fillAfter keeps the panel at its end position after the animation,
        // and the background changes to the blacktrans colour.
        slideUp.setDuration(500);
        slideUp.setFillAfter(true);
        listPanel.setBackgroundColor(getResources().getColor(R.color.blacktrans));
        listPanel.startAnimation(slideUp);
    }

    // onCreate: إنشاء النشاط وإعداد العناصر
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);
        // The caller must have set AppState.sourceBitmap already. It seeds both the preview and
        // the pipeline input, and bindViews reads originalBitmap.
        originalBitmap = AppState.sourceBitmap;
        editBitmap = originalBitmap;
        bindViews();
        resetTabColors();
        // Found after bindViews and before loadInterstitialAd, whose callbacks use it. The
        // five-second delay hides the overlay even if no callback hides it first.
        adProgress = findViewById(R.id.ll_Ad_Progress);
        adProgress.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgress.setVisibility(View.GONE);
            }
        }, 5000);
        loadInterstitialAd();
    }

    /**
     * A raw AsyncTask whose doInBackground and onPostExecute forward, with casts, to saveImage and
     * openShareScreen.
     */
    private class SaveImageTask extends AsyncTask {
        ProgressDialog progressDialog;

        private SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Drawn here, on the main thread, before the work moves to the background.
            AppState.sourceBitmap = captureView(mainFrame);
            // Shown before the background work starts and dismissed in openShareScreen whatever
            // the outcome.
            progressDialog = new ProgressDialog(AdjustActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        protected String saveImage(String... args) {
            publishProgress(new String[]{"Sleeping..."});
            // Runs on the worker thread. It replaces the shared source bitmap with the cropped
            // frame, which is null when the whole frame is transparent.
            AppState.sourceBitmap = cropToContent(AppState.sourceBitmap);
            saveBitmap(AppState.sourceBitmap);
            // The saved file's path, or null when nothing was saved.
            return savedFilePath;
        }

        protected void openShareScreen(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null result means nothing was saved, so the share screen is not opened.
            if (result == null) {
                Toast.makeText(AdjustActivity.this, "Could not save the picture", Toast.LENGTH_LONG).show();
                return;
            }
            // Request code 300 is the value onActivityResult checks to close this screen once the
            // share screen returns OK.
            startActivityForResult(new Intent(AdjustActivity.this, ShareActivity.class), 300);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            openShareScreen((String) result);
        }
    }

    /**
     * Shared by every slider except temperature. Any progress change, whether from the user or
     * from code, reruns the whole pipeline on the main thread.
     */
    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private SeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applyAllFilters();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
