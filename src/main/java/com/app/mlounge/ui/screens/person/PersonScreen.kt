/*
 * Shows a person's name, any load error and their credits as text lines, reading
 * PersonDetailViewModel's flows, which the loader fills.
 */
package com.app.mlounge.ui.screens.person

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.mlounge.ui.theme.AccentColor
import com.app.mlounge.ui.theme.BackgroundColor
import com.app.mlounge.ui.theme.TextPrimaryColor
import com.app.mlounge.ui.theme.TextSecondaryColor
import com.app.mlounge.ui.viewmodel.PersonDetailViewModel

/** A person and the filmography, in the order the loader left it. */
@Composable
fun PersonScreen(viewModel: PersonDetailViewModel) {
    // collectAsState recomposes the screen each time the loader sets one of these flows.
    val person by viewModel._person.collectAsState()
    val credits by viewModel._credits.collectAsState()
    val error by viewModel._error.collectAsState()
    Column(Modifier.fillMaxSize().background(BackgroundColor).verticalScroll(rememberScrollState()).padding(24.dp)) {
        // No header until the person loads; a null name shows as empty text.
        person?.let { Text(it.name.orEmpty(), color = TextPrimaryColor, style = MaterialTheme.typography.headlineSmall) }
        // The error line shows alongside whatever did load.
        error?.let { Text("Person failed: $it", color = AccentColor) }
        // Each credit shows its title, else its name, else empty text; the test expects credits
        // deduped and sorted by popularity.
        for (credit in credits) Text(credit.title ?: credit.name.orEmpty(), color = TextSecondaryColor)
    }
}
