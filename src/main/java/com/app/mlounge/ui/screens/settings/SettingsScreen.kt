/*
 * Hosts the settings list and the button-mapping capture. State that only this screen needs is
 * remembered here and passed, with the view model's states, into SettingsScreenContent, whose
 * result is called inside a scrolling Column. The Column's key handler sees the key events that
 * the focused row did not consume.
 */
package com.app.mlounge.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import com.app.mlounge.ui.theme.BackgroundColor
import com.app.mlounge.ui.viewmodel.SettingsViewModel

/**
 * Owns the screen-local states and is the parent key handler: while a mapping row listens, the
 * next key pressed other than Enter or D-pad center is saved as that action's mapping.
 */
@Composable
fun SettingsScreen(viewModel: SettingsViewModel) {
    // Seeded once from the saved aspect ratio; later changes to the view model do not reset it.
    val aspectRatioSelection = remember { mutableStateOf(viewModel.aspectRatio.value) }
    val controlsOpacityStep = remember { mutableStateOf(0f) }
    val buttonMappingActive = remember { mutableStateOf(false) }
    // Null means no mapping row is listening.
    val listeningButtonKey = remember { mutableStateOf<String?>(null) }
    val content = SettingsScreenContent(
        viewModel, viewModel.aspectRatio, aspectRatioSelection, viewModel.touchControlsVisible, viewModel.controlsOpacity,
        controlsOpacityStep, viewModel.autoSaveEnabled, viewModel.autoLoadEnabled, buttonMappingActive,
        viewModel.gamepadKeyNames.value, listeningButtonKey
    )
    Column(
        Modifier
            .fillMaxSize()
            .background(BackgroundColor)
            .verticalScroll(rememberScrollState())
            .onKeyEvent { event ->
                val action = listeningButtonKey.value
                // Only a KeyDown counts, and Enter and center are left out, so those keys keep
                // activating rows while one listens.
                val mapped = action != null && event.type == KeyEventType.KeyDown &&
                    event.key != Key.Enter && event.key != Key.DirectionCenter
                if (mapped) {
                    viewModel.setButtonMapping(action, event.key.nativeKeyCode)
                    // Clearing the action ends listening, so only one key is taken per activation.
                    listeningButtonKey.value = null
                }
                mapped
            }
    ) {
        // content is called with this Column's scope, the current composer and 0 as its change
        // flags.
        content(this, currentComposer, 0)
    }
}
