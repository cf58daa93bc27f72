/*
 * Builds shareable links for a content's detail page, its player and the app by calling a ShareApi
 * taken from the Kodein container. All three methods go through one shared TimedCache, each with
 * its own key prefix, so the link kinds never share an entry; results stay Outcome values carrying
 * NetworkError.
 */
package es.dratetor.tiivii.core.modules.share

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TimedCache
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class FirebaseShareService : ShareService {

    /**
     * Kodein delegate resolved on first access, so the ShareApi binding must be registered before
     * any link is requested.
     */
    private val shareApi: ShareApi by AndroidDi.diContainer.instance()

    private val linkCache = TimedCache<String, String>(
        600L
    )

    override suspend fun getDetailLink(
        contentId: Int,
        contentTitle: String,
        contentDescription: String,
        contentImageLink: String
    ): Outcome<String, NetworkError> {
        // Keyed per content so one content's link is not served for another
        return linkCache.get(
            key = "detailLink-$contentId"
        ) {
            shareApi.getDetailLink(
                contentId,
                contentTitle,
                contentDescription,
                contentImageLink
            )
        }
    }

    override suspend fun getPlayerLink(
        contentId: Int,
        contentType: String,
        contentTitle: String,
        contentDescription: String,
        contentImageLink: String
    ): Outcome<String, NetworkError> {
        // Type and id both form the key, e.g. type movie and id 7 give playerLink-movie-7; titles,
        // descriptions and images are in no key.
        return linkCache.get(
            key = "playerLink-$contentType-$contentId"
        ) {
            shareApi.getPlayerLink(
                contentId,
                contentType,
                contentTitle,
                contentDescription,
                contentImageLink
            )
        }
    }

    override suspend fun getAppLink(): Outcome<String, NetworkError> {
        return linkCache.get(
            key = "appLink"
        ) {
            shareApi.getAppLink()
        }
    }

}
