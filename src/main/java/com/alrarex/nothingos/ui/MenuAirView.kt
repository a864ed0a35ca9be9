/*
 * Draws an animated full-view background through a runtime shader read from a raw resource, and
 * falls back to a fixed vertical gradient when that shader can't be built. A repeating animator
 * invalidates the view on each frame while it is attached, shown, window-visible and animators are
 * enabled. onDraw then advances a wrapped phase, updates FabricTint and FabricWake, and uploads
 * panel rectangles as uniforms. Callers register panel providers with followPanels. Scroll,
 * layout, visibility and focus changes mark the geometry dirty so the rectangles are rebuilt on
 * the next draw. Touches forwarded to observeTouch track one pointer and feed the wake as drag
 * segments in this view's coordinates.
 */
package com.alrarex.nothingos.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import com.alrarex.nothingos.R

internal class MenuAirView(
    context: Context,
    attrs: AttributeSet,
) : View(context, attrs) {
    /**
     * Null if reading the resource or compiling the shader throws. Every use goes through ?. or
     * the null check in onDraw, so the view still draws with fallbackPaint.
     */
    private val air = runCatching {
        resources.openRawResource(R.raw.menu_air).bufferedReader().use {
            RuntimeShader(it.readText())
        }
    }.getOrNull()
    private val paint = Paint().apply { shader = air }
    private val fallbackPaint = Paint().apply {
        // Spans y 0 to 1080 in view pixels with CLAMP, so on taller views everything below 1080
        // gets the flat end colour.
        shader = LinearGradient(
            0f,
            0f,
            0f,
            1080f,
            Color.rgb(26, 28, 26),
            Color.rgb(7, 8, 7),
            Shader.TileMode.CLAMP
        )
    }
    /**
     * Shader phase in radians, kept in [0, TWO_PI) by onDraw.
     */
    private var elapsed = 0f
    /**
     * Zero means there was no previous animated frame, so the next frame's delta is 0.
     */
    private var previousFrame = 0L
    private var wake: FabricWake? = null
    private var viewportView: View? = null
    private var panelSource: (() -> List<View>)? = null
    private var fixedSource: (() -> List<View>)? = null
    private var fixedSize = 0f
    private val origin = IntArray(2)
    private val position = IntArray(2)
    private val visibleViewport = Rect()
    private val panelSlots = 16
    /**
     * Four floats per panel (left, top, right, bottom), so 16 panels use 64 floats; addPanel drops
     * any panel past the 16th.
     */
    private val panelValues = FloatArray(panelSlots * 4)
    private val tint = FabricTint()
    private var livePanels = false
    /**
     * Starts true so the first draw uploads scrollClip and the panel uniforms.
     */
    private var geometryDirty = true
    private var pointerId = MotionEvent.INVALID_POINTER_ID
    private var fingerX = 0f
    private var fingerY = 0f
    private val geometryChanged = ViewTreeObserver.OnScrollChangedListener {
        refreshGeometry()
    }
    private val layoutChanged = ViewTreeObserver.OnGlobalLayoutListener {
        refreshGeometry()
    }
    /**
     * The animated value is never read; the animator serves only as a per-frame invalidate source
     * and repeats until updateTicker or onDetachedFromWindow cancels it.
     */
    private val frameDriver = ValueAnimator.ofFloat(0f, 1f).apply {
        repeatCount = ValueAnimator.INFINITE
        duration = 1_000L
        addUpdateListener { invalidate() }
    }

    /**
     * viewportView and livePanels keep their last values; with both sources null the next upload
     * sets glassCount to 0.
     */
    fun clearPanels() {
        panelSource = null
        fixedSource = null
        refreshGeometry()
    }

    /**
     * The sources are not called here but on each draw that rebuilds geometry. When livePanels is
     * true, that happens on every frame instead of only after a dirty mark.
     */
    fun followPanels(
        viewportView: View?,
        panelSource: () -> List<View>,
        livePanels: Boolean = false,
        fixedSource: (() -> List<View>)? = null,
        fixedSize: Float = 0f
    ) {
        this.viewportView = viewportView
        this.panelSource = panelSource
        this.livePanels = livePanels
        this.fixedSource = fixedSource
        this.fixedSize = fixedSize
        refreshGeometry()
    }

    fun observeTouch(event: MotionEvent) {
        // Events are ignored while hidden or while animators are off, so no gesture state builds
        // up then.
        if (!isShown || !ValueAnimator.areAnimatorsEnabled()) return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startPointer(event, 0)
            MotionEvent.ACTION_MOVE -> followPointer(event)
            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting an untracked finger changes nothing. If the tracked finger lifts, its
                // last position is applied first, then tracking moves to the other of pointers 0
                // and 1. startPointer resets the finger position, so no segment joins the two
                // fingers.
                if (event.getPointerId(event.actionIndex) != pointerId) return
                followPointer(event)
                val replacement = if (event.actionIndex == 0) 1 else 0
                startPointer(event, replacement)
            }
            MotionEvent.ACTION_UP -> {
                followPointer(event)
                pointerId = MotionEvent.INVALID_POINTER_ID
            }
            MotionEvent.ACTION_CANCEL -> pointerId = MotionEvent.INVALID_POINTER_ID
        }
    }

    private fun startPointer(event: MotionEvent, index: Int) {
        getLocationOnScreen(position)
        pointerId = event.getPointerId(index)
        // Raw screen coordinates minus this view's screen position give view-local coordinates,
        // whatever view the event was dispatched to.
        fingerX = event.getRawX(index) - position[0]
        fingerY = event.getRawY(index) - position[1]
    }

    private fun followPointer(event: MotionEvent) {
        val index = event.findPointerIndex(pointerId)
        if (index < 0) return
        getLocationOnScreen(position)
        // Offset from the event's coordinate space to this view. Example: raw 500, event x 100,
        // this view at screen x 300 gives dx 100, so event x 100 maps to 200 here. Historical
        // samples only carry event coordinates, so they use the same offset.
        val dx = event.getRawX(index) - event.getX(index) - position[0]
        val dy = event.getRawY(index) - event.getY(index) - position[1]
        // Batched samples are replayed oldest first, so a fast stroke reaches the wake as a chain
        // of short segments.
        for (historyIndex in 0 until event.historySize) {
            moveTo(
                event.getHistoricalX(index, historyIndex) + dx,
                event.getHistoricalY(index, historyIndex) + dy
            )
        }
        moveTo(event.getX(index) + dx, event.getY(index) + dy)
        postInvalidateOnAnimation()
    }

    private fun moveTo(x: Float, y: Float) {
        // Passes the previous point and the new one as one segment. wake is null when the shader
        // is missing or the size is zero.
        wake?.drag(fingerX, fingerY, x, y)
        fingerX = x
        fingerY = y
    }

    private fun clearGesture() {
        pointerId = MotionEvent.INVALID_POINTER_ID
        wake?.clear()
    }

    private fun updatePanelUniforms() {
        geometryDirty = false
        // All panel rectangles and the clip are measured relative to this view's window position.
        getLocationInWindow(origin)
        viewportView?.let { viewport ->
            viewport.getLocationInWindow(position)
            // Top of the viewport's scrolled content in this view's coordinates. Example: viewport
            // at window y 200, this view at y 50, scrollY 300 gives -150; a visible rect of
            // 300..1100 then yields scrollClip 150..950. An invisible viewport collapses the clip
            // to one point.
            val contentTop = (position[1] - origin[1] - viewport.scrollY).toFloat()
            if (!viewport.getLocalVisibleRect(visibleViewport)) visibleViewport.setEmpty()
            air?.setFloatUniform(
                "scrollClip",
                contentTop + visibleViewport.top,
                contentTop + visibleViewport.bottom
            )
        } ?: air?.setFloatUniform("scrollClip", 0f, height.toFloat())
        // Fixed panels fill the first slots, so slots below fixedCount are fixed and the rest
        // follow panelSource. fixedCount counts only fixed panels that were accepted.
        var count = 0
        var fixedCount = 0
        fixedSource?.invoke()?.forEach { panel ->
            count = addPanel(
                panel = panel,
                fixed = true,
                index = count
            )
        }
        fixedCount = count
        panelSource?.invoke()?.forEach { panel ->
            count = addPanel(panel, fixed = false, index = count)
        }
        // The whole array is uploaded each time. Slots at or past count keep values from earlier
        // uploads; only glassCount says how many are current.
        air?.setFloatUniform("glassRects", panelValues)
        air?.setIntUniform("glassCount", count)
        air?.setIntUniform("fixedCount", fixedCount)
    }

    private fun addPanel(panel: View?, fixed: Boolean, index: Int): Int {
        // A rejected panel returns index unchanged, so the next panel takes the same slot.
        if (panel == null || index >= panelSlots) return index
        if (panel.width <= 0 || panel.height <= 0) return index
        if (panel.visibility != VISIBLE || !panel.isShown) return index
        panel.getLocationInWindow(position)
        var left = (position[0] - origin[0]).toFloat()
        var top = (position[1] - origin[1]).toFloat()
        var right = left + panel.width
        var bottom = top + panel.height
        // Fixed panels shrink to a square of at most fixedSize, centered inside their padding.
        if (fixed && fixedSize > 0f) {
            val innerLeft = panel.paddingLeft.toFloat()
            val innerTop = panel.paddingTop.toFloat()
            val innerWidth = (panel.width - innerLeft - panel.paddingRight)
                .coerceAtLeast(0f)
            val innerHeight = (panel.height - innerTop - panel.paddingBottom)
                .coerceAtLeast(0f)
            // Example: a 200x120 panel with 16 padding on each side and fixedSize 64 has an inner
            // area of 168x88. The plate is 64, left moves by 16+52 and top by 16+12.
            val plateSize = fixedSize.coerceAtMost(minOf(innerWidth, innerHeight))
            left = left + innerLeft + 0.5f * (innerWidth - plateSize)
            top = top + innerTop + 0.5f * (innerHeight - plateSize)
            right = left + plateSize
            bottom = top + plateSize
        }
        // Drops degenerate rectangles, such as a fixed panel whose padding leaves no inner area.
        if (right <= left || bottom <= top) return index
        val offset = index * 4
        panelValues[offset] = left
        panelValues[offset + 1] = top
        panelValues[offset + 2] = right
        panelValues[offset + 3] = bottom
        return index + 1
    }

    private fun updateTicker() {
        val shouldRun = isAttachedToWindow &&
            isShown &&
            windowVisibility == VISIBLE &&
            ValueAnimator.areAnimatorsEnabled()
        if (shouldRun) {
            if (!frameDriver.isStarted) frameDriver.start()
        } else if (frameDriver.isStarted) {
            frameDriver.cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(geometryChanged)
        viewTreeObserver.addOnGlobalLayoutListener(layoutChanged)
        updateTicker()
    }

    override fun onDetachedFromWindow() {
        // Cancelling first stops per-frame invalidation while the view is off the window.
        frameDriver.cancel()
        viewTreeObserver.removeOnScrollChangedListener(geometryChanged)
        viewTreeObserver.removeOnGlobalLayoutListener(layoutChanged)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A resize drops the tracked pointer and replaces the wake with a fresh one sized to the
        // new bounds, discarding its previous state.
        pointerId = MotionEvent.INVALID_POINTER_ID
        wake = if (w > 0 && h > 0 && air != null) {
            FabricWake(w, h, resources.displayMetrics.density)
        } else null
        air?.setFloatUniform("viewport", w.toFloat(), h.toFloat())
        air?.setFloatUniform("density", resources.displayMetrics.density)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateTicker()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Resetting this makes the first frame after a visibility change use delta 0 instead of
        // the time spent hidden.
        previousFrame = 0L
        if (isVisible) {
            refreshGeometry()
        } else {
            clearGesture()
        }
        updateTicker()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            refreshGeometry()
        } else {
            clearGesture()
        }
    }

    internal fun refreshGeometry() {
        geometryDirty = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // RuntimeShader paints only on a hardware-accelerated canvas; a software canvas or a zero
        // size draws nothing.
        if (!canvas.isHardwareAccelerated || width == 0 || height == 0) return
        if (air == null) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fallbackPaint)
            return
        }
        val animatorsEnabled = ValueAnimator.areAnimatorsEnabled()
        val animated = animatorsEnabled && isShown && windowVisibility == VISIBLE
        val time = SystemClock.uptimeMillis()
        // Frame time in seconds, capped at 0.1, so a 250 ms stall advances the animation as if
        // only 100 ms had passed.
        val delta = if (animated && previousFrame != 0L) {
            (time - previousFrame).coerceAtMost(100L) / 1_000f
        } else 0f
        previousFrame = if (animated) time else 0L
        // The phase advances 0.82 radians per second of frame time and wraps at TWO_PI.
        elapsed = (elapsed + delta * 0.82f) % TWO_PI
        air.setFloatUniform("phase", elapsed)
        tint.update(air, delta)
        // With animators off, delta is 0, so tint and wake stay frozen and any gesture is cleared
        // on each draw.
        if (!animatorsEnabled) clearGesture()
        wake?.update(air, delta)
        // Geometry is rebuilt only when marked dirty or when livePanels asks for it on every
        // frame.
        if (geometryDirty || livePanels) updatePanelUniforms()
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    private companion object {
        const val TWO_PI = 6.2831853f
    }
}
