package com.app.mlounge.ui.screens.player

import java.util.Locale

object LanguageUtils {
    /** The language code of the first language name in [label], such as "en" for "English (CC)"; "und" when none. */
    fun languageFromLabel(label: String?): String {
        val words = label.orEmpty().lowercase().split(Regex("[^\\p{L}]+"))
        return words.firstNotNullOfOrNull { word ->
            Locale.getISOLanguages().firstOrNull { Locale(it).getDisplayLanguage(Locale.ENGLISH).lowercase() == word }
        } ?: "und"
    }
}
