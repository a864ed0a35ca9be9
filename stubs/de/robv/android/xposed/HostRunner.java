// Plain stand-in for the Xposed framework host (not the real framework): the host's part of a
// process start. It reads the module's assets/xposed_init, creates each entry class named there,
// hands it every package of the module's scope (the array that its manifest's xposedscope meta-data
// names) with the given class loader as the process's loader, and prints the hooks XposedBridge
// recorded. Android classes must be loadable, so call it under Robolectric.
package de.robv.android.xposed;

import android.content.Context;
import android.content.pm.PackageManager;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HostRunner {
    private HostRunner() {}

    /** Runs the installed module that context belongs to and returns the hooks recorded. */
    public static Map<Member, List<XC_MethodHook>> run(Context module, ClassLoader processLoader) throws Throwable {
        int scopeId = module.getPackageManager()
                .getApplicationInfo(module.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("xposedscope");
        String[] scope = module.getResources().getStringArray(scopeId);
        List<String> entries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(module.getAssets().open("xposed_init")))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) entries.add(line.trim());
            }
        }
        for (String line : entries) {
            System.out.println("Xposed host: entry " + line);
            Object entry = Class.forName(line).getDeclaredConstructor().newInstance();
            for (String pkg : scope) {
                System.out.println("Xposed host: loading package " + pkg);
                XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
                lp.packageName = pkg;
                lp.classLoader = processLoader;
                ((IXposedHookLoadPackage) entry).handleLoadPackage(lp);
            }
        }
        Map<Member, List<XC_MethodHook>> hooks = XposedBridge.hooks();
        System.out.println("Xposed host: " + hooks.size() + " hooked members");
        hooks.forEach((member, callbacks) -> {
            List<String> names = new ArrayList<>();
            for (XC_MethodHook callback : callbacks) names.add(callback.getClass().getName());
            System.out.println("  " + member + " <- " + names);
        });
        return hooks;
    }
}
