/*
 * The module's own settings screen. The settings rows are built by SettingsBuilder into a
 * preference fragment that stores into the same device-protected "settings" file that
 * RemotePreferenceProvider serves to the hooks. The toolbar buttons open the feature search and
 * restart the hooked apps through root; the status card shows whether the module is active.
 */
package com.alrarex.nothingos.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.alrarex.nothingos.R
import com.alrarex.nothingos.databinding.ActivityMainBinding
import com.alrarex.nothingos.databinding.FooterAboutBinding
import com.alrarex.nothingos.hooks.IconPackScope
import com.alrarex.nothingos.hooks.SettingsBuilder
import com.alrarex.nothingos.ui.GlassDialogKt.glass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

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
        binding.menuAir.followPanels(binding.contentScroll, { listOf(binding.statusCard) })

        binding.actionSearch.setOnClickListener {
            FeatureSearchKt.showFeatureSearch(this) { entry ->
                (supportFragmentManager.findFragmentById(R.id.settings_container) as? SettingsFragment)
                    ?.scrollToPreference((entry as FeatureEntry).key)
            }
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
        }
    }

    /** False here; the module's entry hooks it to return true in the module's own process. */
    fun isModuleActive(): Boolean = false
}
