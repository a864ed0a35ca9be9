/*
 * Maps each app to a copy carrying its effective monochrome state, ready for display as rows. The
 * rule is computed per app from the disabled package set and the icon pack flag.
 */
package com.alrarex.nothingos.ui

import android.app.Dialog
import android.content.Context
import android.content.pm.LauncherApps
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.alrarex.nothingos.R
import com.alrarex.nothingos.hooks.IconPackScope
import com.alrarex.nothingos.hooks.RemotePreferenceProvider
import com.alrarex.nothingos.ui.AppPickerAdapterKt.applyAppPickerListHeight
import com.alrarex.nothingos.ui.GlassDialogKt.glass

import java.text.Collator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gives each app its effective monochrome state: it requires an icon pack unless the app ships its
 * own monochrome icon or an icon pack is active; apps listed in [nonMonochromeKeys] are disabled.
 */
fun buildIconPackRows(
    apps: List<AppItem>,
    nonMonochromeKeys: Set<String>,
    iconPackActive: Boolean
): List<AppItem> = apps.map { app ->
    val monochrome = when {
        // This check comes first, so an app that is listed as disabled but has no native
        // monochrome icon and no active pack reports REQUIRES_ICON_PACK, not DISABLED.
        !canUseMonochrome(app, iconPackActive) -> MonochromeState.REQUIRES_ICON_PACK
        app.packageName in nonMonochromeKeys -> MonochromeState.DISABLED
        else -> MonochromeState.ENABLED
    }
    app.copy(monochrome = monochrome)
}

/** An app can be monochromed when it ships its own monochrome icon or an icon pack is active. */
private fun canUseMonochrome(item: AppItem, iconPackActive: Boolean): Boolean =
    iconPackActive || item.nativeMonochromeIcon != null

/*
 * Lets the user pick which launcher apps are excluded from the icon pack and writes that set back
 * to the remote preferences when OK is pressed. onCreateDialog builds the view and a group of
 * local closures that share mutable state: the loaded rows, the packages that can be toggled, and
 * pendingExclusions. Once the dialog is shown, the launcher activities load on a worker thread.
 * Then pendingExclusions is seeded, unless saved state already restored it, and OK is enabled.
 * Lifecycle callbacks turn the preview off on pause and re-check whether the pack is installed on
 * resume.
 */
/**
 * Dialog for choosing which apps are excluded from the icon pack.
 * Tapping an app row toggles its exclusion.
 */
class IconPackAppsDialog : DialogFragment() {

    /**
     * Null until a load succeeds or saved state restores it. Row clicks and the OK handler do
     * nothing while it is null. A restored set is kept over the stored scope because the load only
     * fills it when it is still null.
     */
    private var pendingExclusions: MutableSet<String>? = null
    /**
     * Assigned only once the preview action view is wired, so onPause and onDestroyView do nothing
     * before that.
     */
    private var stopPreview: (() -> Unit)? = null
    /**
     * Cleared in onDestroyView, so a later onResume cannot touch views or adapter state from a
     * destroyed dialog.
     */
    private var refreshPackAvailability: (() -> Unit)? = null

    override fun onPause() {
        stopPreview?.invoke()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        refreshPackAvailability?.invoke()
    }

    /**
     * The refresh hook is dropped first, and the preview is then turned off through the adapter
     * before the callback itself is released.
     */
    override fun onDestroyView() {
        refreshPackAvailability = null
        stopPreview?.invoke()
        stopPreview = null
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restore pending exclusions if dialog was recreated
        pendingExclusions = savedInstanceState?.getStringArrayList(STATE_EXCLUSIONS)?.toMutableSet()

        val ctx = requireContext()

        val uiPrefs = ctx.getSharedPreferences(PREFS_LIST_UI, Context.MODE_PRIVATE)
        // Kept in a separate private preferences file, so the filter choice carries over to the
        // next time the dialog opens.
        var filterNativePackages = uiPrefs.getBoolean(KEY_FILTER_NATIVE, false)
        var nothingIconPackInstalled = IconPackScope.isNothingIconInstalled(ctx.packageManager)
        // The dialog only edits the excluded packages; the rest of the scope is left untouched on save.
        val otherPrefs = RemotePreferenceProvider.Companion.getDeviceProtectedPrefs(ctx)
        // getString can return null even when a default is given, so the default is applied again.
        val iconScope = IconPackScope.read { key, default -> otherPrefs.getString(key, default) ?: default }

        val dialogView = layoutInflater.inflate(R.layout.dialog_icon_pack_apps, null)
        val toolbar = dialogView.findViewById<MaterialToolbar>(R.id.icon_pack_apps_toolbar)
        val searchEdit = dialogView.findViewById<TextInputEditText>(R.id.search_edit_text)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.apps_recycler_view)
        val noAppsText = dialogView.findViewById<TextView>(R.id.no_apps_found)
        val loadingIndicator = dialogView.findViewById<View>(R.id.apps_loading)
        val listContainer = dialogView.findViewById<View>(R.id.apps_list_container)

        applyAppPickerListHeight(listContainer, requireActivity())
        val collator = Collator.getInstance(resources.configuration.locales[0])
        // Labels are compared with the locale's collator, and equal labels fall back to the
        // package name. For example, two apps both labelled "Mail" sort as "a.mail" before
        // "b.mail".
        val sortedAppComparator = compareBy(collator) { it: AppItem -> it.label }.thenBy { it.packageName }
        var apps: List<AppItem> = emptyList()
        var availablePackages: Set<String> = emptySet()
        var loadFailed = false

        lateinit var adapter: AppPickerAdapter
        var previewEnabled = false

        fun updateEmptyState() {
            // The empty message stays hidden while loading or while the adapter still has rows.
            // Its text depends on whether the load failed.
            val shouldHide = loadingIndicator.visibility == View.VISIBLE || !adapter.isListEmpty
            noAppsText.visibility = if (shouldHide) View.GONE else View.VISIBLE
            noAppsText.setText(
                if (loadFailed) R.string.icon_pack_load_error else R.string.no_apps_found,
            )
        }

        fun updateApps() {
            // The rebuilt rows replace apps, so the next rebuild starts from the previous result
            // rather than from the raw load.
            apps = buildIconPackRows(apps, pendingExclusions.orEmpty(), nothingIconPackInstalled)
            adapter.updateApps(
                if (filterNativePackages) {
                    // When the filter is on, only rows marked REQUIRES_ICON_PACK are hidden, and
                    // availablePackages is left unchanged.
                    apps.filter { it.monochrome != MonochromeState.REQUIRES_ICON_PACK }
                } else {
                    apps
                },
            )
            updateEmptyState()
        }

        fun updateAvailableApps() {
            // Must run whenever apps or the installed state changes, because clicks and the bulk
            // actions only act on packages in this set. The bulk group is disabled when the set is
            // empty.
            availablePackages =
                apps.asSequence().filter { canUseMonochrome(it, nothingIconPackInstalled) }
                    .map { it.packageName }.toSet()
            toolbar.menu.setGroupEnabled(R.id.icon_pack_bulk_actions, availablePackages.isNotEmpty())
            updateApps()
        }

        // Wires the toolbar's preview action view and the callback that turns the preview off.
        fun setupPreview(view: View) {
            // If the action view is not an ImageButton, only its content description is updated.
            val icon = view as? ImageButton

            fun applyPreview() {
                adapter.setMonochromePreview(previewEnabled)
                icon?.setImageResource(
                    if (previewEnabled) R.drawable.ic_icon_pack_preview else R.drawable.ic_icon_pack_preview_off,
                )
                // The description names the action a tap would perform, so it reads "preview off"
                // while the preview is on.
                view.contentDescription = ctx.getString(
                    if (previewEnabled) {
                        R.string.icon_pack_preview_off
                    } else {
                        R.string.icon_pack_preview
                    },
                )
            }

            // Does nothing unless the preview is on, so calling it from both onPause and
            // onDestroyView is harmless.
            stopPreview = {
                if (previewEnabled) {
                    previewEnabled = false
                    applyPreview()
                }
            }

            view.setOnClickListener {
                previewEnabled = !previewEnabled
                applyPreview()
            }
        }

        adapter = AppPickerAdapter(emptyList()) onAppClick@{ item ->
            val exclusions = pendingExclusions ?: return@onAppClick
            if (item.packageName !in availablePackages) return@onAppClick
            if (!exclusions.add(item.packageName)) {
                exclusions.remove(item.packageName)
            }
            updateApps()
        }
        recyclerView.layoutManager = LinearLayoutManager(ctx)
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Filtering works on the adapter's current list, so the empty state is re-checked
                // after every edit.
                adapter.filter(s?.toString().orEmpty())
                updateEmptyState()
            }
        })

        toolbar.menu.findItem(R.id.icon_pack_filter_native).isChecked = filterNativePackages
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.icon_pack_select_all -> {
                    // Only currently available packages are added or removed. Exclusions for other
                    // packages stay as they were.
                    pendingExclusions?.addAll(availablePackages)
                    updateApps()
                    true
                }
                R.id.icon_pack_deselect_all -> {
                    pendingExclusions?.removeAll(availablePackages)
                    updateApps()
                    true
                }
                R.id.icon_pack_filter_native -> {
                    filterNativePackages = !filterNativePackages
                    item.isChecked = filterNativePackages
                    // apply() writes asynchronously, and the in-memory flag is already updated.
                    uiPrefs.edit().putBoolean(KEY_FILTER_NATIVE, filterNativePackages).apply()
                    updateApps()
                    true
                }
                else -> false
            }
        }

        // The icon pack may be installed or removed while this dialog is open;
        // re-check on resume and re-derive the editable packages when it changed.
        refreshPackAvailability = {
            val installed = IconPackScope.isNothingIconInstalled(ctx.packageManager)
            if (nothingIconPackInstalled != installed) {
                nothingIconPackInstalled = installed
                updateAvailableApps()
            }
        }

        val dialog = MaterialAlertDialogBuilder(ctx).apply {
            setBackground(ctx.getDrawable(R.drawable.dialog_background))
            setView(dialogView)
            setPositiveButton(android.R.string.ok) { _, _ ->
                val exclusions = pendingExclusions ?: return@setPositiveButton
                RemotePreferenceProvider.Companion.putPrefString(
                    ctx,
                    "pref_nothing_icon_pack_excluded_packages",
                    IconPackScope.encode(exclusions),
                )
            }
        }.create().let { glass(it) }

        // Show loading state while apps resolve on a worker thread.
        loadingIndicator.visibility = View.VISIBLE
        dialog.setOnShowListener {
            // The listener clears itself so that setup and loading run only on the first show.
            dialog.setOnShowListener(null)
            // Posted to the toolbar's queue so the menu's action view is looked up after the
            // current show pass.
            toolbar.post {
                val actionView = toolbar.menu.findItem(R.id.icon_pack_preview).actionView
                if (actionView != null) {
                    setupPreview(actionView)
                }
            }

            val saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // Stays disabled until a load succeeds, so OK cannot save before exclusions are known.
            saveButton.isEnabled = false

            lifecycleScope.launch {
                // Load apps off the main thread once the dialog is visible.
                val loadResult = withContext(Dispatchers.IO) { runCatching { loadApps(ctx) } }
                loadingIndicator.visibility = View.GONE
                loadFailed = loadResult.isFailure
                // A failed load yields an empty list, which then shows the load-error text.
                apps = loadResult.getOrNull().orEmpty()
                    .sortedWith(sortedAppComparator)
                // On failure pendingExclusions is left as it was, which is null unless restored,
                // and saving stays disabled.
                if (!loadFailed) {
                    pendingExclusions =
                        pendingExclusions ?: iconScope.excludedPackages.toMutableSet()
                    saveButton.isEnabled = true
                }
                // Re-read installed state before deriving the editable packages.
                nothingIconPackInstalled = IconPackScope.isNothingIconInstalled(ctx.packageManager)
                updateAvailableApps()
            }
        }
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved while exclusions are still null, so a recreated dialog seeds them from
        // the stored scope again.
        pendingExclusions?.let { outState.putStringArrayList(STATE_EXCLUSIONS, ArrayList(it)) }
    }

    private fun loadApps(ctx: Context): List<AppItem> {
        // Only activities of the current user are listed. Each package becomes one row based on
        // its first activity.
        val launcherApps = ctx.getSystemService(LauncherApps::class.java)
        val iconDensity = ctx.resources.displayMetrics.densityDpi
        // Night mode is read from the UI mode bits masked with UI_MODE_NIGHT_MASK.
        val isDark = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        // Monochrome icons are shown as a light glyph on a dark tile in night mode
        // and as a dark glyph on a light tile otherwise.
        val tileColor = if (isDark) Color.BLACK else Color.WHITE
        val glyphColor = if (isDark) Color.WHITE else Color.BLACK
        val activities =
            launcherApps.getActivityList(null, android.os.Process.myUserHandle())
        return activities
            .groupBy { it.componentName.packageName }
            .map { (packageName, activities) ->
                val primary = activities.first()
                val rawIcon = primary.getIcon(iconDensity)
                // The primary activity's monochrome layer is preferred. Otherwise the first other
                // activity of the same package that has one is used, and the result is null if
                // none do.
                val builtinMonochrome = (rawIcon as? AdaptiveIconDrawable)?.monochrome
                    ?: activities.asSequence().drop(1)
                        .mapNotNull { (it.getIcon(iconDensity) as? AdaptiveIconDrawable)?.monochrome }
                        .firstOrNull()

                AppItem(
                    primary.label.toString(),
                    packageName,
                    rawIcon,
                    nativeMonochromeIcon = builtinMonochrome?.let { mono ->
                        val tinted = (mono.constantState?.newDrawable(ctx.resources) ?: mono).mutate()
                        tinted.setTint(glyphColor)
                        // Rebuilds the icon as a solid tile background with the tinted glyph as
                        // its foreground.
                        AdaptiveIconDrawable(ColorDrawable(tileColor), tinted)
                    },
                )
            }
    }

    companion object {
        /**
         * Name of the private preferences file that holds only the list's filter flag.
         */
        private const val PREFS_LIST_UI = "icon_pack_list_ui"
        private const val KEY_FILTER_NATIVE = "filter_native"
        /**
         * Bundle key under which pending exclusions survive recreation.
         */
        private const val STATE_EXCLUSIONS = "exclusions"
    }
}
