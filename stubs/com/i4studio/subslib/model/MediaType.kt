// Stand-in for the outside subtitle library's model (not to be had here): what a set is for.
package com.i4studio.subslib.model

enum class MediaType { MOVIE, TV }
