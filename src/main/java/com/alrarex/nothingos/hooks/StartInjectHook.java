/*
 * Runs after the hooked method and acts only when the hooked object's class is exactly the
 * top-level settings class. It then records that object as the last active fragment and posts a
 * task to the main looper to inject the tweaks preference. runInjection and its helper forward the
 * hooked object and the package class loader to injectNothingTweaksPreference. Hooks, package
 * parameters and preferences are fixed in the constructor and copied into each posted task.
 */
package com.alrarex.nothingos.hooks;

import android.os.Handler;
import android.os.Looper;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

public final class StartInjectHook extends XC_MethodHook {
   final Class<?> $topLevelSettingsClass;
   final SettingsHooks $hooks;
   final XC_LoadPackage.LoadPackageParam $lpparam;
   final Prefs $prefs;

   public StartInjectHook(Class<?> $topLevelSettingsClass, SettingsHooks $hooks, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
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
      // An exact class match, so a subclass of the top-level settings class does not trigger
      // injection.
      if (param.thisObject.getClass().equals(this.$topLevelSettingsClass)) {
         SettingsHooks.Companion companion = SettingsHooks.Companion;
         // Overwrites whatever fragment another hook recorded before; the latest match wins.
         SettingsHooks.lastActiveFragment = new WeakReference<>(param.thisObject);
         Handler handler = new Handler(Looper.getMainLooper());
         // Inject the preference later on the main thread
         HookPostTask task = new HookPostTask(3);
         task.hooks = this.$hooks;
         task.hookParam = param;
         task.lpparam = this.$lpparam;
         task.prefs = this.$prefs;
         VarHandle.storeStoreFence();
         // Keeps the task's field stores ordered before the post publishes it.
         handler.post(task);
      }

   }
}
