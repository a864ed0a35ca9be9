package com.alrarex.nothingos.hooks

/** A value to write into a sysfs file at [path]. */
data class SysfsWrite(val path: String, val value: String)
