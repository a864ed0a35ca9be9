/*
 * Exercises MainActivity's settings UI under Robolectric with native graphics, using a
 * RemotePreferenceProvider registered before each activity is built. The activity opens on a menu
 * of sections. Tests open a section or a search result to show the SettingsFragment with one
 * category visible, click rows, answer the dialogs they open, and read back what was saved through
 * the provider's get-all call. The helpers flatten the preference tree, find menu rows by their
 * text and list the visible categories.
 */
package com.alrarex.nothingos.ui

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.alrarex.nothingos.R
import com.alrarex.nothingos.hooks.RemotePreferenceProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Registered first so every setting the activity reads or writes in the test goes to this
        // provider.
        Robolectric.setupContentProvider(RemotePreferenceProvider::class.java, RemotePreferenceProvider.AUTHORITY)
        // setup() runs create, start and resume and makes the activity visible. Idling then drains
        // what it posted to the main looper.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Depth-first, with each child followed by its own descendants and the screen itself left out.
     * Category A holding p1 and p2, then p3, gives A, p1, p2, p3.
     */
    private fun rows(group: PreferenceGroup = fragment().preferenceScreen): List<Preference> =
        (0 until group.preferenceCount).map { group.getPreference(it) }
            .flatMap { listOf(it) + if (it is PreferenceGroup) rows(it) else emptyList() }

    private fun fragment() =
        activity.supportFragmentManager.findFragmentById(R.id.settings_container) as MainActivity.SettingsFragment

    /**
     * single throws unless exactly one row has the key, so a missing or repeated key fails here.
     */
    private fun click(key: String) {
        rows().single { it.key == key }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Queries the provider's get-all method by its content URI. The !! fails the test at once on a
     * null reply.
     */
    private fun stored() = activity.contentResolver.call(
        RemotePreferenceProvider.Companion.getCONTENT_URI(), RemotePreferenceProvider.METHOD_GET_ALL, null, null
    )!!

    /**
     * findViewsWithText matches any text that contains the title, ignoring case. The search is
     * therefore kept inside menu_sections, must find exactly one view, and returns that view's
     * parent row.
     */
    private fun menuRow(title: Int) = ArrayList<View>().also {
        activity.findViewById<View>(R.id.menu_sections).findViewsWithText(it, activity.getString(title), View.FIND_VIEWS_WITH_TEXT)
    }.single().parent as View

    /**
     * Hidden categories stay in the tree, so isVisible is what tells the open section apart.
     */
    private fun shownCategories() =
        rows().filter { it is PreferenceCategory && it.isVisible }.map { it.title.toString() }

    /** Also the README's run: prints the menu and leaves target/main-activity.png. */
    @Test
    fun mainScreenShowsTheMenu() {
        val sections = activity.findViewById<ViewGroup>(R.id.menu_sections)
        val texts = ArrayList<String>()
        // isShown is false if the view or any ancestor is not visible, so text in hidden parts of
        // the menu is skipped.
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(sections)
        texts.forEach(::println)
        assertTrue(texts.containsAll(listOf(activity.getString(R.string.menu_device), activity.getString(R.string.cat_battery), "Version 1.0")))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.settings_container).visibility)

        val root = activity.window.decorView
        // Lays out the whole window at exactly 1080 by 2400 so the image has a fixed size. NATIVE
        // graphics mode is what lets draw fill the bitmap with real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        val bitmap = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run.
        File("target/main-activity.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aCategoryOpensAloneAndBackReturnsToTheMenu() {
        // menuRow returns the row around the section's label, and that row is what gets clicked.
        menuRow(R.string.cat_battery).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(activity.getString(R.string.cat_battery)), shownCategories())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settings_container).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.status_card).visibility)
        assertEquals(activity.getString(R.string.cat_battery), activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)
        assertNotNull(activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon)

        // Back goes through the dispatcher, and the menu must come back with no looper idling
        // before the checks.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.settings_container).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.status_card).visibility)
        assertNull(activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
    }

    @Test
    fun aSearchPickOpensItsCategoryWithTheRowOnScreen() {
        activity.findViewById<View>(R.id.action_search).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.search_edit_text).text = "volume"
        val results = dialog.findViewById<RecyclerView>(R.id.feature_results_recycler)
        // measure(0, 0) measures the list with no size limit in either direction. Laying it out at
        // 1080 by 2400 then creates its rows as child views, and the last child is clicked.
        results.measure(0, 0); results.layout(0, 0, 1080, 2400)
        results.getChildAt(results.childCount - 1).performClick()
        ShadowLooper.idleMainLooper()

        // At Robolectric's default screen size the System category's last row starts below the fold.
        assertEquals(listOf(activity.getString(R.string.category_system)), shownCategories())
        // findViewHolderForAdapterPosition finds only a row the list currently holds, so the !!
        // already requires the row to be laid out. The scroll and visible-rect checks then show it
        // was brought into view.
        val list = fragment().listView
        val row = list.findViewHolderForAdapterPosition(
            (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition("pref_volume_both_for_torch")
        )!!.itemView
        assertTrue(activity.findViewById<View>(R.id.content_scroll).scrollY > 0)
        assertTrue(row.getGlobalVisibleRect(Rect()))
    }

    @Test
    fun aSwitchPersistsInTheProvidersSettings() {
        // The click must reach the provider, as read back through get-all.
        click("pref_clock_seconds")
        assertTrue(stored().getBoolean("pref_clock_seconds"))
    }

    @Test
    fun featureSearchFindsARowByTitleAndShowsNoResultForNonsense() {
        activity.findViewById<View>(R.id.action_search).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val edit = dialog.findViewById<TextView>(R.id.search_edit_text)
        val results = dialog.findViewById<RecyclerView>(R.id.feature_results_recycler)
        val none = dialog.findViewById<View>(R.id.no_features_found)

        // The counts are read right after each text change with no idling, so the filter must
        // update the adapter synchronously.
        edit.text = activity.getString(R.string.pref_battery_cap_level_title)
        assertTrue(results.adapter!!.itemCount >= 1)
        assertEquals(View.GONE, none.visibility)

        edit.text = "zzqxv"
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals(View.VISIBLE, none.visibility)
    }

    /** Installs a launcher app, opens the picker row [key] and picks that app. */
    private fun pickCameraApp(key: String) {
        val component = ComponentName("com.example.camera", "com.example.camera.Main")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(component)
            // The MAIN and LAUNCHER filter is what makes the component count as a launchable app
            // in the picker.
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        click(key)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = shadowOf(dialog).items.map { it.toString() }
        // Finds the item by the label the package manager gives the app. If the label is missing,
        // the assertion message prints every item.
        val index = items.indexOf(activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo("com.example.camera", 0)).toString())
        assertTrue(items.toString(), index >= 0)
        shadowOf(dialog).clickOnItem(index)
    }

    @Test
    fun appPickerListsInstalledAppsAndStoresTheChosenOne() {
        pickCameraApp("pref_power_double_tap_app")
        // The picker stores the package name, not the label or the component.
        assertEquals("com.example.camera", stored().getString("pref_power_double_tap_app"))
    }

    @Test
    fun theSinglePressAppActionGetsItsOwnPicker() {
        click("pref_essential_single_action")
        // Picks the app action by its index in essential_action_values, which relies on the dialog
        // listing items in that array's order. The separate single-press app row is then set
        // through its own picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(activity.resources.getStringArray(R.array.essential_action_values).indexOf("app"))
        pickCameraApp("pref_essential_single_app")
        assertEquals(listOf("app", "com.example.camera"), listOf("pref_essential_single_action", "pref_essential_single_app").map { stored().getString(it) })
    }

    @Test
    fun theBatteryCapNoteCardTogglesItsSummary() {
        menuRow(R.string.cat_battery).performClick()
        ShadowLooper.idleMainLooper()
        val list = fragment().listView
        val note = list.findViewHolderForAdapterPosition(
            (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition("pref_battery_cap_note")
        )!!.itemView
        val summary = note.findViewById<View>(android.R.id.summary)
        // The summary starts hidden, and each tap on the card flips it. The checks run without
        // idling.
        assertEquals(View.GONE, summary.visibility)
        note.findViewById<View>(R.id.info_note_card).performClick()
        assertEquals(View.VISIBLE, summary.visibility)
        note.findViewById<View>(R.id.info_note_card).performClick()
        assertEquals(View.GONE, summary.visibility)
    }

    @Test
    fun volumeStepsValuesPersist() {
        click("pref_volume_steps")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val body = shadowOf(dialog).view as ViewGroup
        // The dialog body's direct children must include exactly one CheckBox and at least three
        // SeekBars, taken in order as media, ring and alarm.
        val views = (0 until body.childCount).map { body.getChildAt(it) }
        views.filterIsInstance<CheckBox>().single().isChecked = true
        val (media, ring, alarm) = views.filterIsInstance<SeekBar>()
        // Raw progress 15, 3 and 43 must be stored as 30, 10 and 50. This fixes the dialog's
        // conversion from slider position to stored value.
        media.progress = 15; ring.progress = 3; alarm.progress = 43
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val values = stored()
        assertTrue(values.getBoolean("pref_volume_steps_enabled"))
        assertEquals(listOf(30, 10, 50), listOf("media", "ring", "alarm").map { values.getInt("pref_volume_steps_$it") })
    }

    @Test
    fun everyRowOpensWithoutACrash() {
        // Clicks every non-category row, closes any dialog it opened and runs pending fragment
        // transactions. An exception from any row's click handler fails the test.
        rows().filter { it !is PreferenceCategory }.forEach { row ->
            row.performClick()
            ShadowLooper.idleMainLooper()
            ShadowDialog.getLatestDialog()?.dismiss()
            activity.supportFragmentManager.executePendingTransactions()
        }
        // The hide-status-bar-icons row opened its dialog of switches.
        click("pref_hide_statusbar_icons")
        // The hide-status-bar-icons row must still open a dialog that is showing after all the
        // other rows have run.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
