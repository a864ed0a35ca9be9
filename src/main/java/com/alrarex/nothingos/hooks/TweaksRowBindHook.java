/*
 * After the hooked method binds a holder to a preference, acts only when that preference's key is
 * top_level_nothing_tweaks. It then makes the holder's item view clickable and focusable, attaches
 * a click listener built around the hooks, and shows the row's summary. runLaunch and its helper
 * open the tweaks sub-settings with the clicked view's context. Any Throwable inside is caught and
 * dropped.
 */
package com.alrarex.nothingos.hooks;

import android.content.Context;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;

import java.lang.invoke.VarHandle;

import kotlin.collections.ArraysKt;

public final class TweaksRowBindHook extends XC_MethodHook {
   final SettingsHooks $hooks;

   public TweaksRowBindHook(SettingsHooks $hooks) {
      this.$hooks = $hooks;
   }

   public static void runLaunch(SettingsHooks $hooks, View view) {
      afterHookedMethod$lambda$0($hooks, view);
   }

   private static final void afterHookedMethod$lambda$0(SettingsHooks $hooks, View view) {
      Context context = view.getContext();
      $hooks.launchNothingTweaksSubSettings(context);
   }

   public void afterHookedMethod(MethodHookParam param) {
      try {
         Object thisObject = param.thisObject;
         if (thisObject != null && "top_level_nothing_tweaks".equals(this.$hooks.getPrefKey(thisObject))) {
            Object holder = ArraysKt.getOrNull(param.args, 0);
            if (holder != null) {
               View view = this.$hooks.getItemViewFromHolder(holder);
               if (view != null) {
                  view.setClickable(true);
                  view.setFocusable(true);
                  SettingsClickListener listener = new SettingsClickListener(3);
                  listener.hooks = this.$hooks;
                  // Orders the listener's field store before the listener is handed to the view.
                  VarHandle.storeStoreFence();
                  view.setOnClickListener(listener);
                  View summary = view.findViewById(android.R.id.summary);
                  if (summary != null) {
                     // The summary shows even if the layout had hidden it.
                     summary.setVisibility(View.VISIBLE);
                  }
               }
            }
         }
      } catch (Throwable ignored) {
      }

   }
}
