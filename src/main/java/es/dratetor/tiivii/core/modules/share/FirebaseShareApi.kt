package es.dratetor.tiivii.core.modules.share

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.modules.share.model.ShareModel
import es.dratetor.tiivii.core.modules.share.model.ShortLinkApiRequest
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi

import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request


import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import org.kodein.di.instance

/**
 * Implements ShareApi by asking the Firebase Dynamic Links shortLinks endpoint to shorten a link
 * built from the environment config. Each method turns any thrown error into a
 * NetworkError.Execution failure instead of throwing, except the caller's own cancellation.
 */
class FirebaseShareApi : ShareApi {
    private val http: HttpModule by AndroidDi.diContainer.instance()
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    /**
     * Endpoint de la API de Firebase Dynamic Links para crear enlaces acortados. La API Key se toma de la configuración
     * del entorno la primera vez que se usa.
     *
     * @return La URL del endpoint.
     */
    private val shortLinksEndpoint: String by lazy {
        // The setting tiivii.server (see DefaultConfigModule) moves this host too, under <server>/firebase.
        "${System.getProperty("tiivii.server")?.let { "$it/firebase" } ?: "https://firebasedynamiclinks.googleapis.com"}/v1/shortLinks?key=${configModule.envConfig.firebaseApiKey}"
    }

    /**
     * Crea un enlace dinámico para una página de detalle de contenido.
     *
     * Genera un objeto [ShortLinkApiRequest] específico para el detalle del contenido, incluyendo [contentTitle], [contentDescription]
     * y [contentImageLink] para la vista previa social.
     * Realiza una petición POST al endpoint de Firebase.
     *
     * @param contentId El identificador del contenido para el enlace.
     * @param contentTitle El título para la vista previa en redes sociales.
     * @param contentDescription La descripción para la vista previa.
     * @param contentImageLink La URL de la imagen para la vista previa.
     * @return Un [Outcome] que contiene la URL del enlace acortado o un error de red.
     */
    override suspend fun getDetailLink(
        contentId: Int,
        contentTitle: String,
        contentDescription: String,
        contentImageLink: String
    ): Outcome<String, NetworkError> {
        val module = http
        // The endpoint is built once per instance, so a later change to firebaseApiKey in the
        // config does not reach this object.
        val endpoint = shortLinksEndpoint
        val outcome: Outcome<ShareModel.ApiResponse.ShortLink, NetworkError> = try {
            val response = module.getClient(HttpModule.Companion.HttpClients.CORE).post<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                // The deep link and both fallbacks share one URL. For example, contentId 42 gives
                // "<frontendUrl>/videodetail/42" in all three.
                body = ShortLinkApiRequest(
                    dynamicLink = configModule.envConfig.let { config ->
                        ShortLinkApiRequest.DynamicLink(
                            domainUriPrefix = config.firebaseDynamicLinkUrl,
                            link = "${config.frontendUrl}/videodetail/$contentId",
                            androidInfo = ShortLinkApiRequest.DynamicLink.AndroidInfo(
                                androidPackageName = config.androidAppId,
                                androidFallbackLink = "${config.frontendUrl}/videodetail/$contentId",
                            ),
                            iosInfo = ShortLinkApiRequest.DynamicLink.IosInfo(
                                iosBundleId = config.iosBundleId,
                                iosIpadBundleId = config.iosBundleId,
                                iosFallbackLink = "${config.frontendUrl}/videodetail/$contentId",
                                iosAppStoreId = config.iosAppId,
                            ),
                            socialInfo = ShortLinkApiRequest.DynamicLink.SocialInfo(
                                title = contentTitle,
                                description = contentDescription,
                                imageLink = contentImageLink,
                            )
                        )
                    }
                )
            }
            // The body is read before the cache entry is released, so the response is not removed
            // while it is still being read.
            val result = module.httpService.read<ShareModel.ApiResponse.ShortLink>(response, null)
            // Libera la respuesta guardada cuando no quedan más clientes esperando esa URL
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            // removeClient yields the number of clients still waiting on this URL, or null when
            // nothing was tracked. The stored response is dropped only when that count has reached
            // zero or below, so a null count leaves it in place.
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            result
        } catch (e: Throwable) {
            // Only the caller's own cancellation goes on; a timeout (a CancellationException in Ktor)
            // or a shared request that its first caller cancelled becomes an Execution error.
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
        // Only the short link string from the response is returned. A failure outcome is passed
        // through unchanged.
        return outcome.map { it.link }
    }

    /**
     * Crea un enlace dinámico para el reproductor de vídeo.
     *
     * Incluye en el enlace el [contentId] y el [contentType], y los metadatos
     * siguen la misma logica que [getDetailLink].
     * Realiza una petición POST al endpoint de Firebase.
     *
     * @param contentId El identificador del contenido principal.
     * @param contentType El tipo de reproducción.
     * @param contentTitle El título para la vista previa.
     * @param contentDescription La descripción para la vista previa.
     * @param contentImageLink La URL de la imagen para la vista previa.
     * @return Un [Outcome] que contiene la URL del enlace acortado o un error de red.
     */
    override suspend fun getPlayerLink(
        contentId: Int,
        contentType: String,
        contentTitle: String,
        contentDescription: String,
        contentImageLink: String
    ): Outcome<String, NetworkError> {
        val module = http
        val endpoint = shortLinksEndpoint
        val outcome: Outcome<ShareModel.ApiResponse.ShortLink, NetworkError> = try {
            val response = module.getClient(HttpModule.Companion.HttpClients.CORE).post<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                // For example, contentId 7 gives "<frontendUrl>/player/7/<contentType>".
                body = ShortLinkApiRequest(
                    dynamicLink = configModule.envConfig.let { config ->
                        ShortLinkApiRequest.DynamicLink(
                            domainUriPrefix = config.firebaseDynamicLinkUrl,
                            link = "${config.frontendUrl}/player/$contentId/$contentType",
                            androidInfo = ShortLinkApiRequest.DynamicLink.AndroidInfo(
                                androidPackageName = config.androidAppId,
                                androidFallbackLink = "${config.frontendUrl}/player/$contentId/$contentType",
                            ),
                            iosInfo = ShortLinkApiRequest.DynamicLink.IosInfo(
                                iosBundleId = config.iosBundleId,
                                iosIpadBundleId = config.iosBundleId,
                                iosFallbackLink = "${config.frontendUrl}/player/$contentId/$contentType",
                                iosAppStoreId = config.iosAppId,
                            ),
                            socialInfo = ShortLinkApiRequest.DynamicLink.SocialInfo(
                                title = contentTitle,
                                description = contentDescription,
                                imageLink = contentImageLink,
                            )
                        )
                    }
                )
            }
            val result = module.httpService.read<ShareModel.ApiResponse.ShortLink>(response, null)
            // Libera la respuesta guardada cuando no quedan más clientes esperando esa URL
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            // The release step works the same way as in getDetailLink: the stored response is
            // removed only once no clients remain for the URL.
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            result
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
        return outcome.map { it.link }
    }

    /**
     * Crea un enlace dinámico a la página principal del frontend de la app.
     *
     * No incluye metadatos para redes sociales; depende únicamente de la configuración del entorno.
     *
     * @return Un [Outcome] que contiene la URL del enlace acortado o un error de red.
     */
    override suspend fun getAppLink(): Outcome<String, NetworkError> {
        val module = http
        val endpoint = shortLinksEndpoint
        val outcome: Outcome<ShareModel.ApiResponse.ShortLink, NetworkError> = try {
            val response = module.getClient(HttpModule.Companion.HttpClients.CORE).post<HttpResponse>(endpoint) {
                header("Content-Type", "application/json")
                // Points at the bare frontendUrl with no fallback links and no social preview, so
                // only the environment config shapes the link.
                body = ShortLinkApiRequest(
                    dynamicLink = configModule.envConfig.let { config ->
                        ShortLinkApiRequest.DynamicLink(
                            domainUriPrefix = config.firebaseDynamicLinkUrl,
                            link = config.frontendUrl,
                            androidInfo = ShortLinkApiRequest.DynamicLink.AndroidInfo(
                                androidPackageName = config.androidAppId
                            ),
                            iosInfo = ShortLinkApiRequest.DynamicLink.IosInfo(
                                iosBundleId = config.iosBundleId,
                                iosIpadBundleId = config.iosBundleId,
                                iosAppStoreId = config.iosAppId,
                            )
                        )
                    }
                )
            }
            val result = module.httpService.read<ShareModel.ApiResponse.ShortLink>(response, null)
            // Libera la respuesta guardada cuando no quedan más clientes esperando esa URL
            val remaining = module.requestCache.removeClient(response.request.url.toString())
            // The release step works the same way as in getDetailLink: the stored response is
            // removed only once no clients remain for the URL.
            if (remaining != null && remaining <= 0) {
                module.httpService.remove(response)
            }
            result
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            failure(NetworkError.Execution(e))
        }
        return outcome.map { it.link }
    }
}
