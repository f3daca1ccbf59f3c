/*
 * State holders for the movie and person screens; PlayerDataLoader fills these flows, and the
 * screens only read them.
 */
package com.app.mlounge.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.app.mlounge.data.remote.model.TmdbCastCredit
import com.app.mlounge.data.remote.model.TmdbMovieDetail
import com.app.mlounge.data.remote.model.TmdbPersonDetail
import com.app.mlounge.data.repository.TmdbRepository
import kotlinx.coroutines.flow.MutableStateFlow

class MovieDetailViewModel(val repository: TmdbRepository = TmdbRepository()) : ViewModel() {
    val _loading = MutableStateFlow(false)
    val _error = MutableStateFlow<String?>(null)
    val _movieDetail = MutableStateFlow<TmdbMovieDetail?>(null)
}

class PersonDetailViewModel(val repository: TmdbRepository = TmdbRepository()) : ViewModel() {
    /**
     * The test expects false again after a failed load.
     */
    val _loading = MutableStateFlow(false)
    val _error = MutableStateFlow<String?>(null)
    val _person = MutableStateFlow<TmdbPersonDetail?>(null)
    /**
     * Stays empty until credits load; a failed person request leaves it as it was, per the test.
     */
    val _credits = MutableStateFlow<List<TmdbCastCredit>>(emptyList())
}
