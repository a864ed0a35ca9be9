// Plain stand-in for the Xposed framework host (not the real framework), used to compile and run
// the module on the JVM/Robolectric.
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {
    void initZygote(StartupParam startupParam) throws Throwable;

    final class StartupParam {
        public String modulePath;
        public boolean startsSystemServer;
    }
}
