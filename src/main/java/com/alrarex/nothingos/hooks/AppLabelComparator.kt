/*
 * Orders activities case-insensitively by the label of their owning application, looking each
 * label up through the package manager on every comparison.
 */
package com.alrarex.nothingos.hooks

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager

class AppLabelComparator(private val pm: PackageManager) : kotlin.Comparator<ActivityInfo> {
    override fun compare(o1: ActivityInfo, o2: ActivityInfo): Int {
        // Lowercasing both labels makes "camera" and "Camera" compare equal, so case does not
        // affect the sort order.
        val label1 = pm.getApplicationLabel(o1.applicationInfo).toString().lowercase()
        val label2 = pm.getApplicationLabel(o2.applicationInfo).toString().lowercase()
        return if (label1 === label2) 0 else label1.compareTo(label2)
    }
}
