/*
 * Drifts a hue around the color wheel and writes it as the RGB uniform fabricTint of a
 * RuntimeShader. Each segment moves from start by span degrees over duration, eased, and the next
 * segment starts where the last ended.
 */
package com.alrarex.nothingos.ui;

import android.graphics.Color;
import android.graphics.RuntimeShader;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadLocalRandom;

final class FabricTint {
    private float start = ThreadLocalRandom.current().nextFloat() * 360.0f;
    private float span = nextSpan();
    private float duration = nextDuration();
    private float age;
    private final float[] hsv = {start, 0.75f, 1f};

    public FabricTint() {
    }

    private float nextDuration() {
        return ThreadLocalRandom.current().nextFloat() * 8f + 12f;
    }

    private float nextSpan() {
        var magnitude = ThreadLocalRandom.current().nextFloat() * 85f + 65f;
        return ThreadLocalRandom.current().nextBoolean() ? magnitude : -magnitude;
    }

    public void update(@NonNull RuntimeShader target, float delta) {
        age += delta;
        if (age >= duration) {
            age -= duration;
            // Adding 360 before % keeps a negative sum in range: 10 + (-100) becomes (-90 + 360) %
            // 360 = 270.
            start = (start + span + 360f) % 360f;
            span = nextSpan();
            duration = nextDuration();
        }
        var progress = age / duration;
        // Smoothstep 3p² − 2p³: p = 0.25 gives 0.15625 and p = 0.5 gives 0.5, so the hue moves
        // slowly near each segment's ends.
        var eased = progress * progress * (3f - 2f * progress);
        hsv[0] = (start + span * eased + 360f) % 360f;
        int color = Color.HSVToColor(hsv);
        target.setFloatUniform("fabricTint", Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
    }
}
