package com.google.android.gms.common.wrappers

/** Builds the adult request from a title: a lowercase slug, its words joined by `-`. */
object a {
    fun f(name: String): String = name.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.joinToString("-")
}
