/*
 * Before the hooked method runs on the top-level settings fragment, checks whether its first
 * argument is the tweaks preference, compared through getPrefKey. On a match it sets the result to
 * true, so the original method is skipped, and opens the tweaks sub-settings screen. The context
 * comes from the fragment or, failing that, from the preference. Other fragments and preferences
 * reach the original method unchanged.
 */
package com.alrarex.nothingos.hooks;

import android.content.Context;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class TweaksPreferenceClickHook extends XC_MethodHook {
   final Class<?> $topLevelSettingsClass;
   final SettingsHooks $hooks;

   public TweaksPreferenceClickHook(Class<?> $topLevelSettingsClass, SettingsHooks $hooks) {
      this.$topLevelSettingsClass = $topLevelSettingsClass;
      this.$hooks = $hooks;
   }

   public void beforeHookedMethod(MethodHookParam param) {
      Object thisObject = param.thisObject;
      Class<?> thisClass = thisObject != null ? thisObject.getClass() : null;
      if (Intrinsics.areEqual(thisClass, this.$topLevelSettingsClass)) {
         Object preference = ArraysKt.getOrNull(param.args, 0);
         if (preference != null && "top_level_nothing_tweaks".equals(this.$hooks.getPrefKey(preference))) {
            param.setResult(true);
            // Prefer the fragment's context, fall back to the preference's
            Object fragmentContext = XposedHelpers.callMethod(param.thisObject, "getContext");
            Context context = fragmentContext instanceof Context ? (Context)fragmentContext : null;
            if (context == null) {
               Object preferenceContext = XposedHelpers.callMethod(preference, "getContext");
               context = preferenceContext instanceof Context ? (Context)preferenceContext : null;
            }

            // If neither object yields a Context, the call is still consumed but nothing is
            // launched.
            if (context != null) {
               this.$hooks.launchNothingTweaksSubSettings(context);
            }
         }
      }

   }
}
