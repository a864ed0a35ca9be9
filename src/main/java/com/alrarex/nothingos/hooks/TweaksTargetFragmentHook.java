/*
 * Before the hooked method creates a fragment from an activity, a fragment name and an argument
 * bundle, it checks the name with Intrinsics.areEqual against the tweaks fragment class name. On a match it
 * builds a stock TestingSettings fragment instead and sets the is_nothing_tweaks flag in its
 * arguments. It then sets that fragment as the result, so the original method does not run, and
 * updates the activity title. Calls with fewer than three arguments or a non-Activity first
 * argument pass through. If TestingSettings cannot be found, the original method also runs
 * unchanged.
 */
package com.alrarex.nothingos.hooks;

import android.app.Activity;
import android.os.Bundle;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class TweaksTargetFragmentHook extends XC_MethodHook {
   final XC_LoadPackage.LoadPackageParam $lpparam;
   final SettingsHooks $hooks;

   public TweaksTargetFragmentHook(XC_LoadPackage.LoadPackageParam $lpparam, SettingsHooks $hooks) {
      this.$lpparam = $lpparam;
      this.$hooks = $hooks;
   }

   public void beforeHookedMethod(MethodHookParam param) throws Throwable {
      Object[] args = param.args;
      if (args.length >= 3 && args[0] instanceof Activity) {
         Object fragmentName = ArraysKt.getOrNull(param.args, 1);
         Activity activity = null;
         if (Intrinsics.areEqual(fragmentName instanceof String ? (String)fragmentName : null, "com.alrarex.nothingos.NothingTweaksSettingsFragment")) {
            // Host the tweaks screen inside an existing settings fragment
            Class<?> fragmentClass = XposedHelpers.findClassIfExists("com.android.settings.TestingSettings", this.$lpparam.classLoader);
            if (fragmentClass != null) {
               // Needs a public no-argument constructor; an exception here propagates, since this
               // method declares throws Throwable.
               Object fragment = fragmentClass.getConstructor().newInstance();
               Object arguments = ArraysKt.getOrNull(param.args, 2);
               Bundle bundle = arguments instanceof Bundle ? (Bundle)arguments : null;
               // A fresh Bundle replaces a missing or non-Bundle third argument, so the flag can
               // always be stored.
               if (bundle == null) {
                  bundle = new Bundle();
               }

               // TweaksViewCreatedHook reads this flag to adjust the list padding of the hosted screen.
               bundle.putBoolean("is_nothing_tweaks", true);
               XposedHelpers.callMethod(fragment, "setArguments", bundle);
               param.setResult(fragment);
               Object firstArg = ArraysKt.getOrNull(param.args, 0);
               if (firstArg instanceof Activity) {
                  activity = (Activity)firstArg;
               }

               if (activity != null) {
                  this.$hooks.updateActivityTitle(activity);
               }
            }
         }
      }

   }
}
