/*
 * Keeps the user's settings in Java Preferences and mirrors each as Compose state, so setters
 * update the screen and the stored value together.
 */
package com.app.mlounge.ui.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import java.util.prefs.Preferences

/** Where the settings are kept between starts. */
fun settingsNode(): Preferences = Preferences.userRoot().node("com/app/mlounge")

class SettingsViewModel(private val prefs: Preferences = settingsNode()) : ViewModel() {
    // Button mappings live in this child node, one int per action key.
    private val buttons = prefs.node("buttons")

    // Each value is read once at construction, with its default when unset.
    val aspectRatio = mutableStateOf(prefs.get("aspect_ratio", "fit"))
    val controlsOpacity = mutableStateOf(prefs.getFloat("controls_opacity", 0.5f))
    val touchControlsVisible = mutableStateOf(prefs.getBoolean("touch_controls", true))
    val autoSaveEnabled = mutableStateOf(prefs.getBoolean("auto_save", true))
    val autoLoadEnabled = mutableStateOf(prefs.getBoolean("auto_load", false))

    /** Each action's custom key code; an action missing here keeps its default code. */
    val gamepadKeyNames = mutableStateOf(buttons.keys().associateWith { buttons.getInt(it, 0) })

    fun setTouchControlsVisible(value: Boolean) = save(touchControlsVisible, "touch_controls", value)

    fun setAutoSaveEnabled(value: Boolean) = save(autoSaveEnabled, "auto_save", value)

    fun setAutoLoadEnabled(value: Boolean) = save(autoLoadEnabled, "auto_load", value)

    fun setButtonMapping(action: String, keyCode: Int) {
        // Assigning a new map, rather than changing one in place, is what makes Compose see the
        // change.
        gamepadKeyNames.value += action to keyCode
        buttons.putInt(action, keyCode)
        // flush pushes the write out, so a new view model on the same node reads it back, as the
        // tests do.
        prefs.flush()
    }

    private fun save(state: MutableState<Boolean>, key: String, value: Boolean) {
        state.value = value
        prefs.putBoolean(key, value)
        prefs.flush()
    }
}
