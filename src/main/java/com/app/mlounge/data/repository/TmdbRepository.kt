/*
 * Holds the TmdbApi client that the detail view models carry.
 */
package com.app.mlounge.data.repository

import com.app.mlounge.data.remote.TmdbApi
import com.app.mlounge.data.remote.createApi

class TmdbRepository(val api: TmdbApi = createApi())
