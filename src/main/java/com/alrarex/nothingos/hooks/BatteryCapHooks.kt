/*
 * Pauses hardware charging once the battery reaches a user-set level by hooking BatteryService
 * inside the system server. The constructor hook captures the service and its Context and
 * registers a live-settings receiver. Each processValuesLocked call first runs enforceBatteryCap,
 * which reads the health info and plug type and decides whether to pause or resume charging.
 * Charging is switched through the vendor ICharge binder when it resolves, and through any
 * writable sysfs nodes. Settings come from Prefs, but values carried by a broadcast override them.
 * Volatile fields keep the last plug state, hardware state and cap level, so hardware writes and
 * notifications happen mainly on transitions.
 */
package com.alrarex.nothingos.hooks

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Handler
import android.os.IBinder
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import de.robv.android.xposed.callbacks.XC_LoadPackage
import java.io.File
import java.io.FileOutputStream

/**
 * System-level hooks that cap the charge level at a user-defined limit by pausing
 * hardware charging through BatteryService.
 */
class BatteryCapHooks : HookModule {

    /**
     * The three KEY_ constants are both preference keys and the intent extra names that the live
     * receiver reads.
     */
    companion object {
        const val KEY_ENABLED = "pref_battery_cap_enabled"
        const val KEY_LEVEL = "pref_battery_cap_level"
        const val KEY_NOTIFY = "pref_battery_cap_notify"
        private const val SENDER_PERMISSION = "com.alrarex.nothingos.permission.PREFERENCES_CHANGED"

        private const val NOTIFICATION_CHANNEL_ID = "battery_cap_channel"
        private const val NOTIFICATION_ID = 8080
        private const val DEFAULT_LEVEL = 80
        /**
         * Charging resumes only once the level falls this far below the cap. With a cap of 80, a
         * paused battery stays paused at 79 and resumes at 78.
         */
        private const val HYSTERESIS_PCT = 2

        /** Nothing ICharge HAL service name */
        private const val ICHARGE_SERVICE_NAME = "vendor.noth.hardware.charge.ICharge/default"

        private const val CLASS_BATTERY_SERVICE =
            "com.android.server.BatteryService"
    }

    private lateinit var prefsRef: Prefs
    private var classLoaderRef: ClassLoader? = null
    private var appContext: Context? = null
    private var batteryServiceInstance: Any? = null

    /**
     * A non-null value comes from the last broadcast that carried that extra and takes precedence
     * over Prefs. No code here resets these values to null.
     */
    @Volatile private var overrideEnabled: Boolean? = null
    @Volatile private var overrideLevel: Int? = null
    @Volatile private var overrideNotify: Boolean? = null

    @Volatile private var isCapped = false
    @Volatile private var lastPlugged: Boolean? = null
    /**
     * This is null until the first hardware write, so the first setHardwareChargingEnabled call
     * always goes through.
     */
    @Volatile private var lastHardwareEnabled: Boolean? = null
    /**
     * -1 means no cap has been applied yet, so the first pass is not treated as a cap change.
     */
    @Volatile private var lastCapLevel: Int = -1

    /**
     * This is set only after a successful bind, so a failed lookup is retried on the next hardware
     * toggle.
     */
    private var iChargeResolved = false
    private var iChargeInstance: Any? = null

    /**
     * Checked both outside and inside synchronized(this), because the constructor hook and the
     * processValuesLocked hook can each try to register.
     */
    private var receiverRegistered = false
    @Volatile private var isNotificationShown = false
    @Volatile private var lastNotifiedLevel = -1

    /**
     * Hooks are installed only in the "android" process. prefsRef and classLoaderRef are stored
     * first because the listener and the hooks read them.
     */
    override fun handleLoadPackage(param: XC_LoadPackage.LoadPackageParam, prefs: Prefs) {
        if (param.packageName != "android") return
        this.prefsRef = prefs
        this.classLoaderRef = param.classLoader
        prefs.addListener { onPreferencesChanged() }
        hookBatteryService(param.classLoader)
    }

    private fun hookBatteryService(cl: ClassLoader) {
        val serviceClass = try {
            XposedHelpers.findClass(CLASS_BATTERY_SERVICE, cl)
        } catch (t: Throwable) {
            ErrorLog.log("NothingTweaks: [BatteryCap] BatteryService not found: ", t.message)
            return
        }

        // 1. Capture instance & context at construction
        try {
            // Hooks the constructor that takes a Context, so the service instance and Context are
            // known before the first battery update.
            XposedHelpers.findAndHookConstructor(
                serviceClass,
                Context::class.java,
                object : XC_MethodHook() {
                    override fun afterHookedMethod(mh: MethodHookParam) {
                        batteryServiceInstance = mh.thisObject
                        val ctx = mh.args[0] as? Context ?: return
                        appContext = ctx
                        prefsRef.init(ctx)
                        registerCapReceiver(ctx, cl)
                    }
                }
            )
        } catch (_: Throwable) {}

        // 2. Main hook on processValuesLocked
        try {
            XposedHelpers.findAndHookMethod(
                serviceClass,
                "processValuesLocked",
                Boolean::class.javaPrimitiveType,
                object : XC_MethodHook() {
                    // Runs before the original method, so the batteryStatus rewrite in mHealthInfo
                    // is already in place when the original method runs. If the constructor hook
                    // missed, the Context is read from mContext instead.
                    override fun beforeHookedMethod(mh: MethodHookParam) {
                        batteryServiceInstance = mh.thisObject
                        if (appContext == null) {
                            appContext = try {
                                XposedHelpers.getObjectField(mh.thisObject, "mContext") as? Context
                            } catch (t: Throwable) {
                                null
                            }
                            appContext?.let { ctx ->
                                prefsRef.init(ctx)
                                registerCapReceiver(ctx, cl)
                            }
                        }
                        enforceBatteryCap(mh.thisObject!!, cl)
                    }
                }
            )
            XposedBridge.log("NothingTweaks: [BatteryCap] Hooked BatteryService#processValuesLocked")
        } catch (t: Throwable) {
            ErrorLog.log("NothingTweaks: [BatteryCap] FAILED to hook processValuesLocked: ", t.message)
        }

        // 3. Re-enable charging once boot completes
        try {
            XposedHelpers.findAndHookMethod(
                serviceClass,
                "onBootPhase",
                Int::class.javaPrimitiveType,
                object : XC_MethodHook() {
                    override fun afterHookedMethod(mh: MethodHookParam) {
                        val phase = mh.args[0] as? Int ?: return
                        // 1000 = SystemService.PHASE_BOOT_COMPLETED
                        if (phase == 1000 && !isCapped) {
                            setHardwareChargingEnabled(true, cl, force = true)
                        }
                    }
                }
            )
        } catch (_: Throwable) {}
    }

    /**
     * This does nothing until the constructor or processValuesLocked hook has recorded the
     * service. The forced processValuesLocked call passes through the hook again, so enforcement
     * runs twice: once directly and once before the original body.
     */
    private fun onPreferencesChanged() {
        val service = batteryServiceInstance ?: return
        val cl = classLoaderRef ?: return
        try {
            // The call runs inside the service's mLock when the field holds a lock object.
            val lock = XposedHelpers.getObjectField(service, "mLock")
            if (lock != null) {
                synchronized(lock) {
                    enforceBatteryCap(service, cl)
                    XposedHelpers.callMethod(service, "processValuesLocked", true)
                }
            } else {
                enforceBatteryCap(service, cl)
                XposedHelpers.callMethod(service, "processValuesLocked", true)
            }
        } catch (_: Throwable) {
            // If reflection fails, only the cap logic is applied; the service is not asked to
            // reprocess.
            enforceBatteryCap(service, cl)
        }
    }

    private fun registerCapReceiver(ctx: Context, cl: ClassLoader) {
        if (receiverRegistered) return
        synchronized(this) {
            if (receiverRegistered) return
            try {
                val filter = IntentFilter().apply {
                    addAction("com.alrarex.nothingos.BATTERY_CAP_CHANGED")
                    addAction("com.alrarex.nothingos.PREFERENCES_CHANGED")
                }
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (intent == null) return
                        XposedBridge.log("NothingTweaks: [BatteryCap] Live broadcast received: ${intent.action}")
                        // Only extras that are present overwrite an override, so a broadcast
                        // carrying just the level leaves the enabled and notify overrides
                        // untouched.
                        if (intent.hasExtra(KEY_ENABLED)) {
                            overrideEnabled = intent.getBooleanExtra(KEY_ENABLED, false)
                        }
                        if (intent.hasExtra(KEY_LEVEL)) {
                            overrideLevel = intent.getIntExtra(KEY_LEVEL, DEFAULT_LEVEL)
                        }
                        if (intent.hasExtra(KEY_NOTIFY)) {
                            overrideNotify = intent.getBooleanExtra(KEY_NOTIFY, true)
                        }
                        prefsRef.forceReload()
                        onPreferencesChanged()
                    }
                }
                // Only a sender holding the app's signature permission reaches the receiver.
                try {
                    // The five-argument registerReceiver with flags is looked up by reflection.
                    // RECEIVER_EXPORTED lets other apps deliver broadcasts, but only when they
                    // hold SENDER_PERMISSION. If the lookup or call throws, the four-argument
                    // overload is used instead.
                    val method = ctx.javaClass.getMethod(
                        "registerReceiver",
                        BroadcastReceiver::class.java,
                        IntentFilter::class.java,
                        String::class.java,
                        Handler::class.java,
                        Int::class.javaPrimitiveType
                    )
                    method.invoke(ctx, receiver, filter, SENDER_PERMISSION, null, Context.RECEIVER_EXPORTED)
                } catch (_: Throwable) {
                    ctx.registerReceiver(receiver, filter, SENDER_PERMISSION, null)
                }
                // This is set only after registration succeeds, so a failure leaves it false and a
                // later hook call tries again.
                receiverRegistered = true
                XposedBridge.log("NothingTweaks: [BatteryCap] Dynamic BATTERY_CAP_CHANGED receiver registered")
            } catch (t: Throwable) {
                XposedBridge.log("NothingTweaks: [BatteryCap] Failed to register receiver: ${t.message}")
            }
        }
    }

    private fun enforceBatteryCap(svc: Any, cl: ClassLoader) {
        // This returns before handleLoadPackage has stored Prefs, because the hooks can fire
        // earlier.
        if (!::prefsRef.isInitialized) return
        val prefs = prefsRef

        val healthInfo = try {
            XposedHelpers.getObjectField(svc, "mHealthInfo")
        } catch (t: Throwable) {
            null
        } ?: return

        // If the level cannot be read it counts as 0, which is below any positive cap, so the cap
        // does not engage.
        val level = try {
            XposedHelpers.getIntField(healthInfo, "batteryLevel")
        } catch (t: Throwable) {
            0
        }

        // The static plugType(healthInfo) is tried first, then the mPlugType field; if both fail,
        // the result is 0 and the device counts as unplugged.
        val plugType = try {
            val res = XposedHelpers.callStaticMethod(svc.javaClass, "plugType", healthInfo) as? Int
            res ?: XposedHelpers.getIntField(svc, "mPlugType")
        } catch (t: Throwable) {
            try {
                XposedHelpers.getIntField(svc, "mPlugType")
            } catch (t2: Throwable) {
                0
            }
        }
        val isPlugged = plugType != 0

        val wasPlugged = lastPlugged
        // This is false on the first call because wasPlugged is null, so startup alone does not
        // force a hardware write.
        val pluggedStateChanged = wasPlugged != null && wasPlugged != isPlugged
        lastPlugged = isPlugged

        val enabled = overrideEnabled ?: prefs.getBoolean(KEY_ENABLED, false)
        val capLevel = overrideLevel ?: prefs.getInt(KEY_LEVEL, DEFAULT_LEVEL)
        val showNotification = overrideNotify ?: prefs.getBoolean(KEY_NOTIFY, true)

        // When the cap is disabled or there is no charger, charging is re-enabled and the
        // notification cleared. The write is forced if the plug state just changed or the cap had
        // been active, even if the cache already says enabled.
        if (!enabled || !isPlugged) {
            val wasCapped = isCapped
            isCapped = false
            setHardwareChargingEnabled(true, cl, force = (pluggedStateChanged || wasCapped))
            updateNotification(false, capLevel, showNotification)
            lastCapLevel = capLevel
            return
        }

        // The cap changed while plugged in. Example: the device is paused at 80 and the cap is
        // raised to 90; since 80 < 90, charging resumes immediately instead of waiting for the
        // level to fall to 88.
        if (lastCapLevel != -1 && capLevel != lastCapLevel) {
            XposedBridge.log("NothingTweaks: [BatteryCap] Target cap updated from ${lastCapLevel}% to ${capLevel}% (current: ${level}%)")
            if (level < capLevel) {
                isCapped = false
                setHardwareChargingEnabled(true, cl, force = true)
                updateNotification(false, capLevel, showNotification)
            }
        }
        lastCapLevel = capLevel

        // Pausing and notifying happen once per capped period, but batteryStatus is rewritten to
        // not charging on every pass while at or above the cap.
        if (level >= capLevel) {
            if (!isCapped) {
                isCapped = true
                XposedBridge.log("NothingTweaks: [BatteryCap] Battery level ($level%) reached cap ($capLevel%). Pausing charging.")
                setHardwareChargingEnabled(false, cl)
                updateNotification(true, capLevel, showNotification)
            }
            try {
                XposedHelpers.setIntField(healthInfo, "batteryStatus", BatteryManager.BATTERY_STATUS_NOT_CHARGING)
            } catch (_: Throwable) {}
        } else {
            val wasCapped = isCapped
            // Example with cap 80: a level of 78 or lower resumes charging. At 79, a paused device
            // stays paused and a charging device keeps charging.
            if (level <= capLevel - HYSTERESIS_PCT) {
                if (wasCapped) {
                    XposedBridge.log("NothingTweaks: [BatteryCap] Battery dropped to $level%. Resuming charging up to $capLevel%.")
                }
                isCapped = false
                setHardwareChargingEnabled(true, cl)
                updateNotification(false, capLevel, showNotification)
            } else {
                if (wasCapped) {
                    // This repeat is skipped by the cache when hardware is already off; it only
                    // writes if something else set the hardware state to enabled.
                    setHardwareChargingEnabled(false, cl)
                    try {
                        XposedHelpers.setIntField(healthInfo, "batteryStatus", BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                    } catch (_: Throwable) {}
                } else {
                    setHardwareChargingEnabled(true, cl, force = pluggedStateChanged)
                }
            }
        }
    }

    /**
     * android.os.ServiceManager is reached by reflection, and the binder is wrapped through
     * ICharge$Stub.asInterface. The result is null if the service or stub class is missing.
     */
    private fun getICharge(cl: ClassLoader): Any? {
        if (iChargeResolved) return iChargeInstance
        try {
            val smClass = Class.forName("android.os.ServiceManager")
            val method = smClass.getMethod("getService", String::class.java)
            val binder = method.invoke(null, ICHARGE_SERVICE_NAME) as? IBinder
            if (binder != null) {
                val stubClass = XposedHelpers.findClassIfExists("vendor.noth.hardware.charge.ICharge\$Stub", cl)
                if (stubClass != null) {
                    iChargeInstance = XposedHelpers.callStaticMethod(stubClass, "asInterface", binder)
                    iChargeResolved = true
                    XposedBridge.log("NothingTweaks: [BatteryCap] Connected to Nothing ICharge HAL")
                }
            }
        } catch (t: Throwable) {
            ErrorLog.log("NothingTweaks: [BatteryCap] Could not bind to ICharge HAL: ", t.message)
        }
        return iChargeInstance
    }

    /**
     * The method skips when the requested state matches the cache, unless force is set. The cache
     * is updated before any write, so a failed write is not retried until a forced call or a
     * change of state.
     */
    private fun setHardwareChargingEnabled(enabled: Boolean, cl: ClassLoader, force: Boolean = false) {
        if (!force && lastHardwareEnabled == enabled) return
        lastHardwareEnabled = enabled

        val iCharge = getICharge(cl)
        if (iCharge != null) {
            try {
                XposedHelpers.callMethod(iCharge, "setUsb_charger_en", if (enabled) 1 else 0)
                XposedBridge.log("NothingTweaks: [BatteryCap] Called ICharge#setUsb_charger_en(${if (enabled) 1 else 0})")
            } catch (t: Throwable) {
                ErrorLog.log("NothingTweaks: [BatteryCap] ICharge#setUsb_charger_en error: ", t.message)
            }
        }

        val valStr = if (enabled) "1" else "0"
        // Each node is written only if it exists and is writable, and per-path errors are ignored.
        // The ICharge call above and these writes are independent, so both are attempted.
        val sysfsPaths = listOf(
            SysfsWrite("/sys/class/power_supply/battery/charging_enabled", valStr),
            SysfsWrite("/sys/class/power_supply/battery/battery_charging_enabled", valStr),
            SysfsWrite("/sys/class/qcom-battery/charging_enabled", valStr)
        )
        for (entry in sysfsPaths) {
            try {
                val file = File(entry.path)
                if (file.exists() && file.canWrite()) {
                    FileOutputStream(file).use { it.write(entry.value.toByteArray(Charsets.UTF_8)) }
                }
            } catch (_: Throwable) {}
        }
    }

    /**
     * A notification is posted only when the cap is active and notifications are enabled. It is
     * posted again when the capped level differs from the one last shown, so a changed cap updates
     * the title.
     */
    private fun updateNotification(show: Boolean, level: Int, enabledInPrefs: Boolean) {
        val ctx = appContext ?: return
        val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        if (show && enabledInPrefs) {
            if (!isNotificationShown || lastNotifiedLevel != level) {
                try {
                    val channel = NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        "Battery Protection",
                        NotificationManager.IMPORTANCE_LOW
                    ).apply {
                        description = "Notifies when battery charging is paused at the set limit"
                        setShowBadge(false)
                    }
                    notificationManager.createNotificationChannel(channel)

                    val builder = Notification.Builder(ctx, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle("Charging paused at $level%")
                        .setContentText("Battery protection is active to preserve battery lifespan.")
                        .setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setShowWhen(false)
                    
                    notificationManager.notify(NOTIFICATION_ID, builder.build())
                    isNotificationShown = true
                    lastNotifiedLevel = level
                } catch (t: Throwable) {
                    ErrorLog.log("NothingTweaks: [BatteryCap] Failed to post notification: ", t.message)
                }
            }
        } else {
            // This branch also covers show being true with notifications disabled, so turning
            // notifications off removes an existing one on the next pass.
            if (isNotificationShown) {
                try {
                    notificationManager.cancel(NOTIFICATION_ID)
                } catch (_: Throwable) {}
                isNotificationShown = false
                // Resetting lastNotifiedLevel to -1 makes the next capped pass post again even at
                // the same level.
                lastNotifiedLevel = -1
            }
        }
    }
}
