/*
 * The steps of a stream resolve, which PlayerScreen shows as lines in arrival order.
 */
package com.app.mlounge.data.repository

import com.app.mlounge.data.remote.model.ChqStream

sealed class StreamResolveEvent {
    class LoadingStarted : StreamResolveEvent()
    /**
     * index counts from 1.
     */
    data class AttemptingSource(val name: String, val index: Int, val total: Int) : StreamResolveEvent()
    data class Ready(val source: ChqStream, val url: String) : StreamResolveEvent()
    data class Error(val message: String) : StreamResolveEvent()
}
