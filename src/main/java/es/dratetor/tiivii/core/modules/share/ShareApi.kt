/*
 * Declares the calls that produce shareable links for a content's detail page, its player and the
 * app, each returning the link string or a NetworkError inside Outcome.
 */
package es.dratetor.tiivii.core.modules.share

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome

interface ShareApi {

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
