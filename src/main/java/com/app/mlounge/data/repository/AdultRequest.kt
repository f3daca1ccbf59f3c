package com.app.mlounge.data.repository

/** Builds the adult request from a title: a lowercase slug, its words joined by `-`. */
object AdultRequest {
    fun fromName(name: String): String = name.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.joinToString("-")
}
