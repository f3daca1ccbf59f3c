/*
 * Drives the real settings screen by key presses on a throwaway Preferences node, checking that a
 * switch persists and that a listening mapping row saves the next key.
 */
package com.app.mlounge

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.v2.runComposeUiTest
import com.app.mlounge.ui.screens.settings.SettingsScreen
import com.app.mlounge.ui.viewmodel.SettingsViewModel
import java.util.prefs.Preferences
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

@OptIn(ExperimentalTestApi::class)
class SettingsScreenTest {
    /**
     * A separate node keeps the test off the real settings.
     */
    private val prefs = Preferences.userRoot().node("com/app/mlounge-test")

    @AfterTest
    fun removeNode() = prefs.removeNode()

    @Test
    fun switchPersistsAndMappingRowTakesTheNextKey() = runComposeUiTest {
        setContent { SettingsScreen(SettingsViewModel(prefs)) }
        // Focuses the focusable row holding text and presses Enter, which sends both KeyDown and
        // KeyUp, so the row's KeyUp handler fires.
        fun enterOn(text: String) = onNode(isFocusable() and hasAnyDescendant(hasText(text))).requestFocus().performKeyInput { pressKey(Key.Enter) }

        onNodeWithText("Controls Opacity").assertExists()
        enterOn("Touch Controls")
        // Touch controls start on, so turning them off hides the opacity row.
        onNodeWithText("Controls Opacity").assertDoesNotExist()
        assertFalse(SettingsViewModel(prefs).touchControlsVisible.value)

        enterOn("Button Mapping")
        enterOn("R (Shoulder)")
        onNodeWithText("LISTENING").assertExists()
        // Z's KeyDown is not consumed by the row and reaches the screen's mapping handler.
        onNodeWithText("R (Shoulder)").performKeyInput { pressKey(Key.Z) }
        onNodeWithText("LISTENING").assertDoesNotExist()
        onNodeWithText("Key ${Key.Z.nativeKeyCode}").assertExists()
        assertEquals(Key.Z.nativeKeyCode, SettingsViewModel(prefs).gamepadKeyNames.value["BUTTON_R"])
    }
}
