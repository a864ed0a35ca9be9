/*
 * After the hooked method returns on an object whose class exactly equals the top-level settings
 * class, saves a weak reference to it in the shared static lastActiveFragment. It then posts a
 * task to the main looper carrying the hooks, the hook parameters, the package parameters and the
 * preferences. runInjection and its private helper call injectNothingTweaksPreference with the
 * hooked object and the package class loader. Objects of any other class, including subclasses,
 * are ignored.
 */
package com.alrarex.nothingos.hooks;

import android.os.Handler;
import android.os.Looper;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

public final class ResumeInjectHook extends XC_MethodHook {
   final Class<?> $topLevelSettingsClass;
   final SettingsHooks $hooks;
   final XC_LoadPackage.LoadPackageParam $lpparam;
   final Prefs $prefs;

   public ResumeInjectHook(Class<?> $topLevelSettingsClass, SettingsHooks $hooks, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
      this.$topLevelSettingsClass = $topLevelSettingsClass;
      this.$hooks = $hooks;
      this.$lpparam = $lpparam;
      this.$prefs = $prefs;
   }

   public static void runInjection(SettingsHooks $hooks, MethodHookParam $param, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
      afterHookedMethod$lambda$0($hooks, $param, $lpparam, $prefs);
   }

   private static final void afterHookedMethod$lambda$0(SettingsHooks $hooks, MethodHookParam $param, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
      Object thisObject = $param.thisObject;
      ClassLoader classLoader = $lpparam.classLoader;
      $hooks.injectNothingTweaksPreference(thisObject, classLoader, $prefs);
   }

   public void afterHookedMethod(MethodHookParam param) {
      // thisObject must be non-null, so only instance methods can be hooked with this class.
      if (param.thisObject.getClass().equals(this.$topLevelSettingsClass)) {
         SettingsHooks.Companion companion = SettingsHooks.Companion;
         // The weak reference does not keep the fragment alive after the settings screen drops it.
         SettingsHooks.lastActiveFragment = new WeakReference<>(param.thisObject);
         Handler handler = new Handler(Looper.getMainLooper());
         // Inject the preference later on the main thread
         HookPostTask task = new HookPostTask(2);
         task.hooks = this.$hooks;
         task.hookParam = param;
         task.lpparam = this.$lpparam;
         task.prefs = this.$prefs;
         // Makes the field stores above visible before the Handler hands the task to the main
         // thread.
         VarHandle.storeStoreFence();
         handler.post(task);
      }

   }
}
