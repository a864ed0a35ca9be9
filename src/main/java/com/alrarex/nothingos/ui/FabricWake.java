/*
 * Turns pointer drags into a decaying velocity field and publishes it to a shader as a small
 * bitmap. The field is sampled at grid points spaced about a tenth of the wake radius apart. drag
 * splits a move into samples and calls deposit for each one, which adds kernel-weighted velocity
 * to vx and vy. update decays both arrays by the dt it is given, resets them through clear once
 * they settle, and re-encodes every cell. The moving and dirty flags let update skip all work
 * while the field is still and already published.
 */
package com.alrarex.nothingos.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

import java.util.Arrays;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * A decaying velocity field on a coarse grid. Drags deposit smooth radial kernels carrying
 * the pointer's motion; every update the field decays, is encoded into a small bitmap
 * (x velocity in red, y velocity in green) and bound to a RuntimeShader as "wakeMap".
 */
public final class FabricWake {

    /** Upper bound for the grid's columns and rows. */
    private static final int MAX_DIM = 160;
    /** Wake radius in cell sizes. */
    private static final float CELL_DIV = 10f;
    /** Velocity decay rate per second. */
    private static final float DAMPING = 3.6f;

    private final float shortSide;
    /**
     * Reach of one deposit in pixels; it also sets the cell size and the drag sampling step.
     */
    private final float radius;
    private final float cellSize;
    private final int cols;
    private final int rows;
    private final float stepX;
    private final float stepY;
    /** Soft limit used when encoding velocities; also passed to the shader while moving. */
    private final float localLimit;
    /**
     * Per-grid-point velocity, stored row-major at index cols·y + x; vy uses the same layout.
     */
    private final float[] vx;
    private final float[] vy;

    private final int[] pixels;
    private final Bitmap bitmap;
    /**
     * drag sets moving and clear resets it; dirty marks a state not yet pushed to the shader.
     */
    private boolean moving;
    private boolean dirty;

    /**
     * @param widthPx surface width
     * @param heightPx surface height
     * @param density display density, for dp-sized reach
     */
    public FabricWake(int widthPx, int heightPx, float density) {
        shortSide = Math.min(widthPx, heightPx);
        // Example on a 1080×2400 surface at density 2.625: min(294, 345.6) gives a 294 px radius
        // and 29.4 px cells.
        radius = Math.min(112f * density, shortSide * 0.32f);
        cellSize = radius / CELL_DIV;
        // There is one more point than cells so the grid reaches both edges: ceil(1080/29.4)+1 =
        // 38 columns and ceil(2400/29.4)+1 = 83 rows in the example, passed through
        // RangesKt.coerceIn with 2 and MAX_DIM.
        cols = RangesKt.coerceIn((int) Math.ceil(widthPx / cellSize) + 1, 2, MAX_DIM);
        rows = RangesKt.coerceIn((int) Math.ceil(heightPx / cellSize) + 1, 2, MAX_DIM);
        // This is the real spacing, chosen so the first and last columns sit exactly on 0 and
        // widthPx; it is 1080/37 ≈ 29.19 px in the example.
        stepX = (float) widthPx / (cols - 1);
        stepY = (float) heightPx / (rows - 1);
        // In the example this is min(58.8, 75.6) = 58.8 px.
        localLimit = Math.min(22.4f * density, shortSide * 0.07f);
        vx = new float[cols * rows];
        vy = new float[cols * rows];
        pixels = new int[cols * rows];
        bitmap = Bitmap.createBitmap(cols, rows, Bitmap.Config.ARGB_8888);
        dirty = true; // first frame publishes a flat map
    }

    /**
     * Drag from (x0, y0) to (x1, y1): the segment is sampled every radius × 0.24 so a fast
     * move leaves no gaps, and each sample deposits its share of the motion.
     */
    public void drag(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // A zero-length move deposits nothing and leaves both flags unchanged.
        if (length == 0f) return;
        // Example: with a 294 px radius the spacing is 70.56 px, so a 200 px drag gives ceil(2.83)
        // = 3 samples at t = 1/6, 1/2 and 5/6, each carrying a third of the motion.
        int samples = (int) Math.ceil(length / (radius * 0.24f));
        if (samples < 1) samples = 1;
        for (int i = 0; i < samples; i++) {
            float t = (i + 0.5f) / samples;
            deposit(x0 + dx * t, y0 + dy * t, dx / samples, dy / samples);
        }
        moving = true;
        dirty = true;
    }

    /**
     * Add the motion (vvx, vvy) to every grid point within [radius] of (px, py), weighted by
     * the smooth kernel 0.62·(1−d)³·(1+2d) with d = r²/radius².
     */
    private void deposit(float px, float py, float vvx, float vvy) {
        // Only columns and rows within radius of the point can receive weight, so the loops scan
        // that box instead of the whole grid. The clamps keep deposits near an edge inside the
        // arrays.
        int x0 = Math.max(0, (int) Math.ceil((px - radius) / stepX));
        int x1 = Math.min(cols - 1, (int) Math.floor((px + radius) / stepX));
        int y0 = Math.max(0, (int) Math.ceil((py - radius) / stepY));
        int y1 = Math.min(rows - 1, (int) Math.floor((py + radius) / stepY));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float rx = x * stepX - px;
                float ry = y * stepY - py;
                float d = (ry * ry + rx * rx) / (radius * radius);
                // Points in the corners of the box lie outside the circle and are skipped.
                if (d < 1f) {
                    float t = 1f - d;
                    // The weight falls from 0.62 at the centre to 0 at the rim, with zero slope
                    // there, so deposits blend without a hard edge; at d = 0.5 the weight is
                    // 0.155.
                    float weight = (d * 2f + 1f) * (0.62f * t * t * t);
                    int i = cols * y + x;
                    vx[i] += vvx * weight;
                    vy[i] += weight * vvy;
                }
            }
        }
    }

    /** Zero the whole field; does nothing while it is already still. */
    public void clear() {
        // Returning when already still keeps repeated calls from marking the field dirty again.
        if (!moving) return;
        Arrays.fill(vx, 0, vx.length, 0f);
        Arrays.fill(vy, 0, vy.length, 0f);
        moving = false;
        dirty = true;
    }

    /**
     * Decay the field by [dt] seconds, clear it once it has settled, then encode it into the
     * bitmap and bind it to [shader] along with the grid size and the current limit.
     */
    public void update(RuntimeShader shader, float dt) {
        if (!moving && !dirty) return;
        // The decay depends only on elapsed time: at dt = 1/60 the factor is exp(-0.06) ≈ 0.942,
        // and two half steps give the same result as one full step.
        float decay = (float) Math.exp(-DAMPING * dt);
        float energy = 0f;
        int n = vx.length;
        for (int i = 0; i < n; i++) {
            vx[i] *= decay;
            vy[i] *= decay;
            energy = Math.max(energy, Math.max(Math.abs(vx[i]), Math.abs(vy[i])));
        }
        // Once the largest component drops below 0.12, the field snaps to zero and moving turns
        // false, so this publish is the last until the next drag.
        if (energy < 0.12f) clear();

        int bn = pixels.length;
        for (int i = 0; i < bn; i++) {
            // Soft-limit the velocity so the encoded vector stays within ±127 around 128.
            float scale = 127f / (float) Math.sqrt(
                    vy[i] * vy[i] + (vx[i] * vx[i] + localLimit * localLimit));
            // The encoded magnitude is 127·|v|/√(|v|²+limit²), which stays under 127. Zero encodes
            // as 128, and a pure x velocity equal to the 58.8 px limit gives round(89.8) = 90, so
            // bx = 218.
            int bx = 128 + MathKt.roundToInt(vx[i] * scale);
            int by = 128 + MathKt.roundToInt(vy[i] * scale);
            // Each pixel is opaque, with x in red, y in green and blue left at 0.
            pixels[i] = 0xFF000000 | (bx << 16) | (by << 8);
        }
        bitmap.setPixels(pixels, 0, cols, 0, 0, cols, rows);
        // Nearest filtering keeps each cell's value unblended, and clamping repeats the edge cells
        // outside the map.
        BitmapShader wake = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        wake.setFilterMode(BitmapShader.FILTER_MODE_NEAREST);
        shader.setInputBuffer("wakeMap", wake);
        // The shader receives the number of intervals between points, the same divisors used for
        // stepX and stepY.
        shader.setFloatUniform("wakeGrid", cols - 1, rows - 1);
        // The clear above may already have reset moving, so a settling frame publishes a flat map
        // with a zero limit.
        shader.setFloatUniform("wakeLimit", moving ? localLimit : 0f);
        dirty = false;
    }

}
