package com.alrarex.nothingos.hooks

import de.robv.android.xposed.HostRunner
import de.robv.android.xposed.XposedBridge
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The README's run of the module: the stubs' HostRunner does the host's part and prints the hooks. */
@RunWith(RobolectricTestRunner::class)
class XposedHostRunTest {
    @After
    fun clearHooks() = XposedBridge.clearHooks()

    @Test
    fun hostLoadsTheScopeIntoTheEntry() {
        assertTrue(HostRunner.run(RuntimeEnvironment.getApplication(), HostRunner::class.java.classLoader).isNotEmpty())
    }
}
