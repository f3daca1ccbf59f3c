package com.app.mlounge.data.download

/** The subtitle request's payload, sent with the download as the query parameter `payload`. */
class SubtitlePayload(val value: Int)
