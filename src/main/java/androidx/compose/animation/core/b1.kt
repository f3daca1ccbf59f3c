package androidx.compose.animation.core

import com.i4studio.subslib.model.a
import com.i4studio.subslib.model.c
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The suspend lambda, under the name the shrinker gave it, that turns a subtitle set into its tracks. */
@Suppress("UNUSED_PARAMETER")
class b1(private val set: a, completion: Continuation<*>?, arity: Int) : suspend (CoroutineScope) -> List<c> {
    override suspend fun invoke(scope: CoroutineScope): List<c> = set.tracks
}
