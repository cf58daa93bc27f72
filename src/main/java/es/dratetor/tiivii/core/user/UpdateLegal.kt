/*
 * UserApi extension that only calls success(), discarding its result.
 */
package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.core.util.success

@Suppress("unused")
internal fun UserApi.updateLegalDone() {
    success()
}
