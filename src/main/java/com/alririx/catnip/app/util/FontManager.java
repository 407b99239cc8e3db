/*
 * Loads four typefaces from assets once and serves them through a lazily created singleton. Each
 * asset path comes from a string resource. The first getInstance call does all the loading, so a
 * missing or unreadable font asset fails there rather than in a getter.
 */
package com.alririx.catnip.app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.alririx.catnip.R;

public class FontManager {

    private static FontManager instance;

    /**
     * These fields are static and are set only in the constructor, so all callers share the same
     * Typeface objects.
     */
    private static Typeface normalFont;
    private static Typeface italicFont;
    private static Typeface boldFont;
    private static Typeface extraBoldFont;

    private FontManager (Context c) {
        Context applicationContext = c.getApplicationContext();

        // The font asset path is read from a string resource, so the font can be switched in
        // resources without changing this code.
        normalFont = Typeface.createFromAsset (
                applicationContext.getAssets(),
                applicationContext.getResources().getString(R.string.font_normal));
        italicFont = Typeface.createFromAsset (
                applicationContext.getAssets(),
                applicationContext.getResources().getString(R.string.font_italic));
        boldFont = Typeface.createFromAsset (
                applicationContext.getAssets(),
                applicationContext.getResources().getString(R.string.font_bold));
        extraBoldFont = Typeface.createFromAsset (
                applicationContext.getAssets(),
                applicationContext.getResources().getString(R.string.font_extra_bold));
    }

    public static FontManager getInstance (Context c) {
        if (instance == null) {
            instance = new FontManager (c);
        }

        return instance;
    }

    public Typeface getNormalFont () {
        return normalFont;
    }

    public Typeface getItalicFont () {
        return italicFont;
    }

    public Typeface getBoldFont () {
        return boldFont;
    }
}
