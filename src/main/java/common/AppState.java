/*
 * The fields are static, so the values live as long as the process and every screen sees the same
 * ones; nothing here resets them.
 */
package common;

import android.graphics.Bitmap;

import model.RgbColor;

import java.util.ArrayList;

/**
 * State shared by the camera and adjust screens.
 */
public class AppState {
    public static boolean hasPreview;
    public static Bitmap previewBitmap;
    public static Bitmap sourceBitmap;
    public static ArrayList<RgbColor> colorPresets = new ArrayList<>();
    public static String folderName = "PortraitModeCamera";
    public static int brightnessValue;
    public static int contrastValue;
}
