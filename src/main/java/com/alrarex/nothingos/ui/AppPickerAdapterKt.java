/*
 * Sizes a view's height to the screen by subtracting the top and bottom system bar insets plus 320
 * dp from the display height, then passing that with bounds of 200 dp and 440 dp to
 * RangesKt.coerceIn.
 */
package com.alrarex.nothingos.ui;

import android.app.Activity;
import android.graphics.Insets;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class AppPickerAdapterKt {
    public static final void applyAppPickerListHeight(@NonNull View view, @Nullable Activity activity) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Stays null without an activity, window or decor view, and then both bar insets count as
        // 0.
        WindowInsets rootInsets = null;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    rootInsets = decorView.getRootWindowInsets();
                }
            }
        }
        Insets systemBarInsets = rootInsets != null ? rootInsets.getInsets(WindowInsets.Type.systemBars()) : null;
        int systemBarsTop = systemBarInsets != null ? systemBarInsets.top : 0;
        int systemBarsBottom = systemBarInsets != null ? systemBarInsets.bottom : 0;
        // At density 2.75 with bars of 100 and 50 px this is 150 + 880 = 1030 px, so a 2400 px
        // display leaves 1370 px, checked against bounds of 550 and 1210 px.
        int verticalWindowChrome = systemBarsTop + systemBarsBottom + ((int) (320.0f * density));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = RangesKt.coerceIn(metrics.heightPixels - verticalWindowChrome, (int) (200.0f * density), (int) (440.0f * density));
        view.setLayoutParams(layoutParams);
    }
}
