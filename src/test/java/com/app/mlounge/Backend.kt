package com.app.mlounge

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** Answers each path in [routes] with its body, any other with 404, and points the app at it. */
fun MockWebServer.serve(routes: Map<String, String>) {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) =
            routes[request.requestUrl!!.encodedPath]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
    }
    System.setProperty("mlounge.api", url("/").toString())
}
