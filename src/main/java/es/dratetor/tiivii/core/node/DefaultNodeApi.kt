/*
 * Builds backend URLs for the node tree and its contents, then fetches each one through the
 * injected HTTP module as an Outcome holding either the decoded value or a NetworkError. The base
 * endpoint is computed once, on first use, from the environment config. Each method appends its
 * own path and passes getAsOutcome the type to decode plus an optional response field name.
 */
package es.dratetor.tiivii.core.node

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.catalogue.model.ApiResponse
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Implementación por defecto de la API de nodos utilizando [HttpModule].
 */
internal class DefaultNodeApi : NodeApi {

    /**
     * Módulo HTTP inyectado para realizar peticiones.
     */
    private val http: HttpModule by AndroidDi.diContainer.instance()

    /**
     * Endpoint base:
     *  backendUrl de [ConfigModule] + /sgca/ + apiName
     */
    private val baseEndpoint: String by lazy {
        // The config module is resolved inside the lazy block, so the container is queried only on
        // the first request and the built base is reused afterwards.
        val configModule: ConfigModule by AndroidDi.diContainer.instance()

        "${configModule.envConfig.backendUrl}/sgca/${configModule.envConfig.apiName}"
    }

    override suspend fun getRootNodes(): Outcome<List<ApiResponse.ContentNode>, NetworkError> {
        val url = "$baseEndpoint/nodes-root"

        // Field name handed to getAsOutcome for the node list; getContents passes null here
        // instead.
        val key: String? = "data"

        return http.getAsOutcome<List<ApiResponse.ContentNode>>(
            endpoint = url,
            responseField = key
        )
    }

    override suspend fun getChildrenNodes(
        parentNodeId: Int,
    ): Outcome<List<ApiResponse.ContentNode>, NetworkError> {
        val url = "$baseEndpoint/nodes-children/$parentNodeId"

        val key: String? = "data"

        return http.getAsOutcome<List<ApiResponse.ContentNode>>(
            endpoint = url,
            responseField = key
        )
    }

    override suspend fun getContents(
        nodeId: Int,
        filters: Map<String, String>?,
        limit: Int,
        page: Int,
        sort: String,
    ): Outcome<ApiResponse.NodeContentsLoad, NetworkError> {
        // For example, nodeId 5, limit 20, page 1 and sort "-created_on" give
        // ".../nodes-contents/5?limit=20&page=1&sort=-created_on".
        var url = "$baseEndpoint/nodes-contents/$nodeId?limit=$limit&page=$page&sort=$sort"

        filters?.forEach {
            // Each entry's key is prefixed with filter, so a map of genre to drama appends
            // &filtergenre=drama; a null or empty map adds nothing.
            url += "&filter${it.key}=${it.value}"
        }

        val key: String? = null

        return http.getAsOutcome<ApiResponse.NodeContentsLoad>(
            endpoint = url,
            responseField = key
        )
    }
}
