/*
 * Orders activities by their application labels, handing the label strings to a supplied string
 * comparator so the caller chooses the collation, such as case or locale rules.
 */
package com.alrarex.nothingos.hooks

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager

class ComparatorByAppLabel(private val comparator: Comparator<String>, private val pm: PackageManager) : Comparator<ActivityInfo> {
    override fun compare(o1: ActivityInfo, o2: ActivityInfo): Int {
        val label1 = pm.getApplicationLabel(o1.applicationInfo).toString()
        val label2 = pm.getApplicationLabel(o2.applicationInfo).toString()
        // The labels are passed as they are, without case folding, so any normalisation is left to
        // the supplied comparator.
        return comparator.compare(label1, label2)
    }
}
