/*
 * The module's own settings screen. The main page shows the status card, the category menu in
 * three sections and the About footer; a category row opens the settings rows that SettingsBuilder
 * builds into a preference fragment, with only that category shown. The rows store into the same
 * device-protected "settings" file that RemotePreferenceProvider serves to the hooks. The toolbar
 * buttons open the feature search and restart the hooked apps through root; the status card shows
 * whether the module is active.
 */
package com.alrarex.nothingos.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.alrarex.nothingos.R
import com.alrarex.nothingos.databinding.ActivityMainBinding
import com.alrarex.nothingos.databinding.FooterAboutBinding
import com.alrarex.nothingos.databinding.MenuCategoryRowBinding
import com.alrarex.nothingos.databinding.MenuSectionBinding
import com.alrarex.nothingos.hooks.ExpandableInfoNotePreference
import com.alrarex.nothingos.hooks.IconPackScope
import com.alrarex.nothingos.hooks.SettingsBuilder
import com.alrarex.nothingos.ui.GlassDialogKt.glass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    /** System back returns from an open category to the menu. */
    private val backToMenu = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = showCategory(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }

        val active = isModuleActive()
        binding.statusTitle.setText(if (active) R.string.status_active else R.string.status_inactive)
        binding.statusDesc.setText(if (active) R.string.status_active_desc else R.string.status_inactive_desc)
        binding.statusLight.backgroundTintList =
            ColorStateList.valueOf(getColor(if (active) R.color.menu_status_active else R.color.menu_status_inactive))

        // Each section goes above the settings container; its category rows open their category.
        val sectionRows = SECTIONS.map { (heading, categories) ->
            val section = MenuSectionBinding.inflate(layoutInflater, binding.menuSections, false)
            section.sectionHeading.setText(heading)
            categories.forEach { category ->
                val row = MenuCategoryRowBinding.inflate(layoutInflater, section.sectionRows, true)
                row.categoryIcon.setImageResource(category.icon)
                row.categoryTitle.setText(category.title)
                row.getRoot().setOnClickListener { showCategory(category) }
            }
            binding.menuSections.addView(section.getRoot(), binding.menuSections.indexOfChild(binding.settingsContainer))
            section.sectionRows
        }
        // Hidden panels are skipped by MenuAirView, so only the shown ones get glass.
        binding.menuAir.followPanels(binding.contentScroll, { listOf(binding.statusCard) + sectionRows })
        binding.toolbar.setNavigationOnClickListener { showCategory(null) }
        onBackPressedDispatcher.addCallback(this, backToMenu)

        binding.actionSearch.setOnClickListener {
            FeatureSearchKt.showFeatureSearch(this) { entry -> showFeature(entry as FeatureEntry) }
        }
        binding.actionRestart.setOnClickListener {
            glass(
                MaterialAlertDialogBuilder(this)
                    .setBackground(getDrawable(R.drawable.dialog_background))
                    .setTitle(R.string.restart_txt)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ -> restartHookedApps() }
                    .create(),
            ).show()
        }

        val footer = FooterAboutBinding.inflate(layoutInflater, binding.menuSections, true)
        footer.footerVersion.text = getString(R.string.app_version_line, packageManager.getPackageInfo(packageName, 0).versionName)
        footer.btnDeveloperProfile.setOnClickListener { openUrl(R.string.about_developer_url) }
        footer.btnGithubProject.setOnClickListener { openUrl(R.string.about_source_url) }
        footer.btnReportBug.setOnClickListener { openUrl(R.string.about_issue_url) }
        footer.btnRequestFeature.setOnClickListener { openUrl(R.string.about_feature_url) }
        showCategory(null)
    }

    /** Shows [category]'s rows alone with a back arrow, or with null the menu. */
    private fun showCategory(category: Category?) {
        for (i in 0 until binding.menuSections.childCount) {
            val child = binding.menuSections.getChildAt(i)
            child.visibility = if ((child == binding.settingsContainer) == (category != null)) View.VISIBLE else View.GONE
        }
        settingsFragment()?.showOnly(category?.let { getString(it.title) })
        binding.toolbar.navigationIcon = category?.let { getDrawable(R.drawable.menu_ic_back) }
        binding.collapsingToolbar.title = getString(category?.title ?: R.string.app_name)
        backToMenu.isEnabled = category != null
        binding.contentScroll.scrollTo(0, 0)
    }

    private fun settingsFragment() = supportFragmentManager.findFragmentById(R.id.settings_container) as? SettingsFragment

    /** Opens a search pick's category and, once the rows are laid out, scrolls its row on screen. */
    private fun showFeature(entry: FeatureEntry) {
        showCategory(SECTIONS.flatMap { it.second }.single { it.key == entry.categoryKey })
        val list = settingsFragment()!!.listView
        // Posted after the preference adapter's own sync of the hidden categories.
        list.post {
            binding.contentScroll.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                    v.removeOnLayoutChangeListener(this)
                    val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(entry.key)
                    list.layoutManager?.findViewByPosition(position)?.let { row ->
                        val bounds = Rect(0, 0, row.width, row.height)
                        binding.menuSections.offsetDescendantRectToMyCoords(row, bounds)
                        binding.contentScroll.scrollTo(0, bounds.top)
                    }
                }
            })
            binding.contentScroll.requestLayout()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        binding.menuAir.observeTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun openUrl(url: Int) {
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(url)))) }
            .onFailure { Toast.makeText(this, R.string.toast_browser_unavailable, Toast.LENGTH_SHORT).show() }
    }

    /** Restarts SystemUI and Settings through su, so their hooks reload with the new values. */
    private fun restartHookedApps() {
        lifecycleScope.launch {
            val restarted = withContext(Dispatchers.IO) {
                runCatching {
                    Runtime.getRuntime().exec(arrayOf("su", "-c", "killall com.android.systemui com.android.settings")).waitFor() == 0
                }.getOrDefault(false)
            }
            if (!restarted) Toast.makeText(this@MainActivity, R.string.toast_root_required, Toast.LENGTH_SHORT).show()
        }
    }

    /** Hosts the rows SettingsBuilder builds; they store into the provider's own file. */
    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            preferenceManager.setStorageDeviceProtected()
            preferenceManager.sharedPreferencesName = "settings"
            SettingsBuilder.buildPreferenceScreen(this, requireContext().classLoader)
            findPreference<Preference>(IconPackScope.KEY_APPS)?.setOnPreferenceClickListener {
                IconPackAppsDialog().show(childFragmentManager, null)
                true
            }
            // The builder makes the battery cap note a plain row; here it gets its expandable card.
            findPreference<Preference>("pref_battery_cap_note")?.let { row ->
                val category = row.parent!!
                category.removePreference(row)
                category.addPreference(ExpandableInfoNotePreference(requireContext()).also {
                    it.key = row.key; it.title = row.title; it.summary = row.summary; it.order = row.order
                })
            }
        }

        /** Shows only the category titled [title], the other categories hidden. */
        fun showOnly(title: String?) {
            if (title == null) return
            val screen = preferenceScreen
            for (i in 0 until screen.preferenceCount) screen.getPreference(i).let { it.isVisible = it.title == title }
        }
    }

    /** False here; the module's entry hooks it to return true in the module's own process. */
    fun isModuleActive(): Boolean = false

    companion object {
        /** The menu's sections; each category key is its PreferenceCategory's in xml/preferences. */
        private val SECTIONS = listOf(
            R.string.menu_interface to listOf(
                Category("cat_statusbar", R.string.cat_statusbar, R.drawable.menu_ic_statusbar),
                Category("cat_clock", R.string.cat_clock, R.drawable.menu_ic_clock),
                Category("cat_network_traffic", R.string.cat_network_traffic, R.drawable.menu_ic_network),
                Category("cat_lockscreen", R.string.cat_lockscreen, R.drawable.menu_ic_lockscreen),
                Category("cat_navigation", R.string.cat_navigation, R.drawable.menu_ic_navigation),
            ),
            R.string.menu_device to listOf(
                Category("cat_battery", R.string.cat_battery, R.drawable.menu_ic_battery),
                Category("cat_fingerprint", R.string.cat_fingerprint, R.drawable.menu_ic_fingerprint),
                Category("cat_features", R.string.cat_features, R.drawable.menu_ic_features),
                Category("category_system", R.string.category_system, R.drawable.menu_ic_system),
            ),
            R.string.menu_tools to listOf(
                Category("cat_settings_integration", R.string.cat_settings_integration, R.drawable.menu_ic_settings_integration),
                Category("cat_capture", R.string.cat_capture, R.drawable.menu_ic_capture),
                Category("cat_ai_misc", R.string.cat_ai_misc, R.drawable.menu_ic_ai_misc),
            ),
        )
    }
}
