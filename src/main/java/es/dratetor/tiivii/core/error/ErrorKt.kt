/*
 * Builds an ErrorId named after type T's simple class name.
 */
@file:JvmName("ErrorKt")

package es.dratetor.tiivii.core.error

import es.dratetor.tiivii.core.ErrorId

inline fun <reified T> asErrorId(id: Int): ErrorId {
    return ErrorId(id, T::class.simpleName!!)
}
