/*
 * When the hooked method's first argument is the string top_level_nothing_tweaks, its result is
 * forced to true; a non-string or any other key keeps the original result.
 */
package com.alrarex.nothingos.hooks;

import de.robv.android.xposed.XC_MethodHook;

import kotlin.collections.ArraysKt;

public final class TweaksKeyResultHook extends XC_MethodHook {
   public void afterHookedMethod(MethodHookParam param) {
      Object firstArg = ArraysKt.getOrNull(param.args, 0);
      String key = firstArg instanceof String ? (String)firstArg : null;
      if ("top_level_nothing_tweaks".equals(key)) {
         param.setResult(true);
      }

   }
}
