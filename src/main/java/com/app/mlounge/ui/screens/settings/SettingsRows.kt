/*
 * Builds the keyboard- and D-pad-driven rows of the settings screen. Each row tracks its own focus
 * through an interaction source and draws a border and a tinted icon while focused. Activation
 * happens in the row's key handler on key release, which leaves key presses free to bubble up to
 * SettingsScreen's mapping handler. The switch row reuses the plain row and only adds a switch
 * that mirrors the caller's checked value.
 */
package com.app.mlounge.ui.screens.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.app.mlounge.ui.theme.FocusBorderColor
import com.app.mlounge.ui.theme.TextPrimaryColor
import com.app.mlounge.ui.theme.TextSecondaryColor

/** A focusable settings row, like the mapping rows: KeyUp of Enter or D-pad center activates it. */
@Composable
fun SettingsRow(label: String, value: String, icon: ImageVector, onClick: () -> Unit, trailing: @Composable () -> Unit = {}) {
    // Remembered so the same source, and with it the focus state, outlasts recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Modifier order matters: the outer padding sits outside the border, the border wraps the
    // focusable area, and the last padding spaces the content inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .border(2.dp, if (isFocused) FocusBorderColor else Color.Transparent, RoundedCornerShape(8.dp))
            .focusable(interactionSource = interactionSource)
            .onKeyEvent { event ->
                val press = event.type == KeyEventType.KeyUp && (event.key == Key.DirectionCenter || event.key == Key.Enter)
                // Acting on KeyUp only lets each KeyDown, which SettingsScreen listens for, pass
                // through.
                if (press) onClick()
                // Returning true consumes the release; any other key goes on to the parent
                // handler.
                press
            }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = if (isFocused) FocusBorderColor else TextSecondaryColor)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(text = label, color = TextPrimaryColor, style = MaterialTheme.typography.bodyLarge)
            Text(text = value, color = TextSecondaryColor, style = MaterialTheme.typography.bodySmall)
        }
        trailing()
    }
}

/** A settings row whose Enter flips the switch it shows. */
@Composable
fun SettingsSwitchRow(label: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, icon: ImageVector) {
    // Flips from the caller's checked value; the switch shows the new state only once the caller
    // passes it back.
    SettingsRow(label = label, value = subtitle, icon = icon, onClick = { onCheckedChange(!checked) }) {
        Switch(checked = checked, onCheckedChange = null)
    }
}
