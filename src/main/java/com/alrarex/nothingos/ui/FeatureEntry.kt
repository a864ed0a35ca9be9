package com.alrarex.nothingos.ui

/** A feature and the category it belongs to. */
data class FeatureEntry(
    val key: String,
    val title: String,
    val summary: String,
    val categoryKey: String,
    val categoryTitle: String
)
