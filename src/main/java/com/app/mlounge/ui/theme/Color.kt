/*
 * Colours shared across the screens; FocusBorderColor marks the focused settings row.
 */
package com.app.mlounge.ui.theme

import androidx.compose.ui.graphics.Color

val BackgroundColor = Color(0xFF121418)
val AccentColor = Color(0xFFFFB74D)
val FocusBorderColor = Color(0xFF4FC3F7)
val TextPrimaryColor = Color(0xFFF5F5F5)
val TextSecondaryColor = Color(0xFFB0B6BE)
