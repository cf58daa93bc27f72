/*
 * Fetches content hashes, VAST urls and rules from the backend CAS service, building each request
 * url from a config-derived base endpoint and passing it to the injected HTTP module, which
 * returns an Outcome.
 */
package es.dratetor.tiivii.core.modules.cas

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.cas.model.CasModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultCasApi: CasApi {
    private val http: HttpModule by AndroidDi.diContainer.instance()
    /**
     * Built on first use, so the config module is looked up on the first request rather than at
     * construction; backendUrl B and apiName A give "B/cas/A".
     */
    private val baseEndpoint: String by lazy {
        val configModule: ConfigModule by AndroidDi.diContainer.instance()
        "${configModule.envConfig.backendUrl}/cas/${configModule.envConfig.apiName}"
    }

    override suspend fun getContentHash(contentId: Int): Outcome<CasModel.ApiResponse.Hash, NetworkError> {
        return http.getAsOutcome<CasModel.ApiResponse.Hash>("$baseEndpoint/content/$contentId")
    }

    override suspend fun getContentVast(contentId: Int, hash: String): Outcome<String, NetworkError> {
        val vastOutcome = http.getAsOutcome<CasModel.Vast>("$baseEndpoint/vast/$contentId?hash=$hash")
        // Only the url field of the parsed Vast is kept as the result.
        return vastOutcome.map { vast -> vast.url }
    }

    override suspend fun getCasRules(): Outcome<CasModel.Rules, NetworkError> {
        return http.getAsOutcome<CasModel.Rules>("$baseEndpoint/rules")
    }

}
