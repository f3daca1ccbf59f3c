/*
 * Starts the desktop window and picks a screen from the command-line arguments: the player, a
 * person page, or Settings when the first argument is neither. Each screen's view models are kept
 * with remember, and its loading runs once inside a LaunchedEffect keyed on Unit, so recomposition
 * neither rebuilds the view models nor repeats the requests.
 */
package com.app.mlounge

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.app.mlounge.data.download.SubtitlePayload
import com.app.mlounge.ui.screens.person.PersonScreen
import com.app.mlounge.ui.screens.player.PlayerDataLoader
import com.app.mlounge.ui.screens.player.PlayerScreen
import com.app.mlounge.ui.screens.player.PlayerViewModel
import com.app.mlounge.ui.screens.settings.SettingsScreen
import com.app.mlounge.ui.viewmodel.MovieDetailViewModel
import com.app.mlounge.ui.viewmodel.PersonDetailViewModel
import com.app.mlounge.ui.viewmodel.SettingsViewModel
import com.i4studio.subslib.model.MediaType
import kotlinx.coroutines.launch

/**
 * No argument opens Settings; `play TYPE ID NAME [SEASON EPISODE [OVERRIDE_NAME ENGLISH_TITLE]]`
 * opens the player (TYPE is movie, tv, anime or adult); `person ID` opens the person screen.
 */
fun main(args: Array<String>) = application {
    Window(onCloseRequest = ::exitApplication, title = "MLounge") {
        MaterialTheme(colorScheme = darkColorScheme()) {
            // A missing first argument also falls through to Settings.
            when (args.firstOrNull()) {
                "play" -> {
                    // The id must be an integer, and args[1] and args[3] must be present too.
                    val id = args[2].toInt()
                    val player = remember { PlayerViewModel() }
                    // Only movies get a detail view model; PlayerScreen skips the detail block
                    // when it is null.
                    val movie = remember { if (args[1] == "movie") MovieDetailViewModel() else null }
                    LaunchedEffect(Unit) {
                        // The detail load runs in its own child coroutine, so it proceeds while
                        // play below suspends through the stream resolve.
                        if (movie != null) launch { PlayerDataLoader(SubtitlePayload(11), MediaType.MOVIE, id).loadMovie(movie) }
                        val season = args.getOrNull(4)?.toInt() ?: 0
                        val episode = args.getOrNull(5)?.toInt() ?: 0
                        // Example: play tv 42 Show 1 3 gives season 1, episode 3, a null override
                        // name and Show as the English title.
                        player.play(args[1], id, args[3], season, episode, args.getOrNull(6), args.getOrNull(7) ?: args[3])
                    }
                    PlayerScreen(player, movie)
                }
                "person" -> {
                    val person = remember { PersonDetailViewModel() }
                    LaunchedEffect(Unit) { PlayerDataLoader(SubtitlePayload(11), MediaType.MOVIE, args[1].toInt()).loadPerson(person) }
                    PersonScreen(person)
                }
                else -> SettingsScreen(remember { SettingsViewModel() })
            }
        }
    }
}
