/*
 * After the hooked method returns, stores a weak reference to the hooked object as the shared last
 * active fragment and posts a task to the main looper to inject the tweaks preference later. The
 * constructor captures the hooks, package parameters and preferences for that task. runInjection
 * and its private helper pass the hooked object and the package class loader to
 * injectNothingTweaksPreference. No class check is made, so every call of the hooked method
 * records and posts.
 */
package com.alrarex.nothingos.hooks;

import android.os.Handler;
import android.os.Looper;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

public final class CreatePreferencesInjectHook extends XC_MethodHook {
   final SettingsHooks $hooks;
   final XC_LoadPackage.LoadPackageParam $lpparam;
   final Prefs $prefs;

   public CreatePreferencesInjectHook(SettingsHooks $hooks, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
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
      SettingsHooks.Companion companion = SettingsHooks.Companion;
      // The field is static, but the weak reference still lets the fragment be collected once
      // nothing else holds it.
      SettingsHooks.lastActiveFragment = new WeakReference<>(param.thisObject);
      Handler handler = new Handler(Looper.getMainLooper());
      // Inject the preference later on the main thread
      HookPostTask task = new HookPostTask(0);
      task.hooks = this.$hooks;
      task.hookParam = param;
      task.lpparam = this.$lpparam;
      task.prefs = this.$prefs;
      // Keeps the task's field stores ordered before the post publishes it to the main thread.
      VarHandle.storeStoreFence();
      handler.post(task);
   }
}
