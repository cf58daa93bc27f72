/*
 * Publishes the RequestTimedOut label for the birthday step; the also block only passes it to
 * publish.
 */
package es.dratetor.tiivii.user.signup.store

import es.dratetor.tiivii.user.signup.store.SignupStore.Label

private suspend inline fun SignupStoreFactory.DefaultExecutor.setBirthdayTimeout() {
    Label.RequestTimedOut.also { error ->
        publish(error)
    }
}
