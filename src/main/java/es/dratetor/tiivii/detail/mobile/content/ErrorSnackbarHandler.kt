package es.dratetor.tiivii.detail.mobile.content

import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarInfo

/**
 * Implementation of the lambda to show an error on the detail screen.
 *
 * @param fragment The detail screen where the snackbar is shown.
 */
class ErrorSnackbarHandler(private val fragment: DetailFragment) : (String) -> Unit {

    /**
     * Handles the invocation when the operation fails by showing an informational snackbar
     * with the given [error].
     *
     * @param error The error String
     */
    override operator fun invoke(error: String) {
        // requireView throws IllegalStateException when the fragment has no view, for example
        // after its view has been destroyed.
        fragment.showSnackbarInfo(
            fragment.requireView(),
            error,
            false
        )
    }
}
