/*
 * Renders the emulator settings list as column content for a Compose screen. It covers aspect
 * ratio, touch control visibility and opacity, the auto save and auto load switches, and a button
 * mapping panel. Displayed values are read from the MutableState holders passed in, so changing
 * any of them recomposes the rows. Switch toggles go through the view model setters, while row
 * clicks write to the shared states directly. With mapping active, each action gets a focusable
 * row whose text resolves a custom key code, then a default code, then a readable name. The class
 * is itself a three-argument function, so an instance can be passed where column content is
 * expected.
 */
package com.app.mlounge.ui.screens.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Gamepad
import androidx.compose.material.icons.filled.Opacity
import androidx.compose.material.icons.filled.RestorePage
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.filled.VideogameAsset
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.app.mlounge.ui.theme.AccentColor
import com.app.mlounge.ui.theme.FocusBorderColor
import com.app.mlounge.ui.theme.TextPrimaryColor
import com.app.mlounge.ui.theme.TextSecondaryColor
import com.app.mlounge.ui.viewmodel.SettingsViewModel

/**
 * Every constructor value is shared with the caller and read during composition. gamepadKeyNames
 * holds custom mappings from action key to key code, and listeningButtonKey names the one action
 * currently listening, or null when none is.
 */
class SettingsScreenContent(
    private val viewModel: SettingsViewModel,
    private val aspectRatio: MutableState<String>,
    private val aspectRatioSelection: MutableState<String>,
    private val touchControlsVisible: MutableState<Boolean>,
    private val controlsOpacity: MutableState<Float>,
    private val controlsOpacityStep: MutableState<Float>,
    private val autoSaveEnabled: MutableState<Boolean>,
    private val autoLoadEnabled: MutableState<Boolean>,
    private val buttonMappingActive: MutableState<Boolean>,
    private val gamepadKeyNames: Map<String, Int>,
    private val listeningButtonKey: MutableState<String?>
) : Function3<ColumnScope, Composer, Int, Unit> {

    /**
     * keyCodes and actions share the same twelve action keys. keyCodes supplies the fallback code
     * for each action, and actions fixes the row order and visible labels.
     */
    private val content: @Composable ColumnScope.() -> Unit = {
        val keyCodes = mapOf("BUTTON_A" to 96, "BUTTON_B" to 97, "BUTTON_X" to 99, "BUTTON_Y" to 100, "BUTTON_L" to 102, "BUTTON_R" to 103, "BUTTON_START" to 108, "BUTTON_SELECT" to 109, "BUTTON_UP" to 19, "BUTTON_DOWN" to 20, "BUTTON_LEFT" to 21, "BUTTON_RIGHT" to 22)
        val actions = listOf("BUTTON_A" to "A", "BUTTON_B" to "B", "BUTTON_X" to "X", "BUTTON_Y" to "Y", "BUTTON_L" to "L (Shoulder)", "BUTTON_R" to "R (Shoulder)", "BUTTON_START" to "Start", "BUTTON_SELECT" to "Select", "BUTTON_UP" to "D-Pad Up", "BUTTON_DOWN" to "D-Pad Down", "BUTTON_LEFT" to "D-Pad Left", "BUTTON_RIGHT" to "D-Pad Right")
        val aspectRatioLabel = when (aspectRatio.value) {
            "fit" -> "Fit to Screen"
            "stretch" -> "Stretch to Fill"
            "4:3" -> "4:3 (Original)"
            "16:9" -> "16:9 (Widescreen)"
            else -> aspectRatio.value
        }
        SettingsRow(label = "Aspect Ratio", value = aspectRatioLabel, icon = Icons.Filled.AspectRatio, onClick = { aspectRatioSelection.value = "" })
        SettingsSwitchRow(label = "Touch Controls", subtitle = if (touchControlsVisible.value) "On-screen controls visible" else "On-screen controls hidden", checked = touchControlsVisible.value, onCheckedChange = { viewModel.setTouchControlsVisible(it) }, icon = Icons.Filled.TouchApp)
        if (touchControlsVisible.value) {
            // Branches are tested top down and the first match wins. For example, 0.5 fails the
            // 0.15, 0.3 and 0.45 tests and stops at 0.55, giving "Medium (50%)". A value of 0.9
            // passes no test and falls to "Full (100%)". The percentage in each label names the
            // bucket, not the exact stored value.
            val opacityLabel = when {
                controlsOpacity.value <= 0.15f -> "Very Low (10%)"
                controlsOpacity.value <= 0.3f -> "Low (25%)"
                controlsOpacity.value <= 0.45f -> "Medium-Low (40%)"
                controlsOpacity.value <= 0.55f -> "Medium (50%)"
                controlsOpacity.value <= 0.7f -> "Medium-High (65%)"
                controlsOpacity.value <= 0.85f -> "High (80%)"
                else -> "Full (100%)"
            }
            // The opacity row is composed only while touch controls are visible, so turning them
            // off removes this row from the list.
            SettingsRow(label = "Controls Opacity", value = opacityLabel, icon = Icons.Filled.Opacity, onClick = { controlsOpacityStep.value = 0.0f })
        }
        SettingsSwitchRow(label = "Auto Save Progress", subtitle = "Save state every minute while playing", checked = autoSaveEnabled.value, onCheckedChange = { viewModel.setAutoSaveEnabled(it) }, icon = Icons.Filled.Save)
        SettingsSwitchRow(label = "Auto Load Last Save", subtitle = "Restore last save state on start", checked = autoLoadEnabled.value, onCheckedChange = { viewModel.setAutoLoadEnabled(it) }, icon = Icons.Filled.RestorePage)
        SettingsRow(label = "Button Mapping", value = if (buttonMappingActive.value) "Press a mapped button to change it" else "Configure gamepad button layout", icon = Icons.Filled.Gamepad, onClick = { buttonMappingActive.value = !buttonMappingActive.value })
        if (buttonMappingActive.value) {
            // Codes above 10000 stand for analog stick directions
            val keyCodeNames = mapOf(
                19 to "DPAD_UP",
                20 to "DPAD_DOWN",
                21 to "DPAD_LEFT",
                22 to "DPAD_RIGHT",
                96 to "BUTTON_A",
                97 to "BUTTON_B",
                99 to "BUTTON_X",
                100 to "BUTTON_Y",
                102 to "BUTTON_L1",
                103 to "BUTTON_R1",
                108 to "BUTTON_START",
                109 to "BUTTON_SELECT",
                4 to "BACK",
                23 to "DPAD_CENTER",
                66 to "ENTER",
                62 to "SPACE",
                98 to "BUTTON_C",
                101 to "BUTTON_Z",
                104 to "BUTTON_L2",
                105 to "BUTTON_R2",
                106 to "BUTTON_THUMBL",
                107 to "BUTTON_THUMBR",
                10001 to "LEFT STICK UP",
                10002 to "LEFT STICK DOWN",
                10003 to "LEFT STICK LEFT",
                10004 to "LEFT STICK RIGHT",
                10005 to "RIGHT STICK UP",
                10006 to "RIGHT STICK DOWN",
                10007 to "RIGHT STICK LEFT",
                10008 to "RIGHT STICK RIGHT"
            )
            // One row is emitted per entry of actions, in that list's order. The whole panel
            // disappears as soon as buttonMappingActive turns false.
            Column {
                for ((buttonKey, label) in actions) {
                    // A custom mapping wins over the default key code
                    val keyCode = gamepadKeyNames[buttonKey] ?: keyCodes[buttonKey] ?: 0
                    // Because listeningButtonKey holds a single value and each action key is
                    // unique, at most one row can show as listening at a time.
                    val isListening = listeningButtonKey.value == buttonKey
                    val mappingText = if (isListening) {
                        "Press a button on your gamepad..."
                    } else {
                        // Trace for A with no custom mapping: keyCodes gives 96, which
                        // keyCodeNames turns into "BUTTON_A". A custom mapping of 10001 shows
                        // "LEFT STICK UP". An unknown code such as 55 shows "Key 55", and an
                        // action found in neither map shows "Key 0".
                        keyCodeNames[keyCode] ?: "Key $keyCode"
                    }
                    // The remembered source is tied to this row's position in the loop, so each
                    // row keeps its own focus state across recompositions.
                    val interactionSource = remember { MutableInteractionSource() }
                    val isFocused by interactionSource.collectIsFocusedAsState()
                    // Listening takes priority over focus, so a listening row keeps the accent
                    // border even after focus moves away. A row that is neither listening nor
                    // focused draws a transparent border, which keeps its size steady.
                    val borderColor = if (isListening) AccentColor else if (isFocused) FocusBorderColor else Color.Transparent
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .border(2.dp, borderColor, RoundedCornerShape(8.dp))
                            .focusable(interactionSource = interactionSource)
                            .onKeyEvent { event ->
                                if (event.type == KeyEventType.KeyUp &&
                                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                                ) {
                                    // This acts as a toggle. Confirming on the listening row
                                    // clears the selection to null. Confirming on any other row
                                    // moves listening to that row, replacing the previous one.
                                    // Matching only on KeyUp means one press toggles once instead
                                    // of firing on both down and up.
                                    listeningButtonKey.value = if (isListening) null else buttonKey
                                    // Returning true consumes the confirm key so parent key
                                    // handlers do not also act on it.
                                    true
                                } else {
                                    // Other keys are passed on unconsumed, so D-pad movement still
                                    // moves focus between the rows.
                                    false
                                }
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon is decorative and has a null content description. Its tint
                        // follows the listening state, like the texts beside it.
                        Icon(
                            imageVector = Icons.Filled.VideogameAsset,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = if (isListening) AccentColor else TextSecondaryColor
                        )
                        Spacer(Modifier.width(12.dp))
                        // The weight lets the label column take the remaining width, which pushes
                        // the LISTENING tag to the row's end.
                        Column(Modifier.weight(1f)) {
                            Text(
                                text = label,
                                color = if (isListening) AccentColor else TextPrimaryColor,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            // While listening, the prompt text replaces the current mapping name
                            // until listeningButtonKey changes.
                            Text(
                                text = mappingText,
                                color = if (isListening) AccentColor else TextSecondaryColor,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        // The tag appears only on the listening row, adding a text cue alongside
                        // the accent colours.
                        if (isListening) {
                            Text(
                                text = "LISTENING",
                                color = AccentColor,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * This forwards the scope, the composer and the changed flags unchanged, so the states read
     * inside content take part in the caller's recomposition.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // A composable lambda compiles to a ComposableLambda, which takes the composer explicitly
        // but reports arity 2, so a cast to Function3 would throw.
        (content as ComposableLambda).invoke(scope, composer, changed)
    }
}
