package es.dratetor.tiivii.core.util

/**
 * Load progress of one part of a screen: RESET before any load (or after a failed one), LOADING
 * while it runs, LOADED once data is in.
 */
object LoadingModel {
    object Model {
        enum class LoadState {
            RESET, LOADING, LOADED;

            fun toViewModel(): ViewModel.LoadState = ViewModel.LoadState.valueOf(name)
        }
    }

    object ViewModel {
        enum class LoadState { RESET, LOADING, LOADED }
    }
}

/**
 * A part still loading is LOADING; otherwise it has been loaded.
 */
fun Boolean.asLoadState(): LoadingModel.Model.LoadState =
    if (this) LoadingModel.Model.LoadState.LOADING else LoadingModel.Model.LoadState.LOADED
