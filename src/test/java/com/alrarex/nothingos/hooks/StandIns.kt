/*
 * Test stand-ins for the system classes the hook modules look up, with only the members the hooks
 * touch. XposedInitTest's process loader defines each one under the system class name it stands
 * for (e.g. com.android.server.BatteryService), so the modules find and hook it.
 */
package com.alrarex.nothingos.hooks

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.hardware.health.HealthInfo
import android.os.Bundle
import android.util.MutableBoolean
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen

class GestureLauncherService {
    @JvmField var mCameraDoubleTapPowerEnabled = false

    fun isCameraDoubleTapPowerEnabled(resources: Resources?) = false

    fun updateCameraDoubleTapPowerEnabled() {
        mCameraDoubleTapPowerEnabled = isCameraDoubleTapPowerEnabled(null)
    }

    fun interceptPowerKeyDown(event: KeyEvent?, interactive: Boolean, outLaunched: MutableBoolean?) = false
}

class NtEssentialKeyImpl {
    @JvmField var recorded = 0

    fun onRecord(event: KeyEvent?) {
        recorded++
    }
}

class BatteryService(context: Context?) {
    @JvmField val mHealthInfo = HealthInfo()
    @JvmField var mPlugType = 2

    fun processValuesLocked(force: Boolean) {}
}

class NotificationShadeWindowView(context: Context?) : FrameLayout(context) {
    override fun dispatchTouchEvent(event: MotionEvent?) = false
}

class ScreenshotAnimationController {
    fun getEntranceAnimation(bounds: Rect?, showFlash: Boolean, onStart: Function0<*>?): Any = showFlash
}

class TopLevelSettings(private val context: Context) {
    private val screen: PreferenceScreen = PreferenceManager(context).createPreferenceScreen(context)

    fun getContext() = context

    fun getPreferenceScreen() = screen

    fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}
}
