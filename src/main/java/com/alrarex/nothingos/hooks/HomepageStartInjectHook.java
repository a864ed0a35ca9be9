/*
 * After the hooked method returns on an object of exactly the homepage activity class, asks
 * getTopLevelFragment for that activity's top-level fragment. It records that fragment as the last
 * active fragment and posts a task to the main looper that carries the fragment itself instead of
 * the hook parameters. runInjection and its helper pass that fragment and the package class loader
 * to injectNothingTweaksPreference. Any Throwable from the lookup or the post is caught and
 * dropped, so nothing is recorded or posted after a failure.
 */
package com.alrarex.nothingos.hooks;

import android.os.Handler;
import android.os.Looper;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;

public final class HomepageStartInjectHook extends XC_MethodHook {
   final Class<?> $homepageActivityClass;
   final SettingsHooks $hooks;
   final XC_LoadPackage.LoadPackageParam $lpparam;
   final Prefs $prefs;

   public HomepageStartInjectHook(Class<?> $homepageActivityClass, SettingsHooks $hooks, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
      this.$homepageActivityClass = $homepageActivityClass;
      this.$hooks = $hooks;
      this.$lpparam = $lpparam;
      this.$prefs = $prefs;
   }

   public static void runInjection(SettingsHooks $hooks, Object $fragment, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
      afterHookedMethod$lambda$0($hooks, $fragment, $lpparam, $prefs);
   }

   private static final void afterHookedMethod$lambda$0(SettingsHooks $hooks, Object $fragment, XC_LoadPackage.LoadPackageParam $lpparam, Prefs $prefs) {
      ClassLoader classLoader = $lpparam.classLoader;
      $hooks.injectNothingTweaksPreference($fragment, classLoader, $prefs);
   }

   public void afterHookedMethod(MethodHookParam param) {
      // Exact class match on the activity, so subclasses of the homepage activity are skipped.
      if (param.thisObject.getClass().equals(this.$homepageActivityClass)) {
         try {
            Object fragment = this.$hooks.getTopLevelFragment(param.thisObject);
            // A null fragment leaves the previous lastActiveFragment in place and schedules
            // nothing.
            if (fragment != null) {
               SettingsHooks.lastActiveFragment = new WeakReference<>(fragment);
               Handler handler = new Handler(Looper.getMainLooper());
               // Inject the preference later on the main thread
               FragmentHookPostTask task = new FragmentHookPostTask(1);
               task.hooks = this.$hooks;
               task.fragment = fragment;
               task.lpparam = this.$lpparam;
               task.prefs = this.$prefs;
               // Orders the four field stores before the post makes the task visible to the main
               // thread.
               VarHandle.storeStoreFence();
               handler.post(task);
            }
         } catch (Throwable ignored) {
         }
      }

   }
}
