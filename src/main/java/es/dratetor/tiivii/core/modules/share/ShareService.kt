/*
 * Matches ShareApi's three link requests signature for signature; FirebaseShareService implements
 * it by passing them to ShareApi through a cache, so repeated requests can reuse an earlier link.
 */
package es.dratetor.tiivii.core.modules.share

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome

interface ShareService {

    suspend fun getDetailLink(
        contentId: Int,
        contentTitle: String,
        contentDescription: String,
        contentImageLink: String,
    ): Outcome<String, NetworkError>

    suspend fun getPlayerLink(
        contentId: Int,
        contentType: String,
        contentTitle: String,
        contentDescription: String,
        contentImageLink: String,
    ): Outcome<String, NetworkError>

    suspend fun getAppLink(): Outcome<String, NetworkError>
}
