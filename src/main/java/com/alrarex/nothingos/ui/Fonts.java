/*
 * Resolves the app's three font resources to Typeface objects on first request and keeps them in a
 * static map keyed by resource id. Later calls for the same font return the cached instance,
 * whatever Context is passed. display, body and mono all go through load.
 */
package com.alrarex.nothingos.ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.alrarex.nothingos.R;

import java.util.HashMap;

/**
 * The three typefaces the UI uses, loaded from font resources once and cached. Falls back
 * to the default typeface when a font can't be loaded.
 */
public final class Fonts {

    public static final Fonts INSTANCE = new Fonts();

    /** Titles. */
    private static final int DISPLAY = R.font.space_grotesk_medium;
    /** Body copy and UI labels. */
    private static final int BODY = R.font.inter_regular;
    /** Monospace text. */
    private static final int MONO = R.font.jetbrains_mono_regular;

    private static final HashMap<Integer, Typeface> cache = new HashMap<>();

    private Fonts() {}

    private Typeface load(Context context, int font) {

        Typeface resolved = cache.get(font);

        if (resolved == null) {

            // getFont skips loading for a restricted context, which then ends with the default
            // typeface.
            resolved = ResourcesCompat.getFont(context, font);

            if (resolved == null) {
                resolved = Typeface.DEFAULT;
            }

            // The fallback is cached too, so a font that failed once is not retried while the
            // class stays loaded.
            cache.put(font, resolved);

        }

        return resolved;

    }

    /** @return the display font (Space Grotesk) */
    public Typeface display(Context context) {
        return load(context, DISPLAY);
    }

    /** @return the body font (Inter) */
    public Typeface body(Context context) {
        return load(context, BODY);
    }

    /** @return the monospace font (JetBrains Mono) */
    public Typeface mono(Context context) {
        return load(context, MONO);
    }

}
