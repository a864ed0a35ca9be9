package com.alrarex.nothingos.ui

/** A category with its title and icon resources. */
internal data class Category(val key: String, val title: Int, val icon: Int)
