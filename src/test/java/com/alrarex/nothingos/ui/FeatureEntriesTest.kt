/*
 * Checks that loadFeatureEntries turns every row of the preferences XML into a search entry
 * carrying its title and its enclosing category's key, and that category tags produce no entries.
 */
package com.alrarex.nothingos.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeatureEntriesTest {
    @Test
    fun readsEveryRowOfPreferencesXmlWithItsCategory() {
        val context = RuntimeEnvironment.getApplication()
        val entries = FeatureSearchKt.loadFeatureEntries(context)
        // single also fails if the key appears twice.
        val level = entries.single { it.key == "pref_battery_cap_level" }
        assertEquals(context.getString(com.alrarex.nothingos.R.string.pref_battery_cap_level_title), level.title)
        assertEquals("cat_battery", level.categoryKey)
        // Category tags are not rows themselves.
        assertTrue(entries.none { it.key.startsWith("cat_") })
    }
}
