// Plain stand-in for the Xposed framework host (not the real framework), used to compile and run
// the module on the JVM/Robolectric. The Xposed API puts this helper in package android.app.
package android.app;

public final class AndroidAppHelper {
    private AndroidAppHelper() {}

    /** The application of the current process, as the framework's ActivityThread knows it. */
    public static Application currentApplication() {
        return ActivityThread.currentApplication();
    }
}
