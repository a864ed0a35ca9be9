// Plain stand-in for the Xposed framework host (not the real framework), used to compile and run
// the module on the JVM/Robolectric.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
