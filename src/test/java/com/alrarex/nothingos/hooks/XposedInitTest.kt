/*
 * Runs XposedInit through the calls a hooking host makes and checks each hook's effect on classes
 * that carry the system names the hooks look for. ProcessLoader plays a target process's class
 * loader: it serves the local classes from STAND_INS under those system names by rewriting their
 * class files. target() hands every scope package to the entry in order, checks that hooks appear
 * only once the owning process is loaded, and returns the class. Each test then changes a setting
 * through the registered RemotePreferenceProvider with put() and calls the hooked member through
 * XposedBridge.invokeHooked, comparing the result before and after the change.
 */
package com.alrarex.nothingos.hooks

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.health.HealthInfo
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import android.util.MutableBoolean
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import de.robv.android.xposed.callbacks.XC_LoadPackage
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

private val SCOPE = listOf("android", "com.android.systemui", "com.android.settings")

/**
 * Maps each system class name to the local class whose bytecode ProcessLoader serves under that
 * name. processOf decides which process's loader gets each pair.
 */
private val STAND_INS = mapOf(
    "com.android.server.GestureLauncherService" to GestureLauncherService::class.java,
    "com.android.server.wm.NtEssentialKeyImpl" to NtEssentialKeyImpl::class.java,
    "com.android.server.BatteryService" to BatteryService::class.java,
    "com.android.systemui.shade.NotificationShadeWindowView" to NotificationShadeWindowView::class.java,
    "com.android.systemui.screenshot.ui.ScreenshotAnimationController" to ScreenshotAnimationController::class.java,
    "com.android.settings.homepage.TopLevelSettings" to TopLevelSettings::class.java,
)

/**
 * Chooses the owning process by prefix. com.android.server.wm.NtEssentialKeyImpl gives android, a
 * com.android.systemui. name gives System UI, and any other name falls through to Settings.
 */
private fun processOf(name: String) = when {
    name.startsWith("com.android.server.") -> "android"
    name.startsWith("com.android.systemui.") -> "com.android.systemui"
    else -> "com.android.settings"
}

/** The class loader of pkg's process: defines that process's stand-ins under their system names. */
private class ProcessLoader(pkg: String) : ClassLoader(ProcessLoader::class.java.classLoader) {
    /**
     * Only this process's pairs are kept: three for android, two for System UI and one for
     * Settings. Every other name goes to the parent like any ordinary class.
     */
    private val standIns = STAND_INS.filterKeys { processOf(it) == pkg }

    /**
     * Locks per name, as ClassLoader's own loading does. Defining the same name twice in one
     * loader throws LinkageError, so findLoadedClass hands back the earlier definition on every
     * later call.
     */
    override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
        // Any name outside this process's table uses normal parent delegation. That is also how
        // the renamed class resolves its supertypes and the module's classes.
        val standIn = standIns[name] ?: return super.loadClass(name, resolve)
        findLoadedClass(name) ?: renamed(standIn, name).let { defineClass(name, it, 0, it.size) }
    }

    /** The stand-in's class file with its own name replaced by name in the constant pool. */
    private fun renamed(standIn: Class<*>, name: String): ByteArray {
        val from = standIn.name.replace('.', '/')
        val to = name.replace('.', '/')
        // The bytes are read as a resource from the parent. standIn is used only for its name.
        val bytes = parent.getResourceAsStream("$from.class")!!.readBytes()
        val input = DataInputStream(bytes.inputStream())
        val buffer = ByteArrayOutputStream()
        val out = DataOutputStream(buffer)
        fun copy(n: Int) = out.write(input.readNBytes(n))
        // Copies the class-file header unchanged: the four-byte magic and the two-byte minor and
        // major versions.
        copy(8)
        // Pool entries are numbered from 1, and the count is one more than the slots used, so i
        // runs from 1 to count - 1.
        val count = input.readUnsignedShort().also { out.writeShort(it) }
        var i = 1
        while (i < count) {
            val tag = input.readUnsignedByte().also { out.writeByte(it) }
            when (tag) {
                // UTF-8 entries hold every class name and descriptor, so the substring replace
                // renames the class and every reference to it. readUTF and writeUTF use the class
                // file's two-byte length prefix and modified UTF-8, so the length follows the new
                // text.
                1 -> out.writeUTF(input.readUTF().replace(from, to))
                // Long and double constants take eight bytes and two pool slots, so i moves an
                // extra step.
                5, 6 -> copy(8).also { i++ }
                7, 8, 16, 19, 20 -> copy(2)
                // A method handle is a one-byte kind plus a two-byte index. The entries with a
                // lone two-byte index are taken on the line above.
                15 -> copy(3)
                else -> copy(4)
            }
            i++
        }
        // Access flags, this_class and everything after the pool refer to pool indices, which the
        // rewrite leaves in place. The rest is therefore copied as it is.
        out.write(input.readAllBytes())
        return buffer.toByteArray()
    }
}

/**
 * JUnit creates a new instance for each test, so every test gets a fresh XposedInit and a provider
 * registered under RemotePreferenceProvider.AUTHORITY.
 */
@RunWith(RobolectricTestRunner::class)
class XposedInitTest {
    private val app = RuntimeEnvironment.getApplication()
    private val provider = Robolectric.setupContentProvider(
        RemotePreferenceProvider::class.java, RemotePreferenceProvider.AUTHORITY
    )
    /**
     * target() and the flashlight test both use this one instance, so all packages a test loads
     * share its state.
     */
    private val entry = XposedInit()

    /**
     * Hooks live in XposedBridge's static registry, so they are cleared after every test.
     * Otherwise one test's hooks would answer another test's invokeHooked calls.
     */
    @After
    fun clearHooks() = XposedBridge.clearHooks()

    /**
     * Strings are sent with type string. Any other value is cast to Boolean, so an Int would throw
     * ClassCastException.
     */
    private fun put(key: String, value: Any) = provider.call(RemotePreferenceProvider.METHOD_PUT, null, Bundle().apply {
        putString("key", key)
        if (value is String) putString("type", "string").also { putString("value", value) }
        else putBoolean("value", value as Boolean)
    })

    /**
     * Has the entry load every scope package with its process's loader, checks that the system
     * class name is hooked once its own package is loaded and not before, and returns that class.
     */
    private fun target(name: String): Class<*> {
        // Stays null until the owning package is loaded, which tells the check below whether a
        // hook is expected yet.
        var target: Class<*>? = null
        for (pkg in SCOPE) {
            val loader = ProcessLoader(pkg)
            entry.handleLoadPackage(XC_LoadPackage.LoadPackageParam().apply { packageName = pkg; classLoader = loader })
            // The class is loaded after handleLoadPackage, so this returns the class the loader
            // already defined. For a System UI name, android leaves target null,
            // com.android.systemui sets it, and Settings keeps it.
            if (pkg == processOf(name)) target = loader.loadClass(name)
            // The package is the failure message. Hooks persist until clearHooks, so a System UI
            // name needs no hook after android and a hook after each later package.
            assertEquals(pkg, target != null, XposedBridge.hooks().keys.any { it.declaringClass.name == name })
        }
        return target!!
    }

    @Test
    fun settingsHomepageEntryFollowsTheIntegrationSetting() {
        val fragment = XposedHelpers.newInstance(target("com.android.settings.homepage.TopLevelSettings"), app)
        val onCreate = fragment.javaClass.getDeclaredMethod("onCreatePreferences", Bundle::class.java, String::class.java)
        val screen = XposedHelpers.callMethod(fragment, "getPreferenceScreen") as PreferenceScreen
        fun entryShown(): Boolean {
            // Calls onCreatePreferences with both arguments null, then idles the main looper so
            // posted work runs before the screen is checked.
            XposedBridge.invokeHooked(onCreate, fragment, null, null)
            shadowOf(Looper.getMainLooper()).idle()
            return screen.findPreference<Preference>(SettingsHooks.PREF_KEY_ITEM) != null
        }
        // The same screen is reused, so the second check passes only if no row with the key
        // remains after the re-run.
        assertTrue(entryShown())
        put("pref_integrate_settings", false)
        assertFalse(entryShown())
    }

    @Test
    fun powerButtonDoubleTapCountsAsEnabledWhileACustomAppIsSet() {
        val service = XposedHelpers.newInstance(target("com.android.server.GestureLauncherService"))
        val enabled = service.javaClass.getDeclaredMethod("isCameraDoubleTapPowerEnabled", Resources::class.java)
        // False with nothing set. Both the switch and a package name are stored before the next
        // call.
        assertEquals(false, XposedBridge.invokeHooked(enabled, service, app.resources))
        put(PowerButtonHooks.KEY_CUSTOM_APP, true)
        put(PowerButtonHooks.KEY_APP, "com.example.app")
        assertEquals(true, XposedBridge.invokeHooked(enabled, service, app.resources))

        // A press takes the gesture over; with the switch off the next press gives it back.
        val press = service.javaClass.getDeclaredMethod("interceptPowerKeyDown", KeyEvent::class.java, Boolean::class.javaPrimitiveType, MutableBoolean::class.java)
        val taken = service.javaClass.getField("mCameraDoubleTapPowerEnabled")
        XposedBridge.invokeHooked(press, service, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER), true, MutableBoolean(false))
        assertTrue(taken.getBoolean(service))
        // Only the switch is turned off and the package name stays stored, yet the next press must
        // set the field back to false.
        put(PowerButtonHooks.KEY_CUSTOM_APP, false)
        XposedBridge.invokeHooked(press, service, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER), true, MutableBoolean(false))
        assertFalse(taken.getBoolean(service))
    }

    @Test
    fun essentialKeyEventsSkipTheOriginalWhileAGestureIsCustomised() {
        val impl = XposedHelpers.newInstance(target("com.android.server.wm.NtEssentialKeyImpl"))
        val onRecord = impl.javaClass.getDeclaredMethod("onRecord", KeyEvent::class.java)
        // recorded counts runs of the method's own body, so it reaches 1 when no gesture is
        // customised.
        XposedBridge.invokeHooked(onRecord, impl, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN))
        assertEquals(1, XposedHelpers.getIntField(impl, "recorded"))
        // Setting only the long-press action counts as customising a gesture: recorded stays at 1,
        // so the body was skipped for the second event.
        put("pref_essential_long_action", EssentialKeyHooks.ACTION_NONE)
        XposedBridge.invokeHooked(onRecord, impl, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN))
        assertEquals(1, XposedHelpers.getIntField(impl, "recorded"))
    }

    @Test
    fun essentialFlashlightPressTogglesTheTorchInSystemUi() {
        // Registers camera 0 with a flash unit, whose torch mode is read after each press.
        val cameras = app.getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics().also {
            shadowOf(it).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        })
        val impl = XposedHelpers.newInstance(target("com.android.server.wm.NtEssentialKeyImpl"))
        // Runs the hooks placed on Application.onCreate, with the app as receiver, before any
        // press.
        XposedBridge.invokeHooked(Application::class.java.getDeclaredMethod("onCreate"), app)
        put("pref_essential_single_action", EssentialKeyHooks.ACTION_FLASHLIGHT)
        val onRecord = impl.javaClass.getDeclaredMethod("onRecord", KeyEvent::class.java)
        // Takes the handler looper of the single EssentialKeyHooks from the entry's private
        // modules list, so queued press work can be run by advancing it.
        val keyLooper = (XposedHelpers.getObjectField(entry, "modules") as List<*>).filterIsInstance<EssentialKeyHooks>().single().handler.looper
        fun press(): Boolean {
            listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { XposedBridge.invokeHooked(onRecord, impl, KeyEvent(it, KeyEvent.KEYCODE_UNKNOWN)) }
            // Advances the key looper's clock by 300 ms so messages delayed by up to that long
            // run. It then idles the main looper for anything they post there.
            shadowOf(keyLooper).idleFor(Duration.ofMillis(300))
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(cameras).getTorchMode("0")
        }
        assertEquals(listOf(true, false), listOf(press(), press()))
    }

    @Test
    fun statusBarHorizontalSlideIsConsumedWhileBrightnessSliderIsOn() {
        val view = XposedHelpers.newInstance(target("com.android.systemui.shade.NotificationShadeWindowView"), app) as View
        val dispatch = view.javaClass.getDeclaredMethod("dispatchTouchEvent", MotionEvent::class.java)
        fun slide(): Any? {
            // A down at (10, 5), then a move 10 ms later to (400, 5): 390 px sideways with no
            // vertical travel. Only the move's result counts.
            XposedBridge.invokeHooked(dispatch, view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 5f, 0))
            return XposedBridge.invokeHooked(dispatch, view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 400f, 5f, 0))
        }
        assertEquals(false, slide())
        put(StatusBarGestureHooks.PREF_KEY, true)
        assertEquals(true, slide())
    }

    @Test
    fun aLostUpAfterDoubleTapSleepDoesNotSwallowTheNextTouch() {
        val view = XposedHelpers.newInstance(target("com.android.systemui.shade.NotificationShadeWindowView"), app) as View
        val dispatch = view.javaClass.getDeclaredMethod("dispatchTouchEvent", MotionEvent::class.java)
        fun touch(action: Int) = XposedBridge.invokeHooked(dispatch, view, MotionEvent.obtain(0, 0, action, 10f, 5f, 0))
        put(StatusBarGestureHooks.PREF_DT2S_KEY, true)
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The double tap's second down returns true, so it was consumed.
        assertEquals(true, touch(MotionEvent.ACTION_DOWN))
        // The second tap's UP never arrives; the screen is turned on again and touched.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(true)
        // A second passes with the screen interactive again. The next down returning false shows
        // the pending tap state was dropped without its up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(false, touch(MotionEvent.ACTION_DOWN))
    }

    @Test
    fun batteryCapTakesItsBroadcastFromThisAppAlone() {
        // Built through invokeHooked with a null receiver so the constructor hooks run. Nothing
        // else on the service is called, so the status changes below come from the broadcast
        // alone.
        val service = XposedBridge.invokeHooked(target("com.android.server.BatteryService").getDeclaredConstructor(Context::class.java), null, app)
        val health = XposedHelpers.getObjectField(service, "mHealthInfo") as HealthInfo
        health.batteryLevel = 90
        health.batteryStatus = BatteryManager.BATTERY_STATUS_CHARGING
        fun Context.capOn() {
            sendBroadcast(Intent("com.alrarex.nothingos.BATTERY_CAP_CHANGED").putExtra(BatteryCapHooks.KEY_ENABLED, true))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A second installed package gives a sender other than the app. Its broadcast must leave
        // the status at charging.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.other" })
        app.createPackageContext("com.example.other", 0).capOn()
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, health.batteryStatus)
        // The same intent from the app itself is accepted: level 90 while charging becomes not
        // charging.
        app.capOn()
        assertEquals(BatteryManager.BATTERY_STATUS_NOT_CHARGING, health.batteryStatus)
    }

    @Test
    fun batteryCapReportsNotChargingAboveTheCapWhileEnabled() {
        val service = XposedHelpers.newInstance(target("com.android.server.BatteryService"), app)
        val process = service.javaClass.getDeclaredMethod("processValuesLocked", Boolean::class.javaPrimitiveType)
        val health = XposedHelpers.getObjectField(service, "mHealthInfo") as HealthInfo
        health.batteryLevel = 90
        health.batteryStatus = BatteryManager.BATTERY_STATUS_CHARGING
        // With the cap off, level 90 while charging stays charging. After the put, the same call
        // rewrites it.
        XposedBridge.invokeHooked(process, service, false)
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, health.batteryStatus)
        put(BatteryCapHooks.KEY_ENABLED, true)
        XposedBridge.invokeHooked(process, service, false)
        assertEquals(BatteryManager.BATTERY_STATUS_NOT_CHARGING, health.batteryStatus)
    }

    @Test
    fun screenshotFlashIsTurnedOffWhileTheSettingIsOn() {
        val controller = XposedHelpers.newInstance(target("com.android.systemui.screenshot.ui.ScreenshotAnimationController"))
        val entrance = controller.javaClass.getDeclaredMethod(
            "getEntranceAnimation", Rect::class.java, Boolean::class.javaPrimitiveType, Function0::class.java
        )
        // Called with an empty Rect, true and a null callback. The returned value must flip from
        // true to false once the setting is on.
        assertEquals(true, XposedBridge.invokeHooked(entrance, controller, Rect(), true, null))
        put(ScreenshotHooks.KEY_DISABLE_FLASH, true)
        assertEquals(false, XposedBridge.invokeHooked(entrance, controller, Rect(), true, null))
    }

    @Test
    fun theAppReportsTheModuleActiveOnlyInItsOwnProcess() {
        val isModuleActive = com.alrarex.nothingos.ui.MainActivity::class.java.getDeclaredMethod("isModuleActive")
        // Loading all three scope packages, each with its own ProcessLoader, must leave
        // isModuleActive unhooked.
        SCOPE.forEach { pkg -> entry.handleLoadPackage(XC_LoadPackage.LoadPackageParam().apply { packageName = pkg; classLoader = ProcessLoader(pkg) }) }
        assertFalse(XposedBridge.hooks().containsKey(isModuleActive))
        // Uses the test's own class loader, so the hook lands on the same MainActivity class
        // looked up above.
        entry.handleLoadPackage(XC_LoadPackage.LoadPackageParam().apply { packageName = app.packageName; classLoader = javaClass.classLoader })
        val activity = Robolectric.buildActivity(com.alrarex.nothingos.ui.MainActivity::class.java).get()
        assertEquals(true, XposedBridge.invokeHooked(isModuleActive, activity))
    }

    @Test
    fun prefsSeeAChangeMadeThroughTheProvider() {
        // The put happens after Prefs is constructed, so a value captured at construction would
        // fail the second check.
        val prefs = Prefs()
        assertFalse(prefs.getBoolean("pref_x", false))
        put("pref_x", true)
        assertTrue(prefs.getBoolean("pref_x", false))
    }
}
