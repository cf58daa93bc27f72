/*
 * Groups home model types; only a loading status enum is defined.
 */
package es.dratetor.tiivii.home.model

sealed class HomeModel {

    sealed class Model() {
        enum class HomeStatus {
            LOADING, LOADED
        }
    }

    sealed class ViewModel() {}
}
