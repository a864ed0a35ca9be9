/*
 * After the hooked fragment method returns, adjusts the RecyclerView padding through
 * SettingsBuilder. It does so only when the fragment's argument bundle has is_nothing_tweaks set
 * to true; a missing bundle or a false flag leaves the fragment alone.
 */
package com.alrarex.nothingos.hooks;

import android.os.Bundle;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class TweaksViewCreatedHook extends XC_MethodHook {
   public void afterHookedMethod(MethodHookParam param) {
      Object fragment = param.thisObject;
      Object argumentsObject = XposedHelpers.callMethod(fragment, "getArguments");
      Bundle arguments = argumentsObject instanceof Bundle ? (Bundle)argumentsObject : null;
      if (arguments != null && arguments.getBoolean("is_nothing_tweaks", false)) {
         SettingsBuilder builder = SettingsBuilder.INSTANCE;
         builder.adjustRecyclerViewPadding(fragment);
      }

   }
}
