// Stand-in for the outside subtitle library's model (not to be had here): one subtitle track.
package com.i4studio.subslib.model

import com.google.gson.annotations.SerializedName

class c(
    @SerializedName("season") val a: Int,
    @SerializedName("episode") val b: Int,
    @SerializedName("name") val c: String,
    @SerializedName("language") val d: String,
    @SerializedName("url") val e: String,
    @SerializedName("encoding") val f: String?,
)
