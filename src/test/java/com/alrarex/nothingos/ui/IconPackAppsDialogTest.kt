/*
 * Runs the icon-pack scope dialog end to end: MainActivity with the provider registered, an
 * installed icon-pack package and two launcher apps from launcherActivity. Each editScope call
 * opens the dialog, waits for its app list, runs a toolbar action, confirms, and reads back the
 * stored excluded packages.
 */
package com.alrarex.nothingos.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.os.Process
import android.os.UserHandle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alrarex.nothingos.R
import com.alrarex.nothingos.hooks.IconPackScope
import com.alrarex.nothingos.hooks.RemotePreferenceProvider
import com.google.android.material.appbar.MaterialToolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class IconPackAppsDialogTest {
    /**
     * LauncherActivityInfo is built by reflection through hidden constructors. It wraps a
     * LauncherActivityInfoInternal holding the activity, a null IncrementalStatesInfo and the
     * current user, and its label is the package name.
     */
    private fun launcherActivity(context: Context, pkg: String): LauncherActivityInfo {
        val info = ActivityInfo().apply {
            packageName = pkg; name = "$pkg.Main"
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg }
        }
        val internal = ReflectionHelpers.callConstructor(
            Class.forName("android.content.pm.LauncherActivityInfoInternal"),
            ClassParameter.from(ActivityInfo::class.java, info),
            ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null),
            ClassParameter.from(UserHandle::class.java, Process.myUserHandle()),
        )
        // Passes the internal object's runtime class as the parameter type so the constructor
        // lookup matches.
        return ReflectionHelpers.callConstructor(
            LauncherActivityInfo::class.java,
            ClassParameter.from(Context::class.java, context),
            ClassParameter.from(internal.javaClass, internal),
        )
    }

    @Test
    fun selectAllExcludesEveryAppAndDeselectAllNone() {
        // Registered before the activity is built, since the dialog writes through this authority
        // and editScope reads back through it.
        Robolectric.setupContentProvider(RemotePreferenceProvider::class.java, RemotePreferenceProvider.AUTHORITY)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With the icon pack installed, every launcher app can be toggled.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.nothing.icon"; applicationInfo = ApplicationInfo().apply { packageName = "com.nothing.icon" }
        })
        val launcherApps = shadowOf(activity.getSystemService(LauncherApps::class.java))
        listOf("com.example.mail", "com.example.maps").forEach { launcherApps.addActivity(Process.myUserHandle(), launcherActivity(activity, it)) }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as MainActivity.SettingsFragment

        fun editScope(action: Int): String {
            fragment.findPreference<androidx.preference.Preference>(IconPackScope.KEY_APPS)!!.performClick()
            ShadowLooper.idleMainLooper()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // The apps load on a worker thread; OK turns on when they are in.
            repeat(200) { if (!ok.isEnabled) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }
            dialog.findViewById<MaterialToolbar>(R.id.icon_pack_apps_toolbar)!!.menu.performIdentifierAction(action, 0)
            ok.performClick()
            ShadowLooper.idleMainLooper()
            // The default ? keeps a missing key from passing as the empty value that deselect all
            // must store.
            return RemotePreferenceProvider.Companion.getPrefString(activity, IconPackScope.KEY_EXCLUDED_PACKAGES, "?")
        }

        // Select all stores both launcher packages, one per line, in the order they were added.
        // Deselect all stores an empty value.
        assertEquals("com.example.mail\ncom.example.maps", editScope(R.id.icon_pack_select_all))
        assertEquals("", editScope(R.id.icon_pack_deselect_all))
    }
}
