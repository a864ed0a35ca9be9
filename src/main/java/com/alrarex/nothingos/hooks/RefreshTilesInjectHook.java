/*
 * After the hooked method returns, checks the hooked object's class against the top-level settings
 * class. Only on a match does it record the object as the last active fragment and post a task to
 * the main looper to inject the tweaks preference. runInjection and its helper hand the hooked
 * object and the package class loader to injectNothingTweaksPreference. All four captured values
 * are set once in the constructor.
 */
package com.alrarex.nothingos.hooks;

import android.os.Handler;
import android.os.Looper;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

public final class RefreshTilesInjectHook extends XC_MethodHook {
   final Class<?> $topLevelSettingsClass;
   final SettingsHooks $hooks;
   final XC_LoadPackage.LoadPackageParam $lpparam;
   final Prefs $prefs;

   public RefreshTilesInjectHook(Class<?> $topLevelSettingsClass, SettingsHooks $hooks, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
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
      // Class equals is an exact match, so subclasses are skipped. thisObject must be non-null
      // here, so the hooked method must be an instance method.
      if (param.thisObject.getClass().equals(this.$topLevelSettingsClass)) {
         SettingsHooks.Companion companion = SettingsHooks.Companion;
         SettingsHooks.lastActiveFragment = new WeakReference<>(param.thisObject);
         Handler handler = new Handler(Looper.getMainLooper());
         // Inject the preference later on the main thread
         HookPostTask task = new HookPostTask(1);
         task.hooks = this.$hooks;
         task.hookParam = param;
         task.lpparam = this.$lpparam;
         task.prefs = this.$prefs;
         // Orders the four field stores before the task becomes visible to the main thread through
         // the post.
         VarHandle.storeStoreFence();
         handler.post(task);
      }

   }
}
