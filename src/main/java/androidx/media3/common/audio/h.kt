package androidx.media3.common.audio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.ui.graphics.vector.ImageVector

/** The Touch Controls icon, under the name the shrinker gave it. */
object h {
    fun E(): ImageVector = Icons.Filled.TouchApp
}
