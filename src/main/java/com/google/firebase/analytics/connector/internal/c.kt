package com.google.firebase.analytics.connector.internal

/** The subtitle request's payload, sent with the download as the query parameter `payload`. */
class c(val value: Int)
