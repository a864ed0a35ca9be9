/*
 * Drives RemotePreferenceProvider under Robolectric through call, getType, openFile and query.
 * Typed puts are read back through get_all. A put without a key is refused. Clipboard text is
 * stored and served as a plain text file.
 */
package com.alrarex.nothingos.hooks

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemotePreferenceProviderTest {
    private val provider = Robolectric.setupContentProvider(
        RemotePreferenceProvider::class.java, RemotePreferenceProvider.AUTHORITY
    )

    /**
     * Builds a put request from a key string, an optional type string and the value that fill
     * adds.
     */
    private fun put(key: String, type: String?, fill: Bundle.() -> Unit) = provider.call(
        RemotePreferenceProvider.METHOD_PUT, null,
        Bundle().apply { putString("key", key); type?.let { putString("type", it) }; fill() }
    )

    @Test
    fun putThenGetAllReturnsEachTypeWithoutTheMigrationMarker() {
        put("pref_power_double_tap_app", "string") { putString("value", "com.example.app") }
        put("pref_battery_cap_level", "int") { putInt("value", 75) }
        // No type is given here, yet the boolean is still expected back from get_all.
        put("pref_screenshot_disable_flash", null) { putBoolean("value", true) }

        val all = provider.call(RemotePreferenceProvider.METHOD_GET_ALL, null, null)!!
        assertEquals("com.example.app", all.getString("pref_power_double_tap_app"))
        assertEquals(75, all.getInt("pref_battery_cap_level"))
        assertTrue(all.getBoolean("pref_screenshot_disable_flash"))
        // onCreate turns settings integration on by default.
        assertTrue(all.getBoolean("pref_integrate_settings"))
        // get_all, the bundle that Prefs reads, must not expose underscore-prefixed internal keys
        // such as the migration marker.
        assertFalse(all.keySet().any { it.startsWith("_") })
    }

    @Test
    fun putWithoutKeyStoresNothing() {
        val result = provider.call(RemotePreferenceProvider.METHOD_PUT, null, Bundle().apply { putString("value", "x") })
        // A refused put returns null instead of a result bundle.
        assertEquals(null, result)
    }

    @Test
    fun clipboardTextIsWrittenAndServedAsAPlainTextFile() {
        // The text travels as the call's arg string. The non-ASCII é shows whether it is written
        // and read back as UTF-8.
        val result = provider.call(RemotePreferenceProvider.METHOD_SET_CLIPBOARD_TEXT, "héllo", null)!!
        assertTrue(result.getBoolean("success"))
        val uri = RemotePreferenceProvider.Companion.getCLIPBOARD_URI()
        assertEquals("text/plain", provider.getType(uri))
        val text = provider.openFile(uri, "r")!!.let { android.os.ParcelFileDescriptor.AutoCloseInputStream(it).use { s -> s.readBytes() } }
        assertEquals("héllo", String(text, Charsets.UTF_8))
        provider.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            // Column 1 is compared with the UTF-8 byte count. é takes two bytes, so five
            // characters give six bytes.
            assertEquals("héllo".toByteArray().size.toLong(), it.getLong(1))
        }
    }
}
